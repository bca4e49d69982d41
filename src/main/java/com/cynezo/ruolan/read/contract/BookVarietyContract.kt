/*
 * Declares an argument-free category request on the presenter and the single view callback that
 * takes the list of CategoryModel.
 */
package com.cynezo.ruolan.read.contract

import com.hi.commonlib.entity.CategoryModel
import com.hi.commonlib.mvp.BaseView
import com.hi.commonlib.mvp.IPresenter

interface BookVarietyContract {
    interface Presenter : IPresenter<BookVarietyContract.View> {
        fun getBookVarieties()
    }

    interface View : BaseView{
        fun showCategories(categories: List<CategoryModel>)
    }
}
