/*
 * Holds one user level entry: the experience level, the level shown to users, its display name and
 * an image. All four fields are public and also reachable through plain getters and setters, and
 * both levels are kept as strings rather than numbers.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

/**
 * 用户等级配置
 */
public class UserLevel extends BaseObject{

    // 经验等级
	public String level;

    // 显示等级
	public String showLevel;

    // 等级展示名称
	public String displayLevelName;

    // 等级对应的图片
	public BaseImage image;


    public String getDisplayLevelName() {
        return displayLevelName;
    }

    public BaseImage getImage() {
        return image;
    }

    public String getLevel() {
        return level;
    }

    public String getShowLevel() {
        return showLevel;
    }

    public void setDisplayLevelName(String displayLevelName) {
        this.displayLevelName = displayLevelName;
    }

    public void setImage(BaseImage image) {
        this.image = image;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setShowLevel(String showLevel) {
        this.showLevel = showLevel;
    }
}
