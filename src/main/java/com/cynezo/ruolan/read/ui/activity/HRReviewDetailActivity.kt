/*
 * Shows one review with its replies and lets the user open the reply composer or toggle a praise
 * on the review. initActivity attaches the presenter and reads the review id from the intent.
 * onResume then asks the presenter for the review, and the presenter answers through showPageInfo,
 * which caches the model and fills the header and reply list. A praise tap goes through the
 * presenter, and praiseReviewSuccess updates the cached model locally instead of reloading. The
 * presenter is detached in onDestroy.
 */
package com.cynezo.ruolan.read.ui.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.hi.commonlib.entity.HRError
import com.hi.commonlib.entity.ReplyModel
import com.hi.commonlib.mvp.BaseActivity
import com.hi.commonlib.rx.switchPageTo
import com.hi.commonlib.utils.ImageUtil
import com.cynezo.ruolan.read.R
import com.cynezo.ruolan.read.contract.ReviewDetailContract
import com.cynezo.ruolan.read.presenter.HRReviewDetailPresenter
import com.cynezo.ruolan.read.ui.adapter.HRReplyAdapter
import kotlinx.android.synthetic.main.activity_review_detail.*

/**
 * 评价详情
 */

class HRReviewDetailActivity:BaseActivity(),ReviewDetailContract.View {
    override fun initActivity() {
        tv_common_green_title.text = "评论详情"
        iv_title_back.visibility = View.VISIBLE
        iv_title_back.setOnClickListener {
            finish()
        }
        rv_review_reply.layoutManager = LinearLayoutManager(this)
        mPresenter.attachView(this)
        // onResume and every click listener read this lateinit field, so it must be assigned
        // before the first resume or first tap.
        mReviewId = intent.getStringExtra("review_id")
        initListener()
    }

    private fun initListener() {

        cl_reply_btn.setOnClickListener {
            pageToReply()
        }
        iv_reply_img.setOnClickListener {
            pageToReply()
        }

        iv_praise_img.setOnClickListener {
            mPresenter.praiseReview(mReviewId)
        }
    }

    private fun pageToReply() {
        val bundle = Bundle()
        bundle.putString("review_id", mReviewId)
        bundle.putString("reply_id", mReviewId)
        switchPageTo(this@HRReviewDetailActivity,HRPublishReplyActivity::class.java,bundle)
    }

    private lateinit var mReviewId:String

    override fun onResume() {
        super.onResume()
        // Because this runs on every resume, coming back from the reply screen fetches the review
        // again, so new replies and counts appear.
        mPresenter.getReviewDetail(mReviewId)
    }

    override fun getLayoutId(): Int = R.layout.activity_review_detail
    private val mPresenter: ReviewDetailContract.Presenter by lazy { HRReviewDetailPresenter() }

    override fun showPageInfo(replyModel: ReplyModel) {
        showReview(replyModel)
        showReplyList(replyModel.reply)
    }

    // Stays null until the first showPageInfo, so a praise result that arrives before then changes
    // nothing on screen.
    private var mReplyModel:ReplyModel?=null

    private fun showReview(replyModel: ReplyModel) {
        mReplyModel = replyModel
        ImageUtil.loadHeadImage(replyModel.user_avatar, iv_review_person_head)
        tv_review_person_name.text = replyModel.user_name
        tv_reply_num_desc.text = getString(R.string.review_reply_desc,replyModel.reply_count)
        rb_review_score.rating = replyModel.score.toFloat()
        tv_review_content.text = replyModel.content
        tv_review_date.text = replyModel.created_at
        tv_reply_num.text = replyModel.reply_count.toString()
        tv_praise_num.text = replyModel.upvote_count.toString()
        iv_praise_img.isSelected = replyModel.is_upvote
    }

    private fun showReplyList(replyList: List<ReplyModel.ReplyBean>?) {
        // A null list and an empty list both show the placeholder text and hide the list.
        if(replyList == null || replyList.isEmpty()){
            tv_empty_view.text = "暂无回复"
            tv_empty_view.visibility = View.VISIBLE
            rv_review_reply.visibility = View.GONE
        }else{
            tv_empty_view.visibility = View.GONE
            rv_review_reply.visibility = View.VISIBLE
            // Each load builds a new adapter from the fresh list, replacing the old one instead of
            // merging into it.
            rv_review_reply.adapter = HRReplyAdapter(replyList)
        }
    }

    override fun showNetError(error: HRError) {

    }

    override fun praiseReviewSuccess() {
        // Flips the cached state without refetching: is_upvote true with 5 praises becomes false
        // with 4, and false with 5 becomes true with 6.
        mReplyModel?.let {
            if(it.is_upvote){
                it.is_upvote = false
                it.upvote_count = it.upvote_count - 1
            }else{
                it.is_upvote = true
                it.upvote_count = it.upvote_count + 1
            }
            tv_praise_num.text = it.upvote_count.toString()
            iv_praise_img.isSelected = it.is_upvote
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Detaching here stops presenter callbacks from reaching views of a destroyed activity.
        mPresenter.detachView()
    }
}
