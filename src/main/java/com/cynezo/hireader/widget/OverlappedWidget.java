package com.cynezo.hireader.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

import com.hi.commonlib.entity.CatalogModel;
import com.cynezo.hireader.common.SettingManager;
import com.cynezo.hireader.common.ThemeManager;
import com.cynezo.hireader.listener.OnReadStateChangeListener;

/**
 * A page view that turns pages by sliding one page over the other. Going forward (press on the
 * right half) the current page follows the finger off to the left, uncovering the next page;
 * going back (press on the left half) the previous page slides in from the left over the current
 * one. The moving page's right edge casts a shadow on the page beneath. The slide follows the
 * horizontal drag, touch_down = mTouch.x - actiondownX.
 * <p>
 * Animation: see {@link #scheduleFrameStep()}.
 */
public class OverlappedWidget extends BaseReaderView {

    /** Length of the finishing slide and of the cancel (slide back), in ms. */
    private static final int TURN_DURATION = 400;
    private static final int RESTORE_DURATION = 300;
    /** Width in px of the shadow beside the moving page's edge. */
    private static final int SHADOW_WIDTH = 30;

    /** Dark at the moving page's edge, fading out over the page beneath (to the right). */
    private final GradientDrawable mEdgeShadow;

    /** True from startAnimation/restoreAnimation until the scroller has stopped and settled. */
    private boolean mAnimating = false;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Choreographer.FrameCallback mFrameStep = frameTimeNanos -> {
        stepAnimation();
        if (mAnimating)
            scheduleFrameStep();
    };

