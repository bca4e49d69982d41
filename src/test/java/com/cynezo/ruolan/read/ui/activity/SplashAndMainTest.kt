/*
 * Checks the splash screen's tourist sign-in and its hand-off to the main screen, plus the main
 * screen's link between bottom tabs and pages. startApp grants three runtime permissions before
 * launching so permission checks pass, and runClock advances the main looper's clock to fire the
 * splash timer.
 */
package com.cynezo.ruolan.read.ui.activity

import android.Manifest
import android.os.Looper
import com.cynezo.ruolan.read.AppTest
import com.cynezo.ruolan.read.R
import com.hi.commonlib.common.UserManager
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class SplashAndMainTest : AppTest() {

    private fun startApp(): HRSplashActivity {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION)
        return launch(HRSplashActivity::class.java)
    }

    private fun runClock(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @Test
    fun splashSignsInATouristOnceThenOpensTheMainScreen() {
        val splash = startApp()
        // Requires both a stored user and a pending timer, so the later runClock(6) has a timer to
        // fire.
        waitUntil { UserManager.getLocalUser() != null && timerPending() }
        assertEquals("tourist", UserManager.getLocalUser()!!.group)
        runClock(6)
        next(splash, HRMainActivity::class.java)
        assertTrue(splash.isFinishing)

        // The second launch must keep the stored token; an equal access_token shows the tourist
        // was not signed in again.
        val token = UserManager.getLocalToken()!!.access_token
        val again = startApp()
        runClock(6)
        next(again, HRMainActivity::class.java)
        assertEquals(token, UserManager.getLocalToken()!!.access_token)
    }

    @Test
    fun refusedTouristSignInStaysOnTheSplash() {
        System.setProperty("reader.base_url", baseUrl + "refused/")
        try {
            val splash = startApp()
            // Sleeping gives the refused sign-in time to fail off the main thread while each
            // runClock(1) runs what it posted; after this the splash must still be showing with no
            // stored token.
            repeat(10) { Thread.sleep(100); runClock(1) }
            assertNull(shadowOf(splash).nextStartedActivity)
            assertFalse(splash.isFinishing)
            assertNull(UserManager.getLocalToken())
        } finally {
            System.setProperty("reader.base_url", baseUrl)
        }
    }

    @Test
    fun bottomBarAndPagesSwitchTogether() {
        signInTourist()
        val main = launch(HRMainActivity::class.java)
        assertEquals(4, main.vp_main.adapter!!.count)
        // Both directions are checked: a click on rb_tab_discover selects page 2, and setting page
        // 1 checks rb_tab_store.
        main.findViewById<android.view.View>(R.id.rb_tab_discover).performClick()
        assertEquals(2, main.vp_main.currentItem)
        main.vp_main.currentItem = 1
        assertEquals(R.id.rb_tab_store, main.rg_main_tab.checkedRadioButtonId)
    }
}
