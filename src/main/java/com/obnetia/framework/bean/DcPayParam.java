/*
 * Holds one purchase that the game fills through setters and passes to JyslSDK.pay.
 * ProxyPayPlugin.payOrderId copies every field except orderID and payNotifyUrl into the server's
 * order form, and DcRechargeSelectActivity shows the product name and price.
 */
package com.obnetia.framework.bean;

/**
 * A purchase as the game asks for it. The price is in yuan.
 */
public class DcPayParam {
    /**
     * The price is a float in yuan, and payOrderId sends it through String.valueOf, so 6f goes out
     * as "6.0".
     */
    private float price;
    /**
     * The text fields start as empty strings rather than null, so a purchase that sets only price
     * and name, as the example game does, still gives a value for each form field.
     */
    private String productName = "";
    private String productDesc = "";
    private String orderID = "";
    private String payNotifyUrl = "";
    private String extension = "";
    private String roleId = "";
    private String roleName = "";
    /**
     * The level defaults to 0 and is sent as text, for example "0".
     */
    private int roleLevel;
    private String serverName = "";

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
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

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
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

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
}
