// Stand-in for the Baidu ad SDK (com.baidu.mobads): callbacks of a splash ad. Written from the
// app's callers.
package com.baidu.mobads;

public interface SplashAdListener {
    void onAdPresent();

    void onAdDismissed();

    void onAdFailed(String reason);

    void onAdClick();
}
