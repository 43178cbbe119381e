/*
 * Holds the order id, product id and price of one order.
 */
package com.brimemex.onesdk.onesdkcore.bean;

/**
 * 最近一次OneSDK下单的结果。
 */
public class OneSDKOrderInfo {
    /**
     * Starts empty; OneSDKChannelBase.getOneSDKOrderId reads this field, so before any order that
     * helper returns "" rather than null.
     */
    private String orderId = "";
    private String productId = "";
    /**
     * 0 until set.
     */
    private int price;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }
}
