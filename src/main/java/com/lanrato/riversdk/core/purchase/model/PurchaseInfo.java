package com.lanrato.riversdk.core.purchase.model;

import java.io.Serializable;

/**
 * 一次购买的参数: 商品、厂商订单号、角色与服务器、透传参数、购买类型(1 一次性商品, 2 订阅)
 */
public class PurchaseInfo implements Serializable {

    private static final long serialVersionUID = 3700000000000000037L;

    private String productId;
    private String cpOrderId;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String remark;
    private int purchaseType;

    public PurchaseInfo(String productId, String cpOrderId, String roleId, String roleName, String roleLevel,
                        String serverId, String remark, int purchaseType) {
        this.productId = productId;
        this.cpOrderId = cpOrderId;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.serverId = serverId;
        this.remark = remark;
        this.purchaseType = purchaseType;
    }

    public String getProductId() {
        return productId;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public String getRemark() {
        return remark;
    }

    public int getPurchaseType() {
        return purchaseType;
    }
}
