/*
 * Holds one page of book records along with paging values: the page number, page size and a flag
 * for whether more pages follow. Each book is a BookBean that may carry a nested AuthorBean. These
 * are plain mutable data holders with no logic.
 */
package com.hi.commonlib.entity

/**
 * The three paging fields cannot be null, but both book lists can, so callers must handle null as
 * well as an empty list.
 */
data class CateBooksModel(
        var current_page: Int,
        var has_more: Boolean,
        var per_page: Int,
        var data: List<BookBean>?,
        var next_item: List<BookBean>?) {
    /**
     * Every field is a nullable String, including counts, prices and flags, so any numeric or
     * boolean use needs parsing and a null check by the caller.
     */
    data class BookBean(
            var author: AuthorBean?,
            var author_alias: String?,
            var author_id: String?,
            var book_alias: String?,
            var book_desc: String?,
            var book_id: String?,
            var book_name: String?,
            var book_type: String?,
            var brief_introduction: String?,
            var cate_id: String?,
            var count_chapters: String?,
            var count_collect: String?,
            var count_like: String?,
            var count_read: String?,
            var count_words: String?,
            var cover: String?,
            var cp_id: String?,
            var first_issue: String?,
            var gender: String?,
            var income_award: String?,
            var income_sub: String?,
            var is_shown: String?,
            var is_signed: String?,
            var is_vip: String?,
            var lastchapter_id: String?,
            var mark: String?,
            var old_api: String?,
            var price: String?,
            var price_unit: String?,
            var state: String?,
            var sticky_introduction: String?,
            var updated_at: String?,
            var keywords: List<String>?
    )

    /**
     * Used only as the type of BookBean.author, and both of its values may be null.
     */
    data class AuthorBean(
            var pen_name: String?,
            var user_id: String?
    )
}
