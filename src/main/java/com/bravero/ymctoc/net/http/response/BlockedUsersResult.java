package com.bravero.ymctoc.net.http.response;

/**
 * 屏蔽用户列表, paged by last_id and count.
 */
public class BlockedUsersResult extends ListResponse {
    private static final long serialVersionUID = -5788065454678677037L;
}
