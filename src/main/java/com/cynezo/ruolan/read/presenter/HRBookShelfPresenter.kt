/*
 * Loads the user's favorite-book list from the service for the shelf view, either as a first load
 * or as a further page. Both methods stamp and sign a request, attach the stored access token, run
 * it through the default schedulers and hand the results or errors to the attached view. Each
 * subscription is registered with addSubscription.
 */
package com.cynezo.ruolan.read.presenter

import com.hi.commonlib.common.UserManager
import com.hi.commonlib.mvp.BasePresenter
import com.hi.commonlib.network.consumer
import com.hi.commonlib.network.RetrofitManager
import com.hi.commonlib.utils.SecretUtil
import com.hi.commonlib.utils.TransformUtils
import com.cynezo.ruolan.read.contract.BookShelfContract

/**
 *      Presenter
 *      书架
 */
class HRBookShelfPresenter : BasePresenter<BookShelfContract.View>(), BookShelfContract.Presenter {

    override fun getBookShelfData() {
        val stamp = SecretUtil.stamp()
        // The same stamp value goes into the signed URL string and, as text, into the request, so
        // both must come from one stamp() call.
        val sign = SecretUtil.sign("https://api.reader.example/hi_reader/v1/user/favorite?stamp=$stamp")
        RetrofitManager.defaultService()
                .getUserCollectBooks(UserManager.getLocalToken()?.access_token!!,stamp.toString(), sign)
                .compose(TransformUtils.defaultSchedulers())
                .subscribeWith(consumer(onNext = {mRootView?.showBookShelf(it)},onError = {mRootView?.showErrorMsg(it)}))
                .also { addSubscription(it) }
    }

    override fun loadBookDataMore(currentPage: Int, pageSize: Int) {
        val stamp = SecretUtil.stamp()
        val sign = SecretUtil.sign("https://api.reader.example/hi_reader/v1/user/favorite?stamp=$stamp")
        RetrofitManager.defaultService()
                .getUserCollectBooks(UserManager.getLocalToken()?.access_token!!, currentPage , pageSize, stamp.toString(), sign)
                .compose(TransformUtils.defaultSchedulers())
                .subscribeWith(consumer(onNext = {mRootView?.showMoreBooks(it)},onError = {mRootView?.showErrorMsg(it)}))
                .also { addSubscription(it) }
    }
}
