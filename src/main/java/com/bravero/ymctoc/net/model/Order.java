/*
 * Holds one order as the client sees it: amounts, timestamps, buyer and seller, cart items,
 * coupons, logistics and a lifecycle state, mostly as public fields mirrored by getters and
 * setters. A few methods derive values from that data. getAvailableCouponList filters
 * availableCoupons against productSum and the product ids in shoppingCartItems, and
 * getAvailableCoupon takes the first coupon that passes. getConfirmReceiveGoodsFlag and
 * isHaveRefund scan each item's refundState, and getOrderStateTitle turns state into a display
 * title. Nothing is validated on set, so the derived methods see whatever was last assigned.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Most fields are public and also have accessors, and both routes write the same field. The
 * private ones (freight, freightMsg, sum, checkService, supportCheckService, remindDeliveryState,
 * memberShipScore) can only be reached through their accessors.
 */
public class Order extends BaseObject {
    private static final long serialVersionUID = 2307642971914022593L;

    public YMCtoCAddress address;
    public String countdownInfo;//订单倒计时
    /**
     * paySum and sum are boxed Double and stay null until set, unlike the primitive productSum and
     * orderSumOri, which start at 0.0. Unboxing a null paySum or sum into a double throws
     * NullPointerException.
     */
    public Double paySum;
    public OrderDirectType directType;//订单类型
    /**
     * Compared against each coupon's limitedSum in getAvailableCouponList, so it must be filled in
     * before coupons are filtered.
     */
    public double productSum;
    public double orderSumOri;
    private double freight;
    private String freightMsg;
    /**
     * These boxed Long values stay null until set, so callers must null-check them before
     * unboxing.
     */
    public Long timeLeftToPay;
    public Long paidAt;
    public Long sentAt;
    public Long receivedAt;
    public Long cancelledAt;
    public Long createAt;
    public BaseUser seller;
    /**
     * Read by getAvailableCouponList, getConfirmReceiveGoodsFlag and isHaveRefund. The first of
     * these iterates it without a null check, so it must be set whenever availableCoupons is
     * non-null.
     */
    public ArrayList<ShoppingCartItem> shoppingCartItems;
    private Double sum;
    /**
     * Drives getOrderStateTitle, and its toString yields the numeric code rather than the constant
     * name.
     */
    public OrderState state;
    public String stateDescription;
    public String stateDescriptionExtras;
    public boolean cancelledByBuyer;
    public boolean prolongReceive;
    public int prolongReceiveGoods;
    public String prolongReceiveContent;
    private CheckService checkService;
    private boolean supportCheckService;
    private RemindDeliveryState remindDeliveryState;
    public int receiveGoodsType;
    public BaseUser buyer;
    public int goodsTotal;
    public int rateState;
    public boolean isNumberEdit;
    /**
     * Only availableCoupons feeds getAvailableCouponList, while coupon, storeCoupon and
     * storeAvailableCoupons are held as set and not filtered by this class.
     */
    public Coupon coupon;
    public Coupon storeCoupon;
    public ArrayList<Coupon> availableCoupons;
    public ArrayList<Coupon> storeAvailableCoupons;
    public BuyerMessage buyerMessage;
    private String memberShipScore;
    public LogisticInformation logistic;
    public ArrayList<BaseProduct> bargainProducts;
    /**
     * Being transient, this flag is skipped by serialization that honours transient, so it reads
     * false after such a round trip.
     */
    public transient boolean isSelected; //购物车已选择
    public String orderNotice ;
    public String orderRedNotice ;
    public boolean canModifyCourier;
    public boolean canConfirmReceiveGoods;
    public boolean orderListNeedShowMore = false;
    public SellerMessage message;
    public double xPiecesDiscountSum; //X件折后总额

    public String getMemberShipScore() {
        return memberShipScore;
    }

    public void setMemberShipScore(String memberShipScore) {
        this.memberShipScore = memberShipScore;
    }

    public BuyerMessage getBuyerMessage() {
        return buyerMessage;
    }

    public void setBuyerMessage(BuyerMessage buyerMessage) {
        this.buyerMessage = buyerMessage;
    }

    public YMCtoCAddress getAddress() {
        return address;
    }

    public void setAddress(YMCtoCAddress address) {
        this.address = address;
    }

    public Coupon getCoupon() {
        return coupon;
    }

    public void setCoupon(Coupon coupon) {
        this.coupon = coupon;
    }

    public ArrayList<Coupon> getAvailableCoupons() {
        return availableCoupons;
    }

    public void setAvailableCoupons(ArrayList<Coupon> availableCoupons) {
        this.availableCoupons = availableCoupons;
    }

    public Coupon getStoreCoupon() {
        return storeCoupon;
    }

