/*
 * Tests the book store's channel feed. channel() signs in, opens the store tab and polls until the
 * first HRChannelFragment from HRChannelAdapter has an adapter on rv_recommend_list, leaving main
 * and store set for later checks. opened() takes the next activity started from main and asserts
 * its class, so each tap is followed by one opened call. Most checks address views by row index
 * and child path, so they follow the layout order of the fixture feed: row 0 is the header with
 * banner and quick menu, later rows are blocks. drawn renders one block three ways for
 * adapter-level cases.
 */
package com.cynezo.ruolan.read.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v4.view.ViewPager
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.cynezo.hireader.common.SettingManager
import com.cynezo.ruolan.read.AppTest
import com.cynezo.ruolan.read.bean
import com.cynezo.ruolan.read.recycler
import com.cynezo.ruolan.read.until
import com.cynezo.ruolan.read.rows
import com.cynezo.ruolan.read.texts
import com.cynezo.ruolan.read.R
import com.cynezo.ruolan.read.ui.activity.HRBookDetailActivity
import com.cynezo.ruolan.read.ui.activity.HRBookVarietyActivity
import com.cynezo.ruolan.read.ui.activity.HRCategoryDetailActivity
import com.cynezo.ruolan.read.ui.activity.HRMainActivity
import com.cynezo.ruolan.read.ui.activity.HRMultiTopicActivity
import com.cynezo.ruolan.read.ui.activity.HRSingleTopicActivity
import com.cynezo.ruolan.read.ui.activity.HRWebViewActivity
import com.cynezo.ruolan.read.ui.adapter.HRChannelAdapter
import com.cynezo.ruolan.read.ui.adapter.HRMultiTopicAdapter
import com.cynezo.ruolan.read.ui.adapter.HRRcTypeViewFactory
import com.cynezo.ruolan.read.ui.adapter.HRRecommendAdapter
import com.hi.commonlib.entity.CategoryModel.CategoryBundle
import com.hi.commonlib.entity.HRChannelRecommend.RecommendBundle
import com.hi.commonlib.entity.HRWeb
import kotlinx.android.synthetic.main.fragment_bookstore.*
import kotlinx.android.synthetic.main.fragment_channel.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Follows child indices from this view: at(1, 0, 0) is child 1, then its child 0, then that view's
 * child 0. Every view on the path except the last must be a ViewGroup or the cast throws.
 */
private fun View.at(vararg path: Int): View = path.fold(this) { v, i -> (v as ViewGroup).getChildAt(i) }

class ChannelFragmentTest : AppTest() {

    /**
     * Both fields are set only by channel(), which must run first in each test before opened or
     * the tab checks read them.
     */
    private lateinit var main: HRMainActivity
    private lateinit var store: HRBookStoreFragment

    private fun channel(): HRChannelFragment {
        signInTourist()
        main = launch(HRMainActivity::class.java)
        main.findViewById<View>(R.id.rb_tab_store).performClick()
        store = main.supportFragmentManager.fragments.filterIsInstance<HRBookStoreFragment>().single()
        var channel: HRChannelFragment? = null
        until {
            // Read again on every poll because the pager adapter and the fragment's list appear
            // only after the store loads its channels.
            channel = (store.vp_pager.adapter as? HRChannelAdapter)?.getItem(0) as? HRChannelFragment
            channel?.rv_recommend_list?.adapter != null
        }
        return channel!!
    }

    private fun opened(cls: Class<*>): Intent =
        shadowOf(main).nextStartedActivity.also { assertEquals(cls.name, it.component!!.className) }

