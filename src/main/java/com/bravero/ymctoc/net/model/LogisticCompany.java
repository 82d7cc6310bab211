/*
 * Describes a delivery company as shown to users: its name, phone number, a phone icon, a company
 * icon and a selected flag. The fields are public, and the accessors only read and write them.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

/**
 * 物流公司显示信息
 */
public class LogisticCompany extends BaseObject {

    private static final long serialVersionUID = -1990030700200760271L;

    /**
     * 物流名称
     */
    public String companyName;
    /**
     * 联系电话
     */
    public String companyTel;
    /**
     * 还要用的字段 用来提交订单和确认物流时是否选中
     */
    public boolean companyNameSelected;

    // 点击拨打电话图标
    public BaseImage telphoneIcon;
    // 物流公司图标
    public BaseImage companyIcon;

    public BaseImage getCompanyIcon() {
        return companyIcon;
    }

    public String getCompanyName() {
        return companyName;
    }

    /**
     * Returns the number as stored text; this class does not format or check it.
     */
    public String getCompanyTel() {
        return companyTel;
    }

    public BaseImage getTelphoneIcon() {
        return telphoneIcon;
    }

    /**
     * Defaults to false. This is plain state on one object, and nothing here clears other
     * companies' flags, so any rule that only one company may be selected lives with the caller.
     */
    public boolean isCompanyNameSelected() {
        return companyNameSelected;
    }

    public void setCompanyIcon(BaseImage companyIcon) {
        this.companyIcon = companyIcon;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    /**
     * Changes only this object's flag and looks at no other company.
     */
    public void setCompanyNameSelected(boolean companyNameSelected) {
        this.companyNameSelected = companyNameSelected;
    }

    public void setCompanyTel(String companyTel) {
        this.companyTel = companyTel;
    }

    public void setTelphoneIcon(BaseImage telphoneIcon) {
        this.telphoneIcon = telphoneIcon;
    }

}
