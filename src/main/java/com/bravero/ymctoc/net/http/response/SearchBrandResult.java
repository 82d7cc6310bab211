package com.bravero.ymctoc.net.http.response;

/**
 * 品牌搜索结果, paged by last_id and count.
 */
public class SearchBrandResult extends ListResponse {
    private static final long serialVersionUID = -3600627846756138147L;
}
