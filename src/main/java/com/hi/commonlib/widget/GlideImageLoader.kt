/*
 * Connects the banner widget's ImageLoader to Glide: displayImage passes whatever path object it
 * receives straight to Glide for the given view, while createImageView keeps the default.
 */
package com.hi.commonlib.widget

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.youth.banner.loader.ImageLoader

class GlideImageLoader:ImageLoader(){
    override fun displayImage(context: Context, path: Any, imageView: ImageView) {
        Glide.with(context).load(path).into(imageView)
    }

    override fun createImageView(context: Context?): ImageView {
        return super.createImageView(context)
    }
}
