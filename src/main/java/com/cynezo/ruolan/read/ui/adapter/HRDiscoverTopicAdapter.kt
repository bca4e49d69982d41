/*
 * Binds discovery topics into a multi-layout list, picking one of three row layouts from each
 * item's view type: one small picture, one big picture or three pictures. For every row, convert
 * fills the title and hot count, loads pictures with the default topic image as fallback, rebuilds
 * the tag chips through createTagView and sets a click that opens the reader at the topic's book
 * and chapter. The activity passed in is used only for that navigation call.
 */
package com.cynezo.ruolan.read.ui.adapter

import android.app.Activity
import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hi.commonlib.entity.HRTopic
import com.hi.commonlib.utils.ImageUtil
import com.hi.commonlib.utils.ScreenUtil
import com.cynezo.hireader.common.ReaderHelper
import com.cynezo.ruolan.read.R

/**
 * The activity may be null; it is handed unchanged to ReaderHelper when a row is clicked.
 */
class HRDiscoverTopicAdapter(val activity: Activity?,list: List<HRTopic>) : BaseMultiItemQuickAdapter<HRTopic, BaseViewHolder>(list) {
    /**
     * Registers a layout for each of the three item types, and the when in convert handles exactly
     * these same three constants.
     */
    init {
        addItemType(HRTopic.ONE_SMALL,R.layout.layout_one_small_topic_item)
        addItemType(HRTopic.ONE_BIG,R.layout.layout_one_big_topic_item)
        addItemType(HRTopic.THREE_NORMAL,R.layout.layout_three_normal_topic_item)
    }
    override fun convert(helper: BaseViewHolder, item: HRTopic) {
        when(helper.itemViewType){
            HRTopic.THREE_NORMAL->{
                helper.setText(R.id.tv_topic_title,item.title)
                // A null hot count is shown as "0".
                helper.setText(R.id.tv_hot_num,item.hot?:"0")
                val images = item.images
                if (images != null) {
                    // Fewer than three images fill the first views and the rest show the default
                    // picture, so a recycled holder never keeps the previous item's pictures.
                    if (images.size >= 3){
                        // With more than three images, only the first three are shown.
                        ImageUtil.loadImage( item.images?.get(0), helper.getView<ImageView>(R.id.iv_topic_img_1), R.mipmap.default_topic_img)
                        ImageUtil.loadImage( item.images?.get(1), helper.getView<ImageView>(R.id.iv_topic_img_2), R.mipmap.default_topic_img)
                        ImageUtil.loadImage( item.images?.get(2), helper.getView<ImageView>(R.id.iv_topic_img_3), R.mipmap.default_topic_img)
                    } else {
                        // Example: with two images, views 1 and 2 get them and getOrNull(2)
                        // returns null, so view 3 gets the default picture.
                        listOf(R.id.iv_topic_img_1, R.id.iv_topic_img_2, R.id.iv_topic_img_3).forEachIndexed { i, id ->
                            ImageUtil.loadImage( images.getOrNull(i), helper.getView<ImageView>(id), R.mipmap.default_topic_img)
                        }
                    }
                }

            }
            HRTopic.ONE_BIG->{
                helper.setText(R.id.tv_topic_title,item.title)
                helper.setText(R.id.tv_hot_num,item.hot?:"0")
                // A null or empty image list shows the default picture.
                ImageUtil.loadImage( item.images?.getOrNull(0), helper.getView<ImageView>(R.id.iv_topic_big_img),R.mipmap.default_topic_img)
            }
            HRTopic.ONE_SMALL->{
                helper.setText(R.id.tv_topic_title,item.title)
                helper.setText(R.id.tv_hot_num,item.hot?:"0")
                ImageUtil.loadImage( item.images?.getOrNull(0), helper.getView<ImageView>(R.id.iv_topic_small_img),R.mipmap.default_topic_img)
            }

        }
        // The tag container is emptied on every bind, so a recycled row does not add this item's
        // tags on top of the previous item's.
        val llTagContainer = helper.getView<LinearLayout>(R.id.ll_topic_tag_container)
        llTagContainer.removeAllViews()
        // A null or empty tag list leaves the container empty.
        if (null != item.tag && item.tag!!.isNotEmpty()){
            item.tag?.forEach {t->
                llTagContainer.addView(createTagView(t))
            }
        }
        // The listener is replaced on every bind, and a click does nothing unless both book_id and
        // chapter_id are non-null.
        helper.itemView.setOnClickListener {
            if (null != item.book_id && null != item.chapter_id) {
                ReaderHelper.openBookAtTargetChapter(activity,item.book_id!!,item.chapter_id!!)
            }

        }
    }

    /**
     * Builds one grey 12sp tag label with 8dp horizontal and 1dp vertical padding and a rounded
     * grey background, and gives it a 6dp end margin to space it from the next tag.
     */
    private fun createTagView(tag: String): View? {
        val view = TextView(mContext)
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        view.text = tag
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP,12f)
        val padding = ScreenUtil.dpToPxInt(8f)
        view.setTextColor(Color.parseColor("#999999"))
        val padTB = ScreenUtil.dpToPxInt(1f)
        view.setPadding(padding, padTB, padding, padTB)
        view.background = mContext.resources.getDrawable(R.drawable.round_gray_rect)
        layoutParams.setMarginEnd(ScreenUtil.dpToPxInt(6f))
        view.layoutParams = layoutParams
        view.requestLayout()
        return view
    }
}
