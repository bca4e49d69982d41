/*
 * Combines the Tencent native-express, Baidu and Toutiao banner callbacks, so one listener serves
 * any gateway in fetchNativeAD.
 */
package com.cynezo.adlib

import com.baidu.mobads.AdViewListener
import com.bytedance.sdk.openadsdk.TTAdNative
import com.qq.e.ads.nativ.NativeExpressAD

interface CommNativeListener : NativeExpressAD.NativeExpressADListener, AdViewListener, TTAdNative.BannerAdListener
