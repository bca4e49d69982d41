/*
 * Drives the reader activity end to end under Robolectric on book 1004 through taps, swipes,
 * clicks and broadcasts. It checks what is drawn, what DBManager and SPUtil keep, and what reaches
 * the server. Each private helper idles the main looper after acting, because the activity and
 * ToastUtil post work there, and asynchronous results are awaited with waitUntil.
 */
package com.cynezo.hireader.mvp.ui.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper.getMainLooper
import android.os.Message
import android.os.SystemClock
import android.support.v4.content.ContextCompat
import android.support.v4.view.GravityCompat
import android.support.v7.app.AppCompatDelegate
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import com.cynezo.hireader.R
import com.cynezo.hireader.common.CacheManager
import com.cynezo.hireader.compose.PageFactory
import com.cynezo.hireader.widget.BaseReaderView
import com.cynezo.hireader.widget.ReaderTest
import com.hi.commonlib.common.UserManager
import com.hi.commonlib.db.DBManager
import com.hi.commonlib.network.RetrofitManager
import com.hi.commonlib.utils.SPUtil
import com.hi.commonlib.utils.SecretUtil
import kotlinx.android.synthetic.main.activity_reader.*
import kotlinx.android.synthetic.main.fragment_chapter_menu.*
import kotlinx.android.synthetic.main.fragment_label_menu.*
import kotlinx.android.synthetic.main.view_config_reader.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date

class ReaderActivityTest : ReaderTest() {

