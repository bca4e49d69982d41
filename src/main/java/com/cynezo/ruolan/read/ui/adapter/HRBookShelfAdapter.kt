/*
 * Lays out the bookshelf: each entry shows its book's name and cover, except the last, which shows
 * the add-book image without a name.
 */
package com.cynezo.ruolan.read.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hi.commonlib.entity.BookShelfModel
import com.hi.commonlib.utils.ImageUtil
import com.cynezo.ruolan.read.R

class HRBookShelfAdapter( list: List<BookShelfModel.DataBean>):
        BaseQuickAdapter<BookShelfModel.DataBean,BaseViewHolder>(R.layout.layout_bookshelf_item,list){

    override fun convert(helper: BaseViewHolder, item: BookShelfModel.DataBean) {
        // With three entries, indexes 0 and 1 show books and index 2 shows the add image; both
        // branches set the name's visibility because rows are recycled.
        if(mData.indexOf(item) != mData.size - 1){
            helper.setVisible(R.id.tv_book_name,true)
            helper.setText(R.id.tv_book_name,item.book?.book_name?: "")
            ImageUtil.loadBookCover(item.book?.cover,helper.getView(R.id.iv_book_cover))
        }else{
            helper.setVisible(R.id.tv_book_name,false)
            helper.setImageResource(R.id.iv_book_cover, R.mipmap.add_book)
        }
    }
}
