/*
 * Declares app init, splash ad loading and ad response reports on the presenter, with view
 * callbacks to show the ADModel or switch to the home or login page.
 */
package com.cynezo.ruolan.read.contract

import com.hi.commonlib.entity.ADModel
import com.hi.commonlib.mvp.BaseView
import com.hi.commonlib.mvp.IPresenter

interface SplashContract {

    interface Presenter: IPresenter<View> {

        fun initApp()

        fun loadSplashADInfo()

        fun splashAdResponded(postId: String,from: String,op: String)
    }

    interface View: BaseView {

        fun showSplashAD(adModel: ADModel)

        fun switchHomePage()

        fun switchLoginPage()

    }
}
