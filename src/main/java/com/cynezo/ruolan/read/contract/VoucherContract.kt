/*
 * Declares an argument-free voucher request whose result reaches the view as a list of PayModel.
 */
package com.cynezo.ruolan.read.contract

import com.hi.commonlib.entity.PayModel
import com.hi.commonlib.mvp.BaseView
import com.hi.commonlib.mvp.IPresenter

interface VoucherContract {
    interface Presenter: IPresenter<View> {

        fun getVoucherInfo()
    }

    interface View: BaseView {

        fun showVoucherInfo(voucherInfo: List<PayModel>)
    }
}
