/*
 * Declares an argument-free about-us request and the view callback that receives the HRAboutUs
 * result.
 */
package com.cynezo.ruolan.read.contract

import com.hi.commonlib.entity.HRAboutUs
import com.hi.commonlib.mvp.BaseView
import com.hi.commonlib.mvp.IPresenter

interface HRAboutUsContract {
    interface Presenter: IPresenter<View> {

        fun getAboutUsInfo()
    }

    interface View: BaseView {

        fun showAboutUsInfo(it: HRAboutUs)
    }
}
