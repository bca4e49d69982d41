/*
 * Declares one argument-free topic request with view callbacks for the HRTopic list and for an
 * HRError.
 */
package com.cynezo.ruolan.read.contract

import com.hi.commonlib.entity.HRError
import com.hi.commonlib.entity.HRTopic
import com.hi.commonlib.mvp.BaseView
import com.hi.commonlib.mvp.IPresenter

interface DiscoverContract {
    interface Presenter : IPresenter<View> {
        fun getBookCityTopic()
    }

    interface View : BaseView{
        fun showTopicList(topicList: List<HRTopic>)

        fun showErrorMsg(error: HRError)
    }
}
