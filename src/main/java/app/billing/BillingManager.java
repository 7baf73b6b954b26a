/*
 * Owns the billing client and its connection. The constructor builds the client with a listener
 * that forwards purchase updates to purchaseListener, then connects. When setup finishes it
 * registers itself with BillingApi, makes BillingApi the purchase listener and starts a
 * subscription query through SubscriptionManager. Other code runs its work through runWhenReady,
 * which reconnects when the client is not ready.
 */
package app.billing;

import com.pelvivio.aps.trackandfield.TrackAndFieldApplication;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import app.util.ImageUtils;

import java.util.List;

public final class BillingManager {

	public final BillingClient billingClient;
	public PurchasesUpdatedListener purchaseListener = null;

	public BillingManager( final BillingActivityCallback callback ) {
		TrackAndFieldApplication context = TrackAndFieldApplication.instance;
		PurchasesUpdatedListener updatedListener = new PurchasesUpdatedListener() {
			@Override
			public void onPurchasesUpdated( BillingResult billingResult, List<Purchase> purchases ) {
				// Reads the field once so that it cannot change between the check and the call.
				// Updates that arrive before setup has finished find it null and are dropped.
				PurchasesUpdatedListener listener = purchaseListener;
				if ( listener != null )
					listener.onPurchasesUpdated( billingResult, purchases );
			}
		};
		// Needs the application instance to exist, since the client is built from it.
		if ( context == null ) {
			throw new IllegalArgumentException( "Please provide a valid Context." );
		}
		billingClient = BillingClient.newBuilder( context ).setListener( updatedListener ).enablePendingPurchases().build();

		startConnection( new BillingCallback() {
			@Override
			public void onSetupFinished( BillingClient client ) {
				ImageUtils.billingLog( "onBillingClientSetupFinished start checking subscribe status" );
				BillingApi billingApi = BillingApi.getInstance();
				billingApi.billingManager = BillingManager.this;
				purchaseListener = billingApi;
				SubscriptionManager subscriptionManager = SubscriptionManager.getInstance();
				subscriptionManager.listener = BillingManager.this;
				SubscriptionStatusHandler checkCallback = new SubscriptionStatusHandler( subscriptionManager );
				SubscriptionQueryCallback queryListener = new SubscriptionQueryCallback( subscriptionManager, checkCallback );
				// This holds the manager assigned two lines above, so the query runs on this
				// manager.
				BillingManager manager = subscriptionManager.listener;
				if ( manager != null ) {
					manager.runWhenReady( new SubscriptionQuery( subscriptionManager, queryListener ) );
				}
			}

			@Override
			public void onError() {
			}
		});
	}

	public void runWhenReady(final BillingCallback action ) {
		// Each call made while the client is not ready starts a new connection attempt and runs
		// action from its setup callback instead of at once.
		if ( !billingClient.isReady() )
			startConnection( action );
		else
			action.onSetupFinished( billingClient );
	}

	public void startConnection(final BillingCallback callback ) {
		BillingClient client = billingClient;
		BillingClientStateListener stateListener = new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished( BillingResult billingResult ) {
				ImageUtils.billingWarn( "Setup finished. Response code: " + billingResult.getResponseCode() + ", Billing Client isReady: " + billingClient.isReady() );
				// Runs the callback whatever the response code, so a callback may receive a client
				// whose isReady() is false.
				callback.onSetupFinished( billingClient );
			}

			@Override
			public void onBillingServiceDisconnected() {
				// Nothing to do now: runWhenReady reconnects when the client is no longer ready.
			}
		};
		// The library reports every outcome, including an unavailable service, to stateListener.
		client.startConnection( stateListener );
	}
}
