/*
 * Response carrying the single myGoodPrivacy flag. The flag defaults to false if never set and is
 * read through getMyGoodPrivacy rather than an is-prefixed getter.
 */
package com.bravero.ymctoc.net.http.response;

public class PrivacySettingResult extends BaseResponse {
    private static final long serialVersionUID = 7246457821205527712L;
    private boolean myGoodPrivacy;

    public boolean getMyGoodPrivacy() {
        return myGoodPrivacy;
    }

    public void setMyGoodPrivacy(boolean myGoodPrivacy) {
        this.myGoodPrivacy = myGoodPrivacy;
    }
}
