/*
 * Extends the base refund with the full detail of one refund: return address, images, logistics,
 * the order, detail and reason texts, the refunded cart item, and its source and type. The
 * accessors are plain reads and writes. The two nested enums map each constant to an int code,
 * which their toString returns.
 */
package com.bravero.ymctoc.net.model;

import java.util.ArrayList;

public class RefundDetail extends BaseRefund {
    private static final long serialVersionUID = 3542812946825789881L;
    /**
     * Protected, so subclasses and classes in this package can read and write these fields without
     * the accessors.
     */
    protected YMCtoCAddress address;
    protected ArrayList<BaseImage> images;
    protected LogisticInformation logistic;
    protected Order order;
    protected String refundDetail;
    protected String refundDetailRed;
    protected String refundExplain;
    protected String refundReason;
    private ShoppingCartItem refundShoppingCartItem;
    /**
     * refundSource and refundType are public. refundSource also has accessors, while refundType is
     * reached only through the field.
     */
    public RefundSource refundSource;
    public RefundType refundType;

    public YMCtoCAddress getAddress() {
        return address;
    }


    public ArrayList<BaseImage> getImages() {
        return images;
    }

    public LogisticInformation getLogistic() {
        return logistic;
    }

    public Order getOrder() {
        return order;
    }

    public String getRefundDetail() {
        return refundDetail;
    }

    public String getRefundDetailRed() {
        return refundDetailRed;
    }

    public String getRefundExplain() {
        return refundExplain;
    }

    public String getRefundReason() {
        return refundReason;
    }

    public ShoppingCartItem getRefundShoppingCartItem() {
        return this.refundShoppingCartItem;
    }

    public RefundSource getRefundSource() {
        return refundSource;
    }

    public void setAddress(YMCtoCAddress address) {
        this.address = address;
    }

    public void setImages(ArrayList<BaseImage> images) {
        this.images = images;
    }

    public void setLogistic(LogisticInformation logistic) {
        this.logistic = logistic;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public void setRefundDetail(String refundDetail) {
        this.refundDetail = refundDetail;
    }

    public void setRefundDetailRed(String refundDetailRed) {
        this.refundDetailRed = refundDetailRed;
    }

    public void setRefundExplain(String refundExplain) {
        this.refundExplain = refundExplain;
    }

    public void setRefundReason(String refundReason) {
        this.refundReason = refundReason;
    }

    public void setRefundShoppingCartItem(ShoppingCartItem refundShoppingCartItem) {
        this.refundShoppingCartItem = refundShoppingCartItem;
    }

    public void setRefundSource(RefundSource refundSource) {
        this.refundSource = refundSource;
    }

    public static enum RefundSource {
        /**
         * Codes come from the constructor arguments, not the declaration order:
         * REFUSE_CHECK_REPORT is 200 with ordinal 0, and NORMAL_REFUND is 100 with ordinal 1.
         */
        REFUSE_CHECK_REPORT(200), NORMAL_REFUND(100);

        private final int code;

        RefundSource(int code) {
            this.code = code;
        }

        /**
         * Returns the code as text, so string concatenation or String.valueOf gives "200" or
         * "100". name() and valueOf still use the constant names.
         */
        @Override
        public String toString() {
            return Integer.toString(code);
        }

    }

    public static enum RefundType {
        /**
         * REFUND_WITH_GOODS maps to 0 and REFUND_ONLY to 1, so toString yields "0" or "1". The
         * private code is read nowhere else.
         */
        REFUND_WITH_GOODS(0), REFUND_ONLY(1);
        private final int code;

        RefundType(int code) {
            this.code = code;
        }

        @Override
        public String toString() {
            return Integer.toString(code);
        }
    }
}
