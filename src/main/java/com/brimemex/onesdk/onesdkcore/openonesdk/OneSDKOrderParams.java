/*
 * Holds every order field the game supplies for a payment. PayOrderTask copies each field into the
 * order request form and turns the two int fields into decimal text. MinorOrderTipsTask shows
 * price divided by 100 as yuan. Purchase2PayParams fills only the product, price, role, server and
 * extension fields, so the rest stay null and exchangeRate stays 0. validateParams is the only
 * check here; the setters store whatever they are given.
 */
package com.brimemex.onesdk.onesdkcore.openonesdk;

import android.text.TextUtils;

/**
 * 游戏的订单参数。价格单位为分；extension原样回传给游戏服务端。
 */
public class OneSDKOrderParams {
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * Sent as text, so 600 becomes "600" in the order form; 0 or any negative value fails
     * validateParams.
     */
    private int price;
    /**
     * Stays 0 unless set, and PayOrderTask still sends it, as "0".
     */
    private int exchangeRate;
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;
    /**
     * balance, vip and lv are text and are forwarded as given, without parsing.
     */
    private String balance;
    private String vip;
    private String lv;
    private String partyName;
    private String company;
    private String currencyName;
    private String appName;
    private String extension;

    /**
     * 商品、价格、角色和区服是下单必需的。
     */
    public boolean validateParams() {
        // Requires a non-empty productId, productName, roleId and serverId, and a strictly
        // positive price. For example, price 0 or an unset roleId gives false. productDesc,
        // roleName, serverName and the other fields may be empty. TextUtils.isEmpty treats null
        // and "" alike.
        return !TextUtils.isEmpty(productId) && !TextUtils.isEmpty(productName) && price > 0
                && !TextUtils.isEmpty(roleId) && !TextUtils.isEmpty(serverId);
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getExchangeRate() {
        return exchangeRate;
    }

    public void setExchangeRate(int exchangeRate) {
        this.exchangeRate = exchangeRate;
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

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getLv() {
        return lv;
    }

    public void setLv(String lv) {
        this.lv = lv;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
