/*
 * Lists reading-preference choices, each showing its name and a selection mark.
 */
package com.cynezo.ruolan.read.ui.adapter

import android.app.Activity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hi.commonlib.entity.ReadFavor
import com.cynezo.ruolan.read.R

class ReadFavorAdapter(val activity: Activity, list: List<ReadFavor>) : BaseQuickAdapter<ReadFavor, BaseViewHolder>(R.layout.item_read_favor, list) {
    override fun convert(helper: BaseViewHolder, item: ReadFavor) {
        helper.setText(R.id.tv_read_favor_item, item.name)
        // The mark follows each item's is_selected, so the list reflects a change only after that
        // row is bound again.
        helper.setVisible(R.id.iv_read_favor_selected, item.is_selected)
    }
}
