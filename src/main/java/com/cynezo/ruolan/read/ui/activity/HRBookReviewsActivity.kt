/*
 * Shows every review of one book in a paged list and lets the user open a review or toggle its
 * upvote. initActivity reads the book_id extra, attaches the presenter and asks for page 1. Each
 * showBookReviews callback advances mCurrentPage, builds the adapter on the first non-empty page
 * and appends later pages, while the adapter's load-more listener asks the presenter for the next
 * page. An upvote tap stores its row in mClickPraisePosition, which praiseReviewSuccess reads
 * later to flip that row. An EventBus message restarts paging from page 1 through reloadReviews.
 */
package com.cynezo.ruolan.read.ui.activity

import android.os.Bundle
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.hi.commonlib.entity.HRError
import com.hi.commonlib.entity.ReviewModel
import com.hi.commonlib.mvp.BaseActivity
import com.hi.commonlib.rx.switchPageTo
import com.hi.commonlib.utils.ToastUtil
import com.cynezo.ruolan.read.R
import com.cynezo.ruolan.read.contract.BookReviewsContract
import com.cynezo.ruolan.read.presenter.HRBookReviewsPresenter
import com.cynezo.ruolan.read.ui.adapter.HRReviewAdapter
import kotlinx.android.synthetic.main.activity_book_reviews.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * @Description    书籍的所有书评页面
 */
class HRBookReviewsActivity:BaseActivity(),BookReviewsContract.View {
    private var mAdapter: HRReviewAdapter? = null
    private lateinit var mBookId: String
    private val mPresenter: BookReviewsContract.Presenter by lazy {
        HRBookReviewsPresenter()
    }
    /**
     * Next page to request; it starts at 1 and grows by one on every response, so it is 2 once the
     * first page has arrived.
     */
    private var mCurrentPage = 1 //当前页码
    private val perPageSize = 15
    /**
     * Row of the last child-view tap, kept between the praise request and praiseReviewSuccess; it
     * stays -1 until a child view is tapped.
     */
    private var mClickPraisePosition = -1


    override fun initActivity() {
        initView()

        // Read before the first request because that request and every later page use this id.
        mBookId = intent.getStringExtra("book_id")
        mPresenter.attachView(this)
        mPresenter.getBookReviews(mBookId, mCurrentPage, perPageSize)
    }

    private fun initView() {
        tv_common_green_title.text = "全部评论"
        iv_title_back.visibility = View.VISIBLE
        rv_book_reviews.layoutManager = LinearLayoutManager(this)

        iv_title_back.setOnClickListener { finish() }
    }

    override fun showBookReviews(reviewModel: ReviewModel) {
        // Incremented before the list is checked, so even an empty page advances the counter.
        mCurrentPage++
        val reviewsList = reviewModel.data
        if (reviewsList == null || reviewsList.isEmpty()) {
            tv_empty_view.visibility = View.VISIBLE
            rv_book_reviews.visibility = View.GONE
        } else {
            tv_empty_view.visibility = View.GONE
            rv_book_reviews.visibility = View.VISIBLE
            if (mAdapter == null) {
                mAdapter = HRReviewAdapter(reviewsList)
                // Load-more is enabled only while more pages exist; for example, current_page 1 of
                // last_page 3 enables it.
                mAdapter?.setEnableLoadMore(reviewModel.current_page < reviewModel.last_page)
                mAdapter?.setOnLoadMoreListener({
                    mPresenter.getBookReviews(mBookId, mCurrentPage, perPageSize)
                }, rv_book_reviews)
                mAdapter?.setOnItemClickListener { adapter, _, position ->
                    val review = (adapter.getItem(position)) as? ReviewModel.Review
                    review?.let {
                        val bundle = Bundle()
                        bundle.putString("review_id", it.comment_id)
                        switchPageTo(this, HRReviewDetailActivity::class.java, bundle)
                    }
                }
                // The position is stored for any child view, but only the praise button sends a
                // request.
                mAdapter?.setOnItemChildClickListener { adapter, view, position ->
                    val review = adapter.getItem(position) as ReviewModel.Review
                    mClickPraisePosition = position
                    when (view.id) {
                        R.id.ll_praise_btn -> {
                            mPresenter.praiseReview(review.comment_id)
                        }
                    }
                }
                rv_book_reviews.adapter = mAdapter
            } else {
                // Later pages are appended to the existing list rather than replacing it.
                mAdapter?.addData(reviewsList)
            }
        }
        // Ends the pending load-more indicator; once current_page equals last_page, loadMoreEnd
        // stops further loading.
        mAdapter?.loadMoreComplete()
        if (reviewModel.current_page == reviewModel.last_page) {
            mAdapter?.loadMoreEnd()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshReviews(message: Message) {
        // Only messages whose what equals 19 reload the list; all others are ignored.
        if (message.what == 19) {
            reloadReviews()
        }
    }

    /**
     * Starts again from the first page; the adapter is dropped so the next response builds a fresh
     * list, with its load-more, instead of appending.
     */
    private fun reloadReviews() {
        mCurrentPage = 1
        mAdapter = null
        mPresenter.getBookReviews(mBookId, mCurrentPage, perPageSize)
    }
    /**
     * Toggles the row locally instead of refetching it: a voted row with 5 upvotes becomes unvoted
     * with 4, and an unvoted row with 5 becomes voted with 6. A null count is left alone and only
     * the flag flips.
     */
    override fun praiseReviewSuccess() {
        val item = mAdapter?.getItem(mClickPraisePosition)
        val isVoted = item?.is_upvote ?: false
        val praiseCount = item?.upvote_count
        if (isVoted) {
            if (praiseCount != null) {
                item?.upvote_count = praiseCount - 1
            }
            item?.is_upvote = false
        } else {
            if (praiseCount != null) {
                item?.upvote_count = praiseCount + 1
            }
            item?.is_upvote = true
        }
        mAdapter?.notifyItemChanged(mClickPraisePosition)
    }

    override fun loadReviewsFailure(error: HRError) {
        ToastUtil.showShortToast("加载数据出现问题")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with attachView in initActivity.
        mPresenter.detachView()
    }

    override fun getLayoutId(): Int = R.layout.activity_book_reviews

    override fun isOpenEventBus(): Boolean = true

}
