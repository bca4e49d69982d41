/*
 * Declares reading the ReadFavor list and setting one by Int id; changeReadFavor takes no data, so
 * no updated list comes with it.
 */
package com.cynezo.ruolan.read.contract

import com.hi.commonlib.entity.ReadFavor
import com.hi.commonlib.mvp.BaseView
import com.hi.commonlib.mvp.IPresenter

interface ReadFavorSettingContract {
    interface View: BaseView {

        fun showReadFavor(readFavorList: List<ReadFavor>)

        fun changeReadFavor()
    }

    interface Presenter: IPresenter<View> {
        fun getReadFavor()

        fun setReadFavor(id: Int)
    }
}
