// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk): WeChat sign-in. Req asks for a scope
// and carries a state; Resp brings the authorisation code and the state back. Written from the
// app's callers.
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public final class SendAuth {
    private SendAuth() {
    }

    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    public static class Resp extends BaseResp {
        public String code;
        public String state;
    }
}
