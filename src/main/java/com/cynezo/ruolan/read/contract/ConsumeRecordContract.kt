/*
 * Declares paged consume record loading; the view gets a ConsumeRescordM on success and an
 * argument-free showErrorMsg, so no error detail reaches it.
 */
package com.cynezo.ruolan.read.contract

import com.hi.commonlib.entity.ConsumeRescordM
import com.hi.commonlib.mvp.BaseView
import com.hi.commonlib.mvp.IPresenter

interface ConsumeRecordContract {
    interface View : BaseView {
        fun showConsumeRecord(consumeRecords: ConsumeRescordM)

        fun showErrorMsg()
    }

    interface Presenter : IPresenter<View> {
        fun getConsumeRecords(page: Int,perPageSize: Int)
    }
}
