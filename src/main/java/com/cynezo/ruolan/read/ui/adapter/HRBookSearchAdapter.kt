/*
 * Renders search results as rows with cover, title, author, a state-prefixed description and a
 * keyword line; convert fills each row from its DataBean, using getBookState for the prefix and
 * getLabels for the label text.
 */
package com.cynezo.ruolan.read.ui.adapter

import android.text.TextUtils
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hi.commonlib.entity.SearchModel
import com.cynezo.ruolan.read.R

/**
 * 搜索结果列表的bookAdapter
 */
class HRBookSearchAdapter(list:List<SearchModel.DataBean>):
        BaseQuickAdapter<SearchModel.DataBean,BaseViewHolder>(R.layout.rv_book_search_item,list){
    override fun convert(helper: BaseViewHolder, item:SearchModel.DataBean) {
        // The default cover is shown while the image loads and again if loading the cover URL
        // fails.
        val options = RequestOptions.placeholderOf(R.mipmap.default_book_cover)
                .error(R.mipmap.default_book_cover).placeholder(R.mipmap.default_book_cover)
        Glide.with(mContext).load(item.cover).apply(options).into(helper.getView<ImageView>(R.id.iv_book_cover))
        helper.setText(R.id.tv_sc_book_name,item.book_name)
        // For example, state "done" with a null book_desc gives "[已完结]：暂无描述", while an unknown or
        // null state adds no prefix.
        helper.setText(R.id.tv_basc_book_intro,"${getBookState(item.state)}${item.book_desc?: "暂无描述"}")
        helper.setText(R.id.tv_basc_book_author,item.author?.pen_name?: "")
        val labels= getLabels(item.keywords)
        // Labels always end with a space, so the trimmed text decides visibility: a null or empty
        // keyword list hides the label.
        helper.setVisible(R.id.tv_book_label,!TextUtils.isEmpty(labels.trim()))
        helper.setText(R.id.tv_book_label,labels)

    }

    /**
     * Appends each keyword followed by one space, so ["a","b"] becomes "a b " and a null list
     * gives an empty string.
     */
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
