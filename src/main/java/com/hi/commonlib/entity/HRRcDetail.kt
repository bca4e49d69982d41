/*
 * Models one recommendation entry that can be serialized and may hold nested entries of the same
 * type in child, plus a paged push list. getItemType turns the show_type string into an integer
 * view type that a multi-item list adapter can dispatch on.
 */
package com.hi.commonlib.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.hi.commonlib.common.RecommendShowType

import java.io.Serializable

data class HRRcDetail(
    val childNum: Int,
    val display_num: String?,
    val info: String?,
    val name: String?,
    val parent_id: String?,
    val pic_url: String?,
    val priority: String?,
    val recommendation_id: String?,
    val recommendation_setting_id: String?,
    val show_type: String?,
    val shown_at: String?,
    val state: String?,
    val type: String?,
    val child: List<HRRcDetail>?,
    val push_list: PushListBean?,
    val system_push_type_id: String?,
    val channel : String?
) : MultiItemEntity, Serializable {
    /**
     * Compares show_type with each RecommendShowType value in turn and returns the matching key. A
     * null or unknown show_type falls through to 0. For example, a show_type equal to RC_202.value
     * yields RC_202.key.
     */
    override fun getItemType(): Int = when (show_type) {
            RecommendShowType.RC_000.value -> {
                RecommendShowType.RC_000.key
            }
            RecommendShowType.RC_101.value -> {
                RecommendShowType.RC_101.key
            }
            RecommendShowType.RC_102.value -> {
                RecommendShowType.RC_102.key
            }
            RecommendShowType.RC_111.value -> {
                RecommendShowType.RC_111.key
            }
            RecommendShowType.RC_202.value -> {
                RecommendShowType.RC_202.key
            }
            RecommendShowType.RC_200.value -> {
                RecommendShowType.RC_200.key
            }
            RecommendShowType.RC_222.value -> {
                RecommendShowType.RC_222.key
            }
            RecommendShowType.RC_333.value -> {
                RecommendShowType.RC_333.key
            }
            else -> 0
        }

    /**
     * Holds one page of push items with its paging state (current_page, per_page, has_more).
     * Unlike the outer class, its fields are mutable.
     */
    data class PushListBean(
        var current_page: Int,
        var has_more: Boolean,
        var per_page: Int,
        var data: List<HRChannelRecommend.PushListBean>?
    ) : Serializable
}
