/*
 * Shows the books of one recommended topic. The RecommendBundle passed as "rc_topic" gives the
 * title and the type id sent to the presenter. showRCBookList builds the adapter on the first
 * non-empty answer and replaces its data afterwards. Loading more appends the next_item list from
 * the response that built the adapter, then ends paging.
 */
package com.cynezo.ruolan.read.ui.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.hi.commonlib.entity.HRChannelRecommend.PushListBean
import com.hi.commonlib.entity.HRChannelRecommend.RecommendBundle
import com.hi.commonlib.entity.RCPushList
import com.hi.commonlib.mvp.BaseActivity
import com.hi.commonlib.rx.switchPageTo
import com.cynezo.ruolan.read.R
import com.cynezo.ruolan.read.contract.SingleTopicContract
import com.cynezo.ruolan.read.presenter.HRSingleTopicPresenter
import com.cynezo.ruolan.read.ui.adapter.HRTopicBookAdapter
import kotlinx.android.synthetic.main.activity_single_topic.*

class HRSingleTopicActivity : BaseActivity(), SingleTopicContract.View {

    private val mPresenter: SingleTopicContract.Presenter by lazy { HRSingleTopicPresenter() }
    override fun getLayoutId(): Int = R.layout.activity_single_topic
    private var mAdapter:HRTopicBookAdapter? = null
    override fun initActivity() {
        mPresenter.attachView(this)
        // The cast throws if the extra is missing or of another type.
        val bundle = intent.getSerializableExtra("rc_topic") as RecommendBundle
        rv_book_list.layoutManager = LinearLayoutManager(this)
        tv_common_green_title.text = bundle.name
        iv_title_back.visibility = View.VISIBLE
        iv_title_back.setOnClickListener{finish()}
        mPresenter.getRecommendBookList(bundle.system_push_type_id)
    }

    override fun showRCBookList(pushList: RCPushList) {
        if (pushList.data == null||pushList.data!!.isEmpty()){
            tv_empty_view.visibility = View.VISIBLE
            rv_book_list.visibility = View.GONE
            return
        }

        tv_empty_view.visibility = View.GONE
        rv_book_list.visibility = View.VISIBLE
        if (mAdapter == null){
            mAdapter = HRTopicBookAdapter(pushList.data!!)
            // Only the first response decides whether load-more is enabled.
            mAdapter?.setEnableLoadMore(pushList.has_more)
            // The lambda captures this call's pushList. Later responses never change which
            // next_item list gets appended.
            mAdapter?.setOnLoadMoreListener({ showNextBookPage(pushList.next_item) }, rv_book_list)
            // A missing item or book id passes null on to the detail screen.
            mAdapter?.setOnItemClickListener { _, _, position -> toBookDetail(mAdapter?.getItem(position)?.book_id) }
            rv_book_list.adapter = mAdapter
        }else{
            mAdapter?.setNewData(pushList.data)
        }
        // Runs on every response, so any answer with has_more false closes the footer.
        if (!pushList.has_more) mAdapter?.loadMoreEnd()


    }

    private fun toBookDetail(book_id: String?) {
        val bundle = Bundle()
        bundle.putString("book_id", book_id)
        switchPageTo(HRBookDetailActivity::class.java, bundle)
    }

    private fun showNextBookPage(list: List<PushListBean>?) {
        if (list == null || list.isEmpty()) return
        // The whole next_item batch is added in one step and paging is ended right after, so at
        // most one extra batch is shown.
        with(mAdapter){
            this?.addData(list)
            this?.loadMoreComplete()
            this?.loadMoreEnd()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
}
