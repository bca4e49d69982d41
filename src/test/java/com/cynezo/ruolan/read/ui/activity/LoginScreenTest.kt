/*
 * Covers the login screen's captcha, SMS request, mode toggle and third-party sign-ins, plus the
 * mine tab's switch-account link. login() launches the screen and waits for the first captcha
 * bitmap. requestSms fills in the phone and image code, by default the server's latest captcha
 * answer, and taps the send button. waitForStart waits for a started intent and checks its target.
 * Success is read from the user and token that UserManager stores, and failure from toasts. After
 * every test, wechatBack sets WXAPIFactory.installed back to true, so the not-installed case
 * cannot carry into the next test.
 */
package com.cynezo.ruolan.read.ui.activity

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cynezo.ruolan.read.AppTest
import com.cynezo.ruolan.read.R
import com.cynezo.ruolan.read.wxapi.WXEntryActivity
import com.hi.commonlib.common.UserManager
import com.hi.commonlib.manager.LoginManager
import com.hi.stubserver.ReaderServer
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import kotlinx.android.synthetic.main.activity_login.*
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.fragment_mine.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.concurrent.TimeUnit

class LoginScreenTest : AppTest() {

    /**
     * The same number is entered in every request and used to look up the SMS code the server
     * issued.
     */
    private val phone = "13812345678"

    @After
    fun wechatBack() {
        WXAPIFactory.installed = true
    }

    private fun login(): HRLoginActivity = launch(HRLoginActivity::class.java).also { a ->
        waitUntil { a.iv_img_verify.drawable != null }
    }

    /**
     * Tests compare these bitmaps by identity (!==), so only a newly set drawable counts as a new
     * captcha.
     */
    private fun captcha(a: HRLoginActivity) = (a.iv_img_verify.drawable as BitmapDrawable).bitmap

    /**
     * Passing any other code sends a wrong image code; the default is the server's latest answer.
     */
    private fun requestSms(a: HRLoginActivity, code: String? = ReaderServer.lastCaptchaCode()) {
        a.et_phone_number.setText(phone)
        a.et_img_verify.setText(code)
        a.tv_verify_code_state.performClick()
    }

    private fun waitForStart(from: Activity, cls: Class<*>) {
        // peek does not consume the intent, so the nextStartedActivity call after it reads the
        // same start.
        waitUntil { shadowOf(from).peekNextStartedActivity() != null }
        assertEquals(cls.name, shadowOf(from).nextStartedActivity.component!!.className)
    }

    @Test
    fun captchaShowsOnOpenAndATapBringsANewOne() {
        val a = login()
        val first = captcha(a)
        assertTrue(first.width > 0)
        a.iv_img_verify.performClick()
        waitUntil { captcha(a) !== first }
    }

