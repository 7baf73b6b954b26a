package app.billing;

import d.b.a.a.BillingClient;

/**
 * Setup outcomes, success or failure, arrive through onSetupFinished.
 */
public interface BillingCallback {
	void onSetupFinished( BillingClient client );
	void onError();
}
