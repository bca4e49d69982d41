/*
 * Binds consumption records to rows showing the book's cover and name, the record's last_sub_time
 * text as the date, and a price label.
 */
package com.cynezo.ruolan.read.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hi.commonlib.entity.ConsumeRescordM
import com.hi.commonlib.utils.ImageUtil
import com.cynezo.ruolan.read.R

/**
 * 消费记录列表的适配器
 */
class HRConsumeRecordAdapter(records:List<ConsumeRescordM.DataBean>):
        BaseQuickAdapter<ConsumeRescordM.DataBean,BaseViewHolder>(R.layout.consume_record_item,records){
    override fun convert(helper: BaseViewHolder, item: ConsumeRescordM.DataBean) {
        ImageUtil.loadBookCover(item.book?.cover,helper.getView(R.id.iv_book_cover))

        helper.setText(R.id.tv_book_name,item.book?.book_name)
        // The price text is the same constant for every record and is not read from the item.
        helper.setText(R.id.tv_book_price,"免费")
        helper.setText(R.id.tv_consume_date,item.last_sub_time)
    }

}