    public void setStoreCoupon(Coupon storeCoupon) {
        this.storeCoupon = storeCoupon;
    }

    public int getGoodsTotal() {
        return goodsTotal;
    }

    public void setGoodsTotal(int goodsTotal) {
        this.goodsTotal = goodsTotal;
    }

    public ArrayList<ShoppingCartItem> getShoppingCartItems() {
        return shoppingCartItems;
    }

    public void setShoppingCartItems(ArrayList<ShoppingCartItem> shoppingCartItems) {
        this.shoppingCartItems = shoppingCartItems;
    }

    public ArrayList<Coupon> getStoreAvailableCoupons() {
        return storeAvailableCoupons;
    }

    public void setStoreAvailableCoupons(ArrayList<Coupon> storeAvailableCoupons) {
        this.storeAvailableCoupons = storeAvailableCoupons;
    }

    public BaseUser getBuyer() {
        return buyer;
    }

    public void setBuyer(BaseUser buyer) {
        this.buyer = buyer;
    }

    public String getCountdownInfo() {
        return countdownInfo;
    }

    public void setCountdownInfo(String countdownInfo) {
        this.countdownInfo = countdownInfo;
    }

    public int getReceiveGoodsType() {
        return receiveGoodsType;
    }

    public int getRateState() {
        return rateState;
    }

    public void setRateState(int rateState) {
        this.rateState = rateState;
    }

    public void setReceiveGoodsType(int receiveGoodsType) {
        this.receiveGoodsType = receiveGoodsType;
    }
    public void setCreateAt(Long createAt) {
        this.createAt = createAt;
    }

    public Long getCreateAt() {
        return createAt;
    }

    /**
     * Each constant carries a numeric code. The codes run 0 to 7 and then jump to 30 for
     * ORDER_DELETED, so for that constant ordinal() is 8 while its code is 30.
     */
    public enum OrderState {

        // Product order life cycle
        READY_TO_PAY(0), READY_TO_SEND_GOODS(1), SCENE_TRADE_CONFIRMING(2), WAITING_TO_RECEIVE_GOODS(3), ORDER_COMPLETE(4), ORDER_CANCELED(5), @Deprecated ORDER_CANCELEDING(
                6), WAITING_TO_REVIEW_GOODS(7), ORDER_DELETED(30);

        /**
         * Has no getter; toString is the only place the code leaves the enum.
         */
        private int code;

        OrderState(int c) {
            this.code = c;
        }

        @Override
        public String toString() {
            // Returns the code as text, for example "0" for READY_TO_PAY and "30" for
            // ORDER_DELETED. String concatenation and String.valueOf therefore print the code,
            // while name() still returns the constant name, and valueOf(String) expects the name,
            // not this text.
            return code + "";
        }
    }

    public enum OrderDirectType {
        SETTLE_ORDER, MY_ACCOUNT
    }

    public enum RemindDeliveryState {
        VISIBLE, INVISIBLE, UNABLE
    }

    /**
     * Returns null when availableCoupons is null or empty. Otherwise it returns a new list,
     * possibly empty, of the coupons the current cart can use, keeping their order in
     * availableCoupons and leaving that list unchanged.
     */
    public ArrayList<Coupon> getAvailableCouponList() {
        if (availableCoupons == null) {
            return null;
        }
        // Collections.disjoint compares with equals, so these ids and each coupon's
        // useForProductIds must hold the same boxed type to match.
        ArrayList<Object> productIds = new ArrayList<>();
        for (ShoppingCartItem item : shoppingCartItems) {
            productIds.add(item.getProduct().id);
        }
        ArrayList<Coupon> newList = new ArrayList<>();
        for (int i = 0; i < availableCoupons.size(); i++) {
            Coupon coupon = availableCoupons.get(i);
            // A coupon passes if it is a cash coupon, or an above-get-off coupon whose limitedSum
            // is at most productSum; it must also be AVAILABLE and list at least one product in
            // the cart. With productSum 100, an above-get-off coupon with limitedSum 120 is
            // dropped, one with 80 is kept if a cart product id is among its useForProductIds, and
            // any coupon with null useForProductIds is dropped.
            if (((coupon.limitedSum <= productSum && coupon.couponType == Coupon.CouponType.ABOVE_GET_OFF_COUPON) || (coupon.couponType == Coupon.CouponType.CASH_COUPON))
                    && coupon.getStatus() == Coupon.CouponStatus.AVAILABLE && coupon.useForProductIds != null
                    && !Collections.disjoint(productIds, coupon.useForProductIds)) {
                newList.add(coupon);
            }
        }

        // Because of this check, an empty availableCoupons returns null rather than the empty
        // newList. Callers get null when no coupons were given and an empty list when none apply.
        return availableCoupons == null || availableCoupons.isEmpty() ? null : newList;

    }

