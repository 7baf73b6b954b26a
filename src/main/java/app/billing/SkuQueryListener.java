/*
 * Turns the answer to a SkuQueryTask's detail query into ProductResult objects and hands them to
 * the task's listener. A failed query is reported through onPurchaseError with its code instead.
 */
package app.billing;

import java.util.ArrayList;
import java.util.List;

import app.billing.model.BillingResult;
import app.billing.model.ProductResult;
import app.util.ImageUtils;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

public class SkuQueryListener implements SkuDetailsResponseListener {

	public final SkuQueryTask task;

	public SkuQueryListener( SkuQueryTask task ) {
		this.task = task;
	}

	@Override
	public void onSkuDetailsResponse( com.android.billingclient.api.BillingResult billingResult, List<SkuDetails> skuDetailsList ) {
		int responseCode = billingResult.getResponseCode();
		// Any non-zero code is a failure, and onProductsLoaded is then not called.
		if ( responseCode != 0 ) {
			ImageUtils.billingLog( "Failed to query: " + responseCode );
			task.listener.onPurchaseError( new BillingResult( responseCode, true ) );
			return;
		}

		ImageUtils.billingLog( "fetchProductListInformation was successful." );
		SkuQueryTask queryTask = task;
		PurchaseListener callback = queryTask.listener;
		String[] skus = queryTask.skus;
		ArrayList<BillingResult> products = new ArrayList<>();
		// Results follow the order of the requested skus, not the library's list: skus [a, b] with
		// details only for b yield [b]. Ids without details are left out, a repeated id yields
		// repeated products, and a null or empty list yields an empty one.
		if ( skuDetailsList != null && !skuDetailsList.isEmpty() ) {
			for ( String productId : skus ) {
				for ( SkuDetails skuDetails : skuDetailsList ) {
					if ( skuDetails.getSku().equals( productId ) ) {
						ProductResult product = new ProductResult();
						product.productId = productId;
						product.price = skuDetails.getPrice();
						product.introductoryPrice = skuDetails.getIntroductoryPrice();

						product.title = skuDetails.getTitle();
						product.description = skuDetails.getDescription();
						product.type = skuDetails.getType();
						product.sku = skuDetails.getSku();
						product.responseCode = 80001;
						products.add( product );
					}
				}
			}
		}

		callback.onProductsLoaded( products );
	}
}
