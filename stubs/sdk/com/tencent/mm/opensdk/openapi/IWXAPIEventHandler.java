// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk): what the app's
// <package>.wxapi.WXEntryActivity implements to get WeChat's requests and answers through
// IWXAPI.handleIntent. Written from the app's callers.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
