/*
 * Fetches voucher info for the signed-in user and passes it to the attached view, keeping the
 * subscription through addSubscription.
 */
package com.cynezo.ruolan.read.presenter

import com.hi.commonlib.common.UserManager
import com.hi.commonlib.mvp.BasePresenter
import com.hi.commonlib.network.RetrofitManager
import com.hi.commonlib.network.consumer
import com.hi.commonlib.utils.TransformUtils
import com.cynezo.ruolan.read.contract.VoucherContract

class HRVoucherPresenter: BasePresenter<VoucherContract.View>(), VoucherContract.Presenter {
    override fun getVoucherInfo() {
        // The !! throws when no local token is stored, so call this only with a user signed in.
        val subscribe = RetrofitManager.defaultService().getVoucherInfo(UserManager.getLocalToken()!!.access_token)
                .compose(TransformUtils.defaultSchedulers())
                .subscribeWith(consumer {
                    mRootView?.showVoucherInfo(it)
                })
        addSubscription(subscribe)
    }

}
