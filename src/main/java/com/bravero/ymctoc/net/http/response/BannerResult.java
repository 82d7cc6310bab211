package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.Banner;

import java.util.ArrayList;

/**
 * Banner list; stays null when the server sends none.
 */
public class BannerResult extends BaseResponse {
    private static final long serialVersionUID = 7652048159135694326L;

    public ArrayList<Banner> bannerList;
}
