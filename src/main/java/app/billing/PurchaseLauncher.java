/*
 * Holds a request and an activity until a ready BillingClient arrives through onSetupFinished,
 * then chains two library calls: the details query answers on a listener, and that listener, which
 * captures the same client and activity, starts the purchase screen. onError does nothing here.
 */
package app.billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import app.billing.model.BillingRequest;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Buys request.productId: first asks for its details under "subs", then launches the billing flow
 * with them. The library reports failures to the client's PurchasesUpdatedListener (BillingApi).
 */
public class PurchaseLauncher implements BillingCallback {

    public final BillingRequest request;
    /**
     * Read only inside the details listener, after the query has replied, not when the object is
     * built.
     */
    public final Activity activity;

    public PurchaseLauncher(BillingApi api, BillingRequest request,
                            Activity activity) {
        this.request = request;
        this.activity = activity;
    }

    @Override
    public void onError() {

    }

    @Override
    public void onSetupFinished(BillingClient billingClient) {
        String productId = request.productId;

        // The list holds exactly one id. Copying it into an ArrayList gives the builder a mutable
        // list instead of the immutable singleton.
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setType("subs")
                .setSkusList(new ArrayList<>(Collections.singletonList(productId))).build();

        SkuDetailsResponseListener skuDetailsListener = (billingResult, skuDetailsList) -> {
            // A null or empty list ends the attempt without calling onError. The billingResult
            // code is not checked.
            if (skuDetailsList == null || skuDetailsList.isEmpty()) {
                return;
            }

            // Only the first entry is used; with one requested id, that entry is the product asked
            // for.
            SkuDetails details = skuDetailsList.get(0);

            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(details).build();

            // launch the billing flow
            billingClient.launchBillingFlow(activity, billingFlowParams);
        };

        // Returns at once; the launch happens later, inside the listener.
        billingClient.querySkuDetailsAsync(params, skuDetailsListener);

    }
}
