/*
 * Declares paged review loading and review praise; the presenter is typed on this View through
 * IPresenter.
 */
package com.cynezo.ruolan.read.contract

import com.hi.commonlib.entity.HRError
import com.hi.commonlib.entity.ReviewModel
import com.hi.commonlib.mvp.BaseView
import com.hi.commonlib.mvp.IPresenter

interface BookReviewsContract {
    interface View : BaseView {
        fun showBookReviews(reviewModel: ReviewModel)

        fun praiseReviewSuccess()

        fun loadReviewsFailure(error: HRError)

    }

    interface Presenter : IPresenter<View> {
        fun getBookReviews(bookId: String,currentPage: Int,perPageSize: Int)

        /**
         * Unlike getBookReviews, praiseReview takes a nullable id.
         */
        fun praiseReview(reviewId: String?)
    }
}
