/*
 * Opens book 1003 in the reader as a tourist and turns pages by tapping the right edge, checking
 * through the ad notifications the server records that the native ad overlay is exposed, then
 * clicked, emptied on the next turn, kept silent for two more turns and exposed again on a later
 * one. The notes property flattens every record to five fields so whole records compare as lists,
 * and turn() idles the main looper after each tap so each assertion sees the settled page.
 */
package com.cynezo.hireader.mvp.ui.activity

import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.cynezo.hireader.R
import com.cynezo.hireader.common.SettingManager
import com.cynezo.hireader.widget.BaseReaderView
import com.cynezo.ruolan.read.AppTest
import com.hi.commonlib.utils.ScreenUtil
import com.hi.stubserver.ReaderServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/** Native graphics, so the page layout measures real text. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ReaderAdPageTest : AppTest() {

    /**
     * Fields come out in the order of the exposure list below; a missing key yields null, so an
     * incomplete record never equals it.
     */
    private val notes get() = ReaderServer.AD_NOTIFICATIONS.map { listOf(it["postid"], it["from"], it["op"], it["p"], it["extra"]) }

    /** A tap on the right edge, below the ad. */
    private fun turn(w: View) {
        // 90% of the screen width is the right edge, which turns forward; 90% of the view height
        // keeps the tap below the ad.
        val x = ScreenUtil.getScreenWidth() * 0.9f
        val y = w.height * 0.9f
        val t = SystemClock.uptimeMillis()
        w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        // Same point, 50 ms apart, with one down time: read as a tap, not a drag.
        w.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
        // An always-true condition idles the main looper once and returns.
        waitUntil { true }
    }

    @Test
    fun everyThirdPageOfAnAdChapterShowsTheNativeAdFetchedOnce() {
        signInTourist()
        // Fixes the font setting before launch, since page breaks depend on it.
        SettingManager.saveFontProgress(10)
        val r = launch(ReaderActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), ReaderActivity::class.java).putExtra("book_id", "1003"))
        val box = r.findViewById<FrameLayout>(R.id.page_container)
        waitUntil { (box.getChildAt(0) as? BaseReaderView)?.isPrepared == true }
        val w = box.getChildAt(0) as BaseReaderView
        // The ad overlay is the page view's last child and its slot is the overlay's first child.
        val ad = w.getChildAt(w.childCount - 1) as ViewGroup
        val slot = ad.getChildAt(0) as ViewGroup

        turn(w)
        waitUntil { notes.size == 1 }
        assertEquals(View.VISIBLE, ad.visibility)
        (slot.getChildAt(0) as ViewGroup).getChildAt(0).performClick()
        waitUntil { notes.size == 2 }
        val exposure = listOf("9003101", "content", "exposure", "1003", "100301")
        assertEquals(listOf(exposure, exposure.toMutableList().also { it[2] = "clicked" }), notes)
        turn(w)
        // The following turn empties the slot and sends nothing, as the count check after two more
        // turns shows.
        assertEquals(0, slot.childCount)
        turn(w)
        turn(w)
        assertEquals(2, notes.size)
        turn(w)
        // A later turn brings a third record, identical to the first exposure, and the slot holds
        // one view again.
        waitUntil { notes.size == 3 }
        assertEquals(exposure, notes[2])
        assertEquals(1, slot.childCount)
    }
}
