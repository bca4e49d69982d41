/*
 * Runs every subclass through one fixed start and end sequence. onCreate sets getLayoutId() as the
 * content view, registers the activity with AppManager and, if asked, with EventBus, and only then
 * calls initActivity, so views exist when subclasses set up. onDestroy undoes these registrations
 * and disposes subscriptions, and pause and resume are reported to MobclickAgent.
 */
package com.hi.commonlib.mvp

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.hi.commonlib.common.AppManager
import com.umeng.analytics.MobclickAgent
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus

/**
 * Base for activities that set a layout, optionally register with EventBus, and hold Rx
 * subscriptions that die with the activity.
 */
abstract class BaseActivity : AppCompatActivity(), BaseView {

    abstract fun getLayoutId(): Int

    abstract fun initActivity()

    private val compositeDisposable = CompositeDisposable()

    open fun isOpenEventBus(): Boolean {
        return false
    }

    override fun showLoading() {
    }

    override fun dismissLoading() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        AppManager.addActivity(this)
        // isOpenEventBus is asked again in onDestroy, so it must return the same answer both
        // times, or the unregister will not match the register.
        if (isOpenEventBus()) {
            EventBus.getDefault().register(this)
        }
        initActivity()
    }

    fun addSubscription(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (isOpenEventBus()) {
            EventBus.getDefault().unregister(this)
        }
        // clear() disposes every added subscription but leaves the container usable.
        compositeDisposable.clear()
        AppManager.removeActivity(this)
    }
}
