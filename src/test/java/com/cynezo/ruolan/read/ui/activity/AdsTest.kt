/*
 * Tests splash and book-detail ads against ReaderServer. Each test launches a screen, waits for
 * the ad notifications the server has recorded, taps the ad view, and then checks both those
 * notifications and the hr_ssp_ad analytics events. The notes property turns the recorded
 * notifications into [postid, from, op, p] rows, so a whole sequence can be compared with one
 * assertEquals. Before each test, clearAnalytics empties the MobclickAgent events, so splashEvents
 * sees only the current test's events. Delayed splash navigation is driven by idling the main
 * looper for a set number of seconds.
 */
package com.cynezo.ruolan.read.ui.activity

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.READ_PHONE_STATE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.ViewGroup
import com.cynezo.ruolan.read.AppTest
import com.hi.commonlib.common.UserManager
import com.hi.commonlib.network.RetrofitManager
import com.hi.stubserver.ReaderServer
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_book_detail.*
import kotlinx.android.synthetic.main.activity_splash.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class AdsTest : AppTest() {

    /**
     * notes is a getter that is rebuilt on every read, so a waitUntil on notes.size sees
     * notifications as they arrive. For splash notes in these tests, the p column is null.
     */
    private val notes get() = ReaderServer.AD_NOTIFICATIONS.map { listOf(it["postid"], it["from"], it["op"], it["p"]) }

    @Before
    fun clearAnalytics() {
        MobclickAgent.events.clear()
    }

    private fun splash(): HRSplashActivity {
        // The three permissions are granted before the activity is created, so its permission
        // checks already see them at launch.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE, ACCESS_FINE_LOCATION)
        return launch(HRSplashActivity::class.java)
    }

    /**
     * idleFor advances the main looper's clock by the given number of seconds and runs every task
     * that falls due in that span, so no real time passes.
     */
    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /**
     * nextStartedActivity removes the intent it returns, so a second call gives null unless
     * another start has happened. The tests use this to prove that a screen opened only once.
     */
    private fun started(a: Activity) = shadowOf(a).nextStartedActivity?.component?.className

    /**
     * Keeps only hr_ssp_ad events whose position is HRSplashActivity and pairs behavior with
     * gateway, e.g. ("exposure", "Tencent").
     */
    private fun splashEvents() = MobclickAgent.events.filter { it.id == "hr_ssp_ad" && it.attributes["position"] == "HRSplashActivity" }
        .map { it.attributes["behavior"] to it.attributes["gateway"] }

    @Test
    fun tencentSplashAdIsReportedAndItsEndOpensMainOnce() {
        // After the click is reported, 3 idle seconds open main; the next 5 seconds must start
        // nothing more.
        val s = splash()
        waitUntil { notes.size == 1 }
        s.fl_ad_container.getChildAt(0).performClick()
        waitUntil { notes.size == 2 }
        assertEquals(listOf(listOf("9000001", "splash", "exposure", null), listOf("9000001", "splash", "clicked", null)), notes)
        assertEquals(listOf("exposure" to "Tencent", "clicked" to "Tencent"), splashEvents())
        idle(3)
        assertEquals(HRMainActivity::class.java.name, started(s))
        idle(5)
        assertNull(started(s))
    }

    @Test
    fun toutiaoSplashSkipGoesToLoginWhenNoOneIsSignedIn() {
        // the splash ads take turns: this one uses Tencent's
        RetrofitManager.defaultService().loadSplashADInfo().blockingFirst()
        // Because of the request made just above, this launch shows the Toutiao ad, post 9000002.
        val s = splash()
        waitUntil { notes.size == 1 }
        assertEquals(listOf("9000002", "splash", "exposure", null), notes[0])
        assertEquals(listOf("exposure" to "Toutiao"), splashEvents())
        // With no stored user, the skip tap must open login rather than main.
        UserManager.clearUserInfo()
        ((s.fl_ad_container.getChildAt(0) as ViewGroup).getChildAt(1)).performClick()
        // The skip control is the second child of the container's first child. After it opens
        // login, 5 more idle seconds must not start a second screen.
        assertEquals(HRLoginActivity::class.java.name, started(s))
        idle(5)
        assertNull(started(s))
    }

    @Test
    fun withoutASplashAdTheTimerOpensMain() {
        // With no ad, only the splash timer decides where the app goes next.
        ReaderServer.noSplashAd = true
        val s = splash()
        // The wait covers both the local user and a pending 4000 ms timer, so the idles below are
        // measured from when that timer is scheduled.
        waitUntil { UserManager.getLocalUser() != null && timerPending(4000) }
        // Nothing has started after 4 seconds, but one more second opens main, so the delay is
        // more than 4 and at most 5 seconds.
        idle(4)
        assertNull(started(s))
        assertEquals(0, s.fl_ad_container.childCount)
        idle(1)
        assertEquals(HRMainActivity::class.java.name, started(s))
        assertEquals(emptyList<Any>(), notes)
    }

    @Test
    fun bookBannerIsShownAndReported() {
        signInTourist()
        val d = launch(HRBookDetailActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), HRBookDetailActivity::class.java).putExtra("book_id", "1002"))
        waitUntil { notes.size == 1 }
        d.fl_native_express_container.getChildAt(0).performClick()
        waitUntil { notes.size == 2 }
        // For a book banner, the p column carries the book_id extra, 1002.
        assertEquals(listOf(listOf("9002001", "book", "exposure", "1002"), listOf("9002001", "book", "clicked", "1002")), notes)
    }

    @Test
    fun umengRecordsPageStartsAndEndsAndEvents() {
        signInTourist()
        // setup() drives the activity through create, start and resume. pause, stop and destroy
        // must then put all four tab fragments into pageEnds.
        val main = Robolectric.buildActivity(HRMainActivity::class.java).setup()
        val tabs = listOf("HRBookShelfFragment", "HRBookStoreFragment", "HRDiscoverFragment", "HRMineFragment")
        assertTrue(MobclickAgent.pageStarts.containsAll(tabs))
        main.pause().stop().destroy()
        assertTrue(MobclickAgent.pageEnds.containsAll(tabs))
        val d = launch(HRBookDetailActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), HRBookDetailActivity::class.java).putExtra("book_id", "1004"))
        d.tv_book_read.performClick()
        // single() fails unless exactly one hr_open_book event exists, and that event's only
        // attribute must be the book id.
        assertEquals(mapOf("book_id" to "1004"), MobclickAgent.events.single { it.id == "hr_open_book" }.attributes)
    }
}
