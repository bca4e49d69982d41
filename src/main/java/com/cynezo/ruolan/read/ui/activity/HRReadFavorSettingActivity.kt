/*
 * Lists the reading preferences fetched by the presenter and lets the user switch to another one.
 * initActivity attaches the presenter and requests the list, and showReadFavor builds or extends
 * the adapter. Tapping an unselected item saves its id locally through SettingManager and sends it
 * to the presenter. The presenter's changeReadFavor callback then moves on to HRMainActivity
 * through switchPageToWithFinish.
 */
package com.cynezo.ruolan.read.ui.activity

import android.view.View
import android.widget.ImageView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.hi.commonlib.entity.ReadFavor
import com.hi.commonlib.mvp.BaseActivity
import com.hi.commonlib.rx.switchPageToWithFinish
import com.cynezo.hireader.common.SettingManager
import com.cynezo.ruolan.read.R
import com.cynezo.ruolan.read.contract.ReadFavorSettingContract
import com.cynezo.ruolan.read.presenter.HRReadFavorSettingPresenter
import com.cynezo.ruolan.read.ui.adapter.ReadFavorAdapter

/**
 *@describe 阅读偏好设置Activity
 */
class HRReadFavorSettingActivity : BaseActivity() ,ReadFavorSettingContract.View{

    private var mReadFavorAdapter: ReadFavorAdapter? = null

    private val mPresenter: ReadFavorSettingContract.Presenter by lazy { HRReadFavorSettingPresenter() }

    override fun initActivity() {
        mPresenter.attachView(this)
        findViewById<ImageView>(R.id.iv_title_back).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_common_green_title).text = getString(R.string.read_setting)
        findViewById<ImageView>(R.id.iv_title_back).setOnClickListener { finish() }
        findViewById<RecyclerView>(R.id.rv_preference_list).layoutManager = LinearLayoutManager(this)
        mPresenter.getReadFavor()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun showReadFavor(readFavorList: List<ReadFavor>) {
        // An empty list only reveals the empty view; the RecyclerView's visibility is not changed
        // on this path.
        if (readFavorList.isEmpty()) {
            findViewById<TextView>(R.id.tv_empty_view).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tv_empty_view).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rv_preference_list).visibility = View.VISIBLE
            // The adapter and its click listener are created once. Later lists are appended with
            // addData, not swapped in, so repeated calls add to the items already shown.
            if (mReadFavorAdapter == null) {
                mReadFavorAdapter = ReadFavorAdapter(this,readFavorList)
                //设置阅读偏好的点击监听
                mReadFavorAdapter?.setOnItemClickListener { adapter, _, position ->
                    val favor = adapter.getItem(position) as ReadFavor
                    // Tapping the preference already marked selected does nothing.
                    if(!favor.is_selected) {
                        // setting_id is a string parsed with Integer.parseInt, so a non-numeric
                        // value throws NumberFormatException. The local setting is written before
                        // the request and is not undone if the request fails.
                        SettingManager.setReadFavourSetting(Integer.parseInt(favor.setting_id))
                        mPresenter.setReadFavor(Integer.parseInt(favor.setting_id))
                    }
                }
            } else {
                mReadFavorAdapter?.addData(readFavorList)
            }
            findViewById<RecyclerView>(R.id.rv_preference_list).adapter = mReadFavorAdapter
        }
    }

    override fun changeReadFavor() {
        switchPageToWithFinish(this,HRMainActivity::class.java)
    }

    override fun getLayoutId(): Int = R.layout.activity_read_favor_setting
}
