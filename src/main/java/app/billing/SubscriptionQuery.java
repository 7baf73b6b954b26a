package app.billing;

import android.util.Log;

import app.billing.model.BillingResult;
import app.billing.model.SubscribeResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Queries owned subscriptions synchronously on the calling thread, turns them into BillingResults
 * and hands them to callback.
 */
public class SubscriptionQuery implements BillingCallback {

    public final SubscriptionManager manager;
    public final PurchaseListener callback;

    public SubscriptionQuery(SubscriptionManager manager,
                             PurchaseListener callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onError() {
    }

    @Override
    public void onSetupFinished(d.b.a.a.c_2 billingClient) {
        QuerySubscriptionsCall query = new QuerySubscriptionsCall(manager, billingClient);
        long startQueryTime = System.currentTimeMillis();
        d.b.a.a.h_2.a_2 result = null;
        try {
            // call() waits up to 5000 ms. Any exception thrown here leaves result null.
            result = (d.b.a.a.h_2.a_2) query.call();
        } catch (Exception e) {
            Log.e("BillingLog", "BillingLog log time error: " + e);
        }

        b.b.k.n.Y("Querying subscriptions elapsed time: "
                + (System.currentTimeMillis() - startQueryTime) + "ms");

        List<BillingResult> results;

        // A null result becomes a single error result with code 70005, and the purchase API error
        // flag is set.
        if (result == null) {
            BillingStorage.getInstance().setPurchaseApiError(true);
            results = Collections.singletonList(
                    new BillingResult(70005, true));
        } else {
            List<d.b.a.a.h_2> purchases = result.a;

            b.b.k.n.Y("Querying purchase result code: "
                    + result.b.a + " res: " + (purchases != null ?
                    purchases.size() : "null"));

            int responseCode = result.b.a;
            // A non-zero response code becomes a single error result carrying that code.
            if (responseCode != 0) {
                b.b.k.n.Q0(
                        "queryPurchasedSubscriptions() got an error response code: "
                                + responseCode);
                BillingStorage.getInstance().setPurchaseApiError(true);
                results = Collections.singletonList(
                        new BillingResult(responseCode, true));
            } else {
                BillingStorage.getInstance().setPurchaseApiError(false);
                List<String> productIds =
                        SubscriptionManager.skus;

                // parse for subscription result
                List<BillingResult> list = new ArrayList<>();
                // Each purchase yields one SubscribeResult per entry in skus: 80002 for the SKU
                // equal to purchase.b(), and 80003 for every other SKU. One purchase with four
                // SKUs gives four results, one of them subscribed. No purchases, or an empty skus,
                // gives an empty list.
                if (purchases != null && !purchases.isEmpty()) {
                    for (d.b.a.a.h_2 purchase : purchases) {
                        if (purchase != null) {
                            b.b.k.n.Q0(purchase.a);
                        }

                        if (productIds != null && !productIds.isEmpty()) {
                            // one result per known subscription SKU
                            for (String productId : productIds) {
                                SubscribeResult subRes = new SubscribeResult();

                                if (purchase != null
                                        && purchase.b().equals(productId)) {
                                    subRes.subscribed = true;
                                    subRes.responseCode = 80002;
                                    subRes.subscriptionId = purchase.b();
                                    subRes.subscriptionType = "subs";
                                    subRes.originalJson = purchase.a;
                                    subRes.orderId =
                                            purchase.c.optString(
                                                    "orderId");
                                    int parsedState = 0;
                                    subRes.purchaseState = parsedState;
                                    subRes.purchaseTime =
                                            purchase.c.optLong(
                                                    "purchaseTime");
                                    subRes.token = purchase.a();
                                    subRes.autoRenewing =
                                            purchase.c.optBoolean(
                                                    "autoRenewing");
                                } else {
                                    subRes.subscribed = false;
                                    subRes.responseCode = 80003;
                                    subRes.subscriptionId = productId;
                                }

                                if (purchase != null
                                        && purchase.b().equals(productId)) {
                                    b.b.k.n.Q0(
                                            "BillingResult subscribe successful. "
                                                    + productId);
                                    b.b.k.n.Q0(
                                            "BillingResult google response: "
                                                    + subRes.originalJson);
                                } else {
                                    b.b.k.n.Q0(
                                            "BillingResult successful, unsubscribe.");
                                }

                                list.add(subRes);
                            }
                        }
                    }
                }
                results = list;
            }
        }
        // A single result goes to onPurchaseError unless it is a SubscribeResult. An empty list,
        // or several results, go to onProductsLoaded.
        if (results.size() == 1) {
            BillingResult billingResult = results.get(0);
            if (billingResult instanceof SubscribeResult) {
                callback.onProductsLoaded(results);
            } else {
                callback.onPurchaseError(billingResult);
            }
        } else {
            callback.onProductsLoaded(results);
        }
    }
}
