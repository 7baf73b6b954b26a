/*
 * Extends the billing result with a product's id, prices, title, description, type and sku, all as
 * strings. Its toString prints these seven fields but not the inherited response code or error
 * flag.
 */
package app.billing.model;

public class ProductResult extends BillingResult {

	public String productId;
	public String price;
	public String introductoryPrice;
	public String description;
	public String title;
	public String type;
	public String sku;

	@Override
	public String toString() {
		return "ProductResult{" +
				"productId='" + productId + '\'' +
				", price='" + price + '\'' +
				", introductoryPrice='" + introductoryPrice + '\'' +
				", description='" + description + '\'' +
				", title='" + title + '\'' +
				", type='" + type + '\'' +
				", sku='" + sku + '\'' +
				'}';
	}
}
