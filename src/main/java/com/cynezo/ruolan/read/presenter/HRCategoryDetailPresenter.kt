/*
 * Loads the books of one category for the second-level list, showing them or an error message on
 * the attached view.
 */
package com.cynezo.ruolan.read.presenter

import android.text.TextUtils
import com.hi.commonlib.mvp.BasePresenter
import com.hi.commonlib.network.consumer
import com.hi.commonlib.network.RetrofitManager
import com.hi.commonlib.utils.TransformUtils
import com.cynezo.ruolan.read.contract.CategoryDetailContact

/**
 *      Presenter
 *      分类详情 二级列表
 */
class HRCategoryDetailPresenter : BasePresenter<CategoryDetailContact.View>(), CategoryDetailContact.Presenter {

    override fun getCategoryBooks(cate_id: String?) {
        // A null or empty cate_id sends no request and leaves the view unchanged, which also keeps
        // the !! below from throwing.
        if (!TextUtils.isEmpty(cate_id)) {
            RetrofitManager.defaultService()
                    .getCategoryBooks(cate_id!!)
                    .compose(TransformUtils.defaultSchedulers())
                    .subscribeWith(consumer(onNext = {mRootView?.showCategoryBooks(it)},onError = {mRootView?.showErrorMsg(it)}))
                    .also { addSubscription(it) }
        }
    }
}
