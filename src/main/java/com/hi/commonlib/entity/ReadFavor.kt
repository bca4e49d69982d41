/*
 * One reading-preference option with its setting id and selected state.
 */
package com.hi.commonlib.entity

data class ReadFavor (
    var name: String,
    var setting_id: String,
    var is_selected: Boolean
)
