package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.Banner;

/**
 * One banner looked up by id, or the share info of an activity; null when the server has none.
 */
public class BannerDetailResult extends BaseResponse {
    private static final long serialVersionUID = 3695465089593660277L;

    public Banner banner;

    public Banner getBanner() {
        return banner;
    }
}
