package app.billing;

import android.text.TextUtils;

import d.b.a.a.u;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Queries owned "subs" purchases and returns an h_2.a_2 without throwing. Every failure returns a
 * u constant with a null list.
 */
public class QuerySubscriptionsCall implements Callable {

    public final d.b.a.a.c_2 billingClient;

    public QuerySubscriptionsCall(SubscriptionManager manager,
                                  d.b.a.a.c_2 billingClient) {
        this.billingClient = billingClient;
    }

    @Override
    public Object call() {
        d.b.a.a.d_2 client = (d.b.a.a.d_2) billingClient;
        d.b.a.a.h_2.a_2 result;

        if (!client.a()) {
            result = new d.b.a.a.h_2.a_2(u.l, null);
        } else if (TextUtils.isEmpty("subs")) {
            d.d.a.b.f.g.a_2.b("BillingClient",
                    "Please provide a valid SKU type.");
            result = new d.b.a.a.h_2.a_2(u.f, null);
        } else {
            // The task and the wait each use 5000 ms. A timeout or cancellation gives u.m, and any
            // other exception gives u.j.
            Future future = client.e(new d.b.a.a.n(client,
                    "subs"), 5000L, null);
            try {
                result = (d.b.a.a.h_2.a_2) future.get(5000L,
                        TimeUnit.MILLISECONDS);
            } catch (TimeoutException | CancellationException e) {
                result = new d.b.a.a.h_2.a_2(u.m, null);
            } catch (Exception e) {
                result = new d.b.a.a.h_2.a_2(u.j, null);
            }
        }

        return result;
    }
}
