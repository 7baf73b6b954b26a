package app.billing.model;

/**
 * Base result type: the code and validity flag are the only state the subclasses share.
 */
public class BillingResult {

	public int responseCode;

	public boolean valid;


	public BillingResult() {
	}

	public BillingResult(int responseCode, String description, boolean valid) {
		this.responseCode = responseCode;
		this.valid = valid;
	}

	public BillingResult(int responseCode, boolean valid) {
		this.responseCode = responseCode;
		this.valid = valid;
	}
}
