/*
 * Holds a channel's setting fields plus a nested hidden-info title, all nullable and mutable.
 */
package com.hi.commonlib.entity

import com.hi.commonlib.utils.JsonUtil

data class HRChannel(
        var hidden_info: HiddenInfoBean?,
        var keyword: String?,
        var name: String?,
        var recommendation_setting_id: String?,
        var setting_name: String?,
        var state: String?
) {
    /**
     * Replaces the data-class default text with JsonUtil's JSON form; the nested bean does the
     * same.
     */
    override fun toString(): String {
        return JsonUtil.bean2Json(this)
    }

    data class HiddenInfoBean(
            var title: String?
    ) {
        override fun toString(): String {
            return JsonUtil.bean2Json(this)
        }
    }
}
