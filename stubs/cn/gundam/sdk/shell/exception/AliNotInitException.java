/*
 * Stand-in for the UC game SDK (cn.gundam.sdk.shell): thrown when a call is made before the SDK is initialised.
 */
package cn.gundam.sdk.shell.exception;

public class AliNotInitException extends Exception {
    public AliNotInitException() {
        super("sdk not initialised");
    }
}
