/*
 * Shows the VIP voucher page, setting only the shared title text from a string resource over its
 * own layout.
 */
package com.cynezo.ruolan.read.ui.activity

import com.hi.commonlib.mvp.BaseActivity
import com.cynezo.ruolan.read.R
import kotlinx.android.synthetic.main.activity_vip_voucher.*

/**
 *  会员抵用券
 */
class HRVIPVoucherActivity : BaseActivity() {

    override fun initActivity() {

        tv_common_green_title.text = this@HRVIPVoucherActivity.getString(R.string.vip_voucher)

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_vip_voucher
    }
}
