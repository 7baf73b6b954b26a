package app.billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import java.util.concurrent.Callable;

/**
 * Queries owned "subs" purchases and returns a Purchase.PurchasesResult without throwing. Every
 * failure returns an error result with a null list.
 */
public class QuerySubscriptionsCall implements Callable {

    public final BillingClient billingClient;

    public QuerySubscriptionsCall(SubscriptionManager manager,
                                  BillingClient billingClient) {
        this.billingClient = billingClient;
    }

    @Override
    public Object call() {
        // The library waits up to 5000 ms; a client that is not ready, a timeout or an error gives
        // an error result.
        Purchase.PurchasesResult result = billingClient.queryPurchases("subs");

        return result;
    }
}
