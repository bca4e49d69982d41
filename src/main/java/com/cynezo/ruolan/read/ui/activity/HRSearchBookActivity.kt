/*
 * Runs a book search screen. Edits in the search field are debounced and sent to the presenter,
 * which answers through showSearchResult, loadMoreBookSuccess or loadMoreBookFail. The first
 * non-empty result builds the adapter and its listeners. Later searches only replace the adapter's
 * data. The load-more listener reads the shared mCurrentInput, mCurrentPage and mSearchResult to
 * ask for the next page. The presenter is attached in initActivity and detached in onDestroy.
 */
package com.cynezo.ruolan.read.ui.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.hi.commonlib.entity.HRError
import com.hi.commonlib.entity.SearchModel
import com.hi.commonlib.mvp.BaseActivity
import com.hi.commonlib.rx.switchPageTo
import com.jakewharton.rxbinding2.widget.RxTextView
import com.cynezo.ruolan.read.R
import com.cynezo.ruolan.read.contract.SearchBookContract
import com.cynezo.ruolan.read.presenter.HRSearchBookPresenter
import com.cynezo.ruolan.read.ui.adapter.HRBookSearchAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.activity_search_book.*
import java.util.concurrent.TimeUnit

class HRSearchBookActivity : BaseActivity(), SearchBookContract.View {

    private val mPresenter: SearchBookContract.Presenter by lazy { HRSearchBookPresenter() }
    private var mCurrentInput: String = ""
    private var mCurrentPage: Int = 1
    /**
     * Set only by a non-empty result, before the adapter exists. The load-more listener, which
     * reads it, is registered only once the adapter has been built.
     */
    private lateinit var mSearchResult: SearchModel
    override fun getLayoutId(): Int = R.layout.activity_search_book

    private var mSearchAdapter: HRBookSearchAdapter? = null
    override fun initActivity() {
        mPresenter.attachView(this)
        initView()
        initListener()
    }

    private fun initView() {
        rv_book_list.layoutManager = LinearLayoutManager(this)
    }

    private fun initListener() {
        iv_search_clear.setOnClickListener {
            et_search.setText("")
        }
        tv_search_cancel.setOnClickListener {
            finish()
        }
        // Fast typing of "a", "ab", "abc" within 500 ms sends one search for "abc". Clearing the
        // field also sends a search, for the empty text.
        RxTextView.textChanges(et_search).debounce(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .map { it.toString() }
                .subscribe {
                    // Kept so that load-more requests use the same query that produced the list on
                    // screen.
                    mCurrentInput = it
                    mPresenter.searchBook(it)
                }.apply { addSubscription(this) }
    }

    override fun showSearchResult(searchResult: SearchModel) {
        // An empty result changes only visibility. The adapter, mSearchResult and mCurrentPage
        // keep the previous search's values.
        if (searchResult.data == null || searchResult.data!!.size == 0) {
            tv_search_empty.visibility = View.VISIBLE
            rv_book_list.visibility = View.GONE
            return
        }
        // Every fresh result set starts paging from page 1 again, to its own last_page.
        mCurrentPage = 1
        mSearchResult = searchResult
        tv_search_empty.visibility = View.GONE
        rv_book_list.visibility = View.VISIBLE
        with(searchResult) {
            // The adapter and its listeners are created once. The listeners read the fields at
            // call time, so they follow each new result.
            if (mSearchAdapter == null) {
                mSearchAdapter = HRBookSearchAdapter(data!!)
                mSearchAdapter?.setEnableLoadMore(true)
                mSearchAdapter?.setOnLoadMoreListener({
                    // With last_page 3, pages 2 and 3 are requested. The next scroll makes it 4,
                    // which ends loading without a request.
                    mCurrentPage++
                    if (mCurrentPage > mSearchResult.last_page) {
                        mSearchAdapter?.loadMoreEnd()
                        return@setOnLoadMoreListener
                    } else {
                        mPresenter.loadMoreBook(mCurrentInput, mCurrentPage, mSearchResult.per_page)
                    }
                }, rv_book_list)
                rv_book_list.adapter = mSearchAdapter
                mSearchAdapter?.setOnItemClickListener { adapter, _, position ->
                    val bundle = Bundle()
                    bundle.putString("book_id", (adapter.getItem(position) as SearchModel.DataBean).book_id)
                    switchPageTo(HRBookDetailActivity::class.java, bundle)
                }
            } else {
                mSearchAdapter?.setNewData(searchResult.data!!)
            }
            //如果是第一页搜索且数据小于一页则设置没有更多
            if (current_page == 1 && searchResult.data!!.size < per_page) mSearchAdapter?.loadMoreEnd(true)
        }
    }

    override fun loadMoreBookSuccess(searchResult: SearchModel) {
        searchResult.data?.let {
            mSearchAdapter?.addData(it)
        }
        // Completes the footer even when the page carried no data.
        mSearchAdapter?.loadMoreComplete()
    }

    override fun loadMoreBookFail(error: HRError) {
        // The failed page is taken back, so a tap on the footer asks for it again.
        mCurrentPage--
        mSearchAdapter?.loadMoreFail()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

}
