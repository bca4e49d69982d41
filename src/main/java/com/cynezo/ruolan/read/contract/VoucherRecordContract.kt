/*
 * Declares paged voucher record loading; success brings a VoucherRecordM, and showErrorMsg takes
 * no argument, so it carries no error detail.
 */
package com.cynezo.ruolan.read.contract

import com.hi.commonlib.entity.VoucherRecordM
import com.hi.commonlib.mvp.BaseView
import com.hi.commonlib.mvp.IPresenter

interface VoucherRecordContract {
    interface View : BaseView {
        fun showVoucherRecords(voucherRecords: VoucherRecordM)

        fun showErrorMsg()
    }

    interface Presenter : IPresenter<View> {
        fun getVoucherRecords(page: Int,perPageSize: Int)
    }
}
