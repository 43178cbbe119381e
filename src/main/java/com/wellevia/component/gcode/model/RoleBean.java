/*
 * Data holder for one player role, filled either by the full constructor or, after the empty one,
 * by a Gson reader matching the @SerializedName keys, and read through getters only.
 */
package com.wellevia.component.gcode.model;

import com.wellevia.google.gson.annotations.SerializedName;

/**
 * One role of the player, as the redeem server lists it.
 */
public class RoleBean {
    @SerializedName("userId")
    private String userId;
    @SerializedName("roleId")
    private String roleId;
    @SerializedName("roleName")
    private String roleName;
    @SerializedName("serverId")
    private String serverId;
    @SerializedName("serverName")
    private String serverName;
    /**
     * The level is kept as text like every other field, so a numeric comparison needs parsing by
     * the caller.
     */
    @SerializedName("lev")
    private String lev;
    @SerializedName("lastLogin")
    private String lastLogin;
    @SerializedName("gender")
    private String gender;
    @SerializedName("occupation")
    private String occupation;

    /**
     * Leaves every field null until deserialization or nothing fills it.
     */
    public RoleBean() {
    }

    /**
     * The nine arguments are all strings and go into fields in declaration order, so swapping two
     * of them still compiles.
     */
    public RoleBean(String userId, String roleId, String roleName, String serverId, String serverName, String lev, String lastLogin, String gender, String occupation) {
        this.userId = userId;
        this.roleId = roleId;
        this.roleName = roleName;
        this.serverId = serverId;
        this.serverName = serverName;
        this.lev = lev;
        this.lastLogin = lastLogin;
        this.gender = gender;
        this.occupation = occupation;
    }

    public String getUserId() {
        return userId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getLev() {
        return lev;
    }

    public String getLastLogin() {
        return lastLogin;
    }

    public String getGender() {
        return gender;
    }

    public String getOccupation() {
        return occupation;
    }
}
