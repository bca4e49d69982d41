package com.cynezo.hireader.widget;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;

import com.hi.commonlib.entity.CatalogModel;
import com.cynezo.hireader.listener.OnReadStateChangeListener;

/**
 * A page view that turns pages by sliding one page over the other. Going forward (press on the
 * right half) the current page follows the finger off to the left, uncovering the next page;
 * going back (press on the left half) the previous page slides in from the left over the current
 * one. The moving page's right edge casts a shadow on the page beneath. The slide follows the
 * horizontal drag, touch_down = mTouch.x - actiondownX.
 * <p>
 * Animation: see {@link AnimatedReaderView}.
 */
public class OverlappedWidget extends AnimatedReaderView {

    /** Length of the finishing slide and of the cancel (slide back), in ms. */
    private static final int TURN_DURATION = 400;
    private static final int RESTORE_DURATION = 300;
    /** Width in px of the shadow beside the moving page's edge. */
    private static final int SHADOW_WIDTH = 30;

    /** Dark at the moving page's edge, fading out over the page beneath (to the right). */
    private final GradientDrawable mEdgeShadow;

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
        // Integer half, the same split as calcCornerXY in the curl view: with width 1080, a press
        // at x 539 turns back.
        return actiondownX < mScreenWidth / 2;
    }

    /**
     * The drag offset limited to the turn's direction: forward -width..0 (current page moved
     * left), backward 0..width (previous page moved in). Dragging the other way shows nothing.
     */
    private float offset() {
        // Backward with width 1080: touch_down -200 gives 0, and 1500 gives 1080.
        if (isBackward())
            return Math.max(0, Math.min(mScreenWidth, touch_down));
        // Forward: touch_down 300 gives 0, -400 gives -400, and -1500 gives -1080.
        return Math.max(-mScreenWidth, Math.min(0, touch_down));
    }

    /** x of the moving page's right edge: width (forward) or 0 (backward) at rest. */
    private float movingEdgeX() {
        // Forward offset -400 with width 1080 puts the edge at 680. Backward offset 400 puts it at
        // 400.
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
            // Backward: only the part right of the incoming page's edge is still visible.
            canvas.clipRect(edge, 0, mScreenWidth, mScreenHeight);
            canvas.drawBitmap(mCurPageBitmap, 0, 0, null);
        } else {
            canvas.clipRect(0, 0, edge, mScreenHeight);
            // Shifted so the bitmap's right edge sits on the moving edge.
            canvas.drawBitmap(mCurPageBitmap, edge - mScreenWidth, 0, null);
        }
        canvas.restoreToCount(save);
    }

    /** Forward: the next page, in place, right of the current page. Backward: the previous page sliding in, left of the edge. */
    @Override
    protected void drawNextPageAreaAndShadow(Canvas canvas) {
        float edge = movingEdgeX();
        // At rest nothing is uncovered. This also skips the page when the offset is pinned at 0.
        if (isBackward() ? edge <= 0 : edge >= mScreenWidth)
            return;
        int save = canvas.save();
        if (isBackward()) {
            canvas.clipRect(0, 0, edge, mScreenHeight);
            // The previous page is drawn shifted so that its right edge meets the moving edge.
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
        // At either screen edge the shadow would lie off the page or over nothing moving.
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
        // The target is a whole width, so the moving page ends fully off or fully in.
        animateOffsetTo(isBackward() ? mScreenWidth : -mScreenWidth, TURN_DURATION);
    }

    /** Cancels the turn: the moving page slides back. Does nothing at rest. */
    @Override
    protected void restoreAnimation() {
        stopAnimation();
        // The clamped offset is 0 at rest, including after a drag the wrong way.
        if (offset() == 0) {
            postInvalidate();
            return;
        }
        animateOffsetTo(0, RESTORE_DURATION);
    }

    /** Scrolls mTouch.x from actiondownX + offset() to actiondownX + target. */
    private void animateOffsetTo(float target, int duration) {
        // Starts from the clamped offset, not the raw drag. After a forward drag to touch_down 200
        // the slide starts at actiondownX, not 200 px right of it.
        int startX = (int) (actiondownX + offset());
        int y = (int) mTouch.y;
        mTouch.x = startX;
        // Set before the first step, so a draw in between already uses the clamped start.
        touch_down = startX - actiondownX;
        animateTouch(startX, y, (int) (actiondownX + target), y, duration);
    }
}
