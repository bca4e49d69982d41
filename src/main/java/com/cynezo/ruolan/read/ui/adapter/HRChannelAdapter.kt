/*
 * Backs a ViewPager with a fixed fragment list: position n returns list[n], and the page count is
 * the list's size.
 */
package com.cynezo.ruolan.read.ui.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

/**
 * 频道列表的适配器
 */
class HRChannelAdapter(fm: FragmentManager, val list:List<Fragment>): FragmentPagerAdapter(fm){

    override fun getItem(position: Int): Fragment {
        return list[position]
    }

    override fun getCount(): Int {
        return list.size
    }
}
