/*
 * Holds a signed-in user's account profile on top of the fields inherited from BaseUser:
 * withdrawal accounts, balances, order counters per stage, third-party binding flags, coupon and
 * favourite counts and distribution VIP data. Almost every member is a plain getter or setter over
 * one field, and many fields are also public, so code may read and write either way with no call
 * order needed. The derived values are computed on each read: the pending order total sums four
 * counters, and the Alipay and bank binding checks test whether those account fields are present.
 */
package com.bravero.ymctoc.net.model;

import java.util.ArrayList;

public class User extends BaseUser {
    private static final long serialVersionUID = 1L;

    /**
     * Sign-in source stored in loginPlatform; that field starts null, so a user whose platform was
     * never set reads as null rather than NONE.
     */
    public enum LoginPlatform {
        NONE, SINA, QQ, WEIXIN
    }

    /**
     * Public list of bank withdrawal accounts; null and an empty list both read as unbound in
     * isBindBankAccount.
     */
    public ArrayList<WithdrawAccount> bankAccount;
    public WithdrawAccount alipayAccount;
    /**
     * Money amounts are held as double, so arithmetic on them can carry binary rounding, for
     * example 0.1 + 0.2 gives 0.30000000000000004.
     */
    public double account;
	public double waitSettle;
    public int buyCount;
    public int refundCount;
    public int willPayOrderCount;
    public int willSendGoodsOrderCount;
    public int willReceiveGoodsOrderCount;
    public int willEvaluateGoodsOrderCount;
    /**
     * Adds the four stage counters for paying, sending, receiving and evaluating; buyCount and
     * refundCount are not included. With 2, 1, 0 and 3 it returns 6, and because the counters are
     * public ints, a write through a field or a setter shows on the next call.
     */
    public int getAllOrderCount()
    {
        return willPayOrderCount + willSendGoodsOrderCount + willReceiveGoodsOrderCount + willEvaluateGoodsOrderCount;
    }
    public boolean isBindSina;
    public boolean isBindQq;
    public boolean isBindWeixin;
    public boolean isSyncContacts;
    public boolean setPassword;
    private int memberShipScore;
    public String tag;
    public LoginPlatform loginPlatform;

    /**
     * 名字是否第一次修改，true允许后台自己的banner，false允许用户修改当地特色行业banner
     */
    private boolean nickNameModifyFlag;

    /**
     * 品牌会banner
     */
    private BaseImage brandBanner;

    /**
     * 优惠券个数
     */
    private int couponNum;

    /**
     * 用户喜欢的商品个数
     */
    private int favCount;

    /**
     * 用户喜欢的话题个数
     */
    private int favTopicCount;

    /**
     * 用户是否是 分销大赛vip用户
     */
    private boolean displayDistributionVIP;

    /**
     * 用户是否是 分销大赛vip用户 的信息
     */
    private DistributionVIPInfo distributionVIPInfo;
    
    public double getAccount() {
        return account;
    }

    public WithdrawAccount getAlipayAccount() {
        return alipayAccount;
    }

    public ArrayList<WithdrawAccount> getBankAccount() {
        return bankAccount;
    }

    public int getBuyCount() {
        return buyCount;
    }

    public int getWillPayOrderCount() {
        return willPayOrderCount;
    }

    public int getWillSendGoodsOrderCount() {
        return willSendGoodsOrderCount;
    }

    public int getWillReceiveGoodsOrderCount() {
        return willReceiveGoodsOrderCount;
    }

    public int getWillEvaluateGoodsOrderCount() {
        return willEvaluateGoodsOrderCount;
    }
    
    public int getRefundCount() {
        return refundCount;
    }

    /**
     * district is not declared in this class, so this reads the inherited field; setDistrict
     * writes the same one.
     */
    public YMCtoCArea getDistrict() {
    	return district;
    }

    /**
     * Bound means only that alipayAccount is non-null; the account's own fields are not checked.
     */
    public boolean isBindAlipayAccount() {
        return alipayAccount != null;
    }

    /**
     * Both null and an empty list count as unbound, so a single entry is enough to return true.
     */
    public boolean isBindBankAccount() {
        return bankAccount != null && bankAccount.size() > 0;
    }

    public boolean isBindQq() {
        return isBindQq;
    }

    public boolean isBindSina() {
        return isBindSina;
    }

    public boolean isBindWeixin() {
        return isBindWeixin;
    }
    
