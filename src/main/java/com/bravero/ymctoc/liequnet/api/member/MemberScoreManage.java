/*
 * Process-wide holder for the membership share score unit. It starts as an empty string until the
 * config fetch in MemberScoreApis sets it.
 */
package com.bravero.ymctoc.liequnet.api.member;

public class MemberScoreManage {

    private static final MemberScoreManage instance = new MemberScoreManage();

    public static MemberScoreManage getInstance() {
        return instance;
    }

    private String shareProductUnit = "";

    private MemberScoreManage() {

    }

    public String getShareProductUnit() {
        return shareProductUnit;
    }

    public void setShareProductUnit(String shareProductUnit) {
        this.shareProductUnit = shareProductUnit;
    }

}
