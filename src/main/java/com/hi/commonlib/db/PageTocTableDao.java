/*
 * Maps PageTocTable objects to rows of PAGE_TOC_TABLE for greenDAO. The Properties ordinals, the
 * CREATE statement, bindValues (ordinal plus one) and readEntity (offset plus ordinal) all share
 * one column order. A unique index on book id and font size allows at most one row per non-null
 * pair. Inserts write the new row id back into the entity through updateKeyAfterInsert.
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
 * DAO for table "PAGE_TOC_TABLE".
 * Written by hand in the plain form greenDAO 3.2.2's generator gives it (the generator is not part
 * of the build).
 */
public class PageTocTableDao extends AbstractDao<PageTocTable, Long> {

    public static final String TABLENAME = "PAGE_TOC_TABLE";

    /**
     * Properties of entity PageTocTable.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property BookId = new Property(1, String.class, "bookId", false, "BOOK_ID");
        /**
         * fontSize and versionCode are primitive ints, so their columns are NOT NULL and an unset
         * value is stored as 0.
         */
        public final static Property FontSize = new Property(2, int.class, "fontSize", false, "FONT_SIZE");
        public final static Property PageToc = new Property(3, String.class, "pageToc", false, "PAGE_TOC");
        public final static Property VersionCode = new Property(4, int.class, "versionCode", false, "VERSION_CODE");
    }


    public PageTocTableDao(DaoConfig config) {
        super(config);
    }

    public PageTocTableDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With ifNotExists false, both the table and index statements throw if they already exist.
        // MigrationHelper drops the table before calling this with false.
        db.execSQL("CREATE TABLE " + constraint + "\"PAGE_TOC_TABLE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"BOOK_ID\" TEXT," + // 1: bookId
                "\"FONT_SIZE\" INTEGER NOT NULL ," + // 2: fontSize
                "\"PAGE_TOC\" TEXT," + // 3: pageToc
                "\"VERSION_CODE\" INTEGER NOT NULL );"); // 4: versionCode
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_PAGE_TOC_TABLE_BOOK_ID_FONT_SIZE ON \"PAGE_TOC_TABLE\"" +
                " (\"BOOK_ID\" ASC,\"FONT_SIZE\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Dropping the table also removes IDX_PAGE_TOC_TABLE_BOOK_ID_FONT_SIZE in SQLite.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PAGE_TOC_TABLE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PageTocTable entity) {
        // Cleared so that a reused statement leaves skipped null fields NULL instead of holding
        // the last entity's values.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(2, bookId);
        }

        stmt.bindLong(3, entity.getFontSize());

        String pageToc = entity.getPageToc();
        if (pageToc != null) {
            stmt.bindString(4, pageToc);
        }

        // Bind positions run from 1 to 5, each one more than the ordinals 0 to 4 in Properties.
        stmt.bindLong(5, entity.getVersionCode());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PageTocTable entity) {
        // Mirrors the DatabaseStatement form for a plain Android statement, and the two must stay
        // identical.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(2, bookId);
        }

        stmt.bindLong(3, entity.getFontSize());

        String pageToc = entity.getPageToc();
        if (pageToc != null) {
            stmt.bindString(4, pageToc);
        }

        stmt.bindLong(5, entity.getVersionCode());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null when the _id column at offset + 0 is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public PageTocTable readEntity(Cursor cursor, int offset) {
        // Builds a new entity from five columns starting at offset. For example, with offset 5,
        // pageToc is read from column 8.
        PageTocTable entity = new PageTocTable( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // bookId
            cursor.getInt(offset + 2), // fontSize
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // pageToc
            cursor.getInt(offset + 4) // versionCode
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PageTocTable entity, int offset) {
        // Overwrites every field of an existing object, id included, from the same columns.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBookId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFontSize(cursor.getInt(offset + 2));
        entity.setPageToc(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setVersionCode(cursor.getInt(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(PageTocTable entity, long rowId) {
        // After this, the caller can read the row id SQLite assigned from the entity.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PageTocTable entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PageTocTable entity) {
        // Throws on a null entity, unlike getKey, which returns null for it.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO set the id on the entity after an insert.
        return true;
    }
}
