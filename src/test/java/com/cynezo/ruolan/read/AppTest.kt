package com.cynezo.ruolan.read

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.TextView
import com.hi.commonlib.common.UserManager
import com.hi.commonlib.network.RetrofitManager
import com.hi.commonlib.utils.DeviceUtils
import com.hi.commonlib.utils.JsonUtil
import com.hi.commonlib.utils.SecretUtil
import com.hi.stubserver.ReaderServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * Runs the app under Robolectric against the stand-in reader server, which starts once on a free
 * loopback port and is reached through the base-URL setting.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    companion object {
        /**
         * Port 0 lets the system choose a free port. The companion runs once in each sandbox's
         * class loader.
         */
        val baseUrl: String = ReaderServer.start(0)
    }

    /** Runs the main looper until the condition holds: network answers arrive there. */
    fun waitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
        // The deadline uses wall-clock time because idle() runs only tasks already due. Answers
        // from other threads need real time to pass.
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            // The condition is tested before the deadline, so one that becomes true on the last
            // pass still succeeds.
            check(System.currentTimeMillis() < end) { "timed out waiting" }
            // Sleeping gives the network threads time to post their answers.
            Thread.sleep(20)
        }
    }

    protected val launched = ArrayList<ActivityController<out Activity>>()

    /** Each Robolectric sandbox has its own server: point the app at this one, with fresh state. */
    @Before
    fun resetServer() {
        // The base URL is set again before every test because a test may redirect it.
        System.setProperty("reader.base_url", baseUrl)
        ReaderServer.reset()
    }

    /** Ends the screens a test opened, so none stays subscribed to EventBus or the network. */
    @After
    fun destroyScreens() {
        // Screens are ended newest first, so each one closes before the screen that opened it.
        // Screens the app already destroyed are skipped.
        launched.asReversed().forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }
    }

    /** True once the main looper holds a task due [ms] or more from now, such as a screen's timer. */
    fun timerPending(ms: Long = 2000): Boolean =
        shadowOf(Looper.getMainLooper()).nextScheduledTaskTime.toMillis() - SystemClock.uptimeMillis() >= ms

    fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): T {
        val controller = Robolectric.buildActivity(cls, intent)
        launched.add(controller)
        controller.setup()
        // Setup takes the screen through create, start and resume. Idling then runs the work it
        // posted.
        shadowOf(Looper.getMainLooper()).idle()
        return controller.get()
    }

    /** The screen [from] opened last, which must be a [cls], brought up. */
    fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        // A screen that started nothing gives a null intent and fails here by class name.
        assertEquals(cls.name, intent?.component?.className)
        return launch(cls, intent)
    }

    fun lastToast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    /** Signs in as the device's tourist the way the splash screen does. */
    fun signInTourist() {
        val service = RetrofitManager.defaultService()
        val token = service.touristLoginToken(DeviceUtils.getDeviceId()).blockingFirst()
        UserManager.saveTokenInfo(token)
        val stamp = SecretUtil.stamp()
        // The signature covers the stamp's text, and both go with the request.
        UserManager.saveUserInfo(service.getUserInfo(token.access_token, stamp, SecretUtil.sign("$stamp")).blockingFirst())
    }
}

/** Runs the main looper a frame at a time until the condition holds. */
fun AppTest.until(c: () -> Boolean) =
    waitUntil(30_000) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)); c() }

/** Lays the list out tall enough to hold every row, and returns the rows. */
fun RecyclerView.rows(): List<View> {
    // At 40000 pixels tall, every row is laid out and bound. The !! fails only if a row is still
    // out of reach.
    measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(40000, MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 40000)
    return (0 until (adapter?.itemCount ?: 0)).map { findViewHolderForAdapterPosition(it)!!.itemView }
}

/** Every text this view and its children show. */
fun View.texts(): List<String> = if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).texts() }
else listOfNotNull((this as? TextView)?.text?.toString())

/** A bean read from [json] the way the app reads the server's answers. */
inline fun <reified T> bean(json: String): T = JsonUtil.json2Bean(json, T::class.java)!!

/** A list on this screen that shows [adapter]'s rows. */
fun Activity.recycler(adapter: RecyclerView.Adapter<*>) =
    RecyclerView(this).also { it.layoutManager = LinearLayoutManager(this); it.adapter = adapter }
