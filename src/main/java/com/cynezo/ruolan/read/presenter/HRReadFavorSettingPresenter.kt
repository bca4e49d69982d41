/*
 * Reads and updates the user's reading preference through the service, both calls authorised with
 * the stored access token. Reading shows a loading state and hands the preference to the view.
 * Setting reports the outcome in toasts and, on success, calls changeReadFavor on the view.
 */
package com.cynezo.ruolan.read.presenter

import com.hi.commonlib.common.UserManager
import com.hi.commonlib.mvp.BasePresenter
import com.hi.commonlib.network.RetrofitManager
import com.hi.commonlib.network.consumer
import com.hi.commonlib.utils.LogUtil
import com.hi.commonlib.utils.ToastUtil
import com.hi.commonlib.utils.TransformUtils
import com.cynezo.ruolan.read.contract.ReadFavorSettingContract

class HRReadFavorSettingPresenter : BasePresenter<ReadFavorSettingContract.View>(), ReadFavorSettingContract.Presenter {
    override fun getReadFavor() {
        // Loading is shown before the request, so both handlers below must dismiss it, and each
        // does so before its own work.
        mRootView?.showLoading()
        val observer = RetrofitManager.defaultService().getUserReadingPreference(UserManager.getLocalToken()!!.access_token)
                .compose(TransformUtils.defaultSchedulers())
                .subscribeWith(consumer({
                    mRootView?.dismissLoading()
                    // The failure toast shows the msg field of the argument the first lambda
                    // receives.
                    ToastUtil.showShortToast("获取失败: ${it.msg}")
                }) {
                    mRootView?.dismissLoading()
                    mRootView?.showReadFavor(it)
                })
        addSubscription(observer)
    }

    override fun setReadFavor(id: Int) {
        val observer = RetrofitManager.defaultService().setUserReadingPreference(UserManager.getLocalToken()!!.access_token, id)
                .compose(TransformUtils.defaultSchedulers())
                .subscribeWith(consumer({
                    // The first handler reports a failed setting and the third reports success.
                    LogUtil.i("设置失败: ${it.msg}")
                    ToastUtil.showShortToast("设置失败: ${it.msg}")
                }, {}, {
                    LogUtil.i("用户阅读偏好设置成功")
                    ToastUtil.showShortToast("设置成功")
                    mRootView?.changeReadFavor()
                }))
        addSubscription(observer)
    }
}
