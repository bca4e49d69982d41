/*
 * Shows the about screen: a titled page with a back arrow that closes it, and four rows that each
 * open their own screen through switchPageTo.
 */
package com.cynezo.ruolan.read.ui.activity

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.hi.commonlib.mvp.BaseActivity
import com.hi.commonlib.rx.switchPageTo
import com.cynezo.ruolan.read.R

class HRAboutHiActivity: BaseActivity(), View.OnClickListener {
    override fun initActivity() {
        findViewById<TextView>(R.id.tv_common_green_title).text = "关于嗨"
        findViewById<ImageView>(R.id.iv_title_back).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_title_back).setOnClickListener {
            finish()
        }
        initListener()
    }

    /**
     * Binds all four rows to this activity so that onClick below gets their taps. A row added to
     * the layout needs a line here and a branch there.
     */
    private fun initListener() {
        findViewById<LinearLayout>(R.id.ll_about_us).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_contact_us).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_suggestion).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_copyright).setOnClickListener(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_about
    }

    /**
     * Taps on any other view fall through the when with no effect, and a null view is ignored.
     */
    override fun onClick(v: View?) {
        if (v != null) {
            when(v.id) {
                R.id.ll_about_us -> switchPageTo(this, HRAboutUsActivity::class.java)
                R.id.ll_copyright -> switchPageTo(this, HRCopyRightActivity::class.java)
                R.id.ll_contact_us -> switchPageTo(this, HRContactUsActivity::class.java)
                R.id.ll_suggestion -> switchPageTo(this, HRSuggestionActivity::class.java)
            }
        }
    }


}
