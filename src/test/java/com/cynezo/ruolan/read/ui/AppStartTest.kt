package com.cynezo.ruolan.read.ui

import android.Manifest
import android.os.Looper
import com.cynezo.ruolan.read.AppTest
import com.cynezo.ruolan.read.R
import com.cynezo.ruolan.read.ui.activity.HRMainActivity
import com.cynezo.ruolan.read.ui.activity.HRSplashActivity
import com.hi.commonlib.common.UserManager
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class AppStartTest : AppTest() {

    @Test
    fun splashSignsInATouristThenOpensTheMainScreen() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
        val splash = launch(HRSplashActivity::class.java)
        waitUntil { UserManager.getLocalUser() != null }
        assertEquals("tourist", UserManager.getLocalUser()!!.group)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        val main = next(splash, HRMainActivity::class.java)

        assertEquals(4, main.vp_main.adapter!!.count)
        main.findViewById<android.view.View>(R.id.rb_tab_mine).performClick()
        assertEquals(3, main.vp_main.currentItem)
    }
}
