/*
 * Shows the books of one category, taken from the CategoryBundle passed in the intent, as a list
 * filled by a presenter. initActivity attaches the view and asks for the category's books, and the
 * presenter answers through showCategoryBooks or showErrorMsg. The first non-empty answer builds
 * the adapter. Its load-more hook appends the next_item list carried in that same answer instead
 * of making a new request. The presenter is detached in onDestroy.
 */
package com.cynezo.ruolan.read.ui.activity

import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.hi.commonlib.entity.CateBooksModel
import com.hi.commonlib.entity.CategoryModel
import com.hi.commonlib.entity.HRError
import com.hi.commonlib.mvp.BaseActivity
import com.hi.commonlib.rx.switchPageTo
import com.hi.commonlib.utils.ToastUtil
import com.cynezo.ruolan.read.R
import com.cynezo.ruolan.read.contract.CategoryDetailContact
import com.cynezo.ruolan.read.presenter.HRCategoryDetailPresenter
import com.cynezo.ruolan.read.ui.adapter.HRCateBookAdapter
import kotlinx.android.synthetic.main.activity_category_detail.*

class HRCategoryDetailActivity : BaseActivity(), CategoryDetailContact.View {
    override fun initActivity() {
        // The cast throws if the extra is missing or of another type, so callers must put a
        // CategoryBundle under this key.
        val categoryBundle = intent.getSerializableExtra("book_category") as CategoryModel.CategoryBundle
        tv_common_green_title.text = categoryBundle.cate_name
        iv_search.visibility = View.VISIBLE
        iv_title_back.visibility = View.VISIBLE
        iv_title_back.setOnClickListener { finish() }
        iv_search.setOnClickListener {
            switchPageTo(this@HRCategoryDetailActivity, HRSearchBookActivity::class.java)
        }
        rv_book_list.layoutManager = LinearLayoutManager(this@HRCategoryDetailActivity)
        mPresenter.attachView(this)
        mPresenter.getCategoryBooks(categoryBundle.cate_id)
    }

    override fun showCategoryBooks(books: CateBooksModel) {
        val bookData = books.data
        if (bookData == null || bookData.isEmpty()) {
            tv_empty_view.visibility = View.VISIBLE
            rv_book_list.visibility = View.GONE
            return
        }
        tv_empty_view.visibility = View.GONE
        rv_book_list.visibility = View.VISIBLE
        // The adapter and its listeners are set up only once. Later answers replace the whole list
        // through setNewData, while the load-more hook keeps using the next_item of the first
        // answer.
        if (null == mAdapter) {
            mAdapter = HRCateBookAdapter(this, bookData)
            mAdapter?.setEnableLoadMore(books.has_more)
            mAdapter?.setOnLoadMoreListener({
                showNextBookPage(books.next_item)
            }, rv_book_list)
            mAdapter?.setOnItemClickListener { _, _, position ->
                val bookModel = mAdapter?.getItem(position)
                ToastUtil.showShortToast("打开书籍" + (bookModel?.book_id))
            }
            rv_book_list.adapter = mAdapter
        } else {
            mAdapter?.setNewData(books.data)
        }
        // When has_more is false, the list is put in its end state so scrolling to the bottom
        // triggers no load-more.
        if (!books.has_more) mAdapter?.loadMoreEnd()
    }

    override fun showErrorMsg(error: HRError) {
        tv_empty_view.visibility = View.VISIBLE
        rv_book_list.visibility = View.GONE
        // Falls back to a fixed message when the error carries no msg.
        tv_empty_view.text = error.msg?.toString() ?: "未知错误"
    }

    private var mAdapter: HRCateBookAdapter? = null

    // Appends the preloaded next page, if any, and ends further loading
    private fun showNextBookPage(books: List<CateBooksModel.BookBean>?) {
        if (null != books && books.isNotEmpty()) {
            mAdapter?.addData(books)
            mAdapter?.loadMoreComplete()
            mAdapter?.loadMoreEnd()
        } else {
            mAdapter?.loadMoreEnd()
        }
    }

    private val mPresenter: CategoryDetailContact.Presenter by lazy { HRCategoryDetailPresenter() }
    override fun getLayoutId(): Int {
        return R.layout.activity_category_detail
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
}
