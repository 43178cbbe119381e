/*
 * Stand-in for the UC game SDK (cn.gundam.sdk.shell), an outside SDK that can't be had here: the base of the
 * objects that receive the SDK's results as events, on their methods marked with @Subscribe(event = n).
 */
package cn.gundam.sdk.shell.even;

public class SDKEventReceiver {
}
