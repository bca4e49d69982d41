/*
 * Combines the Tencent, Toutiao and Baidu splash callback types, so one listener serves any
 * gateway in fetchSplashAD.
 */
package com.cynezo.adlib

import com.baidu.mobads.SplashAdListener
import com.bytedance.sdk.openadsdk.TTAdNative
import com.qq.e.ads.splash.SplashADListener

interface CommSplashADListener : SplashADListener, TTAdNative.SplashAdListener, SplashAdListener
