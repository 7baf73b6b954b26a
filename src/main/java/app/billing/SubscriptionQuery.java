/*
 * Runs the owned-subscriptions query synchronously on the thread that calls onSetupFinished. It
 * records in BillingStorage whether the purchase API failed, then hands a list of results to a
 * PurchaseListener. A missing result, or one with a non-zero code, becomes a single error
 * BillingResult sent to onPurchaseError. A successful query becomes a list of SubscribeResult
 * objects, one per purchase per known SKU, sent to onProductsLoaded. The elapsed query time is
 * logged on every call.
 */
package app.billing;

import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import app.billing.model.BillingResult;
import app.billing.model.SubscribeResult;
import app.util.ImageUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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
    public void onSetupFinished(BillingClient billingClient) {
        QuerySubscriptionsCall query = new QuerySubscriptionsCall(manager, billingClient);
        // Timed around the blocking call, so the log below shows the duration for failures too.
        long startQueryTime = System.currentTimeMillis();
        Purchase.PurchasesResult result = null;
        try {
            // call() is declared to return Object, hence the cast. An exception leaves result null
            // and takes the 70005 path below.
            result = (Purchase.PurchasesResult) query.call();
        } catch (Exception e) {
            Log.e("BillingLog", "BillingLog log time error: " + e);
        }

        ImageUtils.billingWarn("Querying subscriptions elapsed time: "
                + (System.currentTimeMillis() - startQueryTime) + "ms");

        List<BillingResult> results;

        // Null only when call threw; this sets the API-error flag and reports code 70005 as an
        // error.
        if (result == null) {
            BillingStorage.getInstance().setPurchaseApiError(true);
            results = Collections.singletonList(
                    new BillingResult(70005, true));
        } else {
            List<Purchase> purchases = result.getPurchasesList();

            ImageUtils.billingWarn("Querying purchase result code: "
                    + result.getResponseCode() + " res: " + (purchases != null ?
                    purchases.size() : "null"));

            int responseCode = result.getResponseCode();
            // Zero is the library's success code. Any other code is passed on unchanged inside an
            // error result: for example, a code of 3 becomes BillingResult(3, true).
            if (responseCode != 0) {
                ImageUtils.billingLog(
                        "queryPurchasedSubscriptions() got an error response code: "
                                + responseCode);
                BillingStorage.getInstance().setPurchaseApiError(true);
                results = Collections.singletonList(
                        new BillingResult(responseCode, true));
            } else {
                // The flag is cleared only on a zero code, so one good query resets an earlier
                // failure.
                BillingStorage.getInstance().setPurchaseApiError(false);
                // The static list filled by the SubscriptionManager constructor.
                List<String> productIds =
                        SubscriptionManager.skus;

                // parse for subscription result
                List<BillingResult> list = new ArrayList<>();
                // Each purchase yields one SubscribeResult per entry in skus: 80002 for the SKU
                // equal to purchase.getSkus().get(0), and 80003 for every other SKU. One purchase with four
                // SKUs gives four results, one of them subscribed. No purchases, or an empty skus,
                // gives an empty list.
                if (purchases != null && !purchases.isEmpty()) {
                    for (Purchase purchase : purchases) {
                        if (purchase != null) {
                            ImageUtils.billingLog(purchase.getOriginalJson());
                        }

                        if (productIds != null && !productIds.isEmpty()) {
                            // one result per known subscription SKU
                            for (String productId : productIds) {
                                SubscribeResult subRes = new SubscribeResult();

                                // Only the first SKU of the purchase is compared with each known
                                // id.
                                if (purchase != null
                                        && purchase.getSkus().get(0).equals(productId)) {
                                    subRes.subscribed = true;
                                    subRes.responseCode = 80002;
                                    subRes.subscriptionId = purchase.getSkus().get(0);
                                    subRes.subscriptionType = "subs";
                                    subRes.originalJson = purchase.getOriginalJson();
                                    subRes.orderId =
                                            purchase.getOrderId();
                                    // purchaseState is set to 0 here rather than read from the
                                    // purchase.
                                    int parsedState = 0;
                                    subRes.purchaseState = parsedState;
                                    subRes.purchaseTime =
                                            purchase.getPurchaseTime();
                                    subRes.token = purchase.getPurchaseToken();
                                    subRes.autoRenewing =
                                            purchase.isAutoRenewing();
                                } else {
                                    subRes.subscribed = false;
                                    subRes.responseCode = 80003;
                                    subRes.subscriptionId = productId;
                                }

                                // Repeats the match test only to choose the log line; subRes was
                                // already filled above.
                                if (purchase != null
                                        && purchase.getSkus().get(0).equals(productId)) {
                                    ImageUtils.billingLog(
                                            "BillingResult subscribe successful. "
                                                    + productId);
                                    ImageUtils.billingLog(
                                            "BillingResult google response: "
                                                    + subRes.originalJson);
                                } else {
                                    ImageUtils.billingLog(
                                            "BillingResult successful, unsubscribe.");
                                }

                                // Added in both branches, so the results follow the order of
                                // purchases and, within each purchase, the order of skus.
                                list.add(subRes);
                            }
                        }
                    }
                }
                results = list;
            }
        }
        // Only a lone non-SubscribeResult goes to onPurchaseError. A single SubscribeResult, for
        // example from one purchase with a one-entry skus, still goes to onProductsLoaded, as do
        // empty and longer lists.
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
