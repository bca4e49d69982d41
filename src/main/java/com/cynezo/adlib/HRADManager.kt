/*
 * Routes ad requests to one of three ad SDKs, chosen by the gateway string in an AdBean. Each
 * public fetch method, for splash, banner or native ads, switches on that string and calls a
 * private builder for the chosen SDK, passing appid as the app ID and postid as the placement or
 * code ID. Builders start loading at once and report results asynchronously through the caller's
 * listener, which is typed as a Comm*Listener so one object fits whichever SDK is picked. Tencent
 * and Baidu builders may also put views into the given container and return the SDK object.
 */
package com.cynezo.adlib

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout

import com.baidu.mobads.AdView
import com.baidu.mobads.AdViewListener
import com.baidu.mobads.SplashAd
import com.baidu.mobads.SplashAdListener
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdManagerFactory
import com.bytedance.sdk.openadsdk.TTAdNative
import com.qq.e.ads.banner.BannerADListener
import com.qq.e.ads.banner.BannerView
import com.qq.e.ads.cfg.BrowserType
import com.qq.e.ads.cfg.VideoOption
import com.qq.e.ads.nativ.ADSize
import com.qq.e.ads.nativ.NativeExpressAD
import com.qq.e.ads.splash.SplashAD
import com.qq.e.ads.splash.SplashADListener
import com.cynezo.adlib.toutiao.TTADInit
import com.cynezo.adlib.toutiao.TTAdManagerHolder

/**
 * 负责广告网关的调度，然后返回广告
 * 切换广告商，也就是广告的代码就要在此实现
 */
object HRADManager {
    /**
     * 按广告网关加载开屏广告
     *
     * @param bean
     * @param activity
     * @param adContainer
     * @param splashADListener
     */
    fun fetchSplashAD(bean: AdBean, activity: Activity, adContainer: ViewGroup, splashADListener: CommSplashADListener) {
        // Matching is exact and case-sensitive; a null or other gateway falls through every
        // branch, so nothing loads, nothing is returned and the listener is never called from
        // here.
        when (bean.gateway) {
            "Toutiao" ->
                fetchTTSplashAD(activity, splashADListener, bean)
            "Tencent" -> fetchTencentSplashAD(activity, adContainer, splashADListener, bean)
            "Baidu" ->
                fetchBaiduSplashAD(activity, adContainer, splashADListener, bean)
        }
    }


    /**
     * 按广告网关加载横幅广告
     *
     * @param bean
     * @param activity
     * @param adContainer
     * @param bannerADListener
     */
    fun fetchBannerAD(bean: AdBean, activity: Activity, adContainer: ViewGroup, bannerADListener: CommBannerListener): Any? {
        // The return tells the caller what happened: the BannerView for Tencent or the AdView for
        // Baidu, Unit for Toutiao, whose loader hands its ad only to the listener, and null when
        // the gateway matches none of the three strings.
        when (bean.gateway) {
            "Toutiao" ->{
                fetchTTBannerAd(activity, bannerADListener, bean)
                return Unit
            }
            "Tencent" -> return fetchTencentBannerAD(activity, adContainer, bannerADListener, bean)
            "Baidu" -> return fetchBaiduBannerAd(activity, adContainer, bannerADListener, bean)
        }
        return null

    }

    /**
     * 按广告网关加载原生广告
     *
     * @param bean
     * @param activity
     * @param adContainer
     * @param nativeListener
     */
    fun fetchNativeAD(bean: AdBean, activity: Activity, adContainer: ViewGroup, nativeListener: CommNativeListener): Any? {
        // Same return contract as fetchBannerAD; here the Tencent branch ignores adContainer,
        // Baidu adds its AdView to it, and Toutiao sends a banner-type request.
        when (bean.gateway) {
            "Toutiao" ->{
                fetchTTNativeAd(activity, nativeListener, bean)
                return Unit
            }

            "Tencent" -> return fetchTencentNativeExpressAD(activity, nativeListener, bean)
            "Baidu" -> return fetchBaiduNativeAd(activity, adContainer, nativeListener, bean)
        }

        return null
    }


