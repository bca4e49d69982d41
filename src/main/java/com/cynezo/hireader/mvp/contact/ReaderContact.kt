/*
 * Pairs the reader View with its Presenter: presenter calls take a book id, ad response strings or
 * a possibly null BaseReaderView, and the View receives a CatalogModel, a shelf-completion signal
 * and a label-page flag.
 */
package com.cynezo.hireader.mvp.contact

import com.hi.commonlib.entity.CatalogModel
import com.hi.commonlib.mvp.BaseView
import com.hi.commonlib.mvp.IPresenter
import com.cynezo.hireader.widget.BaseReaderView

interface ReaderContact {
    interface View : BaseView {
        fun showBookCatalogs(it: CatalogModel)

        fun bookShelfCompleted()

        fun setLabelView(isLabelPage: Boolean)
    }

    interface Presenter : IPresenter<View> {
        fun getBookCatalogs(bookId: String)

        fun contentAdResponded(postId: String, from: String, op: String, p: String, extra: String)

        fun addBookToBookShelf(bookId: String)

        fun isLabelPage(pageWidget: BaseReaderView?)
    }
}
