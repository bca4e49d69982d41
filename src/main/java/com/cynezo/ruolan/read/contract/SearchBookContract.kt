/*
 * Declares a keyword search and a paged loadMoreBook; the first result goes to showSearchResult,
 * while later pages use separate success and HRError callbacks.
 */
package com.cynezo.ruolan.read.contract

import com.hi.commonlib.entity.HRError
import com.hi.commonlib.entity.SearchModel
import com.hi.commonlib.mvp.BaseView
import com.hi.commonlib.mvp.IPresenter

interface SearchBookContract {
    interface Presenter: IPresenter<View> {
        fun searchBook(keyword: String)

        fun loadMoreBook(keyword: String,current_page: Int,per_page: Int)
    }

    interface View: BaseView{
        fun showSearchResult(searchResult: SearchModel)

        fun loadMoreBookFail(error: HRError)

        fun loadMoreBookSuccess(searchResult: SearchModel)
    }
}
