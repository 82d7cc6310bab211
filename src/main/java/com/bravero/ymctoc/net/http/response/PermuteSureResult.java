/*
 * Response carrying one permuteId string as a public field with plain accessors; it is null until
 * assigned.
 */
package com.bravero.ymctoc.net.http.response;

/**
 * 确认置换返回的数据
 */
public class PermuteSureResult extends BaseResponse {
    private static final long serialVersionUID = 5775081063419031722L;

    public String permuteId;

    public String getPermuteId() {
        return permuteId;
    }

    public void setPermuteId(String permuteId) {
        this.permuteId = permuteId;
    }

}
