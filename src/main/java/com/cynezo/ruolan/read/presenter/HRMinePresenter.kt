/*
 * Loads the locally stored user, decrypts its user_name with an AES key derived from the user's
 * stamp, and passes the result to the attached view. Nothing happens when no local user is stored.
 */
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
                        // A user without a stamp has no key, so its name is shown as stored.
                        val stamp = it.stamp
                        if (stamp != null) {
                            // The key is computed from the stamp alone, so the stamp must be the
                            // one the name was encrypted with.
                            val calculateAESPKey = SecretUtil.calculateAESPKey(stamp)
                            // The decrypted name overwrites user_name on the same object that is
                            // then passed on to be shown.
                            it.user_name = AesUtils.decrypt(it.user_name, calculateAESPKey)
                        }
                        return@map it
                    }
                    .compose(TransformUtils.defaultSchedulers())
                    .subscribe {
                        // With mRootView null, the safe call drops the result without error.
                        mRootView?.showUserInfo(it)
                    }
        }
    }
}
