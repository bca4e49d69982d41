/*
 * Error record; error_code defaults to 0 when omitted, while msg accepts any type or null.
 */
package com.hi.commonlib.entity

data class HRError(
        var msg: Any?,
        var error_code: Int = 0,
        var request_url: String?
)
