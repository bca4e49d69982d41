/*
 * Shows the chapter list of the reader menu. newInstance stores the catalog and starting chapter,
 * initFragment hands them to MenuChapterAdapter, and onChapterChange moves the highlight when the
 * chapter changes elsewhere.
 */
package com.cynezo.hireader.mvp.ui.fragment

import android.support.v7.widget.LinearLayoutManager
import com.hi.commonlib.entity.CatalogModel
import com.hi.commonlib.mvp.BaseFragment
import com.cynezo.hireader.R
import com.cynezo.hireader.mvp.ui.adapter.MenuChapterAdapter
import kotlinx.android.synthetic.main.fragment_chapter_menu.*

class ChapterMenuFragment : BaseFragment() {

    companion object {
        fun newInstance(bookCatalogs: CatalogModel?, currentChapter: Int): ChapterMenuFragment {
            val fragment = ChapterMenuFragment()
            fragment.mBookCatalog = bookCatalogs
            fragment.mCurChapter = currentChapter
            return fragment
        }
    }

    private var mAdapter: MenuChapterAdapter? = null
    var mBookCatalog: CatalogModel? = null
    var mCurChapter: Int = 0

    override fun setContentId(): Int = R.layout.fragment_chapter_menu

    override fun initFragment() {
        rv_chapter_list.layoutManager = LinearLayoutManager(context)
        // The adapter is kept across repeated initFragment calls, so a selection made by tapping
        // survives.
        if(mAdapter == null)
            mAdapter = MenuChapterAdapter(mBookCatalog?.data, mCurChapter)
        rv_chapter_list.adapter = mAdapter
    }

    fun onChapterChange(chapterIndex:Int){
        // Before initFragment has run, mAdapter is null, and the new index is dropped.
        mAdapter?.curChapter = chapterIndex
        mAdapter?.notifyDataSetChanged()
    }
}
