/*
 * One product line with its count and chosen spec, the server's state and refund data, and its
 * price parts. The page-local fields (editing, the group flag and the labels) are private and
 * change only through their setters; isSelected is public as well. A freshly loaded item has those
 * local fields at false, 0 or null until the cart or confirm-order page sets them, so any view
 * that reads them must run after that page's own pass over the lines.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

/**
 * 购物车（及订单）里的一行商品：商品、数量和所选规格。两行是否相同按继承的 id 判断。
 * isSelected、editing、firstItemOfGroup 和 label* 是购物车页面的本地状态，finallyPrices 由确认订单页计算。
 */
public class ShoppingCartItem extends BaseObject {

    private static final long serialVersionUID = 8114622670948416032L;

    /**
     * Has one constant, so state is either UNREACHABLE or null.
     */
    public enum ShoppingCartItemState {
        UNREACHABLE // 不可送达，不能提交订单
    }

    public Product product;

    /**
     * The field is public and setCount stores any int, including 0 or a negative, with no check
     * against stock.
     */
    public int count;

    public String selectSpecId; // 所选 SKU 的 id

    public ShoppingCartItemState state;

    public String stateDesc; // 异常状态说明（如库存不足），为空表示正常

    public BaseRefund.RefundState refundState; // 订单中该商品的售后状态

    public String refundId;

    public boolean canRefund;

    /**
     * tradeSum, couponValue and finallyPrices are doubles, so a sum over several lines may be off
     * by a tiny fraction; round before showing it.
     */
    public double tradeSum; // 成交金额

    public double couponValue; // 分摊的优惠券金额

    /**
     * Stays 0 until setFinallyPrices runs, so read it only after the confirm-order page has priced
     * the line.
     */
    public double finallyPrices; // 确认订单页算出的该行最终价格

    private boolean supportCheckService; // 是否选了验货服务

    /**
     * Public and also reached through isSelected and setSelected; both paths touch this one field.
     */
    public boolean isSelected; // 购物车中是否勾选

    private boolean editing;

    /**
     * These four fields default to false, 0 and null, and only their setters change them, so they
     * hold nothing until the cart page fills them after a load.
     */
    private boolean firstItemOfGroup; // 是否是一组多件折扣商品的第一行（显示活动标签）

    private double labelPrice; // 多件折扣后的单价，0 表示无折扣价

    private String labelDesc;

    private String labelMore;

    public int getCount() {
        return count;
    }

    public double getCouponValue() {
        return couponValue;
    }

    public double getFinallyPrices() {
        return finallyPrices;
    }

    public String getLabelDesc() {
        return labelDesc;
    }

    public String getLabelMore() {
        return labelMore;
    }

    public double getLabelPrice() {
        return labelPrice;
    }

    public Product getProduct() {
        return product;
    }

    public String getSelectSpecId() {
        return selectSpecId;
    }

    public ShoppingCartItemState getState() {
        return state;
    }

    public String getStateDesc() {
        return stateDesc;
    }

    public double getTradeSum() {
        return tradeSum;
    }

    public boolean isEditing() {
        return editing;
    }

    public boolean isFirstItemOfGroup() {
        return firstItemOfGroup;
    }

    public boolean isSupportCheckService() {
        return supportCheckService;
    }

    /**
     * The method shares its name with the public field; Java allows this, and both give the same
     * value.
     */
    public boolean isSelected() {
        return isSelected;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    public void setFinallyPrices(double finallyPrices) {
        this.finallyPrices = finallyPrices;
    }

    public void setFirstItemOfGroup(boolean firstItemOfGroup) {
        this.firstItemOfGroup = firstItemOfGroup;
    }

    public void setLabelDesc(String labelDesc) {
        this.labelDesc = labelDesc;
    }

    public void setLabelMore(String labelMore) {
        this.labelMore = labelMore;
    }

    public void setLabelPrice(double labelPrice) {
        this.labelPrice = labelPrice;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public void setSelectSpecId(String selectSpecId) {
        this.selectSpecId = selectSpecId;
    }

    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }
}
