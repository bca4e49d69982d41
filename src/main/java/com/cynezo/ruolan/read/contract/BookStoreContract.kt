/*
 * Declares one argument-free channel request on the presenter and one view callback receiving the
 * list of HRChannel items.
 */
package com.cynezo.ruolan.read.contract

import com.hi.commonlib.entity.HRChannel
import com.hi.commonlib.mvp.BaseView
import com.hi.commonlib.mvp.IPresenter

interface BookStoreContract {
    interface Presenter : IPresenter<BookStoreContract.View> {
        fun getBookCityChannel()
    }

    interface View : BaseView{
        fun showBookChannel(channels: List<HRChannel>)
    }
}
