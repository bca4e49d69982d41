/*
 * Drives the book detail, catalogue and recommendation screens against ReaderServer data and
 * checks their texts, the intents they start and the shelf state. detail() signs in a tourist only
 * when no local user exists, launches the screen, and returns once the title and review list are
 * filled. opened() then takes the next started intent and checks its target class. Catalogue tests
 * read the adapter's data while listing rows. The retry test swaps the RxJava io scheduler for a
 * TestScheduler, so io work runs only when triggerActions is called.
 */
package com.cynezo.ruolan.read.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.cynezo.hireader.mvp.ui.activity.ReaderActivity
import com.cynezo.ruolan.read.AppTest
import com.cynezo.ruolan.read.bean
import com.cynezo.ruolan.read.until
import com.cynezo.ruolan.read.rows
import com.cynezo.ruolan.read.texts
import com.cynezo.ruolan.read.ui.adapter.HRBookCatalogAdapter
import com.cynezo.ruolan.read.ui.adapter.HRRcTypeViewFactory
import com.cynezo.ruolan.read.ui.fragment.HRBookShelfFragment
import com.hi.commonlib.common.UserManager
import com.hi.commonlib.db.DBManager
import com.hi.commonlib.entity.HRChannelRecommend.RecommendBundle
import com.hi.stubserver.ReaderServer
import kotlinx.android.synthetic.main.activity_book_catalog.*
import kotlinx.android.synthetic.main.activity_book_detail.*
import kotlinx.android.synthetic.main.fragment_bookshelf.*
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/**
 * The intent is consumed, so each call reads a different start. If nothing was started, the
 * dereference throws; if the target class is wrong, the assertion fails.
 */
private fun opened(from: Activity, cls: Class<*>): Intent =
    shadowOf(from).nextStartedActivity.also { assertEquals(cls.name, it.component!!.className) }

class BookDetailTest : AppTest() {

    private fun detail(id: String): HRBookDetailActivity {
        if (UserManager.getLocalUser() == null) signInTourist()
        return launch(HRBookDetailActivity::class.java, Intent().putExtra("book_id", id))
            .also { d -> until { d.tv_book_title.text.isNotEmpty() && d.rv_review_list.adapter != null } }
    }

    @Test
    fun detailShowsTheBookItsFirstTwoReviewsAndItsAd() {
        val d = detail("1001")
        assertEquals(listOf("星河旅人", "林远", "9.3分 3人评", "1万+", "5万+", "3200", "已更新5章", "书评（3）"),
            listOf(d.tv_book_title, d.tv_book_author, d.tv_book_score, d.tv_book_collect_count, d.tv_read_count,
                d.tv_reward_count, d.tv_book_writing_chapter, d.tv_book_comment_count).map { it.text.toString() })
        assertTrue(d.tv_book_desc.text.startsWith("简介：少年陆星"))
        // Keeping only the texts that end in a full stop separates the first review's body from
        // the other texts in its row.
        assertEquals(listOf("父亲的信那一章看哭了。"), d.rv_review_list.rows()[0].texts().filter { it.endsWith("。") })
        // The label counts 3 reviews, but the list holds only the first 2.
        assertEquals(2, d.rv_review_list.adapter!!.itemCount)
        d.tv_page_to_book_comments.performClick()
        assertEquals("1001", opened(d, HRBookReviewsActivity::class.java).getStringExtra("book_id"))
        until { ReaderServer.AD_NOTIFICATIONS.any { it["from"] == "book" && it["op"] == "exposure" && it["p"] == "1001" } }
    }

    @Test
    fun theStarBarFillsToTheMarkOutOfTen() {
        val d = detail("1001")
        // The filled fraction must be within 0.01 of 0.9, so a 9.3 mark must not show as 0.93.
        assertEquals(0.9f, d.rb_book_star.rating / d.rb_book_star.numStars, 0.01f)
    }

    @Test
    fun relatedRecommendationsOpenTheVipPageTheirBooksAndTheBottomTopic() {
        val d = detail("1001")
        // Waits until the linked recommendation block has been added as the container's only
        // child.
        until { d.fl_link_rc.childCount == 1 }
        assertEquals("开通VIP，全站畅读", d.tv_book_price_desc.text.toString())
        d.tv_book_price_desc.performClick()
        opened(d, HRVIPVoucherActivity::class.java)
        val block = d.fl_link_rc.getChildAt(0) as ViewGroup
        // Empty texts are dropped, leaving the block title followed by six book names in display
        // order.
        assertEquals(listOf("男生热读", "雾港侦探社", "山海书院", "机械之心", "茶馆往事", "长安小食记", "城南旧梦"), block.texts().filter { it.isNotEmpty() })
        (((block.getChildAt(1) as ViewGroup).getChildAt(0) as ViewGroup).getChildAt(0)).performClick()
        // The first item inside the block's second child opens book 1003 as a new detail screen.
        assertEquals("1003", opened(d, HRBookDetailActivity::class.java).getStringExtra("book_id"))
        d.iv_advertise.performClick()
        assertEquals(RecommendBundle("书单合集", "5304", 0, "3003"),
            opened(d, HRMultiTopicActivity::class.java).getSerializableExtra("rc_topic"))
    }

