/*
 * Fetches one page of consume records: it makes a timestamp, signs the record path with it, and
 * calls the service with the stored access token. The result goes to showConsumeRecord on the
 * view, and failures go to showErrorMsg.
 */
package com.cynezo.ruolan.read.presenter

import com.hi.commonlib.common.UserManager
import com.hi.commonlib.mvp.BasePresenter
import com.hi.commonlib.network.RetrofitManager
import com.hi.commonlib.network.consumer
import com.hi.commonlib.utils.SecretUtil
import com.hi.commonlib.utils.TransformUtils
import com.cynezo.ruolan.read.contract.ConsumeRecordContract

/**
 * desc   : 交易明细记录 Presenter
 */
class HRConsumeRecordPresenter : BasePresenter<ConsumeRecordContract.View>(), ConsumeRecordContract.Presenter {
    override fun getConsumeRecords(page: Int, perPageSize: Int) {
        val stamp = SecretUtil.stamp()
        // The signature is built from the same stamp that is sent in the request, so both must
        // come from this single stamp() call.
        val signNature = SecretUtil.sign("http://reader.example/hi_reader/v1/billing/sub/record?stamp=$stamp")
        // getLocalToken() is force-unwrapped, so calling this with no stored token throws before
        // any request is made.
        val subscribe = RetrofitManager.defaultService()
                .getConsumeRecord(UserManager.getLocalToken()!!.access_token, page, perPageSize, stamp.toString(), signNature)
                .compose(TransformUtils.defaultSchedulers())
                .subscribeWith(consumer({ mRootView?.showErrorMsg() })
                { mRootView?.showConsumeRecord(it) })
        addSubscription(subscribe)
    }
}