    /**
     * Lets delayed posts and animations run for one second, then forces a draw onto a 320 by 470
     * bitmap so that content drawn in onDraw reaches the canvas history. It then runs whatever the
     * draw posted.
     */
    private fun frame() {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1))
        reader.window.decorView.draw(Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)))
        shadowOf(getMainLooper()).idle()
    }

    private fun click(v: View) {
        // The idle runs posted work, such as toasts queued by ToastUtil, before the test checks
        // for it.
        v.performClick()
        shadowOf(getMainLooper()).idle()
    }

    private fun menus() {
        // A tap at mid-width opens the menus, and frame lets their animation finish.
        tap(.5f)
        frame()
    }

    /** A user's drag of a seek bar to the given fraction of its width. */
    private fun SeekBar.drag(f: Float) {
        // Down and up land on the same x, inside the track between the paddings. With width 300
        // and 16 px padding on each side, f = 0.4 gives 16 + 0.4 × 268 = 123.2.
        val t = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            dispatchTouchEvent(MotionEvent.obtain(t, t, it, paddingLeft + f * (width - paddingLeft - paddingRight), height / 2f, 0))
        }
    }

    /**
     * Returns false when the back press shows a dialog and leaves the activity open.
     */
    private fun leave(): Boolean {
        reader.onBackPressed()
        shadowOf(getMainLooper()).idle()
        return reader.isFinishing
    }

    @Test
    fun opensTheFirstChapterDecryptedPagedAndCached() {
        // the memory tier lives as long as the test process: start this test without it
        CacheManager::class.java.getDeclaredField("chapterMap").apply { isAccessible = true }.let { (it.get(CacheManager) as MutableMap<*, *>).clear() }
        // The memory cache is emptied above, so this first open must go through the decrypting
        // load path and save the chapter, which the DBManager check below confirms.
        open()
        assertEquals(0 to 0, at)
        // The seek bar max is 2 for three chapters, because progress counts from 0.
        assertEquals(2, reader.sb_chapter_seek.max)
        assertEquals(View.GONE, reader.reader_loading.visibility)
        val text = shown().joinToString("")
        assertTrue(text, text.startsWith("第一章 落榜榜单上没有许青的名字"))
        // The second-to-last text drawn is the page number. The last is the clock, as the footer
        // test checks.
        assertEquals("1/3", shown()[shown().size - 2])
        assertNotNull(DBManager.queryChapter("100401", 0))
        repeat(2) { tap(.9f) }
        // Pressing on the last page already shows the loading view. Releasing must end with it
        // hidden again once the next chapter is shown.
        touch(MotionEvent.ACTION_DOWN, .9f)
        assertEquals(View.VISIBLE, reader.reader_loading.visibility)
        touch(MotionEvent.ACTION_UP, .9f)
        waitUntil { at == 1 to 0 && reader.reader_loading.visibility == View.GONE }
    }

    @Test
    fun resumesTheSavedPageOrOpensTheAskedChapter() {
        open()
        tap(.9f)
        reader.onBackPressed()
        // Cancel leaves without adding the book to the shelf, and the progress is saved, so the
        // next open resumes the page that was turned to.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_cancel))
        open()
        assertEquals(0 to 1, at)
        open(chapter = "100403")
        assertEquals(2 to 0, at)
        assertEquals("第三章 一盘棋", shown()[0])
        // An id that matches no chapter falls back to the book's start.
        open(chapter = "999999")
        assertEquals(0 to 0, at)
    }

    @Test
    fun centreTapAndEdgeSwipeToggleTheMenus() {
        open()
        menus()
        assertEquals(0f, reader.toolbar.translationY)
        assertEquals(0f, reader.config_view.translationY)
        assertEquals(View.VISIBLE, reader.shadow.visibility)
        // Tapping the shadow hides the menus: the toolbar moves up by its own height.
        reader.shadow.performClick()
        frame()
        assertEquals(-reader.toolbar.height.toFloat(), reader.toolbar.translationY)
        assertEquals(View.GONE, reader.shadow.visibility)
        // An upward swipe from the lower right edge brings the menus back without turning the
        // page.
        swipe(.9f, .9f, y = .9f, toY = .7f)
        frame()
        assertEquals(0f, reader.toolbar.translationY)
        assertEquals(0 to 0, at)
    }

    @Test
    fun chapterButtonsAndSeekBarMoveBetweenChapters() {
        open()
        menus()
        reader.button_chapter_next.performClick()
        waitUntil { at == 1 to 0 }
        assertEquals("第二章 后山 33%", reader.tv_chapter_info.text.toString())
        reader.button_chapter_previous.performClick()
        waitUntil { at == 0 to 0 }
        // Dragging to the far end of the track selects the last chapter.
        reader.sb_chapter_seek.drag(1f)
        waitUntil { at == 2 to 0 }
        assertEquals("第三章 一盘棋 66%", reader.tv_chapter_info.text.toString())
    }

    @Test
    fun nextChapterOnTheLastChapterStaysSoPreviousOpensTheOneBefore() {
        open(chapter = "100403")
        menus()
        // On the last chapter, next changes nothing, so previous goes to the second chapter.
        reader.button_chapter_next.performClick()
        reader.button_chapter_previous.performClick()
        waitUntil { at == 1 to 0 }
    }

    @Test
    fun fontSizeRepagesAroundTheReadTextAndIsKept() {
        open()
        tap(.9f)
        assertFalse(shown().joinToString("").contains("许青没有说话"))
        menus()
        reader.iv_font_seek.performClick()
        assertEquals(View.VISIBLE, reader.ll_font_control.visibility)
        // Seven steps take the stored size from 4 to 10.
        repeat(7) { reader.tv_fs_plus.performClick() }
        waitUntil { SPUtil.getInt("font_size", 4) == 10 }
        assertEquals("22", reader.tv_font_size.text.toString())
        // The page index is unchanged after the larger font repages the chapter, and the page now
        // holds text that the same page did not show before.
        assertEquals(0 to 1, at)
        val text = shown().joinToString("")
        assertTrue(text, text.contains("许青没有说话") && text.contains("父亲站在田埂上"))
        // The third-to-last text draw is the last body line, before the footer's page number and
        // clock.
        assertEquals(22f, canvas().getDrawnTextEvent(canvas().textHistoryCount - 3).paint.textSize)
        open()
        assertEquals(10, reader.sb_fs.progress)
        tap(.9f)
        assertTrue(shown().joinToString("").startsWith("第一章 落榜许青没有说话"))
        menus()
        // Six steps back restore the first layout: the reader is on the first page of three again.
        repeat(6) { reader.tv_fs_minus.performClick() }
        waitUntil { SPUtil.getInt("font_size", 10) == 4 }
        assertEquals(0 to 0, at)
        assertEquals("1/3", shown()[shown().size - 2])
    }

    @Test
    fun brightnessSeekBarDimsTheWindow() {
        open()
        menus()
        reader.iv_lightness_seek.performClick()
        frame()
        assertEquals(View.VISIBLE, reader.ll_lightness_control.visibility)
        reader.sb_lightness.drag(.4f)
        shadowOf(getMainLooper()).idle()
        // The tolerance allows for the seek bar rounding the touch position to a whole progress
        // value, which the window then gets divided by 100.
        assertEquals(.4f, reader.window.attributes.screenBrightness, .011f)
    }

    @Test
    fun themesRecolourThePageAndNightModeIsKept() {
        open()
        menus()
        reader.yellow_theme.performClick()
        assertEquals(1, SPUtil.getInt("readTheme", 3))
        assertEquals(R.drawable.theme_yellow_bg_rect, shadowOf(reader.page_root.background).createdFromResId)
        reader.black_theme.performClick()
        // The default night mode is process-wide, so the finally block resets it for the tests
        // that follow.
        try {
            assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
            assertEquals(R.drawable.theme_night_bg_rect, shadowOf(reader.page_root.background).createdFromResId)
            reader.finish()
            open()
            // Night mode survives reopening, both in the checked button and in the text colour
            // drawn.
            assertTrue(reader.black_theme.isChecked)
            val c = canvas()
            val night = ContextCompat.getColor(reader, R.color.chapter_content_night)
            assertEquals(night, c.getDrawnTextEvent(c.textHistoryCount - 3).paint.color)
            reader.white_theme.performClick()
            assertFalse(SPUtil.getBoolean("isNight", true))
            assertEquals(0, SPUtil.getInt("readTheme", 3))
        } finally {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        }
    }

    @Test
    fun bookmarkIsAddedRemovedAndKeptPerUser() {
        open()
        tap(.9f)
        menus()
        click(reader.iv_page_label_btn)
        assertEquals("添加标签成功", lastToast())
        assertTrue(reader.iv_page_label_btn.isSelected)
        assertEquals(1, DBManager.queryBookLabels("1004")!!.size)
        // After the menus close, turning to the next page clears the mark, and turning back shows
        // it again, so marks are tied to pages.
        click(reader.shadow)
        tap(.9f)
        waitUntil { !reader.iv_page_label_btn.isSelected }
        tap(.1f)
        waitUntil { reader.iv_page_label_btn.isSelected }
        val tourist = UserManager.getLocalUser()!!
        // Under another user id the same page has no label yet, so adding it succeeds a second
        // time.
        UserManager.saveUserInfo(tourist.copy(user_id = tourist.user_id + 1))
        menus()
        click(reader.iv_page_label_btn)
        assertEquals("添加标签成功", lastToast())
        UserManager.saveUserInfo(tourist)
        click(reader.iv_page_label_btn)
        assertEquals("移除标签成功", lastToast())
        assertFalse(reader.iv_page_label_btn.isSelected)
        assertEquals(0, DBManager.queryBookLabels("1004")!!.size)
    }

    @Test
    fun drawerChapterListJumpsToTheTappedChapter() {
        open()
        menus()
        reader.iv_book_menu.performClick()
        frame()
        assertTrue(reader.drawer_layout.isDrawerOpen(GravityCompat.START))
        val rows = reader.rv_chapter_list
        assertEquals(3, rows.adapter!!.itemCount)
        assertTrue(rows.getChildAt(0).isSelected)
        // Tapping the third row jumps to that chapter and closes the drawer.
        rows.getChildAt(2).performClick()
        frame()
        waitUntil { at == 2 to 0 }
        assertFalse(reader.drawer_layout.isDrawerOpen(GravityCompat.START))
        reader.iv_book_menu.performClick()
        frame()
        assertTrue(rows.getChildAt(2).isSelected && !rows.getChildAt(0).isSelected)
    }

    @Test
    fun drawerBookmarkListJumpsAndSwipesToDelete() {
        open()
        tap(.9f)
        menus()
        click(reader.iv_page_label_btn)
        reader.button_chapter_next.performClick()
        waitUntil { at == 1 to 0 }
        reader.iv_book_menu.performClick()
        frame()
        reader.tv_labels_btn.performClick()
        frame()
        val rows = reader.rv_label_list
        assertEquals(2, rows.adapter!!.itemCount)
        // The list holds a chapter-title row followed by the label row, so there are two items for
        // one label.
        assertEquals("第一章 落榜", (rows.getChildAt(0) as android.widget.TextView).text.toString())
        val content = rows.getChildAt(1).findViewById<android.widget.TextView>(R.id.tv_label_content)
        assertEquals("父亲站在田埂上，只是挥了挥手。", content.text.toString())
        content.performClick()
        frame()
        waitUntil { at == 0 to 1 }
        assertEquals(0, reader.sb_chapter_seek.progress)
        tap(.1f)
        reader.iv_book_menu.performClick()
        frame()
        reader.rv_label_list.getChildAt(1).findViewById<View>(R.id.tv_label_content).performClick()
        frame()
        waitUntil { at == 0 to 1 }
        reader.iv_book_menu.performClick()
        frame()
        val item = reader.rv_label_list.getChildAt(1)
        val t = SystemClock.uptimeMillis()
        // The down event sets lastX to 250, and the move to 200 crosses the slop, so
        // DragDeleteItem intercepts. The move to 100 then scrolls by 250 - 100 = 150, clamped to
        // the action width, and the up event keeps the row fully open.
        listOf(MotionEvent.ACTION_DOWN to 250f, MotionEvent.ACTION_MOVE to 200f, MotionEvent.ACTION_MOVE to 100f, MotionEvent.ACTION_UP to 100f)
            .forEach { (a, x) -> item.dispatchTouchEvent(MotionEvent.obtain(t, t, a, x, 10f, 0)) }
        assertTrue(item.scrollX > 0)
        item.findViewById<View>(R.id.tv_label_delete).performClick()
        shadowOf(getMainLooper()).idle()
        // Deleting the only label also removes its chapter-title row.
        assertEquals(0, reader.rv_label_list.adapter!!.itemCount)
        assertEquals(0, DBManager.queryBookLabels("1004")!!.size)
    }

    @Test
    fun moreMenuAndShareButtonOpenTheShareDialog() {
        open()
        menus()
        reader.iv_reader_more.performClick()
        val popup = shadowOf(reader.application).latestPopupWindow!!
        assertTrue(popup.isShowing)
        click(popup.contentView.findViewById<View>(R.id.tv_book_inner_search))
        // The click helper idles the looper, so the posted toast has already been shown when it is
        // read.
        assertEquals("书内搜索", lastToast())
        popup.contentView.findViewById<View>(R.id.tv_book_share).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // The book name is filled in asynchronously, so the test waits for it.
        waitUntil { dialog.findViewById<android.widget.TextView>(R.id.tv_share_book_name).text.toString() == "山海书院" }
        dialog.findViewById<View>(R.id.iv_share_close).performClick()
        reader.iv_book_share.performClick()
        assertTrue(ShadowDialog.getLatestDialog() !== dialog && ShadowDialog.getLatestDialog().isShowing)
    }

    /**
     * Records the what value of every Message posted on EventBus while it is registered.
     */
    class ShelfEvents { val seen = ArrayList<Int>(); @Subscribe fun on(m: Message) { seen.add(m.what) } }

    @Test
    fun leavingOffersTheShelfThenSavesProgress() {
        open()
        tap(.9f)
        // A book that is not on the shelf gets a dialog on back press, so the activity stays open.
        assertFalse(leave())
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_dialog_cancel).performClick()
        assertTrue(reader.isFinishing)
        assertEquals(1, DBManager.queryProgressById("1004")!!.pageIndex)
        assertFalse(DBManager.isCollectBook("1004"))
        open()
        tap(.9f)
        val events = ShelfEvents()
        EventBus.getDefault().register(events)
        try {
            reader.btn_close.performClick()
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_dialog_confirm).performClick()
            waitUntil { reader.isFinishing }
            assertEquals("收藏书籍成功", lastToast())
            // Adding to the shelf posts a Message with what 16 on EventBus.
            assertTrue(16 in events.seen)
        } finally {
            EventBus.getDefault().unregister(events)
        }
        assertTrue(DBManager.isCollectBook("1004"))
        val stamp = SecretUtil.stamp()
        // The request is signed as SecretUtil signs it: the stamp together with sign of that same
        // stamp.
        val shelf = RetrofitManager.defaultService().getUserCollectBooks(UserManager.getLocalToken()!!.access_token, "$stamp", SecretUtil.sign("$stamp")).blockingFirst()
        assertTrue(shelf.data!!.any { it.book_id == "1004" })
        open()
        assertEquals(0 to 2, at)
        // A book already on the shelf is left without the dialog.
        assertTrue(leave())
    }

    @Test
    fun footerShowsPageNumberAndClockAndFollowsTheBroadcasts() {
        val clock = SimpleDateFormat("HH:mm")
        // The clock is read before and after opening, so a minute rollover during the open still
        // passes.
        val before = clock.format(Date())
        open()
        assertEquals("1/3", shown()[shown().size - 2])
        assertTrue(shown().last() in setOf(before, clock.format(Date())))
        val drawn = canvas().textHistoryCount
        reader.sendBroadcast(Intent(Intent.ACTION_TIME_TICK))
        shadowOf(getMainLooper()).idle()
        // A time tick makes the reader draw again, which adds text events to the canvas history.
        assertTrue(canvas().textHistoryCount > drawn)
        assertTrue(shadowOf(reader.application).registeredReceivers.any { it.intentFilter.hasAction(Intent.ACTION_BATTERY_CHANGED) })
        reader.sendBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80))
        shadowOf(getMainLooper()).idle()
        // The battery level that was sent is read back by reflection from the private battery
        // field of the page's factory.
        val factory = BaseReaderView::class.java.getDeclaredField("pagefactory").apply { isAccessible = true }.get(page)
        assertEquals(80, PageFactory::class.java.getDeclaredField("battery").apply { isAccessible = true }.get(factory))
        tap(.9f)
        assertEquals("2/3", shown()[shown().size - 2])
    }
}
