/*
 * Nested data classes group recommendation data: two LinkRcBean slots and one PayDiscountBean,
 * where each LinkRcBean may hold a paged list.
 */
package com.hi.commonlib.entity

/**
 * All three slots are nullable, so each needs a null check before use.
 */
data class LinkRcModel(
    var bottom_recom: LinkRcBean?,
    var middle_recom: LinkRcBean?,
    var pay_discount: PayDiscountBean?
){
    /**
     * Even numeric-looking fields such as priority and display_num are nullable Strings and need
     * parsing before arithmetic.
     */
    data class LinkRcBean(
        var display_num: String?,
        var more_text: String?,
        var name: String?,
        var info: String?,
        var pic_url: String?,
        var parent_id: String?,
        var priority: String?,
        var push_list: PushListBean?,
        var recommendation_id: String?,
        var recommendation_setting_id: String?,
        var reference_id: String?,
        var show_type: String?,
        var shown_at: String?,
        var state: String?,
        var system_push_type_id: String?,
        var type: String?
    ){
        /**
         * Unlike its parent, these paging fields are non-null.
         */
        data class PushListBean(
            var current_page: Int,
            var has_more: Boolean,
            var per_page: Int,
            var data: List<HRChannelRecommend.PushListBean>
        )
    }
    /**
     * reference_id here is a non-null Int, while LinkRcBean keeps reference_id as a nullable
     * String.
     */
    data class PayDiscountBean(
        var name: String?,
        var reference_id: Int,
        var reference_link: String?
    )
}
