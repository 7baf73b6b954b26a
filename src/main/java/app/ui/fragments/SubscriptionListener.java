/*
 * Receives the loaded products for the subscribe dialog and shows their prices. A non-empty list
 * marks the dialog available and fills in the monthly or annual price for each matching product,
 * while a null or empty list marks it unavailable. Purchase errors are ignored.
 */
package app.ui.fragments;

import com.pelvivio.aps.trackandfield.R;

import app.billing.PurchaseListener;
import app.billing.model.BillingResult;
import app.billing.model.ProductResult;

import java.util.List;

public class SubscriptionListener implements PurchaseListener {

    public final SubscribeDialogFragment owner;

    public SubscriptionListener(SubscribeDialogFragment owner){
        this.owner = owner;
    }

    @Override
    public void onProductsLoaded(List<BillingResult> result) {
        if(result != null && result.size() > 0) {
            SubscribeDialogFragment.setUnavailableState( owner, false );
            for (BillingResult br : result) {
                // Only results with response code 80001 are read as products, and the cast expects
                // every such result to be a ProductResult.
                if (br.responseCode == 80001) {
                    ProductResult pr = (ProductResult) br;
                    if( pr.sku.equals("com.pelvivio.aps.trackfield.subscriptions.monthly045")) {
                        SubscribeDialogFragment.setTextAndEnable( owner, (R.id.monthlyPrice), pr.price);
                    }else if( pr.sku.equals("com.pelvivio.aps.trackfield.subscriptions.annual10")) {
                        SubscribeDialogFragment.setTextAndEnable( owner, (R.id.annualPrice), pr.price);
                    }
                }
            }
        } else {
            SubscribeDialogFragment.setUnavailableState( owner, true);
        }
    }

    @Override
    public void onPurchaseError(BillingResult result) {

    }
}
