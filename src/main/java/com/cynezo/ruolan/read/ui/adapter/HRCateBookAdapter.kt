/*
 * Lists the books of a category with the same row layout as search results and opens a detail
 * screen on tap. convert fills cover, title, author, a state-prefixed description and keyword
 * labels, then wires the row's click to toBookDetail, which puts the book id in a Bundle and hands
 * it with HRBookDetailActivity to switchPageTo.
 */
package com.cynezo.ruolan.read.ui.adapter

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hi.commonlib.entity.CateBooksModel
import com.hi.commonlib.rx.switchPageTo
import com.cynezo.ruolan.read.R
import com.cynezo.ruolan.read.ui.activity.HRBookDetailActivity

/**
 * 分类书籍列表 adapter
 */
class HRCateBookAdapter( val activity: Activity, list:List<CateBooksModel.BookBean>):
        BaseQuickAdapter<CateBooksModel.BookBean,BaseViewHolder>(R.layout.rv_book_search_item,list){
    override fun convert(helper: BaseViewHolder, item: CateBooksModel.BookBean) {
        // The default cover covers both the loading time and a failed load of the cover URL.
        val options = RequestOptions.placeholderOf(R.mipmap.default_book_cover)
                .error(R.mipmap.default_book_cover).placeholder(R.mipmap.default_book_cover)
        Glide.with(mContext).load(item.cover).apply(options).into(helper.getView<ImageView>(R.id.iv_book_cover))
        helper.setText(R.id.tv_sc_book_name,item.book_name)
        // A "writing" book with description "x" shows "[更新中]：x"; a null description falls back to
        // "暂无描述".
        helper.setText(R.id.tv_basc_book_intro,"${getBookState(item.state)}${item.book_desc?: "暂无描述"}")
        helper.setText(R.id.tv_basc_book_author,item.author?.pen_name)
        val labels= getLabels(item.keywords)
        // getLabels leaves a trailing space, so the trimmed text decides visibility and an empty
        // or null keyword list hides the label.
        helper.setVisible(R.id.tv_book_label,!TextUtils.isEmpty(labels.trim()))
        helper.setText(R.id.tv_book_label,labels)
        // Set on each bind, so a recycled row opens the book it now shows.
        helper.itemView.setOnClickListener {
            toBookDetail(item.book_id)
        }
    }


    internal fun toBookDetail(book_id:String?){
        val bundle = Bundle()
        // The id is stored under the key book_id and is null when the item has none.
        bundle.putString("book_id",book_id)
        switchPageTo(activity,HRBookDetailActivity::class.java,bundle)
    }

    private fun getLabels(keywords:List<String>?):String{
        var resultStr = ""
        keywords?.forEach {
            resultStr+="${it} "
        }
        return resultStr
    }

    private fun getBookState(state:String?):String{
        return when(state){
            "done" -> {
                "[已完结]："
            }
            "pending" -> {
                "[待续]："
            }
            "writing" -> {
                "[更新中]："
            }
            else -> {
                ""
            }
        }
    }
}
