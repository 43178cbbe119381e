/*
 * Unchecked exception carrying only a message, so throwing it needs no throws clause.
 */
package com.brimemex.onesdk.onesdkcore.util.exception;

public class InitException extends RuntimeException {
    public InitException(String message) {
        super(message);
    }
}
