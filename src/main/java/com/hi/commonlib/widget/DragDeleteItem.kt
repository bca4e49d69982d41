/*
 * Implements swipe-to-reveal by scrolling the whole group, not by moving children. The content
 * child covers the full width, the action child sits just past the right edge, and scrollX,
 * between 0 and the action's width, is how far the action is revealed. Interception decides when a
 * horizontal move becomes a drag, onTouchEvent follows the finger, and lifting the finger snaps
 * the row fully open or shut.
 */
package com.hi.commonlib.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.ViewGroup

/**
 * A row whose first child fills the width and whose second child (the delete action) waits to its
 * right: a swipe to the left reveals it, a swipe to the right or reset() hides it again.
 */
class DragDeleteItem @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ViewGroup(context, attrs) {

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var lastX = 0f
    private var dragging = false

    /**
     * Zero when there is no second child, so every clamp and snap then keeps scrollX at 0.
     */
    private val actionWidth: Int
        get() = if (childCount > 1) getChildAt(1).measuredWidth else 0

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val content = getChildAt(0)
        // The row's height comes from the content child. The action child gets whatever width it
        // asks for and is forced to that same height.
        measureChild(content, widthMeasureSpec, heightMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = content.measuredHeight
        if (childCount > 1) {
            getChildAt(1).measure(
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
            )
        }
        setMeasuredDimension(width, height)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val width = r - l
        getChildAt(0).layout(0, 0, width, b - t)
        if (childCount > 1) {
            // Laid out beyond the visible width, so it shows only as scrollX grows.
            getChildAt(1).layout(width, 0, width + actionWidth, b - t)
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                lastX = ev.x
                dragging = false
            }
            // Only horizontal travel past the touch slop counts. The parent is then told not to
            // intercept, so an enclosing list cannot turn the gesture into a vertical scroll.
            MotionEvent.ACTION_MOVE -> if (Math.abs(ev.x - downX) > touchSlop) {
                dragging = true
                parent.requestDisallowInterceptTouchEvent(true)
            }
        }
        // True takes the rest of the gesture away from the children, while a tap without movement
        // still reaches them.
        return dragging
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                lastX = ev.x
            }
            MotionEvent.ACTION_MOVE -> {
                // Moving the finger left lowers ev.x and raises the scroll. With actionWidth 120,
                // scrollX 0 and lastX 250, a move to 200 gives 50, and a move to 100 gives 150,
                // which the clamp cuts to 120.
                val scroll = (scrollX + lastX - ev.x).toInt().coerceIn(0, actionWidth)
                scrollTo(scroll, 0)
                lastX = ev.x
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Snaps open past half the action width and closed otherwise: with width 120, a
                // scrollX of 61 opens the row and 60 closes it.
                scrollTo(if (scrollX > actionWidth / 2) actionWidth else 0, 0)
                dragging = false
            }
        }
        // Consuming every event keeps the gesture's later events arriving here, even when no child
        // took the down event.
        return true
    }

    fun reset() {
        scrollTo(0, 0)
    }
}
