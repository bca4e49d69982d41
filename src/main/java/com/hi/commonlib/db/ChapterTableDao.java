/*
 * Maps ChapterTable objects to rows of CHAPTER_TABLE for greenDAO's AbstractDao: bindValues writes
 * an entity into a statement, readKey and readEntity rebuild one from a cursor, and createTable
 * and dropTable manage the schema. Columns keep one order, with ordinal n as statement parameter n
 * + 1 and cursor column offset + n. The key is chapterId alone, so one chapter id maps to one row
 * even across books, and bookId is a plain column with no index.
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
 * DAO for table "CHAPTER_TABLE".
 * Written by hand in the plain form greenDAO 3.2.2's generator gives it (the generator is not part
 * of the build).
 */
public class ChapterTableDao extends AbstractDao<ChapterTable, String> {

    public static final String TABLENAME = "CHAPTER_TABLE";

    /**
     * Properties of entity ChapterTable.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property ChapterId = new Property(0, String.class, "chapterId", true, "CHAPTER_ID");
        public final static Property BookId = new Property(1, String.class, "bookId", false, "BOOK_ID");
        public final static Property Content = new Property(2, String.class, "content", false, "CONTENT");
        /**
         * updateCode is the only int property; its column is INTEGER NOT NULL, so it is always
         * bound and read without a null check.
         */
        public final static Property UpdateCode = new Property(3, int.class, "updateCode", false, "UPDATE_CODE");
        public final static Property Title = new Property(4, String.class, "title", false, "TITLE");
    }


    public ChapterTableDao(DaoConfig config) {
        super(config);
    }

    public ChapterTableDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when the table already exists instead
        // of throwing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // CHAPTER_ID is TEXT PRIMARY KEY NOT NULL, so inserting an entity whose chapterId is null
        // fails.
        db.execSQL("CREATE TABLE " + constraint + "\"CHAPTER_TABLE\" (" + //
                "\"CHAPTER_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: chapterId
                "\"BOOK_ID\" TEXT," + // 1: bookId
                "\"CONTENT\" TEXT," + // 2: content
                "\"UPDATE_CODE\" INTEGER NOT NULL ," + // 3: updateCode
                "\"TITLE\" TEXT);"); // 4: title
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAPTER_TABLE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChapterTable entity) {
        // Cleared first because statements are reused; a skipped null field then binds as NULL,
        // not as the previous entity's value.
        stmt.clearBindings();

        String chapterId = entity.getChapterId();
        if (chapterId != null) {
            stmt.bindString(1, chapterId);
        }

        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(2, bookId);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }

        // Bound even when 0, widened to long.
        stmt.bindLong(4, entity.getUpdateCode());

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }
    }

    /**
     * Same bindings through the plain Android SQLiteStatement; both overloads must stay in the
     * same order.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ChapterTable entity) {
        stmt.clearBindings();

        String chapterId = entity.getChapterId();
        if (chapterId != null) {
            stmt.bindString(1, chapterId);
        }

        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(2, bookId);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }

        stmt.bindLong(4, entity.getUpdateCode());

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the string in the first of this entity's columns, which start at offset.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public ChapterTable readEntity(Cursor cursor, int offset) {
        // Text columns are null-checked; updateCode is read directly because its column cannot be
        // NULL.
        ChapterTable entity = new ChapterTable( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // chapterId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // bookId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // content
            cursor.getInt(offset + 3), // updateCode
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // title
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ChapterTable entity, int offset) {
        // Refills an existing object in place, in the same column order.
        entity.setChapterId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setBookId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUpdateCode(cursor.getInt(offset + 3));
        entity.setTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected final String updateKeyAfterInsert(ChapterTable entity, long rowId) {
        // rowId is ignored: the key is the chapterId the caller set before inserting.
        return entity.getChapterId();
    }

    @Override
    public String getKey(ChapterTable entity) {
        // A null entity gives a null key.
        if (entity != null) {
            return entity.getChapterId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ChapterTable entity) {
        // False when chapterId is null; such an entity cannot be stored.
        return entity.getChapterId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True, so greenDAO calls updateKeyAfterInsert after an insert; here that only returns the
        // existing chapterId.
        return true;
    }
}
