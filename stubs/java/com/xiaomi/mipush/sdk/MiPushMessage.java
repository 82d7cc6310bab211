// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk): a pushed message as the app's
// receiver gets it. Only what the app reads (getContent, toString), the title and description the
// push service shows in the notification, plus constructors for tests.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String content;
    private final boolean passThrough;
    private final String title;
    private final String description;

    /**
     * @param content     the payload the app parses (the app reads it as PushMsg JSON)
     * @param passThrough true for a silent message, false for one shown as a notification
     */
    public MiPushMessage(String content, boolean passThrough) {
        this(content, passThrough, null, null);
    }

    /**
     * @param title       the notification's title (a notification message)
     * @param description the notification's text
     */
    public MiPushMessage(String content, boolean passThrough, String title, String description) {
        this.content = content;
        this.passThrough = passThrough;
        this.title = title;
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getContent() {
        return content;
    }

    public boolean isPassThrough() {
        return passThrough;
    }

    @Override
    public String toString() {
        return "MiPushMessage{passThrough=" + passThrough + ", title=" + title + ", content=" + content + "}";
    }
}
