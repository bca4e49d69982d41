/*
 * Shows each voucher record with a readable payment-channel name mapped from its gateway code, and
 * the amount formatted through the consume_price string.
 */
package com.cynezo.ruolan.read.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hi.commonlib.entity.VoucherRecordM
import com.cynezo.ruolan.read.R

class HRVoucherRecordAdapter(records: List<VoucherRecordM.Voucher>) :BaseQuickAdapter<VoucherRecordM.Voucher, BaseViewHolder>(R.layout.voucher_record_item,records) {
    override fun convert(helper: BaseViewHolder, item: VoucherRecordM.Voucher) {
        helper.setText(R.id.tv_voucher_type,getGateway(item.gateway))
        helper.setText(R.id.tv_consume_price,mContext.getString(R.string.consume_price,item.amount))
    }
    /**
     * Codes are matched exactly, case included, so "alipaywap" differs from "AlipayWAP"; null and
     * any unlisted code fall through to "其他方式".
     */
    private fun getGateway(gateway: String?): String {
        return when (gateway) {
            "WeChat_Express" -> {
                "微信渠道支付"
            }
            "Alipay_Express" -> {
                "阿里渠道支付"
            }
            "WechatWap" -> {
                "微信网页支付"
            }
            "AlipayWAP" -> {
                "阿里网页支付"
            }
            "WechatNATIVE" -> {
                "微信原生支付"
            }
            "UnionPay_Express" -> {
                "联合渠道支付"
            }
            "PayPal_Express" -> {
                "paypal 支付"
            }
            "Apple_IAP" -> {
                "苹果应用内购"
            }
            else -> {
                "其他方式"
            }
        }
    }
}
