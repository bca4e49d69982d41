// Stand-in for the Tencent GDT ad SDK (com.qq.e): a splash ad, no network. Creating it fetches and
// shows at once: on the main looper it puts a plain "Ad" view into the container, calls
// onADPresent and onADExposure, ticks every second, calls onADClicked on a tap and onADDismissed
// after SHOW_MILLIS. An empty position id gives onNoAD. Nothing is called once the activity is
// finishing.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public class SplashAD {
    static final long SHOW_MILLIS = 3000;
    private static final long TICK_MILLIS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final SplashADListener listener;

    /**
     * fetchDelay is ignored and the stub never times out, while in the GDT SDK it bounds how long
     * fetching may take.
     */
    public SplashAD(Activity activity, ViewGroup adContainer, String appId, String posId,
                    SplashADListener listener, int fetchDelay) {
        this.activity = activity;
        this.listener = listener;
        handler.post(() -> show(adContainer, posId));
    }

    private void show(ViewGroup container, String posId) {
        if (activity.isFinishing()) return;
        if (posId == null || posId.isEmpty()) {
            listener.onNoAD(new AdError("no ad for an empty position id"));
            return;
        }
        TextView ad = new TextView(activity);
        ad.setText("Ad");
        ad.setTextColor(Color.WHITE);
        ad.setGravity(Gravity.CENTER);
        ad.setBackgroundColor(Color.rgb(0x1E, 0x88, 0xE5));
        ad.setOnClickListener(v -> listener.onADClicked());
        container.removeAllViews();
        container.addView(ad, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onADPresent();
        listener.onADExposure();
        for (long left = SHOW_MILLIS; left > 0; left -= TICK_MILLIS) {
            long millisLeft = left;
            handler.postDelayed(() -> {
                if (!activity.isFinishing()) listener.onADTick(millisLeft);
            }, SHOW_MILLIS - left);
        }
        handler.postDelayed(() -> {
            if (!activity.isFinishing()) listener.onADDismissed();
        }, SHOW_MILLIS);
    }
}
