/*
 * Shows a book's table of contents in a paged list. The book id comes from the intent extra, and
 * the first page is fetched in initActivity. The presenter answers through showBookCatalogs for a
 * first or reloaded page, showMoreCatalogs for each later page, and loadMoreFailure when one
 * fails. mCurrentPage is shared between the load-more listener, which advances it, and
 * loadMoreFailure, which takes it back.
 */
package com.cynezo.ruolan.read.ui.activity

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.hi.commonlib.entity.CatalogModel
import com.hi.commonlib.entity.HRError
import com.hi.commonlib.mvp.BaseActivity
import com.cynezo.ruolan.read.R
import com.cynezo.ruolan.read.contract.BookCatalogContract
import com.cynezo.ruolan.read.presenter.HRBookCatalogPresenter
import com.cynezo.ruolan.read.ui.adapter.HRBookCatalogAdapter

class HRBookCatalogActivity: BaseActivity(), BookCatalogContract.View {
    override fun initActivity() {
        mPresenter.attachView(this)
        findViewById<ImageView>(R.id.iv_title_back).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_common_green_title).text = "目录"
        findViewById<RecyclerView>(R.id.rv_book_catalogs).layoutManager = LinearLayoutManager(this)
        findViewById<ImageView>(R.id.iv_title_back).setOnClickListener {
            finish()
        }
        mPresenter.getBookCatalog(mBookId)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_book_catalog
    }

    private val mPresenter: BookCatalogContract.Presenter by lazy {
        return@lazy HRBookCatalogPresenter()
    }

    /**
     * Null until the first non-empty page arrives; later full loads reuse it through setNewData.
     */
    private var mBookCatalogAdapter: HRBookCatalogAdapter? = null
    /**
     * Pages are 1-based, and this tracks the last page requested; a failed request takes it back.
     */
    private var mCurrentPage = 1

    private val mBookId: String by lazy {
        return@lazy  intent.getStringExtra("book_id")
    }

    override fun showBookCatalogs(catalogModel: CatalogModel) {
        // An empty or null list shows the empty-state text in place of the list.
        if (catalogModel.data == null || catalogModel.data?.isEmpty() == true) {
            findViewById<TextView>(R.id.tv_empty_view).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rv_book_catalogs).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_empty_view).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rv_book_catalogs).visibility = View.VISIBLE
            if (mBookCatalogAdapter == null) {
                mBookCatalogAdapter = HRBookCatalogAdapter(this, catalogModel.data!!)
                mBookCatalogAdapter?.setEnableLoadMore(true)
                // This listener keeps the catalogModel of the first load, so last_page and
                // per_page stay those of that response. With last_page 3, load-more moves the page
                // to 2 and then 3, each fetched, and then to 4, which ends loading.
                mBookCatalogAdapter?.setOnLoadMoreListener({
                    mCurrentPage ++
                    if (mCurrentPage > catalogModel.last_page) {
                        mBookCatalogAdapter?.loadMoreEnd()
                    } else {
                        mPresenter.loadMoreCatalogs(mBookId, mCurrentPage, catalogModel.per_page)
                    }
                }, findViewById<RecyclerView>(R.id.rv_book_catalogs))
                findViewById<RecyclerView>(R.id.rv_book_catalogs).adapter = mBookCatalogAdapter
            } else {
                mBookCatalogAdapter?.setNewData(catalogModel.data!!)
            }
            // A first page shorter than per_page, such as 12 items with per_page 20, means there
            // is no further page, so load-more ends at once.
            if (catalogModel.current_page == 1 && catalogModel.data!!.size < catalogModel.per_page) {
                mBookCatalogAdapter?.loadMoreEnd(true)
            }
        }
    }

    override fun showMoreCatalogs(catalogModel: CatalogModel) {
        if(catalogModel.data != null) {
            mBookCatalogAdapter?.addData(catalogModel.data!!)
        }
        // loadMoreComplete runs even when data is null, so the footer is ready for the next page.
        mBookCatalogAdapter?.loadMoreComplete()
    }

    override fun loadMoreFailure(error: HRError) {
        // The failed page is taken back, so a tap on the footer asks for it again.
        mCurrentPage--
        mBookCatalogAdapter?.loadMoreFail()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
}
