/*
 * Holds a chapter's page table and a movable page position: a PagesBean can take its position from
 * another PagesBean or from a saved BookProgressTable row.
 */
package com.hi.commonlib.entity

import com.hi.commonlib.db.BookProgressTable

/**
 * A chapter's page table as ComposeManager writes it in JSON: one PagesBean per page, saying
 * where in which paragraph the page starts.
 */
data class PageToc(
    var book_id: String?,
    var pages: List<PagesBean>
) {

    class PagesBean {
        var chapterIndex: Int = 0
        var chapterId: String? = null
        var paragraphId: String? = null
        var paragraphIndex: Int = 0
        var pageIndex: Int = 0
        var startIndex: Int = 0
        var isChapterEnd: Boolean = false
        var paragraphIdSet: List<String>? = null

        /**
         * All eight fields are copied, and paragraphIdSet ends up pointing at the same list object
         * as the other bean's, not a copy of it.
         */
        fun copyCursor(other: PagesBean) {
            chapterIndex = other.chapterIndex
            chapterId = other.chapterId
            paragraphId = other.paragraphId
            paragraphIndex = other.paragraphIndex
            pageIndex = other.pageIndex
            startIndex = other.startIndex
            isChapterEnd = other.isChapterEnd
            paragraphIdSet = other.paragraphIdSet
        }

        /**
         * Only the six position fields are set. isChapterEnd and paragraphIdSet keep their old
         * values, so they can still describe the previous page until something else updates them.
         */
        fun copyProgress(progress: BookProgressTable) {
            chapterId = progress.chapterId
            chapterIndex = progress.chapterIndex
            paragraphId = progress.paragraphId
            paragraphIndex = progress.paragraphIndex
            pageIndex = progress.pageIndex
            startIndex = progress.startIndex
        }
    }
}
