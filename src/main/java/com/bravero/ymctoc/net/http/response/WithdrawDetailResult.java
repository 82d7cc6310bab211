/*
 * Gathers the details of one withdrawal: an info text, an amount, a creation date kept as a
 * String, a single WithdrawState, a WithdrawAccount and a list of WithdrawState entries. All
 * fields are public, and each accessor reads or writes its field directly with no copying, parsing
 * or checks.
 */
package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.WithdrawAccount;
import com.bravero.ymctoc.net.model.WithdrawState;

import java.util.List;

public class WithdrawDetailResult extends BaseResponse {

    private static final long serialVersionUID = -3382232054080504405L;

    public String withdrawInfo;
    /**
     * Defaults to 0.0 when unset, so here an unassigned amount cannot be told apart from a real
     * zero.
     */
    public double withdrawPrice;
    public String createDate;
    public WithdrawState withdrawState;
    public WithdrawAccount withdrawAccount;
    /**
     * Typed as List rather than ArrayList, so the setter takes any List implementation; the class
     * does not tie withdrawState to any element of this list.
     */
    public List<WithdrawState> stateList;

    public String getCreateDate() {
        return createDate;
    }

    public List<WithdrawState> getStateList() {
        return stateList;
    }

    public WithdrawAccount getWithdrawAccount() {
        return withdrawAccount;
    }

    public String getWithdrawInfo() {
        return withdrawInfo;
    }

    public double getWithdrawPrice() {
        return withdrawPrice;
    }

    public WithdrawState getWithdrawState() {
        return withdrawState;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setStateList(List<WithdrawState> stateList) {
        this.stateList = stateList;
    }

    public void setWithdrawAccount(WithdrawAccount withdrawAccount) {
        this.withdrawAccount = withdrawAccount;
    }

    public void setWithdrawInfo(String withdrawInfo) {
        this.withdrawInfo = withdrawInfo;
    }

    public void setWithdrawPrice(double withdrawPrice) {
        this.withdrawPrice = withdrawPrice;
    }

    public void setWithdrawState(WithdrawState withdrawState) {
        this.withdrawState = withdrawState;
    }

}
