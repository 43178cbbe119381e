/*
 * Keeps the role fields of the last OneSDKUserInfo passed to updateRoleInfo, readable through
 * getters.
 */
package com.brimemex.onesdk.onesdkcore.bean;

import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKUserInfo;

/**
 * 最近一次提交的角色。
 */
public class OneSDKRoleInfo {
    /**
     * All null until the first update.
     */
    private String roleId;
    private String roleName;
    private String zoneId;
    private String zoneName;
    private String level;
    private String vip;

    /**
     * Overwrites all six fields on each call, so a field the new info leaves null erases the
     * earlier value; level comes from getLv.
     */
    public void updateRoleInfo(OneSDKUserInfo userInfo) {
        roleId = userInfo.getRoleId();
        roleName = userInfo.getRoleName();
        zoneId = userInfo.getZoneId();
        zoneName = userInfo.getZoneName();
        level = userInfo.getLv();
        vip = userInfo.getVip();
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getZoneId() {
        return zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public String getLevel() {
        return level;
    }

    public String getVip() {
        return vip;
    }
}
