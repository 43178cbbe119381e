package com.wellevia.unity.function;

/**
 * One element of the push-type JSON array from Unity: {"pushType":1,"open":true,"name":"..."}.
 */
public class UnityPushTypeInfo {
    private int pushType;
    private boolean open;
    private String name;

    public int getPushType() {
        return pushType;
    }

    public boolean isOpen() {
        return open;
    }

    public String getName() {
        return name;
    }
}
