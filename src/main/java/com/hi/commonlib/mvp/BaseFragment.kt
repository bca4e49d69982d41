/*
 * Gives fragments a shared lifecycle. onCreateView inflates the layout id from setContentId, then
 * onViewCreated registers with the default EventBus when isOpenEventBus is true and calls
 * initFragment. onDestroyView undoes both: it unregisters and clears the disposables gathered
 * through addSubscription. setUserVisibleHint routes visibility changes to onVisible or
 * onInvisible, and onResume and onPause bracket analytics page timing.
 */
package com.hi.commonlib.mvp

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.hi.commonlib.utils.LogUtil
import com.umeng.analytics.MobclickAgent
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus

abstract class BaseFragment : Fragment(), BaseView {

    abstract fun setContentId(): Int

    private var isVisibleF = false

    private val compositeDisposable = CompositeDisposable()

    open fun isOpenEventBus(): Boolean{
        return false
    }

    abstract fun initFragment()

    override fun showLoading() {
    }

    override fun dismissLoading() {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the framework itself adds the returned view to container.
        return inflater.inflate(setContentId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registration here and unregistration in onDestroyView are gated by the same call, so an
        // override should return a constant value to keep the two paired.
        if (isOpenEventBus()) {
            EventBus.getDefault().register(this)
        }
        // Runs after EventBus registration, so events posted as a result of initFragment can
        // already reach this fragment.
        initFragment()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            isVisibleF = true
            onVisible()
        } else {
            isVisibleF = false
            onInvisible()
        }
    }

    /**
     * 不可见
     */
    fun onInvisible() {
        LogUtil.i(TAG = javaClass.simpleName, msg = javaClass.simpleName + "不可见")
    }

    /**
     * 可见
     */
    fun onVisible() {
        LogUtil.i(TAG = javaClass.simpleName, msg = javaClass.simpleName + "可见")
        // Called on every change to visible, not only the first one.
        lazyLoad()
    }

    /**
     * 懒加载
     */
    fun lazyLoad() {
        LogUtil.i(TAG = javaClass.simpleName, msg = "${javaClass.simpleName}懒加载")
    }

    fun addSubscription(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }

    override fun onStart() {
        super.onStart()
        LogUtil.i(javaClass.simpleName, "onStart")
    }

    override fun onResume() {
        super.onResume()
        // Paired with onPageEnd in onPause, so each analytics page span covers the resumed period.
        MobclickAgent.onPageStart(javaClass.simpleName)
    }

    override fun onStop() {
        super.onStop()
        LogUtil.i(javaClass.simpleName, "onStop")
    }

    override fun onPause() {
        super.onPause()
        LogUtil.i(javaClass.simpleName, "onPause")
        MobclickAgent.onPageEnd(javaClass.simpleName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (isOpenEventBus()) {
            EventBus.getDefault().unregister(this)
        }
        // clear disposes the current subscriptions but leaves the container reusable, so
        // subscriptions added for a later view still work.
        compositeDisposable.clear()
    }
}
