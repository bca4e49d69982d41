/*
 * Binds catalog entries to rows showing each title; tapping a row opens the reader at that entry's
 * chapter through ReaderHelper, using the Activity given to the adapter.
 */
package com.cynezo.ruolan.read.ui.adapter

import android.app.Activity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hi.commonlib.entity.CatalogModel
import com.cynezo.hireader.common.ReaderHelper
import com.cynezo.ruolan.read.R

class HRBookCatalogAdapter(val activity:Activity, list:List<CatalogModel.Catalog>):
        BaseQuickAdapter<CatalogModel.Catalog,BaseViewHolder>(R.layout.item_book_catalog,list){
    override fun convert(helper: BaseViewHolder, item: CatalogModel.Catalog) {
        helper.setText(R.id.tv_catalog_name,item.title)
        helper.itemView.setOnClickListener {
            // An entry missing book_id or content_id ignores taps; the listener is set again on
            // every bind, so a recycled row never keeps a previous entry's target.
            if (item.book_id != null && item.content_id != null)
                ReaderHelper.openBookAtTargetChapter(activity,item.book_id!!,item.content_id!!)
        }
    }
}
