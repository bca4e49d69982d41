/*
 * Keeps one greenDAO session for the app and wraps it in reads and writes for paragraph labels,
 * per-book reading progress, cached chapters and the bookshelf. init builds the session from
 * GreenDaoHelper's writable database and must run before any other call, since every method reads
 * the lateinit mDaoSession. Most label, progress and shelf calls scope their rows by the local
 * user's id, fetched from UserManager on each call. Chapter calls, updateLabel, the table-taking
 * addCollectBook and removeCollectBook use no user filter.
 */
package com.hi.commonlib.db

import android.content.Context

import com.hi.commonlib.common.UserManager
import com.hi.commonlib.entity.PageToc

import kotlin.jvm.JvmStatic

import org.greenrobot.greendao.query.QueryBuilder

object DBManager {

    /**
     * Set only by init; reading it earlier throws UninitializedPropertyAccessException, and the
     * private setter stops callers replacing the session.
     */
    lateinit var mDaoSession: DaoSession
        private set

    /**
     * Opens or creates the database (upgrading it through GreenDaoHelper when needed), then turns
     * on greenDAO logging of built query SQL and bound values for all later queries.
     */
    fun init(context: Context) {
        val openHelper = GreenDaoHelper(context)
        val db = openHelper.writableDatabase
        val daoMaster = DaoMaster(db)
        mDaoSession = daoMaster.newSession()

        // 配置数据库
        QueryBuilder.LOG_SQL = true
        QueryBuilder.LOG_VALUES = true
    }

    fun queryLabel(bookId: String?, chapterId: String, paragraphId: String): LabelTable? {
        // With no local user the safe call yields null and toString turns it into the text "null",
        // which is then matched like any other user id.
        val userId = UserManager.getLocalUser()?.user_id.toString()

        // unique() returns null when no row matches book, chapter, paragraph and user, and throws
        // a DaoException when more than one does.
        return mDaoSession.labelTableDao.queryBuilder().where(
            LabelTableDao.Properties.BookId.eq(bookId),
            LabelTableDao.Properties.ChapterId.eq(chapterId),
            LabelTableDao.Properties.ParagraphId.eq(paragraphId),
            LabelTableDao.Properties.UserId.eq(userId)
        ).build().unique()
    }

    @JvmStatic
    fun queryBookLabels(bookId: String): List<LabelTable>? {
        val userId = UserManager.getLocalUser()?.user_id.toString()
        // list() gives an empty list, not null, when the user has no labels in this book.
        return mDaoSession.labelTableDao.queryBuilder().where(
            LabelTableDao.Properties.BookId.eq(bookId),
            LabelTableDao.Properties.UserId.eq(userId)
        ).build().list()
    }

    fun deleteLabel(dbLabel: LabelTable) {
        val userId = UserManager.getLocalUser()?.user_id.toString()
        // Looks the stored row up again by its position and the current user instead of deleting
        // dbLabel directly, so the caller's object need not carry the stored key or user id.
        val table = mDaoSession.labelTableDao.queryBuilder().where(
            LabelTableDao.Properties.BookId.eq(dbLabel.bookId),
            LabelTableDao.Properties.ChapterId.eq(dbLabel.chapterId),
            LabelTableDao.Properties.ParagraphId.eq(dbLabel.paragraphId),
            LabelTableDao.Properties.UserId.eq(userId)
        ).build().unique()
        mDaoSession.labelTableDao.delete(table)
    }

    fun addLabel(label: LabelTable) {
        // Overwrites any user id the label already had, so a label added here is always stored
        // under the current local user.
        label.userId = UserManager.getLocalUser()?.user_id.toString()
        mDaoSession.labelTableDao.insertOrReplace(label)
    }

    @JvmStatic
    fun containOfLabel(label: LabelTable?): Boolean {
        // A null label counts as absent without querying.
        if (label == null) {
            return false
        }
        val userId = UserManager.getLocalUser()?.user_id.toString()
        // Uses list() rather than unique(), so duplicate rows count as present instead of
        // throwing.
        val labels = mDaoSession.labelTableDao.queryBuilder().where(
            LabelTableDao.Properties.BookId.eq(label.bookId),
            LabelTableDao.Properties.ChapterId.eq(label.chapterId),
            LabelTableDao.Properties.ParagraphId.eq(label.paragraphId),
            LabelTableDao.Properties.UserId.eq(userId)
        ).build().list()
        return labels != null && labels.size > 0
    }

    @JvmStatic
    fun updateLabel(label: LabelTable) {
        mDaoSession.labelTableDao.update(label)
    }

