/*
 * Merges consecutive rects that share a key into one padded bounding rect per run and collects the
 * results in a list. Callers feed rects in order through addBorderP, call endPageBorder at each
 * page end to flush the pending run, then read getRectFs. The run state (start, end, current key)
 * carries over between calls. borderClear resets everything except the padding.
 */
package com.cynezo.hireader.mvp.entity;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * 定制的Border，只负责连续的
 */
public class Border {
    /**
     * Start holds the first rect of the current run and end the second; later rects widen them in
     * place.
     */
    private BorderP borderPStart, borderPEnd;
    private String currentKey = "";
    private float mPadding = 0;
    private List<RectF> rectFs = new ArrayList<>();

    public List<RectF> getRectFs() {
        return rectFs;
    }

    public void addBorderP(BorderP borderP) {
        if (borderP == null) {
            return;
        }
        if (currentKey.equals(borderP.key)) {
            if (borderPEnd == null) {
                borderPEnd = borderP;
            } else {
                RectF endRect = borderPEnd.getRectF();
                RectF startRect = borderPStart.getRectF();
                RectF currentRect = borderP.getRectF();

                // Later rects of the run widen the start's left/top and the end's right/bottom,
                // changing the callers' RectF objects, because getRectF returns the stored
                // reference.
                if (currentRect.left < startRect.left) {
                    startRect.left = currentRect.left;
                }
                if (currentRect.top < startRect.top) {
                    startRect.top = currentRect.top;
                }
                if (currentRect.right > endRect.right) {
                    endRect.right = currentRect.right;
                }
                if (currentRect.bottom > endRect.bottom) {
                    endRect.bottom = currentRect.bottom;
                }
            }
        } else {
            // A key change closes the run. Only a run with both start and end is emitted; a lone
            // start is replaced. Example: key a rects (10,0,20,10), (20,0,30,10), (30,0,40,10)
            // with padding 2, then a key b rect, emits (8,-2,42,12).
            if (borderPStart != null && borderPEnd != null) {
                RectF rectF = new RectF(borderPStart.rectF.left - mPadding, borderPStart.rectF.top - mPadding, borderPEnd.rectF.right + mPadding, borderPEnd.rectF.bottom + mPadding);
                rectFs.add(rectF);
                borderPStart = null;
                borderPEnd = null;
            }
            borderPStart = borderP;
            currentKey = borderP.key;
        }
    }

    /**
     * Flushes a pending run at the end of a page, so the next rect starts a new run even with the
     * same key; a lone start rect is kept and can still merge across the call.
     */
    public void endPageBorder() {
        if (borderPStart != null && borderPEnd != null) {
            RectF rectF = new RectF(borderPStart.rectF.left - mPadding, borderPStart.rectF.top - mPadding, borderPEnd.rectF.right + mPadding, borderPEnd.rectF.bottom + mPadding);
            rectFs.add(rectF);
            borderPStart = null;
            borderPEnd = null;
            currentKey = "";
        }
    }

    public void setPadding(float mPadding) {
        this.mPadding = mPadding;
    }

    /**
     * Padding survives a clear.
     */
    public void borderClear() {
        rectFs.clear();
        borderPStart = null;
        borderPEnd = null;
        currentKey = "";
    }

    /**
     * Pairs a rect with the key that groups it; the rect is held by reference, not copied.
     */
    public static class BorderP {
        String key;
        RectF rectF;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public RectF getRectF() {
            return rectF;
        }

        public void setRectF(RectF rectF) {
            this.rectF = rectF;
        }
    }


}
