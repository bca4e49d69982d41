/*
 * Drives the reader's page view with synthetic touches for each of its three flip styles and
 * checks where it lands, what it paints and what it toasts at the book's ends, plus chapter layout
 * and border merging. ReaderTest opens a book through ReaderHelper from a bare host activity, then
 * reads state back through three probes: at (chapter and page, null while loading), shown() (texts
 * painted for the current page) and pagesDrawn() (pages in one drawing of the view). Touches scale
 * screen fractions to pixels and share one down time per gesture; each release idles the main
 * looper so a turn finishes before the next check.
 */
package com.cynezo.hireader.widget

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.RectF
import android.os.Looper.getMainLooper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.cynezo.hireader.R
import com.cynezo.hireader.common.ReaderHelper
import com.cynezo.hireader.compose.ComposeManager
import com.cynezo.hireader.mvp.entity.Border
import com.cynezo.hireader.mvp.ui.activity.ReaderActivity
import com.cynezo.ruolan.read.AppTest
import com.hi.commonlib.common.UserManager
import com.hi.commonlib.entity.ChapterModel
import com.hi.commonlib.entity.PageToc
import com.hi.commonlib.utils.JsonUtil
import com.hi.commonlib.utils.SPUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import kotlin.concurrent.thread
import org.robolectric.shadows.ShadowLegacyCanvas

/** Opens books in the reader (book 1004: chapter 0 has 3 pages here, chapters 1 and 2 one each) and drives its page view. */
abstract class ReaderTest : AppTest() {
    /**
     * Set only by open(); every probe and touch needs it.
     */
    lateinit var reader: ReaderActivity
    /**
     * Looked up on each use rather than stored, so it always returns the container's current first
     * child.
     */
    val page get() = reader.findViewById<FrameLayout>(R.id.page_container).getChildAt(0) as BaseReaderView
    /** The position shown, or null while a chapter loads: the factory moves before the new page is drawn. */
    val at get() = page.readPos.let { it.chapterIndex to it.pageIndex }
        .takeIf { reader.findViewById<View>(R.id.reader_loading).visibility != View.VISIBLE }

    /**
     * The style is written before the reader starts, so it picks the view class: the tests see
     * unset give FlipPageWidget, 1 OverlappedWidget and 2 NoAimWidget.
     */
    fun open(chapter: String? = null, style: Int? = null, book: String = "1004"): ReaderActivity {
        if (UserManager.getLocalUser() == null) signInTourist()
        style?.let { SPUtil.putInt("flip_style", it) }
        val host = launch(Activity::class.java)
        if (chapter == null) ReaderHelper.openBook(host, book) else ReaderHelper.openBookAtTargetChapter(host, book, chapter)
        // The helper only starts the reader from the host; next() takes that started intent and
        // launches it, asserting it targets ReaderActivity.
        reader = next(host, ReaderActivity::class.java)
        waitUntil { (reader.findViewById<FrameLayout>(R.id.page_container).getChildAt(0) as? BaseReaderView)?.isPrepared == true }
        return reader
    }

    /**
     * Moves and the release reuse this, so all events of one gesture carry the down time of their
     * press.
     */
    private var downAt = 0L

    /** Touches the page at fractions of the screen. */
    fun touch(action: Int, x: Float, y: Float = .5f) {
        if (action == MotionEvent.ACTION_DOWN) {
            // The loading overlay takes touches: a chapter that has just arrived may not have hidden it yet.
            waitUntil { reader.findViewById<View>(R.id.reader_loading).visibility != View.VISIBLE }
            downAt = SystemClock.uptimeMillis()
        }
        // Going through the decor view lets every view above the page see the event first, as a
        // real touch would.
        reader.window.decorView.dispatchTouchEvent(
            MotionEvent.obtain(downAt, SystemClock.uptimeMillis(), action, x * page.mScreenWidth, y * page.mScreenHeight, 0))
        // Runs what the release posted, so a position check right after a gesture sees its
        // outcome.
        if (action == MotionEvent.ACTION_UP) shadowOf(getMainLooper()).idle()
    }

