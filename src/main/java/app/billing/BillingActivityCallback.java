package app.billing;

/**
 * The host that creates a BillingManager; BillingManager keeps no reference to it, so it has no members.
 */
public interface BillingActivityCallback {
}
