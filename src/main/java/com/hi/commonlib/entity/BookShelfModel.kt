/*
 * Describes one page of shelf entries with paging values and a more-pages flag; each entry wraps a
 * nested book record.
 */
package com.hi.commonlib.entity

data class BookShelfModel(
    var current_page: Int,
    var has_more: Boolean,
    var per_page: Int,
    var data: List<DataBean>?
) {
    /**
     * book_id appears both here and inside book, and nothing here keeps the two equal.
     */
    data class DataBean(
        var book: BookBean?,
        var book_id: String?,
        var created_at: String?,
        var favorite_id: String?,
        var state: String?,
        var user_id: String?
    )

    /**
     * count_words is held as a String, not a number; keywords is the only list field.
     */
    data class BookBean(
        var author_alias: String?,
        var author_id: String?,
        var book_desc: String?,
        var book_id: String?,
        var book_name: String?,
        var count_words: String?,
        var cover: String?,
        var state: String?,
        var keywords: List<String>?
    )
}