    public boolean isSyncContacts() {
    	return isSyncContacts;
    }

    public boolean isSetPassword() {
        return setPassword;
    }

    public void setAccount(double account) {
        this.account = account;
    }

    public void setAlipayAccount(WithdrawAccount alipayAccount) {
        this.alipayAccount = alipayAccount;
    }

    public void setBankAccount(ArrayList<WithdrawAccount> bankAccount) {
        this.bankAccount = bankAccount;
    }

    public void setBindQq(boolean isBindQq) {
        this.isBindQq = isBindQq;
    }

    public void setBindSina(boolean isBindSina) {
        this.isBindSina = isBindSina;
    }

    public void setBindWeixin(boolean isBindWeixin) {
        this.isBindWeixin = isBindWeixin;
    }

    public void setBuyCount(int buyCount) {
        this.buyCount = buyCount;
    }

    public void setWillPayOrderCount(int willPayOrderCount) {
        this.willPayOrderCount = willPayOrderCount;
    }

    public void setWillSendGoodsOrderCount(int willSendGoodsOrderCount) {
        this.willSendGoodsOrderCount = willSendGoodsOrderCount;
    }

    public void setWillReceiveGoodsOrderCount(int willReceiveGoodsOrderCount) {
        this.willReceiveGoodsOrderCount = willReceiveGoodsOrderCount;
    }

    public void setWillEvaluateGoodsOrderCount(int willEvaluateGoodsOrderCount) {
        this.willEvaluateGoodsOrderCount = willEvaluateGoodsOrderCount;
    }
    
    public void setRefundCount(int refundCount) {
        this.refundCount = refundCount;
    }

    public void setDistrict(YMCtoCArea district) {
    	this.district = district;
    }
    
    public void setSyncContacts(boolean isSyncContacts) {
    	this.isSyncContacts = isSyncContacts;
    }

    public void setSetPassword(boolean setPassword) {
        this.setPassword = setPassword;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public LoginPlatform getLoginPlatform() {
        return this.loginPlatform;
    }
    public void setLoginPlatform(LoginPlatform loginPlatform) {
        this.loginPlatform = loginPlatform;
    }
	
	public double getWaitSettle() {
		return waitSettle;
	}
	
	public void setWaitSettle(double waitSettle) {
		this.waitSettle = waitSettle;
	}
    
    public void setMemberShipScore(int score) {
		this.memberShipScore = score;
	}
    
    public int getMemberShipScore() {
		return memberShipScore;
	}
    
    /**
     * getCoupons and setCoupons use the same couponNum field as getCouponNum and setCouponNum, so
     * both pairs see each other's writes.
     */
    public int getCoupons() {
        return couponNum;
    }

    public void setCoupons(int couponNum) {
        this.couponNum = couponNum;
    }

    /**
     * Overrides only to return the inherited spelling array itself; callers get the same array
     * reference, so changing its elements changes this user's data.
     */
    @Override
    public String[] getSpelling() {
        return spelling;
    }

    @Override
    public void setSpelling(String[] spelling) {
        this.spelling = spelling;
    }

    public boolean isNickNameModifyFlag() {
        return nickNameModifyFlag;
    }

    public void setNickNameModifyFlag(boolean isModify) {
        nickNameModifyFlag = isModify;
    }

    public BaseImage getBrandBanner() {
        return this.brandBanner;
    }
    public void setBrandBanner(BaseImage banner) {
        this.brandBanner = banner;
    }

    public int getCouponNum() {
        return couponNum;
    }

    public void setCouponNum(int couponNum) {
        this.couponNum = couponNum;
    }

    public int getFavCount() {
        return favCount;
    }

    public void setFavCount(int favCount) {
        this.favCount = favCount;
    }

    public int getFavTopicCount() {
        return favTopicCount;
    }

    public void setFavTopicCount(int favTopicCount) {
        this.favTopicCount = favTopicCount;
    }

    public boolean isDisplayDistributionVIP() {
        return displayDistributionVIP;
    }

    public void setDisplayDistributionVIP(boolean displayDistributionVIP) {
        this.displayDistributionVIP = displayDistributionVIP;
    }

    public DistributionVIPInfo getDistributionVIPInfo() {
        return distributionVIPInfo;
    }

    public void setDistributionVIPInfo(DistributionVIPInfo distributionVIPInfo) {
        this.distributionVIPInfo = distributionVIPInfo;
    }

}
