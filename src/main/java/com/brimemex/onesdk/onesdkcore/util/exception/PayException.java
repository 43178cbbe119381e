/*
 * Unchecked exception carrying only a message, so throwing it needs no throws clause.
 */
package com.brimemex.onesdk.onesdkcore.util.exception;

public class PayException extends RuntimeException {
    public PayException(String message) {
        super(message);
    }
}
