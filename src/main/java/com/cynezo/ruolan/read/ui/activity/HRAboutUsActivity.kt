/*
 * Shows the company's about page. On start it attaches itself to its presenter and asks for the
 * about info, which arrives in showAboutUsInfo and fills in the name, slogan, company, phone,
 * description and icon. The view is detached again in onDestroy.
 */
package com.cynezo.ruolan.read.ui.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.hi.commonlib.entity.HRAboutUs
import com.hi.commonlib.mvp.BaseActivity
import com.hi.commonlib.utils.ImageUtil
import com.cynezo.ruolan.read.R
import com.cynezo.ruolan.read.contract.HRAboutUsContract
import com.cynezo.ruolan.read.presenter.HRAboutUsPresenter

class HRAboutUsActivity: BaseActivity(), HRAboutUsContract.View, View.OnClickListener {
    override fun initActivity() {
        findViewById<TextView>(R.id.tv_common_green_title).text = "关于我们"
        findViewById<ImageView>(R.id.iv_title_back).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_title_back).setOnClickListener {
            finish()
        }
        initListener()
        // The view is attached before the request, so the answer has a view to reach.
        mPresenter.attachView(this)
        mPresenter.getAboutUsInfo()
    }

    private fun initListener() {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_about_us
    }

    /**
     * The presenter is built lazily on first use, which happens in initActivity, and one presenter
     * serves the whole life of the activity.
     */
    private val mPresenter: HRAboutUsContract.Presenter by lazy {
        return@lazy HRAboutUsPresenter()
    }


    override fun onClick(v: View?) {
        if (v != null) {
            when(v.id) {
                R.id.iv_title_back -> finish()
            }
        }
    }

    override fun showAboutUsInfo(it: HRAboutUs) {
        findViewById<TextView>(R.id.tv_app_name).text = it.name
        findViewById<TextView>(R.id.tv_about_slogan).text = it.slogan
        findViewById<TextView>(R.id.tv_about_company).text = it.company
        findViewById<TextView>(R.id.tv_about_tel).text = it.tel
        findViewById<TextView>(R.id.tv_about_description).text = it.description
        ImageUtil.loadImage(it.icon, findViewById<ImageView>(R.id.iv_app_icon), R.mipmap.ic_launcher)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching after super.onDestroy pairs with the attachView in initActivity.
        mPresenter.detachView()
    }

}
