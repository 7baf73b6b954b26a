/*
 * Singleton store for the subscription of the device's first account of type "com.google". It uses
 * two private SharedPreferences files: one for subscriber data keyed by account name, and one for
 * app-wide flags. saveSubscription writes the fields that getSubscription reads back.
 */
package app.billing;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.pelvivio.aps.trackandfield.TrackAndFieldApplication;

import app.billing.model.SubscribeResult;

public class BillingStorage {

	public static BillingStorage instance;
	public final String accountName;
	public final SharedPreferences subscriptionPrefs;
	public final SharedPreferences subscriberPrefs;

	public BillingStorage() {
		if ( BillingStorage.instance != null ) {
			throw new RuntimeException( "Use BillingStorage() method to get the single instance of this class." );
		}

		//  get Google account name of this device user.
		Account[] accounts = AccountManager.get( TrackAndFieldApplication.instance ).getAccountsByType( "com.google" );
		Account account = accounts.length > 0 ? accounts[0] : null;
		accountName = account == null ? "unknown_name" : account.name;

		Context context = TrackAndFieldApplication.instance;
		subscriptionPrefs = context.getSharedPreferences("PREFERENCE_SUBSCRIPTION", Context.MODE_PRIVATE);
		subscriberPrefs = context.getSharedPreferences("PREFERENCE_SUBSCRIBER", Context.MODE_PRIVATE);
	}

	public static BillingStorage getInstance() {
		if ( instance == null ) {
			synchronized (BillingStorage.class) {
				if (instance == null) {
					instance = new BillingStorage();
				}
			}
		}

		return instance;
	}

	/**
	 * Keys are the account name plus a suffix, so account "acct" reads "acct_SubsId". Returns null
	 * unless both an id and a purchase time other than -1 are stored. A missing token reads as ""
	 * and a missing renew flag as true, and a non-null result is always marked subscribed.
	 */
	public SubscribeResult getSubscription() {
		String account = accountName;
		String subscriptionId = subscriberPrefs.getString(account + "_SubsId", null);
		long purchaseTime = subscriberPrefs.getLong(account + "_purchaseTime", -1);
		String purchaseToken = subscriberPrefs.getString(account + "_purchaseToken", "");
		Boolean autoRenewing = subscriberPrefs.getBoolean(account + "_auto_renewing", true);
		SubscribeResult subscription = null;
		if (subscriptionId != null && purchaseTime != -1) {
			SubscribeResult subscribeResult = new SubscribeResult();
			subscribeResult.subscriptionId = subscriptionId;
			subscribeResult.purchaseTime = purchaseTime;
			subscribeResult.token = purchaseToken;
			subscribeResult.autoRenewing = autoRenewing;
			subscribeResult.subscribed = true;
			subscription = subscribeResult;
		}

		return subscription;
	}

	public boolean isInitiated() {
		return subscriptionPrefs.getBoolean("PREFERENCE_SUBSCRIPTION_INITIATED", false);
	}

	/**
	 * Writes under the same keys that getSubscription reads. apply() saves to disk asynchronously
	 * but updates the in-memory values at once, so a read straight after sees them.
	 */
	public void saveSubscription( SubscribeResult subscribeResult ) {
		String account = accountName;

		SharedPreferences.Editor editor = subscriberPrefs.edit();

		String subscriptionId = subscribeResult.subscriptionId;
		long purchaseTime = subscribeResult.purchaseTime;
		String purchaseToken = subscribeResult.token;
		editor.putString(account + "_SubsId", subscriptionId);
		editor.putLong(account + "_purchaseTime", purchaseTime);
		editor.putString(account + "_purchaseToken", purchaseToken);
		editor.putBoolean(account + "_auto_renewing", subscribeResult.autoRenewing);

		editor.apply();
	}

	/**
	 * These flags live in the app-wide file, not under the account prefix.
	 */
	public void setCachedSubscription(boolean value) {
		subscriptionPrefs.edit().putBoolean("PREFERENCE_CACHED_SUBSCRIPTION", value).apply();
	}

	public void setPurchaseApiError(boolean value) {
		subscriptionPrefs.edit().putBoolean("PREFERENCE_PURCHASE_API_ERROR", value).apply();
	}

}
