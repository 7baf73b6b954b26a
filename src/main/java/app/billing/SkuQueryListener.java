package app.billing;

import java.util.ArrayList;
import java.util.List;

import app.billing.model.BillingStatus;
import app.billing.model.ProductResult;
import app.billing.model.BillingResult;
import d.b.a.a.SkuDetails;
import d.b.a.a.SkuDetailsResponseListener;

public class SkuQueryListener implements SkuDetailsResponseListener {

	public final SkuQueryTask task;

	public SkuQueryListener( SkuQueryTask task ) {
		this.task = task;
	}

	@Override
	public void onSkuDetailsResponse( BillingResult billingResult, List<SkuDetails> skuDetailsList ) {
		int responseCode = billingResult.a;
		// A nonzero code reports an error with that code and no product list.
		if ( responseCode != 0 ) {
			b.b.k.n.Q0( "Failed to query: " + responseCode );
			task.listener.onPurchaseError( new BillingStatus( responseCode, true ) );
			return;
		}

		b.b.k.n.Q0( "fetchProductListInformation was successful." );
		SkuQueryTask queryTask = task;
		PurchaseListener callback = queryTask.listener;
		String[] skus = queryTask.skus;
		ArrayList<BillingStatus> products = new ArrayList<>();
		// Output follows the order of skus. Ids missing from the response are left out, duplicate
		// ids repeat, and a null or empty response still delivers an empty list.
		if ( skuDetailsList != null && !skuDetailsList.isEmpty() ) {
			for ( String productId : skus ) {
				for ( SkuDetails skuDetails : skuDetailsList ) {
					if ( skuDetails.a().equals( productId ) ) {
						ProductResult product = new ProductResult();
						product.productId = productId;
						product.price = skuDetails.b.optString( "price" );
						product.introductoryPrice = skuDetails.b.optString( "introductoryPrice" );

						product.title = skuDetails.b.optString( "title" );
						product.description = skuDetails.b.optString( "description" );
						product.type = skuDetails.b();
						product.sku = skuDetails.a();
						product.responseCode = 80001;
						products.add( product );
					}
				}
			}
		}

		callback.onProductsLoaded( products );
	}
}
