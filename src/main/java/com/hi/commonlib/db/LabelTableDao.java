/*
 * Maps LabelTable objects to rows of LABEL_TABLE and back for greenDAO. The Properties ordinals
 * fix one column order, which the CREATE TABLE list, the bind position (ordinal plus one) and the
 * cursor column (offset plus ordinal) all follow. Writing goes through bindValues and reading
 * through readEntity and readKey. After an insert, updateKeyAfterInsert stores the new row id in
 * the entity.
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
 * DAO for table "LABEL_TABLE".
 * Written by hand in the plain form greenDAO 3.2.2's generator gives it (the generator is not part
 * of the build).
 */
public class LabelTableDao extends AbstractDao<LabelTable, Long> {

    /**
     * DaoConfig reads this name, as MigrationHelper does through new DaoConfig(db,
     * daoClass).tablename, so it must match the name in the SQL below.
     */
    public static final String TABLENAME = "LABEL_TABLE";

    /**
     * Properties of entity LabelTable.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only Id is the primary key, on column _id. Its ordinal 0 is why readKey reads offset + 0
         * and bindValues binds position 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property BookId = new Property(1, String.class, "bookId", false, "BOOK_ID");
        public final static Property ChapterId = new Property(2, String.class, "chapterId", false, "CHAPTER_ID");
        public final static Property ChapterIndex = new Property(3, int.class, "chapterIndex", false, "CHAPTER_INDEX");
        public final static Property PageIndex = new Property(4, int.class, "pageIndex", false, "PAGE_INDEX");
        public final static Property ParagraphId = new Property(5, String.class, "paragraphId", false, "PARAGRAPH_ID");
        public final static Property ParagraphIndex = new Property(6, int.class, "paragraphIndex", false, "PARAGRAPH_INDEX");
        public final static Property StartIndex = new Property(7, int.class, "startIndex", false, "START_INDEX");
        public final static Property ChapterTitle = new Property(8, String.class, "chapterTitle", false, "CHAPTER_TITLE");
        public final static Property Content = new Property(9, String.class, "content", false, "CONTENT");
        /**
         * The field is a Date, but it is stored in an INTEGER column as milliseconds since the
         * epoch.
         */
        public final static Property Date = new Property(10, java.util.Date.class, "date", false, "DATE");
        public final static Property UserId = new Property(11, String.class, "userId", false, "USER_ID");
    }


    public LabelTableDao(DaoConfig config) {
        super(config);
    }

    public LabelTableDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix guards both the table and its index. With true, a repeated call changes
        // nothing; with false, it throws when the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns must follow the Properties ordinals. The four int columns are NOT NULL to match
        // bindValues, which always binds them, while the Long, String and Date columns may hold
        // NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"LABEL_TABLE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"BOOK_ID\" TEXT," + // 1: bookId
                "\"CHAPTER_ID\" TEXT," + // 2: chapterId
                "\"CHAPTER_INDEX\" INTEGER NOT NULL ," + // 3: chapterIndex
                "\"PAGE_INDEX\" INTEGER NOT NULL ," + // 4: pageIndex
                "\"PARAGRAPH_ID\" TEXT," + // 5: paragraphId
                "\"PARAGRAPH_INDEX\" INTEGER NOT NULL ," + // 6: paragraphIndex
                "\"START_INDEX\" INTEGER NOT NULL ," + // 7: startIndex
                "\"CHAPTER_TITLE\" TEXT," + // 8: chapterTitle
                "\"CONTENT\" TEXT," + // 9: content
                "\"DATE\" INTEGER," + // 10: date
                "\"USER_ID\" TEXT);"); // 11: userId
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_LABEL_TABLE_BOOK_ID_CHAPTER_ID_PARAGRAPH_ID_USER_ID ON \"LABEL_TABLE\"" +
                " (\"BOOK_ID\" ASC,\"CHAPTER_ID\" ASC,\"PARAGRAPH_ID\" ASC,\"USER_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // SQLite drops the table's indexes with it, so the unique index needs no separate DROP.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LABEL_TABLE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LabelTable entity) {
        // Clearing matters for a reused statement, because a null field skipped below must end as
        // NULL and not keep the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves position 1 NULL, and SQLite then assigns a new row id.
            stmt.bindLong(1, id);
        }

        String bookId = entity.getBookId();
        if (bookId != null) {
            // SQLite treats NULLs as distinct in a unique index, so the four-column index rejects
            // a row only when its bookId, chapterId, paragraphId and userId are all non-null and
            // equal to those of an existing row.
            stmt.bindString(2, bookId);
        }

        String chapterId = entity.getChapterId();
        if (chapterId != null) {
            stmt.bindString(3, chapterId);
        }

        // The ints are bound unchecked, so a chapterIndex that was never set is stored as 0.
        stmt.bindLong(4, entity.getChapterIndex());

        stmt.bindLong(5, entity.getPageIndex());

        String paragraphId = entity.getParagraphId();
        if (paragraphId != null) {
            stmt.bindString(6, paragraphId);
        }

        stmt.bindLong(7, entity.getParagraphIndex());

        stmt.bindLong(8, entity.getStartIndex());

        String chapterTitle = entity.getChapterTitle();
        if (chapterTitle != null) {
            stmt.bindString(9, chapterTitle);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(10, content);
        }

        java.util.Date date = entity.getDate();
        if (date != null) {
            // For example, a date 1000 ms after the epoch is stored as 1000, and readEntity reads
            // it back as new Date(1000).
            stmt.bindLong(11, date.getTime());
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(12, userId);
        }
    }

    /**
     * Makes the same bindings for a plain Android statement, and the two overloads must stay
     * identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, LabelTable entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(2, bookId);
        }

        String chapterId = entity.getChapterId();
        if (chapterId != null) {
            stmt.bindString(3, chapterId);
        }

        stmt.bindLong(4, entity.getChapterIndex());

        stmt.bindLong(5, entity.getPageIndex());

        String paragraphId = entity.getParagraphId();
        if (paragraphId != null) {
            stmt.bindString(6, paragraphId);
        }

        stmt.bindLong(7, entity.getParagraphIndex());

        stmt.bindLong(8, entity.getStartIndex());

        String chapterTitle = entity.getChapterTitle();
        if (chapterTitle != null) {
            stmt.bindString(9, chapterTitle);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(10, content);
        }

        java.util.Date date = entity.getDate();
        if (date != null) {
            stmt.bindLong(11, date.getTime());
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(12, userId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, which is nonzero when a query
        // selects other columns first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public LabelTable readEntity(Cursor cursor, int offset) {
        // Builds a new object, while the other overload refreshes an existing one. Both read
        // column offset + ordinal, so content comes from offset + 9.
        LabelTable entity = new LabelTable( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // bookId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // chapterId
            cursor.getInt(offset + 3), // chapterIndex
            cursor.getInt(offset + 4), // pageIndex
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // paragraphId
            cursor.getInt(offset + 6), // paragraphIndex
            cursor.getInt(offset + 7), // startIndex
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // chapterTitle
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // content
            cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)), // date
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // userId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, LabelTable entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBookId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setChapterId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // There is no null test, because the schema declares the int columns NOT NULL.
        entity.setChapterIndex(cursor.getInt(offset + 3));
        entity.setPageIndex(cursor.getInt(offset + 4));
        entity.setParagraphId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setParagraphIndex(cursor.getInt(offset + 6));
        entity.setStartIndex(cursor.getInt(offset + 7));
        entity.setChapterTitle(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setContent(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setDate(cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)));
        entity.setUserId(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
    }

    @Override
    protected final Long updateKeyAfterInsert(LabelTable entity, long rowId) {
        // After this, a caller can read the id SQLite assigned straight from the entity.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(LabelTable entity) {
        // Accepts null and returns null, unlike hasKey, which dereferences the entity.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LabelTable entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO write the new row id back into the entity after inserts.
        return true;
    }
}
