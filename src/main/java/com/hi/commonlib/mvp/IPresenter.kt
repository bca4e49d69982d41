/*
 * Presenter contract: attach a view of type T, later detach it.
 */
package com.hi.commonlib.mvp

interface IPresenter<in T : BaseView> {

    fun attachView(mRootView : T)

    fun detachView()
}
