package app.billing;

import java.util.List;

import app.billing.model.BillingStatus;

/**
 * BillingApi also delivers successful subscription results through onPurchaseError, using response
 * code 80002.
 */
public interface PurchaseListener {

	void onPurchaseError( BillingStatus billingError );

	void onProductsLoaded( List<BillingStatus> products );
}
