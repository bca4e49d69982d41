/*
 * Shows a paged list of consume records, fetched 15 at a time through a presenter. initActivity
 * attaches the view and requests page 1. Each answer to showConsumeRecord advances mCurrentPage,
 * and the adapter's load-more hook asks for that page, so pages are requested in order 1, 2, 3 and
 * so on. Errors only mark the current load-more as failed.
 */
package com.cynezo.ruolan.read.ui.activity

import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.hi.commonlib.entity.ConsumeRescordM
import com.hi.commonlib.mvp.BaseActivity
import com.cynezo.ruolan.read.R
import com.cynezo.ruolan.read.contract.ConsumeRecordContract
import com.cynezo.ruolan.read.presenter.HRConsumeRecordPresenter
import com.cynezo.ruolan.read.ui.adapter.HRConsumeRecordAdapter
import kotlinx.android.synthetic.main.activity_consume_record.*

class HRConsumeRecordActivity : BaseActivity(), ConsumeRecordContract.View {
    override fun showErrorMsg() {
        // Before the first page is shown mAdapter is null, so a failed first request leaves the
        // screen unchanged.
        mAdapter?.loadMoreFail()
    }

    override fun initActivity() {
        tv_empty_view.text = "还没有消费记录。。。"
        tv_common_green_title.text = "阅读记录"
        iv_title_back.visibility = View.VISIBLE
        rv_records_list.layoutManager = LinearLayoutManager(this)
        iv_title_back.setOnClickListener { finish() }
        mPresenter.attachView(this)
        mPresenter.getConsumeRecords(mCurrentPage, perPageSize)
    }

    override fun showConsumeRecord(consumeRecords: ConsumeRescordM) {
        // Advanced on every answer, empty or not. For example, after page 1 arrives mCurrentPage
        // is 2, which the next load-more requests.
        mCurrentPage++
        if (consumeRecords.data == null || consumeRecords.data!!.isEmpty()) {
            // Only an empty first page means there are no records; an empty later page keeps the
            // list.
            if (null == mAdapter) {
                tv_empty_view.visibility = View.VISIBLE
                rv_records_list.visibility = View.GONE
            }
        } else {
            tv_empty_view.visibility = View.GONE
            rv_records_list.visibility = View.VISIBLE
            if (null == mAdapter) {
                mAdapter = HRConsumeRecordAdapter(consumeRecords.data!!)
                mAdapter?.setEnableLoadMore(consumeRecords.has_more)
                mAdapter?.setOnLoadMoreListener({
                    mPresenter.getConsumeRecords(mCurrentPage, perPageSize)
                }, rv_records_list)
                rv_records_list.adapter = mAdapter
            } else {
                mAdapter?.addData(consumeRecords.data!!)
            }
        }
        // Every answer closes the pending load-more. When has_more is false, the list is then
        // marked as finished so no further page is asked for.
        mAdapter?.loadMoreComplete()
        if (!consumeRecords.has_more) {
            mAdapter?.loadMoreEnd()
        }
    }

    private var mAdapter: HRConsumeRecordAdapter? = null
    private val mPresenter: ConsumeRecordContract.Presenter by lazy { HRConsumeRecordPresenter() }
    private var mCurrentPage = 1
    private val perPageSize = 15
    override fun getLayoutId(): Int {
        return R.layout.activity_consume_record
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
}
