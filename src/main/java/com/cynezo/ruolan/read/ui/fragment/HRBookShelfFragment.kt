/*
 * Shows the user's bookshelf in a three-column grid and loads more pages as the grid scrolls.
 * initFragment attaches the presenter and asks for the shelf; the presenter answers through
 * showBookShelf, showMoreBooks or showErrorMsg. The grid adapter is built on the first non-empty
 * answer and only refilled afterwards. Every list it receives ends with an all-null placeholder
 * that opens search when tapped.
 */
package com.cynezo.ruolan.read.ui.fragment

import android.os.Message
import android.support.v7.widget.GridLayoutManager
import android.view.View
import com.hi.commonlib.entity.BookShelfModel
import com.hi.commonlib.entity.HRError
import com.hi.commonlib.mvp.BaseFragment
import com.hi.commonlib.rx.switchPageTo
import com.cynezo.hireader.common.ReaderHelper
import com.cynezo.ruolan.read.R
import com.cynezo.ruolan.read.contract.BookShelfContract
import com.cynezo.ruolan.read.presenter.HRBookShelfPresenter
import com.cynezo.ruolan.read.ui.activity.HRSearchBookActivity
import com.cynezo.ruolan.read.ui.adapter.HRBookShelfAdapter
import kotlinx.android.synthetic.main.fragment_bookshelf.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 书架界面。
 */
class HRBookShelfFragment : BaseFragment(), BookShelfContract.View {
    override fun setContentId(): Int {
        return R.layout.fragment_bookshelf
    }

    private val mPresenter: BookShelfContract.Presenter by lazy { HRBookShelfPresenter() }
    private var mShelfAdapter: HRBookShelfAdapter? = null

    /**
     * Page last requested; each full reload resets it to 1, so the next load-more asks for page 2.
     */
    private var mCurrentPage = 1

    override fun isOpenEventBus(): Boolean {
        return true
    }

    override fun initFragment() {
        mPresenter.attachView(this)
        initView()
        mPresenter.getBookShelfData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(message: Message) {
        // A message whose what is 16 reloads the shelf from the first page; other codes are
        // ignored.
        when (message.what) {
            16 -> {
                mPresenter.getBookShelfData()
            }
        }
    }

    private fun initView() {
        tv_common_green_title.text = "书架"
        iv_search.visibility = View.VISIBLE
        rv_book_shelf.layoutManager = GridLayoutManager(context, 3)

        iv_search.setOnClickListener {
            activity?.let {
                switchPageTo(it, HRSearchBookActivity::class.java)
            }
        }

        iv_empty_view.setOnClickListener {
            activity?.let {
                switchPageTo(it, HRSearchBookActivity::class.java)
            }
        }
    }

    override fun showBookShelf(bookshelfModel: BookShelfModel) {
        // A null or empty list hides the grid and shows the empty view, which also leads to
        // search; the adapter keeps its old items.
        if (null == bookshelfModel.data || bookshelfModel.data.isNullOrEmpty()) {
            rv_book_shelf.visibility = View.GONE
            iv_empty_view.visibility = View.VISIBLE
        } else {
            rv_book_shelf.visibility = View.VISIBLE
            iv_empty_view.visibility = View.GONE

            mCurrentPage = 1

            // The adapter is built only once; later reloads just replace its data, so the
            // load-more flag and the per_page used by the listener come from the first response.
            mShelfAdapter?.run {
                setNewData(formatBookList(bookshelfModel))
            } ?: kotlin.run {
                mShelfAdapter = HRBookShelfAdapter(formatBookList(bookshelfModel))

                mShelfAdapter!!.setEnableLoadMore(bookshelfModel.has_more)
                mShelfAdapter!!.setOnLoadMoreListener({
                    mCurrentPage++
                    mPresenter.loadBookDataMore(mCurrentPage, bookshelfModel.per_page)
                }, rv_book_shelf)

                mShelfAdapter?.run {
                    rv_book_shelf.adapter = this
                    setOnItemClickListener { adapter, view, position ->
                        if (position == adapter.data.size - 1) {
                            activity?.let {
                                switchPageTo(it, HRSearchBookActivity::class.java)
                            }
                        } else {
                            val data = adapter.getItem(position) as BookShelfModel.DataBean
                            val book = data.book
                            val bookId = book?.book_id
                            if (null != book && null != bookId) {
                                ReaderHelper.openBook(activity, bookId)
                            }
                        }
                    }
                }
            }

            // A first page shorter than per_page means nothing follows: with per_page 20 and 7
            // books, load-more ends at once.
            if (bookshelfModel.current_page == 1 && bookshelfModel.data!!.size < bookshelfModel.per_page) {
                mShelfAdapter?.loadMoreEnd(true)
            }
        }
    }

    override fun showMoreBooks(bookshelfModel: BookShelfModel) {
        if (null != bookshelfModel.data && !bookshelfModel.data.isNullOrEmpty()) {
            val formatList = formatBookList(bookshelfModel)
            mShelfAdapter?.let {
                // Drops the entry at itemCount - 2, which is the old placeholder when itemCount
                // counts one extra footer row, then appends the new page with its own placeholder.
                it.remove(it.itemCount - 2)
                it.addData(formatList)
            }
        }

        // Completes the load even when the page came back empty.
        mShelfAdapter?.loadMoreComplete()
        // Load-more ends only once the server reports no further pages.
        if (!bookshelfModel.has_more) mShelfAdapter?.loadMoreEnd()
    }

    override fun showErrorMsg(error: HRError) {
        // Errors from either request only mark load-more as failed; before the adapter exists this
        // does nothing.
        mShelfAdapter?.loadMoreFail()
    }

    private fun formatBookList(bookshelfModel: BookShelfModel): List<BookShelfModel.DataBean> {
        val list = ArrayList<BookShelfModel.DataBean>()
        bookshelfModel.data?.forEach {
            list.add(it)
        }
        // Trailing placeholder with every field null, used as the tile that opens search.
        list.add(BookShelfModel.DataBean(null, null, null, null, null,null))
        return list
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mPresenter.detachView()
    }
}
