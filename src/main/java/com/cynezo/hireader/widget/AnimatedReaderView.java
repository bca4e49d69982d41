package com.cynezo.hireader.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

import com.hi.commonlib.entity.CatalogModel;
import com.cynezo.hireader.listener.OnReadStateChangeListener;

/**
 * A page view whose turns are animated: animateTouch scrolls mTouch (and touch_down) from one
 * point to another, and when the scroller stops the page shown at the end becomes current.
 * Subclasses choose the targets in startAnimation/restoreAnimation.
 * <p>
 * Animation: see {@link #scheduleFrameStep()}.
 */
public abstract class AnimatedReaderView extends BaseReaderView {

    /** True from startAnimation/restoreAnimation until the scroller has stopped and settled. */
    protected boolean mAnimating = false;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Re-posts itself only while mAnimating, so the chain ends on the step that settles the page
     * or after stopAnimation.
     */
    private final Choreographer.FrameCallback mFrameStep = frameTimeNanos -> {
        stepAnimation();
        if (mAnimating)
            scheduleFrameStep();
    };

    public AnimatedReaderView(Activity context, String bookId, CatalogModel chapterList, OnReadStateChangeListener listener) {
        super(context, bookId, chapterList, listener);
    }

    @Override
    protected void abortAnimation() {
        stopAnimation();
    }

    /** Draw-driven stepping (device): View.draw calls computeScroll each frame. */
    @Override
    public void computeScroll() {
        super.computeScroll();
        stepAnimation();
    }

    /** Scrolls mTouch from (fromX, fromY) to (toX, toY) over duration ms. */
    protected void animateTouch(int fromX, int fromY, int toX, int toY, int duration) {
        // startScroll takes deltas, not an end point: from x 900 to -1080 is dx -1980.
        mScroller.startScroll(fromX, fromY, toX - fromX, toY - fromY, duration);
        mAnimating = true;
        scheduleFrameStep();
        // postInvalidate works from any thread, like scheduleFrameStep, so animateTouch may be
        // called off the main thread.
        postInvalidate();
    }

    /** One step: follow the scroller; once it has stopped, the turned-to page becomes current. */
    private void stepAnimation() {
        if (!mAnimating)
            return;
        // computeScrollOffset returns true on the step that reaches the end and marks the scroller
        // finished. So the final position is applied before isFinished settles the page in the
        // same step.
        if (mScroller.computeScrollOffset()) {
            mTouch.x = mScroller.getCurrX();
            mTouch.y = mScroller.getCurrY();
            touch_down = mTouch.x - actiondownX;
        }
        if (mScroller.isFinished())
            finishAnimation();
        postInvalidate();
    }

    /**
     * Settles the page: the factory already points at the page shown at the end (the turned-to
     * one, or the old one after cancelPage), so it is drawn as the current page and the touch
     * point is put back at rest.
     */
    private void finishAnimation() {
        mAnimating = false;
        // After detach the bitmaps may already be recycled, and drawing into them would throw.
        if (mCurPageBitmap != null && !mCurPageBitmap.isRecycled())
            pagefactory.onDraw(mCurrentPageCanvas);
        resetTouchPoint();
    }

    /** Stops without settling: abortAnimation runs when a new gesture has already moved the factory. */
    protected void stopAnimation() {
        mAnimating = false;
        if (!mScroller.isFinished())
            mScroller.forceFinished(true);
        // Choreographer.getInstance is per thread. Off the main thread it would not hold
        // mFrameStep, so only the main thread removes it.
        if (Looper.myLooper() == Looper.getMainLooper())
            Choreographer.getInstance().removeFrameCallback(mFrameStep);
        // Elsewhere a pending step just finds mAnimating false and stops.
    }

    /**
     * Besides computeScroll (called only when the view is actually drawn), the animation is
     * stepped by a Choreographer frame callback that re-posts itself until the scroller has
     * finished. So it completes even when nothing draws the view: detached, or under Robolectric,
     * where draws are not guaranteed. Under Robolectric's paused looper each scheduled frame
     * advances the fake clock by the frame delay (15 ms) and runs on the main looper, so
     * idling the main looper (shadowOf(getMainLooper()).idle()) runs the whole animation to its
     * end state; with a paused ShadowChoreographer, idleFor(1, SECONDS) does. A Choreographer
     * callback works whether or not the view is attached (View.postOnAnimation would wait for
     * attachment), and steps are idempotent, so sharing frames with computeScroll is harmless.
     */
    private void scheduleFrameStep() {
        // Posting from another thread would reach that thread's Choreographer, or fail without a
        // looper, so the call hops to the main looper.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mMainHandler.post(this::scheduleFrameStep);
            return;
        }
        if (!mAnimating)
            return;
        Choreographer choreographer = Choreographer.getInstance();
        // Removed before posting, so repeated calls leave one pending callback rather than several
        // steps per frame.
        choreographer.removeFrameCallback(mFrameStep);
        choreographer.postFrameCallback(mFrameStep);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The bitmaps are recycled by super; no step may draw into them afterwards.
        stopAnimation();
        super.onDetachedFromWindow();
    }
}
