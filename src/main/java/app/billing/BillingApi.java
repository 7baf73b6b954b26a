package app.billing;

import android.text.TextUtils;
import android.util.Log;

import com.pelvivio.aps.trackandfield.R;
import com.pelvivio.aps.trackandfield.TrackAndFieldApplication;

import d.b.a.a.AcknowledgePurchaseParams;
import d.b.a.a.BillingClient;
import d.b.a.a.BillingClientImpl;
import app.billing.model.BillingResult;
import d.b.a.a.Purchase;
import d.b.a.a.PurchasesUpdatedListener;
import d.b.a.a.c0;
import d.b.a.a.d0;
import d.b.a.a.u;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import app.billing.model.BillingStatus;
import app.billing.model.SubscribeResult;

public final class BillingApi implements PurchasesUpdatedListener {

	public static BillingApi instance;
	public final String publicKey;
	public BillingManager billingManager = null;
	public PurchaseListener listener;

	/**
	 * Only getInstance may construct; a second construction throws.
	 */
	public BillingApi() {
		if ( BillingApi.instance != null ) {
			throw new RuntimeException( "Use BillingApi() method to get the single instance of this class." );
		}
		publicKey = TrackAndFieldApplication.instance.getResources().getString( R.string.v3_billing_public_key );
	}

	public static BillingApi getInstance() {
		if ( instance == null ) {
			synchronized ( BillingApi.class ) {
				if ( instance == null ) {
					instance = new BillingApi();
				}
			}
		}
		return instance;
	}

	@Override
	public void onPurchasesUpdated( BillingResult billingResult, List<Purchase> purchases ) {
		int responseCode = billingResult.a;
		// Only code 0 with a non-empty list is processed, and only once billingManager is set;
		// otherwise the purchases are ignored.
		if ( responseCode == 0 && purchases != null && !purchases.isEmpty() ) {
			if ( billingManager == null )
				return;
			b.b.k.n.Q0( "onPurchasesUpdated() success" );
			billingManager.runWhenReady( new BillingCallback() {
				@Override
				public void onSetupFinished( BillingClient client ) {
					for ( Purchase purchase : purchases ) {
						// Throws on every purchase while the key still contains this marker text.
						if ( publicKey.contains( "CONSTRUCT_YOUR" ) ) {
							throw new RuntimeException( "Please update your app's public key at: BASE_64_ENCODED_PUBLIC_KEY" );
						}
						boolean verified;
						try {
							// An IOException during verification counts the purchase as
							// unverified.
							verified = b.b.k.n.P0( publicKey, purchase.a, purchase.b );
						} catch ( IOException e ) {
							String message = "Got an exception trying to validate a purchase: " + e;
							Log.e( "BillingLog", "BillingLog " + message );
							verified = false;
						}
						if ( !verified ) {
							b.b.k.n.Y( "Got a purchase: " + purchase + "; but signature is bad. Skipping..." );
							return;
						}

						//  Acknowledge the purchase
						String purchaseToken = purchase.a();
						if ( purchaseToken == null ) {
							throw new IllegalArgumentException( "Purchase token must be set" );
						}
						AcknowledgePurchaseParams acknowledgePurchaseParams = new AcknowledgePurchaseParams();
						acknowledgePurchaseParams.a = purchaseToken;
						AcknowledgeListener acknowledgeListener = new AcknowledgeListener( BillingApi.this, purchase );
						BillingClientImpl clientImpl = (BillingClientImpl) client;
						// Each precondition failure reports a result straight to the listener and
						// sends no request. The request itself times out after 30000 ms, 30 s.
						if ( !clientImpl.isReady() ) {
							acknowledgeListener.onAcknowledgePurchaseResponse( u.l );
						} else if ( TextUtils.isEmpty( acknowledgePurchaseParams.a ) ) {
							d.d.a.b.f.g.a_2.b( "BillingClient", "Please provide a valid purchase token." );
							acknowledgeListener.onAcknowledgePurchaseResponse( u.i );
						} else if ( !clientImpl.l ) {
							acknowledgeListener.onAcknowledgePurchaseResponse( u.b );
						} else if ( clientImpl.e( new c0( clientImpl, acknowledgePurchaseParams, acknowledgeListener ), 30000L, new d0( acknowledgeListener ) ) == null ) {
							acknowledgeListener.onAcknowledgePurchaseResponse( clientImpl.c() );
						}

						// Check that it is a subscribe purchase.
						String item_type = purchase.b();
						// With no listener, the purchase is still acknowledged but not reported.
						if ( listener != null ) {
							// Subscription purchases are recognised by substring match on the
							// type; any other type is reported with code 70003.
							if ( item_type.contains( "subscriptions" ) ) {
								b.b.k.n.Q0( "Purchase is subscribe-product. Starting subscribe." );
								SubscribeResult subscribeResult = new SubscribeResult();
								subscribeResult.responseCode = 80002;
								subscribeResult.token = purchase.a();
								subscribeResult.purchaseTime = purchase.c.optLong( "purchaseTime" );
								subscribeResult.subscriptionId = purchase.b();
								subscribeResult.orderId = purchase.c.optString( "orderId" );
								subscribeResult.originalJson = purchase.a;
								subscribeResult.subscriptionType = "subs";
								subscribeResult.packageName = purchase.c.optString( "packageName" );
								listener.onPurchaseError( subscribeResult );
							} else {
								listener.onPurchaseError( new BillingStatus( 70003, "Purchase an invalidate product.", true ) );
							}
						}
					}
				}

				@Override
				public void onError() {
				}
			} );
		} else if ( responseCode == 1 ) {
			b.b.k.n.Q0( "onPurchasesUpdated() - user cancelled the purchase flow - skipping" );
			this.listener = null;
		} else {
			b.b.k.n.Q0( "onPurchasesUpdated() got unknown resultCode: " + responseCode );
			if ( listener != null ) {
				listener.onPurchaseError( new BillingStatus( responseCode, "Failed to purchase, please try later.", true ) );
			}
		}
	}

	/**
	 * Returns without calling back when billingManager is not yet set.
	 */
	public void queryProductInfo( final String[] skus, final PurchaseListener callback ) {
		b.b.k.n.Q0( "getProductsInformation " + Arrays.toString( skus ) );
		if ( billingManager == null ) {
			return;
		}

		billingManager.runWhenReady( new SkuQueryTask( this, skus, callback ) );
	}

	public boolean isReady() {
		return billingManager != null && billingManager.billingClient.isReady();
	}
}
