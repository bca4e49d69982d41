// Stand-in for the ByteDance/Toutiao ad SDK (com.bytedance.sdk.openadsdk): loads splash and banner
// ads, no network. Each load answers on the main looper: onSplashAdLoad / onBannerAdLoad with a
// plain "Ad" view, or onError(ERROR_NO_AD, ...) for an empty code id. The timeout is never reached.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class TTAdNative {
    static final int ERROR_NO_AD = 20001;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Activity activity;

    TTAdNative(Activity activity) {
        this.activity = activity;
    }

    public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeoutMillis) {
        handler.post(() -> {
            if (activity.isFinishing()) return;
            if (slot.codeId == null || slot.codeId.isEmpty()) {
                listener.onError(ERROR_NO_AD, "no ad for an empty code id");
            } else {
                listener.onSplashAdLoad(new TTSplashAd(activity));
            }
        });
    }

    public void loadBannerAd(AdSlot slot, BannerAdListener listener) {
        handler.post(() -> {
            if (activity.isFinishing()) return;
            if (slot.codeId == null || slot.codeId.isEmpty()) {
                listener.onError(ERROR_NO_AD, "no ad for an empty code id");
            } else {
                listener.onBannerAdLoad(new TTBannerAd(activity));
            }
        });
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface BannerAdListener {
        void onError(int code, String message);

        void onBannerAdLoad(TTBannerAd ad);
    }
}
