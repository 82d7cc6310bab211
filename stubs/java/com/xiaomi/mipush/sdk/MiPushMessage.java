// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk): a pushed message as the app's
// receiver gets it. Only what the app reads (getContent, toString) plus a constructor for tests.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String content;
    private final boolean passThrough;

    /**
     * @param content     the payload the app parses (the app reads it as PushMsg JSON)
     * @param passThrough true for a silent message, false for one shown as a notification
     */
    public MiPushMessage(String content, boolean passThrough) {
        this.content = content;
        this.passThrough = passThrough;
    }

    public String getContent() {
        return content;
    }

    public boolean isPassThrough() {
        return passThrough;
    }

    @Override
    public String toString() {
        return "MiPushMessage{passThrough=" + passThrough + ", content=" + content + "}";
    }
}
