/*
 * Mutable reading position within a book: chapter index and ID, a 1-based paragraph index and ID,
 * and a character range inside that paragraph plus an end flag. Paragraph steps reset the range
 * and flag. swapCursor derives a neighbouring page's position from another cursor, copyCursor
 * copies one, and setInfo seeds from a page table entry. chapterId is changed only by its setter,
 * so swap, copy, clear and setInfo all leave it as it was.
 */
package com.cynezo.hireader.mvp.entity;

import com.hi.commonlib.entity.PageToc;

public class PageCursor {
    private String chapterId;
    private int chapterIndex;
    private boolean isEnd;
    /**
     * 段落ID
     */
    private String paraId;
    /**
     * 段落索引，默认从1开始
     */
    private int paraIndex = 1;
    /**
     * 当前段落起始地址
     */
    private int textStartIndex;
    /**
     * 当前段落终止地址
     */
    private int textEndIndex;

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public boolean isEnd() {
        return isEnd;
    }

    public void setEnd(boolean end) {
        isEnd = end;
    }

    public String getParaId() {
        return paraId;
    }

    public void setParaId(String paraId) {
        this.paraId = paraId;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public int getParaIndex() {
        return paraIndex;
    }

    public void setParaIndex(int paraIndex) {
        this.paraIndex = paraIndex;
    }

    public int getTextStartIndex() {
        return textStartIndex;
    }

    public void setTextStartIndex(int textStartIndex) {
        this.textStartIndex = textStartIndex;
    }

    public int getTextEndIndex() {
        return textEndIndex;
    }

    public void setTextEndIndex(int textEndIndex) {
        this.textEndIndex = textEndIndex;
    }

    /**
     * Moves to the next paragraph and restarts the range at 0..0 with the end flag cleared; no
     * upper bound is checked.
     */
    public void addParaIndex() {
        paraIndex += 1;
        textStartIndex = 0;
        textEndIndex = 0;
        isEnd = false;
    }

    /**
     * No lower bound: from paragraph 1 this gives 0.
     */
    public void minusParaIndex() {
        paraIndex -= 1;
        textStartIndex = 0;
        textEndIndex = 0;
        isEnd = false;
    }

    /**
     * Unclamped, unlike minusTextBeginIndex; minusTextEndIndex can likewise take the end below
     * zero.
     */
    public void addTextEndIndex(int length) {
        textEndIndex += length;
    }

    public void minusTextEndIndex(int length) {
        textEndIndex -= length;
    }

    public void minusTextBeginIndex(int length) {
        textStartIndex -= length;
        // Clamped at 0: start 3 minus 5 gives -2, stored as 0.
        if (textStartIndex <= 0) {
            textStartIndex = 0;
        }
    }

    public void swapCursor(PageCursor pageCursor, boolean next) {
        if (pageCursor == null) {
            return;
        }
        this.chapterIndex = pageCursor.chapterIndex;
        this.paraIndex = pageCursor.paraIndex;
        this.paraId = pageCursor.paraId;
        this.isEnd = pageCursor.isEnd;
        // Forward, this page starts where the other ended; for example, other range 0..120 gives
        // start 120 with end unchanged. Backward, this page ends where the other started.
        if (next) {
            this.textStartIndex = pageCursor.textEndIndex;
        } else {
            this.textEndIndex = pageCursor.textStartIndex;
        }
    }

    public void copyCursor(PageCursor pageCursor) {
        if (pageCursor == null) {
            return;
        }
        this.chapterIndex = pageCursor.chapterIndex;
        this.paraIndex = pageCursor.paraIndex;
        this.textStartIndex = pageCursor.textStartIndex;
        this.textEndIndex = pageCursor.textEndIndex;
        this.paraId = pageCursor.paraId;
        this.isEnd = pageCursor.isEnd;
    }

    /**
     * Resets paragraph to 1 and range to 0..0 but keeps chapter index, chapter ID and paragraph
     * ID; returns this for chaining.
     */
    public PageCursor clear() {
        this.paraIndex = 1;
        this.textStartIndex = 0;
        this.textEndIndex = 0;
        this.isEnd = false;
        return this;
    }

    public void setInfo(PageToc.PagesBean pagesBean) {
        this.chapterIndex = pagesBean.getChapterIndex();
        this.paraIndex = pagesBean.getParagraphIndex();
        this.paraId = pagesBean.getParagraphId();
        // The page's start index goes into textEndIndex, while textStartIndex keeps its old value,
        // so a forward swapCursor from this cursor starts at the page start.
        this.textEndIndex = pagesBean.getStartIndex();
        this.isEnd = false;
    }
}
