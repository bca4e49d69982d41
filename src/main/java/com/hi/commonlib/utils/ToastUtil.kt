/*
 * Every public method goes through show, which posts the toast to the next main-loop turn. So even
 * a caller on the main thread sees the toast only after it returns, and tests must idle the looper
 * first.
 */
package com.hi.commonlib.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.hi.commonlib.BaseApplication

/**
 * Toasts from any thread: each one is posted to the main looper.
 */
object ToastUtil {

    private val mainHandler = Handler(Looper.getMainLooper())

    fun showShortToast(msg: String) {
        show(BaseApplication.appContext, msg, Toast.LENGTH_SHORT)
    }

    fun showShortToast(context: Context, msg: String) {
        show(context, msg, Toast.LENGTH_SHORT)
    }

    fun showLongToast(context: Context, msg: String) {
        show(context, msg, Toast.LENGTH_LONG)
    }

    private fun show(context: Context, msg: String, duration: Int) {
        // The application context is used so a pending toast does not keep the caller's activity
        // alive if that activity finishes first.
        mainHandler.post { Toast.makeText(context.applicationContext, msg, duration).show() }
    }
}
