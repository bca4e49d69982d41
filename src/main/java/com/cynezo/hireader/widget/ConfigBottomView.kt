/*
 * A FrameLayout that, when inflated from XML, fills itself with the view_config_reader layout and
 * keeps its container child. Every measure pass then forces that child to exactly the frame's size
 * minus padding.
 */
package com.cynezo.hireader.widget

import android.content.Context
import android.support.annotation.AttrRes
import android.support.v4.view.ViewCompat
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout

import com.cynezo.hireader.R

class ConfigBottomView : FrameLayout{
    private var mContainer : RelativeLayout? = null

    constructor(context: Context) : this(context,null)

    constructor(context: Context,attrs: AttributeSet?) : this(context,attrs,-1)

    constructor(context: Context, attrs: AttributeSet?,@AttrRes defStyleAttr: Int) : super(context,attrs,defStyleAttr)


    override fun onFinishInflate() {
        super.onFinishInflate()
        // Edit mode skips inflation, leaving mContainer null and unmeasured.
        if(!isInEditMode){
            inflateView()
        }
    }

    private fun inflateView() {
        View.inflate(context, R.layout.view_config_reader,this)
        mContainer = findViewById<RelativeLayout>(R.id.container)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // With a measured width of 1080 and 24 padding per side, the container gets exactly 1032.
        val w = MeasureSpec.makeMeasureSpec(measuredWidth - paddingLeft - paddingRight, MeasureSpec.EXACTLY)
        val h = MeasureSpec.makeMeasureSpec(measuredHeight - paddingTop - paddingBottom, MeasureSpec.EXACTLY)
        mContainer?.measure(w, h)
    }

    /**
     * computeScroll runs during draw, so posting an invalidate here redraws on every animation
     * frame outside edit mode.
     */
    override fun computeScroll() {
        if(isInEditMode){
            return
        }else{
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }

}
