/*
 * Declares bookshelf loading: a first load with no arguments and a paged loadBookDataMore, each
 * with its own BookShelfModel callback, while showErrorMsg receives an HRError.
 */
package com.cynezo.ruolan.read.contract

import com.hi.commonlib.entity.BookShelfModel
import com.hi.commonlib.entity.HRError
import com.hi.commonlib.mvp.BaseView
import com.hi.commonlib.mvp.IPresenter

interface BookShelfContract {
    interface Presenter : IPresenter<View> {
        fun getBookShelfData()

        fun loadBookDataMore(currentPage: Int,pageSize: Int)
    }

    interface View : BaseView {
        fun showBookShelf(bookshelfModel: BookShelfModel)

        fun showMoreBooks(bookshelfModel: BookShelfModel)

        fun showErrorMsg(error: HRError)
    }
}
