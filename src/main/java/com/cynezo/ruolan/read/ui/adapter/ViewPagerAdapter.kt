/*
 * Holds fragments in the order addFragment receives them and gives them to a pager by position, so
 * the page count is simply the number of calls made.
 */
package com.cynezo.ruolan.read.ui.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

/**
 * Adapter适配器。
 */
class ViewPagerAdapter(manager: FragmentManager) : FragmentPagerAdapter(manager) {

    private val mFragmentList = ArrayList<Fragment>()

    override fun getItem(position: Int): Fragment {
        return mFragmentList[position]
    }

    override fun getCount(): Int {
        return mFragmentList.size
    }

    fun addFragment( fragment: Fragment) {
        mFragmentList.add(fragment)
    }

}
