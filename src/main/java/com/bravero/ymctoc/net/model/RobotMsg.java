/*
 * Holds a robot reply as content text, a second text in blueContent, and a URL, with plain
 * accessors only.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

public class RobotMsg extends BaseObject {
    private static final long serialVersionUID = 5976353054911044268L;
    /**
     * All three fields are private strings that stay null until their setters run.
     */
    private String blueContent;
    private String content;
    private String url;

    public String getBlueContent() {
        return blueContent;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public void setBlueContent(String blueContent) {
        this.blueContent = blueContent;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
