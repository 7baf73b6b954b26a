/*
 * Receives the billing library's answer to one acknowledgement request and passes the purchase and
 * result to ImageUtils.billingWarn. BillingApi creates one of these for each verified purchase.
 */
package app.billing;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import app.util.ImageUtils;

public class AcknowledgeListener implements AcknowledgePurchaseResponseListener {
	/**
	 * Kept only so the report can name the purchase.
	 */
	public final Purchase purchase;

	public AcknowledgeListener(BillingApi instance, Purchase purchase) {
		this.purchase = purchase;
	}

	@Override
	public void onAcknowledgePurchaseResponse( BillingResult billingResult ) {
		ImageUtils.billingWarn( "acknowledge purchase " + purchase + "; result: " + billingResult );
	}
}
