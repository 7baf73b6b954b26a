/*
 * Applies a verdict everywhere it is kept: the application flag read by
 * SubscriptionManager.isSubscribed, the cached flag in BillingStorage and, for subscribers only,
 * event-bus posts.
 */
package app.billing;

import com.pelvivio.aps.trackandfield.TrackAndFieldApplication;

import app.holders.EventBusHolder;
import app.holders.SubscriptionActiveEvent;
import app.holders.SubscriptionInitiatedEvent;

public class SubscriptionStatusHandler implements SubscriptionStatusListener {

    public SubscriptionStatusHandler(SubscriptionManager manager) {
    }

    @Override
    public void onSubscriptionChecked(boolean isSubscriber) {
        TrackAndFieldApplication.instance.setSubscriber(isSubscriber);

        // update cached subscriber status
        BillingStorage.getInstance().setCachedSubscription(isSubscriber);

        // if the current user is subscriber, notify all components
        if (isSubscriber) {
            EventBusHolder.bus.post(new SubscriptionActiveEvent());

            // Only a subscriber for whom storage is not yet initiated gets this event. The
            // initiated preference is set to true before the event is posted.
            if (!BillingStorage.getInstance().isInitiated()) {
                BillingStorage.getInstance().subscriptionPrefs.edit()
                    .putBoolean("PREFERENCE_SUBSCRIPTION_INITIATED", true)
                    .apply();

                EventBusHolder.bus.post(new SubscriptionInitiatedEvent());
            }
        }
    }
}
