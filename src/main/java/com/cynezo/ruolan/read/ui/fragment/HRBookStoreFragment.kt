/*
 * Shows the book store as one tab and pager page per channel. initFragment attaches the presenter
 * and requests the channels. showBookChannel then builds an HRChannelFragment for each channel,
 * moves the favoured channel to the front and links the tabs to the pager.
 */
package com.cynezo.ruolan.read.ui.fragment

import android.support.v4.app.Fragment
import com.hi.commonlib.entity.HRChannel
import com.hi.commonlib.mvp.BaseFragment
import com.hi.commonlib.rx.switchPageTo
import com.cynezo.hireader.common.SettingManager
import com.cynezo.ruolan.read.R
import com.cynezo.ruolan.read.contract.BookStoreContract
import com.cynezo.ruolan.read.presenter.HRBookStorePresenter
import com.cynezo.ruolan.read.ui.activity.HRSearchBookActivity
import com.cynezo.ruolan.read.ui.adapter.HRChannelAdapter
import kotlinx.android.synthetic.main.fragment_bookstore.*

/**
 * 书城界面。
 */
class HRBookStoreFragment : BaseFragment(), BookStoreContract.View {
    override fun setContentId(): Int {
        return R.layout.fragment_bookstore
    }

    private val mPresenter: HRBookStorePresenter by lazy { HRBookStorePresenter() }

    override fun initFragment() {
        mPresenter.attachView(this)
        initView()
        mPresenter.getBookCityChannel()
    }

    private fun initView() {
        initListener()

    }

    private fun initListener() {
        rl_search_btn.setOnClickListener {
            activity?.let {
                switchPageTo(it, HRSearchBookActivity::class.java)
            }
        }

    }

    override fun showBookChannel(channels: List<HRChannel>) {
        // 倾向频道设置
        val readFavourSetting = SettingManager.getReadFavourSetting()

        val list_fragment = ArrayList<Fragment>()

        // sortedBy on a Boolean puts false first and keeps the order stable, so the channel whose
        // id equals the setting leads: ids 1,2,3 with setting 2 give 2,1,3.
        channels.sortedBy { it.recommendation_setting_id != readFavourSetting.toString() }.forEach {
            list_fragment.add(HRChannelFragment.getInstance(it))
            tabLayout.addTab(tabLayout.newTab().setText(it.name))
        }

        vp_pager.adapter = HRChannelAdapter(childFragmentManager, list_fragment)

        // Keeps every page alive; with one channel this is 0, which ViewPager raises to 1.
        vp_pager.offscreenPageLimit = list_fragment.size-1

        tabLayout.setupWithViewPager(vp_pager)

        // setupWithViewPager rebuilds the tabs from the adapter, so the names are set again by
        // index in the same sorted order.
        channels.sortedBy { it.recommendation_setting_id != readFavourSetting.toString() }.forEachIndexed { index, it ->
            tabLayout.getTabAt(index)!!.text = it.name
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mPresenter.detachView()
    }
}
