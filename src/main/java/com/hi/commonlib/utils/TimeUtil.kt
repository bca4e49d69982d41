/*
 * Formats a date as yyyy-MM-dd HH:mm and returns an empty string for null.
 */
package com.hi.commonlib.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeUtil {

    fun formatDate(date: Date?): String {
        if (date == null) return ""
        return SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(date)
    }
}
