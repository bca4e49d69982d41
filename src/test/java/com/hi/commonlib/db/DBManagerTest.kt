/*
 * Checks how DBManager stores bookmarks (labels) and reading progress for the signed-in user, and
 * how GreenDaoHelper upgrades the schema. The first test switches the stored user id with
 * saveUserInfo. It expects the other id's rows to vanish from queries and to come back once the
 * first user returns. Repeated progress writes for one book and user replace one another. The
 * second test rebuilds BOOK_PROGRESS_TABLE in an older shape, runs onUpgrade from 1 to 2, and
 * expects the existing rows to survive.
 */
package com.hi.commonlib.db

import com.cynezo.ruolan.read.AppTest
import com.hi.commonlib.common.UserManager
import com.hi.commonlib.entity.PageToc
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class DBManagerTest : AppTest() {

    private fun label() = LabelTable().apply { bookId = "1001"; chapterId = "100101"; paragraphId = "2"; content = "圆盘忽然亮了一下" }

    /**
     * Saves progress for book 1001, chapter 100102, at the given page; calling it twice shows
     * whether the last write wins.
     */
    private fun readTo(page: Int) = DBManager.addOrUpdateBookProgress(
        PageToc.PagesBean().apply { chapterId = "100102"; chapterIndex = 1; pageIndex = page }, "1001", 4)

    @Test
    fun bookmarksBelongToTheirUserAndProgressKeepsOneRowPerBookAndUser() {
        signInTourist()
        val me = UserManager.getLocalUser()!!
        DBManager.addLabel(label())
        assertTrue(DBManager.containOfLabel(label()))
        assertEquals("圆盘忽然亮了一下", DBManager.queryLabel("1001", "100101", "2")!!.content)
        readTo(2)
        readTo(5)
        assertEquals(5, DBManager.queryProgressById("1001")!!.pageIndex)

        UserManager.saveUserInfo(me.copy(user_id = me.user_id + 1))
        assertFalse(DBManager.containOfLabel(label()))
        assertTrue(DBManager.queryBookLabels("1001")!!.isEmpty())
        assertNull(DBManager.queryProgressById("1001"))
        // Progress saved under the second id must not overwrite the first user's row, so page 5 is
        // still read after switching back.
        readTo(9)

        UserManager.saveUserInfo(me)
        assertEquals(5, DBManager.queryProgressById("1001")!!.pageIndex)
        DBManager.deleteLabel(label())
        assertFalse(DBManager.containOfLabel(label()))
    }

    @Test
    fun upgradeKeepsLabelAndProgressRows() {
        DBManager.addLabel(label())
        val db = DBManager.mDaoSession.database
        db.execSQL("DROP TABLE BOOK_PROGRESS_TABLE")
        // The old table lacks the newer columns; the row inserted below must keep its chapter and
        // page after the upgrade and read fontSize as 0.
        db.execSQL("CREATE TABLE BOOK_PROGRESS_TABLE (_id INTEGER PRIMARY KEY AUTOINCREMENT, BOOK_ID TEXT, USER_ID TEXT, CHAPTER_ID TEXT, PAGE_INDEX INTEGER NOT NULL)")
        db.execSQL("INSERT INTO BOOK_PROGRESS_TABLE (BOOK_ID, USER_ID, CHAPTER_ID, PAGE_INDEX) VALUES ('1001', 'null', '100102', 3)")

        GreenDaoHelper(RuntimeEnvironment.getApplication()).onUpgrade(db, 1, 2)
        // Clears the session's cached entities so the queries below read the upgraded rows from
        // the database.
        DBManager.mDaoSession.clear()

        val progress = DBManager.queryProgressById("1001")!!
        assertEquals("100102" to 3, progress.chapterId to progress.pageIndex)
        assertEquals(0, progress.fontSize)
        assertNotNull(DBManager.queryLabel("1001", "100101", "2"))
        readTo(6)
        assertEquals(6, DBManager.queryProgressById("1001")!!.pageIndex)
    }
}
