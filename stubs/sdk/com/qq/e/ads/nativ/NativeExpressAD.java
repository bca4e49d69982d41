// Stand-in for the Tencent GDT ad SDK (com.qq.e): loads native express ads, no network.
// loadAD(count) hands count plain ad views to onADLoaded on the main looper; an empty position id
// gives onNoAD. Rendering, exposure and clicks are reported by NativeExpressADView.
package com.qq.e.ads.nativ;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the real SDK, which fetches ads from its servers, this stub builds every view locally:
 * the app id is dropped, and the browser type and video option are stored but never read. A count
 * below one also ends in onNoAD, and a finishing activity gets no callback at all.
 */
public class NativeExpressAD {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final ADSize size;
    private final String posId;
    private final NativeExpressADListener listener;
    private BrowserType browserType;
    private VideoOption videoOption;

    public NativeExpressAD(Activity activity, ADSize size, String appId, String posId,
                           NativeExpressADListener listener) {
        this.activity = activity;
        this.size = size;
        this.posId = posId;
        this.listener = listener;
    }

    public void setBrowserType(BrowserType type) {
        browserType = type;
    }

    public void setVideoOption(VideoOption option) {
        videoOption = option;
    }

    public void loadAD(int count) {
        handler.post(() -> {
            if (activity.isFinishing()) return;
            if (posId == null || posId.isEmpty() || count < 1) {
                listener.onNoAD(new AdError("no ad for an empty position id"));
                return;
            }
            List<NativeExpressADView> ads = new ArrayList<>();
            for (int i = 0; i < count; i++) ads.add(new NativeExpressADView(activity, size, listener));
            listener.onADLoaded(ads);
        });
    }

    public interface NativeExpressADListener {
        void onADLoaded(List<NativeExpressADView> ads);

        void onRenderFail(NativeExpressADView ad);

        void onRenderSuccess(NativeExpressADView ad);

        void onADExposure(NativeExpressADView ad);

        void onADClicked(NativeExpressADView ad);

        void onADClosed(NativeExpressADView ad);

        void onADLeftApplication(NativeExpressADView ad);

        void onADOpenOverlay(NativeExpressADView ad);

        void onADCloseOverlay(NativeExpressADView ad);

        void onNoAD(AdError error);
    }
}
