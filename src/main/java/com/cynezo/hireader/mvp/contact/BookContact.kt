/*
 * Pairs the book screen's View with its Presenter: presenter methods take a PageFactory plus book,
 * chapter or bookmark identifiers, and View methods carry results back as a font size type with a
 * PageToc on success, a Throwable on failure, or a request to refresh or show a temporary page.
 */
package com.cynezo.hireader.mvp.contact

import com.hi.commonlib.db.LabelTable
import com.hi.commonlib.entity.CatalogModel
import com.hi.commonlib.entity.PageToc
import com.hi.commonlib.mvp.BaseView
import com.hi.commonlib.mvp.IPresenter
import com.cynezo.hireader.compose.PageFactory

interface BookContact {
    interface View : BaseView {

        fun advancedComposeComplete(fontSizeType: Int, pageToc: PageToc)

        /**
         * 高级排版失败
         */
        fun advancedComposeFailure(e: Throwable)


        fun refreshPage()

        fun showTempPage()

    }

    interface Presenter : IPresenter<View> {

        fun initTempCompose(pageFactory: PageFactory, bookId: String)

        fun startRead(pageFactory: PageFactory?, bookId: String, firstChapter: CatalogModel.Catalog)

        /**
         * Unlike startRead, pageFactory must be non-null here, while chapterId may be null.
         */
        fun loadChapterPages(pageFactory: PageFactory, chapterId: String?, chapterIndex: Int, forward: Boolean)

        fun advancedCompose(pageFactory: PageFactory, bookId: String, fontSize: Int)
        /**
         * 跳转到指定章节
         */
        fun jumpToChapter(pageFactory: PageFactory, chapter: Int)

        /**
         * 跳转到书签所在位置
         */
        fun jumpToPage(pageFactory: PageFactory, label: LabelTable)

    }
}
