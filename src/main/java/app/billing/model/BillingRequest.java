/*
 * Carries a product id; toString prints it next to literal null and zero entries for the other
 * labels.
 */
package app.billing.model;

public class BillingRequest {

	public String productId;

	@Override
	public String toString() {
		return "BillingRequest{" +
				"productId='" + productId + '\'' +
				", productType='" + null + '\'' +
				", monthsValid='" + null + '\'' +
				", productName='" + null + '\'' +
				", meetId=" + 0L +
				'}';
	}
}
