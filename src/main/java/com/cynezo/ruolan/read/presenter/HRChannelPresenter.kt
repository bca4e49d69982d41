/*
 * Loads three parts of a channel page, its recommendation list, navigation and banner, as separate
 * requests keyed by the numeric channel id. Each result goes to its own view method. Only the
 * recommendation request drives the loading indicator, and the navigation and banner requests pass
 * empty error handlers, so their failures show nothing.
 */
package com.cynezo.ruolan.read.presenter

import android.content.Context
import android.text.TextUtils
import android.view.ViewGroup
import com.hi.commonlib.entity.HRChannelRecommend
import com.hi.commonlib.mvp.BasePresenter
import com.hi.commonlib.network.consumer
import com.hi.commonlib.network.RetrofitManager
import com.hi.commonlib.utils.TransformUtils
import com.cynezo.ruolan.read.contract.ChannelContract

/**
 *      Presenter
 *      频道推荐列表
 */
class HRChannelPresenter : BasePresenter<ChannelContract.View>(), ChannelContract.Presenter {

    /**
     * Loading is shown only when a request goes out, so an empty channelId leaves it off.
     */
    override fun getChannelRecommend(channelId: String?) {
        if (!TextUtils.isEmpty(channelId)) {
            // Loading is dismissed on both success and error, so the indicator does not stay up
            // after the request ends.
            mRootView?.showLoading()
            // channelId must parse as an Int: a non-empty value such as "abc" makes toInt() throw
            // NumberFormatException before any request, after showLoading has already run.
            RetrofitManager.defaultService()
                    .getChannelRecommend(channelId!!.toInt())
                    .compose(TransformUtils.defaultSchedulers())
                    .subscribeWith(consumer(onNext = {
                        mRootView?.dismissLoading()
                        mRootView?.showChannelRecommend(it)},onError = {mRootView?.dismissLoading()}))
                    .also { addSubscription(it) }
        }
    }

    override fun getChannelNav(channelId: String?) {
        if (!TextUtils.isEmpty(channelId)) {
            RetrofitManager.defaultService()
                    .getChannelNav(channelId!!.toInt())
                    .compose(TransformUtils.defaultSchedulers())
                    .subscribeWith(consumer(onNext = {mRootView?.showChannelNav(it)},onError = {}))
                    .also { addSubscription(it) }
        }
    }

    override fun getChannelBanner(channelId: String?) {
        if (!TextUtils.isEmpty(channelId)) {
            RetrofitManager.defaultService()
                    .getChannelBanner(channelId!!.toInt())
                    .compose(TransformUtils.defaultSchedulers())
                    .subscribeWith(consumer(onNext = {mRootView?.showChannelBanner(it)},onError = {}))
                    .also { addSubscription(it) }
        }
    }

    override fun createView(context: Context, parent: ViewGroup, channelRecommendList: List<HRChannelRecommend>) {

    }

}
