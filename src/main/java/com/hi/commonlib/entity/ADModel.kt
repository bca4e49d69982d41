/*
 * Holds whether an ad exists and its nullable details; only the nested details class is
 * Serializable.
 */
package com.hi.commonlib.entity

import java.io.Serializable

data class ADModel(
    var ad: AdBean?,
    var has_ad: Boolean
) {

    data class AdBean(
        var appid: String?,
        var appname: String?,
        var gateway: String?,
        var postid: String?,
        var type: String?
    ) : Serializable
}