    /** One gesture: down at the first x, moves through the others, up at the last. */
    fun swipe(vararg xs: Float, y: Float = .5f, toY: Float = y, holdMs: Long = 0) {
        // E.g. swipe(.9f, .4f, .6f): press at 0.9, move to 0.4 then back to 0.6, release at 0.6, a
        // drag that reverses.
        touch(MotionEvent.ACTION_DOWN, xs[0], y)
        // Real time passes between press and first move, which the long-press case relies on.
        Thread.sleep(holdMs)
        xs.drop(1).forEach { touch(MotionEvent.ACTION_MOVE, it, toY) }
        touch(MotionEvent.ACTION_UP, xs.last(), toY)
    }

    /**
     * A single x gives a press and release at the same point.
     */
    fun tap(x: Float, y: Float = .5f) = swipe(x, y = y)

    /** The texts drawn for the page now on screen: title, characters, page number, clock. */
    fun canvas() = shadowOf(page.mCurrentPageCanvas) as ShadowLegacyCanvas

    /**
     * The clock text ends each page's painting, so the page now shown runs from just after the
     * second-to-last clock to the last one: clocks at indices 4 and 9 give subList(5, 10). With
     * one clock it starts at 0; with none, last() throws.
     */
    fun shown(): List<String> {
        val c = canvas()
        val t = (0 until c.textHistoryCount).map { c.getDrawnTextEvent(it).text }
        val clocks = t.indices.filter { t[it].matches(Regex("\\d\\d:\\d\\d")) }
        return t.subList(if (clocks.size > 1) clocks[clocks.size - 2] + 1 else 0, clocks.last() + 1)
    }

    /** How many whole pages the page view paints now: one at rest, more while a turn is drawn. */
    fun pagesDrawn(): Int {
        // Draws the view into a full-screen bitmap whose shadow description gains one "Bitmap (w x
        // h)" line per full-size bitmap drawn on it; the minus one drops the target bitmap's own
        // header line.
        val b = Bitmap.createBitmap(page.mScreenWidth, page.mScreenHeight, Bitmap.Config.ARGB_8888)
        page.draw(Canvas(b))
        return shadowOf(b).description.lines().count { it == "Bitmap (${b.width} x ${b.height})" } - 1
    }
}

class PageWidgetTest : ReaderTest() {

    @Test
    fun curlStyleTurnsWithinAndAcrossChaptersWithToastsAtTheBookEnds() {
        open()
        assertTrue(page is FlipPageWidget)
        // A left tap on the first page only toasts and leaves one page painted.
        tap(.1f)
        assertEquals("没有上一页啦", lastToast())
        assertEquals(1, pagesDrawn())
        tap(.9f)
        assertEquals(0 to 1, at)
        assertEquals(1, pagesDrawn())
        // The page number is the text just before the clock.
        assertEquals("2/3", shown()[shown().size - 2])
        touch(MotionEvent.ACTION_DOWN, .9f)
        touch(MotionEvent.ACTION_MOVE, .5f)
        // Mid-drag, more than one page is painted.
        assertTrue(pagesDrawn() > 1)
        touch(MotionEvent.ACTION_UP, .5f)
        assertEquals(0 to 2, at)
        assertEquals(1, pagesDrawn())
        tap(.9f)
        // Crossing into chapter 1 loads it, so at reads null until the loading overlay hides.
        waitUntil { at == 1 to 0 }
        assertEquals("第二章 后山", shown()[0])
        tap(.1f)
        waitUntil { at == 0 to 2 }
        // A drag back from the left edge that reverses toward the left does not turn back a page.
        swipe(.1f, .5f, .4f)
        assertEquals(0 to 2, at)
        tap(.9f)
        waitUntil { at == 1 to 0 }
        tap(.9f)
        waitUntil { at == 2 to 0 }
        tap(.9f)
        assertEquals("没有下一页啦", lastToast())
        assertEquals(1, pagesDrawn())
    }

