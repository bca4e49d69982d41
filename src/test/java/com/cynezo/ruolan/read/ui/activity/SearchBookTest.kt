/*
 * Drives the search screen through Robolectric by typing into et_search and polling with until
 * until the adapter's book names match, then checks rows, paging and the empty view. Two tests
 * swap the RxJava computation scheduler for a TestScheduler, so advancing it by 500 ms, not real
 * time, decides when timed work on that scheduler runs. RxJavaPlugins.reset in finally keeps that
 * swap from leaking into later tests. Failures are produced by pointing the reader.base_url system
 * property at a refused/ path and then restoring it.
 */
package com.cynezo.ruolan.read.ui.activity

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.cynezo.ruolan.read.AppTest
import com.cynezo.ruolan.read.until
import com.cynezo.ruolan.read.rows
import com.cynezo.ruolan.read.R
import com.cynezo.ruolan.read.ui.adapter.HRBookSearchAdapter
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import kotlinx.android.synthetic.main.activity_search_book.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

class SearchBookTest : AppTest() {

    /**
     * Null until the list has an HRBookSearchAdapter with data, so waiting for a non-null result
     * waits for the first bind.
     */
    private fun HRSearchBookActivity.names() = (rv_book_list.adapter as? HRBookSearchAdapter)?.data?.map { it.book_name }

    @Test
    fun theStoreSearchFindsBooksAsITypeAndOpensOne() {
        signInTourist()
        val main = launch(HRMainActivity::class.java)
        main.findViewById<View>(R.id.rl_search_btn).performClick()
        val search = next(main, HRSearchBookActivity::class.java)
        until { search.names() != null }
        search.et_search.setText("林远")
        until { search.names() == listOf("星河旅人", "机械之心") }
        val row = search.rv_book_list.rows()[1]
        // Only the first six characters are compared, so the intro text after its status prefix
        // can change without breaking the test.
        assertEquals("[更新中]：", row.findViewById<TextView>(R.id.tv_basc_book_intro).text.substring(0, 6))
        assertEquals("科幻 机甲 ", row.findViewById<TextView>(R.id.tv_book_label).text)
        row.performClick()
        assertEquals("1006", shadowOf(search).nextStartedActivity.getStringExtra("book_id"))
    }

    @Test
    fun loadMoreStopsAtTheLastPageAndNoMatchShowsTheEmptyView() {
        val search = launch(HRSearchBookActivity::class.java)
        // rows() is called on every poll so the list is drawn again before names() is read; the
        // wait ends once nine names are bound across the appended pages.
        until { search.rv_book_list.rows(); search.names()?.size == 9 }
        // The footer row is a TextView, and its text marks that no further page will be requested.
        until { (search.rv_book_list.rows().last() as TextView).text == "没有更多了" }
        search.et_search.setText("没有这本书")
        until { search.tv_search_empty.visibility == View.VISIBLE }
        assertEquals(View.GONE, search.rv_book_list.visibility)
        search.et_search.setText("长安")
        until { search.rv_book_list.visibility == View.VISIBLE }
        assertEquals(listOf("长安小食记"), search.names())
    }

    @Test
    fun loadMorePagesTheCurrentQueryNotTheFirstOne() {
        val clock = TestScheduler()
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        try {
            val search = launch(HRSearchBookActivity::class.java)
            search.et_search.setText("林远")
            clock.advanceTimeBy(500, TimeUnit.MILLISECONDS)
            until { search.names() == listOf("星河旅人", "机械之心") }
            // Clearing the query after a filtered search means the pages that follow must come
            // from the empty query, growing to nine names rather than staying at the two hits.
            search.et_search.setText("")
            clock.advanceTimeBy(500, TimeUnit.MILLISECONDS)
            until { search.rv_book_list.rows(); search.names()?.size == 9 }
        } finally {
            RxJavaPlugins.reset()
        }
    }

    @Test
    fun aPageThatFailedIsAskedForAgainOnRetry() {
        val clock = TestScheduler()
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        try {
            val search = launch(HRSearchBookActivity::class.java)
            clock.advanceTimeBy(500, TimeUnit.MILLISECONDS)
            // Runs queued main-thread work before the base URL is switched, so the failure is met
            // by a later page request rather than the first load.
            shadowOf(Looper.getMainLooper()).idle()
            System.setProperty("reader.base_url", baseUrl + "refused/")
            until { (search.rv_book_list.rows().lastOrNull() as? TextView)?.text == "加载失败，点击重试" }
            System.setProperty("reader.base_url", baseUrl)
            // The URL is restored before the failure footer is tapped, so the retried request
            // reaches the server and completes the list to nine names.
            search.rv_book_list.rows().last().performClick()
            until { search.rv_book_list.rows(); search.names()?.size == 9 }
        } finally {
            RxJavaPlugins.reset()
        }
    }
}
