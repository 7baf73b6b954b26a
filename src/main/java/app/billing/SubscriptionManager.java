/*
 * Keeps one shared instance holding the known subscription SKUs, a retry counter and the
 * BillingManager used to rerun queries. It also turns a single billing result into a subscription
 * verdict. restoreSubscription passes the subscribed flag of a SubscribeResult to the status
 * listener and clears cached per-account prefs when that flag is false; of the error results, only
 * code 80003 reaches the listener. isSubscribed reads the application-wide flag rather than
 * querying billing.
 */
package app.billing;

import com.pelvivio.aps.trackandfield.TrackAndFieldApplication;

import app.billing.model.BillingResult;
import app.billing.model.SubscribeResult;
import app.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public final class SubscriptionManager {

    /**
     * Static and filled only by the constructor, so it stays empty until getInstance has run once;
     * SubscriptionQuery reads it to decide which SKUs get a result.
     */
    public static final List<String> skus = new ArrayList<>();

    public static SubscriptionManager instance;
    /**
     * Incremented by SubscriptionQueryCallback.onPurchaseError, which retries while the count is
     * below 3.
     */
    public int retryCount = 0;
    /**
     * When null, a failed query is not retried.
     */
    public BillingManager listener = null;

    public SubscriptionManager() {
        // Refuses a second construction once getInstance has stored an instance.
        if (instance != null) {
            throw new RuntimeException("Use SubscriptionApi() method to get the single instance of this class.");
        }

        skus.add("com.pelvivio.aps.trackfield.subscriptions.monthly045");
        skus.add("com.pelvivio.aps.trackfield.subscriptions.annual10");
        skus.add("com.pelvivio.aps.trackfield.subscriptions.monthly02");
        skus.add("com.pelvivio.aps.trackfield.subscriptions.annual06");
    }

    public static void restoreSubscription(
            SubscriptionManager manager, BillingResult result,
            SubscriptionStatusListener resultHandler) {
        if (result != null) {
            int code = result.responseCode;
            ImageUtils.billingLog("restoreSubscription onBillingResult: "
                    + code);
            if (result.isError) {
                // A null result, or any other error code, returns without calling the handler, so
                // no verdict is given.
                if (code == 80003) {
                    resultHandler.onSubscriptionChecked(false);
                }
            } else if (result instanceof SubscribeResult) {
                boolean isSubscriber = ((SubscribeResult) result).subscribed;

                if (!isSubscriber) {
                    // clear cached subscription data
                    manager.clearSubscriptionPrefs();
                }

                resultHandler.onSubscriptionChecked(isSubscriber);
            }
        }
    }

    /**
     * The gate the screens ask: the one flag that the subscription check sets.
     */
    public boolean isSubscribed() {
        return TrackAndFieldApplication.instance.isSubscribed();
    }

    // get the single instance

    public static SubscriptionManager getInstance() {
        if (instance == null) {
            synchronized (SubscriptionManager.class) {
                if (instance == null) {
                    instance = new SubscriptionManager();
                }
            }
        }
        return instance;
    }

    public void clearSubscriptionPrefs() {
        BillingStorage storage = BillingStorage.getInstance();

        storage.subscriberPrefs
                .edit()
                .remove(storage.accountName + "_SubsId")
                .remove(storage.accountName + "_purchaseTime")
                .remove(storage.accountName + "_purchaseToken")
                .remove(storage.accountName + "DisableNotification")
                .remove(storage.accountName + "_auto_renewing")
                .apply();
    }
}
