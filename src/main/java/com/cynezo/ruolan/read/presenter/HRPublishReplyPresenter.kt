/*
 * Posts reply text for the given review and reply ids with the stored access token, and tells the
 * view whether it succeeded.
 */
package com.cynezo.ruolan.read.presenter

import com.hi.commonlib.common.UserManager
import com.hi.commonlib.mvp.BasePresenter
import com.hi.commonlib.network.RetrofitManager
import com.hi.commonlib.network.consumer
import com.hi.commonlib.utils.TransformUtils
import com.cynezo.ruolan.read.contract.PublishReplyContract

class HRPublishReplyPresenter : BasePresenter<PublishReplyContract.View>(), PublishReplyContract.Presenter {
    override fun addReply(reviewId: String, replyId: String, reply: String) {
        // No input is checked here: the ids and the text go to the service as given, and a missing
        // local token makes the !! on the next line throw.
        val observer = RetrofitManager.defaultService()
                .addReply(UserManager.getLocalToken()!!.access_token, reviewId, replyId, reply)
                .compose(TransformUtils.defaultSchedulers())
                .subscribeWith(consumer(onNext = {
                    mRootView?.addReplySuccess()
                }, onError = {
                    mRootView?.addReplyFailure(it)
                }))
        addSubscription(observer)
    }
}
