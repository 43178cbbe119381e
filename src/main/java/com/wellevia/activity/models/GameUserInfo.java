/*
 * Plain holder of the player's account and role values, all kept as strings exactly as set, with
 * no checks or conversion. GameUserInfoHolder hands out a new instance with every field null until
 * the game saves one. ActivityDataManager reads uid, roleId and serviceId from it for type-based
 * requests.
 */
package com.wellevia.activity.models;

import java.util.HashMap;

/**
 * The player's account and role as the game hands them in (setGameUserInfo).
 */
public class GameUserInfo {
    /**
     * Kept apart from the app id ActivityDataManager signs with, which comes from the config's
     * signature map instead.
     */
    private String appId;
    /**
     * Sent by ActivityDataManager as the userId parameter.
     */
    private String uid;
    private String token;
    /**
     * Sent by ActivityDataManager as the serverId parameter.
     */
    private String serviceId;
    private String serviceName;
    /**
     * Sent as the roleId parameter of type-based requests.
     */
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String roleVip;
    private String gender;
    private String occupation;
    private String userCharge;
    private String offlineDuration;
    private String sect;
    /**
     * The setter keeps the caller's map itself and the getter returns that same map, so later
     * changes to it show through here.
     */
    private HashMap<String, String> extendMap;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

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

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleVip() {
        return roleVip;
    }

    public void setRoleVip(String roleVip) {
        this.roleVip = roleVip;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public String getUserCharge() {
        return userCharge;
    }

    public void setUserCharge(String userCharge) {
        this.userCharge = userCharge;
    }

    public String getOfflineDuration() {
        return offlineDuration;
    }

    public void setOfflineDuration(String offlineDuration) {
        this.offlineDuration = offlineDuration;
    }

    public String getSect() {
        return sect;
    }

    public void setSect(String sect) {
        this.sect = sect;
    }

    public HashMap<String, String> getExtendMap() {
        return extendMap;
    }

    public void setExtendMap(HashMap<String, String> extendMap) {
        // Null is stored as is, and getExtendMap then returns null.
        this.extendMap = extendMap;
    }
}
