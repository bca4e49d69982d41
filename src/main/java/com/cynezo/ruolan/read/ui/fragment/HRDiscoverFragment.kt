/*
 * Shows the discover tab: a green title bar with a search button and a list of topics. The
 * presenter is attached before it is asked for the topics, and its answer comes back through
 * showTopicList. That method shows either the list or the empty message, never both.
 */
package com.cynezo.ruolan.read.ui.fragment

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.hi.commonlib.entity.HRError
import com.hi.commonlib.entity.HRTopic
import com.hi.commonlib.mvp.BaseFragment
import com.cynezo.ruolan.read.R
import com.cynezo.ruolan.read.contract.DiscoverContract
import com.cynezo.ruolan.read.presenter.HRDiscoverPresenter
import com.cynezo.ruolan.read.ui.activity.HRSearchBookActivity
import com.cynezo.ruolan.read.ui.adapter.HRDiscoverTopicAdapter
import kotlinx.android.synthetic.main.fragment_discover.*

class HRDiscoverFragment : BaseFragment() , DiscoverContract.View {

    private val mPresenter : DiscoverContract.Presenter by lazy { HRDiscoverPresenter() }

    override fun initFragment() {
        mPresenter.attachView(this)
        initView()
        mPresenter.getBookCityTopic()
    }

    private fun initView() {
        tv_common_green_title.text = getString(R.string.discover)
        iv_search.visibility = View.VISIBLE
        // Set up front so the message is ready whenever showTopicList gets an empty list.
        tv_empty_view.text = "暂时没有专题内容"
        rv_discover_topic.layoutManager = LinearLayoutManager(context)
        iv_search.setOnClickListener {
            startActivity(Intent(context, HRSearchBookActivity::class.java))
        }
    }

    override fun showTopicList(topicList: List<HRTopic>) {
        if(topicList.isNotEmpty()) {
            rv_discover_topic.visibility = View.VISIBLE
            tv_empty_view.visibility = View.GONE
            // Each result replaces the adapter with a new one over the given topics.
            rv_discover_topic.adapter = HRDiscoverTopicAdapter(activity, topicList)
        } else {
            rv_discover_topic.visibility = View.GONE
            tv_empty_view.visibility = View.VISIBLE
        }
    }

    override fun showErrorMsg(error: HRError) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detached with the view; initFragment attaches it again when the view is rebuilt.
        mPresenter.detachView()
    }

    override fun setContentId(): Int = R.layout.fragment_discover

}
