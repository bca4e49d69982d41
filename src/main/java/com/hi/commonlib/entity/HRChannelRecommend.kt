/*
 * Models a channel recommendation as nested, nullable beans: a recommendation can hold child
 * recommendations and a push list, and each push item can carry a book with its author.
 * getItemType turns the show_type string into an integer view type through RecommendShowType, so a
 * multi-item list adapter can pick a layout for each entry. Every class is Serializable, so any
 * type placed in their fields must be Serializable as well.
 */
package com.hi.commonlib.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.hi.commonlib.common.RecommendShowType
import com.hi.commonlib.utils.JsonUtil

import java.io.Serializable

/**
 * 频道推荐
 */

data class HRChannelRecommend(
    var recommendation_id: String?,
    var recommendation_setting_id: String?,
    var parent_id: String?,
    var name: String?,
    var info: String?,
    var pic_url: String?,
    var shown_at: String?,
    var channel: String?,
    var type: String?,
    var show_type: String?,
    var reference_id: String?,
    var more_text: String?,
    var url: String?,
    var priority: String?,
    var system_push_type_id: Int,
    var state: String?,
    var display_num: String?,
    var childNum: Int,
    var child: MutableList<HRChannelRecommend>?,
    var push_list: MutableList<PushListBean>?
) : MultiItemEntity, Serializable {


    /**
     * Checks show_type against each known RecommendShowType value in turn and returns that entry's
     * key for the first match. For example, a show_type equal to RC_101.value returns RC_101.key.
     * A null or unlisted show_type falls through to 0.
     */
    override fun getItemType(): Int {
        return when {
            show_type == RecommendShowType.RC_000.value -> RecommendShowType.RC_000.key
            show_type == RecommendShowType.RC_101.value -> RecommendShowType.RC_101.key
            show_type == RecommendShowType.RC_102.value -> RecommendShowType.RC_102.key
            show_type == RecommendShowType.RC_111.value -> RecommendShowType.RC_111.key
            show_type == RecommendShowType.RC_202.value -> RecommendShowType.RC_202.key
            show_type == RecommendShowType.RC_200.value -> RecommendShowType.RC_200.key
            show_type == RecommendShowType.RC_222.value -> RecommendShowType.RC_222.key
            show_type == RecommendShowType.RC_333.value -> RecommendShowType.RC_333.key
            else -> 0
        }
    }

    /**
     * Overrides the data-class default and returns whatever JsonUtil.bean2Json produces for the
     * whole object.
     */
    override fun toString(): String {
        return JsonUtil.bean2Json(this)
    }

    /**
     * Holds only four of the recommendation's fields. Nothing in this file creates it from an
     * HRChannelRecommend.
     */
    data class RecommendBundle(
        var name: String?,
        var recommendation_id: String?,
        var system_push_type_id: Int,
        var type: String?
    ) : Serializable {
        /**
         * Written by hand in the same format as the default data-class string.
         */
        override fun toString(): String {
            return "RecommendBundle(name=$name, recommendation_id=$recommendation_id, system_push_type_id=$system_push_type_id, type=$type)"
        }
    }

    /**
     * 推送的数据
     */
    data class PushListBean
    (
        var push_id: String?,
        var cate_id: String?,
        var book_id: String?,
        var editor_id: String?,
        var num: String?,
        var type: String?,
        var desc: String?,
        var status: String?,
        var start_at: String?,
        var end_at: String?,
        var update_at: String?,
        var book: BookBean?
    ) : Serializable {

        // Prints the push item as JSON, the same way the outer recommendation does.
        override fun toString(): String {
            return JsonUtil.bean2Json(this)
        }
    }

    /**
     * The book attached to a push item. Counts, price and flags such as is_vip are kept as
     * strings, so callers must parse them before doing arithmetic or tests.
     */
    data class BookBean(
        var author: AuthorBean?,
        var book_id: String?,
        var author_id: String?,
        var cate_id: String?,
        var book_name: String?,
        var book_alias: String?,
        var author_alias: String?,
        var cover: String?,
        var book_type: String?,
        var count_words: String?,
        var count_chapters: String?,
        var price_unit: String?,
        var price: String?,
        var is_vip: String?,
        var is_shown: String?,
        var state: String?,
        var book_desc: String?,
        var updated_at: String?,
        var brief_introduction: String?,
        var lastchapter_id: String?,
        var keywords: MutableList<String>?
    ) : Serializable {

        override fun toString(): String {
            return JsonUtil.bean2Json(this)
        }
    }

    /**
     * The author nested inside BookBean. Its toString lists both fields directly rather than going
     * through JsonUtil.
     */
    data class AuthorBean(var pen_name: String?, var user_id: String?) : Serializable {
        override fun toString(): String {
            return "AuthorBean(pen_name=$pen_name, user_id=$user_id)"
        }
    }
}
