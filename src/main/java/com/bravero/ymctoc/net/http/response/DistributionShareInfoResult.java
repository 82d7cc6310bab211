/*
 * Wraps one public ShareInfo field with a getter and setter; the field can also be set directly.
 */
package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.ShareInfo;

public class DistributionShareInfoResult extends BaseResponse {

    public ShareInfo shareInfo;

    public ShareInfo getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

}
