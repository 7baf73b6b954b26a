/*
 * Runs the app's billing startup and purchase callbacks under Robolectric, where no store
 * connection exists. Before each test the billing singletons are cleared and the application's
 * onCreate runs again with this test registered on the event bus. Subscription events land in
 * events through the onEvent methods and results given to the purchase listener land in reported,
 * so each test asserts on those lists and on stored flags.
 */
package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.pelvivio.aps.trackandfield.TrackAndFieldApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import app.billing.model.BillingResult;
import app.holders.EventBusHolder;
import app.holders.SubscriptionActiveEvent;
import app.holders.SubscriptionInitiatedEvent;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    private final List<Object> events = new ArrayList<>();
    private final List<BillingResult> reported = new ArrayList<>();
    /**
     * Errors and loaded products go into one list, so its size counts results of either kind.
     */
    private final PurchaseListener listener = new PurchaseListener() {
        public void onPurchaseError(BillingResult error) { reported.add(error); }
        public void onProductsLoaded(List<BillingResult> products) { reported.addAll(products); }
    };

    public void onEvent(SubscriptionActiveEvent e) { events.add(e); }
    public void onEvent(SubscriptionInitiatedEvent e) { events.add(e); }

    @Before
    public void startTheApp() {
        // The billing singletons outlive an earlier test's app: start the app again from none, as a new process does.
        BillingApi.instance = null;
        SubscriptionManager.instance = null;
        SubscriptionManager.skus.clear();
        BillingStorage.instance = null;
        // Registered before onCreate so that a subscription event posted during startup would be
        // caught.
        EventBusHolder.bus.register(this);
        RuntimeEnvironment.getApplication().onCreate();
    }

    @After
    public void stop() {
        // Without this the bus keeps each finished test object registered.
        EventBusHolder.bus.unregister(this);
    }

    @Test
    public void checkFromTheStartLeavesTheAppUnpaid() {
        // No Play Store: every query fails, the third failure ends the check, nothing says subscribed.
        assertEquals(3, SubscriptionManager.getInstance().retryCount);
        // The subscription manager reports to the same manager object that the billing API holds.
        assertSame(BillingApi.getInstance().billingManager, SubscriptionManager.getInstance().listener);
        assertFalse(BillingApi.getInstance().isReady());
        assertFalse(TrackAndFieldApplication.instance.isSubscribed());
        assertFalse(TrackAndFieldApplication.subscriptionManager.isSubscribed());
        assertFalse(TrackAndFieldApplication.resultsAccess.isAllowed());
        assertFalse(TrackAndFieldApplication.settings.showScore());
        BillingStorage storage = BillingStorage.getInstance();
        assertFalse(storage.subscriptionPrefs.getBoolean("PREFERENCE_CACHED_SUBSCRIPTION", false));
        assertTrue(storage.subscriptionPrefs.getBoolean("PREFERENCE_PURCHASE_API_ERROR", false));
        assertFalse(storage.isInitiated());
        assertNull(storage.getSubscription());
        assertTrue(events.isEmpty());
    }

    @Test
    public void purchaseResultsReachTheListener() throws Exception {
        BillingApi api = BillingApi.getInstance();
        PurchasesUpdatedListener updates = api.billingManager.purchaseListener;
        // Set directly so the purchase callbacks below have a listener to report to.
        api.listener = listener;
        Purchase purchase = new Purchase("{\"productId\":\"com.pelvivio.aps.trackfield.subscriptions.monthly045\","
                + "\"purchaseToken\":\"token\",\"purchaseTime\":1}", "c2lnbmF0dXJl");

        // The placeholder key verifies no signature: the purchase is skipped, nothing is reported.
        updates.onPurchasesUpdated(result(0), Collections.singletonList(purchase));
        assertTrue(reported.isEmpty());
        assertTrue(ShadowLog.getLogsForTag("BillingLog").stream().anyMatch(l -> l.msg.contains("signature is bad")));
        assertFalse(TrackAndFieldApplication.instance.isSubscribed());

        // Code 6 is the billing library's generic error; it reaches the listener as one result
        // marked as an error.
        updates.onPurchasesUpdated(result(6), null);
        assertEquals(6, reported.get(0).responseCode);
        assertTrue(reported.get(0).isError);

        // A user cancel reports nothing and drops the listener.
        updates.onPurchasesUpdated(result(1), null);
        // Still one entry: the cancel added nothing.
        assertEquals(1, reported.size());
        assertNull(api.listener);
    }

    @Test
    public void priceQueryFailureReachesTheListener() {
        // With no store service the query fails with -1, the library's service-disconnected code,
        // and the listener gets one error result.
        BillingApi.getInstance().queryProductInfo(new String[]{"com.pelvivio.aps.trackfield.subscriptions.annual10"}, listener);
        assertEquals(1, reported.size());
        assertEquals(-1, reported.get(0).responseCode);
        assertTrue(reported.get(0).isError);
    }

    /**
     * Builds the billing library's own BillingResult, written out in full because the app's model
     * class of the same name is imported.
     */
    private static com.android.billingclient.api.BillingResult result(int code) {
        return com.android.billingclient.api.BillingResult.newBuilder().setResponseCode(code).build();
    }
}
