package com.hi.commonlib.db;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Index;

/**
 * greenDAO entity: reading position; one row per book and user.
 * The @Generated members carry no hash, so greenDAO's generator, if it is ever run, may replace them.
 */
@Entity(indexes = {
        @Index(value = "bookId, userId", unique = true)
})
public class BookProgressTable {

    @Id(autoincrement = true)
    private Long id;
    private String bookId;
    private String userId;
    private String chapterId;
    private int chapterIndex;
    private String paragraphId;
    private int paragraphIndex;
    private int pageIndex;
    private int startIndex;
    private int fontSize;

    @Generated
    public BookProgressTable(Long id, String bookId, String userId, String chapterId, int chapterIndex, String paragraphId, int paragraphIndex, int pageIndex, int startIndex, int fontSize) {
        this.id = id;
        this.bookId = bookId;
        this.userId = userId;
        this.chapterId = chapterId;
        this.chapterIndex = chapterIndex;
        this.paragraphId = paragraphId;
        this.paragraphIndex = paragraphIndex;
        this.pageIndex = pageIndex;
        this.startIndex = startIndex;
        this.fontSize = fontSize;
    }

    @Generated
    public BookProgressTable() {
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

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    public int getPageIndex() {
        return this.pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getStartIndex() {
        return this.startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public int getFontSize() {
        return this.fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }
}
