/*
 * Holds one novel's details as a mutable data class: mostly nullable strings, with counts, price
 * and flags as non-null Int and Boolean, plus nested author and appraisal records and an optional
 * ADModel.AdBean. Because it is a data class, equals, hashCode and copy cover every constructor
 * field, including both lists.
 */
package com.hi.commonlib.entity

/**
 * 小说信息
 */
data class HRBook(var author: AuthorBean?,  //作者信息
                  var author_alias: String?, var author_id: String?, var book_alias: String?, //别名
                  var book_desc: String?, var book_id: String?,
                  var book_name: String?, var appraise_count: Int, var count_collect: Int, var count_like: Int, var count_read: Int, var appraise: List<AppraiseBean>?,
                  var book_type: String?,
                  var brief_introduction: String?, //简介
                  var cate_id: String?, var count_chapters: String?,  //已更新章数
                  var count_words: String?,  //已写多少字
                  var cover: String?,  //封面url
                  var cp_id: String?, var first_issue: String?,  //是否首发
                  var gender: String?,  //主题性别
                  var income_award: String?, var income_sub: String?,
                  var is_shown: String?, var is_signed: String?,  //是否签约
                  var is_vip: String?,  //是否收费
                  var lastchapter_id: String?, var mark: String?,
                  var old_api: String?, var price: Int,
                  var price_unit: String?,  //价格单位
                  var state: String?,  //状态
                  var is_favorite: Boolean, //是否收藏
                  var sticky_introduction: String?,
                  var updated_at: String?,  //最后更新章节时间
                  var has_ad: Boolean, //是否存在广告
                  var ad: ADModel.AdBean?, //可能没有
                  var keywords: List<String>?) {
    /**
     * Author details for a book; both fields are nullable, so callers must handle a missing pen
     * name or user id.
     */
    data class AuthorBean(var pen_name: String?, //作者昵称
                          var user_id: String?)

    /**
     * One appraisal of a book. Here book_id and user_id are Int, while HRBook.book_id is String?,
     * so matching them needs a conversion. No range is enforced on score or state.
     */
    data class AppraiseBean(var book_id: Int, var comment_id: Int, var content: String?, var created_at: String?, var score: Int, var state: Int, var type: String?, var user_avatar: String?, var user_id: Int, var user_name: String?)
}