    fun queryProgressById(bookId: String): BookProgressTable? {
        val userId = UserManager.getLocalUser()?.user_id.toString()
        return mDaoSession.bookProgressTableDao.queryBuilder().where(
            BookProgressTableDao.Properties.BookId.eq(bookId),
            BookProgressTableDao.Properties.UserId.eq(userId)
        ).build().unique()
    }

    /**
     * Copies each position field of readPos into a fresh row for this book and user, plus the font
     * size the pages were laid out with; a null position writes nothing.
     */
    fun addOrUpdateBookProgress(readPos: PageToc.PagesBean?, bookId: String, fontSize: Int) {
        if (readPos != null) {
            val userId = UserManager.getLocalUser()?.user_id.toString()

            val table = BookProgressTable()
            table.bookId = bookId
            table.userId = userId
            table.chapterId = readPos.chapterId
            table.chapterIndex = readPos.chapterIndex
            table.paragraphId = readPos.paragraphId
            table.paragraphIndex = readPos.paragraphIndex
            table.pageIndex = readPos.pageIndex
            table.startIndex = readPos.startIndex
            table.fontSize = fontSize
            mDaoSession.bookProgressTableDao.insertOrReplace(table)
        }
    }

    fun addChapter(chapterTable: ChapterTable) {
        // The safe call skips the write when chapterTableDao is null; chapter rows carry no user
        // id.
        mDaoSession.chapterTableDao?.insertOrReplace(chapterTable)
    }

    fun deleteChapter(chapterTable: ChapterTable) {
        mDaoSession.chapterTableDao?.delete(chapterTable)
    }

    fun deleteChapter(chapterId: String) {
        mDaoSession.chapterTableDao?.deleteByKey(chapterId)
    }

    /**
     * Matches only when the stored updateCode equals the requested one, so a chapter cached under
     * code 3 returns null when asked for code 4.
     */
    fun queryChapter(chapterId: String, updateCode: Int): ChapterTable? {
        return mDaoSession.chapterTableDao?.queryBuilder()?.where(
            ChapterTableDao.Properties.ChapterId.eq(chapterId),
            ChapterTableDao.Properties.UpdateCode.eq(updateCode)
        )?.build()?.unique()
    }

    fun addCollectBook(bookShelfTable: BookShelfTable) {
        mDaoSession.bookShelfTableDao.insertOrReplace(bookShelfTable)
    }

    /**
     * Stores a shelf row holding the book id and current user id, with empty strings in the other
     * three columns.
     */
    fun addCollectBook(bookId: String) {
        val userId = UserManager.getLocalUser()?.user_id.toString()
        mDaoSession.bookShelfTableDao.insertOrReplace(
            BookShelfTable(
                bookId,
                "",
                "",
                userId,
                ""
            )
        )
    }

    fun removeCollectBook(bookId: String) {
        mDaoSession.bookShelfTableDao.deleteByKey(bookId)
    }

    fun removeAllCollectBook() {
        val userId = UserManager.getLocalUser()?.user_id.toString()
        // Collects the current user's shelf rows, then deletes each by book id through
        // removeCollectBook, one delete per row.
        val list = mDaoSession.bookShelfTableDao.queryBuilder().where(BookShelfTableDao.Properties.UserId.eq(userId)).build().list()
        for( item in list){
            removeCollectBook(item.bookId)
        }
    }

    fun isCollectBook(bookId: String): Boolean {
        val userId = UserManager.getLocalUser()?.user_id.toString()
        // True when at least one shelf row has this book id under the current user.
        return mDaoSession.bookShelfTableDao.queryBuilder().where(BookShelfTableDao.Properties.BookId.eq(bookId),
            BookShelfTableDao.Properties.UserId.eq(userId)).build().list().size > 0
    }

    /**
     * 新增目录分页
     */
    @JvmStatic
    fun addPageToc(table: PageTocTable) {
    }

    /**
     * 是否存在目录分页
     */
    @JvmStatic
    fun isExitPageToc(bookId: String, fontSize: Int): Boolean {
        return false
    }

    /**
     * 是否存在目录分页(根据code)
     */
    @JvmStatic
    fun isExitPageTocWidthCode(bookId: String, fontSize: Int, code: Int): Boolean {
        return false
    }

    /**
     * 查询目录分页
     */
    @JvmStatic
    fun queryPageToc(bookId: String, fontSize: Int): PageTocTable? {
        return  null
    }

    /**
     * 更新目录分页
     */
    @JvmStatic
    fun updatePageToc(table: PageTocTable) {
    }
}
