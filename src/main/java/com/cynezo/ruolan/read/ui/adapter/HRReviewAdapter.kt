/*
 * Binds book reviews: avatar, name, date, star score, content, reply and upvote counts, and the
 * upvote icon's selected state. Clicks on the upvote area are not handled here; the area is
 * registered as a child view, so the owner's item-child click listener receives them.
 */
package com.cynezo.ruolan.read.ui.adapter

import android.widget.ImageView
import android.widget.RatingBar
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hi.commonlib.entity.ReviewModel
import com.hi.commonlib.utils.ImageUtil
import com.cynezo.ruolan.read.R

class HRReviewAdapter(list: List<ReviewModel.Review>) : BaseQuickAdapter<ReviewModel.Review, BaseViewHolder>(R.layout.book_review_item, list) {
    override fun convert(holder: BaseViewHolder, review: ReviewModel.Review) {
        //头像
        ImageUtil.loadHeadImage(review.user_avatar, holder.getView(R.id.iv_review_person_head))
        //昵称
        holder.setText(R.id.tv_review_username, review.user_name)
        //发表时间
        holder.setText(R.id.tv_review_date, review.created_at)
        //评星
        holder.getView<RatingBar>(R.id.rb_review_score).rating = review.score?.toFloat()
                ?: 0f
        holder.setText(R.id.tv_review_content, review.content)
        //评论数
        holder.setText(R.id.tv_review_comment_count, "${review.reply_count}")
        //点赞数
        holder.setText(R.id.tv_review_praise_count, "${review.upvote_count}")
        //是否点赞
        holder.getView<ImageView>(R.id.iv_review_praise).isSelected = review.is_upvote

        // Registers this view so that taps reach the adapter's item-child click listener together
        // with the row position.
        holder.addOnClickListener(R.id.ll_praise_btn)

    }

}
