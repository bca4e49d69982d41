/*
 * Shows one recommendation topic as a vertical list of blocks. initActivity attaches the
 * presenter, reads the RecommendBundle passed under "rc_topic", titles the screen with its name
 * and asks for the detail of its recommendation_id. The detail arrives through showRecommend, the
 * View callback, and onDestroy detaches the presenter.
 */
package com.cynezo.ruolan.read.ui.activity

import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.hi.commonlib.entity.HRChannelRecommend.RecommendBundle
import com.hi.commonlib.entity.HRRcDetail
import com.hi.commonlib.mvp.BaseActivity
import com.cynezo.ruolan.read.R
import com.cynezo.ruolan.read.contract.MultiTopicContract
import com.cynezo.ruolan.read.presenter.HRMultiTopicPresenter
import com.cynezo.ruolan.read.ui.adapter.HRMultiTopicAdapter
import kotlinx.android.synthetic.main.activity_multi_topic.*

/**
 * A topic made of recommendation blocks, each drawn by HRMultiTopicAdapter.
 */
class HRMultiTopicActivity : BaseActivity(), MultiTopicContract.View {

    private val mPresenter: MultiTopicContract.Presenter by lazy { HRMultiTopicPresenter() }
    override fun getLayoutId(): Int = R.layout.activity_multi_topic

    override fun initActivity() {
        mPresenter.attachView(this)
        // A missing extra, or one of another type, makes this cast throw, so whoever starts this
        // screen must put a RecommendBundle under "rc_topic".
        val bundle = intent.getSerializableExtra("rc_topic") as RecommendBundle
        rv_book_list.layoutManager = LinearLayoutManager(this)
        tv_common_green_title.text = bundle.name
        iv_title_back.visibility = View.VISIBLE
        iv_title_back.setOnClickListener { finish() }
        mPresenter.getRecommendDetail(bundle.recommendation_id)
    }

    override fun showRecommend(recommend: HRRcDetail) {
        val blocks = recommend.child
        // A null or empty child list shows the empty view and hides the list, leaving any earlier
        // adapter in place.
        if (blocks == null || blocks.isEmpty()) {
            tv_empty_view.visibility = View.VISIBLE
            rv_book_list.visibility = View.GONE
            return
        }
        tv_empty_view.visibility = View.GONE
        rv_book_list.visibility = View.VISIBLE
        rv_book_list.adapter = HRMultiTopicAdapter(this, blocks)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
}
