// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk): a web page shared to WeChat. Written
// from the app's callers.
package com.tencent.mm.opensdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
