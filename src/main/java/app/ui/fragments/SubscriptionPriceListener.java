/*
 * Fills the subscribe fragment's price labels after billing products load. A missing or empty
 * product list marks subscriptions unavailable. Otherwise the fragment is marked available, and
 * each product result whose SKU matches sets and enables the monthly or annual price view.
 * Purchase errors are ignored.
 */
package app.ui.fragments;

import com.pelvivio.aps.trackandfield.R;

import java.util.List;

import app.billing.PurchaseListener;
import app.billing.model.BillingResult;
import app.billing.model.ProductResult;

public class SubscriptionPriceListener implements PurchaseListener {

    public final SubscribeFragment subscriptionFragment;

    public SubscriptionPriceListener(SubscribeFragment subscriptionFragment) {
        this.subscriptionFragment = subscriptionFragment;
    }

    @Override
    public void onPurchaseError(BillingResult result) {}

    @Override
    public void onProductsLoaded(List<BillingResult> products) {
        if (products == null || products.size() <= 0) {
            SubscribeFragment.setUnavailableState(subscriptionFragment, true);
        } else {
            SubscribeFragment.setUnavailableState(subscriptionFragment, false);
            for (BillingResult item : products) {
                // Only results with response code 80001 are cast to ProductResult and matched by
                // SKU. Other results and other SKUs leave the price views untouched.
                if (item.responseCode == 80001) {
                    ProductResult p = (ProductResult) item;
                    if (p.sku.equals("com.pelvivio.aps.trackfield.subscriptions.monthly045")) {
                        SubscribeFragment.setTextAndEnable(subscriptionFragment, R.id.monthlyPrice, p.price);
                    } else if (p.sku.equals("com.pelvivio.aps.trackfield.subscriptions.annual10")) {
                        SubscribeFragment.setTextAndEnable(subscriptionFragment, R.id.annualPrice, p.price);
                    }
                }
            }
        }
    }
}
