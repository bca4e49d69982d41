/*
 * Checks a book review and sends it with the stored access token, reporting success or the error
 * to the view. Empty content stops before any request.
 */
package com.cynezo.ruolan.read.presenter

import android.text.TextUtils
import com.hi.commonlib.common.UserManager
import com.hi.commonlib.mvp.BasePresenter
import com.hi.commonlib.network.RetrofitManager
import com.hi.commonlib.network.consumer
import com.hi.commonlib.utils.ToastUtil
import com.hi.commonlib.utils.TransformUtils
import com.cynezo.ruolan.read.contract.PublishCommentContract

class HRPublishCommentPresenter : BasePresenter<PublishCommentContract.View>(), PublishCommentContract.Presenter {
    override fun publishComment(bookId: String, score: Float, content: String) {
        // TextUtils.isEmpty is true only for null or zero length, so whitespace-only content is
        // still sent.
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showShortToast("评论内容不能为空！")
        } else {
            // A stored token is required, since !! throws when getLocalToken returns null. toInt
            // truncates the score, so 4.5 is sent as 4.
            val observer = RetrofitManager.defaultService().addBookReview(UserManager.getLocalToken()!!.access_token, bookId, content, score.toInt())
                    .compose(TransformUtils.defaultSchedulers())
                    .subscribeWith(consumer(onNext = {
                        mRootView?.publishCommentSuccess()
                    }, onError = {
                        mRootView?.publishCommentFailure(it)
                    }))
            addSubscription(observer)
        }
    }
}
