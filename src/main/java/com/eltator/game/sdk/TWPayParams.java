/*
 * Holds one purchase request as a plain mutable bean: the game sets product, role, server and
 * amount fields, and TWOrderUtils reads them to build the order request. Nothing is checked here,
 * so unset strings stay null and unset numbers stay 0, and those defaults reach the server as they
 * are.
 */
package com.eltator.game.sdk;

/**
 * 支付参数。游戏填写商品、角色和金额；下单成功后 SDK 填入订单号和服务端返回的扩展参数。
 */
public class TWPayParams {

    private String productId;
    private String productName;
    private String productDesc;
    /**
     * 金额，单位元
     */
    private int price;
    private int buyNum;
    private int coinNum;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private int roleLevel;
    private String vip;
    /**
     * 游戏的扩展参数，下单后换成服务端返回的扩展参数
     */
    private String extension;
    /**
     * Order number; it stays null until something calls setOrderID.
     */
    private String orderID;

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

    /**
     * The whole number is stored as given, and TWOrderUtils sends it unchanged as money and also
     * puts it into the signed string.
     */
    public void setPrice(int price) {
        this.price = price;
    }

    /**
     * 游戏也可以传元为单位的浮点金额（如 1.00f），按整元保存。
     */
    public void setPrice(float price) {
        // Math.round rounds half up to the nearest int, so 1.00f stores 1, 6.5f stores 7 and 0.4f
        // stores 0. Any fraction of a unit is lost, and an int argument picks the int overload
        // above instead.
        this.price = Math.round(price);
    }

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public int getCoinNum() {
        return coinNum;
    }

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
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

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }
}
