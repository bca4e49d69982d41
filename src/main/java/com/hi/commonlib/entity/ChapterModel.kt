/*
 * Holds one book chapter as a Serializable record with mutable, mostly nullable fields, and gives
 * its string form as JSON.
 */
package com.hi.commonlib.entity

import com.hi.commonlib.utils.JsonUtil

import java.io.Serializable

/**
 * Only index has a default, so callers must pass every other field; numeric values such as num,
 * price and sub_count are kept as strings.
 */
data class ChapterModel(var index: Int = 0,//章节位置
                        var book_id: String?,//书籍Id
                        var content: String?,//详细内容
                        var content_id: String?,//章节Id
                        var num: String?,//章节号
                        var price: String?,//价格
                        var stamp: String?,//时间标识
                        var status: String?,//状态
                        var sub_count: String?,//章节总数
                        var title: String?,//章节名称
                        var updated_at: String?,//更新时间
                        var volume_id: String?,//卷Id
                        var has_ad: Boolean,//是否有广告
                        var ad: ADModel.AdBean? ,//广告
                        var words: String?,//字数
                        var params: MutableList<String>?,
                        var encrypt_field: MutableList<String>?) : Serializable {
    /**
     * Replaces the data class's generated text with the output of JsonUtil.bean2Json, so logging
     * or string templates show JSON.
     */
    override fun toString(): String {
        return JsonUtil.bean2Json(this)
    }
}
