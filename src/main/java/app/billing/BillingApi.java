/*
 * Singleton that takes purchase updates from the billing client, checks each purchase's signature,
 * acknowledges it and reports the outcome to the current PurchaseListener; it also starts
 * product-detail queries. BillingManager sets billingManager and makes this object its purchase
 * listener once its first setup finishes, and until then updates and queries are dropped.
 */
package app.billing;

import android.util.Log;

import com.pelvivio.aps.trackandfield.R;
import com.pelvivio.aps.trackandfield.TrackAndFieldApplication;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import app.billing.model.BillingResult;
import app.billing.model.SubscribeResult;
import app.util.ImageUtils;

public final class BillingApi implements PurchasesUpdatedListener {

	public static BillingApi instance;
	public final String publicKey;
	public BillingManager billingManager = null;
	public PurchaseListener listener;

	/**
	 * Throws when a singleton already exists, so getInstance is the only way to get the shared
	 * object. The public key is read from the application instance's string resources.
	 */
	public BillingApi() {
		if ( BillingApi.instance != null ) {
			throw new RuntimeException( "Use BillingApi() method to get the single instance of this class." );
		}
		publicKey = TrackAndFieldApplication.instance.getResources().getString( R.string.v3_billing_public_key );
	}

	/**
	 * The null check outside the lock avoids locking after the first call, and the inner check
	 * stops two racing threads from both constructing.
	 */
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
	public void onPurchasesUpdated( com.android.billingclient.api.BillingResult billingResult, List<Purchase> purchases ) {
		int responseCode = billingResult.getResponseCode();
		// Code 0 is the library's OK and 1 its user-cancelled code. An OK result with a null or
		// empty list falls to the last branch, for example code 0 with no purchases reports
		// BillingResult(0, "Failed to purchase, please try later.", true).
		if ( responseCode == 0 && purchases != null && !purchases.isEmpty() ) {
			if ( billingManager == null )
				return;
			ImageUtils.billingLog( "onPurchasesUpdated() success" );
			billingManager.runWhenReady( new BillingCallback() {
				@Override
				public void onSetupFinished( BillingClient client ) {
					for ( Purchase purchase : purchases ) {
						// The check runs for each purchase inside the callback, so a key
						// containing this marker throws on the client callback before any purchase
						// is verified.
						if ( publicKey.contains( "CONSTRUCT_YOUR" ) ) {
							throw new RuntimeException( "Please update your app's public key at: BASE_64_ENCODED_PUBLIC_KEY" );
						}
						boolean verified;
						try {
							verified = ImageUtils.verifyPurchase( publicKey, purchase.getOriginalJson(), purchase.getSignature() );
						} catch ( IOException e ) {
							String message = "Got an exception trying to validate a purchase: " + e;
							Log.e( "BillingLog", "BillingLog " + message );
							verified = false;
						}
						// Returning here leaves onSetupFinished, so purchases after an unverified
						// one in the same list are neither acknowledged nor reported.
						if ( !verified ) {
							ImageUtils.billingWarn( "Got a purchase: " + purchase + "; but signature is bad. Skipping..." );
							return;
						}

						//  Acknowledge the purchase
						String purchaseToken = purchase.getPurchaseToken();
						AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken( purchaseToken ).build();
						AcknowledgeListener acknowledgeListener = new AcknowledgeListener( BillingApi.this, purchase );
						// A client that is not ready, or a failed request, reports its result to the listener.
						client.acknowledgePurchase( acknowledgePurchaseParams, acknowledgeListener );

						// Check that it is a subscribe purchase.
						String item_type = purchase.getSkus().get( 0 );
						// The acknowledgement above happens whether or not a listener is set, and
						// only the reporting depends on it. The product type is decided from the
						// first SKU alone.
						if ( listener != null ) {
							if ( item_type.contains( "subscriptions" ) ) {
								ImageUtils.billingLog( "Purchase is subscribe-product. Starting subscribe." );
								SubscribeResult subscribeResult = new SubscribeResult();
								subscribeResult.responseCode = 80002;
								subscribeResult.token = purchase.getPurchaseToken();
								subscribeResult.purchaseTime = purchase.getPurchaseTime();
								subscribeResult.subscriptionId = purchase.getSkus().get( 0 );
								subscribeResult.orderId = purchase.getOrderId();
								subscribeResult.originalJson = purchase.getOriginalJson();
								subscribeResult.subscriptionType = "subs";
								subscribeResult.packageName = purchase.getPackageName();
								listener.onPurchaseError( subscribeResult );
							} else {
								listener.onPurchaseError( new BillingResult( 70003, "Purchase an invalidate product.", true ) );
							}
						}
					}
				}

				@Override
				public void onError() {
				}
			} );
		} else if ( responseCode == 1 ) {
			ImageUtils.billingLog( "onPurchasesUpdated() - user cancelled the purchase flow - skipping" );
			// Clearing the listener means later results, errors included, no longer reach the
			// caller that started the cancelled flow.
			this.listener = null;
		} else {
			ImageUtils.billingLog( "onPurchasesUpdated() got unknown resultCode: " + responseCode );
			if ( listener != null ) {
				listener.onPurchaseError( new BillingResult( responseCode, "Failed to purchase, please try later.", true ) );
			}
		}
	}

	public void queryProductInfo( final String[] skus, final PurchaseListener callback ) {
		ImageUtils.billingLog( "getProductsInformation " + Arrays.toString( skus ) );
		// Without a manager the callback is never invoked.
		if ( billingManager == null ) {
			return;
		}

		billingManager.runWhenReady( new SkuQueryTask( this, skus, callback ) );
	}

	public boolean isReady() {
		// False until BillingManager has finished its first setup and registered itself here.
		return billingManager != null && billingManager.billingClient.isReady();
	}
}
