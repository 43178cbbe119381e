/*
 * Carries one push type's number, switch and name. getPushTypeInfoList builds these from the
 * service reply, and updatePushTypeList sends a list of them back with the same three fields.
 */
package com.wellevia.push.bean;

/**
 * One kind of push message the user can switch on or off.
 */
public class WMPushTypeInfo {
    private int pushType;
    private boolean open;
    private String name;

    public int getPushType() {
        return pushType;
    }

    public void setPushType(int pushType) {
        this.pushType = pushType;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "WMPushTypeInfo{pushType=" + pushType + ", open=" + open + ", name=" + name + "}";
    }
}
