/*
 * Describes one licence shown for a shop: its kind from LicenseType, a description, an icon and a
 * url. All fields are private and reached through plain accessors.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

public class License extends BaseObject {

    public static enum LicenseType {
        /**
         * 营业执照
         */
        BUSINESS,
        /**
         * 食品卫生执照
         */
        FOOD
    }

    /**
     * Null until setType runs, so a switch on getType throws NullPointerException unless the
     * caller checks for null first.
     */
    private LicenseType type;

    private String desc;

    private BaseImage icon;

    private String url;

    public String getDesc() {
        return desc;
    }

    public BaseImage getIcon() {
        return icon;
    }

    public LicenseType getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setIcon(BaseImage icon) {
        this.icon = icon;
    }

    public void setType(LicenseType type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
