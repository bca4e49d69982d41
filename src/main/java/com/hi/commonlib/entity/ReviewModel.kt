/*
 * Holds one page of reviews: paging counters plus an optional list of entries, each with text,
 * score, author and upvote state.
 */
package com.hi.commonlib.entity

/**
 * The data list may be null, so callers must handle a missing list as well as an empty one.
 */
data class ReviewModel(
    var current_page: Int,
    var last_page: Int,
    var total: Int,
    var per_page: Int,
    var data: List<Review>?
){
    /**
     * Score and state are kept as nullable strings, while both counts and the upvote flag are
     * non-null and have no defaults.
     */
    data class Review(
        var book_id: String?,
        var comment_id: String?,
        var content: String?,
        var created_at: String?,
        var score: String?,
        var state: String?,
        var type: String?,
        var reply_count: Int,
        var user_avatar: String?,
        var user_id: String?,
        var user_name: String?,
        var is_upvote: Boolean,
        var upvote_count: Int,
    )
}
