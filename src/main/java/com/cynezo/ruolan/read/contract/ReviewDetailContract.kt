/*
 * Declares loading a review's detail and praising it, both by a non-null review id; the view gets
 * a ReplyModel, an HRError, or a data-free praise success.
 */
package com.cynezo.ruolan.read.contract

import com.hi.commonlib.entity.HRError
import com.hi.commonlib.entity.ReplyModel
import com.hi.commonlib.mvp.BaseView
import com.hi.commonlib.mvp.IPresenter

interface ReviewDetailContract {
    interface Presenter: IPresenter<View> {
        fun getReviewDetail(reviewId: String)

        fun praiseReview(reviewId: String)
    }

    interface View: BaseView {

        fun showPageInfo(replyModel: ReplyModel)

        fun showNetError(error: HRError)

        fun praiseReviewSuccess()

    }
}
