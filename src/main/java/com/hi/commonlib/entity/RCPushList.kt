/*
 * One page of push items with paging data; either item list may be null.
 */
package com.hi.commonlib.entity

data class RCPushList(
    var current_page: Int,
    var has_more: Boolean,
    var per_page: Int,
    var data: List<HRChannelRecommend.PushListBean>?,
    var next_item: List<HRChannelRecommend.PushListBean>?
)
