/*
 * Fetches the recommended book list for one push_id and hands it to the view through
 * showRCBookList. The safe call on mRootView skips the update when no view is attached, and the
 * subscription is registered with addSubscription.
 */
package com.cynezo.ruolan.read.presenter

import com.hi.commonlib.mvp.BasePresenter
import com.hi.commonlib.network.RetrofitManager
import com.hi.commonlib.network.consumer
import com.hi.commonlib.utils.TransformUtils
import com.cynezo.ruolan.read.contract.SingleTopicContract

class HRSingleTopicPresenter:BasePresenter<SingleTopicContract.View>(),SingleTopicContract.Presenter {

    override fun getRecommendBookList(push_id: Int) {
        val observer = RetrofitManager.defaultService().getChannelRecommendBookList(push_id).compose(TransformUtils.defaultSchedulers())
            .subscribeWith(consumer { list ->
                mRootView?.showRCBookList(list)
            })
        addSubscription(observer)
    }
}
