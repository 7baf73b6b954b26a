/*
 * Receives billing outcomes: onPurchaseError gets errors and purchase results, and
 * onProductsLoaded gets the product list.
 */
package app.billing;

import java.util.List;

import app.billing.model.BillingResult;

public interface PurchaseListener {

	void onPurchaseError( BillingResult billingError );

	void onProductsLoaded( List<BillingResult> products );
}
