/*
 * Turns a QQ sign-in result into a logged-in session. The listener from handleQQResp takes the
 * access token from the QQ callback and exchanges it with the server for the app's token. It then
 * fetches the user profile with that token and saves both through UserManager. Success closes the
 * login screen and opens the main screen, while a failure, a cancel or an SDK error hides the
 * loading indicator and shows a toast.
 */
package com.cynezo.ruolan.read.login

import com.hi.commonlib.common.AppManager
import com.hi.commonlib.common.UserManager
import com.hi.commonlib.entity.User
import com.hi.commonlib.mvp.BaseActivity
import com.hi.commonlib.network.HRObserver
import com.hi.commonlib.network.RetrofitManager
import com.hi.commonlib.rx.switchPageToWithFinish
import com.hi.commonlib.utils.SecretUtil
import com.hi.commonlib.utils.ToastUtil
import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError
import com.cynezo.ruolan.read.ui.activity.HRLoginActivity
import com.cynezo.ruolan.read.ui.activity.HRMainActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

object QQRespHandle {

    /**
     * The activity is used to hide its loading indicator and to switch screens when the callback
     * ends.
     */
    fun handleQQResp(activity: BaseActivity): IUiListener {
        return object : IUiListener {
            override fun onComplete(obj: Any?) {
                if (obj == null) {
                    activity.dismissLoading()
                    ToastUtil.showShortToast("QQ 登录失败")
                } else {
                    val jsonObject = obj as? JSONObject
                    // 判断有没有反馈内容
                    if (jsonObject != null && jsonObject.length() == 0) {
                        activity.dismissLoading()
                        ToastUtil.showShortToast("QQ 登录失败")
                    } else if (jsonObject != null) {
                        // When the response has no access_token key, the token request is still
                        // sent with this initial value.
                        var qq_access_toke = ""
                        if (jsonObject.has("access_token")) {
                            qq_access_toke = jsonObject.getString("access_token")
                        }
                        // flatMap stores the token response before it builds the user-info request
                        // from that response's access_token, so the profile is fetched only after
                        // the token is saved.
                        RetrofitManager.defaultService().qqLoginToken(qq_access_toke).flatMap { it ->
                            UserManager.saveTokenInfo(it)
                            // The stamp is appended to the user-info URL that gets signed and is
                            // also sent as its own parameter, so the stamp sent matches the one
                            // that was signed.
                            val stamp = SecretUtil.stamp()
                            val sign =
                                SecretUtil.sign("https://api.reader.example/hi_reader/v1/user/info?stamp=" + stamp)
                            val access_token = it.access_token
                            RetrofitManager.defaultService().getUserInfo(access_token, stamp, sign)
                        }
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(Schedulers.io())
                            .doOnNext { UserManager.saveUserInfo(it) }
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : HRObserver<User>() {
                                // Runs on the main thread because of the last observeOn, after
                                // doOnNext has stored the profile on an io thread.
                                override fun onNext(t: User) {
                                    activity.dismissLoading()
                                    AppManager.finishActivity(HRLoginActivity::class.java)
                                    activity.switchPageToWithFinish(HRMainActivity::class.java)
                                }

                                // Runs for a failure in either request.
                                override fun onError(e: Throwable) {
                                    super.onError(e)
                                    activity.dismissLoading()
                                    ToastUtil.showShortToast("QQ 登录失败")
                                }

                            })
                    }
                }
            }

            override fun onCancel() {
                activity.dismissLoading()
                ToastUtil.showShortToast("取消登录")
            }

            override fun onError(e: UiError?) {
                activity.dismissLoading()
                ToastUtil.showShortToast("QQ登录出错" + e.toString())
            }

        }
    }
}
