/*
 * Drives the login screen. A phone check gates a 30-second SMS countdown and the code request. A
 * base64 image captcha is decoded into a bitmap. Phone-code login and tourist login each save a
 * token, then chain a signed user-info request and save its result before telling the view. Every
 * stream is added to the base presenter's subscriptions.
 */
package com.cynezo.ruolan.read.presenter

import android.graphics.BitmapFactory
import android.text.TextUtils
import com.hi.commonlib.common.UserManager
import com.hi.commonlib.mvp.BasePresenter
import com.hi.commonlib.network.RetrofitManager
import com.hi.commonlib.network.consumer
import com.hi.commonlib.utils.Base64Util
import com.hi.commonlib.utils.DeviceUtils
import com.hi.commonlib.utils.RegexUtil
import com.hi.commonlib.utils.SecretUtil
import com.hi.commonlib.utils.ToastUtil
import com.hi.commonlib.utils.TransformUtils
import com.cynezo.ruolan.read.contract.LoginContract
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * desc   : 登录 Presenter
 */
class HRLoginPresenter : BasePresenter<LoginContract.View>(), LoginContract.Presenter {

    /**
     * Holds only the latest countdown. Each valid requestMessageCode call replaces it, and earlier
     * countdowns stay in the subscription list.
     */
    var verifyCodeTimeDispose: Disposable? = null

    override fun requestMessageCode(phone: String, captcha: String, key: String) {

        // An invalid number shows a toast and returns before the countdown or the request starts.
        if (!RegexUtil.isMobileExact(phone)) {
            ToastUtil.showShortToast("请输入正确手机号码！")
            return
        }

        // 手机验证码倒计时
        verifyCodeTimeDispose = Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(30)
                .map { 30 - it }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { mRootView?.refreshMsgStateStart() }
                .subscribe({ mRootView?.refreshMsgStateTime(it) }, { }, { mRootView?.refreshMsgStateCompleted() })
        // interval(0, 1s) emits 0, 1, 2… starting at once, and take(30) keeps 0..29. The map turns
        // these into 30 down to 1, so the view counts 30…1 and then gets refreshMsgStateCompleted.
        // Errors are ignored.
        addSubscription(verifyCodeTimeDispose!!)

        // This request runs independently of the countdown, so the countdown keeps going even
        // after getMsgCodeError is called.
        val getCodeDis = RetrofitManager.defaultService()
                .getMessageCode(phone, captcha, key, "login")
                .compose(TransformUtils.defaultSchedulers())
                .subscribeWith(consumer({ mRootView?.getMsgCodeError(it) }))
        addSubscription(getCodeDis)
    }

    /**
     * Stays null until requestMessageCode passes the phone check.
     */
    override fun getVerifyTimeDisposable(): Disposable? = verifyCodeTimeDispose

    override fun loginWithMessageCode(phone: String, verifyCode: String) {

        if (!RegexUtil.isMobileExact(phone)) {
            ToastUtil.showShortToast("请输入正确的手机号")
            return
        }

        // TextUtils.isEmpty treats null and "" alike. Only emptiness is checked, not length or
        // format.
        if (TextUtils.isEmpty(verifyCode)) {
            ToastUtil.showShortToast("请输入验证码")
            return
        }

        // subscribeOn(newThread) runs both network calls off the main thread. Saving user info
        // runs on io, and only loginSuccess reaches the main thread. No error callback is passed
        // to consumer here.
        RetrofitManager.defaultService()
                .loginWithMessageCode(phone, verifyCode)
                .flatMap {
                    // The token is saved before the user-info request, so it stays stored even if
                    // that second request fails.
                    UserManager.saveTokenInfo(it)
                    val timeStamp = SecretUtil.stamp()
                    // The stamp is both signed and sent, so the two must share one value.
                    val signature = SecretUtil.sign("https://reader.example/hi_reader/v1/user/info?stamp=$timeStamp")

                    RetrofitManager.defaultService().getUserInfo(it.access_token, timeStamp, signature)
                }
                .subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.io())
                .doOnNext({ UserManager.saveUserInfo(it) })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(consumer { mRootView?.loginSuccess() })
                .apply { addSubscription(this) }
    }

    override fun getImgVerifyCode() {
        RetrofitManager.defaultService()
                .getImgVerifyCode()
                .map {
                    // Drops exactly the length of the JPEG data-URI prefix. A null image_content
                    // throws inside map and ends the stream with an error.
                    val bitmapBase64 = it.image_content!!.substring("data:image/jpeg;base64,".length)
                    val imgBytes = Base64Util.decode(bitmapBase64)
                    // decodeByteArray returns null for undecodable bytes. The bitmap is stored on
                    // the response itself, so the view gets the same object with image set.
                    it.image = BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.size)
                    return@map it
                }
                .compose(TransformUtils.defaultSchedulers())
                .subscribeWith(consumer { mRootView?.showVerifyImg(it) })
                .apply { addSubscription(this) }
    }

    override fun getTouristToken() {
        // Same chain as loginWithMessageCode, except the first token comes from the device id, so
        // no input check runs first.
        RetrofitManager.defaultService().touristLoginToken(DeviceUtils.getDeviceId())
                .flatMap {
                    UserManager.saveTokenInfo(it)
                    val timeStamp = SecretUtil.stamp()
                    val signature = SecretUtil.sign("https://reader.example/hi_reader/v1/user/info?stamp=$timeStamp")

                    RetrofitManager.defaultService().getUserInfo(it.access_token, timeStamp, signature)
                }
                .subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.io())
                .doOnNext({ UserManager.saveUserInfo(it) })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(consumer { mRootView?.loginSuccess() })
                .apply { addSubscription(this) }
    }
}
