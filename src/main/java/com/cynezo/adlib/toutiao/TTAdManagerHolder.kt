package com.cynezo.adlib.toutiao

import android.content.Context
import com.bytedance.sdk.openadsdk.TTAdManager
import com.bytedance.sdk.openadsdk.TTAdManagerFactory

/**
 * Holds the Toutiao ad manager: the first call initialises it from the given context, later calls
 * return the same manager. The app id and name are set per ad by HRADManager.
 */
object TTAdManagerHolder {
    @Volatile
    private var manager: TTAdManager? = null

    fun getInstance(ctx: Context): TTAdManager =
        manager ?: synchronized(this) {
            // Checked again under the lock so two first calls racing past the volatile read create
            // only one manager. Falls back to ctx when it has no application context.
            manager ?: TTAdManagerFactory.getInstance(ctx.applicationContext ?: ctx).also { manager = it }
        }
}
