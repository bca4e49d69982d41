/*
 * Models a category tree node that holds its parent's id, a separate child count and a nullable
 * list of nested child nodes.
 */
package com.hi.commonlib.entity

import java.io.Serializable

data class CategoryModel(
    var cate_id: String?,
    var cate_name: String?,
    var cate_img: String?,
    var ext_cate_name: String?,
    var childNum: Int,
    var parent_cate_id: String?,
    var child: List<CategoryModel>?
) : Serializable {
    /**
     * Serializable pair of just a category's name and id.
     */
    data class CategoryBundle(val cate_name: String?, val cate_id: String?) : Serializable
}
