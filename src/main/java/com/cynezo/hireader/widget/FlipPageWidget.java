package com.cynezo.hireader.widget;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Region;
import android.graphics.drawable.GradientDrawable;

import com.hi.commonlib.entity.CatalogModel;
import com.cynezo.hireader.listener.OnReadStateChangeListener;

/**
 * A page view that turns pages with a paper curl (the classic two-Bézier page curl).
 * <p>
 * The page is lifted at the screen corner nearest the press (see calcCornerXY) and folded along
 * the perpendicular bisector of the line from that corner to the touch point. Three areas are
 * drawn: the flat rest of the current page, the next page revealed under the fold (with a shadow
 * along the fold), and the back of the lifted flap (a mirrored, faded copy of the current page).
 * A press on the right half turns forward: the curl is carried past the left edge. A press on
 * the left half turns back: the page curls from its left corner past the right edge, revealing
 * the previous page (BaseReaderView has already drawn it into the next-page bitmap).
 * <p>
 * Animation: see {@link AnimatedReaderView}.
 */
public class FlipPageWidget extends AnimatedReaderView {

    /** Length of the finishing turn and of the cancel (page falls back), in ms. */
    private static final int TURN_DURATION = 600;
    private static final int RESTORE_DURATION = 300;
    /** Width in px of the shadow along the flap's front edges. */
    private static final int FRONT_SHADOW_WIDTH = 25;

    /** The lifted corner: (0 or mScreenWidth, 0 or mScreenHeight). */
    private int mCornerX = 0;
    private int mCornerY = 0;
    /** True for the top-right and bottom-left corners; the shadows mirror for those. */
    private boolean mIsRTandLB;
    /** True while the touch point sits on the corner, so nothing is lifted. */
    private boolean mNoCurl = true;
    /** Screen diagonal: long enough for any shadow strip. */
    private final float mMaxLength;

    // The two fold curves. Curve 1 runs along the corner's horizontal edge (y == mCornerY),
    // curve 2 along its vertical edge (x == mCornerX).
    private final PointF mBezierStart1 = new PointF();
    private final PointF mBezierControl1 = new PointF();
    private final PointF mBezierVertex1 = new PointF();
    private final PointF mBezierEnd1 = new PointF();
    private final PointF mBezierStart2 = new PointF();
    private final PointF mBezierControl2 = new PointF();
    private final PointF mBezierVertex2 = new PointF();
    private final PointF mBezierEnd2 = new PointF();
    private float mMiddleX, mMiddleY;
    private float mTouchToCornerDis;
    private float mDegrees;

    /** The lifted area (revealed next page plus flap); built in drawCurrentPageArea. */
    private final Path mPath0 = new Path();
    /** Scratch path for the sub-areas. */
    private final Path mPath1 = new Path();

    /** The flap's back: the current page mirrored across the fold, washed out, opaque. */
    private final Paint mBackPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Matrix mMatrix = new Matrix();
    /**
     * Only the perspective term is 1. The translation slots stay 0 because drawCurrentBackArea
     * adds the translation with pre/postTranslate.
     */
    private final float[] mMatrixArray = {0, 0, 0, 0, 0, 0, 0, 0, 1.0f};

    private final GradientDrawable mBackShadowDrawableLR, mBackShadowDrawableRL;
    private final GradientDrawable mFolderShadowDrawableLR, mFolderShadowDrawableRL;
    private final GradientDrawable mFrontShadowDrawableHBT, mFrontShadowDrawableHTB;
    private final GradientDrawable mFrontShadowDrawableVLR, mFrontShadowDrawableVRL;

