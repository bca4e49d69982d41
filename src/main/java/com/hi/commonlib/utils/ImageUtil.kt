package com.hi.commonlib.utils

import android.support.annotation.DrawableRes
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.hi.commonlib.R

/**
 * Loads images into ImageViews through Glide. The same drawable serves as placeholder and error
 * image, so a failed load or a null url still shows it.
 */
object ImageUtil {

    fun loadImage(url: String?, imageView: ImageView, @DrawableRes placeholder: Int) {
        Glide.with(imageView.context).load(url)
            .apply(RequestOptions.placeholderOf(placeholder).error(placeholder))
            .into(imageView)
    }

    fun loadBookCover(url: String?, imageView: ImageView) {
        loadImage(url, imageView, R.mipmap.default_book_cover)
    }

    /**
     * Avatars are cropped to a circle and fall back to the launcher icon.
     */
    fun loadHeadImage(url: String?, imageView: ImageView) {
        Glide.with(imageView.context).load(url)
            .apply(RequestOptions.circleCropTransform().placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher))
            .into(imageView)
    }
}
