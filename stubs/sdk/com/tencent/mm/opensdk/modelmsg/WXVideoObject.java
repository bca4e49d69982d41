// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk): a video shared to WeChat. Written from
// the app's callers.
package com.tencent.mm.opensdk.modelmsg;

public class WXVideoObject implements WXMediaMessage.IMediaObject {
    public String videoUrl;
}
