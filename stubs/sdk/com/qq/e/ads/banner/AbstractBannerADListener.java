// Stand-in for the Tencent GDT ad SDK (com.qq.e): a banner listener whose exposure and click
// callbacks do nothing unless overridden. Written from the app's callers.
package com.qq.e.ads.banner;

public abstract class AbstractBannerADListener implements BannerADListener {
    @Override
    public void onADExposure() {
    }

    @Override
    public void onADClicked() {
    }
}
