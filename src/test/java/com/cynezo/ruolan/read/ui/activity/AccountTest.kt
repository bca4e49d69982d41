/*
 * Checks the account screens reached from the main screen's mine tab and the about menu: reading
 * preference, vouchers, recharge and reading records, about and contact details, user agreement
 * and feedback, each against the server's answers and recorded state, which are reset before every
 * test. fromMine and fromAbout sign in and make the taps a user would, with next() bringing up the
 * screen each tap started. row() scrolls and idles before reading a list row, since a row not laid
 * out has no view holder, and toast() idles first so toasts posted by a callback are seen.
 */
package com.cynezo.ruolan.read.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.cynezo.hireader.common.SettingManager
import com.cynezo.ruolan.read.AppTest
import com.cynezo.ruolan.read.R
import com.hi.commonlib.common.UserManager
import com.hi.commonlib.entity.ConsumeRescordM
import com.hi.commonlib.entity.VoucherRecordM
import com.hi.commonlib.entity.VoucherRecordM.Voucher
import com.hi.commonlib.network.RetrofitManager
import com.hi.commonlib.utils.SecretUtil
import com.hi.stubserver.ReaderServer
import kotlinx.android.synthetic.main.activity_about_us.*
import kotlinx.android.synthetic.main.activity_book_detail.*
import kotlinx.android.synthetic.main.activity_consume_record.*
import kotlinx.android.synthetic.main.activity_contact_us.*
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.activity_read_favor_setting.*
import kotlinx.android.synthetic.main.activity_suggestion.*
import kotlinx.android.synthetic.main.activity_voucher.*
import kotlinx.android.synthetic.main.activity_webview.*
import kotlinx.android.synthetic.main.fragment_bookstore.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.time.Duration
import org.robolectric.Shadows.shadowOf

class AccountTest : AppTest() {

    /**
     * Read afresh on each use; before sign-in there is no token and the !! throws.
     */
    private val token get() = UserManager.getLocalToken()!!.access_token

    /** Signs in, opens the main screen's mine tab and taps the row [id], which must open a [cls]. */
    private fun <T : Activity> fromMine(id: Int, cls: Class<T>): T {
        // Sign-in comes first so the main screen and the row's target load for a user.
        signInTourist()
        val main = launch(HRMainActivity::class.java)
        main.rb_tab_mine.performClick()
        main.findViewById<View>(id).performClick()
        return next(main, cls)
    }

    private fun <T : Activity> fromAbout(id: Int, cls: Class<T>): T {
        // The about screen is itself reached through the mine tab.
        val about = fromMine(R.id.ll_about_hi, HRAboutHiActivity::class.java)
        about.findViewById<View>(id).performClick()
        return next(about, cls)
    }

    private fun toast(): String? {
        shadowOf(Looper.getMainLooper()).idle()
        return lastToast()
    }

