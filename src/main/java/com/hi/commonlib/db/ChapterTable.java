package com.hi.commonlib.db;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * greenDAO entity: chapter cache; content is the ChapterModel JSON with the text still encrypted.
 * The @Generated members carry no hash, so greenDAO's generator, if it is ever run, may replace them.
 */
@Entity
public class ChapterTable {

    @Id
    private String chapterId;
    private String bookId;
    private String content;
    private int updateCode;
    /** Chapter title; CacheManager stores "" here, and nothing reads it. */
    private String title;

    @Generated
    public ChapterTable(String chapterId, String bookId, String content, int updateCode, String title) {
        this.chapterId = chapterId;
        this.bookId = bookId;
        this.content = content;
        this.updateCode = updateCode;
        this.title = title;
    }

    @Generated
    public ChapterTable() {
    }

    public String getChapterId() {
        return this.chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getBookId() {
        return this.bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getUpdateCode() {
        return this.updateCode;
    }

    public void setUpdateCode(int updateCode) {
        this.updateCode = updateCode;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
