/*
 * Declares adding a reply to a review, reported to the view as a success or as an HRError failure.
 */
package com.cynezo.ruolan.read.contract

import com.hi.commonlib.entity.HRError
import com.hi.commonlib.mvp.BaseView
import com.hi.commonlib.mvp.IPresenter

interface PublishReplyContract {
    interface Presenter : IPresenter<View> {
        /**
         * Both ids and the text are non-null strings.
         */
        fun addReply(reviewId: String, replyId: String, reply: String)
    }

    interface View : BaseView {
        /**
         * Success carries no data back to the view.
         */
        fun addReplySuccess()

        fun addReplyFailure(error: HRError)
    }
}