    /**
     * 腾讯启动广告
     *
     * @param activity
     * @param adContainer
     * @param splashADListener
     * @param bean
     * @return
     */
    @SuppressLint("WrongConstant")
    private fun fetchTencentSplashAD(activity: Activity, adContainer: ViewGroup, splashADListener: SplashADListener, bean: AdBean): SplashAD {
        //activity 拉起广告落地页需要传入的页面对象,adContainer 广告位容器，广告、logo 以及可能的关闭按钮会被加到这个容器里,appid 联盟平台上申请的应用 ID
        return SplashAD(activity, adContainer, bean.appid, bean.postid, splashADListener, 5000)
    }

    /**
     * 创建一个高度动态，宽度是屏幕的大小
     *
     * @param activity
     * @param nativeExpressADListener
     * @param bean
     * @return
     */
    @SuppressLint("WrongConstant")
    @JvmStatic
    fun fetchTencentNativeExpressAD(activity: Activity, nativeExpressADListener: NativeExpressAD.NativeExpressADListener, bean: AdBean): NativeExpressAD {
        // Unlike the other Tencent builders this one attaches no view, so placing the loaded ads
        // into a container is left to the listener.
        val nativeExpressAD = NativeExpressAD(activity, ADSize(-1, -2), bean.appid, bean.postid, nativeExpressADListener)
        nativeExpressAD.setBrowserType(BrowserType.Inner)
        nativeExpressAD.setVideoOption(VideoOption.Builder().setAutoPlayPolicy(0).setAutoPlayMuted(true).build())
        // 加载广告
        nativeExpressAD.loadAD(1)

        // Returned so the caller can hold the NativeExpressAD; loadAD(1) above asks for a single
        // ad.
        return nativeExpressAD
    }

    /**
     * refreshTime：刷新页面时间
     *
     * @param bannerADListener
     * @param bean
     * @return
     */
    private fun fetchTencentBannerAD(activity: Activity, adContainer: ViewGroup, bannerADListener: BannerADListener, bean: AdBean, refreshTime: Int = 30): BannerView {
        // Uses the library's fixed BANNER size; refreshTime defaults to 30 and fetchBannerAD never
        // overrides it.
        val bannerView = BannerView(activity, com.qq.e.ads.banner.ADSize.BANNER, bean.appid, bean.postid)
        bannerView.setRefresh(refreshTime)
        bannerView.setADListener(bannerADListener)
        // Clearing first means the container shows only this banner; a repeated call replaces the
        // previous one instead of stacking it.
        adContainer.removeAllViews()
        adContainer.addView(bannerView)
        bannerView.loadAD()
        return bannerView
    }


    ////////////////头条广告//////////////////
    private fun fetchTTSplashAD(activity: Activity, splashADListener: TTAdNative.SplashAdListener, bean: AdBean) {
        // Each Toutiao call writes the bean's appid and appname into the factory's manager before
        // creating the loader; no container is taken, so showing the loaded ad is left to the
        // listener.
        val ttAdManager = TTAdManagerFactory.getInstance(activity)
        ttAdManager.setAppId(bean.appid)
        ttAdManager.setName(bean.appname)
        val mTTAdNative = TTAdManagerHolder.getInstance(TTADInit.appContext).createAdNative(activity)
        // 1080x1920 is the accepted image size for splash; the banner path asks for 600x200 and
        // the native path for 600x800.
        val mAdSlot = AdSlot.Builder()
                .setCodeId(bean.postid)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build()

        // Uses AdverID.AD_TIME_OUT (2000) as the load timeout.
        mTTAdNative.loadSplashAd(mAdSlot, splashADListener, AdverID.AD_TIME_OUT)
    }

    private fun fetchTTBannerAd(activity: Activity, bannerADListener: TTAdNative.BannerAdListener, bean: AdBean) {
        val ttAdManager = TTAdManagerFactory.getInstance(activity)
        ttAdManager.setAppId(bean.appid)
        ttAdManager.setName(bean.appname)
        val mTTAdNative = TTAdManagerHolder.getInstance(TTADInit.appContext).createAdNative(activity)
        val mAdSlot = AdSlot.Builder()
                .setCodeId(bean.postid)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(600, 200)
                .build()
        mTTAdNative.loadBannerAd(mAdSlot, bannerADListener)
    }

