// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk): the app's handle on WeChat, made by
// WXAPIFactory.createWXAPI; see WXAPIFactory for what the stand-in does. Written from the app's
// callers.
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    int getWXAppSupportAPI();

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
