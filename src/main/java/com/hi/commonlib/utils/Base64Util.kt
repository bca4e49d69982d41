/*
 * Decodes Base64 text with Android's default flags into raw bytes.
 */
package com.hi.commonlib.utils

import android.util.Base64

object Base64Util {

    fun decode(s: String): ByteArray = Base64.decode(s, Base64.DEFAULT)
}
