/*
 * Shows the company's contact details, which come from a presenter, and opens the company website
 * in a web page. initActivity sets up the title bar and the website click, attaches this view to
 * the presenter and then requests the info. The presenter answers through showAboutUsInfo, which
 * fills the text views. A click on the website row reads the address back out of those views.
 * onDestroy detaches the view so that the presenter stops reporting to a destroyed activity.
 */
package com.cynezo.ruolan.read.ui.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.hi.commonlib.entity.HRAboutUs
import com.hi.commonlib.entity.HRWeb
import com.hi.commonlib.mvp.BaseActivity
import com.hi.commonlib.rx.switchPageTo
import com.cynezo.ruolan.read.R
import com.cynezo.ruolan.read.contract.HRAboutUsContract
import com.cynezo.ruolan.read.presenter.HRAboutUsPresenter

/**
 * @describe: ContactActivity
 */
class HRContactUsActivity : BaseActivity(), HRAboutUsContract.View, View.OnClickListener {

    /**
     * Created lazily on first use in initActivity. The same instance is later detached in
     * onDestroy.
     */
    private val mPresenter: HRAboutUsContract.Presenter by lazy { HRAboutUsPresenter() }

    override fun initActivity() {
        findViewById<TextView>(R.id.tv_common_green_title).text = "联系我们"
        findViewById<ImageView>(R.id.iv_title_back).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_title_back).setOnClickListener { finish() }
        initListener()
        // Attaching must come before getAboutUsInfo, because the presenter delivers its result
        // through this view's showAboutUsInfo.
        mPresenter.attachView(this)
        mPresenter.getAboutUsInfo()
    }

    override fun getLayoutId() = R.layout.activity_contact_us

    /**
     * Only the website row gets this activity as its click listener here.
     */
    private fun initListener() {
        findViewById<LinearLayout>(R.id.ll_contact_website).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        v?.let {
            when (it.id) {
                R.id.ll_contact_tel -> {
                    val intent = Intent(Intent.ACTION_CALL)
                    val tvPhone = findViewById<TextView>(R.id.tv_contact_tel)
                    intent.data = Uri.parse("tel:" + tvPhone.text.toString())
                    startActivity(intent)
                }
                R.id.ll_contact_email -> {

                }
                R.id.ll_contact_website -> {
                    // The address is taken from the text that showAboutUsInfo wrote. A click
                    // before the data arrives passes whatever text the layout itself holds.
                    val webSite = findViewById<TextView>(R.id.tv_contact_website).text.toString()
                    val webBundle = HRWeb.WebBundle("公司官网", webSite)
                    // HRWebViewActivity has to read the bundle under the same "web_key" string.
                    val bundle = Bundle().also { it.putSerializable("web_key", webBundle) }
                    switchPageTo(this@HRContactUsActivity, HRWebViewActivity::class.java, bundle)
                }
            }
        }
    }

    /**
     * Each field of the result is copied into its own text view, one to one, with no formatting or
     * null handling in this method.
     */
    override fun showAboutUsInfo(it: HRAboutUs) {
        findViewById<TextView>(R.id.tv_contact_company).text = it.company
        findViewById<TextView>(R.id.tv_contact_tel).text = it.tel
        findViewById<TextView>(R.id.tv_contact_qq).text = it.qq
        findViewById<TextView>(R.id.tv_contact_email).text = it.email
        findViewById<TextView>(R.id.tv_contact_website).text = it.website
        findViewById<TextView>(R.id.tv_contact_address).text = it.address
    }

    /**
     * Detaching after super.onDestroy releases the presenter's reference to this activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
}
