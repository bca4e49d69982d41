/*
 * Holds one page of search results: the outer class carries paging counters and a nullable list of
 * DataBean entries, each of which may nest an AuthorBean. Every property is a mutable var, and
 * last_page becomes 0 when the constructor omits it.
 */
package com.hi.commonlib.entity

/**
 * 名称：搜索最外层
 */

data class SearchModel(
        var total: Int,
        var per_page: Int,
        var current_page: Int,
        var last_page: Int = 0,
        var data: List<DataBean>?){

    /**
     * One result entry in which every field, counts, prices and flags included, is a nullable
     * String, so callers must null-check and parse values before doing arithmetic or comparisons.
     */
    data class DataBean(
            var book_id: String?,
            var cp_id: String?,
            var author_id: String?,
            var cate_id: String?,
            var book_name: String?,
            var book_alias: String?,
            var author_alias: String?,
            var cover: String?,
            var book_type: String?,
            var first_issue: String?,
            var gender: String?,
            var book_desc: String?,
            var count_words: String?,
            var count_chapters: String?,
            var price_unit: String?,
            var price: String?,
            var income_sub: String?,
            var income_award: String?,
            var is_vip: String?,
            var is_signed: String?,
            var is_shown: String?,
            var old_api: String?,
            var state: String?,
            var updated_at: String?,
            var brief_introduction: String?,
            var sticky_introduction: String?,
            var mark: String?,
            var lastchapter_id: String?,
            var author: AuthorBean?,
            var keywords: List<String>?)

    /**
     * Author details nested in a DataBean; both fields may be null.
     */
    data class AuthorBean(
            var user_id: String?,
            var pen_name: String?)
}
