/*
 * Holds one payment entry as nullable mutable strings, including price, order number and status.
 */
package com.hi.commonlib.entity

data class PayModel(
    var id: String?,
    var mode: String?,
    var type: String?,
    var price: String?, //价格
    var title: String?, //标题
    var desc: String?, //描述
    var order: String?, //订单号
    var status: String?, //状态
    var p_main: String?,
    var p_sec: String?
)
