/*
 * Reduced payment input holding only product, price, role, server and extension fields.
 * Purchase2PayParams.convert copies these eight into a new OneSDKOrderParams under the same names,
 * so every other order field starts null and exchangeRate starts at 0. Nothing here validates: a
 * missing productId or a zero price fails only later, through OneSDKOrderParams.validateParams.
 */
package com.brimemex.onesdk.onesdkcore.openonesdk;

/**
 * 简化的支付参数：商品和角色；其余订单参数由OneSDK补齐。价格单位为分。
 */
public class OneSDKPurchaseInfo {
    private String productId;
    private String productName;
    /**
     * An int copied unchanged into OneSDKOrderParams.price; for example, 1999 becomes the 19.99
     * shown in the payment prompt.
     */
    private int price;
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;
    private String extension;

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

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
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

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
