/*
 * Keeps a presenter's view and its Rx subscriptions together. detachView disposes every added
 * subscription before nulling mRootView, so any code that still runs afterwards must expect a null
 * view.
 */
package com.hi.commonlib.mvp

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Holds the attached view and the presenter's subscriptions; detaching drops both.
 */
abstract class BasePresenter<V : BaseView> : IPresenter<V> {

    var mRootView: V? = null

    private val compositeDisposable = CompositeDisposable()

    override fun attachView(mRootView: V) {
        this.mRootView = mRootView
    }

    override fun detachView() {
        compositeDisposable.clear()
        mRootView = null
    }

    fun addSubscription(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }
}
