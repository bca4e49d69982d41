/*
 * Drives the splash screen by going home at once for a logged-in user or setting up a tourist
 * session first, and it also loads the splash ad and reports ad responses. Tourist setup chains
 * two requests: it fetches a token by device id and stores it, then signs and fetches user info
 * with that token.
 */
package com.cynezo.ruolan.read.presenter

import android.text.TextUtils
import com.hi.commonlib.common.UserManager
import com.hi.commonlib.entity.HRToken
import com.hi.commonlib.entity.User
import com.hi.commonlib.mvp.BasePresenter
import com.hi.commonlib.network.RetrofitManager
import com.hi.commonlib.network.consumer
import com.hi.commonlib.utils.DeviceUtils
import com.hi.commonlib.utils.LogUtil
import com.hi.commonlib.utils.SecretUtil
import com.hi.commonlib.utils.TransformUtils
import com.cynezo.ruolan.read.contract.SplashContract
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class HRSplashPresenter : BasePresenter<SplashContract.View>(), SplashContract.Presenter {
    override fun initApp() {

        // A stored login skips all network work, so the tourist flow below runs only when there is
        // none.
        if (UserManager.isOnLoginState()) {
            mRootView?.switchHomePage()
            return
        }

        val deviceId = DeviceUtils.getDeviceId()

        val service = RetrofitManager.defaultService()

        // The chain subscribes on a new thread, saves user info on the io scheduler, and then
        // switches pages on the main thread.
        val observer = service.touristLoginToken(deviceId)
            .flatMap { t: HRToken ->
                UserManager.saveTokenInfo(t)

                // One stamp goes into both the signed URL and the request, so the two values
                // agree.
                val currentTimeStamp = SecretUtil.stamp()

                val signKey = SecretUtil.sign("https://api.reader.example/hi_reader/v1/user/info?stamp=$currentTimeStamp")

                RetrofitManager.defaultService().getUserInfo(t.access_token,currentTimeStamp, signKey)
            }.subscribeOn(Schedulers.newThread())
            .observeOn(Schedulers.io())
            .doOnNext { t: User ->
                UserManager.saveUserInfo(t)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(consumer { user ->
                mRootView?.switchHomePage()
                LogUtil.i("游客身份初始化成功")
            })
        addSubscription(observer)
    }

    override fun splashAdResponded(postId: String, from: String, op: String) {

        if (TextUtils.isEmpty(postId))
            return
        // Requires a locally stored token, because the !! throws when none is saved.
        val access_token = UserManager.getLocalToken()!!.access_token
        val currentTimeStamp = SecretUtil.stamp()

        val map = mapOf<String, Any>("postid" to postId, "from" to from, "op" to op, "stamp" to currentTimeStamp, "token" to access_token)
        // The signature covers postid, from, op, stamp and token as joined by getSignUrl. The
        // request itself also passes two null arguments and the stamp as a string.
        val signKey = SecretUtil.sign(SecretUtil.getSignUrl("https://api.reader.example/hi_reader/v1/ad/notify", map))

        val observer = RetrofitManager.defaultService().adRespondedNotify(access_token,postId, from, op,null,null,currentTimeStamp.toString(), signKey)
            .compose(TransformUtils.defaultSchedulers())
            .subscribeWith(consumer({
                LogUtil.i("广告响应回调失败")
            }, {
                LogUtil.i("广告响应回调完成")
            }, {
                LogUtil.i("广告响应回调成功")
            }))
        addSubscription(observer)
    }

    override fun loadSplashADInfo() {
        val observer = RetrofitManager.defaultService().loadSplashADInfo().compose(TransformUtils.defaultSchedulers())
            .subscribeWith(consumer { ad ->
                mRootView?.showSplashAD(ad)
            })
        addSubscription(observer)
    }
}
