/*
 * Carries one feedback submission: contact text, content text and a category taken from FeedType.
 * The accessors just read and write the public fields.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

public class FeedBack extends BaseObject {

    private static final long serialVersionUID = -3351081583659997037L;
    public String Contact;
    public String Content;
    public FeedType feedType;

    /**
     * Other is capitalised while the other constants are lower case, so anything matching these by
     * name() must use exactly that spelling.
     */
    public static enum FeedType {
        app,
        service,
        report,
        complaint,
        Other
    }

    public String getContact() {
        return Contact;
    }

    public String getContent() {
        return Content;
    }

    public FeedType getFeedType() {
        return feedType;
    }

    public void setContact(String contact) {
        Contact = contact;
    }

    public void setContent(String content) {
        Content = content;
    }

    public void setFeedType(FeedType feedType) {
        this.feedType = feedType;
    }

}
