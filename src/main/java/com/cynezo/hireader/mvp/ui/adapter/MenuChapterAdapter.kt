/*
 * Lists catalog chapter titles and highlights the row at curChapter. Tapping a row makes it
 * current, reports the index through ReaderInform and redraws every row so the old highlight
 * clears.
 */
package com.cynezo.hireader.mvp.ui.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hi.commonlib.entity.CatalogModel
import com.cynezo.hireader.R
import com.cynezo.hireader.common.ReaderInform

class MenuChapterAdapter(list: List<CatalogModel.Catalog>?,var curChapter:Int): BaseQuickAdapter<CatalogModel.Catalog,BaseViewHolder>(R.layout.layout_chapter_item,list) {

    override fun convert(helper: BaseViewHolder, item: CatalogModel.Catalog) {
        helper.setText(R.id.tv_chapter_title, item.title)
        // This compares adapter positions, so curChapter is a list position, not a chapter id.
        helper.getView<View>(R.id.tv_chapter_title).isSelected = helper.adapterPosition == curChapter
        helper.itemView.setOnClickListener {
            curChapter = helper.adapterPosition
            ReaderInform.informChapterChangeEvent(curChapter)
            notifyDataSetChanged()
        }
    }

}
