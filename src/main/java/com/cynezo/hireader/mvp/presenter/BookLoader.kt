/*
 * Loads chapters for the reader and places the reading position in them. Each load path gets a
 * pair of source flag and chapter observable from CacheManager. In one map step it caches copies
 * fetched from the network, decrypts the content with a key derived from the chapter's stamp and
 * splits it into lines. It then has PageFactory compose a PageToc and sets the toc, position and
 * chapter on the factory before calling pageDown. The subscriber then notifies the factory of the
 * chapter and page change and asks the view to show the page; the paths differ only in how the
 * starting position is chosen.
 */
package com.cynezo.hireader.mvp.presenter

import com.hi.commonlib.db.LabelTable
import com.hi.commonlib.entity.CatalogModel
import com.hi.commonlib.entity.ChapterModel
import com.hi.commonlib.entity.PageToc
import com.hi.commonlib.mvp.BasePresenter
import com.hi.commonlib.network.consumer
import com.hi.commonlib.utils.AesUtils
import com.hi.commonlib.utils.SecretUtil
import com.hi.commonlib.utils.TransformUtils
import com.cynezo.hireader.common.CacheManager
import com.cynezo.hireader.common.SettingManager
import com.cynezo.hireader.compose.PageFactory
import com.cynezo.hireader.mvp.contact.BookContact
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe

/**
 * Every subscription is handed to addSubscription, and the PageFactory state is changed inside the
 * map step, before the subscriber's callbacks run.
 */
class BookLoader : BasePresenter<BookContact.View>(), BookContact.Presenter {
    /**
     * Loads one chapter by id and lands on its last page when forward is true, otherwise on its
     * first page; a loading indicator is shown on subscribe and dismissed on completion or error.
     */
    override fun loadChapterPages(pageFactory: PageFactory, chapterId: String?, chapterIndex: Int, forward: Boolean) {
        // A null or blank id returns without any work and without showing the loading indicator.
        if (!chapterId.isNullOrBlank()) {
            val chapterSourceObservable: Pair<Int, Observable<ChapterModel>> =
                CacheManager.getChapterSourceObservable(chapterId)
            val chapterObservable = chapterSourceObservable.second
                .map {
                    // The pair's first value selects the source; only when it is FROM_NET is a copy
                    // written to the cache, before decryption below overwrites content, so the
                    // cached copy keeps the encrypted text.
                    if (chapterSourceObservable.first == CacheManager.FROM_NET) {
                        CacheManager.addChapterSourceToCache(it.copy())
                    }
                    // The stamp must be non-null; a null throws inside map, which RxJava routes to
                    // onError, so only dismissLoading runs and nothing is composed.
                    val secretKey = SecretUtil.calculateAESPKey(it.stamp!!)
                    // Missing content is decrypted as an empty string rather than skipped.
                    it.content = AesUtils.decrypt(it.content ?: "", secretKey)
                    it.params = createParams(it.content)
                    // The index comes from the caller, not from the fetched model.
                    it.index = chapterIndex
                    val toc: PageToc? = pageFactory.onlineChapterCompose(it)
                    // When composition yields no toc, the factory's toc and position are left
                    // unchanged, but onNext still fires and the view is refreshed.
                    if (toc != null) {
                        // For example, a toc of 5 pages gives index 4 when forward is true and
                        // index 0 otherwise.
                        val page = if (forward) toc.pages.size - 1 else 0
                        val bookPos = toc.pages[page]
                        pageFactory.setPageToc(toc)
                        pageFactory.setBookPos(bookPos)
                        pageFactory.setChapterModel(it)
                        // pageDown is called only after the toc, position and chapter are all set.
                        pageFactory.pageDown()
                    }
                }
                .compose(TransformUtils.defaultSchedulers())
                .doOnSubscribe { mRootView?.showLoading() }
            // The map step returns Unit, so onNext carries no data; only its arrival triggers the
            // chapter and page notifications.
            addSubscription(
                chapterObservable.subscribeWith(consumer(onNext = {
                    pageFactory.onChapterChanged(chapterIndex)
                    pageFactory.onPageChanged(pageFactory.isAdvancedCompose)
                    mRootView?.showTempPage()
                }, onComplete = {
                    mRootView?.dismissLoading()
                }, onError = {
                    mRootView?.dismissLoading()
                }))
            )
        }
    }