    /**
     * Picks the first coupon of getAvailableCouponList in availableCoupons order, with no ranking
     * by value, and returns null when that list is null or empty.
     */
    public Coupon getAvailableCoupon() {
        ArrayList<Coupon> usableCoupons = getAvailableCouponList();
        if (usableCoupons == null || usableCoupons.size() == 0) {
            return null;
        }
        return usableCoupons.get(0);
    }

    public Long getCancelledAt() {
        return cancelledAt;
    }

    public void setCancelledAt(Long cancelledAt) {
        this.cancelledAt = cancelledAt;
    }

    public void setCancelledByBuyer(boolean cancelledByBuyer) {
        this.cancelledByBuyer = cancelledByBuyer;
    }

    public boolean isCancelledByBuyer() {
        return cancelledByBuyer;
    }

    public String getStateDescription() {
        return stateDescription;
    }

    public void setStateDescription(String stateDescription) {
        this.stateDescription = stateDescription;
    }

    public ArrayList<BaseProduct> getBargainProducts() {
        return bargainProducts;
    }

    public void setBargainProducts(ArrayList<BaseProduct> bargainProducts) {
        this.bargainProducts = bargainProducts;
    }

    public void setSeller(BaseUser seller) {
        this.seller = seller;
    }

    public void setState(OrderState orderState) {
        state = orderState;
    }

    public Long getTimeLeftToPay() {
        return timeLeftToPay;
    }

    public void setTimeLeftToPay(Long timeLeftToPay) {
        this.timeLeftToPay = timeLeftToPay;
    }

    public double getProductSum() {
        return productSum;
    }

    public void setProductSum(double productSum) {
        this.productSum = productSum;
    }

    public double getOrderSumOri() {
        return orderSumOri;
    }

    public void setOrderSumOri(double orderSumOri) {
        this.orderSumOri = orderSumOri;
    }

    public double getFreight() {
        return freight;
    }

    public void setFreight(double freight) {
        this.freight = freight;
    }

    public String getFreightMsg() {
        return freightMsg;
    }

    public void setFreightMsg(String freightMsg) {
        this.freightMsg = freightMsg;
    }

    public Long getPaidAt() {
        return paidAt;
    }

    public void setPaidAt(Long paidAt) {
        this.paidAt = paidAt;
    }

    public Long getSentAt() {
        return sentAt;
    }

    public void setSentAt(Long sentAt) {
        this.sentAt = sentAt;
    }

    public Long getReceivedAt() {
        return receivedAt;
    }

    public void setReceivedAt(Long receivedAt) {
        this.receivedAt = receivedAt;
    }

    public Double getSum() {
        return sum;
    }

    public void setSum(Double sum) {
        this.sum = sum;
    }

    public Double getPaySum() {
        return paySum;
    }

    public void setPaySum(Double paySum) {
        this.paySum = paySum;
    }

    public BaseUser getSeller() {
        return seller;
    }

    public OrderState getState() {
        return state;
    }

    public String getStateDescriptionExtras() {
        return stateDescriptionExtras;
    }

    public void setStateDescriptionExtras(String stateDescriptionExtras) {
        this.stateDescriptionExtras = stateDescriptionExtras;
    }

    public boolean isProlongReceive() {
        return prolongReceive;
    }

    public void setProlongReceive(boolean prolongReceive) {
        this.prolongReceive = prolongReceive;
    }

    public int getProlongReceiveGoods() {
        return prolongReceiveGoods;
    }

    public void setProlongReceiveGoods(int prolongReceiveGoods) {
        this.prolongReceiveGoods = prolongReceiveGoods;
    }

    public String getProlongReceiveContent() {
        return prolongReceiveContent;
    }

    public void setProlongReceiveContent(String prolongReceiveContent) {
        this.prolongReceiveContent = prolongReceiveContent;
    }

    public CheckService getCheckService() {
        return checkService;
    }

    public void setCheckService(CheckService checkService) {
        this.checkService = checkService;
    }

    public boolean isSupportCheckService() {
        return supportCheckService;
    }

    public void setSupportCheckService(boolean supportCheckService) {
        this.supportCheckService = supportCheckService;
    }

    public RemindDeliveryState getRemindDeliveryState() {
        return remindDeliveryState;
    }

    public void setRemindDeliveryState(RemindDeliveryState remindDeliveryState) {
        this.remindDeliveryState = remindDeliveryState;
    }

    public OrderDirectType getDirectType() {
        return directType;
    }

    public void setDirectType(OrderDirectType directType) {
        this.directType = directType;
    }

    public LogisticInformation getLogistic() {
        return logistic;
    }

