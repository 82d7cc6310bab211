/*
 * Holds a DistributionVIPInfo and the withdraw accounts on file: one WithdrawAccount in
 * alipayAccount and a list of them in bankAccount. All three are private and pass through plain
 * getters and setters.
 */
package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.DistributionVIPInfo;
import com.bravero.ymctoc.net.model.WithdrawAccount;

import java.util.ArrayList;

public class DistributionShopInfoResult extends BaseResponse {
    /**
     * Java serialization checks this value against serialized data; changing it makes earlier
     * serialized instances unreadable.
     */
    private static final long serialVersionUID = 3772086104449444431L;

    private DistributionVIPInfo distributionVIPInfo;

    /**
     * A single WithdrawAccount, while bankAccount is a list, so this holds at most one account of
     * this kind and bankAccount holds any number.
     */
    private WithdrawAccount alipayAccount;

    private ArrayList<WithdrawAccount> bankAccount;

    public WithdrawAccount getAlipayAccount() {
        return alipayAccount;
    }

    /**
     * Returns the held list itself, or null when none was set; callers should check for null
     * before iterating.
     */
    public ArrayList<WithdrawAccount> getBankAccount() {
        return bankAccount;
    }

    public DistributionVIPInfo getDistributionVIPInfo() {
        return distributionVIPInfo;
    }

    public void setAlipayAccount(WithdrawAccount alipayAccount) {
        this.alipayAccount = alipayAccount;
    }

    public void setBankAccount(ArrayList<WithdrawAccount> bankAccount) {
        this.bankAccount = bankAccount;
    }

    public void setDistributionVIPInfo(DistributionVIPInfo distributionVIPInfo) {
        this.distributionVIPInfo = distributionVIPInfo;
    }

}
