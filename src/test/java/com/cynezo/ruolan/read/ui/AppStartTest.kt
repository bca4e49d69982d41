/*
 * Launches the splash screen as a first start does, grants the permissions it asks for, waits for
 * its ad to appear, then lets time run until it opens the main screen and clicks through the four
 * tabs, writing a PNG of each state under target/screens/. The fixed 360x640 dp xhdpi qualifier
 * and native graphics make the pictures phone-sized renderings. settle() advances the app clock
 * while giving server answers real time to arrive, and save() draws the window into a bitmap.
 */
package com.cynezo.ruolan.read.ui

import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import com.cynezo.ruolan.read.AppTest
import com.cynezo.ruolan.read.R
import com.cynezo.ruolan.read.ui.activity.HRMainActivity
import com.cynezo.ruolan.read.ui.activity.HRSplashActivity
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import kotlinx.android.synthetic.main.activity_splash.*
import java.io.File
import java.time.Duration

/** The start: the app launched as a user does, each screen it reaches saved under target/screens/. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStartTest : AppTest() {

    @Test
    fun start() {
        val splash = launch(HRSplashActivity::class.java)
        // The splash asks for permissions as it starts; this is the request to answer.
        val asked = shadowOf(splash).lastRequestedPermission
        shadowOf(splash).nextStartedActivity // the platform's dialog, answered "Allow"
        // Grants them in the app and then delivers the result the platform would, so the splash's
        // permission checks and its callback agree.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*asked.requestedPermissions)
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        waitUntil { splash.fl_ad_container.childCount > 0 }
        save(splash, "splash")
        // Advances 500 ms at a time until the splash's timer starts the next screen.
        waitUntil { settle(Duration.ofMillis(500)); shadowOf(splash).peekNextStartedActivity() != null }
        val main = next(splash, HRMainActivity::class.java)
        listOf(R.id.rb_tab_shelf to "shelf", R.id.rb_tab_store to "store",
            R.id.rb_tab_discover to "discover", R.id.rb_tab_mine to "mine").forEach { (tab, name) ->
            main.findViewById<android.view.View>(tab).performClick()
            // Gives each tab 2 s of app time in 100 ms steps, each with a short real pause for
            // answers.
            repeat(20) { settle(Duration.ofMillis(100)) }
            save(main, "main-$name")
        }
    }

    /** Lets the app's clock run on for [d] (its timers and the answers arriving meanwhile). */
    private fun settle(d: Duration) {
        // Real time lets answers from server threads reach the looper before its clock moves on.
        Thread.sleep(50)
        shadowOf(Looper.getMainLooper()).idleFor(d)
    }

    private fun save(activity: Activity, name: String) {
        val view = activity.window.decorView
        // The bitmap takes the window's laid-out size.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/screens/$name.png")
        // Creates target/screens if missing; an earlier picture of the same name is overwritten.
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: ${file.absolutePath}")
    }
}
