/*
 * Pairs a presenter, typed on this View via IPresenter, with catalog callbacks: getBookCatalog
 * takes just a book id, while paged loadMoreCatalogs has its own success and HRError callbacks.
 */
package com.cynezo.ruolan.read.contract

import com.hi.commonlib.entity.CatalogModel
import com.hi.commonlib.entity.HRError
import com.hi.commonlib.mvp.BaseView
import com.hi.commonlib.mvp.IPresenter

interface BookCatalogContract {
    interface Presenter : IPresenter<View> {
        fun getBookCatalog(bookId: String)

        fun loadMoreCatalogs(bookId: String,page: Int,per_page: Int)

    }

    interface View : BaseView {
        fun showBookCatalogs(catalogModel: CatalogModel)

        fun showMoreCatalogs(catalogModel: CatalogModel)

        fun loadMoreFailure(error: HRError)
    }
}
