/*
 * A page turn with no animation: its geometry and animation hooks are empty, and it draws the
 * current and next bitmaps through clip paths chosen by which half of the screen was pressed.
 * BaseReaderView detects this class on release and just redraws the current canvas, so a turn
 * shows at once.
 */
package com.cynezo.hireader.widget;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Region;

import com.hi.commonlib.entity.CatalogModel;
import com.cynezo.hireader.listener.OnReadStateChangeListener;

public class NoAimWidget extends BaseReaderView {

    private final Path mPath;

    public NoAimWidget(Activity context, String bookId, CatalogModel chapterList, OnReadStateChangeListener listener) {
        super(context, bookId, chapterList, listener);
        mTouch.x = 0.01f;
        mTouch.y = 0.01f;
        mPath = new Path();

    }

    @Override
    protected void calcPoints() {

    }

    @Override
    protected void drawCurrentPageShadow(Canvas canvas) {

    }

    @Override
    protected void drawCurrentBackArea(Canvas canvas) {

    }

    @Override
    protected void drawNextPageAreaAndShadow(Canvas canvas) {
        // Reuses mPath, which drawCurrentPageArea builds first in each dispatchDraw pass.
        canvas.save();
        if (actiondownX > (mScreenWidth >> 1)) {
            // After a right-half press the path lies on the right edge and has no area, so this
            // clip draws nothing of the next bitmap.
            canvas.clipPath(mPath);
            canvas.drawBitmap(mNextPageBitmap, 0, 0, null);
        } else {
            canvas.clipPath(mPath, Region.Op.XOR);
            canvas.drawBitmap(mNextPageBitmap, 0, 0, null);
        }
        // Any exception from restore is ignored.
        try {
            canvas.restore();
        } catch (Exception e) {
        }
    }

    @Override
    protected void drawCurrentPageArea(Canvas canvas) {
        // After a right-half press the path collapses onto the right edge and the current bitmap
        // is drawn XOR against it; otherwise the clip is the full screen.
        mPath.reset();
        int save = canvas.save();
        if (actiondownX > (mScreenWidth >> 1)) {
            mPath.moveTo(mScreenWidth, 0);
            mPath.lineTo(mScreenWidth, mScreenHeight);
            mPath.lineTo(mScreenWidth, mScreenHeight);
            mPath.lineTo(mScreenWidth, 0);
            mPath.lineTo(mScreenWidth, 0);
            mPath.close();
            canvas.clipPath(mPath, Region.Op.XOR);
            canvas.drawBitmap(mCurPageBitmap, 0, 0, null);
        } else {
            mPath.reset();
            canvas.save();
            mPath.moveTo(0, 0);
            mPath.lineTo(0, mScreenHeight);
            mPath.lineTo(mScreenWidth, mScreenHeight);
            mPath.lineTo(mScreenWidth, 0);
            mPath.lineTo(0, 0);
            mPath.close();
            canvas.clipPath(mPath);
            canvas.drawBitmap(mCurPageBitmap, 0, 0, null);
        }
        try {
            // Restoring to the first save count also undoes the extra save made in the left-half
            // branch.
            canvas.restoreToCount(save);
        } catch (Exception e) {
        }
    }

    @Override
    protected void calcCornerXY(float x, float y) {
    }

    @Override
    protected void abortAnimation() {
    }

    @Override
    protected void restoreAnimation() {
    }

    @Override
    protected void startAnimation() {
    }

}
