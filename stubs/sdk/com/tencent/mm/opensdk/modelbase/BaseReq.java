// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk): a request sent to WeChat. Written from
// the app's callers.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public String transaction;
}
