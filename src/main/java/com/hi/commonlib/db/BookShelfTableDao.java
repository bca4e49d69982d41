/*
 * Maps BookShelfTable objects to rows of BOOK_SHELF_TABLE for greenDAO's AbstractDao: bindValues
 * writes an entity into a statement, readKey and readEntity rebuild one from a cursor, and
 * createTable and dropTable manage the schema. All five columns are TEXT and keep one order, with
 * ordinal n as statement parameter n + 1 and cursor column offset + n. The key is bookId itself,
 * so the table holds at most one row per book, whatever the userId.
 */
package com.hi.commonlib.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "BOOK_SHELF_TABLE".
 * Written by hand in the plain form greenDAO 3.2.2's generator gives it (the generator is not part
 * of the build).
 */
public class BookShelfTableDao extends AbstractDao<BookShelfTable, String> {

    public static final String TABLENAME = "BOOK_SHELF_TABLE";

    /**
     * Properties of entity BookShelfTable.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Primary key; ordinal 0 must stay in step with the first column in createTable and offset
         * + 0 in the readers.
         */
        public final static Property BookId = new Property(0, String.class, "bookId", true, "BOOK_ID");
        public final static Property BookName = new Property(1, String.class, "bookName", false, "BOOK_NAME");
        public final static Property Cover = new Property(2, String.class, "cover", false, "COVER");
        public final static Property UserId = new Property(3, String.class, "userId", false, "USER_ID");
        public final static Property AddTime = new Property(4, String.class, "addTime", false, "ADD_TIME");
    }


    public BookShelfTableDao(DaoConfig config) {
        super(config);
    }

    public BookShelfTableDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when the table already exists instead
        // of throwing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // BOOK_ID is TEXT PRIMARY KEY NOT NULL, so an entity whose bookId is null cannot be
        // inserted.
        db.execSQL("CREATE TABLE " + constraint + "\"BOOK_SHELF_TABLE\" (" + //
                "\"BOOK_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: bookId
                "\"BOOK_NAME\" TEXT," + // 1: bookName
                "\"COVER\" TEXT," + // 2: cover
                "\"USER_ID\" TEXT," + // 3: userId
                "\"ADD_TIME\" TEXT);"); // 4: addTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOOK_SHELF_TABLE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BookShelfTable entity) {
        // Cleared first because statements are reused; a skipped null field then binds as NULL,
        // not as the previous entity's value.
        stmt.clearBindings();

        String bookId = entity.getBookId();
        // A null bookId leaves parameter 1 NULL, which the NOT NULL key column rejects on insert.
        if (bookId != null) {
            stmt.bindString(1, bookId);
        }

        String bookName = entity.getBookName();
        if (bookName != null) {
            stmt.bindString(2, bookName);
        }

        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(3, cover);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(4, userId);
        }

        String addTime = entity.getAddTime();
        if (addTime != null) {
            stmt.bindString(5, addTime);
        }
    }

    /**
     * Same bindings through the plain Android SQLiteStatement; both overloads must bind the same
     * parameters in the same order.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, BookShelfTable entity) {
        stmt.clearBindings();

        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(1, bookId);
        }

        String bookName = entity.getBookName();
        if (bookName != null) {
            stmt.bindString(2, bookName);
        }

        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(3, cover);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(4, userId);
        }

        String addTime = entity.getAddTime();
        if (addTime != null) {
            stmt.bindString(5, addTime);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the string in the first of this entity's columns, which start at offset.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public BookShelfTable readEntity(Cursor cursor, int offset) {
        // Every column is TEXT, so each read checks for NULL first.
        BookShelfTable entity = new BookShelfTable( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // bookId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // bookName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // cover
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // userId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // addTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, BookShelfTable entity, int offset) {
        // Refills an existing object in place, in the same column order.
        entity.setBookId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setBookName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCover(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAddTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected final String updateKeyAfterInsert(BookShelfTable entity, long rowId) {
        // The key comes from the caller, not from SQLite, so rowId is ignored and the bookId
        // already in the entity is returned.
        return entity.getBookId();
    }

    @Override
    public String getKey(BookShelfTable entity) {
        // A null entity gives a null key.
        if (entity != null) {
            return entity.getBookId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BookShelfTable entity) {
        // False when bookId is null; such an entity cannot be stored.
        return entity.getBookId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True, so greenDAO calls updateKeyAfterInsert after an insert; here that only returns the
        // existing bookId.
        return true;
    }
}
