/*
 * Builds a reusable RxJava transformer that runs subscription on the IO scheduler and delivers
 * results on the Android main thread.
 */
package com.hi.commonlib.utils

import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlin.jvm.JvmStatic

object TransformUtils {

    /**
     * 线程调度：在IO线程订阅和取消订阅，在主线程观察结果
     *
     * @param  <T> 指定的泛型类型
     * @return ObservableTransformer
     */
    @JvmStatic
    fun <T> defaultSchedulers(): ObservableTransformer<T, T> {
        // If upstream already called subscribeOn, that earlier one wins; observeOn here still
        // moves downstream emissions to the main thread.
        return ObservableTransformer { upstream ->
            upstream.unsubscribeOn(Schedulers.io())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
        }
    }
}
