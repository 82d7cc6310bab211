/*
 * Response carrying a Qiniu token with its domain and expireTime. All three fields are private and
 * can be reached only through their accessors.
 */
package com.bravero.ymctoc.net.http.response;

public class QiniuTokenResult extends BaseResponse {
    private static final long serialVersionUID = 7262246515884192298L;
    private String domain;
    /**
     * As an int, this defaults to 0 when never set, and nothing here attaches a unit to it.
     */
    private int expireTime;
    private String token;

    public String getDomain() {
        return domain;
    }

    public int getExpireTime() {
        return expireTime;
    }

    public String getToken() {
        return token;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setExpireTime(int expireTime) {
        this.expireTime = expireTime;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