    @Test
    fun missingRecommendationsLeaveTheirPlacesEmpty() {
        // Book 1005 has a linked block but no bottom recommendation, so the advert image is
        // hidden.
        val noBottom = detail("1005")
        until { noBottom.fl_link_rc.childCount == 1 }
        assertEquals(View.GONE, noBottom.iv_advertise.visibility)
        val none = detail("1008")
        // Book 1008 has no recommendation block to wait for. The sleep lets background responses
        // arrive, and idle then runs the callbacks they posted to the main thread.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("小岛日记", none.tv_book_title.text.toString())
        assertEquals(0, none.fl_link_rc.childCount)
        assertEquals("", none.tv_book_price_desc.text.toString())
    }

    @Test
    fun addingAndRemovingTheBookUpdatesTheShelfTab() {
        signInTourist()
        val main = launch(HRMainActivity::class.java)
        // single() fails if the main screen holds no shelf fragment or more than one.
        val shelf = main.supportFragmentManager.fragments.filterIsInstance<HRBookShelfFragment>().single()
        until { shelf.iv_empty_view.visibility == View.VISIBLE }
        val d = detail("1002")
        assertEquals("加入书架", d.tv_add_bookshelf.text.toString())
        d.tv_add_bookshelf.performClick()
        until { d.tv_add_bookshelf.text.toString() == "移出书架" }
        assertTrue(DBManager.isCollectBook("1002"))
        // After one book is added, the shelf list becomes visible and its adapter reaches 2 items.
        until { shelf.rv_book_shelf.visibility == View.VISIBLE && shelf.rv_book_shelf.adapter?.itemCount == 2 }
        d.tv_add_bookshelf.performClick()
        until { d.tv_add_bookshelf.text.toString() == "加入书架" }
        assertFalse(DBManager.isCollectBook("1002"))
        until { shelf.iv_empty_view.visibility == View.VISIBLE }
    }

    @Test
    fun readCatalogueAndReviewButtonsOpenTheirScreensForTheBook() {
        val d = detail("1001")
        // Each button is paired with the screen it should open, and each started intent must carry
        // book_id 1001.
        listOf(d.tv_book_read to ReaderActivity::class.java, d.ll_book_catalog to HRBookCatalogActivity::class.java,
            d.tv_write_book_comment to HRPublishCommentActivity::class.java).forEach { (button, cls) ->
            button.performClick()
            assertEquals("1001", opened(d, cls).getStringExtra("book_id"))
        }
    }

    @Test
    fun catalogueLoadsPageByPageAndATapOpensTheReaderAtThatChapter() {
        val c = launch(HRBookCatalogActivity::class.java, Intent().putExtra("book_id", "1001"))
        // Returns null until the list's adapter is an HRBookCatalogAdapter, so the polls below
        // cannot throw before loading.
        val titles = { (c.rv_book_catalogs.adapter as? HRBookCatalogAdapter)?.data?.map { it.title } }
        until { c.rv_book_catalogs.rows(); titles()?.size == 5 }
        // Once all five chapters are loaded, the last row is the footer reading 没有更多了.
        until { (c.rv_book_catalogs.rows().last() as TextView).text == "没有更多了" }
        assertEquals("第五章 父亲的信", titles()!![4])
        c.rv_book_catalogs.rows()[4].performClick()
        val reader = opened(c, ReaderActivity::class.java)
        // The fifth row opens the reader at chapter 100105 of book 1001.
        assertEquals("1001" to "100105", reader.getStringExtra("book_id") to reader.getStringExtra("chapter_id"))
    }

    @Test
    fun aCataloguePageThatFailedIsAskedForAgainOnRetry() {
        val io = TestScheduler()
        // Queued io work now runs only inside the polls that call triggerActions.
        RxJavaPlugins.setIoSchedulerHandler { io }
        try {
            val c = launch(HRBookCatalogActivity::class.java, Intent().putExtra("book_id", "1001"))
            // The base URL points to refused/ before any held io work is triggered, and it is
            // restored before the retry tap, so the first attempt fails and the retry succeeds.
            System.setProperty("reader.base_url", baseUrl + "refused/")
            until { io.triggerActions(); (c.rv_book_catalogs.rows().lastOrNull() as? TextView)?.text == "加载失败，点击重试" }
            System.setProperty("reader.base_url", baseUrl)
            c.rv_book_catalogs.rows().last().performClick()
            until { io.triggerActions(); c.rv_book_catalogs.rows(); (c.rv_book_catalogs.adapter as HRBookCatalogAdapter).data.size == 5 }
        } finally {
            // Reset runs in finally, so later tests get the default schedulers even when an
            // assertion fails.
            RxJavaPlugins.reset()
        }
    }

    @Test
    fun aMiddleBlockOfATypeItCannotDrawStaysEmpty() {
        val a = launch(Activity::class.java)
        // For this show_type, onCreateView must return something other than a ViewGroup.
        assertFalse(HRRcTypeViewFactory(a, FrameLayout(a)).onCreateView(bean("""{"show_type":"0*1*"}""")) is ViewGroup)
    }
}
