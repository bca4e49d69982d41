/*
 * Declares a book detail presenter and view. The presenter, typed on this View through IPresenter,
 * has three fetches keyed by a non-null book id, and the callbacks take an HRBook, ReviewModel or
 * LinkRcModel.
 */
package com.cynezo.ruolan.read.contract

import com.hi.commonlib.entity.HRBook
import com.hi.commonlib.entity.LinkRcModel
import com.hi.commonlib.entity.ReviewModel
import com.hi.commonlib.mvp.BaseView
import com.hi.commonlib.mvp.IPresenter

interface BookDetailContract {
    interface View: BaseView {

        fun showBookInfo(it: HRBook)

        fun showReviews(reviewModel: ReviewModel)

        fun showLinkRcInfo(linkRcModel: LinkRcModel)

        fun removeBookOutSuccess()

        fun collectBookSuccess()

    }

    interface Presenter: IPresenter<View> {

        fun getBookDetailInfo(bookId: String)

        fun getBookReviews(bookId: String)

        fun getBookLinkInfo(bookId: String)

        /**
         * Unlike the fetches, both bookshelf actions accept a null book id.
         */
        fun removeBookOutOfBookshelf(bookId: String?)

        fun collectBook(bookId: String?)

        fun bookAdResponded(postId: String,from: String,op: String,p: String)
    }
}
