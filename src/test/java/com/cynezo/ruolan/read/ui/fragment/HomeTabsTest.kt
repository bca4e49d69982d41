/*
 * Covers the shelf, store, discover and mine fragments of HRMainActivity, plus two adapters bound
 * directly in a bare Activity. tab() signs in a tourist, launches the main screen into main and
 * returns the one fragment of the requested type, so opened() reads the next activity started from
 * that screen. Shelf tests add favourites through RetrofitManager's default service with a stamp
 * and its signature, then make the fragment reload, either by posting a Message on EventBus or by
 * handing showBookShelf a fetched page.
 */
package com.cynezo.ruolan.read.ui.fragment

import android.app.Activity
import android.os.Looper
import android.os.Message
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.cynezo.hireader.common.SettingManager
import com.cynezo.hireader.mvp.ui.activity.ReaderActivity
import com.cynezo.ruolan.read.AppTest
import com.cynezo.ruolan.read.R
import com.cynezo.ruolan.read.bean
import com.cynezo.ruolan.read.recycler
import com.cynezo.ruolan.read.rows
import com.cynezo.ruolan.read.ui.activity.HRReadFavorSettingActivity
import com.cynezo.ruolan.read.ui.activity.HRMainActivity
import com.cynezo.ruolan.read.ui.activity.HRSearchBookActivity
import com.cynezo.ruolan.read.ui.adapter.HRBookShelfAdapter
import com.cynezo.ruolan.read.ui.adapter.HRDiscoverTopicAdapter
import com.hi.commonlib.common.UserManager
import com.hi.commonlib.entity.HRTopic
import com.hi.commonlib.network.RetrofitManager
import com.hi.commonlib.utils.SecretUtil
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.fragment_bookstore.*
import kotlinx.android.synthetic.main.fragment_mine.*
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class HomeTabsTest : AppTest() {

    private lateinit var main: HRMainActivity

    /**
     * Reified so filterIsInstance can match the fragment type; single() fails if the tab is
     * missing or present twice.
     */
    private inline fun <reified T : Fragment> tab(): T {
        signInTourist()
        main = launch(HRMainActivity::class.java)
        return main.supportFragmentManager.fragments.filterIsInstance<T>().single()
    }

    /**
     * view!! throws if the fragment has no view yet.
     */
    private fun <T : View> Fragment.v(id: Int): T = view!!.findViewById(id)

    /** Taps row [position] of the list once it is drawn. */
    private fun RecyclerView.tap(position: Int) {
        // 100 ms of main-looper time lets the list lay out so the view holder exists; the !! fails
        // if the row is still not drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    private fun opened(from: Activity = main) = shadowOf(from).nextStartedActivity

    @Test
    fun shelfShowsFavouritesAndTheAddCellOpensBooksAndSearchAndReloadsOnEvent16() {
        val shelf = tab<HRBookShelfFragment>()
        // Waits for the empty view before any book is collected, so the later count comes only
        // from the two added books.
        waitUntil { shelf.v<View>(R.id.iv_empty_view).visibility == View.VISIBLE }
        assertEquals("书架", shelf.v<TextView>(R.id.tv_common_green_title).text)
        val token = UserManager.getLocalToken()!!.access_token
        listOf(1001, 1002).forEach {
            val stamp = SecretUtil.stamp().toString()
            RetrofitManager.defaultService().collectBook(token, it, stamp, SecretUtil.sign(stamp)).blockingFirst()
        }
        // The shelf is expected to reload on a Message with what = 16; three items are the two
        // books plus the add cell.
        EventBus.getDefault().post(Message().apply { what = 16 })
        val grid = shelf.v<RecyclerView>(R.id.rv_book_shelf)
        waitUntil { grid.adapter?.itemCount == 3 }
        assertEquals(View.GONE, shelf.v<View>(R.id.iv_empty_view).visibility)

        // Position 1 must open the reader for 1001 and record an hr_open_book event with that id;
        // position 2 is the add cell and opens search.
        grid.tap(1)
        val read = opened()
        assertEquals(ReaderActivity::class.java.name, read.component!!.className)
        assertEquals("1001", read.getStringExtra("book_id"))
        assertEquals("hr_open_book" to "1001", MobclickAgent.events.last().let { it.id to it.attributes["book_id"] })
        grid.tap(2)
        assertEquals(HRSearchBookActivity::class.java.name, opened().component!!.className)
        shelf.v<View>(R.id.iv_search).performClick()
        assertEquals(HRSearchBookActivity::class.java.name, opened().component!!.className)
    }

    @Test
    fun shelfLoadsMoreWhileTheServerHasMorePages() {
        val shelf = tab<HRBookShelfFragment>()
        waitUntil { shelf.v<View>(R.id.iv_empty_view).visibility == View.VISIBLE }
        val token = UserManager.getLocalToken()!!.access_token
        // One stamp and its signature serve all three collect calls and the page fetch.
        val stamp = SecretUtil.stamp().toString()
        listOf(1001, 1002, 1003).forEach {
            RetrofitManager.defaultService().collectBook(token, it, stamp, SecretUtil.sign(stamp)).blockingFirst()
        }
        // A page fetched with the arguments 1, 1 goes straight to showBookShelf, so the rest must
        // be loaded by the shelf itself.
        shelf.showBookShelf(RetrofitManager.defaultService().getUserCollectBooks(token, 1, 1, stamp, SecretUtil.sign(stamp)).blockingFirst())
        val grid = shelf.v<RecyclerView>(R.id.rv_book_shelf)
        // rows() is called on each poll so the grid is drawn before the data is read; four entries
        // match three books plus the add cell seen in the test above.
        waitUntil { grid.rows(); (grid.adapter as HRBookShelfAdapter).data.size == 4 }
    }

    @Test
    fun storeHasOneTabPerChannelThePreferredFirstAndSearches() {
        // Preference 407 is stored before launch, and 男生 must then lead the three tabs.
        SettingManager.setReadFavourSetting(407)
        val store = tab<HRBookStoreFragment>()
        waitUntil { store.tabLayout.tabCount == 3 }
        assertEquals(listOf("男生", "精选", "女生"), (0..2).map { store.tabLayout.getTabAt(it)!!.text })
        assertEquals(3, store.vp_pager.adapter!!.count)
        store.rl_search_btn.performClick()
        assertEquals(HRSearchBookActivity::class.java.name, opened().component!!.className)
    }

    @Test
    fun discoverShowsTopicsInTheirFormsAndOpensTheTopicChapter() {
        val discover = tab<HRDiscoverFragment>()
        val list = discover.v<RecyclerView>(R.id.rv_discover_topic)
        waitUntil { list.adapter?.itemCount == 4 }
        // Four topics use three view types, the last two sharing type 3.
        assertEquals(listOf(1, 2, 3, 3), (0..3).map { list.adapter!!.getItemViewType(it) })
        list.tap(1)
        val read = opened()
        assertEquals(ReaderActivity::class.java.name, read.component!!.className)
        // The reader opens at a chapter as well as a book, both passed as string extras.
        assertEquals("1003" to "100302", read.getStringExtra("book_id") to read.getStringExtra("chapter_id"))
        discover.v<View>(R.id.iv_search).performClick()
        assertEquals(HRSearchBookActivity::class.java.name, opened().component!!.className)
    }

    @Test
    fun mineShowsTheStoredTouristWithSwitchAccount() {
        val mine = tab<HRMineFragment>()
        val user = UserManager.getLocalUser()!!
        waitUntil { mine.tv_user_name.text.isNotEmpty() }
        assertEquals(user.nick_name, mine.tv_user_name.text)
        // The level line is the user_level string resource formatted with the stored level.
        assertEquals(main.getString(R.string.user_level, user.level), mine.tv_user_level.text)
        assertEquals(user.balance.toString(), mine.tv_book_coin_rest.text)
        assertEquals("切换账号", mine.tv_logout.text)
    }

    @Test
    fun mineShowsAStoredUserWithoutAStamp() {
        signInTourist()
        // The stored user is replaced by a copy whose stamp is null before launch; the wait passes
        // only if the mine tab still binds that user.
        UserManager.saveUserInfo(UserManager.getLocalUser()!!.copy(stamp = null))
        val mine = launch(HRMainActivity::class.java).supportFragmentManager.fragments.filterIsInstance<HRMineFragment>().single()
        waitUntil { mine.tv_logout.text == "切换账号" }
    }

    @Test
    fun anotherReadingPreferenceLeavesOnlyTheNewMainScreen() {
        // tab() sets main, which next() uses to find the preference screen started from it.
        tab<HRMineFragment>().v<View>(R.id.ll_read_setting).performClick()
        val page = next(main, HRReadFavorSettingActivity::class.java)
        val list = page.findViewById<RecyclerView>(R.id.rv_preference_list)
        waitUntil { list.adapter != null }
        // Picking row 2 must finish the preference screen and start a new main screen while the
        // old one finishes, leaving only the new main screen running.
        list.rows()[2].performClick()
        waitUntil { page.isFinishing }
        val fresh = next(page, HRMainActivity::class.java)
        assertTrue(main.isFinishing)
        assertFalse(fresh.isFinishing)
    }

    @Test
    fun discoverTopicsWithAnEmptyImageListShowTheirTitles() {
        val a = launch(Activity::class.java)
        // Each topic uses its display type as its title and has an empty images list, so each
        // form's row must still bind the title.
        val topics = listOf("one_big", "one_small").map { bean<HRTopic>("""{"title":"$it","display_type":"$it","images":[]}""") }
        assertEquals(listOf("one_big", "one_small"),
            a.recycler(HRDiscoverTopicAdapter(a, topics)).rows().map { it.findViewById<TextView>(R.id.tv_topic_title).text.toString() })
    }
}
