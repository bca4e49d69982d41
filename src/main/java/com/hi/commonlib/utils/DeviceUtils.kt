package com.hi.commonlib.utils

import android.os.Build

object DeviceUtils {

    /**
     * The system's User-Agent with any character OkHttp refuses in a header left out.
     */
    fun getDefaultUserAgent(): String {
        val agent = System.getProperty("http.agent") ?: "Android"
        // Keeps only printable ASCII, space through tilde. Other characters are dropped, not
        // replaced.
        return agent.filter { it in '\u0020'..'\u007e' }
    }

    /**
     * "35" and one digit per Build field (its length modulo 10): 15 digits that stay the same for
     * a device.
     */
    fun getDeviceId(): String {
        // Each field adds one digit, for example a 12-character field adds 2. "35" plus 13 digits
        // gives 15 characters.
        return "35" + Build.BOARD.length % 10 + Build.BRAND.length % 10 +
                Build.CPU_ABI.length % 10 + Build.DEVICE.length % 10 +
                Build.DISPLAY.length % 10 + Build.HOST.length % 10 +
                Build.ID.length % 10 + Build.MANUFACTURER.length % 10 +
                Build.MODEL.length % 10 + Build.PRODUCT.length % 10 +
                Build.TAGS.length % 10 + Build.TYPE.length % 10 +
                Build.USER.length % 10
    }
}
