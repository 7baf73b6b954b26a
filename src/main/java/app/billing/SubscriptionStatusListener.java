package app.billing;

/**
 * Receives the outcome of the subscription check: whether the user holds a subscription now.
 */
public interface SubscriptionStatusListener {

    void onSubscriptionChecked(boolean isSubscriber);
}
