package com.hi.commonlib.db;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Index;

/**
 * greenDAO entity: offline page table of a book at one font size; pageToc is PageToc JSON.
 * The @Generated members carry no hash, so greenDAO's generator, if it is ever run, may replace them.
 */
@Entity(indexes = {
        @Index(value = "bookId, fontSize", unique = true)
})
public class PageTocTable {

    @Id(autoincrement = true)
    private Long id;
    private String bookId;
    private int fontSize;
    private String pageToc;
    private int versionCode;

    @Generated
    public PageTocTable(Long id, String bookId, int fontSize, String pageToc, int versionCode) {
        this.id = id;
        this.bookId = bookId;
        this.fontSize = fontSize;
        this.pageToc = pageToc;
        this.versionCode = versionCode;
    }

    @Generated
    public PageTocTable() {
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

    public int getFontSize() {
        return this.fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public String getPageToc() {
        return this.pageToc;
    }

    public void setPageToc(String pageToc) {
        this.pageToc = pageToc;
    }

    public int getVersionCode() {
        return this.versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
}
