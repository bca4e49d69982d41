/*
 * Declares channel page requests, three of them keyed by a nullable channel id, with view
 * callbacks for banner, recommend and nav data.
 */
package com.cynezo.ruolan.read.contract

import android.content.Context
import android.view.ViewGroup

import com.hi.commonlib.entity.HRChannelNav
import com.hi.commonlib.entity.HRChannelRecommend
import com.hi.commonlib.mvp.BaseView
import com.hi.commonlib.mvp.IPresenter

interface ChannelContract {
    interface View: BaseView {

        fun showChannelBanner(channelBannerList: List<HRChannelNav>)

        fun showChannelRecommend(channelRecommendList: List<HRChannelRecommend>)

        /**
         * Fully qualified because inside this contract View names the nested interface.
         */
        fun showRecommendView(it: android.view.View)

        fun showChannelNav(channelNavList: List<HRChannelNav>)
    }

    interface Presenter: IPresenter<View> {

        fun getChannelRecommend(channelId: String?)

        /**
         * Takes Android UI types, a Context and the parent ViewGroup, beside the recommend list.
         */
        fun createView(context: Context, parent: ViewGroup, channelRecommendList: List<HRChannelRecommend>)

        fun getChannelBanner(channelId: String?)

        fun getChannelNav(channelId: String?)
    }
}
