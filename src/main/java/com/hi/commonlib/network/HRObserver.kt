/*
 * Adapts RxJava observers to the app's error model. onNext forwards to netSuccess, and onError
 * converts any Throwable through NetErrorHandle into an HRError for netError.
 */
package com.hi.commonlib.network

import com.hi.commonlib.entity.HRError
import io.reactivex.observers.DisposableObserver

open class HRObserver<T>: DisposableObserver<T>() {
    override fun onNext(t: T) {
        netSuccess(t)
    }

    override fun onError(e: Throwable) {
        netError(NetErrorHandle.handleError(e))
    }

    override fun onComplete() {
    }

    open fun netSuccess(t: T) {

    }

    open fun netError(e: HRError){

    }
}

/**
 * Builds an HRObserver from lambdas. Each lambda defaults to a no-op, so callers pass only the
 * callbacks they need, usually by name.
 */
fun <T> consumer(
    onError: (HRError) -> Unit = {},
    onComplete: () -> Unit = {},
    onNext: (T) -> Unit = {}
): HRObserver<T> {
    return object : HRObserver<T>() {
        override fun netSuccess(t: T) {
            onNext.invoke(t)
        }

        override fun netError(e: HRError) {
            onError.invoke(e)
        }

        override fun onComplete() {
            onComplete.invoke()
        }
    }
}
