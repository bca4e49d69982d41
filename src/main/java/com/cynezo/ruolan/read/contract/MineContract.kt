/*
 * Declares one argument-free user info request, whose result reaches the view as a User in
 * showUserInfo.
 */
package com.cynezo.ruolan.read.contract

import com.hi.commonlib.entity.User
import com.hi.commonlib.mvp.BaseView
import com.hi.commonlib.mvp.IPresenter

/**
 * 类名： MineContract
 * 描述： 我的页面部分
 */
interface MineContract {
    interface Presenter : IPresenter<MineContract.View> {


        fun getUserInfo()
    }

    interface View : BaseView{

        fun showUserInfo(it: User)

    }
}
