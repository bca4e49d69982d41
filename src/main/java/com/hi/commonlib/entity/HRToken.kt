/*
 * Holds access and refresh tokens with their expiry and scope, and toString renders them as JSON.
 */
package com.hi.commonlib.entity

import com.hi.commonlib.utils.JsonUtil

import java.io.Serializable

data class HRToken(val access_token: String,val expires_in: String,val refresh_token: String,val scope: Int) :
    Serializable {
    override fun toString(): String {
        return JsonUtil.bean2Json(this)
    }
}
