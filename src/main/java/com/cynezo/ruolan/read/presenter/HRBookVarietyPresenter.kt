/*
 * Requests the book categories and shows them on the attached view when they arrive.
 */
package com.cynezo.ruolan.read.presenter

import com.hi.commonlib.mvp.BasePresenter
import com.hi.commonlib.network.consumer
import com.hi.commonlib.network.RetrofitManager
import com.hi.commonlib.utils.TransformUtils
import com.cynezo.ruolan.read.contract.BookVarietyContract

/**
 *      Presenter
 *      分类
 */
class HRBookVarietyPresenter : BasePresenter<BookVarietyContract.View>(), BookVarietyContract.Presenter {

    override fun getBookVarieties() {
        // No error callback is passed here, and a null mRootView skips the display of the result.
        RetrofitManager.defaultService()
                .getBookCategories()
                .compose(TransformUtils.defaultSchedulers())
                .subscribeWith(consumer(onNext = { mRootView?.showCategories(it) }))
                .also { addSubscription(it) }
    }
}
