/*
 * Holds one user's account record (identity, third-party login ids, contact details, balances and
 * counters) as a Serializable data class, so a whole User can be stored or passed between
 * components.
 */
package com.hi.commonlib.entity

import com.hi.commonlib.utils.JsonUtil
import java.io.Serializable

/**
 * As a data class, equals and hashCode compare every field, so two records with the same user_id
 * but different tokens are unequal.
 */
data class User(
    var user_id: Int,
    var group: String?,
    var user_name: String?,
    var nick_name: String?,
    var sex: Int,
    var pen_name: String?,
    var openid_qq: String?,
    var openid_weibo: String?,
    var openid_wechat: String?,
    var unionid_wechat: String?,
    var openid_wechat_app: String?,
    var level: Int,
    var tel: String?,
    var qq: String?,
    var avatar: String?,
    var profile: String?,
    var email: String?,
    var email_verified: String?,
    var token: String?,
    var votes: Int,
    var ticket_monthly: Int,
    var balance: Int,
    var balance_time: Int,
    var income: Int,
    var paid: Int,
    var stamp: String?,
    var auto_sub: Int,
    var last_login_time: String?,
    var from_web: String?,
    var phone: String?,
    var encrypt_field: List<String>?
) : Serializable {

    /**
     * Replaces the generated field listing, so logging or concatenating a User gives
     * JsonUtil.bean2Json's output instead.
     */
    override fun toString(): String {
        return JsonUtil.bean2Json(this)
    }
}
