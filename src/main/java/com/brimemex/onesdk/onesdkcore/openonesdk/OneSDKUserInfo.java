/*
 * Mutable holder for one game role's details, with each field a String set and returned exactly as
 * given. No accessor parses or checks anything, so an empty role id or a non-numeric lv is stored
 * without complaint.
 */
package com.brimemex.onesdk.onesdkcore.openonesdk;

/**
 * 游戏提交的角色信息；等级和创建时间（秒）为数字字符串。
 */
public class OneSDKUserInfo {
    private String roleId;
    private String roleName;
    private String zoneId;
    private String zoneName;
    private String lv;
    /**
     * Kept as text: a creation time of 3600 seconds is stored as the string "3600", and nothing
     * here checks that it is numeric.
     */
    private String roleCreateTime;
    private String vip;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public String getLv() {
        return lv;
    }

    public void setLv(String lv) {
        this.lv = lv;
    }

    public String getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(String roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }
}
