/*
 * Holds a list of members, a separate member count and one AdPosition. The count is not derived
 * from the list, and all three values pass through plain getters and setters with no checks.
 */
package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.AdPosition;
import com.bravero.ymctoc.net.model.DistributionMemberInfo;

import java.util.ArrayList;

public class DistributionMembersResult extends BaseResponse {
    /**
     * Java serialization checks this value against serialized data; changing it makes earlier
     * serialized instances unreadable.
     */
    private static final long serialVersionUID = 780928300735167465L;

    /**
     * 成员列表
     */
    private ArrayList<DistributionMemberInfo> memberList;

    /**
     * 成员数量
     */
    private int memberCount;

    /**
     * 广告信息
     */
    private AdPosition adPosition;

    public AdPosition getAdPosition() {
        return adPosition;
    }

    /**
     * Returns the stored count, not memberList.size(), so it is 0 until set and need not match the
     * list's length.
     */
    public int getMemberCount() {
        return memberCount;
    }

    /**
     * Returns the list reference itself, so a caller that changes it changes the list held here.
     */
    public ArrayList<DistributionMemberInfo> getMemberList() {
        return memberList;
    }

    public void setAdPosition(AdPosition adPosition) {
        this.adPosition = adPosition;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public void setMemberList(ArrayList<DistributionMemberInfo> memberList) {
        this.memberList = memberList;
    }

}
