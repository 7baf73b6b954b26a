package app.billing;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import com.pelvivio.aps.trackandfield.TrackAndFieldApplication;

import d.b.a.a.BillingClient;
import d.b.a.a.BillingClientImpl;
import d.b.a.a.BillingClientStateListener;
import app.billing.model.BillingResult;
import d.b.a.a.Purchase;
import d.b.a.a.PurchasesUpdatedListener;
import d.b.a.a.t;
import d.b.a.a.u;
import d.b.a.a.x;
import d.b.a.a.y;

import java.util.List;

public final class BillingManager {

	public final BillingClient billingClient;
	public PurchasesUpdatedListener purchaseListener = null;

	public BillingManager( final BillingActivityCallback callback ) {
		TrackAndFieldApplication context = TrackAndFieldApplication.instance;
		// Forwards to purchaseListener, which stays null until setup finishes, so purchase updates
		// that arrive earlier are dropped.
		PurchasesUpdatedListener updatedListener = new PurchasesUpdatedListener() {
			@Override
			public void onPurchasesUpdated( BillingResult billingResult, List<Purchase> purchases ) {
				PurchasesUpdatedListener listener = purchaseListener;
				if ( listener != null )
					listener.onPurchasesUpdated( billingResult, purchases );
			}
		};
		if ( context == null ) {
			throw new IllegalArgumentException( "Please provide a valid Context." );
		}
		billingClient = new BillingClientImpl( null, context, updatedListener );

		// On first setup, BillingApi and SubscriptionManager are tied to this manager, purchase
		// updates are routed to BillingApi, and the subscription status query starts.
		startConnection( new BillingCallback() {
			@Override
			public void onSetupFinished( BillingClient client ) {
				b.b.k.n.Q0( "onBillingClientSetupFinished start checking subscribe status" );
				BillingApi billingApi = BillingApi.getInstance();
				billingApi.billingManager = BillingManager.this;
				purchaseListener = billingApi;
				SubscriptionManager subscriptionManager = SubscriptionManager.getInstance();
				subscriptionManager.billingManager = BillingManager.this;
				SubscriptionCheckCallback checkCallback = new SubscriptionCheckCallback( subscriptionManager );
				SubscriptionQueryListener queryListener = new SubscriptionQueryListener( subscriptionManager, checkCallback );
				BillingManager manager = subscriptionManager.billingManager;
				if ( manager != null ) {
					manager.runWhenReady( new SubscriptionQueryTask( subscriptionManager, queryListener ) );
				}
			}

			@Override
			public void onError() {
			}
		});
	}

	/**
	 * Runs the action now if the client is ready, otherwise after a connection attempt. Either way
	 * the action gets the client, ready or not.
	 */
	public void runWhenReady(final BillingCallback action ) {
		if ( !billingClient.isReady() )
			startConnection( action );
		else
			action.onSetupFinished( billingClient );
	}

	/**
	 * Every outcome, including failure, is reported through callback.onSetupFinished.
	 */
	public void startConnection(final BillingCallback callback ) {
		BillingClient client = billingClient;
		BillingClientStateListener stateListener = new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished( BillingResult billingResult ) {
				b.b.k.n.Y( "Setup finished. Response code: " + billingResult.a + ", Billing Client isReady: " + billingClient.isReady() );
				callback.onSetupFinished( billingClient );
			}
		};
		BillingClientImpl clientImpl = (BillingClientImpl) client;
		if ( clientImpl.isReady() ) {
			d.d.a.b.f.g.a_2.a( "BillingClient", "Service connection is valid. No need to re-initialize." );
			stateListener.onBillingSetupFinished( u.k );
		} else {
			int clientState = clientImpl.a;
			// A value of 1 means a bind is already pending, so no second bind is started; 3 can
			// never connect again.
			if ( clientState == 1 ) {
				d.d.a.b.f.g.a_2.b( "BillingClient", "Client is already in the process of connecting to billing service." );
				stateListener.onBillingSetupFinished( u.d );
			} else if ( clientState == 3 ) {
				d.d.a.b.f.g.a_2.b( "BillingClient",
						"Client was already closed and can't be reused. Please create another instance." );
				stateListener.onBillingSetupFinished( u.l );
			} else {
				// Bind to the Play Store billing service.
				clientImpl.a = 1;
				y broadcastManager = clientImpl.d_4;
				x broadcastReceiver = broadcastManager.b;
				Context receiverContext = broadcastManager.a;
				IntentFilter filter = new IntentFilter( "com.android.vending.billing.PURCHASES_UPDATED" );
				// The flag keeps the purchases-updated receiver from being registered more than
				// once.
				if ( !broadcastReceiver.b ) {
					receiverContext.registerReceiver( broadcastReceiver.c.b, filter );
					broadcastReceiver.b = true;
				}
				d.d.a.b.f.g.a_2.a( "BillingClient", "Starting in-app billing setup." );
				// Assigned before binding because the same object is passed to bindService as the
				// connection.
				clientImpl.g = new t( clientImpl, stateListener );
				Intent intent = new Intent( "com.android.vending.billing.InAppBillingService.BIND" );
				intent.setPackage( "com.android.vending" );
				List<ResolveInfo> services = clientImpl.e.getPackageManager().queryIntentServices( intent, 0 );
				if ( services != null && !services.isEmpty() ) {
					ServiceInfo serviceInfo = services.get( 0 ).serviceInfo;
					if ( serviceInfo != null ) {
						String packageName = serviceInfo.packageName;
						String className = serviceInfo.name;
						// Only a service from the Play Store package is accepted.
						if ( "com.android.vending".equals( packageName ) && className != null ) {
							ComponentName component = new ComponentName( packageName, className );
							Intent bindIntent = new Intent( intent );
							bindIntent.setComponent( component );
							bindIntent.putExtra( "playBillingLibraryVersion", clientImpl.b );
							// Flag 1 is Context.BIND_AUTO_CREATE. On success the setup result
							// arrives later through the connection.
							if ( clientImpl.e.bindService( bindIntent, clientImpl.g, 1 ) ) {
								d.d.a.b.f.g.a_2.a( "BillingClient", "Service was bonded successfully." );
								return;
							}
							d.d.a.b.f.g.a_2.b( "BillingClient", "Connection to Billing service is blocked." );
						} else {
							d.d.a.b.f.g.a_2.b( "BillingClient", "The device doesn't have valid Play Store." );
						}
					}
				}
				// Reset on every failed path so a later call tries to bind again.
				clientImpl.a = 0;
				d.d.a.b.f.g.a_2.a( "BillingClient", "Billing service unavailable on device." );
				stateListener.onBillingSetupFinished( u.c );
			}
		}
	}
}
