/*
 * A mutable bean for one pending order. The setters store values without checks, and numeric
 * fields start at 0 until set. The game fills the product, server, role, amount and attach fields.
 * The payment window then records its choices in payWay, the voucher fields and the two platform
 * coin fields. Amounts are floats, so decimal yuan values such as 0.1 are held approximately.
 */
package com.game.sdk.pay;

import com.game.sdk.bean.CardBean;

/**
 * 待支付订单：商品、区服、角色、金额、透传参数，以及支付窗口中选择的支付方式、代金券和平台币
 */
public class OrderInfo {

    private String productId;
    private String productName;
    private String productDesc;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    /**
     * Order total as set by the caller; nothing here subtracts cardMoney or ptbMoney from it.
     */
    private float orderMoney;
    private String attach;
    /**
     * The payment method chosen in the pay window; null until one is chosen.
     */
    private String payWay;
    /**
     * The chosen voucher is kept twice, as an id string and as a CardBean; the setters do not keep
     * them in step.
     */
    private String cardId;
    private CardBean card;
    /**
     * Stays 0 while no voucher is applied.
     */
    private float cardMoney;
    /**
     * ptbMoney is the platform coin part as money, while ptbCount below is the number of coins;
     * the two are set on their own.
     */
    private float ptbMoney;
    private int ptbCount;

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

    public float getOrderMoney() {
        return orderMoney;
    }

    public void setOrderMoney(float orderMoney) {
        this.orderMoney = orderMoney;
    }

    public String getAttach() {
        return attach;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }

    public String getPayWay() {
        return payWay;
    }

    public void setPayWay(String payWay) {
        this.payWay = payWay;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public CardBean getCard() {
        return card;
    }

    public void setCard(CardBean card) {
        this.card = card;
    }

    /**
     * 代金券抵扣的金额
     */
    public float getCardMoney() {
        return cardMoney;
    }

    public void setCardMoney(float cardMoney) {
        this.cardMoney = cardMoney;
    }

    public float getPtbMoney() {
        return ptbMoney;
    }

    public void setPtbMoney(float ptbMoney) {
        this.ptbMoney = ptbMoney;
    }

    public int getPtbCount() {
        return ptbCount;
    }

    public void setPtbCount(int ptbCount) {
        this.ptbCount = ptbCount;
    }
}
