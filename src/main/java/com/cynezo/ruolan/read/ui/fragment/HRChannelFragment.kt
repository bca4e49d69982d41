/*
 * Shows one store channel: a list of recommendation sections under a header view that holds a
 * banner and a row of five menu entries. initFragment builds the header first, then asks the
 * presenter for the recommendations, banner and nav of the channel id taken from the arguments.
 * The presenter answers through the show methods, which all write into that one header and the
 * list below it. Banner slides and menu entries both route clicks through mutilNavSwitchPage,
 * which picks the screen to open from the entry's type string.
 */
package com.cynezo.ruolan.read.ui.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.hi.commonlib.common.TopicType
import com.hi.commonlib.entity.CategoryModel
import com.hi.commonlib.entity.HRChannel
import com.hi.commonlib.entity.HRChannelNav
import com.hi.commonlib.entity.HRChannelRecommend
import com.hi.commonlib.entity.HRWeb
import com.hi.commonlib.mvp.BaseFragment
import com.hi.commonlib.rx.switchPageTo
import com.hi.commonlib.utils.ImageUtil
import com.hi.commonlib.widget.GlideImageLoader
import com.cynezo.ruolan.read.R
import com.cynezo.ruolan.read.contract.ChannelContract
import com.cynezo.ruolan.read.presenter.HRChannelPresenter
import com.cynezo.ruolan.read.ui.activity.HRBookDetailActivity
import com.cynezo.ruolan.read.ui.activity.HRBookVarietyActivity
import com.cynezo.ruolan.read.ui.activity.HRCategoryDetailActivity
import com.cynezo.ruolan.read.ui.activity.HRMultiTopicActivity
import com.cynezo.ruolan.read.ui.activity.HRSingleTopicActivity
import com.cynezo.ruolan.read.ui.activity.HRWebViewActivity
import com.cynezo.ruolan.read.ui.adapter.HRRecommendAdapter
import com.youth.banner.Banner
import com.youth.banner.Transformer
import kotlinx.android.synthetic.main.fragment_channel.*

class HRChannelFragment : BaseFragment() , ChannelContract.View {

    // Created on first use, so the presenter is built lazily when initView attaches this view.
    private val mPresenter : HRChannelPresenter by lazy { HRChannelPresenter() }
    companion object {
        /**
         * Keeps only the channel's recommendation_setting_id, under the key "channel_id" that
         * initFragment reads back.
         */
        fun getInstance(channel : HRChannel) : HRChannelFragment {
            val fragment = HRChannelFragment()
            // Kept in the arguments, so a fragment the system recreates still knows its channel.
            fragment.arguments = Bundle().apply { putString("channel_id", channel.recommendation_setting_id) }
            return fragment
        }
    }
    override fun initFragment() {
        // Must run before the presenter calls, because the show methods write into mHeaderView,
        // which initView inflates.
        initView()
        val channelId = arguments?.getString("channel_id")
        mPresenter.run {
            getChannelRecommend(channelId)
            getChannelBanner(channelId)
            getChannelNav(channelId)
        }
    }

    // Inflated once per view and reused: showChannelRecommend adds it to the list as a header,
    // while showChannelNav and showChannelBanner fill its banner and menu slots.
    private var mHeaderView : View? = null

    // Same order as mTVMenuList and mIVMenuList, so index i in all three arrays names the
    // container, label and icon of one menu slot.
    private val mLLMenuList = intArrayOf(R.id.ll_store_menu_classify,
            R.id.ll_store_menu_rank,
            R.id.ll_store_menu_month,
            R.id.ll_store_menu_free,
            R.id.ll_store_menu_bargain)

    private val mTVMenuList = intArrayOf(R.id.tv_store_menu_classify,
            R.id.tv_store_menu_rank,
            R.id.tv_store_menu_month,
            R.id.tv_store_menu_free,
            R.id.tv_store_menu_bargain)

    private val mIVMenuList = intArrayOf(R.id.iv_store_menu_classify,
            R.id.iv_store_menu_rank,
            R.id.iv_store_menu_month,
            R.id.iv_store_menu_free,
            R.id.iv_store_menu_bargain)

    private fun initView() {
        mPresenter.attachView(this)
        rv_recommend_list.layoutManager = LinearLayoutManager(context)
        // Passing the list as parent with attachToRoot false gives the header the list's layout
        // params without adding it yet; the adapter adds it.
        mHeaderView = LayoutInflater.from(context).inflate(R.layout.book_store_header_view, rv_recommend_list, false)
    }

