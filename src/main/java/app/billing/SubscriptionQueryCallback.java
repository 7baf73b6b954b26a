/*
 * Turns the list from SubscriptionQuery into a yes/no verdict for a SubscriptionStatusListener and
 * retries failed queries. onProductsLoaded hands a one-element list to
 * SubscriptionManager.restoreSubscription; otherwise it scans for a subscribed entry and clears
 * cached prefs when none is found. onPurchaseError reruns the query through the manager's
 * BillingManager while the shared retryCount stays below 3, then falls back to restoreSubscription
 * with the error result.
 */
package app.billing;

import java.util.Date;
import java.util.List;

import app.billing.model.BillingResult;
import app.billing.model.SubscribeResult;
import app.util.ImageUtils;

public class SubscriptionQueryCallback implements PurchaseListener {

    public final SubscriptionManager manager;
    public final SubscriptionStatusListener resultHandler;

    public SubscriptionQueryCallback(SubscriptionManager manager,
                                     SubscriptionStatusListener resultHandler) {

        this.manager = manager;
        this.resultHandler = resultHandler;
    }

    @Override
    public void onProductsLoaded(List<BillingResult> results) {
        boolean isSubscriber;
        ImageUtils.billingWarn(" querySubscriptions onBillingResultList");
        // get billing subscription result
        if (results == null) {
            // A null list ends here with no verdict. An empty list takes the else branch and
            // reports not subscribed.
            return;
        } else if (results.size() == 1) {
            // a single result: restore the subscription from it
            BillingResult result = results.get(0);

            SubscriptionManager.restoreSubscription(manager, result, resultHandler);
        } else {
            // first, check if the user has a current subscription SKU

            boolean isFound = false;
            // Stops at the first subscribed entry: with four results where the third is
            // subscribed, it logs the third and breaks before the fourth.
            for (BillingResult result : results) {
                int code = result.responseCode;
                // Only these two codes are cast to SubscribeResult; entries with any other code
                // are skipped.
                if (code == 80002
                        || code == 80003) {
                    SubscribeResult subscribeResult =
                            (SubscribeResult) result;

                    if (subscribeResult.subscribed) {
                        isSubscriber = true;
                        isFound = true;

                        Date purchaseDate = new Date(
                                subscribeResult.purchaseTime);

                        ImageUtils.billingLog(subscribeResult.subscriptionId
                                + ", subType="
                                + subscribeResult.subscriptionType
                                + ", purchaseDate="
                                + purchaseDate
                                + ", expiredDate="
                                + subscribeResult.getExpiredDate()
                                + ", notifyDate="
                                + subscribeResult
                                .getNotificationDate()
                                + ", json="
                                + subscribeResult.originalJson);

                        break;
                    }
                }
            }

            // With no subscribed entry, including for an empty list, the verdict is false.
            if (!isFound) {
                isSubscriber = false;
                ImageUtils.billingLog(
                        "Subscribe status unsubscribe.");

                // the user is not subscribed now, clear cached status
                manager.clearSubscriptionPrefs();
            } else {
                isSubscriber = true;
                ImageUtils.billingLog(
                        "onBillingResultList shoud notification");
            }

            ImageUtils.billingLog(
                    "onBillingResultList isSubscriber = "
                            + isSubscriber);
            resultHandler.onSubscriptionChecked(isSubscriber);
        }
    }

    @Override
    public void onPurchaseError(BillingResult result) {
        // The counter lives on the shared manager. The first error makes it 1 and retries, the
        // second makes it 2 and retries, and the third makes it 3 and falls through to
        // restoreSubscription.
        manager.retryCount++;
        ImageUtils.billingWarn(" querySubscriptions onBillingResult "
                + manager.retryCount);
        if (manager.retryCount < 3) {
            // Each retry gets a fresh callback for the same handler and is queued through
            // BillingManager.runWhenReady.
            final SubscriptionQueryCallback callback =
                    new SubscriptionQueryCallback(manager,
                            resultHandler);

            BillingManager listener = manager.listener;
            // Without a BillingManager the retry is dropped and the handler gets no verdict.
            if (listener != null) {
                listener.runWhenReady(
                        new SubscriptionQuery(manager,
                                callback));
            }
        } else {
            ImageUtils.billingLog(
                    " querySubscriptions onSubscribedError");
            // restoreSubscription calls the handler for an error only when its code is 80003, so
            // for 70005, say, nothing is reported.
            SubscriptionManager.restoreSubscription(manager, result, resultHandler);
        }
    }
}
