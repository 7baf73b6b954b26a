/*
 * Checked exception, with an optional message, that is raised when Base64 input cannot be decoded.
 */
package com.pelvivio.aps.trackandfield.billing;

public class Base64DecoderException
        extends Exception {
    public static final long serialVersionUID = 1L;

    public Base64DecoderException() {
    }

    public Base64DecoderException(String message) {
        super(message);
    }
}
