/*
 * Wraps an in-app billing helper for subscription purchases. setUp binds the device's billing
 * service asynchronously, and until its setup callback marks the wrapper ready, product and
 * purchase queries are queued as PendingAction objects and replayed in order. Product queries turn
 * inventory details into one ProductOutcome per requested id; purchase queries match owned
 * purchases against a prefixed developer payload; launchPurchase starts the subscription buy flow,
 * whose result goes to a PurchaseCallback. The iabHelper, ready and setupSucceeded fields are the
 * shared state, and dispose clears them and unbinds the service. The current subscription is also
 * cached per account name in SharedPreferences.
 */
package com.pelvivio.aps.trackandfield.billing;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.pelvivio.aps.trackandfield.R;
import com.pelvivio.aps.trackandfield.TrackAndFieldApplication;

import lib.billing.store.iab.util.BillingHelper;
import lib.billing.store.iab.util.BillingResult;
import lib.billing.store.iab.util.BillingServiceConnection;
import lib.billing.store.iab.util.Inventory;
import lib.billing.store.iab.util.Product;
import lib.billing.store.iab.util.Purchase;
import lib.billing.store.iab.util.PurchaseCallback;
import lib.billing.store.iab.util.SkuDetails;
import lib.billing.store.iab.util.model.BillingOutcome;
import lib.billing.store.iab.util.model.ProductOutcome;
import lib.billing.store.iab.util.model.SubscriptionRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BillingApi {

    private final static String SUBSCRIBE_ID_1 = "com.pelvivio.aps.trackfield.subscriptions.monthly045";
    private final static String SUBSCRIBE_ID_2 = "com.pelvivio.aps.trackfield.subscriptions.annual10";
    private final static String SUBSCRIBE_ID_3 = "com.pelvivio.aps.trackfield.subscriptions.monthly02";
    private final static String SUBSCRIBE_ID_4 = "com.pelvivio.aps.trackfield.subscriptions.annual06";

    private final static String TAG = "BillingApi";
    private static final String PREFERENCE_NAME = "PREFERENCE_SUBSCRIBER";
    private static final String SUBSCRIBER_ID_KEY = "_SubsId";
    private static final String PURCHASE_TIME_KEY = "_purchaseTime";
    /**
     * Lists the four subscription product ids that callers can pass as productIds to the query
     * methods.
     */
    public static final String[] subscriptionIds = {SUBSCRIBE_ID_1, SUBSCRIBE_ID_2, SUBSCRIBE_ID_3, SUBSCRIBE_ID_4};
    /**
     * Prepended by buildPayload to the caller's payload, so the payload stored with a purchase
     * differs from the raw value the caller supplies.
     */
    private static final String developerPayloadPrefix = "com.pelvivio.aps.trackandfield.payload.";

    /**
     * launchPurchase handles only SUBSCRIBE; the other two values reach its logging branch and
     * start nothing.
     */
    public enum PurchaseType {
        NON_CONSUMBLE,
        CONSUMBLE,
        SUBSCRIBE
    }

    public interface ProductsCallback {

        /**
         * Receives one outcome per requested product id, in the order of the ids passed in.
         */
        void onProductsLoaded(List<BillingOutcome> payload);

        void onError(BillingOutcome message);
    }

    /**
     * Null before setUp and after dispose; getProductsInformation and launchPurchase return
     * without doing anything while it is null.
     */
    public BillingHelper iabHelper;
    /**
     * First account of type com.google, or null when there is none; the subscription cache is
     * keyed by its name.
     */
    public Account account;
    /**
     * Set only by a successful setup callback and cleared by dispose; while false, queries are
     * queued instead of run.
     */
    public boolean ready = false;
    // Whether the billing service could be bound; dispose() only unbinds in that case.
    public boolean setupSucceeded = false;

    /**
     * Filled by the query methods while not ready and drained by the setup callback; a failed
     * setup leaves its entries queued.
     */
    public List<PendingAction> pendingActions = new ArrayList<>();

    public BillingApi() {
    }

    /**
     * Must run before any query or purchase, because it creates iabHelper; the service binding it
     * starts completes later through the setup listener.
     */
    public void setUp() {

        AccountManager accountManager = AccountManager.get(TrackAndFieldApplication.i);
        Account[] accounts = accountManager.getAccountsByType("com.google");
        if (accounts.length > 0) {
            this.account = accounts[0];
        } else {
            this.account = null;
        }

        // The public key string is read from app resources and handed to the helper together with
        // the application context.
        Resources resources = TrackAndFieldApplication.i.getResources();
        String base64EncodedPublicKey = resources.getString(R.string.v3_billing_public_key);
        BillingHelper helper = new BillingHelper(TrackAndFieldApplication.i, base64EncodedPublicKey);
        iabHelper = helper;

        BillingHelper.OnSetupFinishedListener onSetupFinishedListener = new BillingHelper.OnSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(BillingResult result) {

                // A failed setup returns before ready is set, so every queued action stays in
                // pendingActions and further queries keep queueing.
                if (result.isFailure()) {
                    Log.e(TAG, TAG + " onIabSetupFinished and failed: " + result);
                    setupSucceeded = false;
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (iabHelper == null) return;

                // IAB is fully set up.
                Log.w(TAG, TAG + " onIabSetupFinished succeeds");
                setupSucceeded = true;
                ready = true;

                // Run the actions queued while the service was being bound.
                List<PendingAction> executed = new ArrayList<>();
                // Each queued action re-calls its query method, which now runs directly because
                // ready is true and so adds nothing to the list being iterated.
                for (PendingAction pending : pendingActions) {
                    pending.execute();
                    executed.add(pending);
                }
                // Removing after the loop, rather than inside it, avoids a
                // ConcurrentModificationException from the ArrayList iterator.
                pendingActions.removeAll(executed);
            }
        };

        // The guards run before any binding, so a disposed or already set-up helper throws instead
        // of binding a second connection.
        helper.checkNotDisposed();
        if (helper.setupDone) {
            throw new IllegalStateException("IAB helper is already set up.");
        }
        helper.serviceConnection = new BillingServiceConnection(helper, onSetupFinishedListener);
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        // Binds only when at least one service answers the billing intent restricted to the
        // com.android.vending package; otherwise no callback will ever arrive.
        if (helper.context.getPackageManager().queryIntentServices(serviceIntent, 0) != null
                && !helper.context.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty()) {
            helper.context.bindService(serviceIntent, helper.serviceConnection, Context.BIND_AUTO_CREATE);
        } else {
            // No billing service on this device: the setup fails.
            Log.e(TAG, TAG + " onIabSetupFinished and failed: " + "Billing service unavailable on device."
                    + " (response: " + BillingHelper.getResponseDesc(3) + ")");
            // ready stays false here as well, so any queued actions are never run.
            setupSucceeded = false;
        }

    }

    /**
     * ready is cleared first so later queries queue instead of touching the helper; the helper's
     * fields are reset only when setup had succeeded.
     */
    public void dispose() {
        ready = false;
        if (iabHelper != null) {
            if (setupSucceeded) {
                iabHelper.setupDone = false;
                ServiceConnection serviceConnection = iabHelper.serviceConnection;
                if (serviceConnection != null) {
                    Context context = iabHelper.context;
                    if (context != null) {
                        context.unbindService(serviceConnection);
                    }
                }
                // Clearing the helper's context, connection, service and listener means nothing
                // held by it outlives this wrapper.
                iabHelper.disposed = true;
                iabHelper.context = null;
                iabHelper.serviceConnection = null;
                iabHelper.service = null;
                iabHelper.purchaseListener = null;
            }
            // Also makes a setup callback arriving later return early, because it checks iabHelper
            // for null.
            iabHelper = null;
        }
    }

    /**
     * For example, "abc" becomes the prefix followed by "abc"; a null payload stays null.
     */
    public final String buildPayload(String purchasePayload) {
        if (purchasePayload == null)
            return null;

        return developerPayloadPrefix + purchasePayload;
    }

    /**
     * Compares the purchase's stored payload with an already prefixed payload; a null purchase, a
     * null stored payload, or a null expected payload all give false.
     */
    public boolean matchesPayload(Purchase purchase, String purchasePayload) {
        if (purchase == null) {
            Log.i(TAG, TAG + " Purchase is null");
            return false;
        }
        String developerPayload = purchase.developerPayload;
        Log.i(TAG, "BillingApi in:" + developerPayload + "  local" + purchasePayload);
        if (developerPayload == null) return false;

        return developerPayload.equals(purchasePayload);
    }

    /**
     * Asks the store for details of the given ids and reports one ProductOutcome per id to the
     * callback once the asynchronous inventory query finishes.
     */
    public void getProductsInformation(final String[] productIds, final ProductsCallback callback) {

        if (iabHelper == null) return;

        // The queued action captures the same ids and callback and repeats this call once setup
        // succeeds.
        if (!ready) {
            PendingAction pending = new PendingAction() {
                @Override
                public void execute() {
                    getProductsInformation(productIds, callback);
                }
            };
            pendingActions.add(pending);
            return;
        }

        iabHelper.checkIdle();

        Log.w(TAG, TAG + " getProductsInformation " + productIds);

        // listener that's called when we finish querying the items and subscriptions we own
        BillingHelper.InventoryListener gotInventoryListener = new BillingHelper.InventoryListener() {
            public void onQueryFinished(BillingResult result, Inventory inventory) {
                Log.w(TAG, TAG + " query inventory finished. listener=" + callback);

                // Is it a failure?
                if (result.isFailure()) {
                    Log.e(TAG, TAG + " Failed to query: " + result);
                    callback.onError(new BillingOutcome(
                            result.response, true));
                    return;
                }

                Log.w(TAG, TAG + " query inventory was successful." + inventory);

                List<BillingOutcome> products = new ArrayList<>();
                // Ids missing from the inventory still produce an entry, with code 70003 and no
                // price or title, so the list always has one element per requested id.
                for (String productId : productIds) {

                    SkuDetails skuDetail = inventory.skuMap.get(productId);
                    ProductOutcome outcome = new ProductOutcome();
                    if (skuDetail != null) {
                        outcome.purchasePrice = skuDetail.price;
                        outcome.purchaseTitle = skuDetail.title;
                        outcome.code = 80001;
                    } else {
                        outcome.code = 70003;
                    }
                    products.add(outcome);
                }

                // The callback is checked for null only on this success path.
                if (callback != null) {
                    callback.onProductsLoaded(products);
                }
            }
        };

        iabHelper.queryInventoryAsync(true,
                Arrays.asList(productIds),
                gotInventoryListener);
    }


    /**
     * Reports, for each requested id, whether the account owns a purchase of it whose developer
     * payload equals the prefixed purchasePayload.
     */
    public void queryPurchasedProducts(final String[] productIds, final String purchasePayload, final ProductsCallback callback) {

        if (!ready) {
            PendingAction pending = new PendingAction() {
                @Override
                public void execute() {
                    queryPurchasedProducts(productIds, purchasePayload, callback);
                }
            };
            pendingActions.add(pending);
            return;
        }

        // Unlike getProductsInformation, there is no null check on iabHelper before this call.
        iabHelper.checkIdle();

        // Built once, outside the listener, so every product is compared against the same prefixed
        // value; a null purchasePayload makes every product come back as not purchased.
        final String developerPayload = buildPayload(purchasePayload);

        // listener that's called when we finish querying the items and subscriptions we own
        BillingHelper.InventoryListener gotInventoryListener = new BillingHelper.InventoryListener() {
            public void onQueryFinished(BillingResult result, Inventory inventory) {

                if (result.isFailure()) {
                    Log.e(TAG, TAG + " Failed to query: " + result);
                    callback.onError(new BillingOutcome(
                            result.response, result.message, true));
                    return;
                }

                final List<BillingOutcome> subscriptions = new ArrayList<>();

                for (String productId : productIds) {
                    Log.i(TAG, TAG + " productId : " + productId);
                    Purchase purchase = inventory.purchaseMap.get(productId);

                    if (purchase == null) {
                        Log.i(TAG, TAG + " purchase : " + null);
                    } else {
                        Log.i(TAG, TAG + " purchase dev : " + purchase.developerPayload);
                    }
                    // Only an owned purchase with a matching payload counts; for example, a
                    // purchase saved with a different payload is reported with code 80003, just
                    // like a product never bought.
                    if (purchase != null && matchesPayload(purchase, developerPayload)) {
                        SubscriptionRecord record = new SubscriptionRecord();
                        record.purchased = true;
                        record.code = 80002;
                        // Here the product id comes from the purchase itself, together with its
                        // order id, token and purchase time.
                        record.productId = purchase.productId;
                        record.orderId = purchase.orderId;
                        record.token = purchase.token;
                        record.purchaseTime = purchase.purchaseTime;
                        subscriptions.add(record);
                        Log.w(TAG, TAG + " queryPurchasedProduct successful.");
                    } else {
                        // No purchase, or its payload doesn't match: report this product as not subscribed.
                        SubscriptionRecord record = new SubscriptionRecord();
                        record.purchased = false;
                        record.code = 80003;
                        record.productId = productId;
                        subscriptions.add(record);
                        Log.w(TAG, TAG + " queryPurchasedProduct successful, unsubscribe.");
                    }
                }
                // Unlike getProductsInformation, the callback is called without a null check.
                callback.onProductsLoaded(subscriptions);
            }
        };

        // Query all owned purchases.
        iabHelper.queryInventoryAsync(true, null, gotInventoryListener);

    }

    /**
     * Only the SUBSCRIBE type starts a flow, and unlike the query methods it is not queued while
     * setup is pending. The outcome, including every failure, is delivered through the
     * PurchaseCallback built from the same callback, prefixed payload and product.
     */
    public void launchPurchase(Product iapProduct, String purchasePayload, PurchaseType purchaseType, final ProductsCallback callback, Activity currentContext) {

        if (purchaseType == BillingApi.PurchaseType.SUBSCRIBE) {
            if (iabHelper == null) return;

            Log.w(TAG, TAG + " subscribeProduct productId=" + iapProduct.sku + ", payload=" + purchasePayload + ", purchaseType=" + purchaseType);
            final String developerPayload = buildPayload(purchasePayload);

            iabHelper.checkIdle();

            BillingHelper helper = iabHelper;
            String sku = iapProduct.sku;
            // Receives the result of the purchase flow.
            PurchaseCallback onPurchaseFinishedListener = new PurchaseCallback(this, callback, developerPayload, iapProduct, purchaseType);

            // The helper must be live and set up; flagStartAsync marks the start of the flow, and
            // every branch below calls checkIdle before reporting the result.
            helper.checkNotDisposed();
            helper.checkSetupDone("launchPurchaseFlow");
            helper.flagStartAsync("launchPurchaseFlow");
            // Without subscription support the listener receives response -1009 at once, and no
            // buy intent is requested.
            if (!helper.subscriptionsSupported) {
                BillingResult result = new BillingResult(-1009, "Subscriptions are not available.");
                helper.checkIdle();
                onPurchaseFinishedListener.onResult(result, null);
            } else {
                try {
                    // Requests a buy intent with API version 3 and item type "subs", carrying the
                    // prefixed payload that queryPurchasedProducts later compares against.
                    Bundle buyIntentBundle = helper.service.getBuyIntent(3, helper.context.getPackageName(), sku, "subs", developerPayload);
                    int response = helper.getResponseCodeFromBundle(buyIntentBundle);
                    // Any response other than 0 is passed on to the listener unchanged, wrapped in
                    // a BillingResult.
                    if (response != 0) {
                        helper.logError("Unable to buy item, Error response: " + BillingHelper.getResponseDesc(response));
                        helper.checkIdle();
                        onPurchaseFinishedListener.onResult(new BillingResult(response, "Unable to buy item"), null);
                    } else {
                        PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                        // The same request code, 20016, is stored on the helper together with the
                        // listener and item type, and is passed to startIntentSenderForResult, so
                        // both refer to one request code.
                        helper.requestCode = 20016;
                        helper.purchaseListener = onPurchaseFinishedListener;
                        helper.purchasingItemType = "subs";
                        currentContext.startIntentSenderForResult(pendingIntent.getIntentSender(), 20016, new Intent(),
                                0, 0, 0);
                        helper.checkIdle();
                    }
                } catch (IntentSender.SendIntentException e) {
                    helper.logError("SendIntentException while launching purchase flow for sku " + sku);
                    e.printStackTrace();
                    helper.checkIdle();
                    // Launch failures are reported through the listener as BillingResults (-1004
                    // here, -1001 for a RemoteException) rather than rethrown.
                    onPurchaseFinishedListener.onResult(new BillingResult(-1004, "Failed to send intent."), null);
                } catch (RemoteException e) {
                    helper.logError("RemoteException while launching purchase flow for sku " + sku);
                    e.printStackTrace();
                    helper.checkIdle();
                    onPurchaseFinishedListener.onResult(new BillingResult(-1001, "Remote exception while starting purchase flow"), null);
                }
            }
        } else {
            Log.e(TAG, "no purchaseProduct");
        }
    }

    /**
     * Returns the cached subscription for the current account, or null when there is no account or
     * when either stored value is missing.
     */
    public SubscriptionRecord loadSubscription() {
        Account currentLogin = this.account;
        if (currentLogin == null) return null;

        String accountName = currentLogin.name;

        // Read the locally saved copy of this subscription.
        SharedPreferences subscriberData = TrackAndFieldApplication.i.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Keys combine the account name with a suffix; for an account named "a" they are
        // "a_SubsId" and "a_purchaseTime".
        String subscriberID = subscriberData.getString(accountName + SUBSCRIBER_ID_KEY, null);
        long purchaseTime = subscriberData.getLong(accountName + PURCHASE_TIME_KEY, -1);
        // -1 is the default for a missing time, so a purchase time actually saved as -1 also reads
        // back as no subscription.
        if (subscriberID == null || purchaseTime == -1) return null;

        SubscriptionRecord obj = new SubscriptionRecord();
        obj.productId = subscriberID;
        obj.purchaseTime = purchaseTime;
        // Only the product id and purchase time are stored, so the order id and token are always
        // empty here and purchased is set without asking the store.
        obj.purchased = true;

        return obj;
    }

    /**
     * Does nothing without an account; otherwise it overwrites the single cached subscription
     * stored for that account name.
     */
    public void saveSubscription(SubscriptionRecord record) {
        Account currentLogin = this.account;
        if (currentLogin == null) return;

        // Save a local copy of this subscription.
        SharedPreferences subscriberData = TrackAndFieldApplication.i.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = subscriberData.edit();
        String subscriberID = record.productId;
        String accountName = currentLogin.name;

        long purchaseTime = record.purchaseTime;
        prefsEditor.putString(accountName + SUBSCRIBER_ID_KEY, subscriberID);
        prefsEditor.putLong(accountName + PURCHASE_TIME_KEY, purchaseTime);
        // commit writes synchronously on the calling thread, so a loadSubscription right after
        // this call sees the new values.
        prefsEditor.commit();
    }

    /**
     * Queues up queries and purchases while
     * the service is being bound to the billing system.
     */
    public interface PendingAction {
        /**
         * Implementations re-call the original query with its captured arguments.
         */
        void execute();
    }
}
