/*
 * Fetches a book's chapter catalog for its view. One method loads the first listing, and the other
 * loads a given page and reports its failures to the view.
 */
package com.cynezo.ruolan.read.presenter

import com.hi.commonlib.mvp.BasePresenter
import com.hi.commonlib.network.consumer
import com.hi.commonlib.network.RetrofitManager
import com.hi.commonlib.utils.TransformUtils
import com.cynezo.ruolan.read.contract.BookCatalogContract

class HRBookCatalogPresenter : BasePresenter<BookCatalogContract.View>(),
    BookCatalogContract.Presenter {

    override fun getBookCatalog(bookId: String) {
        // No onError handler is passed here, so failures of the first load are not routed to
        // loadMoreFailure.
        addSubscription(RetrofitManager.defaultService().getBookCatalog(bookId)
            .compose(TransformUtils.defaultSchedulers())
            .subscribeWith(consumer(onNext = {
                mRootView?.showBookCatalogs(it)
            })))
    }

    /**
     * page and per_page are passed through unchanged, results go to showMoreCatalogs and errors to
     * loadMoreFailure.
     */
    override fun loadMoreCatalogs(bookId: String, page: Int, per_page: Int) {
        addSubscription(RetrofitManager.defaultService().getBookCatalog(bookId, page, per_page)
            .compose(TransformUtils.defaultSchedulers())
            .subscribeWith(consumer(onError = {
                mRootView?.loadMoreFailure(it)
            }, onNext = {
                mRootView?.showMoreCatalogs(it)

            })))
    }
}
