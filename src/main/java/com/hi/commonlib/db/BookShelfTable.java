package com.hi.commonlib.db;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * greenDAO entity: local favourites (bookshelf).
 * The @Generated members carry no hash, so greenDAO's generator, if it is ever run, may replace them.
 */
@Entity
public class BookShelfTable {

    @Id
    private String bookId;
    /** bookName, cover and addTime are "" when the book is added by its ID alone. */
    private String bookName;
    private String cover;
    private String userId;
    private String addTime;

    @Generated
    public BookShelfTable(String bookId, String bookName, String cover, String userId, String addTime) {
        this.bookId = bookId;
        this.bookName = bookName;
        this.cover = cover;
        this.userId = userId;
        this.addTime = addTime;
    }

    @Generated
    public BookShelfTable() {
    }

    public String getBookId() {
        return this.bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookName() {
        return this.bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getCover() {
        return this.cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAddTime() {
        return this.addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }
}
