// Stand-in for the Tencent GDT ad SDK (com.qq.e): one native express ad, a view holding a plain
// "Ad" view. render() calls onRenderSuccess then onADExposure on the main looper; a tap calls
// onADClicked; destroy() stops it and takes it out of its parent.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class NativeExpressADView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final NativeExpressAD.NativeExpressADListener listener;
    private boolean destroyed;

    NativeExpressADView(Context context, ADSize size, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
        float density = getResources().getDisplayMetrics().density;
        setLayoutParams(new LayoutParams(
                size.width > 0 ? (int) (size.width * density) : LayoutParams.MATCH_PARENT,
                size.height > 0 ? (int) (size.height * density) : LayoutParams.WRAP_CONTENT));
        TextView ad = new TextView(context);
        ad.setText("Ad");
        ad.setTextColor(Color.WHITE);
        ad.setGravity(Gravity.CENTER);
        ad.setBackgroundColor(Color.rgb(0x1E, 0x88, 0xE5));
        ad.setMinHeight((int) (200 * density));
        ad.setOnClickListener(v -> {
            if (!destroyed) listener.onADClicked(this);
        });
        addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void render() {
        handler.post(() -> {
            if (destroyed) return;
            listener.onRenderSuccess(this);
            listener.onADExposure(this);
        });
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
    }
}
