/*
 * Lets the user pick one recharge amount from a three-column grid and shows its price.
 * initActivity attaches the presenter, shows the balance passed in the "coin_count" extra and asks
 * the presenter for the options. The presenter answers through showVoucherInfo, which builds the
 * adapter and a click listener. That listener keeps the check mark, mLastSelected, selectVoucher,
 * the pay button's enabled state and the price label in step, and tapping the selected row again
 * clears them all. onDestroy detaches the presenter.
 */
package com.cynezo.ruolan.read.ui.activity

import android.support.v7.widget.GridLayoutManager
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hi.commonlib.entity.PayModel
import com.hi.commonlib.mvp.BaseActivity
import com.hi.commonlib.utils.ToastUtil
import com.cynezo.ruolan.read.R
import com.cynezo.ruolan.read.contract.VoucherContract
import com.cynezo.ruolan.read.presenter.HRVoucherPresenter
import com.cynezo.ruolan.read.ui.adapter.HRPayAdapter
import kotlinx.android.synthetic.main.activity_voucher.*

class HRVoucherActivity: BaseActivity(),VoucherContract.View{

    override fun getLayoutId(): Int = R.layout.activity_voucher

    // Created on first use in initActivity, where it is attached to this view before
    // getVoucherInfo is called.
    private val mPresenter by lazy {
        HRVoucherPresenter()
    }

    // Adapter position of the row whose check mark is shown; -1 means nothing is selected, so
    // getViewByPosition finds no view and oldView stays null.
    private var mLastSelected:Int = -1
    // The option at mLastSelected, or null when nothing is selected; the pay button's listener
    // checks it.
    private var selectVoucher:PayModel? = null

    override fun initActivity() {
        val coinCount = intent.getStringExtra("coin_count")
        tv_common_green_title.text = "充值"
        iv_title_back.visibility = View.VISIBLE
        mPresenter.attachView(this)
        rv_voucher_list.layoutManager = GridLayoutManager(this,3)
        tv_account_balance.text = coinCount
        iv_title_back.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        tv_voucher_btn.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // With no option chosen, tapping pay only shows a toast.
                if (null == selectVoucher){
                    ToastUtil.showShortToast("请选择支付金额，再支付！")
                }
            }
        })

        // Requested last, so the title, listeners and layout manager are set before
        // showVoucherInfo can run.
        mPresenter.getVoucherInfo()
    }

    override fun showVoucherInfo(voucherInfo: List<PayModel>) {
        // An empty list leaves the grid without an adapter.
        if (voucherInfo.isEmpty()){
            return
        }

        val adapter = HRPayAdapter(voucherInfo)
        rv_voucher_list.adapter = adapter
        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {

                // Views are looked up on each click because rows can be recycled.
                // getViewByPosition returns null for a row that is not on screen, so the ?. calls
                // below then skip the visibility change.
                val oldView = adapter.getViewByPosition(rv_voucher_list,mLastSelected, R.id.iv_pay_selected)
                val newView = adapter.getViewByPosition(rv_voucher_list, position, R.id.iv_pay_selected)

                // Tapping the selected row again deselects it. For example, with mLastSelected 2
                // and position 2, the mark is hidden, the button is disabled and the price resets
                // to "0.00".
                if (mLastSelected == position){
                    oldView?.visibility = View.GONE
                    tv_voucher_btn.isEnabled = false
                    mLastSelected = -1
                    selectVoucher = null
                    tv_voucher_count.text = getString(R.string.yuan_price,"0.00")
                    return
                }else{
                    // Otherwise the mark moves. For example, going from row 0 to row 4 hides row
                    // 0's mark and shows row 4's.
                    oldView?.visibility = View.GONE
                    newView?.visibility = View.VISIBLE
                    tv_voucher_btn.isEnabled = true
                }
                mLastSelected = position
                // position indexes voucherInfo directly because the adapter was built from that
                // same list.
                selectVoucher = voucherInfo[position]
                tv_voucher_count.text = getString(R.string.yuan_price,voucherInfo[position].price)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
}
