/*
 * Exercises the single-topic, multi-topic and web screens, each launched with a bundle under
 * rc_topic or web_key, plus two cases that bind HRMultiTopicAdapter directly in a bare Activity.
 * Content checks compare visible strings gathered by texts(), so they depend on the server's
 * fixture data and on child order rather than view ids. The last two tests cover rebinding: a full
 * notifyDataSetChanged must not add children again, and a card drawn without info must show info
 * when bound again with it.
 */
package com.cynezo.ruolan.read.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cynezo.ruolan.read.AppTest
import com.cynezo.ruolan.read.bean
import com.cynezo.ruolan.read.recycler
import com.cynezo.ruolan.read.until
import com.cynezo.ruolan.read.rows
import com.cynezo.ruolan.read.R
import com.cynezo.ruolan.read.ui.adapter.HRMultiTopicAdapter
import com.cynezo.ruolan.read.ui.adapter.HRTopicBookAdapter
import com.hi.commonlib.entity.HRChannelRecommend.RecommendBundle
import com.hi.commonlib.entity.HRRcDetail
import com.hi.commonlib.entity.HRWeb
import kotlinx.android.synthetic.main.activity_multi_topic.*
import kotlinx.android.synthetic.main.activity_webview.progressbar
import kotlinx.android.synthetic.main.activity_webview.wv
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/**
 * Depth-first walk that collects non-empty TextView texts in child order; any other leaf
 * contributes nothing, and an empty ViewGroup gives an empty list.
 */
private fun View.texts(): List<String> = if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).texts() }
else listOfNotNull((this as? TextView)?.text?.toString()?.takeIf { it.isNotEmpty() })

class TopicTest : AppTest() {

    // One helper opens either topic screen, passing the bundle under rc_topic.
    private fun topic(cls: Class<out android.app.Activity>, topic: RecommendBundle) =
        launch(cls, Intent().putExtra("rc_topic", topic))

    @Test
    fun singleTopicListsItsBooksAppendsTheNextPageAndOpensABook() {
        val single = topic(HRSingleTopicActivity::class.java, RecommendBundle("排行", "0", 3101, "3002"))
        assertEquals("排行", single.tv_common_green_title.text)
        // A lambda so each call reads the adapter's current data; a null book gives a null entry
        // rather than being dropped.
        val books = { (single.rv_book_list.adapter as? HRTopicBookAdapter)?.data?.map { it.book?.book_name } }
        // Nine entries means the following pages have been appended to the first one.
        until { single.rv_book_list.rows(); books()?.size == 9 }
        val rows = single.rv_book_list.rows()
        // Row 7 is checked field by field: name, description with its status prefix, and author.
        assertEquals(listOf("小岛日记", "[待续]：辞职后搬到海岛上开民宿的女孩，用日记记下每一位住客的故事。", "苏小满"),
            listOf(R.id.tv_book_name, R.id.tv_book_desc, R.id.tv_auth_name).map { rows[7].findViewById<TextView>(it).text.toString() })
        rows[7].performClick()
        assertEquals("1008", shadowOf(single).nextStartedActivity.getStringExtra("book_id"))
    }

    @Test
    fun multiTopicShowsItsBlocksAndATapOpensABook() {
        val multi = topic(HRMultiTopicActivity::class.java, RecommendBundle("书单合集", "5304", 0, "3003"))
        assertEquals("书单合集", multi.tv_common_green_title.text)
        until { multi.rv_book_list.adapter != null }
        val rows = multi.rv_book_list.rows()
        // Two rows: a card block whose texts must include the four titles, and a titled list whose
        // texts must match exactly and in order.
        assertEquals(2, rows.size)
        assertTrue(rows[0].texts().containsAll(listOf("星河旅人", "雾港侦探社", "山海书院", "机械之心")))
        assertEquals(listOf("热门推荐", "星河旅人", "长安小食记", "雾港侦探社", "山海书院", "城南旧梦", "机械之心"), rows[1].texts())
        (rows[0] as ViewGroup).getChildAt(1).performClick()
        assertEquals("1003", shadowOf(multi).nextStartedActivity.getStringExtra("book_id"))

        val lists = topic(HRMultiTopicActivity::class.java, RecommendBundle("书单", "5305", 0, "3003"))
        until { lists.rv_book_list.adapter != null }
        // Destructuring needs at least two rows; picks is the block holding the change control,
        // pairs the two-book block.
        val (picks, pairs) = lists.rv_book_list.rows()
        assertEquals(listOf("编辑力荐", "换一换", "茶馆往事", "星河旅人", "城南旧梦"), picks.texts())
        assertTrue(pairs.texts().containsAll(listOf("长安小食记", "城南旧梦")))
        (pairs as ViewGroup).getChildAt(1).findViewById<View>(R.id.iv_book_icon).performClick()
        assertEquals("1005", shadowOf(lists).nextStartedActivity.getStringExtra("book_id"))
    }

