/*
 * Holder for one drawable text unit: its draw position and size, an optional font name, and an
 * optional pinyin string with its own position. It also holds colour, typeface, skew and
 * underline, subpixel and strike-through flags. It only stores these values; nothing here draws or
 * checks them.
 */
package com.cynezo.hireader.mvp.entity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;

public class DrawUnit {
    private float drawX, drawY;
    private float textSize;
    private String font;
    private String pinyin;
    private float pinyinX, pinyinY;
    /**
     * Defaults are black text in Typeface.DEFAULT with zero skew and every flag off.
     */
    private int textColor = Color.BLACK;
    private Typeface typeFace = Typeface.DEFAULT;
    private float textSkewX = 0;
    private boolean underlineText;
    private boolean subpixelText;
    private boolean strikeThruText;

    /**
     * TextUtils.isEmpty counts both null and "" as empty, so a unit with no font name set returns
     * false.
     */
    public boolean isFont() {
        return !TextUtils.isEmpty(font);
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public float getDrawX() {
        return drawX;
    }

    public void setDrawX(float drawX) {
        this.drawX = drawX;
    }

    public float getDrawY() {
        return drawY;
    }

    public void setDrawY(float drawY) {
        this.drawY = drawY;
    }

    public String getFont() {
        return font;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public float getPinyinX() {
        return pinyinX;
    }

    public void setPinyinX(float pinyinX) {
        this.pinyinX = pinyinX;
    }

    public float getPinyinY() {
        return pinyinY;
    }

    public void setPinyinY(float pinyinY) {
        this.pinyinY = pinyinY;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTypeface(Typeface typeface) {
        this.typeFace = typeface;
    }

    public Typeface getTypeFace() {
        return typeFace;
    }

    public void setTextSkewX(float textSkewX) {
        this.textSkewX = textSkewX;
    }

    public float getTextSkewX() {
        return textSkewX;
    }

    public void setUnderlineText(boolean underlineText) {
        this.underlineText = underlineText;
    }

    public boolean isUnderlineText() {
        return underlineText;
    }

    public void setSubpixelText(boolean subpixelText) {
        this.subpixelText = subpixelText;
    }

    public boolean isSubpixelText() {
        return subpixelText;
    }

    /**
     * Same null-or-empty test as isFont, applied to the pinyin string.
     */
    public boolean hasPinyin() {
        return !TextUtils.isEmpty(pinyin);
    }

    public boolean isStrikeThruText() {
        return strikeThruText;
    }

    public void setStrikeThruText(boolean strikeThruText) {
        this.strikeThruText = strikeThruText;
    }
}
