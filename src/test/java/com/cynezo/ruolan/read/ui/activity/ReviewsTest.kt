/*
 * Tests the review list, review detail, reply and comment-writing screens for book 1001 against
 * ReaderServer. openReviews goes through the book detail's comment link and waits for the list
 * adapter. openDetail taps a row, which row() first scrolls into view and lays out, and waits for
 * the reviewer's name. Data is read either from the list adapter or straight from the service with
 * blockingFirst. This lets tests seed reviews before opening screens and check what the server
 * stored afterwards. toast() idles the main looper first, so a toast posted from a callback is
 * visible.
 */
package com.cynezo.ruolan.read.ui.activity

import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cynezo.ruolan.read.AppTest
import com.cynezo.ruolan.read.R
import com.hi.commonlib.common.UserManager
import com.hi.commonlib.entity.ReviewModel
import com.hi.commonlib.network.RetrofitManager
import kotlinx.android.synthetic.main.activity_book_detail.*
import kotlinx.android.synthetic.main.activity_book_reviews.rv_book_reviews
import kotlinx.android.synthetic.main.activity_publish_comment.*
import kotlinx.android.synthetic.main.activity_publish_reply.et_write_reply
import kotlinx.android.synthetic.main.activity_publish_reply.tv_send as replySend
import kotlinx.android.synthetic.main.activity_review_detail.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowView

class ReviewsTest : AppTest() {

    /**
     * A getter, so every use asks RetrofitManager for the service again.
     */
    private val service get() = RetrofitManager.defaultService()

    /**
     * The value returned by signInTourist is unused; let only puts the sign-in before the launch.
     */
    private fun bookDetail() = signInTourist().let {
        launch(HRBookDetailActivity::class.java, Intent().putExtra("book_id", "1001"))
    }

    private fun openReviews(): HRBookReviewsActivity {
        val detail = bookDetail()
        waitUntil { detail.tv_page_to_book_comments.visibility == View.VISIBLE }
        detail.tv_page_to_book_comments.performClick()
        return next(detail, HRBookReviewsActivity::class.java).also { a -> waitUntil { a.rv_book_reviews.adapter != null } }
    }

    @Suppress("UNCHECKED_CAST")
    private fun data(list: HRBookReviewsActivity) =
        (list.rv_book_reviews.adapter as BaseQuickAdapter<ReviewModel.Review, *>).data

