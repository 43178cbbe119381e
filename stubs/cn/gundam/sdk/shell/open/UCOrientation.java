/*
 * Stand-in for the UC game SDK (cn.gundam.sdk.shell): the orientation of the SDK's screens.
 */
package cn.gundam.sdk.shell.open;

public enum UCOrientation {
    LANDSCAPE,
    PORTRAIT
}
