// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk): WeChat's answer to a request;
// errCode is ErrCode.ERR_OK when it succeeded. Written from the app's callers.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    public int errCode;
    public String transaction;

    public interface ErrCode {
        /**
         * Only ERR_OK is defined here. The WeChat OpenSDK also names failure codes such as
         * ERR_USER_CANCEL (-2).
         */
        int ERR_OK = 0;
    }
}
