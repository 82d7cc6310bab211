/*
 * Describes an update check: a title, a url and an updateType meant to match one of the three
 * constants.
 */
package com.bravero.ymctoc.net.http.response;

public class VersionResult extends BaseResponse {

    private static final long serialVersionUID = 6205637857877932409L;

    /**
     * These values are what updateType is compared against. A fresh instance has updateType 0,
     * which equals DONT_UPDATE, and setUpdateType accepts any int, so a value such as 3 matches
     * none of them.
     */
    public static final int DONT_UPDATE = 0;
    public static final int NEED_UPDATE = 1;
    public static final int FORCE_UPDATE = 2;

    public String title;
    public int updateType;
    public String url;

    public String getTitle() {
        return title;
    }

    public int getUpdateType() {
        return updateType;
    }

    public String getUrl() {
        return url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
