/*
 * Holds one comment's fields and a nullable list of its replies, each of which may name the reply
 * it answers, as mutable data classes with generated equality and copy.
 */
package com.hi.commonlib.entity

data class ReplyModel(
    var book_id: Int,
    var comment_id: Int,
    var content: String?,
    var created_at: String?,
    var reply_count: Int,
    var score: Int,
    var state: Int,
    var type: String?,
    var user_avatar: String?,
    var user_id: Int,
    var user_name: String?,
    var is_upvote: Boolean,
    var upvote_count: Int,
    var reply: List<ReplyBean>?
) {

    /**
     * A reply's reply_to is nullable, so code must allow a reply with no quoted target.
     */
    data class ReplyBean(
        var comment_id: Int,
        var content: String?,
        var created_at: String?,
        var p_replyid: Int,
        var reply_id: Int,
        var state: Int,
        var type: String?,
        var user_avatar: String?,
        var user_id: Int,
        var user_name: String?,
        var reply_to: ReplyToBean?
    )

    /**
     * Its name field is usr_name, not user_name as in the other two classes, so any field mapping
     * must use that spelling.
     */
    data class ReplyToBean(
        var content: String?,
        var user_id: Int,
        var usr_name: String?
    )
}
