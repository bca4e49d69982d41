package com.cynezo.ruolan.read.ui.activity

import android.os.Bundle
import android.support.v4.view.ViewPager
import com.hi.commonlib.common.AppManager
import com.hi.commonlib.mvp.BaseActivity
import com.cynezo.ruolan.read.R
import com.cynezo.ruolan.read.ui.adapter.ViewPagerAdapter
import com.cynezo.ruolan.read.ui.fragment.HRBookShelfFragment
import com.cynezo.ruolan.read.ui.fragment.HRBookStoreFragment
import com.cynezo.ruolan.read.ui.fragment.HRDiscoverFragment
import com.cynezo.ruolan.read.ui.fragment.HRMineFragment
import kotlinx.android.synthetic.main.activity_main.*

/**
 * The home screen: shelf, store, discover and mine, one page each, switched by the bottom bar.
 */
class HRMainActivity : BaseActivity() {

    private val tabs = intArrayOf(R.id.rb_tab_shelf, R.id.rb_tab_store, R.id.rb_tab_discover, R.id.rb_tab_mine)

    override fun getLayoutId(): Int = R.layout.activity_main

    override fun onCreate(savedInstanceState: Bundle?) {
        // A main screen opened again (new reading preference, new sign-in) replaces the old one.
        AppManager.finishActivity(HRMainActivity::class.java)
        super.onCreate(savedInstanceState)
    }

    override fun initActivity() {
        val adapter = ViewPagerAdapter(supportFragmentManager)
        adapter.addFragment(HRBookShelfFragment())
        adapter.addFragment(HRBookStoreFragment())
        adapter.addFragment(HRDiscoverFragment())
        adapter.addFragment(HRMineFragment())
        vp_main.adapter = adapter
        // Every page stays alive, so the shelf hears the book-added event while another tab shows.
        vp_main.offscreenPageLimit = tabs.size - 1
        vp_main.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // The resulting check sets currentItem to the page already selected, so the two
                // listeners do not keep calling each other.
                rg_main_tab.check(tabs[position])
            }
        })
        rg_main_tab.setOnCheckedChangeListener { _, checkedId ->
            vp_main.currentItem = tabs.indexOf(checkedId)
        }
        // Called after both listeners are set, so the first tab and the first page start out in
        // step.
        rg_main_tab.check(tabs[0])
    }
}
