package com.bravero.ymctoc.net.http.response;

/**
 * 我收藏的话题列表, paged by last_id and count.
 */
public class MyFavoriteTopicResult extends ListResponse {
    private static final long serialVersionUID = 8130402710066015081L;
}
