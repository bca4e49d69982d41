/*
 * Holds shared constants: the keys for ad data and the ad timing values.
 */
package com.cynezo.adlib

object AdverID {

    /**
     * 广告网关的KeyWord
     */
    const val AD_GATEWAY = "ad_gateway"
    const val AD_BEAN = "ad_bean"
    const val AD_TIME_OUT = 2000
    //开屏广告时长（毫秒）
    const val SplashADShowTime = 5000
}
