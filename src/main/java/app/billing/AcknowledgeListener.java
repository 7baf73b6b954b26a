package app.billing;

import d.b.a.a.AcknowledgePurchaseResponseListener;
import app.billing.model.BillingResult;
import d.b.a.a.Purchase;

/**
 * Only logs the acknowledge result; nothing here acts on a failure.
 */
public class AcknowledgeListener implements AcknowledgePurchaseResponseListener {
	public final Purchase purchase;

	public AcknowledgeListener(BillingApi instance, Purchase purchase) {
		this.purchase = purchase;
	}

	@Override
	public void onAcknowledgePurchaseResponse( BillingResult billingResult ) {
		b.b.k.n.Y( "acknowledge purchase " + purchase + "; result: " + billingResult );
	}
}
