// Stand-in for the Tencent GDT ad SDK (com.qq.e): a banner ad view, no network. loadAD() shows,
// on the main looper, a plain "Ad" view inside this view and calls onADReceiv then onADExposure;
// a tap calls onADClicked. An empty position id gives onNoAD. The refresh interval is kept but the
// stand-in shows one ad and does not rotate.
package com.qq.e.ads.banner;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public class BannerView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String posId;
    private BannerADListener listener;
    private int refreshSeconds;

    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        super(activity);
        this.posId = posId;
    }

    public void setRefresh(int seconds) {
        refreshSeconds = seconds;
    }

    public void setADListener(BannerADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        handler.post(() -> {
            if (listener == null) return;
            if (posId == null || posId.isEmpty()) {
                listener.onNoAD(new AdError("no ad for an empty position id"));
                return;
            }
            TextView ad = new TextView(getContext());
            ad.setText("Ad");
            ad.setTextColor(Color.WHITE);
            ad.setGravity(Gravity.CENTER);
            ad.setBackgroundColor(Color.rgb(0x1E, 0x88, 0xE5));
            ad.setMinHeight((int) (50 * getResources().getDisplayMetrics().density));
            ad.setOnClickListener(v -> listener.onADClicked());
            removeAllViews();
            addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            listener.onADReceiv();
            listener.onADExposure();
        });
    }
}