    /**
     * Resumes a book from the progress saved in SettingManager, or opens firstChapter at index 0
     * on its first page when no progress exists.
     */
    override fun startRead(pageFactory: PageFactory?, bookId: String, firstChapter: CatalogModel.Catalog) {
        val readProgress = SettingManager.getReadProgress(bookId)
        var readPos = PageToc.PagesBean()
        readProgress?.let {
            readPos.copyProgress(it)
        }
        if (readProgress == null) {
            // Without saved progress and without a pageFactory, nothing is loaded; with progress,
            // a null factory still fetches and decrypts the chapter but composes nothing.
            pageFactory ?: return
            loadChapterPages(
                pageFactory,
                firstChapter.content_id,
                0,
                false
            )
        } else {
            // This path does not call showLoading, although its callbacks still call
            // dismissLoading.
            val chapterSourceObservable: Pair<Int, Observable<ChapterModel>> =
                CacheManager.getChapterSourceObservable(readProgress.chapterId)
            addSubscription(
                chapterSourceObservable.second
                    .map {
                        // Same caching rule as in loadChapterPages: only FROM_NET stores a copy,
                        // taken before decryption.
                        if (chapterSourceObservable.first == CacheManager.FROM_NET) {
                            CacheManager.addChapterSourceToCache(it.copy())
                        }
                        val secretKey = SecretUtil.calculateAESPKey(it.stamp!!)
                        it.content = AesUtils.decrypt(it.content ?: "", secretKey)
                        it.params = createParams(it.content)
                        it.index = readProgress.chapterIndex
                        val toc: PageToc? = pageFactory?.onlineChapterCompose(it)
                        // a composed toc implies pageFactory is present
                        if (toc != null && pageFactory != null) {
                            // The saved position is matched by chapter id, paragraph id and start
                            // index inside the newly composed toc, not by a page number.
                            val bookPos = pageFactory.findPageByInfo(
                                toc,
                                readProgress.chapterId,
                                readProgress.paragraphId,
                                readProgress.startIndex
                            )
                            // Rebinding readPos here matters: the onNext handler reads
                            // readPos.chapterIndex after map runs, so it reports the found
                            // position's chapter, not the empty PagesBean built from saved
                            // progress.
                            readPos = bookPos
                            pageFactory.setPageToc(toc)
                            pageFactory.setBookPos(readPos)
                            pageFactory.setChapterModel(it)
                            pageFactory.pageDown()
                        }
                    }
                    .compose(TransformUtils.defaultSchedulers())
                    .subscribeWith(consumer(onNext = {
                        pageFactory?.onChapterChanged(readPos.chapterIndex)
                        pageFactory?.onPageChanged(pageFactory.isAdvancedCompose)
                        mRootView?.showTempPage()
                    }, onComplete = {
                        mRootView?.dismissLoading()
                    }, onError = {
                        mRootView?.dismissLoading()
                    }))
            )
        }
    }

    /**
     * Splits content on newline into a new list; null gives an empty list, and a trailing newline
     * yields an empty last entry, so "a\nb\n" gives ["a", "b", ""].
     */
    private fun createParams(
        content: String?
    ): MutableList<String> {
        val params = ArrayList<String>()
        content?.let { params.addAll(it.split("\n")) }
        return params
    }

    override fun jumpToChapter(pageFactory: PageFactory, chapter: Int) {

    }

    /**
     * Moves to a bookmark label. If the label is in the current chapter, it searches the toc
     * already composed without fetching again; otherwise it loads the label's chapter through the
     * same fetch, decrypt and compose pipeline.
     */
    override fun jumpToPage(pageFactory: PageFactory, label: LabelTable) {
        if (pageFactory.isCurrentChapterByID(label.chapterId)) {
            addSubscription(
                Observable.create(ObservableOnSubscribe<Int> {
                    val jumpBookPos = pageFactory.findPageByInfo(
                        pageFactory.currentPageToc,
                        label.chapterId,
                        label.paragraphId,
                        label.startIndex
                    )
                    // When no position matches, the factory keeps its current position and
                    // pageDown is not called.
                    jumpBookPos?.apply {
                        pageFactory.setBookPos(jumpBookPos)
                        pageFactory.pageDown()
                    }
                    // Emits 1 on a match and 0 otherwise; the subscriber ignores the value and
                    // refreshes the page either way.
                    it.onNext(if (jumpBookPos == null) 0 else 1)
                }).compose(TransformUtils.defaultSchedulers())
                    .subscribeWith(consumer(onNext = {
                        pageFactory.onPageChanged(pageFactory.isAdvancedCompose)
                        mRootView?.showTempPage()
                    }))
            )

        } else {
            // The label supplies both the chapter index and the paragraph position used in the
            // newly loaded chapter.
            val chapterSourceObservable: Pair<Int, Observable<ChapterModel>> =
                CacheManager.getChapterSourceObservable(label.chapterId)
            val chapterObservable = chapterSourceObservable.second
                .map {
                    if (chapterSourceObservable.first == CacheManager.FROM_NET) {
                        CacheManager.addChapterSourceToCache(it.copy())
                    }
                    val secretKey = SecretUtil.calculateAESPKey(it.stamp!!)
                    it.content = AesUtils.decrypt(it.content ?: "", secretKey)
                    it.params = createParams(it.content)
                    it.index = label.chapterIndex
                    val pageToc: PageToc? = pageFactory.onlineChapterCompose(it)
                    if (pageToc != null) {
                        // The position is searched in the toc just composed, not in
                        // currentPageToc, because the factory still holds the previous chapter
                        // until setPageToc below.
                        val bookPos = pageFactory.findPageByInfo(
                            pageToc,
                            label.chapterId,
                            label.paragraphId,
                            label.startIndex
                        )
                        pageFactory.setPageToc(pageToc)
                        pageFactory.setBookPos(bookPos)
                        pageFactory.setChapterModel(it)
                        pageFactory.pageDown()
                    }
                }
                .compose(TransformUtils.defaultSchedulers())
            // This path shows no loading indicator, unlike loadChapterPages.
            addSubscription(
                chapterObservable.subscribeWith(consumer(onNext = {
                    pageFactory.onChapterChanged(label.chapterIndex)
                    pageFactory.onPageChanged(pageFactory.isAdvancedCompose)
                    mRootView?.showTempPage()
                }))
            )
        }

    }

    override fun initTempCompose(pageFactory: PageFactory, bookId: String) {

    }

    override fun advancedCompose(pageFactory: PageFactory, bookId: String, fontSize: Int) {

    }
}
