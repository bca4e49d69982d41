/*
 * Checks the suggestion text and phone number locally, then submits them with the stored access
 * token and reports the outcome by toast. Success also switches the view to the mine page.
 */
package com.cynezo.ruolan.read.presenter

import com.hi.commonlib.common.UserManager
import com.hi.commonlib.mvp.BasePresenter
import com.hi.commonlib.network.RetrofitManager
import com.hi.commonlib.network.consumer
import com.hi.commonlib.utils.LogUtil
import com.hi.commonlib.utils.RegexUtil
import com.hi.commonlib.utils.ToastUtil
import com.hi.commonlib.utils.TransformUtils
import com.cynezo.ruolan.read.contract.HRSuggestionContract

class HRSuggestionPresenter:BasePresenter<HRSuggestionContract.View>(),HRSuggestionContract.Presenter {

    override fun submitSuggestion(description: String, tel: String) {
        // Each failed check shows a toast and returns before any request. When both checks fail,
        // only the description message appears.
        if (!RegexUtil.isMin(description,10)){
            ToastUtil.showShortToast("建议不得少于10个字！")
            return
        }
        if (!RegexUtil.isMobileExact(tel)){
            ToastUtil.showShortToast("请输入正确手机号码！")
            return
        }

        // Requires a locally stored token, because the !! throws when none exists.
        val observer = RetrofitManager.defaultService()
            .addSuggestion(UserManager.getLocalToken()!!.access_token, description, tel)
            .compose(TransformUtils.defaultSchedulers())
            .subscribeWith(consumer({
                LogUtil.i("提交失败：${it.msg}")
                ToastUtil.showShortToast("提交失败：${it.msg}")
            }, {

            }, {
                LogUtil.i("提交成功")
                ToastUtil.showShortToast("提交成功")
                mRootView?.switchMinePage()
            }))
        addSubscription(observer)

    }
}
