/*
 * Holds one page of voucher records with paging fields: current_page and per_page describe the
 * page, has_more tells whether another follows, and either record list may be null.
 */
package com.hi.commonlib.entity

data class VoucherRecordM(
    var current_page:Int,
    var has_more:Boolean,
    var per_page:Int,
    var data:MutableList<Voucher>?,
    var next_item:MutableList<Voucher>?
){
    /**
     * Each record keeps amount and ids as Int, with every other field as a nullable String.
     */
    data class Voucher(var amount:Int,
                       var billing_id:Int,
                       var created_at:String?,
                       var desc:String?,
                       var gateway:String?,
                       var status:String?,
                       var trade_no:String?,
                       var type:String?,
                       var updated_at:String?,
                       var user_id:Int)
}