    /**
     * The Toutiao native path is the banner request with a taller 600x800 image (3:4 against the
     * banner's 3:1), answered through the same BannerAdListener callbacks, which is why
     * CommNativeListener includes that interface.
     */
    private fun fetchTTNativeAd(activity: Activity, bannerADListener: TTAdNative.BannerAdListener, bean: AdBean) {
        val ttAdManager = TTAdManagerFactory.getInstance(activity)
        ttAdManager.setAppId(bean.appid)
        ttAdManager.setName(bean.appname)
        val mTTAdNative = TTAdManagerHolder.getInstance(TTADInit.appContext).createAdNative(activity)
        val mAdSlot = AdSlot.Builder()
                .setCodeId(bean.postid)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(600, 800)
                .build()
        mTTAdNative.loadBannerAd(mAdSlot, bannerADListener)
    }

    //////////百度广告

    /**
     * 百度开屏广告
     *
     * @param activity
     * @param adContainer
     * @param splashAdListener
     * @param bean
     */
    private fun fetchBaiduSplashAD(activity: Activity, adContainer: ViewGroup, splashAdListener: SplashAdListener, bean: AdBean) {
        // 1. 设置APPSID
        AdView.setAppSid(activity, bean.appid)

        // 2. 创建SplashAd对象接口
        /*
             参数1: 上下文
             参数2: 广告容器
             参数3:开屏的回调的监听器
             参数4: 开屏广告位ID
             参数5: 开屏的模式,true代表开屏广告不需要点击(1.展示本地落地页,2.进入下载),false则需要点击
        */
        val onceJump = true   //一次跳转
        // The SplashAd instance is neither kept nor returned; results arrive only through
        // splashAdListener, and fetchSplashAD returns nothing for any gateway.
        SplashAd(activity, adContainer, splashAdListener, bean.postid, onceJump)
    }


    private fun fetchBaiduBannerAd(activity: Activity, adContainer: ViewGroup, adViewListener: AdViewListener, bean: AdBean): AdView {
        // 设置APPSID
        AdView.setAppSid(activity, bean.appid)

        // 1. 创建广告View
        // 参数1: 应用上下文
        // 参数2: 广告位ID
        val adView = AdView(activity, bean.postid)

        // 2. 设置广告监听器
        adView.setListener(adViewListener)

        // 3. 将AdView内容添加到Activity布局中显示
        val dm = DisplayMetrics()
        val mWindowManager = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        mWindowManager.defaultDisplay.getMetrics(dm)

        // The shorter screen side is used so the banner fits in either orientation; on a 1080x1920
        // screen width is 1080 and height is 1080*3/20 = 162, multiplying before the integer
        // division.
        val width = Math.min(dm.widthPixels, dm.heightPixels)
        val height = width * 3 / 20 //按照20:3的宽高比动态计算广告条高度

        val params = FrameLayout.LayoutParams(width, height)
        // Unlike the Tencent banner, existing children are not removed first, so each call adds
        // another AdView.
        adContainer.addView(adView, params)
        return adView
    }

    /**
     * 百度原生广告
     *
     * @param activity
     * @param adContainer
     * @param adViewListener 用于处理的回调事件
     * @param bean
     * @return
     */
    private fun fetchBaiduNativeAd(activity: Activity, adContainer: ViewGroup, adViewListener: AdViewListener, bean: AdBean): AdView {
        // 1. 设置APPSID
        AdView.setAppSid(activity, bean.appid)

        // 2. 创建原生广告View
        val adView = AdView(activity,bean.postid)

        // 3. 设置广告监听器
        adView.setListener(adViewListener)

        // 4. 将AdView内容添加到Activity布局中显示
        val dm = DisplayMetrics()
        val mWindowManager = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        mWindowManager.defaultDisplay.getMetrics(dm)

        // Same shorter-side rule; on a 1080x1920 screen this gives 1080 by 1080*2/3 = 720.
        val width = Math.min(dm.widthPixels, dm.heightPixels)
        val height = width * 2 / 3 //按照3:2的宽高比动态计算广告高度

        val params = FrameLayout.LayoutParams(width, height)
        adContainer.addView(adView, params)

        return adView
    }
}
