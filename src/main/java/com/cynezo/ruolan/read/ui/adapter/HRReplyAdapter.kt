/*
 * Binds replies to a review: user name, avatar, date and content, plus a quoted line when the
 * reply answers another user, with that user's name highlighted. The action icon on each row opens
 * HRPublishReplyActivity with the review and reply ids as string extras. The click listener is set
 * again on every bind, so a recycled row always carries the current reply's ids.
 */
package com.cynezo.ruolan.read.ui.adapter

import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hi.commonlib.entity.ReplyModel
import com.hi.commonlib.utils.ImageUtil
import com.cynezo.ruolan.read.R
import com.cynezo.ruolan.read.ui.activity.HRPublishReplyActivity

class HRReplyAdapter(replyList: List<ReplyModel.ReplyBean>) : BaseQuickAdapter<ReplyModel.ReplyBean, BaseViewHolder>(R.layout.layout_reply_item, replyList) {
    override fun convert(viewHolder: BaseViewHolder, reply: ReplyModel.ReplyBean) {
        viewHolder.setText(R.id.tv_review_username,reply.user_name)
        ImageUtil.loadHeadImage(reply.user_avatar, viewHolder.getView(R.id.iv_review_person_head))
        viewHolder.setText(R.id.tv_reply_date, reply.created_at)
        viewHolder.setText(R.id.tv_review_content, reply.content)
        // The quoted line is shown only when reply_to is present, and its text is set in the block
        // below.
        viewHolder.setVisible(R.id.tv_owner_reply, reply.reply_to != null)
        reply.reply_to?.let {
            val textBuilder = StringBuilder()
            // Builds the text "回复@" + name + ":\t" + content.
            textBuilder.append("回复@")
                    .append(it.usr_name)
                    .append(":\t")
                    .append(it.content)

            val spannableText = SpannableString(textBuilder.toString())
            val colorSpan = ForegroundColorSpan(mContext.resources.getColor(R.color.app_red_color))
            // The span runs from index 2, the '@', to 4 plus the name length, as an exclusive end.
            // Example: name "Ann" gives "回复@Ann:" with the '@' at 2 and the colon at 6; the end is
            // 4 + 3 = 7, so "@Ann:" is coloured.
            spannableText.setSpan(colorSpan, 2, 4 + (it.usr_name?.length
                    ?: 0), Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            viewHolder.setText(R.id.tv_owner_reply, spannableText)
        }
        viewHolder.getView<ImageView>(R.id.iv_reply_action).setOnClickListener { view ->
            val intent = Intent(mContext, HRPublishReplyActivity::class.java)
            // The review_id extra carries p_replyid, and both ids are sent as strings.
            intent.putExtra("review_id", reply.p_replyid.toString() + "")
            intent.putExtra("reply_id", reply.reply_id.toString() + "")
            mContext.startActivity(intent)
        }
    }
}