    @Test
    fun storeTabShowsEveryBlockOfTheFirstChannelAndATapOpensItsBookOrTopic() {
        val rows = channel().rv_recommend_list.rows()
        assertEquals(listOf("精选", "男生", "女生"), (0 until 3).map { store.tabLayout.getTabAt(it)!!.text })
        val expected = listOf(
            listOf("小岛日记", "[待续]：", "机械之心", "山海书院", "雾港侦探社"),
            listOf("完本精选", "一口气读到结局", "书单合集"),
            listOf("女生热读", "真相只有一个", "男生书单"),
            listOf("编辑力荐", "茶馆往事", "星河旅人", "城南旧梦"),
            listOf("专题精选"),
            listOf("长安小食记", "城南旧梦"),
            listOf("男生热读", "星河旅人", "雾港侦探社", "山海书院", "机械之心"),
            listOf("热门推荐", "星河旅人", "茶馆往事", "小岛日记")
        )
        // One header row plus the eight blocks listed above.
        assertEquals(1 + expected.size, rows.size)
        expected.forEachIndexed { i, words ->
            val texts = rows[i + 1].texts()
            // A word only has to start some text of the block, so prefixes like [待续]： match longer
            // descriptions; on failure the message names the block and its actual texts.
            assertTrue("block $i: $texts", words.all { w -> texts.any { it.startsWith(w) } })
        }
        // The view at child path 1, 0, 0 of row 8 must open book 1001.
        rows[8].at(1, 0, 0).performClick()
        assertEquals("1001", opened(HRBookDetailActivity::class.java).getStringExtra("book_id"))
        rows[3].findViewById<View>(R.id.iv_left_rc_img).performClick()
        assertEquals("1002", opened(HRBookDetailActivity::class.java).getStringExtra("book_id"))
        rows[2].findViewById<View>(R.id.iv_left_rc_img).performClick()
        // The same left image view opens a book in row 3 but a single topic in row 2, so the
        // target follows the block's data, not the view.
        assertEquals(RecommendBundle("完本精选", "5301", 3102, "3002"),
            opened(HRSingleTopicActivity::class.java).getSerializableExtra("rc_topic"))
        rows[5].at(2, 1).performClick()
        assertEquals(RecommendBundle("书单合集", "5304", 0, "3003"),
            opened(HRMultiTopicActivity::class.java).getSerializableExtra("rc_topic"))
    }

    @Test
    fun theChannelOfTheReadingPreferenceComesFirst() {
        // With reading preference 408 stored before launch, 女生 must be the first tab and its feed
        // the one shown in the first channel.
        SettingManager.setReadFavourSetting(408)
        val rows = channel().rv_recommend_list.rows()
        assertEquals(listOf("女生", "精选", "男生"), (0 until 3).map { store.tabLayout.getTabAt(it)!!.text })
        assertTrue(rows[1].texts().containsAll(listOf("女生热读", "新书速递")))
    }

    @Test
    fun bannerPlaysByItselfAndATapOpensTheScreenOfItsType() {
        // The banner's child 0 is taken as its ViewPager; three pages are expected.
        val pager = channel().rv_recommend_list.rows()[0].findViewById<ViewGroup>(R.id.banner).at(0) as ViewPager
        assertEquals(3, pager.adapter!!.count)
        pager.getChildAt(0).performClick()
        assertEquals("1001", opened(HRBookDetailActivity::class.java).getStringExtra("book_id"))
        // After 6.1 seconds of main-looper time with no touch, the pager must have moved from page
        // 0 to page 2 by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6100))
        assertEquals(2, pager.currentItem)
        pager.getChildAt(pager.childCount - 1).performClick()
        val web = opened(HRWebViewActivity::class.java).getSerializableExtra("web_key") as HRWeb.WebBundle
        assertEquals("读书月活动", web.title)
        assertTrue(web.link!!.endsWith("/web/notice"))
    }

    @Test
    fun quickMenuShowsFiveEntriesEachOpeningTheScreenOfItsType() {
        val header = channel().rv_recommend_list.rows()[0]
        val menus = listOf(R.id.ll_store_menu_classify, R.id.ll_store_menu_rank, R.id.ll_store_menu_month,
            R.id.ll_store_menu_free, R.id.ll_store_menu_bargain)
        // single() requires exactly one text per menu entry.
        assertEquals(listOf("分类", "排行", "书单", "完本", "好书"), menus.map { header.findViewById<View>(it).texts().single() })
        // Each entry pairs the screen a menu item opens with the extra key and value it must
        // carry; the first entry expects null, so its screen is opened without a matching extra.
        val expected = listOf(
            Triple(HRBookVarietyActivity::class.java, "", null),
            Triple(HRSingleTopicActivity::class.java, "rc_topic", RecommendBundle("排行", "0", 3101, "3002")),
            Triple(HRMultiTopicActivity::class.java, "rc_topic", RecommendBundle("书单", "5305", 0, "3003")),
            Triple(HRCategoryDetailActivity::class.java, "book_category", CategoryBundle("完本", "31")),
            Triple(HRBookDetailActivity::class.java, "book_id", "1007"))
        menus.zip(expected).forEach { (id, e) ->
            header.findViewById<View>(id).performClick()
            // extras?.get yields null when the intent has no extras, which also satisfies a null
            // expectation.
            assertEquals(e.third, opened(e.first).extras?.get(e.second))
        }
    }

