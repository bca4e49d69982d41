package com.hi.commonlib.utils

import android.util.Log

/**
 * Thin wrapper over android.util.Log. The one-argument forms log under the fixed tag HiReader, and
 * the two-argument forms use the caller's tag.
 */
object LogUtil {

    private const val DEFAULT_TAG = "HiReader"

    @JvmStatic
    fun i(msg: String) {
        Log.i(DEFAULT_TAG, msg)
    }

    @JvmStatic
    fun i(TAG: String, msg: String) {
        Log.i(TAG, msg)
    }

    @JvmStatic
    fun d(msg: String) {
        Log.d(DEFAULT_TAG, msg)
    }

    @JvmStatic
    fun e(msg: String) {
        Log.e(DEFAULT_TAG, msg)
    }

    @JvmStatic
    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }
}
