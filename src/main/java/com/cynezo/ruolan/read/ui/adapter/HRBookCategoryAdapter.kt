/*
 * Shows a list of categories, one row per CategoryModel with only its cate_name as text; the
 * adapter adds no click handling of its own.
 */
package com.cynezo.ruolan.read.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hi.commonlib.entity.CategoryModel
import com.cynezo.ruolan.read.R

class HRBookCategoryAdapter( categories:List<CategoryModel> ):
        BaseQuickAdapter<CategoryModel,BaseViewHolder>(R.layout.rv_category_item,categories){

    override fun convert(helper: BaseViewHolder, item: CategoryModel) {
        helper.setText(R.id.tv_category_name,item.cate_name)
    }
}
