/*
 * Stand-in for the publisher SDK (com.fungame.superlib), which is not served by any registry:
 * only what the game calls. See FunPackSdk.
 */
package com.fungame.superlib.common;

public class PayParams {
    private String productId;
    private int price;
    private String productName;
    private String productDesc;
    private String cpOrderNo;
    private String extension;
    private String accountId;
    private String roleId;
    private String serverId;
    private int roleLevel;
    private String serverName;
    private String roleName;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getCpOrderNo() {
        return cpOrderNo;
    }

    public void setCpOrderNo(String cpOrderNo) {
        this.cpOrderNo = cpOrderNo;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    @Override
    public String toString() {
        return "PayParams{productId=" + productId + ", price=" + price + ", productName=" + productName
                + ", productDesc=" + productDesc + ", cpOrderNo=" + cpOrderNo + ", accountId=" + accountId
                + ", roleId=" + roleId + ", serverId=" + serverId + ", roleLevel=" + roleLevel
                + ", serverName=" + serverName + ", roleName=" + roleName + "}";
    }
}
