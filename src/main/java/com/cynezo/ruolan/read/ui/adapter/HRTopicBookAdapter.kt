/*
 * Lists the books of a recommendation push, each with a Glide-loaded cover, name, description
 * prefixed by the book's state, author pen name and keyword labels joined by spaces. Entries
 * without a book clear every field of the row instead.
 */
package com.cynezo.ruolan.read.ui.adapter

import android.text.TextUtils
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hi.commonlib.entity.HRChannelRecommend
import com.cynezo.ruolan.read.R

class HRTopicBookAdapter(list: List<HRChannelRecommend.PushListBean>) :
        BaseQuickAdapter<HRChannelRecommend.PushListBean, BaseViewHolder>(R.layout.rv_book_search_item, list) {

    override fun convert(holder: BaseViewHolder, item: HRChannelRecommend.PushListBean) {
        // The default cover is shown while the cover loads and when loading fails.
        val options = RequestOptions.placeholderOf(R.mipmap.default_book_cover)
                .error(R.mipmap.default_book_cover)
                .placeholder(R.mipmap.default_book_cover)
        // With no book, the row is emptied, so a recycled holder never keeps the previous book's
        // content.
        if (item.book == null) {
            // Clearing also cancels any pending Glide load into this view from an earlier bind.
            Glide.with(mContext).clear(holder.getView<ImageView>(R.id.iv_book_cover))
            holder.setText(R.id.tv_book_name, null).setText(R.id.tv_book_desc, null).setText(R.id.tv_auth_name, null)
            holder.setVisible(R.id.tv_book_label, false)
        }
        item.book?.let {
            Glide.with(mContext).load(it.cover).apply(options).into(holder.getView<ImageView>(R.id.iv_book_cover))
            holder.setText(R.id.tv_book_name, it.book_name)
            // Example: state "done" with a null description gives "[已完结]：暂无描述"; an unknown state
            // gives just the description.
            holder.setText(R.id.tv_book_desc, "${getBookState(it.state)}${item.book?.book_desc
                    ?: "暂无描述"}")
            holder.setText(R.id.tv_auth_name, it.author?.pen_name)
            val labels = getLabels(it.keywords)
            // Trimming is needed because getLabels leaves a trailing space, and the label is
            // hidden when no keywords are present.
            holder.setVisible(R.id.tv_book_label, !TextUtils.isEmpty(labels.trim()))
            holder.setText(R.id.tv_book_label, labels)
        }

    }

    /**
     * 书籍的标签
     */
    private fun getLabels(keywords: List<String>?): String {
        // Example: ["a", "b"] gives "a b " with a trailing space; a null list gives "".
        var labels = ""
        keywords?.let {
            for (item in it) {
                labels += "$item "
            }
        }
        return labels
    }

    /**
     * 获取小说状态
     */
    private fun getBookState(state: String?): String {
        // Known states map to a bracketed prefix. The null branch yields null, which the elvis
        // turns into "", so null and unknown states both give no prefix.
        return when (state) {
            "writing" -> {
                "[更新中]："
            }
            "done" -> {
                "[已完结]："
            }
            "pending" -> {
                "[待续]："
            }
            null -> {
                null
            }
            else -> {
                ""
            }
        } ?: ""
    }
}
