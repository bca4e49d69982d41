/*
 * Holds one page of a paged list of records, where per_page, current_page and has_more describe
 * the paging and data may be null, so callers must check it before reading entries.
 */
package com.hi.commonlib.entity

data class ConsumeRescordM(
    var per_page: Int,
    var current_page: Int,
    var has_more: Boolean,
    var next_item: Any?,
    var data: List<DataBean>?
) {
    /**
     * One record in data; book is nullable, so its details may be absent.
     */
    data class DataBean(
        var log_id: Int,
        var user_id: Int,
        var book_id: Int,
        var type: String?,
        var book: BookBean?,
        var last_sub_time: String?,
        var total_balance: Int,
        var total_chapter: Int
    )

    /**
     * Nested details for a record's book.
     */
    data class BookBean(
        var book_id: Int,
        var book_name: String?,
        var author_id: Int,
        var author_alias: String?,
        var cover: String?,
        var book_desc: String?,
        var count_words: Int,
        var state: String?,
        var keywords: List<String>?
    )
}