    /** Row [pos], scrolled to and laid out. */
    private fun row(rv: RecyclerView, pos: Int): View {
        // The scroll takes effect only on a later layout, so 50 ms of looper time is run first.
        // The !! fails if the position is still not bound.
        rv.scrollToPosition(pos)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        return rv.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    private fun openDetail(list: HRBookReviewsActivity, pos: Int): HRReviewDetailActivity {
        row(list.rv_book_reviews, pos).performClick()
        return next(list, HRReviewDetailActivity::class.java).also { d -> waitUntil { d.tv_review_person_name.text.isNotEmpty() } }
    }

    private fun toast(): String? {
        shadowOf(Looper.getMainLooper()).idle()
        return lastToast()
    }

    /**
     * Fails with an exception if the detail has no reply list.
     */
    private fun replies(reviewId: String) = service.getReviewDetail(reviewId).blockingFirst().reply!!

    @Test
    fun allReviewsComeFifteenAPageAndLoadMore() {
        signInTourist()
        // The 13 seeded reviews plus the book's 3 make 16. The first page holds 15, newest first,
        // so 评论12 leads and load more adds the 16th.
        repeat(13) { service.addBookReview(UserManager.getLocalToken()!!.access_token, "1001", "评论$it", 4).blockingFirst() }
        val list = openReviews()
        assertEquals(15, data(list).size)
        val first = row(list.rv_book_reviews, 0)
        assertEquals("评论12", text(first, R.id.tv_review_content))
        assertEquals(UserManager.getLocalUser()!!.nick_name, text(first, R.id.tv_review_username))

        // Scrolling to the 16th position is what makes the list load its next page.
        list.rv_book_reviews.scrollToPosition(15)
        waitUntil { data(list).size == 16 }
        val last = row(list.rv_book_reviews, 15)
        assertEquals("星盘小北太可爱了，期待后面的星路！", text(last, R.id.tv_review_content))
        assertEquals(5f, last.findViewById<RatingBar>(R.id.rb_review_score).rating)
        assertEquals("2", text(last, R.id.tv_review_comment_count))
        assertEquals("2019-05-06 12:00:00", text(last, R.id.tv_review_date))
        // Position 16 is the footer, shown once all 16 reviews are loaded.
        assertEquals("没有更多了", (row(list.rv_book_reviews, 16) as TextView).text.toString())
    }

    @Test
    fun aReplyReloadsTheListFromItsFirstPageAndLoadMoreGoesOn() {
        signInTourist()
        repeat(13) { service.addBookReview(UserManager.getLocalToken()!!.access_token, "1001", "评论$it", 4).blockingFirst() }
        val list = openReviews()
        list.rv_book_reviews.scrollToPosition(15)
        waitUntil { data(list).size == 16 }
        // The adapter reference is kept, because a new adapter after the reply is how the reload
        // is detected.
        val before = list.rv_book_reviews.adapter
        val detail = openDetail(list, 0)
        detail.cl_reply_btn.performClick()
        val reply = next(detail, HRPublishReplyActivity::class.java)
        reply.et_write_reply.setText("同意")
        reply.replySend.performClick()
        waitUntil { list.rv_book_reviews.adapter !== before }
        // After the reload, the list is back to one 15-item page, and scrolling again still brings
        // the 16th.
        assertEquals(15, data(list).size)
        list.rv_book_reviews.scrollToPosition(15)
        waitUntil { data(list).size == 16 }
    }

    @Test
    fun upvotingToastsAndFlipsTheRow() {
        val list = openReviews()
        val praise = { row(list.rv_book_reviews, 0).findViewById<ImageView>(R.id.iv_review_praise) }
        row(list.rv_book_reviews, 0).findViewById<View>(R.id.ll_praise_btn).performClick()
        waitUntil { lastToast() == "点赞成功" }
        // The count rises from 3 to 4 and returns to 3 on the second tap.
        assertEquals("4", text(row(list.rv_book_reviews, 0), R.id.tv_review_praise_count))
        assertTrue(praise().isSelected)

        row(list.rv_book_reviews, 0).findViewById<View>(R.id.ll_praise_btn).performClick()
        waitUntil { lastToast() == "取消点赞" }
        assertEquals("3", text(row(list.rv_book_reviews, 0), R.id.tv_review_praise_count))
        assertFalse(praise().isSelected)
    }

    @Test
    fun aReviewShowsItsRepliesWithTheRepliedNameInRed() {
        val list = openReviews()
        val detail = openDetail(list, 2)
        assertEquals("书虫小李", detail.tv_review_person_name.text.toString())
        assertEquals(5f, detail.rb_review_score.rating)
        assertEquals("共2条回复", detail.tv_reply_num_desc.text.toString())
        assertEquals(2, detail.rv_review_reply.adapter!!.itemCount)
        // The second reply quotes another user. Its text starts with 回复@夜读人: and a tab, and
        // exactly one span colours @夜读人: red.
        val quote = row(detail.rv_review_reply, 1).findViewById<TextView>(R.id.tv_owner_reply).text as Spanned
        assertTrue(quote.toString().startsWith("回复@夜读人:\t同感"))
        val span = quote.getSpans(0, quote.length, ForegroundColorSpan::class.java).single()
        assertEquals("@夜读人:", quote.substring(quote.getSpanStart(span), quote.getSpanEnd(span)))
        assertEquals(detail.resources.getColor(R.color.app_red_color), span.foregroundColor)

        // Row 1 is a review with no replies, so the detail shows the empty view.
        val none = openDetail(list, 1)
        assertEquals("暂无回复", none.tv_empty_view.text.toString())
        assertEquals(View.VISIBLE, none.tv_empty_view.visibility)
    }

    @Test
    fun upvotingInTheDetailFlipsItsState() {
        val detail = openDetail(openReviews(), 2)
        detail.iv_praise_img.performClick()
        waitUntil { lastToast() == "点赞成功" }
        assertEquals("13", detail.tv_praise_num.text.toString())
        assertTrue(detail.iv_praise_img.isSelected)
    }

    @Test
    fun replyingToTheReviewAndToAReplyReloadsTheList() {
        val list = openReviews()
        val detail = openDetail(list, 2)
        detail.cl_reply_btn.performClick()
        val reply = next(detail, HRPublishReplyActivity::class.java)
        reply.et_write_reply.setText("我也喜欢")
        reply.replySend.performClick()
        waitUntil { reply.isFinishing }
        assertEquals("回复成功", toast())
        // Review 7001's reply count goes from 2 to 3. A reply to the review itself is stored with
        // reply_to null.
        waitUntil { data(list)[2].reply_count == 3 }
        assertEquals(null, replies("7001")[2].reply_to)

        // Replying from reply row 1 stores a fourth reply whose reply_to user is 橘子汽水.
        row(detail.rv_review_reply, 1).findViewById<View>(R.id.iv_reply_action).performClick()
        val toReply = next(detail, HRPublishReplyActivity::class.java)
        toReply.et_write_reply.setText("掌柜也萌")
        toReply.replySend.performClick()
        waitUntil { toReply.isFinishing }
        assertEquals("橘子汽水", replies("7001")[3].reply_to!!.usr_name)
    }

    @Test
    fun writingAReviewLabelsTheStarsAndAddsItToTheBooksList() {
        val detail = bookDetail()
        detail.tv_write_book_comment.performClick()
        val page = next(detail, HRPublishCommentActivity::class.java)
        val right = KeyEvent.KEYCODE_DPAD_RIGHT
        // Each DPAD_RIGHT key press adds one star, and the presses add up: 2 stars give 差评, 3 give
        // 中评 and 5 give 好评, which is then stored as score 5.
        val stars = { n: Int ->
            repeat(n) { page.rb_write_comment.onKeyDown(right, KeyEvent(KeyEvent.ACTION_DOWN, right)) }
            page.tv_comment_state.text.toString()
        }
        assertEquals("差评", stars(2))
        assertEquals("中评", stars(1))
        assertEquals("好评", stars(2))

        page.et_write_comment.setText("值得一读")
        page.tv_send.performClick()
        // The send button is disabled as soon as it is tapped, so a second tap cannot send the
        // comment twice.
        assertFalse(page.tv_send.isEnabled)
        waitUntil { page.isFinishing }
        assertEquals("发表评论成功！", toast())
        val first = data(openReviews())[0]
        assertEquals("值得一读", first.content)
        assertEquals("5", first.score)
    }

    @Test
    fun emptyReviewsAndRepliesAreNotSentAndTextTypedAfterIs() {
        signInTourist()
        val comment = launch(HRPublishCommentActivity::class.java, Intent().putExtra("book_id", "1001"))
        comment.tv_send.performClick()
        assertEquals("评论内容不能为空！", toast())
        val reply = launch(HRPublishReplyActivity::class.java, Intent().putExtra("review_id", "7002").putExtra("reply_id", "7002"))
        reply.replySend.performClick()
        assertEquals("回复内容不能为空！", toast())
        assertFalse(reply.isFinishing)
        // The review total is still 3 and review 7002 has no replies, so neither empty send
        // reached the server.
        assertEquals(3, service.getBookReviews("1001").blockingFirst().total)
        assertTrue(replies("7002").isEmpty())
        comment.et_write_comment.setText("后来写的")
        // clickOn returns the click's result, so true shows the send button still responds after
        // the refused empty send.
        assertTrue(ShadowView.clickOn(comment.tv_send))
        waitUntil { comment.isFinishing }
        assertEquals("后来写的", service.getBookReviews("1001").blockingFirst().data!![0].content)
    }
}
