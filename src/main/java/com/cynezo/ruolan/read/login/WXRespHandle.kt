/*
 * Turns a WeChat sign-in response into a logged-in session. handleOk exchanges the authorization
 * code for the app's token and saves it, then uses that token to fetch and save the user profile.
 * On success it closes the login screen and opens the main screen, and if either request fails it
 * shows a toast.
 */
package com.cynezo.ruolan.read.login

import android.app.Activity
import com.hi.commonlib.common.AppManager
import com.hi.commonlib.common.UserManager
import com.hi.commonlib.entity.User
import com.hi.commonlib.network.HRObserver
import com.hi.commonlib.network.RetrofitManager
import com.hi.commonlib.rx.switchPageToWithFinish
import com.hi.commonlib.utils.SecretUtil
import com.hi.commonlib.utils.ToastUtil
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.cynezo.ruolan.read.ui.activity.HRLoginActivity
import com.cynezo.ruolan.read.ui.activity.HRMainActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object WXRespHandle {

    fun handleOk(activity: Activity, resp: BaseResp) {
        // Only authorization responses are handled, and any other BaseResp type is ignored.
        if (resp is SendAuth.Resp) {
            RetrofitManager.defaultService().wxLoginToken(resp.code).flatMap { it ->
                UserManager.saveTokenInfo(it)
                val stamp = SecretUtil.stamp()
                val sign =
                    SecretUtil.sign("https://api.reader.example/hi_reader/v1/user/info?stamp=" + stamp)
                val access_token = it.access_token
                RetrofitManager.defaultService().getUserInfo(access_token, stamp, sign)
            }
                .subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.io())
                .doOnNext { saveUserInfo(it) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HRObserver<User>() {
                    // Reached on the main thread after the doOnNext step has saved the profile on
                    // an io thread.
                    override fun onNext(t: User) {
                        AppManager.finishActivity(HRLoginActivity::class.java)
                        activity.switchPageToWithFinish(HRMainActivity::class.java)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        ToastUtil.showShortToast("微信登录失败")
                    }

                })
        }
    }

    /**
     * Wrapper called by the doOnNext step to store the fetched profile.
     */
    private fun saveUserInfo(user: User) {
        UserManager.saveUserInfo(user)
    }
}
