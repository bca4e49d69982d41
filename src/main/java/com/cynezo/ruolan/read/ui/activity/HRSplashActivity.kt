/*
 * Runs the launch screen: it asks for storage, phone-state and location permissions, and on a
 * grant it prepares file directories and has the presenter start the app. The presenter answers
 * through switchHomePage or switchLoginPage. Each of these requests a splash ad and posts a
 * delayed page switch on mHandler. Ad callbacks from several ad SDKs feed two shared paths. Any
 * dismissal goes to onADDismissed, which switches early unless the timed switch already ran
 * (isSwitchPage). Exposures and clicks go to splashAdRespondedNotify, which logs, sends an
 * analytics event and reports with the saved post id.
 */
package com.cynezo.ruolan.read.ui.activity

import android.Manifest
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import com.bytedance.sdk.openadsdk.TTSplashAd
import com.hi.commonlib.common.UserManager
import com.hi.commonlib.entity.ADModel
import com.hi.commonlib.mvp.BaseActivity
import com.hi.commonlib.rx.switchPageToWithFinish
import com.hi.commonlib.utils.FileUtil
import com.hi.commonlib.utils.LogUtil
import com.hi.commonlib.utils.PermissionSettingUtil
import com.qq.e.comm.util.AdError
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.analytics.MobclickAgent
import com.cynezo.adlib.AdBean
import com.cynezo.adlib.AdverID
import com.cynezo.adlib.CommSplashADListener
import com.cynezo.adlib.HRADManager
import com.cynezo.ruolan.read.R
import com.cynezo.ruolan.read.contract.SplashContract
import com.cynezo.ruolan.read.presenter.HRSplashPresenter
import kotlinx.android.synthetic.main.activity_splash.*

/**
 * App启动页面
 */
class HRSplashActivity : BaseActivity(), SplashContract.View, CommSplashADListener {

    // Created lazily. initActivity attaches the view before any other call reaches it.
    private val mPresenter: SplashContract.Presenter by lazy { HRSplashPresenter() }
    // Set only in showSplashAD when an ad is returned; splashAdRespondedNotify reads it for every
    // report.
    private var mAdPostId: String? = null

    // The no-argument Handler binds to the creating thread's Looper, so the posted page switches
    // run on the UI thread.
    private val mHandler: Handler = Handler()

    //控制页面跳转
    private var isSwitchPage = false

    // Intentionally empty: a timeout needs no action because the delayed switch still leaves the
    // screen.
    override fun onTimeout() {}

    override fun getLayoutId(): Int = R.layout.activity_splash

    // The view is attached before permissions are requested because the grant path calls
    // mPresenter.initApp.
    override fun initActivity() {
        mPresenter.attachView(this)
        registerWeChat()
        requestPermissions()
    }

    private fun registerWeChat() {
        WXAPIFactory.createWXAPI(this, null).registerApp("YOUR_WECHAT_APP_ID")
    }

    private fun requestPermissions() {
        // The three permissions are requested together; the single boolean is true only if all of
        // them are granted.
        val permissionDisposable = RxPermissions(this)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe({
                    if (it) {

                        FileUtil.initFileDir()
                        mPresenter.initApp()

                    } else {
                        // On denial the app is not initialised and no switch is scheduled; the
                        // screen stays and shows the settings dialog.
                        PermissionSettingUtil(this).showPermissionsDialog(4)
                    }
                })

        addSubscription(permissionDisposable)
    }

    //请求广告开屏
    private fun fetchSplashAD() {
        mPresenter.loadSplashADInfo()
    }

    override fun showSplashAD(adModel: ADModel) {
        // When has_ad is false nothing is fetched, and only the timed switch leaves the screen.
        if (adModel.has_ad) {
            //保存广告位ID，用于上报
            mAdPostId = adModel.ad?.postid

            // Every field is read null-safely, so a null ad object yields an AdBean of nulls
            // rather than a crash here.
            val adBean = AdBean(
                    adModel.ad?.appid,
                    adModel.ad?.appname,
                    adModel.ad?.gateway,
                    adModel.ad?.postid,
                    adModel.ad?.type)

            //获取广告资源
            HRADManager.fetchSplashAD(adBean, this, fl_ad_container, this)
        }
    }

