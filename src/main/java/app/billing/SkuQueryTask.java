/*
 * Queries details for a list of product ids once the client is ready. The answer goes to a
 * SkuQueryListener, which reads skus and listener back from this task.
 */
package app.billing;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetailsParams;

public class SkuQueryTask implements BillingCallback {
	public final String[] skus;
	public final PurchaseListener listener;

	public SkuQueryTask(BillingApi BillingApi, String[] skus, PurchaseListener listener) {
		this.skus = skus;
		this.listener = listener;
	}

	@Override
	public void onSetupFinished( BillingClient client ) {
		List skuList = Arrays.asList( skus );
		ArrayList<String> productIds = new ArrayList<>(skuList);
		// Every id is queried with type "subs", so ids are looked up as subscriptions only.
		SkuDetailsParams skuDetailsParams = SkuDetailsParams.newBuilder().setType( "subs" ).setSkusList( productIds ).build();

		client.querySkuDetailsAsync( skuDetailsParams, new SkuQueryListener( this ) );
	}

	@Override
	public void onError() {
	}
}
