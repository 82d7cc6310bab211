package com.bravero.ymctoc.net.http.response;

/**
 * Common base of the paged list results. Callers page by the offset they send (last_id and
 * count) and by the size of the list that comes back, so nothing beyond BaseResponse is read
 * here.
 */
public class ListResponse extends BaseResponse {
    private static final long serialVersionUID = -5954933931734756931L;
}
