/*
 * Models a product tag, such as a brand or super VIP label, with a name, a link url, a type code,
 * an icon and a distributionVIP flag. It is filled either by the no-argument constructor plus the
 * setters or by the five-argument constructor.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

/**
 * 标签模型
 * <p/>
 * 品牌和超级VIP标签
 */
public class Label extends BaseObject {

    private static final long serialVersionUID = -4171679670050677375L;

    public static final String TYPE_BRAND = "2";

    /**
     * Holds the same text that isVipLabel checks for, but isVipLabel uses its own literal and
     * tests labelName, not type.
     */
    public static final String TYPE_VIP = "超级VIP";

    private String type;

    private boolean distributionVIP;

    private BaseImage icon;

    public String labelName;

    public String url;

    public Label() {
    }

    /**
     * Fills every field except icon, which stays null; id goes into the inherited field.
     */
    public Label(String id, String labelName, String url, String type,
                 boolean distributionVIP) {
        super();
        this.id = id;
        this.labelName = labelName;
        this.url = url;
        this.type = type;
        this.distributionVIP = distributionVIP;
    }

    public BaseImage getIcon() {
        return icon;
    }

    public String getLabelName() {
        return labelName;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public boolean isDistributionVIP() {
        return distributionVIP;
    }

    /**
     * 判断是否为超级VIP标签
     */
    public boolean isVipLabel() {
        // Tests labelName only, with the literal first so a null labelName gives false instead of
        // throwing. For example, labelName 超级VIP gives true whatever type holds.
        return "超级VIP".equals(labelName);
    }

    public void setDistributionVIP(boolean distributionVIP) {
        this.distributionVIP = distributionVIP;
    }

    public void setIcon(BaseImage icon) {
        this.icon = icon;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
