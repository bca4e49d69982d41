// Stand-in for the Tencent GDT ad SDK (com.qq.e): callbacks of a splash ad (the form without
// onADLoaded). Written from the app's callers.
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {
    void onADDismissed();

    void onNoAD(AdError error);

    void onADPresent();

    void onADClicked();

    void onADTick(long millisUntilFinished);

    void onADExposure();
}
