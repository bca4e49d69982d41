package com.hi.commonlib.entity

/**
 * 需要分享的数据
 * @property   link    分享的链接
 * @param   title   分享的Title
 * @param   desc    分享的Desc
 * @param shareType  分享类型
 */
class ShareData (var title: String, var desc: String, var shareType: Int){
    /**
     * link, data_url and img_url start empty and are set after construction, not through the
     * constructor.
     */
    var link: String = ""
    var data_url: String = ""
    var img_url: String = ""
}
