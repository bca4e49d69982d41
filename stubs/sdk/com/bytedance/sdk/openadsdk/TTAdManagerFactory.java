// Stand-in for the ByteDance/Toutiao ad SDK (com.bytedance.sdk.openadsdk): gives the one
// TTAdManager of the process. Written from the app's callers.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdManagerFactory {
    private static TTAdManager instance;

    private TTAdManagerFactory() {
    }

    public static synchronized TTAdManager getInstance(Context context) {
        if (instance == null) instance = new TTAdManager();
        return instance;
    }
}