    public FlipPageWidget(Activity context, String bookId, CatalogModel chapterList, OnReadStateChangeListener listener) {
        super(context, bookId, chapterList, listener);
        mMaxLength = (float) Math.hypot(mScreenWidth, mScreenHeight);

        int[] backShadow = {0xff111111, 0x00111111};
        mBackShadowDrawableRL = linearShadow(GradientDrawable.Orientation.RIGHT_LEFT, backShadow);
        mBackShadowDrawableLR = linearShadow(GradientDrawable.Orientation.LEFT_RIGHT, backShadow);
        int[] folderShadow = {0x00333333, 0xb0333333};
        mFolderShadowDrawableRL = linearShadow(GradientDrawable.Orientation.RIGHT_LEFT, folderShadow);
        mFolderShadowDrawableLR = linearShadow(GradientDrawable.Orientation.LEFT_RIGHT, folderShadow);
        int[] frontShadow = {0x80111111, 0x00111111};
        mFrontShadowDrawableVLR = linearShadow(GradientDrawable.Orientation.LEFT_RIGHT, frontShadow);
        mFrontShadowDrawableVRL = linearShadow(GradientDrawable.Orientation.RIGHT_LEFT, frontShadow);
        mFrontShadowDrawableHTB = linearShadow(GradientDrawable.Orientation.TOP_BOTTOM, frontShadow);
        mFrontShadowDrawableHBT = linearShadow(GradientDrawable.Orientation.BOTTOM_TOP, frontShadow);

        // Lower the contrast and lighten: paper seen from behind, with the text showing faintly.
        ColorMatrix cm = new ColorMatrix(new float[]{
                0.55f, 0, 0, 0, 80.0f,
                0, 0.55f, 0, 0, 80.0f,
                0, 0, 0.55f, 0, 80.0f,
                0, 0, 0, 1.0f, 0});
        // Each colour channel becomes 0.55 * c + 80: black 0 becomes 80, white 255 becomes about
        // 220. Alpha is unchanged, so the back stays opaque.
        mBackPaint.setColorFilter(new ColorMatrixColorFilter(cm));

        resetTouchPoint();
    }

    private static GradientDrawable linearShadow(GradientDrawable.Orientation orientation, int[] colors) {
        GradientDrawable d = new GradientDrawable(orientation, colors);
        d.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        return d;
    }

    // ------------------------------------------------------------------ geometry

    /**
     * Picks the corner to lift from the quadrant pressed. The left/right split matches
     * BaseReaderView (x < width / 2 turns back), so the curl always goes the way the page turns.
     */
    @Override
    protected void calcCornerXY(float x, float y) {
        // Integer halves: with width 1080, x < 540 picks corner x 0 and turns back.
        mCornerX = x < mScreenWidth / 2 ? 0 : mScreenWidth;
        mCornerY = y < mScreenHeight / 2 ? 0 : mScreenHeight;
        mIsRTandLB = (mCornerX == 0 && mCornerY == mScreenHeight)
                || (mCornerX == mScreenWidth && mCornerY == 0);
    }

    private boolean isAtRest() {
        // A scroll ending on the corner lands exactly on its integer coordinates, so under 1 px
        // counts as at rest.
        return Math.hypot(mTouch.x - mCornerX, mTouch.y - mCornerY) < 1;
    }

