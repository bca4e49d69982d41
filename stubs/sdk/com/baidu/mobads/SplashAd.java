// Stand-in for the Baidu ad SDK (com.baidu.mobads): a splash ad, no network. Creating it shows at
// once: on the main looper it puts a plain "Ad" view into the container and calls onAdPresent,
// calls onAdClick on a tap and onAdDismissed after SHOW_MILLIS. An empty ad place id gives
// onAdFailed. Nothing is called once an activity context is finishing.
package com.baidu.mobads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class SplashAd {
    static final long SHOW_MILLIS = 3000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final SplashAdListener listener;

    public SplashAd(Context context, ViewGroup adContainer, SplashAdListener listener,
                    String adPlaceId, boolean canClick) {
        this.context = context;
        this.listener = listener;
        handler.post(() -> show(adContainer, adPlaceId));
    }

    private boolean gone() {
        return context instanceof Activity && ((Activity) context).isFinishing();
    }

    private void show(ViewGroup container, String adPlaceId) {
        if (gone()) return;
        if (adPlaceId == null || adPlaceId.isEmpty()) {
            listener.onAdFailed("no ad for an empty ad place id");
            return;
        }
        TextView ad = new TextView(context);
        ad.setText("Ad");
        ad.setTextColor(Color.WHITE);
        ad.setGravity(Gravity.CENTER);
        ad.setBackgroundColor(Color.rgb(0x43, 0xA0, 0x47));
        ad.setOnClickListener(v -> listener.onAdClick());
        container.removeAllViews();
        container.addView(ad, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onAdPresent();
        handler.postDelayed(() -> {
            if (!gone()) listener.onAdDismissed();
        }, SHOW_MILLIS);
    }
}
