/*
 * Declares fetching a recommended book list by Int push_id, delivered to the view as an
 * RCPushList.
 */
package com.cynezo.ruolan.read.contract

import com.hi.commonlib.entity.RCPushList
import com.hi.commonlib.mvp.BaseView
import com.hi.commonlib.mvp.IPresenter

interface SingleTopicContract {
    interface Presenter: IPresenter<SingleTopicContract.View>{

        fun getRecommendBookList(push_id: Int)

    }

    interface View: BaseView{

        fun showRCBookList(pushList: RCPushList)
    }
}