    /**
     * Computes the fold from mTouch and the corner. The fold line is the perpendicular bisector of
     * touch→corner; it meets the corner's two edges at the control points. Each fold curve is a
     * quadratic Bézier from a start point on the page edge, through its control point, to an end
     * point on the flap's edge (touch→control). The vertices are the curves' midpoints (t = 0.5).
     */
    @Override
    protected void calcPoints() {
        // A press the base view turned down (no page there) leaves mTouch at the press point:
        // nothing is lifted until a drag moves it or an animation runs.
        mNoCurl = isAtRest() || (!mAnimating && touch_down == 0);
        if (mNoCurl)
            return;
        // The formulas divide by the touch→corner distance on each axis: keep both >= 1 px.
        if (Math.abs(mTouch.x - mCornerX) < 1)
            mTouch.x = mCornerX == 0 ? 1 : mCornerX - 1;
        if (Math.abs(mTouch.y - mCornerY) < 1)
            mTouch.y = mCornerY == 0 ? 1 : mCornerY - 1;

        // Worked example, corner (1080, 1920), touch (880, 1720): middle (980, 1820), control 1
        // (880, 1920), control 2 (1080, 1720), start 1 (780, 1920).
        calcFold();
        // Keep the page attached at the spine: while the finger is on the page, the fold may
        // not start beyond the far edge. If it would, pull the touch point towards the corner
        // (all fold distances scale linearly with touch→corner) until it starts exactly there.
        if (mTouch.x > 0 && mTouch.x < mScreenWidth) {
            float reach = Math.abs(mCornerX - mBezierStart1.x);
            if (reach > mScreenWidth) {
                // Control and start distances from the corner scale by s. With width 1080, corner
                // x 1080 and start 1 at x -540, reach is 1620, s is 2/3, and start 1 moves to x 0.
                float s = mScreenWidth / reach;
                mTouch.x = mCornerX + (mTouch.x - mCornerX) * s;
                mTouch.y = mCornerY + (mTouch.y - mCornerY) * s;
                // Scaling moved mTouch, so the fold is recomputed from the new point.
                calcFold();
            }
        }

        mBezierStart2.x = mCornerX;
        // Mirrors start 1 on the vertical edge: half the corner→control 2 distance beyond control
        // 2.
        mBezierStart2.y = mBezierControl2.y - (mCornerY - mBezierControl2.y) / 2;
        // Measured after the clamps and scaling, so it matches the fold actually drawn.
        mTouchToCornerDis = (float) Math.hypot(mTouch.x - mCornerX, mTouch.y - mCornerY);

        // The flap's edges run from the touch point to each control point; they end where they
        // cross the line through the two start points.
        intersect(mTouch, mBezierControl1, mBezierStart1, mBezierStart2, mBezierEnd1);
        intersect(mTouch, mBezierControl2, mBezierStart1, mBezierStart2, mBezierEnd2);

        // A quadratic Bézier at t = 0.5 is (P0 + 2 * P1 + P2) / 4.
        mBezierVertex1.x = (mBezierStart1.x + 2 * mBezierControl1.x + mBezierEnd1.x) / 4;
        mBezierVertex1.y = (2 * mBezierControl1.y + mBezierStart1.y + mBezierEnd1.y) / 4;
        mBezierVertex2.x = (mBezierStart2.x + 2 * mBezierControl2.x + mBezierEnd2.x) / 4;
        mBezierVertex2.y = (2 * mBezierControl2.y + mBezierStart2.y + mBezierEnd2.y) / 4;
    }

    /** Middle point, the two control points (fold line ∩ corner edges) and the first start point. */
    private void calcFold() {
        mMiddleX = (mTouch.x + mCornerX) / 2;
        mMiddleY = (mTouch.y + mCornerY) / 2;
        mBezierControl1.x = mMiddleX - (mCornerY - mMiddleY) * (mCornerY - mMiddleY) / (mCornerX - mMiddleX);
        mBezierControl1.y = mCornerY;
        mBezierControl2.x = mCornerX;
        mBezierControl2.y = mMiddleY - (mCornerX - mMiddleX) * (mCornerX - mMiddleX) / (mCornerY - mMiddleY);
        // The curve starts half the corner→control distance further out along the edge.
        mBezierStart1.x = mBezierControl1.x - (mCornerX - mBezierControl1.x) / 2;
        mBezierStart1.y = mCornerY;
    }

    /**
     * out = intersection of line p1p2 with line p3p4 (parametric, in double: the control points
     * can lie far off screen). Parallel lines leave out at p2.
     */
    private static void intersect(PointF p1, PointF p2, PointF p3, PointF p4, PointF out) {
        double d1x = p2.x - p1.x, d1y = p2.y - p1.y;
        double d2x = p4.x - p3.x, d2y = p4.y - p3.y;
        double denominator = d1x * d2y - d1y * d2x;
        // Near-zero cross product means parallel or degenerate lines, where t would be unbounded.
        if (Math.abs(denominator) < 1e-9) {
            out.set(p2.x, p2.y);
            return;
        }
        // Solves p1 + t * d1 = p3 + u * d2 for t by crossing both sides with d2.
        double t = ((p3.x - p1.x) * d2y - (p3.y - p1.y) * d2x) / denominator;
        out.set((float) (p1.x + t * d1x), (float) (p1.y + t * d1y));
    }

    // ------------------------------------------------------------------ drawing
    // Clips use INTERSECT and DIFFERENCE only: other Region.Ops throw from targetSdk 28 on.

