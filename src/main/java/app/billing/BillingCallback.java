/*
 * Work to run once the billing client's connection setup has finished.
 */
package app.billing;

import com.android.billingclient.api.BillingClient;

public interface BillingCallback {
	void onSetupFinished( BillingClient client );
	void onError();
}
