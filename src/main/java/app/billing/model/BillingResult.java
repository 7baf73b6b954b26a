package app.billing.model;

/**
 * Base result type: the code and error flag are the only state the subclasses share.
 */
public class BillingResult {

	public int responseCode;

	public boolean isError;


	public BillingResult() {
	}

	public BillingResult(int responseCode, String description, boolean isError) {
		this.responseCode = responseCode;
		this.isError = isError;
	}

	public BillingResult(int responseCode, boolean isError) {
		this.responseCode = responseCode;
		this.isError = isError;
	}
}
