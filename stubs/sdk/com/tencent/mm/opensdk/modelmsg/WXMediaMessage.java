// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk): the message of a share: title,
// description, thumbnail bytes and one media object. Written from the app's callers.
package com.tencent.mm.opensdk.modelmsg;

public class WXMediaMessage {
    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    /** What a message carries: text, an image, music, a video or a web page. */
    public interface IMediaObject {
    }
}
