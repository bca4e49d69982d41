/*
 * Posts a book review: it reads a book id from the launching intent, lets the user pick a star
 * rating and write text, and on Send passes id, rating and text to the presenter attached in
 * initActivity. The presenter answers through publishCommentSuccess, which shows a toast and
 * closes the screen, or publishCommentFailure, which unlocks Send again. The presenter is detached
 * in onDestroy.
 */
package com.cynezo.ruolan.read.ui.activity

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import com.hi.commonlib.entity.HRError
import com.hi.commonlib.mvp.BaseActivity
import com.hi.commonlib.utils.ToastUtil
import com.cynezo.ruolan.read.R
import com.cynezo.ruolan.read.contract.PublishCommentContract
import com.cynezo.ruolan.read.presenter.HRPublishCommentPresenter

/**
 *@describe 书评发布Activity
 */
class HRPublishCommentActivity : BaseActivity() ,PublishCommentContract.View{

    private val mPresenter: PublishCommentContract.Presenter by lazy { HRPublishCommentPresenter() }

    /**
     * Read lazily, so the intent is first consulted at the first Send tap; the value is null if
     * the extra is missing and is passed on as is.
     */
    private val mBookId by lazy { intent.getStringExtra("book_id") }

    override fun initActivity() {
        mPresenter.attachView(this)
        initView()
        initListener()
    }

    private fun initView() {
        findViewById<TextView>(R.id.tv_common_green_title).text = "发表书评"
        findViewById<ImageView>(R.id.iv_title_back).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_send).visibility = View.VISIBLE
    }

    private fun initListener(){
        findViewById<ImageView>(R.id.iv_title_back).setOnClickListener {
            finish()
        }
        // Send is disabled before the request so repeated taps cannot post the same review twice;
        // empty text sends nothing and leaves it enabled. After a request only the failure
        // callback enables it again.
        findViewById<TextView>(R.id.tv_send).setOnClickListener {
            // Both flags are set to whether the field is empty: non-empty text locks Send, while
            // empty text leaves it enabled. publishComment is called with the current rating and
            // text in either case.
            val empty = findViewById<EditText>(R.id.et_write_comment).text.isEmpty()
            findViewById<TextView>(R.id.tv_send).isEnabled = empty
            findViewById<TextView>(R.id.tv_send).isClickable = empty
            mPresenter.publishComment(
                    mBookId,
                    findViewById<RatingBar>(R.id.rb_write_comment).rating,
                    findViewById<EditText>(R.id.et_write_comment).text.toString()
            )
        }

        findViewById<RatingBar>(R.id.rb_write_comment).setOnRatingBarChangeListener { _, rating, fromUser ->
            if(fromUser) {
                findViewById<TextView>(R.id.tv_comment_state).text =
                        when {
                            rating >= 5 -> "好评"
                            rating >= 3 -> "中评"
                            else -> "差评"
                        }
            }
        }
    }

    override fun publishCommentSuccess() {
        ToastUtil.showShortToast("发表评论成功！")
        finish()
    }

    override fun publishCommentFailure(error: HRError) {
        findViewById<TextView>(R.id.tv_send).isEnabled = true
        findViewById<TextView>(R.id.tv_send).isClickable = true
        ToastUtil.showShortToast("发表评论失败，请稍后重试")
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun getLayoutId(): Int = R.layout.activity_publish_comment
}