    /** Everything of the current page except the lifted area. */
    @Override
    protected void drawCurrentPageArea(Canvas canvas) {
        // Nothing lifted: the whole page is drawn unclipped.
        if (mNoCurl) {
            canvas.drawBitmap(mCurPageBitmap, 0, 0, null);
            return;
        }
        mPath0.reset();
        mPath0.moveTo(mBezierStart1.x, mBezierStart1.y);
        mPath0.quadTo(mBezierControl1.x, mBezierControl1.y, mBezierEnd1.x, mBezierEnd1.y);
        mPath0.lineTo(mTouch.x, mTouch.y);
        mPath0.lineTo(mBezierEnd2.x, mBezierEnd2.y);
        mPath0.quadTo(mBezierControl2.x, mBezierControl2.y, mBezierStart2.x, mBezierStart2.y);
        // Closing through the corner makes the path the whole lifted area, both the revealed part
        // and the flap.
        mPath0.lineTo(mCornerX, mCornerY);
        mPath0.close();

        // Save and restoreToCount keep this clip from leaking into the later draws on the same
        // canvas.
        int save = canvas.save();
        canvas.clipPath(mPath0, Region.Op.DIFFERENCE);
        canvas.drawBitmap(mCurPageBitmap, 0, 0, null);
        canvas.restoreToCount(save);
    }

    /** The next page in the lifted area between the corner and the vertex line, shaded along the fold. */
    @Override
    protected void drawNextPageAreaAndShadow(Canvas canvas) {
        if (mNoCurl)
            return;
        mPath1.reset();
        mPath1.moveTo(mBezierStart1.x, mBezierStart1.y);
        mPath1.lineTo(mBezierVertex1.x, mBezierVertex1.y);
        mPath1.lineTo(mBezierVertex2.x, mBezierVertex2.y);
        mPath1.lineTo(mBezierStart2.x, mBezierStart2.y);
        mPath1.lineTo(mCornerX, mCornerY);
        mPath1.close();

        // Angle of the fold line; the shadow strip is drawn upright and rotated onto it.
        mDegrees = (float) Math.toDegrees(Math.atan2(mBezierControl1.x - mCornerX, mBezierControl2.y - mCornerY));
        int left, right;
        GradientDrawable shadow;
        if (mIsRTandLB) {
            // The strip is a quarter of the touch→corner distance wide. For the mirrored corners
            // it lies on the other side of start 1.
            left = (int) mBezierStart1.x;
            right = (int) (mBezierStart1.x + mTouchToCornerDis / 4);
            shadow = mBackShadowDrawableLR;
        } else {
            left = (int) (mBezierStart1.x - mTouchToCornerDis / 4);
            right = (int) mBezierStart1.x;
            shadow = mBackShadowDrawableRL;
        }
        int save = canvas.save();
        // The intersection of both clips limits the next page to the lifted area beyond the vertex
        // line.
        canvas.clipPath(mPath0);
        canvas.clipPath(mPath1, Region.Op.INTERSECT);
        canvas.drawBitmap(mNextPageBitmap, 0, 0, null);
        canvas.rotate(mDegrees, mBezierStart1.x, mBezierStart1.y);
        // The strip runs mMaxLength down from start 1, which covers the fold across the whole
        // screen after rotation.
        shadow.setBounds(left, (int) mBezierStart1.y, right, (int) (mMaxLength + mBezierStart1.y));
        shadow.draw(canvas);
        canvas.restoreToCount(save);
    }

