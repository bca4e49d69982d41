// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk): makes the IWXAPI. No WeChat app is
// involved:
// - isWXAppInstalled() answers the test switch WXAPIFactory.installed (default true); while it is
//   false, sendReq does nothing and returns false, and getWXAppSupportAPI() is 0.
// - sendReq(SendAuth.Req) signs in: on the main looper it starts the app's
//   <context package>.wxapi.WXEntryActivity (new task) with the answer in the intent extras: a
//   SendAuth.Resp with errCode ERR_OK, code "wx-" + a random UUID, and the request's state and
//   transaction. handleIntent(intent, handler) reads it back and calls handler.onResp(resp).
// - sendReq(SendMessageToWX.Req) shares: the request is added to WXAPIFactory.sharedRequests
//   (readable and clearable by tests) and sendReq returns true; no answer is sent back.
package com.tencent.mm.opensdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public final class WXAPIFactory {
    /** Test switch: whether WeChat counts as installed. */
    public static volatile boolean installed = true;
    /** Every share request sent, oldest first. */
    public static final List<SendMessageToWX.Req> sharedRequests = new CopyOnWriteArrayList<>();

    static final int SUPPORT_API = 0x27000D00;
    static final String EXTRA_CODE = "com.tencent.mm.opensdk.standin.auth_code";
    static final String EXTRA_STATE = "com.tencent.mm.opensdk.standin.auth_state";
    static final String EXTRA_TRANSACTION = "com.tencent.mm.opensdk.standin.transaction";
    static final String EXTRA_ERR_CODE = "com.tencent.mm.opensdk.standin.err_code";
    private static final String TAG = "WXAPIStandIn";

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new Api(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    private static final class Api implements IWXAPI {
        private final Context context;
        private String appId;

        Api(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            return installed;
        }

        @Override
        public int getWXAppSupportAPI() {
            // While installed this is one fixed number; the real SDK reports the API level of the
            // WeChat app on the device.
            return installed ? SUPPORT_API : 0;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!installed) return false;
            // A share is never answered here, unlike WeChat, which sends a SendMessageToWX.Resp
            // back to WXEntryActivity.
            if (req instanceof SendMessageToWX.Req) {
                sharedRequests.add((SendMessageToWX.Req) req);
                Log.i(TAG, "shared to scene " + ((SendMessageToWX.Req) req).scene);
                return true;
            }
            if (!(req instanceof SendAuth.Req)) return false;
            SendAuth.Req auth = (SendAuth.Req) req;
            String pkg = context.getPackageName();
            Intent intent = new Intent()
                    .setClassName(pkg, pkg + ".wxapi.WXEntryActivity")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(EXTRA_CODE, "wx-" + UUID.randomUUID())
                    .putExtra(EXTRA_STATE, auth.state)
                    .putExtra(EXTRA_TRANSACTION, auth.transaction)
                    .putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
            new Handler(Looper.getMainLooper()).post(() -> {
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.w(TAG, "no " + pkg + ".wxapi.WXEntryActivity to answer the sign-in", e);
                }
            });
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            // Only intents made by sendReq here are read, and always as a SendAuth.Resp; the real
            // SDK reads WeChat's answers of every kind.
            if (intent == null || !intent.hasExtra(EXTRA_CODE)) return false;
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
            resp.code = intent.getStringExtra(EXTRA_CODE);
            resp.state = intent.getStringExtra(EXTRA_STATE);
            resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
            handler.onResp(resp);
            return true;
        }
    }
}