    public void setLogistic(LogisticInformation logistic) {
        this.logistic = logistic;
    }

    public boolean isOrderListNeedShowMore() {
        return orderListNeedShowMore;
    }

    public void setOrderListNeedShowMore(boolean orderListNeedShowMore) {
        this.orderListNeedShowMore = orderListNeedShowMore;
    }

    public String getOrderNotice() {
        return orderNotice;
    }

    public void setOrderNotice(String orderNotice) {
        this.orderNotice = orderNotice;
    }

    public String getOrderRedNotice() {
        return orderRedNotice;
    }

    public void setOrderRedNotice(String orderRedNotice) {
        this.orderRedNotice = orderRedNotice;
    }

    public boolean isCanModifyCourier() {
        return canModifyCourier;
    }

    public void setCanModifyCourier(boolean canModifyCourier) {
        this.canModifyCourier = canModifyCourier;
    }

    public boolean isCanConfirmReceiveGoods() {
        return canConfirmReceiveGoods;
    }

    public void setCanConfirmReceiveGoods(boolean canConfirmReceiveGoods) {
        this.canConfirmReceiveGoods = canConfirmReceiveGoods;
    }

    /**
     * Returns false as soon as any item's refundState is WAIT_SELLER_TAKE. A null or empty item
     * list, and items with a null or other refund state, give true.
     */
    public boolean getConfirmReceiveGoodsFlag() {
        if (shoppingCartItems != null && shoppingCartItems.size() > 0) {
            for (int i = 0; i < shoppingCartItems.size(); i++) {
                ShoppingCartItem shoppingCartItem = shoppingCartItems.get(i);
                BaseRefund.RefundState refundState = shoppingCartItem.refundState;
                if (refundState != null && refundState == BaseRefund.RefundState.WAIT_SELLER_TAKE) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * A null state gives an empty string, but SCENE_TRADE_CONFIRMING, ORDER_CANCELEDING,
     * WAITING_TO_REVIEW_GOODS and ORDER_DELETED fall to default and give null, so callers must
     * handle both.
     */
    public String getOrderStateTitle() {
        String orderSate = null;
        if (state == null) {
            return "";
        }
        switch (state) {
            case READY_TO_PAY:
                orderSate = "待支付";
                break;
            case READY_TO_SEND_GOODS:
                orderSate = "待发货";
                // Only the awaiting-shipment title gets the cancelling suffix when
                // cancelledByBuyer is set; the other titles ignore that flag.
                if (cancelledByBuyer) {
                    orderSate += "(订单取消中)";
                }
                break;
            case WAITING_TO_RECEIVE_GOODS:
                orderSate = "待收货";
                break;
            case ORDER_CANCELED:
                orderSate = "已取消";
                break;
            case ORDER_COMPLETE:
                orderSate = "已完成";
                break;
            default:
                break;
        }
        return orderSate;
    }

    /**
     * 返回是否是有退货退款的订单 判断的条件是订单的售后状态是：待处理，卖家拒绝，卖家改小二处理，等待买家退货，等待卖家确认收货中的某种一类时，就判定是有退货退款的订单
     */
    public boolean isHaveRefund() {
        // A null or empty item list counts as no refund.
        if (shoppingCartItems == null || shoppingCartItems.isEmpty()) {
            return false;
        }
        for (int i = 0; i < shoppingCartItems.size(); i++) {
            ShoppingCartItem shoppingCartItem = shoppingCartItems.get(i);
            // Returns on the first item whose refundState is one of these five; a null refundState
            // never matches.
            if (shoppingCartItem.refundState == BaseRefund.RefundState.WAIT_SELLER_DEAL
                    || shoppingCartItem.refundState == BaseRefund.RefundState.REJECT
                    || shoppingCartItem.refundState == BaseRefund.RefundState.CUSTOMER_SERVICE
                    || shoppingCartItem.refundState == BaseRefund.RefundState.WAIT_BUYER_RETRUN
                    || shoppingCartItem.refundState == BaseRefund.RefundState.WAIT_SELLER_TAKE) {
                return true;
            }

        }
        return false;
    }

    public SellerMessage getMessage() {
        return message;
    }

    public void setMessage(SellerMessage message) {
        this.message = message;
    }

	/**
	 * The lowercase x keeps the bean property name xPiecesDiscountSum under standard bean naming.
	 * Renaming this to getXPiecesDiscountSum would make the derived property XPiecesDiscountSum.
	 */
	public double getxPiecesDiscountSum() {
		return xPiecesDiscountSum;
	}

	public void setxPiecesDiscountSum(double xPiecesDiscountSum) {
		this.xPiecesDiscountSum = xPiecesDiscountSum;
	}

}