    @Test
    fun changeShowsTheNextThreeEditorsPicksWrappingAround() {
        // Row 4 is the editors' picks block, and its child 1 holds the three books currently
        // shown.
        val row = channel().rv_recommend_list.rows()[4]
        val refresh = row.findViewById<View>(R.id.tv_refresh)
        assertEquals(View.VISIBLE, refresh.visibility)
        assertEquals(listOf("茶馆往事", "星河旅人", "城南旧梦"), row.at(1).texts())
        // Each tap shows the next three books; the second tap wraps past the end, so 茶馆往事 and 星河旅人
        // come back after 机械之心.
        refresh.performClick()
        assertEquals(listOf("长安小食记", "山海书院", "雾港侦探社"), row.at(1).texts())
        refresh.performClick()
        assertEquals(listOf("机械之心", "茶馆往事", "星河旅人"), row.at(1).texts())
        row.at(1, 0, 0).performClick()
        assertEquals("1006", opened(HRBookDetailActivity::class.java).getStringExtra("book_id"))
    }

    @Test
    fun aBookRowOfTheFeedOpensItsDetail() {
        channel().rv_recommend_list.rows()[1].at(1).performClick()
        assertEquals("1006", opened(HRBookDetailActivity::class.java).getStringExtra("book_id"))
    }

    @Test
    fun everyChannelShowsItsOwnFeedAgainAfterTheMainScreenIsRecreated() {
        channel()
        // recreate() on the last launched controller rebuilds the activity; fragments looked up
        // afterwards belong to the new instance.
        main = launched.last().recreate().get() as HRMainActivity
        val channels = { main.supportFragmentManager.fragments.filterIsInstance<HRBookStoreFragment>().single()
            .childFragmentManager.fragments.filterIsInstance<HRChannelFragment>() }
        // All three channel fragments must be restored and bound before their first blocks are
        // compared.
        until { channels().size == 3 && channels().all { it.rv_recommend_list?.adapter != null } }
        // Each channel's first block is identified by its first non-empty text, so three distinct
        // values show each fragment loaded its own feed.
        assertEquals(listOf("小岛日记", "星河旅人", "女生热读"), channels().map { it.rv_recommend_list.rows()[1].texts().first(String::isNotEmpty) })
    }

    @Test
    fun scrollingDownAndBackShowsTheBookListOnce() {
        val list = channel().rv_recommend_list
        // An exact 1080 by 800 layout gives the list a viewport, so the large scrolls move row 1
        // out of view and bind it again on the way back.
        list.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 800)
        list.scrollBy(0, 40000)
        list.scrollBy(0, -40000)
        // Row 1 must still have five children after being scrolled away and back, so rebinding
        // does not add its items a second time.
        assertEquals(5, (list.findViewHolderForAdapterPosition(1)!!.itemView as ViewGroup).childCount)
    }

    /** The block [json] as a channel, a multi topic ([topic], its push list wrapped) and a book detail draw it. */
    private fun drawn(json: String, topic: String = json): List<View> {
        // A bare Activity hosts each rendering, so these cases need no channel screen or server
        // feed.
        val a = launch(Activity::class.java)
        // The three renderings are the channel adapter's first row, the multi-topic adapter's
        // first row and the view factory's direct output, each from the same block.
        return listOf(a.recycler(HRRecommendAdapter(a, listOf(bean(json)))).rows()[0],
            a.recycler(HRMultiTopicAdapter(a, listOf(bean(topic)))).rows()[0],
            HRRcTypeViewFactory(a, FrameLayout(a)).onCreateView(bean(json)))
    }

    @Test
    fun aPairBlockOfOneBookWithoutKeywordsShowsThatBook() {
        val book = """[{"book":{"book_name":"小岛日记","keywords":[]}}]"""
        // The multi-topic form nests push_list under data, so the two JSON strings differ while
        // both carry one book with an empty keywords list.
        drawn("""{"show_type":"2*1","push_list":$book}""", """{"show_type":"2*1","push_list":{"data":$book}}""").forEach {
            // Every rendering must have two children and still show the book name.
            assertEquals(2, (it as ViewGroup).childCount)
            assertTrue(it.texts().contains("小岛日记"))
        }
    }

    @Test
    fun theTopRightCardShowsItsNameAndItsInfo() {
        // Only the middle child has a name and info, and every rendering must put them into the
        // top-right title and description views.
        drawn("""{"show_type":"1*12","child":[{},{"name":"悬疑专场","info":"真相只有一个"},{}]}""").forEach { v ->
            assertEquals(listOf("悬疑专场", "真相只有一个"),
                listOf(R.id.tv_right_top_rc_title, R.id.tv_right_top_rc_desc).map { v.findViewById<TextView>(it).text.toString() })
        }
    }
}