    override fun showLoading() {
        tv_empty_view.text = "加载中..."
        tv_empty_view.visibility  =View.VISIBLE
    }

    override fun dismissLoading() {
        // The empty message stays visible after loading, and showChannelRecommend hides it only
        // when entries arrive.
        tv_empty_view.text = getString(R.string.data_empty)
        tv_empty_view.visibility  =View.VISIBLE
    }

    override fun showChannelRecommend(channelRecommendList: List<HRChannelRecommend>) {
       if(channelRecommendList.isEmpty()) {
           rv_recommend_list.visibility = View.GONE
           tv_empty_view.visibility = View.VISIBLE
       } else {
           rv_recommend_list.visibility = View.VISIBLE
           tv_empty_view.visibility = View.GONE
           // A new adapter is built on each call, and the one header view is attached to it.
           val adapter = HRRecommendAdapter(activity, channelRecommendList)
           adapter.addHeaderView(mHeaderView)
           rv_recommend_list.adapter = adapter
       }
    }

    override fun showChannelNav(channelNavList: List<HRChannelNav>) {
        val bundle = Bundle()
        // Nav entry i fills menu slot i, so the header's five slots take the first five entries in
        // list order.
        for (index in channelNavList.indices) {
            mHeaderView?.findViewById<TextView>(mTVMenuList[index])?.text = channelNavList[index].title
            ImageUtil.loadImage(channelNavList[index].img,
                    mHeaderView!!.findViewById<ImageView>(mIVMenuList[index]), R.mipmap.ic_launcher)
            // The click listener captures index and list, so a later tap opens that entry even
            // after the list is refilled.
            mHeaderView?.findViewById<LinearLayout>(mLLMenuList[index])?.setOnClickListener {
                mutilNavSwitchPage(bundle, channelNavList[index])
            }
        }
    }

    private var mBanner : Banner? = null

    override fun showChannelBanner(channelBannerList: List<HRChannelNav>) {
        // One Bundle is shared by every slide click from this call, so keys put by an earlier
        // click stay in it.
        val bundle = Bundle()
        mBanner = mHeaderView?.findViewById<Banner>(R.id.banner)
        // Images keep the list's order, so the position the banner listener gets indexes straight
        // back into channelBannerList.
        val images = channelBannerList.map {
            it.img
        }
       mBanner?.run {
           setBannerStyle(0)
           setImageLoader(GlideImageLoader())
           setImages(images)
           setBannerAnimation(Transformer.Default)
           isAutoPlay(true)
           // Each slide shows for 3000 ms before autoplay moves to the next.
           setDelayTime(3000)
           setIndicatorGravity(6)
           setOnBannerListener {
               mutilNavSwitchPage(bundle, channelBannerList[it])
           }
           start()
       }
    }

    private fun mutilNavSwitchPage(bundle: Bundle, channelNav: HRChannelNav) {
        when (channelNav.type) {
            "multi_recommend" -> {
                // The multi topic gets p as its id string and 0 as its number.
                bundle.putSerializable("rc_topic",
                        HRChannelRecommend.RecommendBundle(channelNav.title, channelNav.p, 0, TopicType.TOPIC_3003.value))
                activity?.switchPageTo(HRMultiTopicActivity::class.java, bundle)
            }
            "simple_recommend" -> {
                bundle.putSerializable("rc_topic",
                        HRChannelRecommend.RecommendBundle(channelNav.title, "0", channelNav.p!!.toInt(), TopicType.TOPIC_3002.value))
                activity?.switchPageTo(HRSingleTopicActivity::class.java, bundle)
            }
            "all_category" -> {
                // Opens without a bundle, so the shared bundle passed in is unused for this type.
                activity?.switchPageTo(HRBookVarietyActivity::class.java)
            }
            "web" -> {
                bundle.putSerializable("web_key", HRWeb.WebBundle(channelNav.title, channelNav.p))
                activity?.switchPageTo(HRWebViewActivity::class.java, bundle)
            }
            "book" -> {
                bundle.putString("book_id", channelNav.p)
                activity?.switchPageTo(HRBookDetailActivity::class.java, bundle)
            }
            "category" -> {
                bundle.putSerializable("book_category", CategoryModel.CategoryBundle(channelNav.title, channelNav.p))
                activity?.switchPageTo(HRCategoryDetailActivity::class.java, bundle)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mPresenter.detachView()
        // Autoplay stops with the view, because the banner belongs to the destroyed header.
        mBanner?.stopAutoPlay()
    }

    override fun showRecommendView(it: View) {
    }

    override fun setContentId(): Int {
        return R.layout.fragment_channel
    }
}
