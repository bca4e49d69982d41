package com.hi.commonlib.db;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Index;

/**
 * greenDAO entity: bookmark; one row per book, chapter, paragraph and user.
 * The @Generated members carry no hash, so greenDAO's generator, if it is ever run, may replace them.
 */
@Entity(indexes = {
        @Index(value = "bookId, chapterId, paragraphId, userId", unique = true)
})
public class LabelTable {

    @Id(autoincrement = true)
    private Long id;
    private String bookId;
    private String chapterId;
    private int chapterIndex;
    private int pageIndex;
    private String paragraphId;
    private int paragraphIndex;
    private int startIndex;
    private String chapterTitle;
    private String content;
    private java.util.Date date;
    private String userId;

    @Generated
    public LabelTable(Long id, String bookId, String chapterId, int chapterIndex, int pageIndex, String paragraphId, int paragraphIndex, int startIndex, String chapterTitle, String content, java.util.Date date, String userId) {
        this.id = id;
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.chapterIndex = chapterIndex;
        this.pageIndex = pageIndex;
        this.paragraphId = paragraphId;
        this.paragraphIndex = paragraphIndex;
        this.startIndex = startIndex;
        this.chapterTitle = chapterTitle;
        this.content = content;
        this.date = date;
        this.userId = userId;
    }

    @Generated
    public LabelTable() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getBookId() {
        return this.bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getChapterId() {
        return this.chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public int getChapterIndex() {
        return this.chapterIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public int getPageIndex() {
        return this.pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public String getParagraphId() {
        return this.paragraphId;
    }

    public void setParagraphId(String paragraphId) {
        this.paragraphId = paragraphId;
    }

    public int getParagraphIndex() {
        return this.paragraphIndex;
    }

    public void setParagraphIndex(int paragraphIndex) {
        this.paragraphIndex = paragraphIndex;
    }

    public int getStartIndex() {
        return this.startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public String getChapterTitle() {
        return this.chapterTitle;
    }

    public void setChapterTitle(String chapterTitle) {
        this.chapterTitle = chapterTitle;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public java.util.Date getDate() {
        return this.date;
    }

    public void setDate(java.util.Date date) {
        this.date = date;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
