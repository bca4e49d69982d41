/*
 * Shows the user's recharge records as a list loaded 15 at a time. initActivity requests page 1.
 * Each showVoucherRecords call advances mCurrentPage, then either creates the adapter on the first
 * non-empty page or appends later pages. The adapter's load-more listener requests the next page
 * using the updated counter. has_more decides when loading ends, and showErrorMsg reports a failed
 * load to the adapter.
 */
package com.cynezo.ruolan.read.ui.activity

import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.hi.commonlib.entity.VoucherRecordM
import com.hi.commonlib.mvp.BaseActivity
import com.cynezo.ruolan.read.R
import com.cynezo.ruolan.read.contract.VoucherRecordContract
import com.cynezo.ruolan.read.presenter.HRVoucherRecordPresenter
import com.cynezo.ruolan.read.ui.adapter.HRVoucherRecordAdapter
import kotlinx.android.synthetic.main.activity_voucher_record.*

class HRVoucherRecordActivity : BaseActivity(),VoucherRecordContract.View{
   override fun getLayoutId(): Int  = R.layout.activity_voucher_record

    private val mPresenter by lazy {
        HRVoucherRecordPresenter()
    }
    // Null until the first non-empty page arrives; showVoucherRecords uses its null state to tell
    // whether a page is the first.
    private var mAdapter:HRVoucherRecordAdapter? = null
    // Next page to request. It starts at 1 and grows by one with each response.
    private var mCurrentPage = 1
    private val perPageSize = 15

    override fun initActivity() {
        mPresenter.attachView(this)
        iv_title_back.visibility = View.VISIBLE
        iv_title_back.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        tv_common_green_title.text = "充值记录"
        tv_empty_view.text = "还没有充值记录。。。"
        rv_records_list.layoutManager = LinearLayoutManager(this)
        mPresenter.getVoucherRecords(mCurrentPage,perPageSize)
    }

    override fun showVoucherRecords(voucherRecords: VoucherRecordM) {
        // Incremented before the data check, so even an empty response advances the page. After
        // page 1 arrives, the next request asks for page 2.
        mCurrentPage += 1
        val data = voucherRecords.data
        if (data != null && data.isNotEmpty()){
            tv_empty_view.visibility = View.GONE
            rv_records_list.visibility = View.VISIBLE
            if (mAdapter == null){
                mAdapter = HRVoucherRecordAdapter(data)
                // Load-more is enabled only when the first page reports more records. The listener
                // is bound to the list so that reaching its end triggers the next request.
                mAdapter?.setEnableLoadMore(voucherRecords.has_more)
                mAdapter?.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener{
                    override fun onLoadMoreRequested() {
                        mPresenter.getVoucherRecords(mCurrentPage,perPageSize)
                    }
                },rv_records_list)
                rv_records_list.adapter = mAdapter
            }else{
                // Later pages are appended after the rows already shown.
                mAdapter?.addData(data)
            }
        }else if (mAdapter == null){
            // Only an empty first page means there are no records; an empty later page keeps the
            // list.
            tv_empty_view.visibility = View.VISIBLE
            rv_records_list.visibility = View.GONE
        }

        // Ends the current load-more state on every response, whether or not it held rows.
        mAdapter?.loadMoreComplete()

        // Once the server reports no more pages, loadMoreEnd stops further requests.
        if (!voucherRecords.has_more){
            mAdapter?.loadMoreEnd()
        }
    }

    override fun showErrorMsg() {
        // Only load-more failures are reported; before the adapter exists this does nothing.
        mAdapter?.loadMoreFail()
    }

    override fun onDestroy() {

        super.onDestroy()
        mPresenter.detachView()
    }
}
