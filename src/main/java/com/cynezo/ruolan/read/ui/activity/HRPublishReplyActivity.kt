/*
 * Posts a reply to a review: the review and reply ids come from the launching intent, and
 * non-empty text goes to the presenter through addReply, with Send locked until the presenter
 * calls back. On success it shows a toast, posts a Message whose what is 19 on the default
 * EventBus so subscribers elsewhere can react, and finishes. On failure it unlocks Send and shows
 * the error's message.
 */
package com.cynezo.ruolan.read.ui.activity

import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.hi.commonlib.entity.HRError
import com.hi.commonlib.mvp.BaseActivity
import com.hi.commonlib.utils.ToastUtil
import com.cynezo.ruolan.read.R
import com.cynezo.ruolan.read.contract.PublishReplyContract
import com.cynezo.ruolan.read.presenter.HRPublishReplyPresenter
import org.greenrobot.eventbus.EventBus

/**
 *@describe 发表回复Activity
 */
class HRPublishReplyActivity : BaseActivity() ,PublishReplyContract.View{

    private val mPresenter: PublishReplyContract.Presenter by lazy { HRPublishReplyPresenter() }

    override fun initActivity() {
        findViewById<TextView>(R.id.tv_common_green_title).text = "发表回复"
        findViewById<TextView>(R.id.tv_send).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_title_back).visibility = View.VISIBLE
        mPresenter.attachView(this)

        // Read once during setup and captured by the Send listener; either value may be null if
        // its extra is missing.
        val replyId = intent.getStringExtra("reply_id")
        val reviewId = intent.getStringExtra("review_id")
        findViewById<ImageView>(R.id.iv_title_back).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.tv_send).setOnClickListener {
            if (isReplyNotEmpty()) {
                mPresenter.addReply(
                        reviewId,
                        replyId,
                        findViewById<EditText>(R.id.et_write_reply).text.toString()
                )
                // Locked after the request is issued so further taps do not send duplicates; both
                // presenter callbacks unlock it.
                findViewById<TextView>(R.id.tv_send).isEnabled = false
                findViewById<TextView>(R.id.tv_send).isClickable = false
            }
        }
    }

    /**
     * Shows a toast and returns false when the field is empty, so an empty reply never reaches the
     * presenter. Text of only spaces counts as non-empty, because TextUtils.isEmpty only checks
     * length.
     */
    private fun isReplyNotEmpty(): Boolean {
        if (!TextUtils.isEmpty(findViewById<EditText>(R.id.et_write_reply).text.toString())) {
            return true
        } else {
            ToastUtil.showShortToast("回复内容不能为空！")
        }
        return false
    }

    override fun addReplySuccess() {
        findViewById<TextView>(R.id.tv_send).isEnabled = true
        findViewById<TextView>(R.id.tv_send).isClickable = true
        ToastUtil.showShortToast("回复成功")
        val message = Message()
        message.what = 19
        EventBus.getDefault().post(message)
        finish()
    }

    override fun addReplyFailure(error: HRError) {
        findViewById<TextView>(R.id.tv_send).isEnabled = true
        findViewById<TextView>(R.id.tv_send).isClickable = true
        ToastUtil.showShortToast("回复失败${error.msg}")
    }

    override fun getLayoutId(): Int = R.layout.activity_publish_reply

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
}
