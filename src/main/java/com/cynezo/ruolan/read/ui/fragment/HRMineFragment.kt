/*
 * Shows the signed-in user's profile on the "mine" page and opens related pages when its rows are
 * tapped. At setup the presenter is attached and asked for user info, and the presenter answers
 * through showUserInfo, which fills the header views. Click handling reads the displayed coin
 * balance back out of its TextView, so that text doubles as state shared with onClick. The
 * presenter is attached in initView and detached in onDestroyView.
 */
package com.cynezo.ruolan.read.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.hi.commonlib.entity.User
import com.hi.commonlib.mvp.BaseFragment
import com.hi.commonlib.rx.switchPageTo
import com.hi.commonlib.utils.ImageUtil
import com.cynezo.ruolan.read.R
import com.cynezo.ruolan.read.contract.MineContract
import com.cynezo.ruolan.read.presenter.HRMinePresenter
import com.cynezo.ruolan.read.ui.activity.HRAboutHiActivity
import com.cynezo.ruolan.read.ui.activity.HRConsumeRecordActivity
import com.cynezo.ruolan.read.ui.activity.HRLoginActivity
import com.cynezo.ruolan.read.ui.activity.HRReadFavorSettingActivity
import com.cynezo.ruolan.read.ui.activity.HRVoucherActivity
import com.cynezo.ruolan.read.ui.activity.HRVoucherRecordActivity
import kotlinx.android.synthetic.main.fragment_mine.*

class HRMineFragment : BaseFragment(), View.OnClickListener, MineContract.View {
    // Built on first use in initView; the same instance is later detached in onDestroyView.
    private val mPresenter: MineContract.Presenter by lazy { HRMinePresenter() }

    override fun setContentId(): Int {
        return R.layout.fragment_mine
    }
    override fun initFragment() {
        initView()
        initListener()
    }

    private fun initView(){
        // Attaching first gives the presenter a view to call showUserInfo on when getUserInfo
        // answers.
        mPresenter.attachView(this)
        mPresenter.getUserInfo()
    }

    private fun initListener(){
        ll_coin_buy.setOnClickListener(this)
        ll_buy_record.setOnClickListener(this)
        ll_trade_record.setOnClickListener(this)
        ll_read_setting.setOnClickListener(this)
        ll_about_hi.setOnClickListener(this)
        tv_logout.setOnClickListener(this)
    }

    // Presenter callback; balance and balance_time are shown with toString, and the level is
    // formatted into the user_level string resource.
    override fun showUserInfo(it: User) {
        tv_user_name.text = it.nick_name
        tv_user_level.text = getString(R.string.user_level, it.level)
        tv_book_coin_rest.text = it.balance.toString()
        tv_time_rest.text = it.balance_time.toString()
        ImageUtil.loadHeadImage(it.avatar, iv_user_avatar)
        // Guest users switch to an account instead of logging out
        if(it.group == "tourist") {
            tv_logout.text = "切换账号"
        }
    }

    // A null view or an id not listed here matches no branch and does nothing.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_read_setting ->{
                startActivity(Intent(activity, HRReadFavorSettingActivity::class.java))
            }

            R.id.ll_coin_buy ->{
                val bundle = Bundle()
                // Sends the balance as currently displayed, so before showUserInfo runs this is
                // the layout's placeholder text.
                bundle.putString("coin_count", tv_book_coin_rest.text.toString())
                activity?.switchPageTo(HRVoucherActivity::class.java, bundle)
            }

            R.id.ll_buy_record ->{
                val intent = Intent(activity, HRVoucherRecordActivity::class.java)
                // The two record pages get the same "trade_type" key, here "buy_coin" and below
                // "buy_book".
                intent.putExtra("trade_type", "buy_coin")
                startActivity(intent)
            }
            R.id.ll_about_hi -> { startActivity(Intent(activity, HRAboutHiActivity::class.java)) }

            R.id.ll_trade_record ->{
                val intent = Intent(activity, HRConsumeRecordActivity::class.java)
                intent.putExtra("trade_type", "buy_book")
                startActivity(intent)
            }
            R.id.tv_logout ->{
                activity?.switchPageTo(HRLoginActivity::class.java)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with attachView in initView, after the base class has torn down the view.
        mPresenter.detachView()
    }
}
