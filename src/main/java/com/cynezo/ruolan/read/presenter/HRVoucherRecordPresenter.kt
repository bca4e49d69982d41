/*
 * Requests one page of voucher records for the signed-in user, signing each request with a fresh
 * stamp, and shows either the page or an error on the attached view.
 */
package com.cynezo.ruolan.read.presenter

import com.hi.commonlib.common.UserManager
import com.hi.commonlib.mvp.BasePresenter
import com.hi.commonlib.network.RetrofitManager
import com.hi.commonlib.network.consumer
import com.hi.commonlib.utils.SecretUtil
import com.hi.commonlib.utils.TransformUtils
import com.cynezo.ruolan.read.contract.VoucherRecordContract

class HRVoucherRecordPresenter: BasePresenter<VoucherRecordContract.View>(), VoucherRecordContract.Presenter {

    override fun getVoucherRecords(page: Int, perPageSize: Int) {
        val stamp = SecretUtil.stamp()
        // The signature covers a fixed record URL with the stamp as its query. The same stamp goes
        // with the request as a string, so both must come from this one stamp() call.
        val sign = SecretUtil.sign("http://api.example/hi_reader/v1/billing/deposit/record?stamp" + "=" + stamp)
        val subscribe = RetrofitManager.defaultService().getVoucherRecords(UserManager.getLocalToken()!!.access_token
                , page, perPageSize,  stamp.toString(), sign)
                .compose(TransformUtils.defaultSchedulers())
                .subscribeWith(consumer({ mRootView?.showErrorMsg() }) {
                    mRootView?.showVoucherRecords(it)
                })
        addSubscription(subscribe)
    }


}
