/*
 * Declares fetching a recommendation detail by a nullable recommendation_id, delivered to the view
 * as an HRRcDetail; no error callback is declared.
 */
package com.cynezo.ruolan.read.contract

import com.hi.commonlib.entity.HRRcDetail
import com.hi.commonlib.mvp.BaseView
import com.hi.commonlib.mvp.IPresenter

interface MultiTopicContract {
    interface Presenter : IPresenter<MultiTopicContract.View> {
        fun getRecommendDetail(recommendation_id: String?)
    }

    interface View : BaseView{
        fun showRecommend(recommend: HRRcDetail)
    }
}
