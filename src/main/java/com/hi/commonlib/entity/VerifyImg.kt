/*
 * Carries a verification image's key, expiry and image_content string, plus an optional Bitmap.
 */
package com.hi.commonlib.entity

import android.graphics.Bitmap

data class VerifyImg(
    var key: String?,
    var expire: Int,
    var image_content: String?,
    @Transient var image: Bitmap?
)