    /** Row [pos], scrolled to and laid out. */
    private fun row(rv: RecyclerView, pos: Int): View {
        // Scrolls, then idles 50 ms of app time so the layout pass places the row; the !! fails if
        // it is still not laid out.
        rv.scrollToPosition(pos)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        return rv.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    private fun title(a: Activity) = text(a.window.decorView, R.id.tv_common_green_title)

    @Test
    fun pickingAReadingPreferenceSavesItAndPutsThatChannelFirst() {
        val page = fromMine(R.id.ll_read_setting, HRReadFavorSettingActivity::class.java)
        waitUntil { page.rv_preference_list.adapter != null }
        val list = page.rv_preference_list
        // The three channels, with only the first marked chosen before any pick.
        assertEquals(listOf("精选", "男生", "女生"), (0..2).map { text(row(list, it), R.id.tv_read_favor_item) })
        assertEquals(listOf(true, false, false),
            (0..2).map { row(list, it).findViewById<View>(R.id.iv_read_favor_selected).visibility == View.VISIBLE })

        // Picking the third channel saves it, toasts and finishes the page.
        row(list, 2).performClick()
        waitUntil { page.isFinishing }
        assertEquals("设置成功", toast())
        // The local setting and the server's preference list both reflect the third row.
        assertEquals(408, SettingManager.getReadFavourSetting())
        assertTrue(RetrofitManager.defaultService().getUserReadingPreference(token).blockingFirst()[2].is_selected)
        // Finishing opens the main screen, whose store tabs reload with the chosen channel first.
        val main = next(page, HRMainActivity::class.java)
        waitUntil { main.tabLayout.tabCount == 3 }
        assertEquals("女生", main.tabLayout.getTabAt(0)!!.text)
    }

    @Test
    fun vouchersShowTheBalanceAndTheSelectedAmount() {
        val page = fromMine(R.id.ll_coin_buy, HRVoucherActivity::class.java)
        // A fresh tourist has no balance.
        assertEquals("0", page.tv_account_balance.text.toString())
        // Paying with no amount chosen only toasts.
        page.tv_voucher_btn.performClick()
        assertEquals("请选择支付金额，再支付！", toast())
        waitUntil { page.rv_voucher_list.adapter != null }
        val grid = page.rv_voucher_list
        // Six amounts in a three-column grid; row 1 shows price, gift and coins.
        assertEquals(3, (grid.layoutManager as GridLayoutManager).spanCount)
        assertEquals(6, grid.adapter!!.itemCount)
        assertEquals(listOf("30元", "送300书币", "3000书币"),
            listOf(R.id.tv_pay_count, R.id.tv_pay_gift, R.id.tv_buy_coin_count).map { text(row(grid, 1), it) })
        // Row 0 has no gift; INVISIBLE keeps the gift's space in the cell.
        assertEquals(View.INVISIBLE, row(grid, 0).findViewById<View>(R.id.tv_pay_gift).visibility)

        // Finds row 1 anew on each call instead of keeping a view.
        val mark = { row(grid, 1).findViewById<View>(R.id.iv_pay_selected).visibility }
        row(grid, 1).performClick()
        assertEquals(View.VISIBLE, mark())
        assertEquals("30元", page.tv_voucher_count.text.toString())
        assertTrue(page.tv_voucher_btn.isEnabled)
        // A second click on the same row deselects it: mark gone, amount back to zero, pay button
        // off.
        row(grid, 1).performClick()
        assertEquals(View.GONE, mark())
        assertEquals("0.00元", page.tv_voucher_count.text.toString())
        assertFalse(page.tv_voucher_btn.isEnabled)
    }

    @Test
    fun rechargeRecordsAreEmptyWhileNothingIsPaid() {
        val page = fromMine(R.id.ll_buy_record, HRVoucherRecordActivity::class.java)
        val empty = page.findViewById<TextView>(R.id.tv_empty_view)
        // The empty view shows once the server's empty answer arrives.
        waitUntil { empty.visibility == View.VISIBLE }
        assertEquals("充值记录", title(page))
        assertEquals("还没有充值记录。。。", empty.text.toString())
    }

    @Test
    fun readingRecordsListTheBooksReadAsFree() {
        signInTourist()
        // Reads two free chapters through the API, each with a fresh stamp and signature, so the
        // server holds two reads before the records screen opens.
        for (chapter in listOf("100101", "100201")) {
            val stamp = SecretUtil.stamp().toString()
            RetrofitManager.defaultService().loadFreeChapterSource(token, chapter, stamp, SecretUtil.sign(stamp)).blockingFirst()
        }
        val page = fromMine(R.id.ll_trade_record, HRConsumeRecordActivity::class.java)
        waitUntil { page.rv_records_list.adapter != null }
        assertEquals("阅读记录", title(page))
        assertEquals(2, page.rv_records_list.adapter!!.itemCount)
        val first = row(page.rv_records_list, 0)
        // Row 0 is a book read above, priced free.
        assertEquals("长安小食记", text(first, R.id.tv_book_name))
        assertEquals("免费", text(first, R.id.tv_book_price))
    }

    @Test
    fun anEmptyLaterPageKeepsTheRecordsShown() {
        signInTourist()
        val stamp = SecretUtil.stamp().toString()
        RetrofitManager.defaultService().loadFreeChapterSource(token, "100101", stamp, SecretUtil.sign(stamp)).blockingFirst()
        val reads = launch(HRConsumeRecordActivity::class.java)
        waitUntil { reads.rv_records_list.adapter != null }
        // Feeds an empty later answer straight to the screen, after the server's first one already
        // filled it.
        reads.showConsumeRecord(ConsumeRescordM(15, 2, false, null, emptyList()))
        val deposits = launch(HRVoucherRecordActivity::class.java)
        waitUntil { deposits.findViewById<View>(R.id.tv_empty_view).visibility == View.VISIBLE }
        // The deposit screen gets one record, then an empty answer.
        deposits.showVoucherRecords(VoucherRecordM(1, true, 15, mutableListOf(Voucher(3000, 1, null, null, "AlipayWAP", null, null, null, null, 1)), null))
        deposits.showVoucherRecords(VoucherRecordM(2, false, 15, mutableListOf(), null))
        for (a in listOf(reads, deposits)) {
            // Neither empty later answer hides the list or brings back the empty view.
            assertEquals(View.VISIBLE, a.findViewById<View>(R.id.rv_records_list).visibility)
            assertEquals(View.GONE, a.findViewById<View>(R.id.tv_empty_view).visibility)
        }
    }

    @Test
    fun aFailedReadingPreferenceLoadToasts() {
        signInTourist()
        // Set after sign-in, so only the screen's own load goes to a path the server refuses.
        System.setProperty("reader.base_url", baseUrl + "refused/")
        launch(HRReadFavorSettingActivity::class.java)
        // The failure reaches the user as a toast with the server's reason.
        waitUntil { lastToast() == "获取失败: 接口不存在" }
    }

    @Test
    fun vipVoucherPageOpensFromTheBookPrice() {
        signInTourist()
        // The detail screen takes the book id from its intent; tapping the price opens the VIP
        // voucher page.
        val detail = launch(HRBookDetailActivity::class.java, Intent().putExtra("book_id", "1001"))
        detail.tv_book_price_desc.performClick()
        assertEquals("会员抵用券", title(next(detail, HRVIPVoucherActivity::class.java)))
    }

    @Test
    fun aboutUsShowsTheServersInfo() {
        val page = fromAbout(R.id.ll_about_us, HRAboutUsActivity::class.java)
        // Fields fill only after the server's answer arrives.
        waitUntil { page.tv_about_slogan.text.isNotEmpty() }
        assertEquals(listOf("若兰阅读", "好故事，慢慢读", "若兰文化（示例）有限公司", "400-000-0000"),
            listOf(page.tv_app_name, page.tv_about_slogan, page.tv_about_company, page.tv_about_tel).map { it.text.toString() })
        assertTrue(page.tv_about_description.text.startsWith("若兰阅读是一款免费的小说阅读应用"))
    }

    @Test
    fun contactUsShowsTheFieldsAndOpensTheWebsite() {
        val page = fromAbout(R.id.ll_contact_us, HRContactUsActivity::class.java)
        waitUntil { page.tv_contact_website.text.isNotEmpty() }
        assertEquals(listOf("若兰文化（示例）有限公司", "400-000-0000", "100000001", "service@reader.example"),
            listOf(page.tv_contact_company, page.tv_contact_tel, page.tv_contact_qq, page.tv_contact_email).map { it.text.toString() })
        assertTrue(page.tv_contact_address.text.isNotEmpty())
        val link = page.tv_contact_website.text.toString()
        // The shown website is a link ending in /web/about.
        assertTrue(link.endsWith("/web/about"))

        // Tapping the website row opens a web view loading exactly the shown link.
        page.ll_contact_website.performClick()
        val web = next(page, HRWebViewActivity::class.java)
        assertEquals("公司官网", title(web))
        assertEquals(link, shadowOf(web.wv).lastLoadedUrl)
    }

    @Test
    fun userAgreementPageOpensFromTheAboutMenu() {
        assertEquals("用户协议", title(fromAbout(R.id.ll_copyright, HRCopyRightActivity::class.java)))
    }

    @Test
    fun feedbackIsSentThenThePageCloses() {
        val page = fromAbout(R.id.ll_suggestion, HRSuggestionActivity::class.java)
        page.et_suggestion_value.setText("希望增加更多出版文学作品")
        // Twelve characters typed; the counter shows them against 200.
        assertEquals("12/200", page.tv_suggestion_count.text.toString())
        page.et_suggestion_tel.setText("13800138000")
        page.btn_suggestion_submit.performClick()
        waitUntil { page.isFinishing }
        assertEquals("提交成功", toast())
        // The server received exactly one suggestion, with the typed text.
        assertEquals("希望增加更多出版文学作品", ReaderServer.suggestions().single()["description"])
    }

    @Test
    fun feedbackNeedsTenCharactersAndAMobileNumber() {
        signInTourist()
        val page = launch(HRSuggestionActivity::class.java)
        // Nine characters are refused with a toast before the phone number matters.
        page.et_suggestion_value.setText("一二三四五六七八九")
        page.et_suggestion_tel.setText("13800138000")
        page.btn_suggestion_submit.performClick()
        assertEquals("建议不得少于10个字！", toast())
        page.et_suggestion_value.setText("一二三四五六七八九十")
        // Ten characters pass the length check, but a ten-digit number is refused.
        page.et_suggestion_tel.setText("1380013800")
        page.btn_suggestion_submit.performClick()
        assertEquals("请输入正确手机号码！", toast())
        // Neither refusal closes the page or sends anything to the server.
        assertFalse(page.isFinishing)
        assertTrue(ReaderServer.suggestions().isEmpty())
    }
}
