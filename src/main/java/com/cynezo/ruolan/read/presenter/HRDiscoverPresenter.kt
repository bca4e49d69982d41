/*
 * Loads the discover topic list on the default schedulers. It routes three callbacks to the view,
 * which may be null: showErrorMsg with the error value, dismissLoading, and showTopicList with the
 * data.
 */
package com.cynezo.ruolan.read.presenter

import com.hi.commonlib.mvp.BasePresenter
import com.hi.commonlib.network.RetrofitManager
import com.hi.commonlib.network.consumer
import com.hi.commonlib.utils.TransformUtils
import com.cynezo.ruolan.read.contract.DiscoverContract

/**
 * desc   : 发现 Presenter
 */

class HRDiscoverPresenter : BasePresenter<DiscoverContract.View>(), DiscoverContract.Presenter {
    override fun getBookCityTopic() {
        val subscribe = RetrofitManager.defaultService().getBookCityTopic()
                .compose(TransformUtils.defaultSchedulers())
                .subscribeWith(consumer({ mRootView?.showErrorMsg(it) },
                { mRootView?.dismissLoading() },
                { mRootView?.showTopicList(it) }))

        // The disposable is kept by the base presenter with its other subscriptions.
        addSubscription(subscribe)
    }
}
