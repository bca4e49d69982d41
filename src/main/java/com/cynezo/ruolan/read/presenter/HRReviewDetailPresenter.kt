/*
 * Loads a review's detail page and sends praise for a review. Detail results and errors both go to
 * the view. Praise parses the raw response body as JSON and reports through toasts.
 */
package com.cynezo.ruolan.read.presenter

import com.hi.commonlib.mvp.BasePresenter
import com.hi.commonlib.network.RetrofitManager
import com.hi.commonlib.network.consumer
import com.hi.commonlib.utils.ToastUtil
import com.hi.commonlib.utils.TransformUtils
import com.cynezo.ruolan.read.contract.ReviewDetailContract
import org.json.JSONObject

class HRReviewDetailPresenter : BasePresenter<ReviewDetailContract.View>(), ReviewDetailContract.Presenter {
    override fun getReviewDetail(reviewId: String) {
        // The error object itself goes to showNetError, so the view decides how a failed load is
        // shown.
        val observer = RetrofitManager.defaultService().getReviewDetail(reviewId)
                .compose(TransformUtils.defaultSchedulers())
                .subscribeWith(consumer(onNext = {
                    mRootView?.showPageInfo(it)
                }, onError = {
                    mRootView?.showNetError(it)
                }))
        addSubscription(observer)
    }

    override fun praiseReview(reviewId: String) {
        val observer = RetrofitManager.defaultService().praiseReview(reviewId)
                .compose(TransformUtils.defaultSchedulers())
                .subscribeWith(consumer(onNext = {
                    val jsonObject = JSONObject(it.string())
                    if (jsonObject.has("msg")) {
                        // Success is signalled only when the body has a msg key, and a body
                        // without it is ignored. A body that is not JSON makes the JSONObject
                        // constructor throw JSONException.
                        ToastUtil.showShortToast(jsonObject.getString("msg"))
                        mRootView?.praiseReviewSuccess()
                    }
                }, onError = {
                    ToastUtil.showShortToast("操作失败")
                }))
        addSubscription(observer)
    }
}
