// Stand-in for the ByteDance/Toutiao ad SDK (com.bytedance.sdk.openadsdk): a loaded banner ad, no
// network. Its banner view is a plain "Ad" view; once it is on screen (attached to a window) it
// calls onAdShow, and a tap calls onAdClicked. The slide interval is kept but the stand-in shows
// one ad and does not rotate.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class TTBannerAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView view;
    private AdInteractionListener listener;
    private int slideIntervalMillis;
    private boolean shown;

    TTBannerAd(Context context) {
        view = new TextView(context);
        view.setText("Ad");
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.rgb(0xF4, 0x51, 0x1E));
        view.setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
        view.setOnClickListener(v -> {
            if (listener != null) listener.onAdClicked(view, TTSplashAd.INTERACTION_TYPE_BROWSER);
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // posted: the app sets its listener right after adding the view
                handler.post(() -> {
                    if (shown || listener == null) return;
                    shown = true;
                    listener.onAdShow(view, TTSplashAd.INTERACTION_TYPE_BROWSER);
                });
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                handler.removeCallbacksAndMessages(null);
            }
        });
    }

    public View getBannerView() {
        return view;
    }

    public void setSlideIntervalTime(int millis) {
        slideIntervalMillis = millis;
    }

    public void setBannerInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);
    }
}
