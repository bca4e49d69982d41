// Stand-in for the Baidu ad SDK (com.baidu.mobads): a banner/native ad view, no network. Once it
// is on screen (attached to a window) it shows a plain "Ad" view and calls onAdReady then onAdShow
// on the main looper; a tap calls onAdClick. An empty ad place id gives onAdFailed. destroy()
// stops it. setAppSid only keeps the app sid.
package com.baidu.mobads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.json.JSONObject;

public class AdView extends FrameLayout {
    private static volatile String appSid;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String adPlaceId;
    private AdViewListener listener;
    private boolean loaded;
    private boolean destroyed;

    public AdView(Context context, String adPlaceId) {
        super(context);
        this.adPlaceId = adPlaceId;
    }

    public static void setAppSid(Context context, String sid) {
        appSid = sid;
    }

    public void setListener(AdViewListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        removeAllViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        handler.post(this::load);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    private void load() {
        if (loaded || destroyed || listener == null) return;
        loaded = true;
        if (adPlaceId == null || adPlaceId.isEmpty()) {
            listener.onAdFailed("no ad for an empty ad place id");
            return;
        }
        TextView ad = new TextView(getContext());
        ad.setText("Ad");
        ad.setTextColor(Color.WHITE);
        ad.setGravity(Gravity.CENTER);
        ad.setBackgroundColor(Color.rgb(0x43, 0xA0, 0x47));
        ad.setOnClickListener(v -> {
            if (!destroyed) listener.onAdClick(new JSONObject());
        });
        addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        listener.onAdReady(this);
        listener.onAdShow(new JSONObject());
    }
}
