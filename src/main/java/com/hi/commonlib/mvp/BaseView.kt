/*
 * Loading-indicator hooks that every MVP view must implement.
 */
package com.hi.commonlib.mvp

interface BaseView{
    /**
     * 显示加载提示
     */
    fun showLoading()

    /**
     * 关闭加载提示
     */
    fun dismissLoading()
}
