/*
 * Binds second-level categories to rows with a name, an extra name from ext_cate_name and a cover
 * image. convert always sets both texts, then either loads cate_img with Glide or clears the image
 * view when there is none.
 */
package com.cynezo.ruolan.read.ui.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hi.commonlib.entity.CategoryModel
import com.cynezo.ruolan.read.R

/**
 * 二级分类列表适配器
 */
class HRCategoryChildrenAdapter (children:List<CategoryModel>):
        BaseQuickAdapter<CategoryModel,BaseViewHolder>(R.layout.rv_category_child_item,children){

    override fun convert(helper: BaseViewHolder, item: CategoryModel) {
        helper.setText(R.id.tv_category_name,item.cate_name)
        helper.setText(R.id.tv_ext_category_name,item.ext_cate_name)
        // With no image the view is cleared, so a recycled row never keeps a previous row's image.
        if (item.cate_img != null){
            // The default book cover stands in while the category image loads and after a failed
            // load.
            val options = RequestOptions.placeholderOf(R.mipmap.default_book_cover)
                    .error(R.mipmap.default_book_cover).placeholder(R.mipmap.default_book_cover)

            Glide.with(mContext).load(item.cate_img).apply(options).into(helper.getView<ImageView>(R.id.iv_category_cover))
        } else {
            Glide.with(mContext).clear(helper.getView<ImageView>(R.id.iv_category_cover))
        }
    }
}
