/*
 * Models one page of a paged catalog listing: total count, page size, current and last page
 * numbers, plus that page's entries.
 */
package com.hi.commonlib.entity

data class CatalogModel(
    var total: Int,
    var per_page: Int,
    var current_page: Int,
    var last_page: Int,
    var data: List<Catalog>?
) {
    /**
     * One catalog entry; every field is a nullable String, numeric-looking ones such as num, words
     * and price included.
     */
    data class Catalog(
        var content_id: String?,
        var book_id: String?,
        var volume_id: String?,
        var num: String?,
        var title: String?,
        var message: String?,
        var words: String?,
        var price: String?,
        var sub_count: String?,
        var status: String?,
        var updated_at: String?
    )
}