    @Test
    fun curlStyleSlipsBackWhenTheDragReturnsOrThePressIsHeld() {
        open()
        // Dragging left, then back right before release, slips back to the same page.
        swipe(.9f, .4f, .6f)
        assertEquals(0 to 0, at)
        assertEquals(1, pagesDrawn())
        // Held about 1.1 s before release, the press turns no page.
        swipe(.9f, holdMs = 1100)
        assertEquals(0 to 0, at)
        assertEquals("1/3", shown()[shown().size - 2])
    }

    @Test
    fun slideStyleTurnsBothWaysAndSlidesBackOnCancel() {
        open(style = 1)
        assertTrue(page is OverlappedWidget)
        tap(.9f)
        assertEquals(0 to 1, at)
        assertEquals(1, pagesDrawn())
        // Dragging right from the left edge, then back to 0.4 before release, cancels the backward
        // turn.
        touch(MotionEvent.ACTION_DOWN, .1f)
        touch(MotionEvent.ACTION_MOVE, .6f)
        assertTrue(pagesDrawn() > 1)
        touch(MotionEvent.ACTION_MOVE, .4f)
        touch(MotionEvent.ACTION_UP, .4f)
        assertEquals(0 to 1, at)
        assertEquals(1, pagesDrawn())
        swipe(.1f, .6f)
        assertEquals(0 to 0, at)
        assertEquals("1/3", shown()[shown().size - 2])
        swipe(.9f, .4f, .6f)
        assertEquals(0 to 0, at)
        assertEquals(1, pagesDrawn())
    }

    @Test
    fun plainStyleTurnsAtOnceAndCancels() {
        open(style = 2)
        assertTrue(page is NoAimWidget)
        tap(.9f)
        assertEquals(0 to 1, at)
        assertEquals("2/3", shown()[shown().size - 2])
        // Ending the drag rightward cancels the forward turn.
        swipe(.9f, .5f, .7f)
        assertEquals(0 to 1, at)
        swipe(.1f, .5f)
        assertEquals(0 to 0, at)
        assertEquals("1/3", shown()[shown().size - 2])
    }

    @Test
    fun oneCharacterParagraphIsDrawn() {
        // Both neighbours of the one-character paragraph appear in the joined text only if it was
        // drawn.
        open(chapter = "100403")
        assertTrue(shown().joinToString("").contains("落子。啪老先生"))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun refreshRedrawsThePage() {
        open()
        page.refreshPage()
        assertEquals(0 to 0, at)
    }

    /** Book 1005's first paragraph fills page 0 to its last line, so page 1 starts the next paragraph. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun pagingBackFromAPageThatStartsAParagraph() {
        open(book = "1005")
        tap(.9f)
        tap(.1f)
        assertEquals(0 to 0, at)
    }

    @Test
    fun layoutSkipsANullParagraph() {
        val chapter = JsonUtil.json2Bean("""{"content_id":"9","params":["甲乙",null,"丙丁"]}""", ChapterModel::class.java)
        var toc: PageToc? = null
        // Composed off the main thread and joined for at most 10 s: a hang leaves toc null and
        // fails the assertion instead of stalling; daemon so it cannot keep the JVM alive.
        thread(isDaemon = true) { toc = ComposeManager.tempChapterCompose(chapter, 20, 320, 470, 20, 20, 8f) }.join(10_000)
        // Ids are content id and paragraph index, so the null at index 1 leaves no "9_1" and the
        // rest share one page.
        assertEquals(listOf("9_0", "9_2"), toc?.pages?.single()?.paragraphIdSet)
    }

    @Test
    fun borderRunsWithTheSameKeyAfterAPageEndMergeAnew() {
        val b = Border()
        fun add(left: Float) = b.addBorderP(Border.BorderP().apply { key = "k"; rectF = RectF(left, 0f, left + 10, 10f) })
        // Touching rects with the same key merge: 0–10 and 10–20 make 0–20.
        add(0f); add(10f); b.endPageBorder()
        // endPageBorder closed the last run, so 20–30 starts a new rect instead of extending 0–20;
        // it then grows to 20–50.
        add(20f); add(30f); add(40f); b.endPageBorder()
        assertEquals(listOf(RectF(0f, 0f, 20f, 10f), RectF(20f, 0f, 50f, 10f)), b.rectFs)
    }
}
