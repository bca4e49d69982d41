/*
 * Shows the user-agreement page: it sets the title text and makes the back arrow finish the
 * activity. It implements HRAboutUsContract.View but never creates or attaches a presenter, so its
 * showAboutUsInfo does nothing.
 */
package com.cynezo.ruolan.read.ui.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.hi.commonlib.entity.HRAboutUs
import com.hi.commonlib.mvp.BaseActivity
import com.cynezo.ruolan.read.R
import com.cynezo.ruolan.read.contract.HRAboutUsContract

/**
 * @describe: HRCopyRightActivity
 */
class HRCopyRightActivity : BaseActivity(), HRAboutUsContract.View {

    /**
     * The title bar and back arrow are set up in the same way as on the contact page.
     */
    override fun initActivity() {
        findViewById<TextView>(R.id.tv_common_green_title).text = "用户协议"

        findViewById<ImageView>(R.id.iv_title_back).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_title_back).setOnClickListener { finish() }

        initCopyRight()
    }

    override fun getLayoutId() = R.layout.activity_copy_right

    private fun initCopyRight() {

    }

    override fun showAboutUsInfo(it: HRAboutUs) {}
}
