// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk): music shared to WeChat. Written from
// the app's callers.
package com.tencent.mm.opensdk.modelmsg;

public class WXMusicObject implements WXMediaMessage.IMediaObject {
    public String musicUrl;
}