    @Test
    fun smsRequestSendsTheCodeAndCountsDownFromThirty() {
        val a = login()
        val clock = TestScheduler()
        // The countdown's timer now advances only when the test moves this clock.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        try {
            requestSms(a)
            // Runs the tick due at time zero, which puts 30s后重新获取 on the button and makes it
            // selected and not clickable.
            clock.triggerActions()
            waitUntil { ReaderServer.lastSmsCode(phone) != null && a.tv_verify_code_state.text == "30s后重新获取" }
            assertTrue(a.tv_verify_code_state.isSelected)
            assertFalse(a.tv_verify_code_state.isClickable)
            // Advancing 29 more virtual seconds is enough for the button to read 获取验证码 again,
            // unselected and clickable.
            clock.advanceTimeBy(29, TimeUnit.SECONDS)
            waitUntil { a.tv_verify_code_state.text == "获取验证码" }
            assertFalse(a.tv_verify_code_state.isSelected)
            assertTrue(a.tv_verify_code_state.isClickable)
        } finally {
            RxJavaPlugins.reset()
        }
    }

    @Test
    fun wrongImageCodeToastsBringsANewCaptchaAndResetsTheButton() {
        val a = login()
        val first = captcha(a)
        // Each digit is replaced by the next one mod 10, e.g. 4709 becomes 5810, so a digit code
        // always differs in every place.
        requestSms(a, ReaderServer.lastCaptchaCode()!!.map { '0' + (it - '0' + 1) % 10 }.joinToString(""))
        waitUntil { lastToast() == "图形验证码错误" && captcha(a) !== first }
        assertEquals("获取验证码", a.tv_verify_code_state.text.toString())
        assertFalse(a.tv_verify_code_state.isSelected)
        assertTrue(a.tv_verify_code_state.isClickable)
        // A wrong image code must not lead the server to issue any SMS code for the phone.
        assertNull(ReaderServer.lastSmsCode(phone))
    }

    @Test
    fun smsSignInSavesTheUserAndOpensTheMainScreen() {
        val a = login()
        requestSms(a)
        waitUntil { ReaderServer.lastSmsCode(phone) != null }
        a.et_verify_code.setText(ReaderServer.lastSmsCode(phone))
        a.tv_login.performClick()
        waitForStart(a, HRMainActivity::class.java)
        assertTrue(a.isFinishing)
        assertNotNull(UserManager.getLocalToken())
        assertEquals(phone, UserManager.getLocalUser()!!.phone)
    }

    @Test
    fun badPhoneEmptyOrWrongSmsCodeDoNotSignIn() {
        val a = login()
        // A 7-digit number raises a toast on input alone, before anything is tapped.
        a.et_phone_number.setText("1381234")
        waitUntil { lastToast() == "非正确手机号码！" }
        a.tv_verify_code_state.performClick()
        waitUntil { lastToast() == "请输入正确手机号码！" }
        assertFalse(a.tv_verify_code_state.isSelected)
        a.tv_login.performClick()
        waitUntil { lastToast() == "请输入正确的手机号" }
        requestSms(a)
        waitUntil { ReaderServer.lastSmsCode(phone) != null }
        a.tv_login.performClick()
        waitUntil { lastToast() == "请输入验证码" }
        val code = ReaderServer.lastSmsCode(phone)!!
        // The reversed code plus "1" is one character longer than the real code, so it can never
        // match.
        a.et_verify_code.setText(code.reversed() + "1")
        a.tv_login.performClick()
        a.et_verify_code.setText(code)
        a.tv_login.performClick()
        waitForStart(a, HRMainActivity::class.java)
        // Only one start may have happened, which proves the wrong-code tap opened nothing.
        assertNull(shadowOf(a).nextStartedActivity)
        assertEquals(phone, UserManager.getLocalUser()!!.phone)
    }

    @Test
    fun toggleSwitchesBetweenSmsAndPasswordMode() {
        val a = login()
        val icon = a.ll_first_login.getChildAt(0) as ImageView
        val label = a.ll_first_login.getChildAt(1) as TextView
        a.ll_first_login.performClick()
        waitUntil { a.tv_login_title.text == "账号密码登录" }
        assertEquals(listOf(View.GONE, View.VISIBLE, View.GONE),
            listOf(a.ll_message_verify.visibility, a.ll_password_login.visibility, a.ll_img_verify_login.visibility))
        assertEquals("短信登录", label.text)
        // The icon's drawable level is 1 in password mode and 0 in SMS mode.
        assertEquals(1, icon.drawable.level)
        a.ll_first_login.performClick()
        waitUntil { a.tv_login_title.text == "验证码登录" }
        assertEquals(listOf(View.VISIBLE, View.GONE, View.VISIBLE),
            listOf(a.ll_message_verify.visibility, a.ll_password_login.visibility, a.ll_img_verify_login.visibility))
        assertEquals("密码登录", label.text)
        assertEquals(0, icon.drawable.level)
    }

    @Test
    fun touristSignIn() {
        val a = login()
        a.tv_user_tourist.performClick()
        waitForStart(a, HRMainActivity::class.java)
        assertTrue(a.isFinishing)
        assertEquals("tourist", UserManager.getLocalUser()!!.group)
    }

    @Test
    fun qqSignIn() {
        val a = login()
        a.ll_qq_login.performClick()
        // The loading dialog is already showing right after the tap, and it must be closed once
        // main opens.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        waitForStart(a, HRMainActivity::class.java)
        assertTrue(a.isFinishing)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertNotNull(UserManager.getLocalUser()!!.openid_qq)
    }

    @Test
    fun aFailedQqSignInClosesTheLoadingDialog() {
        val a = login()
        // The refused base URL makes the QQ sign-in request fail, so the screen stays open with
        // the dialog closed.
        System.setProperty("reader.base_url", baseUrl + "refused/")
        a.ll_qq_login.performClick()
        waitUntil { lastToast() == "QQ 登录失败" }
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertFalse(a.isFinishing)
    }

    @Test
    fun wechatSignInOrTheNotInstalledToast() {
        val a = login()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        WXAPIFactory.installed = false
        a.ll_wechat_login.performClick()
        waitUntil { lastToast() == "您还没有安装微信" }
        WXAPIFactory.installed = true
        // a WeChat handle cached by an earlier test would answer to that test's application
        LoginManager::class.java.getDeclaredField("wxapi").apply { isAccessible = true }.set(null, null)
        a.ll_wechat_login.performClick()
        // WXEntryActivity is started through the application rather than the login activity, so
        // the wait watches the application's started intents.
        waitUntil { app.peekNextStartedActivity() != null }
        // The intent is launched by hand as WXEntryActivity. That activity then opens main and
        // finishes both itself and the login screen.
        val entry = launch(WXEntryActivity::class.java, app.nextStartedActivity.also {
            assertEquals(WXEntryActivity::class.java.name, it.component!!.className)
        })
        waitForStart(entry, HRMainActivity::class.java)
        assertTrue(entry.isFinishing)
        assertTrue(a.isFinishing)
        assertNotNull(UserManager.getLocalUser()!!.openid_wechat)
    }

    @Test
    fun weiboToastsCloseFinishesAndBackExitsTheApp() {
        // A second screen is opened first, so back on login can be shown to finish it as well.
        val about = launch(HRAboutHiActivity::class.java)
        val a = login()
        a.ll_sina_login.performClick()
        waitUntil { lastToast() == "暂不支持微博登录" }
        a.onBackPressed()
        assertTrue(a.isFinishing)
        assertTrue(about.isFinishing)
        val b = login()
        b.iv_login_finish.performClick()
        assertTrue(b.isFinishing)
    }

    @Test
    fun mineTabSwitchAccountOpensLogin() {
        signInTourist()
        val main = launch(HRMainActivity::class.java)
        main.rb_tab_mine.performClick()
        // The mine fragment is found as the one whose view contains tv_logout.
        val mine = main.supportFragmentManager.fragments.first { it.view?.findViewById<View>(R.id.tv_logout) != null }
        // A tourist sees 切换账号 on this button, and tapping it opens login.
        waitUntil { mine.tv_logout.text == "切换账号" }
        mine.tv_logout.performClick()
        next(main, HRLoginActivity::class.java)
    }
}
