/*
 * Holds one member's figures: account, pending settlement, and the day, yesterday and month
 * estimates as doubles, sale and product counts as ints, plus a level name, serial number, invite
 * code and a ShareInfo. All fields are private and pass through plain getters and setters with no
 * checks or derivation.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

/**
 * 会员信息
 */
public class DistributionVIPInfo extends BaseObject {

    private static final long serialVersionUID = -3771223090586580262L;

    private double account;

    /**
     * Held by reference, so changes to the ShareInfo returned by the getter are seen through this
     * object.
     */
    private ShareInfo inviteVIPShareInfo;

    /**
     * The three estimates are stored separately; this class does not sum monthEstimate from
     * dayEstimate values.
     */
    private double dayEstimate;

    private String levelName;

    private double monthEstimate;

    /**
     * Stored as a String, so leading zeros or letters are kept exactly as received.
     */
    private String vipSerialNumber;

    private double waitSettle;

    private double yesterdayEstimate;

    /**
     * The counts are ints that default to 0, while the amounts above are doubles.
     */
    private int daySellCount;

    private int productCount;

    /**
     * Kept separately from inviteVIPShareInfo; nothing here copies one into the other.
     */
    private String inviteCode;

    public double getAccount() {
        return account;
    }

    public double getDayEstimate() {
        return dayEstimate;
    }

    public int getDaySellCount() {
        return daySellCount;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public ShareInfo getInviteVIPShareInfo() {
        return inviteVIPShareInfo;
    }

    public String getLevelName() {
        return levelName;
    }

    public double getMonthEstimate() {
        return monthEstimate;
    }

    public int getProductCount() {
        return productCount;
    }

    public String getVipSerialNumber() {
        return vipSerialNumber;
    }

    public double getWaitSettle() {
        return waitSettle;
    }

    public double getYesterdayEstimate() {
        return yesterdayEstimate;
    }

    public void setAccount(double account) {
        this.account = account;
    }

    public void setDayEstimate(double dayEstimate) {
        this.dayEstimate = dayEstimate;
    }

    public void setDaySellCount(int daySellCount) {
        this.daySellCount = daySellCount;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public void setInviteVIPShareInfo(ShareInfo inviteVIPShareInfo) {
        this.inviteVIPShareInfo = inviteVIPShareInfo;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public void setMonthEstimate(double monthEstimate) {
        this.monthEstimate = monthEstimate;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }

    public void setVipSerialNumber(String vipSerialNumber) {
        this.vipSerialNumber = vipSerialNumber;
    }

    public void setWaitSettle(double waitSettle) {
        this.waitSettle = waitSettle;
    }

    public void setYesterdayEstimate(double yesterdayEstimate) {
        this.yesterdayEstimate = yesterdayEstimate;
    }

}
