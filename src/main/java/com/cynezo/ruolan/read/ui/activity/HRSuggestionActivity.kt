/*
 * Shows the feedback form: it sets the title and a back button, updates a character counter on
 * every edit, and on submit passes the feedback and phone text to the presenter. The presenter
 * answers through switchMinePage, which closes the screen.
 */
package com.cynezo.ruolan.read.ui.activity

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.hi.commonlib.mvp.BaseActivity
import com.cynezo.ruolan.read.R
import com.cynezo.ruolan.read.contract.HRSuggestionContract
import com.cynezo.ruolan.read.presenter.HRSuggestionPresenter
import kotlinx.android.synthetic.main.activity_suggestion.*

/**
 * 意见反馈
 */
class HRSuggestionActivity : BaseActivity(), HRSuggestionContract.View, View.OnClickListener {

    private val mPresenter: HRSuggestionContract.Presenter by lazy { HRSuggestionPresenter() }

    override fun getLayoutId(): Int {
        return R.layout.activity_suggestion
    }

    override fun initActivity() {
        tv_common_green_title.text = "意见反馈"
        iv_title_back.visibility = View.VISIBLE
        iv_title_back.setOnClickListener {
            finish()
        }
        initListener()
        // Listeners are set before the presenter is attached, but the presenter is called only
        // after a click.
        mPresenter.attachView(this)
    }


    private fun initListener() {
        btn_suggestion_submit.setOnClickListener(this)

        et_suggestion_value.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Reads the field's full length rather than the change count. For example, 37
                // characters show "37/200". This code displays 200 but does not enforce it.
                tv_suggestion_count.text = "${et_suggestion_value.text.length}/200"
            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {

            R.id.btn_suggestion_submit -> {
                //提交反馈
                mPresenter.submitSuggestion(et_suggestion_value.text.toString(), et_suggestion_tel.text.toString())
            }
        }
    }

    // Called by the presenter once submission is handled, returning to the previous screen.
    override fun switchMinePage() {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
}