    public OverlappedWidget(Activity context, String bookId, CatalogModel chapterList, OnReadStateChangeListener listener) {
        super(context, bookId, chapterList, listener);
        mEdgeShadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{0x66111111, 0x00111111});
        mEdgeShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        resetTouchPoint();
    }

    // ------------------------------------------------------------------ geometry

    /** Same split as BaseReaderView: a press left of the middle turns back. */
    private boolean isBackward() {
        return actiondownX < mScreenWidth / 2;
    }

    /**
     * The drag offset limited to the turn's direction: forward -width..0 (current page moved
     * left), backward 0..width (previous page moved in). Dragging the other way shows nothing.
     */
    private float offset() {
        if (isBackward())
            return Math.max(0, Math.min(mScreenWidth, touch_down));
        return Math.max(-mScreenWidth, Math.min(0, touch_down));
    }

    /** x of the moving page's right edge: width (forward) or 0 (backward) at rest. */
    private float movingEdgeX() {
        return isBackward() ? offset() : mScreenWidth + offset();
    }

    @Override
    protected void calcCornerXY(float x, float y) {
        // No corner: the whole page slides.
    }

    @Override
    protected void calcPoints() {
        // touch_down is kept by BaseReaderView while dragging and by stepAnimation while animating.
    }

    // ------------------------------------------------------------------ drawing

    /** Forward: the current page shifted left by the offset. Backward: the current page in place, right of the incoming page. */
    @Override
    protected void drawCurrentPageArea(Canvas canvas) {
        float edge = movingEdgeX();
        int save = canvas.save();
        if (isBackward()) {
            canvas.clipRect(edge, 0, mScreenWidth, mScreenHeight);
            canvas.drawBitmap(mCurPageBitmap, 0, 0, null);
        } else {
            canvas.clipRect(0, 0, edge, mScreenHeight);
            canvas.drawBitmap(mCurPageBitmap, edge - mScreenWidth, 0, null);
        }
        canvas.restoreToCount(save);
    }

    /** Forward: the next page, in place, right of the current page. Backward: the previous page sliding in, left of the edge. */
    @Override
    protected void drawNextPageAreaAndShadow(Canvas canvas) {
        float edge = movingEdgeX();
        if (isBackward() ? edge <= 0 : edge >= mScreenWidth)
            return;
        int save = canvas.save();
        if (isBackward()) {
            canvas.clipRect(0, 0, edge, mScreenHeight);
            canvas.drawBitmap(mNextPageBitmap, edge - mScreenWidth, 0, null);
        } else {
            canvas.clipRect(edge, 0, mScreenWidth, mScreenHeight);
            canvas.drawBitmap(mNextPageBitmap, 0, 0, null);
        }
        canvas.restoreToCount(save);
    }

    /** The moving page's shadow, drawn over the page beneath just right of its edge. */
    @Override
    protected void drawCurrentPageShadow(Canvas canvas) {
        float edge = movingEdgeX();
        if (edge <= 0 || edge >= mScreenWidth)
            return;
        mEdgeShadow.setBounds((int) edge, 0, (int) edge + SHADOW_WIDTH, mScreenHeight);
        mEdgeShadow.draw(canvas);
    }

    @Override
    protected void drawCurrentBackArea(Canvas canvas) {
        // A sliding page shows no back.
    }

    // ------------------------------------------------------------------ animation

    /**
     * Finishes the turn: forward the current page slides fully off to the left, backward the
     * previous page slides fully in. Starts from the current offset, which is 0 after a tap.
     */
    @Override
    protected void startAnimation() {
        stopAnimation();
        animateOffsetTo(isBackward() ? mScreenWidth : -mScreenWidth, TURN_DURATION);
    }

    /** Cancels the turn: the moving page slides back. Does nothing at rest. */
    @Override
    protected void restoreAnimation() {
        stopAnimation();
        if (offset() == 0) {
            postInvalidate();
            return;
        }
        animateOffsetTo(0, RESTORE_DURATION);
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

    /** Scrolls mTouch.x from actiondownX + offset() to actiondownX + target. */
    private void animateOffsetTo(float target, int duration) {
        int startX = (int) (actiondownX + offset());
        int y = (int) mTouch.y;
        mTouch.x = startX;
        touch_down = startX - actiondownX;
        mScroller.startScroll(startX, y, (int) (actiondownX + target) - startX, 0, duration);
        mAnimating = true;
        scheduleFrameStep();
        postInvalidate();
    }

    /** One step: follow the scroller; once it has stopped, the turned-to page becomes current. */
    private void stepAnimation() {
        if (!mAnimating)
            return;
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
     * one, or the old one after cancelPage), so it is drawn as the current page at offset 0.
     */
    private void finishAnimation() {
        mAnimating = false;
        if (mCurPageBitmap != null && !mCurPageBitmap.isRecycled())
            pagefactory.onDraw(mCurrentPageCanvas);
        resetTouchPoint();
    }

    /** Stops without settling: abortAnimation runs when a new gesture has already moved the factory. */
    private void stopAnimation() {
        mAnimating = false;
        if (!mScroller.isFinished())
            mScroller.forceFinished(true);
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
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mMainHandler.post(this::scheduleFrameStep);
            return;
        }
        if (!mAnimating)
            return;
        Choreographer choreographer = Choreographer.getInstance();
        choreographer.removeFrameCallback(mFrameStep);
        choreographer.postFrameCallback(mFrameStep);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The bitmaps are recycled by super; no step may draw into them afterwards.
        stopAnimation();
        super.onDetachedFromWindow();
    }

    // ------------------------------------------------------------------ misc

    @Override
    protected void setBitmaps(Bitmap cur, Bitmap next) {
        mCurPageBitmap = cur;
        mNextPageBitmap = next;
    }

    @Override
    public void setTheme(int theme) {
        resetTouchPoint();
        Bitmap bitmap = ThemeManager.getThemeDrawable(theme);
        pagefactory.setBgBitmap(bitmap);
        if (isPrepared) {
            pagefactory.onDraw(mCurrentPageCanvas);
            pagefactory.onDraw(mNextPageCanvas);
            postInvalidate();
        }
        // Only themes below 5 are stored as the saved reading theme.
        if (theme < 5)
            SettingManager.saveReadTheme(theme);
    }
}
