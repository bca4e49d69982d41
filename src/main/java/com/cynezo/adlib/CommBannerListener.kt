/*
 * Combines the Tencent, Toutiao and Baidu banner callback types, so one listener serves any
 * gateway in fetchBannerAD.
 */
package com.cynezo.adlib

import com.baidu.mobads.AdViewListener
import com.bytedance.sdk.openadsdk.TTAdNative
import com.qq.e.ads.banner.AbstractBannerADListener

abstract class CommBannerListener : AbstractBannerADListener(), TTAdNative.BannerAdListener, AdViewListener
