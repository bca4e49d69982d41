// Stand-in for the Tencent GDT ad SDK (com.qq.e): callbacks of a banner ad. Written from the app's
// callers.
package com.qq.e.ads.banner;

import com.qq.e.comm.util.AdError;

public interface BannerADListener {
    void onNoAD(AdError error);

    void onADReceiv();

    void onADExposure();

    void onADClicked();
}
