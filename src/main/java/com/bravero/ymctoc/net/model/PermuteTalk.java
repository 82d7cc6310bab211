/*
 * Describes one entry in a permute exchange between a buyer and a seller: the users taking part,
 * the linked order, the entry's text and time, a PermuteState and an attached CTOCMessage. The
 * class holds data only, and no method reads one field to compute another. Keeping permuteState,
 * content and the user fields consistent is therefore up to whoever fills them.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

public class PermuteTalk extends BaseObject {
    private static final long serialVersionUID = -8179212152090438844L;
    /**
     * One enum covers both negotiation steps (offers, accept, reject, invalid, system info) and
     * the kind of talk content (PERMUTE_TALK_AUDIO, PERMUTE_TALK_PIC, PERMUTE_TALK_TXT), and a
     * single permuteState value holds one of them per entry.
     */
    public enum PermuteState {
        BUYER_OFFER_PERMUTE, BUYER_OFFER_ORDERED, SELLER_OFFER_ORDERED, SELLER_ACCEPT, SELLER_REJECT, PERMUTE_INVALID, PERMUTE_SYSTEM_INFO,
        PERMUTE_TALK_AUDIO, PERMUTE_TALK_PIC, PERMUTE_TALK_TXT, PERMUTE_FUTURE_TYPE
    }



    /**
     * The only protected field: subclasses and classes in this package can use it directly, and
     * others go through getPermuteUrl and setPermuteUrl.
     */
    protected String permuteUrl;
    public Order order;
    public BaseUser buyUser;
    public BaseUser sellerUser;
    public int permuteTalkId;
    public String content;
    public long permuteTime;
    public PermuteState permuteState;
    /**
     * Kept separately from buyUser and sellerUser, and nothing here ties it to either of them.
     */
    public BaseUser permuteUser;
    public CTOCMessage ctocMessage;
    public int userType;

    public BaseUser getBuyUser() {
		return buyUser;
	}

	public String getContent() {
        return content;
    }

    public CTOCMessage getCtocMessage() {
        return ctocMessage;
    }

    public Order getOrder() {
        return order;
    }

    public PermuteState getPermuteState() {
        return permuteState;
    }

    public int getPermuteTalkId() {
        return permuteTalkId;
    }

    public long getPermuteTime() {
        return permuteTime;
    }

    public String getPermuteUrl() {
        return permuteUrl;
    }

    public BaseUser getPermuteUser() {
        return permuteUser;
    }

    public BaseUser getSellerUser() {
		return sellerUser;
	}

    public int getUserType() {
		return userType;
	}

	public void setBuyUser(BaseUser buyUser) {
		this.buyUser = buyUser;
	}

	public void setContent(String content) {
        this.content = content;
    }

    public void setCtocMessage(CTOCMessage ctocMessage) {
        this.ctocMessage = ctocMessage;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public void setPermuteState(PermuteState permuteState) {
        this.permuteState = permuteState;
    }

    public void setPermuteTalkId(int permuteTalkId) {
        this.permuteTalkId = permuteTalkId;
    }

    public void setPermuteTime(long permuteTime) {
        this.permuteTime = permuteTime;
    }

    public void setPermuteUrl(String permuteUrl) {
        this.permuteUrl = permuteUrl;
    }

    public void setPermuteUser(BaseUser permuteUser) {
        this.permuteUser = permuteUser;
    }

	public void setSellerUser(BaseUser sellerUser) {
		this.sellerUser = sellerUser;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}
    
    
    
}
