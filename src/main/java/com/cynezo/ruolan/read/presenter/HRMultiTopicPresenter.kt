/*
 * Fetches one channel recommendation by its id and shows the first item of the response on the
 * view.
 */
package com.cynezo.ruolan.read.presenter

import android.text.TextUtils
import com.hi.commonlib.mvp.BasePresenter
import com.hi.commonlib.network.RetrofitManager
import com.hi.commonlib.network.consumer
import com.hi.commonlib.utils.TransformUtils
import com.cynezo.ruolan.read.contract.MultiTopicContract

class HRMultiTopicPresenter : BasePresenter<MultiTopicContract.View>(), MultiTopicContract.Presenter {
    override fun getRecommendDetail(recommendation_id: String?) {
        if (!TextUtils.isEmpty(recommendation_id)) {
            // The id must be numeric, because a non-numeric string makes toInt throw
            // NumberFormatException before any request is built. t[0] below expects at least one
            // item in the response.
            val observer = RetrofitManager.defaultService().getChannelRecommendDetail(recommendation_id!!.toInt())
                    .compose(TransformUtils.defaultSchedulers())
                    .subscribeWith(consumer { t ->
                        mRootView?.showRecommend(t[0])
                    })
            addSubscription(observer)
        }
    }
}
