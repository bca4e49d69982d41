/*
 * Declares submitting a description with a tel string; the view callback switchMinePage takes no
 * result.
 */
package com.cynezo.ruolan.read.contract

import com.hi.commonlib.mvp.BaseView
import com.hi.commonlib.mvp.IPresenter

interface HRSuggestionContract {

    interface Presenter: IPresenter<View> {

        fun submitSuggestion(description: String,tel: String)

    }

    interface View: BaseView {

        fun switchMinePage()
    }
}