    /** The flap's shadow on the flat current page, along both of the flap's straight edges. */
    @Override
    protected void drawCurrentPageShadow(Canvas canvas) {
        if (mNoCurl)
            return;
        // Apex of the shadow wedge: FRONT_SHADOW_WIDTH px outside the touch point, at 45° to both edges.
        double degree = mIsRTandLB
                ? Math.PI / 4 - Math.atan2(mBezierControl1.y - mTouch.y, mTouch.x - mBezierControl1.x)
                : Math.PI / 4 - Math.atan2(mTouch.y - mBezierControl1.y, mTouch.x - mBezierControl1.x);
        // The flap's two edges are at right angles, so moving √2 * width at 45° puts the apex
        // FRONT_SHADOW_WIDTH px from each edge.
        double d1 = FRONT_SHADOW_WIDTH * 1.414 * Math.cos(degree);
        double d2 = FRONT_SHADOW_WIDTH * 1.414 * Math.sin(degree);
        float x = (float) (mTouch.x + d1);
        float y = (float) (mIsRTandLB ? mTouch.y + d2 : mTouch.y - d2);

        // Along edge 1 (touch → control 1).
        mPath1.reset();
        mPath1.moveTo(x, y);
        mPath1.lineTo(mTouch.x, mTouch.y);
        mPath1.lineTo(mBezierControl1.x, mBezierControl1.y);
        mPath1.lineTo(mBezierStart1.x, mBezierStart1.y);
        mPath1.close();
        int save = canvas.save();
        // The clip excludes the lifted area, so the shadow falls only on the flat current page.
        canvas.clipPath(mPath0, Region.Op.DIFFERENCE);
        canvas.clipPath(mPath1, Region.Op.INTERSECT);
        int left, right;
        GradientDrawable shadow;
        if (mIsRTandLB) {
            left = (int) mBezierControl1.x;
            right = (int) mBezierControl1.x + FRONT_SHADOW_WIDTH;
            shadow = mFrontShadowDrawableVLR;
        } else {
            left = (int) (mBezierControl1.x - FRONT_SHADOW_WIDTH);
            right = (int) mBezierControl1.x + 1;
            shadow = mFrontShadowDrawableVRL;
        }
        // Rotates about control 1 so the upright strip lies along the edge from touch to control
        // 1.
        float rotate = (float) Math.toDegrees(Math.atan2(mTouch.x - mBezierControl1.x, mBezierControl1.y - mTouch.y));
        canvas.rotate(rotate, mBezierControl1.x, mBezierControl1.y);
        shadow.setBounds(left, (int) (mBezierControl1.y - mMaxLength), right, (int) mBezierControl1.y);
        shadow.draw(canvas);
        canvas.restoreToCount(save);

        // Along edge 2 (touch → control 2).
        mPath1.reset();
        mPath1.moveTo(x, y);
        mPath1.lineTo(mTouch.x, mTouch.y);
        mPath1.lineTo(mBezierControl2.x, mBezierControl2.y);
        mPath1.lineTo(mBezierStart2.x, mBezierStart2.y);
        mPath1.close();
        save = canvas.save();
        canvas.clipPath(mPath0, Region.Op.DIFFERENCE);
        canvas.clipPath(mPath1, Region.Op.INTERSECT);
        if (mIsRTandLB) {
            left = (int) mBezierControl2.y;
            right = (int) (mBezierControl2.y + FRONT_SHADOW_WIDTH);
            shadow = mFrontShadowDrawableHTB;
        } else {
            left = (int) (mBezierControl2.y - FRONT_SHADOW_WIDTH);
            right = (int) (mBezierControl2.y + 1);
            shadow = mFrontShadowDrawableHBT;
        }
        rotate = (float) Math.toDegrees(Math.atan2(mBezierControl2.y - mTouch.y, mBezierControl2.x - mTouch.x));
        canvas.rotate(rotate, mBezierControl2.x, mBezierControl2.y);
        // Here left/right are the strip's top/bottom; its length must cover the edge even when
        // control 2 lies far off screen.
        float temp = mBezierControl2.y < 0 ? mBezierControl2.y - mScreenHeight : mBezierControl2.y;
        int hmg = (int) Math.hypot(mBezierControl2.x, temp);
        if (hmg > mMaxLength)
            shadow.setBounds((int) (mBezierControl2.x - FRONT_SHADOW_WIDTH) - hmg, left,
                    (int) (mBezierControl2.x + mMaxLength) - hmg, right);
        else
            shadow.setBounds((int) (mBezierControl2.x - mMaxLength), left, (int) mBezierControl2.x, right);
        shadow.draw(canvas);
        canvas.restoreToCount(save);
    }

