/*
 * Immutable pair of a flag and an age, both fixed at construction and returned exactly as passed,
 * with no range check on age.
 */
package com.brimemex.onesdk.onesdkcore.openonesdk;

/**
 * 渠道提供的实名认证状态；渠道不提供时为未认证。
 */
public class OneSDKIdentification {
    private final boolean identified;
    private final int age;

    public OneSDKIdentification(boolean identified, int age) {
        this.identified = identified;
        this.age = age;
    }

    public boolean isIdentified() {
        return identified;
    }

    public int getAge() {
        return age;
    }
}
