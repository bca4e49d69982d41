package com.cynezo.ruolan.read.presenter

import com.hi.commonlib.common.UserManager
import com.hi.commonlib.mvp.BasePresenter
import com.hi.commonlib.utils.AesUtils
import com.hi.commonlib.utils.SecretUtil
import com.hi.commonlib.utils.TransformUtils
import com.cynezo.ruolan.read.contract.MineContract
import io.reactivex.Observable

class HRMinePresenter : BasePresenter<MineContract.View>(), MineContract.Presenter {
    override fun getUserInfo() {
        if (UserManager.getLocalUser() != null) {
            Observable.just(UserManager.getLocalUser()!!)
                    .map {
                        // A null stamp throws a NullPointerException inside map, so the stream
                        // errors and showUserInfo is not called.
                        val calculateAESPKey = SecretUtil.calculateAESPKey(it.stamp!!)
                        // The decrypted name is discarded; the emitted user keeps its original
                        // user_name field.
                        AesUtils.decrypt(it.user_name, calculateAESPKey)
                        return@map it
                    }
                    .compose(TransformUtils.defaultSchedulers())
                    .subscribe {
                        // Runs after the scheduler switch from defaultSchedulers; the null-safe
                        // call skips the update once the view is detached.
                        mRootView?.showUserInfo(it)
                    }
        }
    }
}