    /** The flap's back: the current page reflected across the fold, faded, with a fold shadow. */
    @Override
    protected void drawCurrentBackArea(Canvas canvas) {
        if (mNoCurl)
            return;
        // (start + control) / 2 - control is a quarter of the corner→control distance. In the
        // example, |830 - 880| = 50 is a quarter of 200. The int cast truncates the midpoint.
        float f1 = Math.abs((int) (mBezierStart1.x + mBezierControl1.x) / 2 - mBezierControl1.x);
        float f2 = Math.abs((int) (mBezierStart2.y + mBezierControl2.y) / 2 - mBezierControl2.y);
        float foldShadowWidth = Math.min(f1, f2);
        mPath1.reset();
        // The flap beyond the vertex line, out to the touch point, is where its back shows.
        mPath1.moveTo(mBezierVertex2.x, mBezierVertex2.y);
        mPath1.lineTo(mBezierVertex1.x, mBezierVertex1.y);
        mPath1.lineTo(mBezierEnd1.x, mBezierEnd1.y);
        mPath1.lineTo(mTouch.x, mTouch.y);
        mPath1.lineTo(mBezierEnd2.x, mBezierEnd2.y);
        mPath1.close();
        int left, right;
        GradientDrawable shadow;
        if (mIsRTandLB) {
            left = (int) (mBezierStart1.x - 1);
            right = (int) (mBezierStart1.x + foldShadowWidth + 1);
            shadow = mFolderShadowDrawableLR;
        } else {
            left = (int) (mBezierStart1.x - foldShadowWidth - 1);
            right = (int) (mBezierStart1.x + 1);
            shadow = mFolderShadowDrawableRL;
        }
        int save = canvas.save();
        canvas.clipPath(mPath0);
        canvas.clipPath(mPath1, Region.Op.INTERSECT);

        // Reflection across the fold line (through control 1, direction control 1 → control 2):
        // for a unit direction (a, b) the matrix is [1-2b², 2ab; 2ab, 1-2a²].
        float dis = (float) Math.hypot(mCornerX - mBezierControl1.x, mBezierControl2.y - mCornerY);
        // A zero distance would divide by zero, so the back is not drawn and only the shadow is.
        if (dis > 0) {
            float a = (mCornerX - mBezierControl1.x) / dis;
            float b = (mBezierControl2.y - mCornerY) / dis;
            mMatrixArray[0] = 1 - 2 * b * b;
            mMatrixArray[1] = 2 * a * b;
            mMatrixArray[3] = mMatrixArray[1];
            mMatrixArray[4] = 1 - 2 * a * a;
            mMatrix.reset();
            mMatrix.setValues(mMatrixArray);
            // Pre- and post-translation make the reflection pivot on control 1: p → R(p - c1) +
            // c1.
            mMatrix.preTranslate(-mBezierControl1.x, -mBezierControl1.y);
            mMatrix.postTranslate(mBezierControl1.x, mBezierControl1.y);
            canvas.drawBitmap(mCurPageBitmap, mMatrix, mBackPaint);
        }
        // Same rotation as the next-page shadow, so the fold shadow lies along the fold over the
        // flap's back.
        canvas.rotate(mDegrees, mBezierStart1.x, mBezierStart1.y);
        shadow.setBounds(left, (int) mBezierStart1.y, right, (int) (mBezierStart1.y + mMaxLength));
        shadow.draw(canvas);
        canvas.restoreToCount(save);
    }

    // ------------------------------------------------------------------ animation

    /**
     * Finishes the turn: carries the touch point beyond the opposite edge (forward from a right
     * corner to x = -width, backward from a left corner to x = 2 * width), keeping it 1 px off the
     * corner's horizontal edge. A tap leaves mTouch at the press point, so this works from there;
     * from the rest position it starts at the pressed corner.
     */
    @Override
    protected void startAnimation() {
        // A scroll still running would otherwise keep stepping mTouch against the new targets.
        stopAnimation();
        if (isAtRest()) {
            // At rest mTouch sits on the old corner, so the corner is taken again from the press
            // and the turn starts there.
            calcCornerXY(actiondownX, actiondownY);
            mTouch.set(actiondownX, actiondownY);
        }
        // With width 1080, forward ends at x -1080 and backward at x 2160: far enough that the
        // whole page has left the screen.
        float toX = mCornerX > 0 ? -mScreenWidth : 2 * mScreenWidth;
        float toY = mCornerY > 0 ? mScreenHeight - 1 : 1;
        animateTouch((int) mTouch.x, (int) mTouch.y, (int) toX, (int) toY, TURN_DURATION);
    }

    /** Cancels the turn: the page falls back into its corner. Does nothing at rest. */
    @Override
    protected void restoreAnimation() {
        stopAnimation();
        if (isAtRest()) {
            // Redrawn anyway, so the view shows the page at rest.
            postInvalidate();
            return;
        }
        animateTouch((int) mTouch.x, (int) mTouch.y, mCornerX, mCornerY, RESTORE_DURATION);
    }
}
