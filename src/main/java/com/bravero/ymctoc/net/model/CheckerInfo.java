/*
 * Holds one checker's display data in five private fields, each read and written only through its
 * own getter and setter with no checks, so any field may be null until it is set. Unlike most
 * models here, it does not extend BaseObject.
 */
package com.bravero.ymctoc.net.model;

/**
 * @Package com.bravero.ymctoc.net.model
 * @Description: 验货员信息
 */
public class CheckerInfo {

    private String checkerName;

    private String checkerDesc;

    private BaseImage checkerAvatar;

    /**
     * This is a text description, while its companion descDetail is an image; the two are set
     * separately and neither is derived from the other.
     */
    private String desc;

    private BaseImage descDetail;

    public BaseImage getCheckerAvatar() {
        return checkerAvatar;
    }

    public String getCheckerDesc() {
        return checkerDesc;
    }

    public String getCheckerName() {
        return checkerName;
    }

    public String getDesc() {
        return desc;
    }

    public BaseImage getDescDetail() {
        return descDetail;
    }

    public void setCheckerAvatar(BaseImage checkerAvatar) {
        this.checkerAvatar = checkerAvatar;
    }

    public void setCheckerDesc(String checkerDesc) {
        this.checkerDesc = checkerDesc;
    }

    public void setCheckerName(String checkerName) {
        this.checkerName = checkerName;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDescDetail(BaseImage descDetail) {
        this.descDetail = descDetail;
    }
}
