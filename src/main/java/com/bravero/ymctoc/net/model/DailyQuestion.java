/*
 * Holds three strings (title, subheading and url) for one daily question entry, as public fields
 * that are also wrapped by getters and setters.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

/**
 * @Package com.bravero.ymctoc.net.model
 * @Description: 每日一答数据模型 
 */
public class DailyQuestion extends BaseObject {

    private static final long serialVersionUID = -1153347263275574705L;

    public String subheading;

    public String title;

    /**
     * Stored as plain text; no parsing or validation happens when it is set.
     */
    public String url;

    public String getSubheading() {
        return subheading;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setSubheading(String subheading) {
        this.subheading = subheading;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
