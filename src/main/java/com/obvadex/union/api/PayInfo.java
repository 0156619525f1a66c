/*
 * Holds one payment as a mutable bean. The game fills the product, price and role fields, and the
 * server fields are filled later. Each text field starts as "", so its getter returns null only
 * after a setter is given null.
 */
package com.obvadex.union.api;

/**
 * A payment: what the game sells and to whom, then what the union server answers for it (the
 * server fields). Text fields are "" until set.
 */
public class PayInfo {
    private String orderId = "";
    /**
     * Defaults to 0 and has no range check here; toString writes it directly followed by
     * priceUnitDesc, with no separator.
     */
    private int price;
    private String priceUnitDesc = "";
    private String productId = "";
    private String productName = "";
    private String serverId = "";
    private String serverName = "";
    private String roleId = "";
    private String roleName = "";
    private String ext1 = "";
    private String ext2 = "";
    /**
     * toString leaves out this field and the three after it, as it does serverName, roleName, ext1
     * and ext2; they are read back only through their getters.
     */
    private String serverPayData = "";
    private String serverOrderId = "";
    private String serverExt = "";
    private String flagMsg = "";

    public String getOrderId() {
        return orderId;
    }

    /**
     * Each setter stores the reference as given, so passing null replaces the "" default and the
     * matching getter then returns null.
     */
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getPriceUnitDesc() {
        return priceUnitDesc;
    }

    public void setPriceUnitDesc(String priceUnitDesc) {
        this.priceUnitDesc = priceUnitDesc;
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

    public String getExt1() {
        return ext1;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    public String getExt2() {
        return ext2;
    }

    public void setExt2(String ext2) {
        this.ext2 = ext2;
    }

    public String getServerPayData() {
        return serverPayData;
    }

    public void setServerPayData(String serverPayData) {
        this.serverPayData = serverPayData;
    }

    public String getServerOrderId() {
        return serverOrderId;
    }

    public void setServerOrderId(String serverOrderId) {
        this.serverOrderId = serverOrderId;
    }

    public String getServerExt() {
        return serverExt;
    }

    public void setServerExt(String serverExt) {
        this.serverExt = serverExt;
    }

    public String getFlagMsg() {
        return flagMsg;
    }

    public void setFlagMsg(String flagMsg) {
        this.flagMsg = flagMsg;
    }

    @Override
    public String toString() {
        // Price and unit are joined, and the role prints as roleId@serverId. For example, price
        // 600 with unit "c", roleId "r7" and serverId "s1" prints price=600c and role=r7@s1.
        return "PayInfo{orderId=" + orderId + ", price=" + price + priceUnitDesc + ", productId=" + productId
                + ", productName=" + productName + ", role=" + roleId + "@" + serverId + "}";
    }
}
