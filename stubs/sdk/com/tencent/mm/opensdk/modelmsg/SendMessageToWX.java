// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk): a share to a chat (WXSceneSession) or
// to Moments (WXSceneTimeline). Written from the app's callers.
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public final class SendMessageToWX {
    private SendMessageToWX() {
    }

    public static class Req extends BaseReq {
        public static final int WXSceneSession = 0;
        /**
         * The WeChat OpenSDK also has WXSceneFavorite (2), which this stub lacks.
         */
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;
    }
}
