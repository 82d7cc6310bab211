// Stand-in for the WeChat SDK (com.tencent.mm.sdk): what a WeChat share shows.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

    /** The shared thing itself: a picture (WXImageObject) or a web page (WXWebpageObject). */
    public interface IMediaObject {
    }

    public IMediaObject mediaObject;
    public String title;
    public String description;
    /** JPEG thumbnail. */
    public byte[] thumbData;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
