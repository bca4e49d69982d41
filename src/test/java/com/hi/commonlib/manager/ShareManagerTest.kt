/*
 * Drives the book detail screen's share dialog end to end. The WeChat and QQ SDK classes record
 * each share request in static lists. Once the dialog shows the name loaded for book 1001, each
 * share button must pass its SDK one request. That request carries the book title, a link built
 * from the book id and the local user id, and a cover image. The close button must dismiss the
 * dialog.
 */
package com.hi.commonlib.manager

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.cynezo.ruolan.read.AppTest
import com.cynezo.ruolan.read.ui.activity.HRBookDetailActivity
import com.hi.commonlib.R
import com.hi.commonlib.common.UserManager
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.Tencent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class ShareManagerTest : AppTest() {

    @Test
    fun shareDialogShowsTheBookAndSharesItToWeChatAndQq() {
        // The lists are static and outlive a test, so leftover requests would break the size and
        // single() checks below.
        listOf(WXAPIFactory.sharedRequests, Tencent.qqShares, Tencent.qzoneShares).forEach { it.clear() }
        signInTourist()
        val detail = launch(HRBookDetailActivity::class.java, Intent().putExtra("book_id", "1001"))
        detail.findViewById<View>(R.id.tv_book_share).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // The dialog fills in the book name asynchronously, so sharing waits until it is there.
        waitUntil { dialog.findViewById<TextView>(R.id.tv_share_book_name).text.toString() == "星河旅人" }
        val link = "http://mobile.bookshare.example/view/QC@20170001/App/HiReader/Anroid/#/book/1001?uid=" +
            UserManager.getLocalUser()!!.user_id

        dialog.findViewById<View>(R.id.iv_share_to_wx).performClick()
        waitUntil { WXAPIFactory.sharedRequests.size == 1 }
        dialog.findViewById<View>(R.id.iv_share_to_circle).performClick()
        waitUntil { WXAPIFactory.sharedRequests.size == 2 }
        // Friend chat goes to WXSceneSession and Moments to WXSceneTimeline, in the order the
        // buttons were tapped.
        assertEquals(listOf(SendMessageToWX.Req.WXSceneSession, SendMessageToWX.Req.WXSceneTimeline),
            WXAPIFactory.sharedRequests.map { it.scene })
        WXAPIFactory.sharedRequests.forEach {
            assertEquals("星河旅人", it.message.title)
            assertEquals(link, (it.message.mediaObject as WXWebpageObject).webpageUrl)
            assertTrue(it.message.thumbData.isNotEmpty())
        }

        dialog.findViewById<View>(R.id.iv_share_to_qq).performClick()
        dialog.findViewById<View>(R.id.iv_share_to_qzone).performClick()
        val (qq, qzone) = Tencent.qqShares.single() to Tencent.qzoneShares.single()
        // Both QQ targets get the link with &from=qqshare appended; Qzone takes its image as a
        // one-item list holding the URL QQ gets as a string.
        assertEquals("$link&from=qqshare", qq.getString("targetUrl"))
        assertEquals("$link&from=qqshare", qzone.getString("targetUrl"))
        assertEquals("星河旅人", qzone.getString("title"))
        assertTrue(qq.getString("imageUrl")!!.endsWith("/img/cover_1001.png"))
        assertEquals(listOf(qq.getString("imageUrl")), qzone.getStringArrayList("imageUrl"))

        dialog.findViewById<View>(R.id.iv_share_close).performClick()
        assertFalse(dialog.isShowing)
    }
}
