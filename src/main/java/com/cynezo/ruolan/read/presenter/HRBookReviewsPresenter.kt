/*
 * Presenter for the full review list. It loads a requested page of reviews and sends praise
 * requests, each through the default service and scheduler transform, and registers every
 * subscription with the base presenter. Page results and load errors go back to the view, while
 * praise outcomes are toasts.
 */
package com.cynezo.ruolan.read.presenter

import com.hi.commonlib.entity.ReviewModel
import com.hi.commonlib.mvp.BasePresenter
import com.hi.commonlib.network.RetrofitManager
import com.hi.commonlib.network.consumer
import com.hi.commonlib.utils.ToastUtil
import com.hi.commonlib.utils.TransformUtils
import com.cynezo.ruolan.read.contract.BookReviewsContract
import okhttp3.ResponseBody
import org.json.JSONObject

class HRBookReviewsPresenter : BasePresenter<BookReviewsContract.View>(), BookReviewsContract.Presenter {

    /**获取书籍点评更多
     * @param bookId 书id
     * @param currentPage 当前
     * @param perPageSize 分页
     */
    override fun getBookReviews(bookId: String, currentPage: Int, perPageSize: Int) {
        // The load error is handed to loadReviewsFailure as received, so the view decides how to
        // report it.
        val subscribe = RetrofitManager.defaultService().getBookReviews(bookId, currentPage, perPageSize)
                .compose(TransformUtils.defaultSchedulers())
                .subscribeWith(consumer({ mRootView?.loadReviewsFailure(it) },
                        onNext = { model: ReviewModel -> mRootView?.showBookReviews(model) }))
        addSubscription(subscribe)
    }

    /**
     * A null reviewId sends nothing. Otherwise the body is read as a JSON string. Only a body
     * containing a msg key shows that message and calls praiseReviewSuccess, so a response without
     * msg leaves the view unchanged.
     */
    override fun praiseReview(reviewId: String?) {
        reviewId?.let {
            val subscribe = RetrofitManager.defaultService().praiseReview(it)
                    .compose(TransformUtils.defaultSchedulers())
                    .subscribeWith(consumer({ ToastUtil.showShortToast("操作失败") }, onNext = { responseBody: ResponseBody ->
                        val jsonObject = JSONObject(responseBody.string())
                        if (jsonObject.has("msg")) {
                            ToastUtil.showShortToast(jsonObject.getString("msg"))
                            mRootView?.praiseReviewSuccess()
                        }
                    }))
            addSubscription(subscribe)
        }
    }
}
