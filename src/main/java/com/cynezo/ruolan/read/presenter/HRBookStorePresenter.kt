/*
 * Fetches the book-city channel list and passes it to the attached view, registering the
 * subscription with addSubscription.
 */
package com.cynezo.ruolan.read.presenter

import com.hi.commonlib.mvp.BasePresenter
import com.hi.commonlib.network.consumer
import com.hi.commonlib.network.RetrofitManager
import com.hi.commonlib.utils.TransformUtils
import com.cynezo.ruolan.read.contract.BookStoreContract

/**
 *      Presenter
 *      书城
 */
class HRBookStorePresenter : BasePresenter<BookStoreContract.View>(), BookStoreContract.Presenter {

    override fun getBookCityChannel() {
        // Only onNext is given to consumer; if the view is detached, mRootView is null and the
        // result is dropped.
        RetrofitManager.defaultService()
                .getBookCityChannel()
                .compose(TransformUtils.defaultSchedulers())
                .subscribeWith(consumer(onNext = {mRootView?.showBookChannel(it)}))
                .also { addSubscription(it) }
    }
}
