/*
 * Two Serializable title-and-link data classes, the second nested inside the first with identical
 * fields.
 */
package com.hi.commonlib.entity

import java.io.Serializable

data class HRWeb(
    var title: String?,
    var link: String?
) : Serializable {
    data class WebBundle(
        var title: String?,
        var link: String?
    ) : Serializable

}
