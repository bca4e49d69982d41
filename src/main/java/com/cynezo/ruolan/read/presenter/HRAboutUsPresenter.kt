/*
 * Loads the about-us content from the server and hands it to the attached view.
 */
package com.cynezo.ruolan.read.presenter

import com.hi.commonlib.mvp.BasePresenter
import com.hi.commonlib.network.consumer
import com.hi.commonlib.network.RetrofitManager
import com.hi.commonlib.utils.TransformUtils
import com.cynezo.ruolan.read.contract.HRAboutUsContract

class HRAboutUsPresenter : BasePresenter<HRAboutUsContract.View>(), HRAboutUsContract.Presenter {
    override fun getAboutUsInfo() {
        // The subscription is registered through addSubscription, and the mRootView?. call drops
        // the result when no view is attached.
        addSubscription(RetrofitManager.defaultService().getHRAboutUs()
            .compose(TransformUtils.defaultSchedulers())
            .subscribeWith(consumer(onNext = {
                mRootView?.showAboutUsInfo(it)
            })))
    }
}
