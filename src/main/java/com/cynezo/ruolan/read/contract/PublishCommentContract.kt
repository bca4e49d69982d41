/*
 * Declares publishing a comment with a book id, a Float score and content, and view callbacks for
 * success and for an HRError failure.
 */
package com.cynezo.ruolan.read.contract

import com.hi.commonlib.entity.HRError
import com.hi.commonlib.mvp.BaseView
import com.hi.commonlib.mvp.IPresenter

interface PublishCommentContract {
    interface Presenter: IPresenter<View> {
        fun publishComment(bookId: String,score: Float,content: String)
    }

    interface View: BaseView {

        fun publishCommentSuccess()

        fun publishCommentFailure(error: HRError)
    }
}
