// Stand-in for the QQ connect SDK (com.tencent.tauth): QQ sign-in and share, no QQ app involved.
// - login(activity, scope, listener) signs in as QQ does: on the main looper it calls the
//   activity's onActivityResult(REQUEST_LOGIN = 11101, RESULT_OK, data); handleLoginData(data, l)
//   then calls l.onComplete with a JSONObject holding "ret" 0, "openid" (32 hex digits),
//   "access_token" ("qq-" + a random UUID) and "expires_in" (7776000 s). Data without a login
//   answer gives onCancel. The listener given to login itself is only told when the activity
//   cannot be reached (onError).
// - Sessions are not kept: isSessionValid() is always false, so every login goes through.
// - shareToQQ / shareToQzone add a copy of the params to Tencent.qqShares / Tencent.qzoneShares
//   (readable and clearable by tests) and call onComplete on the main looper.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class Tencent {
    public static final int REQUEST_LOGIN = 11101;
    /** Params of every shareToQQ call, oldest first. */
    public static final List<Bundle> qqShares = new CopyOnWriteArrayList<>();
    /** Params of every shareToQzone call, oldest first. */
    public static final List<Bundle> qzoneShares = new CopyOnWriteArrayList<>();

    static final String EXTRA_LOGIN_RESPONSE = "com.tencent.tauth.standin.login_response";
    private static final String TAG = "TencentStandIn";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean isSessionValid() {
        return false;
    }

    /**
     * The scope is ignored; the real SDK asks QQ for those permissions.
     */
    public int login(Activity activity, String scope, IUiListener listener) {
        JSONObject response = new JSONObject();
        try {
            response.put("ret", 0);
            response.put("openid", UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.ROOT));
            response.put("access_token", "qq-" + UUID.randomUUID());
            response.put("expires_in", 7776000);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Intent data = new Intent().putExtra(EXTRA_LOGIN_RESPONSE, response.toString());
        handler.post(() -> {
            if (activity.isFinishing()) return;
            Method onResult;
            try {
                onResult = Activity.class.getDeclaredMethod(
                        "onActivityResult", int.class, int.class, Intent.class);
                onResult.setAccessible(true);
            } catch (NoSuchMethodException | RuntimeException e) {
                Log.w(TAG, "could not hand the QQ login to " + activity, e);
                if (listener != null) listener.onError(new UiError(-1, "login result not delivered: " + e));
                return;
            }
            try {
                onResult.invoke(activity, REQUEST_LOGIN, Activity.RESULT_OK, data);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) throw (RuntimeException) cause;
                if (cause instanceof Error) throw (Error) cause;
                throw new IllegalStateException(cause);
            }
        });
        return 0;
    }

    public void handleLoginData(Intent data, IUiListener listener) {
        String response = data == null ? null : data.getStringExtra(EXTRA_LOGIN_RESPONSE);
        if (response == null) {
            listener.onCancel();
            return;
        }
        try {
            listener.onComplete(new JSONObject(response));
        } catch (JSONException e) {
            listener.onError(new UiError(-4, "bad login response: " + e.getMessage()));
        }
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(qqShares, params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(qzoneShares, params, listener);
    }

    /**
     * Params are not checked and every share completes; the real SDK reports missing or bad params
     * through onError.
     */
    private void share(List<Bundle> record, Bundle params, IUiListener listener) {
        record.add(new Bundle(params));
        Log.i(TAG, "shared " + params.getString("title"));
        handler.post(() -> {
            try {
                listener.onComplete(new JSONObject().put("ret", 0));
            } catch (JSONException e) {
                listener.onError(new UiError(-4, e.getMessage()));
            }
        });
    }
}
