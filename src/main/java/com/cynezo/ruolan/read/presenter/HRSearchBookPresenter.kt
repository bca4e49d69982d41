/*
 * Sends book searches through the default Retrofit service and passes each result to the attached
 * view. Initial searches and paged loads share one endpoint, and every subscription is handed to
 * addSubscription.
 */
package com.cynezo.ruolan.read.presenter

import com.hi.commonlib.mvp.BasePresenter
import com.hi.commonlib.network.RetrofitManager
import com.hi.commonlib.network.consumer
import com.hi.commonlib.utils.TransformUtils
import com.cynezo.ruolan.read.contract.SearchBookContract

class HRSearchBookPresenter:BasePresenter<SearchBookContract.View>(),SearchBookContract.Presenter {

    override fun searchBook(keyword: String) {
        val observer = RetrofitManager.defaultService().searchBook(keyword).compose(TransformUtils.defaultSchedulers())
            .subscribeWith(consumer { result ->
                mRootView?.showSearchResult(result)
            })
        addSubscription(observer)
    }

    override fun loadMoreBook(keyword: String, current_page: Int, per_page: Int) {
        // Adds the page number and page size to the search call. The first lambda feeds
        // loadMoreBookFail and the trailing one feeds loadMoreBookSuccess.
        val observer = RetrofitManager.defaultService().searchBook(keyword, current_page, per_page)
            .compose(TransformUtils.defaultSchedulers())
            .subscribeWith(consumer({
                mRootView?.loadMoreBookFail(it)
            }) {
                mRootView?.loadMoreBookSuccess(it)
            })
        addSubscription(observer)
    }
}
