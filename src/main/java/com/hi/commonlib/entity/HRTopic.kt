/*
 * Holds one topic record with all-nullable fields and maps its display_type string to an integer
 * item type, which a multi-item list adapter reads to choose how each topic is shown.
 */
package com.hi.commonlib.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

data class HRTopic(
    var id: String?,
    var version: String?,
    var title: String?,
    var display_type: String?,
    var book_id: String?,
    var chapter_number: String?,
    var chapter_id: String?,
    var author: String?,
    var hot: String?,
    var start_at: String?,
    var end_at: String?,
    var state: String?,
    var status: String?,
    var original_url: String?,
    var css_style: String?,
    var images: List<String>?,
    var tag: List<String>?

) : MultiItemEntity {


    override fun getItemType(): Int {
        return when (display_type) {
            "three_normal" -> {
                THREE_NORMAL
            }
            "one_big" -> {

                ONE_BIG
            }
            "one_small" -> {
                ONE_SMALL
            }
            else -> {
                // Any other value, including null, falls back to ONE_SMALL, so a topic whose
                // display_type is "unknown" gets 3, the same as "one_small".
                ONE_SMALL
            }
        }
    }

    companion object {
        const val THREE_NORMAL = 1
        const val ONE_BIG = 2
        const val ONE_SMALL = 3
    }
}
