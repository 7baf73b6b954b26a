package com.pelvivio.aps.trackandfield.billing;

import lib.billing.store.iab.util.BillingResult;

/**
 * Exception thrown when something went wrong with in-app billing.
 * An IabException has an associated BillingResult (an error).
 * To get the billing result that caused this exception to be thrown,
 * call {@link #getResult()}.
 */
public class IabException extends Exception {
    public BillingResult mResult;

    public IabException(BillingResult r) {
        this(r, null);
    }

    public BillingResult getResult() {
        return mResult;
    }

    public IabException(int response, String message) {
        this(new BillingResult(response, message));
    }

    public IabException(int response, String message, Exception cause) {
        this(new BillingResult(response, message), cause);
    }

    public IabException(BillingResult r, Exception cause) {
        super(r.message, cause);
        mResult = r;
    }
}
