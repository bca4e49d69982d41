/*
 * Shows a web page whose title and link come from the HRWeb.WebBundle passed in the "web_key"
 * extra. initActivity reads the bundle and sets the title bar. initWebView then configures the
 * WebView, starts loading the link and installs clients that keep link navigation inside this view
 * and drive the progress bar.
 */
package com.cynezo.ruolan.read.ui.activity

import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

import com.hi.commonlib.entity.HRWeb
import com.hi.commonlib.mvp.BaseActivity
import com.cynezo.ruolan.read.R
import kotlinx.android.synthetic.main.activity_webview.*

class HRWebViewActivity : BaseActivity() {
    override fun getLayoutId(): Int  = R.layout.activity_webview
    private var mWebData: HRWeb.WebBundle? = null

    override fun initActivity() {
        mWebData = intent.getSerializableExtra("web_key") as HRWeb.WebBundle
        tv_common_green_title.text = mWebData?.title
        iv_title_back.visibility = View.VISIBLE
        iv_title_back.setOnClickListener { finish() }
        initWebView()
    }

    private fun initWebView() {
        // JavaScript, zoom, wide viewport with overview mode and DOM storage are switched on
        // before any page loads.
        var webSettings = wv.settings
        webSettings.javaScriptEnabled = true
        webSettings.setSupportZoom(true)
        webSettings.loadWithOverviewMode =  true
        webSettings.useWideViewPort = true
        webSettings.domStorageEnabled = true
        wv.webChromeClient =  WebChromeClient()
        wv.webViewClient =  WebViewClient()

        // loadUrl runs before the custom clients below are set, and those clients replace the ones
        // set just above.
        wv.loadUrl(mWebData?.link)

        wv.webViewClient = object : WebViewClient() {
            // Loading the URL here and returning true keeps navigation inside this WebView instead
            // of handing it to another app.
            override fun shouldOverrideUrlLoading(webView: WebView?, url: String?): Boolean {
                webView?.loadUrl(url)//在当前的webview中跳转到新的url
                return true
            }
        }
        wv.webChromeClient = object : WebChromeClient() {
            // The bar is hidden at 100 and shown with the current value otherwise, so each new
            // page load brings it back.
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                if (newProgress == 100) {
                    progressbar.visibility = View.GONE//加载完网页进度条消失
                } else {
                    progressbar.visibility = View.VISIBLE//开始加载网页时显示进度条
                    progressbar.progress = newProgress//设置进度值
                }
            }
        }
    }
}
