/*
 * Result returned after a fav toggle; the two private fields are reachable only through their
 * accessors, and they read as false and 0 when never set.
 */
package com.bravero.ymctoc.net.http.response;

/**
 * 关心或取消关心某商品后返回的结果
 */
public class ManagerFavResult extends BaseResponse {
    private static final long serialVersionUID = -6607297127917554144L;
    /**
     * 是否关心商品
     */
    private boolean fav;

    /**
     * 该商品总共有多少个关心客客户
     */
    private int favNum;

    public int getFavNum() {
        return favNum;
    }

    public boolean isFav() {
        return fav;
    }

    public void setFav(boolean fav) {
        this.fav = fav;
    }

    public void setFavNum(int favNum) {
        this.favNum = favNum;
    }

}