    @Test
    fun changeInAMultiTopicShowsTheNextThreeOnTheFirstTap() {
        val lists = topic(HRMultiTopicActivity::class.java, RecommendBundle("书单", "5305", 0, "3003"))
        until { lists.rv_book_list.adapter != null }
        val picks = lists.rv_book_list.rows()[0]
        picks.findViewById<View>(R.id.tv_refresh).performClick()
        // The first tap already replaces 茶馆往事, 星河旅人 and 城南旧梦 with the next three books.
        assertEquals(listOf("编辑力荐", "换一换", "长安小食记", "山海书院", "雾港侦探社"), picks.texts())
    }

    @Test
    fun webPageShowsItsTitleLoadsTheLinkInPlaceAndTracksProgress() {
        val link = baseUrl + "web/notice"
        val web = launch(HRWebViewActivity::class.java, Intent().putExtra("web_key", HRWeb.WebBundle("读书月活动", link)))
        assertEquals("读书月活动", web.findViewById<TextView>(R.id.tv_common_green_title).text)
        val shadow = shadowOf(web.wv)
        assertEquals(link, shadow.lastLoadedUrl)
        assertTrue(web.wv.settings.javaScriptEnabled && web.wv.settings.domStorageEnabled)
        // The WebChromeClient installed by the activity is called directly: at 40 the bar is
        // visible with that progress, at 100 it is hidden.
        shadow.webChromeClient!!.onProgressChanged(web.wv, 40)
        assertEquals(View.VISIBLE to 40, web.progressbar.visibility to web.progressbar.progress)
        shadow.webChromeClient!!.onProgressChanged(web.wv, 100)
        assertEquals(View.GONE, web.progressbar.visibility)
        // True means the WebViewClient took over the URL, and lastLoadedUrl shows it was loaded in
        // the same WebView instead of another screen.
        assertTrue(shadow.webViewClient!!.shouldOverrideUrlLoading(web.wv, baseUrl + "web/about"))
        assertEquals(baseUrl + "web/about", shadow.lastLoadedUrl)
    }

    @Test
    fun aMultiTopicBookListBoundAgainShowsItsBooksOnce() {
        val multi = topic(HRMultiTopicActivity::class.java, RecommendBundle("书单合集", "5304", 0, "3003"))
        until { multi.rv_book_list.adapter != null }
        // The first row's child count before and after a full rebind must match, so binding the
        // same block twice does not append its books again.
        val count = (multi.rv_book_list.rows()[0] as ViewGroup).childCount
        multi.rv_book_list.adapter!!.notifyDataSetChanged()
        assertEquals(count, (multi.rv_book_list.rows()[0] as ViewGroup).childCount)
    }

    @Test
    fun aMultiTopicCardShowsItsInfoInARowThatShowedOneWithout() {
        val a = launch(Activity::class.java)
        // Makes a one-block list in the 1*12 form with three children, only the first carrying the
        // given info.
        val cards = { info: String -> listOf(bean<HRRcDetail>("""{"show_type":"1*12","child":[{"info":"$info"},{},{}]}""")) }
        val adapter = HRMultiTopicAdapter(a, cards(""))
        // rows() draws the first bind before setNewData, so the second bind can land on the row
        // drawn without info and must make tv_left_rc_desc visible again.
        val list = a.recycler(adapter).also { it.rows() }
        adapter.setNewData(cards("温柔的故事"))
        assertEquals(View.VISIBLE, list.rows()[0].findViewById<View>(R.id.tv_left_rc_desc).visibility)
    }
}
