package com.bravero.ymctoc.net.http.response;

/**
 * Answer to get_share_info for one product.
 */
public class ShareInfoResult extends BaseResponse {
    private static final long serialVersionUID = 6882556981351359864L;
}