    override fun switchHomePage() {
        fetchSplashAD()

        // The flag is set before switching so a later dismissal does nothing. Example with a 3000
        // ms show time: a dismissal at 2000 ms cancels this runnable and switches itself; a
        // dismissal at 3500 ms finds the flag true and is ignored.
        mHandler.postDelayed({
            isSwitchPage = true
            switchPageToWithFinish(this@HRSplashActivity, HRMainActivity::class.java)
        }, AdverID.SplashADShowTime.toLong())
    }

    // Same timing as switchHomePage, but the target is the login page.
    override fun switchLoginPage() {
        fetchSplashAD()
        mHandler.postDelayed({
            isSwitchPage = true
            switchPageToWithFinish(this@HRSplashActivity, HRLoginActivity::class.java)
        }, AdverID.SplashADShowTime.toLong())
    }

    override fun onDestroy() {
        super.onDestroy()
        // A switch still pending is dropped with the screen, so it opens no page from it.
        mHandler.removeCallbacksAndMessages(null)
        // Detached after the pending callbacks are cleared, so no queued switch runs against a
        // detached presenter.
        mPresenter.detachView()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {

        // Returning true consumes Back and Home, so the user cannot back out while the ad or the
        // timer is running.
        return if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            true
        } else super.onKeyDown(keyCode, event)
    }

    override fun onADExposure() {
        splashAdRespondedNotify("exposure", "Tencent")
    }

    override fun onADDismissed() {
        // The shared dismissal path for all SDKs. The destination follows the login state at this
        // moment, not the switch method that scheduled the timer.
        if (!isSwitchPage) {
            mHandler.removeCallbacksAndMessages(null)
            if (UserManager.isOnLoginState()) {
                switchPageToWithFinish(this, HRMainActivity::class.java)
            } else {
                switchPageToWithFinish(this, HRLoginActivity::class.java)
            }
        }
    }

    override fun onADPresent() {
        LogUtil.i("onADPresent")
    }

    override fun onNoAD(adError: AdError?) {
        LogUtil.e(adError?.errorMsg ?: "加载广告出现错误")
    }

    override fun onADClicked() {
        splashAdRespondedNotify("clicked", "Tencent")
    }

    override fun onADTick(millisUntilFinished: Long) {
        LogUtil.i("onADTick")
    }

    // A null ad is ignored. Otherwise its view replaces anything already in the container, and
    // both skip and time-over count as a dismissal.
    override fun onSplashAdLoad(ad: TTSplashAd?) {

        if (ad == null) {
            return
        }

        val splashView: View = ad.splashView
        fl_ad_container.removeAllViews()

        fl_ad_container.addView(splashView)

        ad.setSplashInteractionListener(object : TTSplashAd.AdInteractionListener {
            override fun onAdClicked(view: View, type: Int) {
                splashAdRespondedNotify("clicked", "Toutiao")
            }

            override fun onAdShow(view: View, type: Int) {
                splashAdRespondedNotify("exposure", "Toutiao")
            }

            override fun onAdSkip() {
                onADDismissed()
            }

            override fun onAdTimeOver() {
                onADDismissed()
            }

        })
    }

    // Errors are only logged; the delayed switch still moves the user on.
    override fun onError(code: Int, message: String?) {
        LogUtil.i("$code --------------   $message")
    }

    override fun onAdFailed(message: String?) {
        LogUtil.i("$message --------------")
    }

    // Forwards to the shared dismissal path so this SDK follows the same no-double-switch rule.
    override fun onAdDismissed() {
        onADDismissed()
    }

    override fun onAdPresent() {
        splashAdRespondedNotify("exposure", "Baidu")
    }

    override fun onAdClick() {
        splashAdRespondedNotify("clicked", "Baidu")
    }

    /**
     * 广告曝光情况上报
     * @op   曝光 / 点击
     */
    private fun splashAdRespondedNotify(op: String, gateway: String) {
        // Any other op logs nothing, but the analytics event and the report below are still sent.
        when (op) {
            "exposure" -> {
                LogUtil.i("onADExposure")
            }
            "clicked" -> {
                LogUtil.i("onADClicked")
            }
        }
        //友盟事件统计
        MobclickAgent.onEvent(this, "hr_ssp_ad", mutableMapOf(Pair("behavior", op), Pair("position", "HRSplashActivity"), Pair("gateway", gateway)))

        // Relies on mAdPostId having been set by showSplashAD before any ad callback fires.
        mPresenter.splashAdResponded(mAdPostId!!, "splash", op)
    }
}
