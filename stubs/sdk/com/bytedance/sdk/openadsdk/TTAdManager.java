// Stand-in for the ByteDance/Toutiao ad SDK (com.bytedance.sdk.openadsdk): keeps the app id and
// name, and creates the ad loaders. Written from the app's callers.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public final class TTAdManager {
    private String appId;
    private String name;

    TTAdManager() {
    }

    public TTAdManager setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public TTAdManager setName(String name) {
        this.name = name;
        return this;
    }

    public TTAdNative createAdNative(Activity activity) {
        return new TTAdNative(activity);
    }
}
