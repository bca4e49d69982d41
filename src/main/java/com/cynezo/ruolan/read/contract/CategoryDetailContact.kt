/*
 * Declares a request for a category's books keyed by a nullable cate_id, with one view callback
 * for the CateBooksModel and one for an HRError.
 */
package com.cynezo.ruolan.read.contract

import com.hi.commonlib.entity.CateBooksModel
import com.hi.commonlib.entity.HRError
import com.hi.commonlib.mvp.BaseView
import com.hi.commonlib.mvp.IPresenter

interface CategoryDetailContact {
    interface Presenter : IPresenter<CategoryDetailContact.View> {
        fun getCategoryBooks(cate_id: String?)
    }

    interface View : BaseView{
        fun showCategoryBooks(books: CateBooksModel)

        fun showErrorMsg(error: HRError)
    }
}
