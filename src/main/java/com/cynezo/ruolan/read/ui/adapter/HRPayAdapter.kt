/*
 * Shows each payment option as a row with its price in yuan, the number of coins it buys and an
 * optional bonus line, all formatted through string resources.
 */
package com.cynezo.ruolan.read.ui.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hi.commonlib.entity.PayModel
import com.cynezo.ruolan.read.R

class HRPayAdapter(list: List<PayModel>) :BaseQuickAdapter<PayModel, BaseViewHolder>(R.layout.voucher_pay_item,list) {
    override fun convert(holder: BaseViewHolder, item: PayModel) {
        holder.setText(R.id.tv_pay_count,mContext.getString(R.string.yuan_price, item.price))
        // The bonus line appears only when p_sec is non-null and nonzero; INVISIBLE rather than
        // GONE keeps its space in the layout, so rows keep the same height.
        if (item.p_sec != null && item.p_sec!!.toInt() != 0) {
            holder.getView<TextView>(R.id.tv_pay_gift).visibility = View.VISIBLE
            holder.setText(R.id.tv_pay_gift, mContext.getString(R.string.pay_gift, item.p_sec))
        } else {
            holder.getView<TextView>(R.id.tv_pay_gift).visibility = View.INVISIBLE
        }
        holder.setText(R.id.tv_buy_coin_count, mContext.getString(R.string.pay_coin_count, item.p_main))
    }
}
