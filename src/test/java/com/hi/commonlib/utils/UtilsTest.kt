/*
 * Exercises the utility classes on server data and on plain input. A free chapter decrypts with
 * AesUtils using the key SecretUtil derives from the chapter's own stamp. A chapter and the
 * channel recommend blocks serialize with ObjectOutputStream. RegexUtil checks mobile numbers and
 * minimum lengths.
 */
package com.hi.commonlib.utils

import com.cynezo.ruolan.read.AppTest
import com.hi.commonlib.common.UserManager
import com.hi.commonlib.network.RetrofitManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.ByteArrayOutputStream
import java.io.ObjectOutputStream

class UtilsTest : AppTest() {

    @Test
    fun chapterFromTheServerDecryptsWithTheKeyOfItsStamp() {
        signInTourist()
        val stamp = SecretUtil.stamp().toString()
        val chapter = RetrofitManager.defaultService()
            .loadFreeChapterSource(UserManager.getLocalToken()!!.access_token, "100101", stamp, SecretUtil.sign(stamp)).blockingFirst()
        // The key comes from the stamp returned with the chapter, not from the stamp sent with the
        // request.
        val text = AesUtils.decrypt(chapter.content, SecretUtil.calculateAESPKey(chapter.stamp!!))!!.split("\n")
        assertEquals(3, text.size)
        assertEquals("圆盘忽然亮了一下，一个清脆的声音说：“你终于来了。”", text[2])
    }

    @Test
    fun chapterWithItsAdAndChannelBlocksWithAuthorsTravelAsSerializable() {
        signInTourist()
        val service = RetrofitManager.defaultService()
        val stamp = SecretUtil.stamp().toString()
        val chapter = service.loadFreeChapterSource(UserManager.getLocalToken()!!.access_token, "100102", stamp, SecretUtil.sign(stamp)).blockingFirst()
        val blocks = service.getChannelRecommend(406).blockingFirst()
        // First makes sure the nested ad and author objects are present, so the writes below
        // really walk them; writeObject throws if any reachable object is not Serializable.
        assertTrue(chapter.ad != null && blocks.any { it.push_list.orEmpty().any { push -> push.book?.author != null } })
        ObjectOutputStream(ByteArrayOutputStream()).run { writeObject(chapter); blocks.forEach { writeObject(it) } }
    }

    @Test
    fun regexRules() {
        assertTrue(RegexUtil.isMobileExact("13912345678"))
        // Rejected cases: wrong second digit, ten digits, twelve digits, a letter, and the empty
        // string.
        listOf("12912345678", "1391234567", "139123456789", "1391234567a", "").forEach {
            assertFalse(it, RegexUtil.isMobileExact(it))
        }
        assertTrue(RegexUtil.isMin("123456", 6))
        assertFalse(RegexUtil.isMin("12345", 6))
    }
}
