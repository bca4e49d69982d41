/*
 * Maps BookProgressTable objects to rows of BOOK_PROGRESS_TABLE for greenDAO's AbstractDao.
 * bindValues writes an entity into a statement, readKey and readEntity rebuild one from a cursor,
 * and createTable and dropTable manage the schema. All of them share one column order: the
 * property with ordinal n is statement parameter n + 1 and cursor column offset + n. The key is
 * the autoincremented Long id, which updateKeyAfterInsert copies back into the entity after an
 * insert.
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
 * DAO for table "BOOK_PROGRESS_TABLE".
 * Written by hand in the plain form greenDAO 3.2.2's generator gives it (the generator is not part
 * of the build).
 */
public class BookProgressTableDao extends AbstractDao<BookProgressTable, Long> {

    public static final String TABLENAME = "BOOK_PROGRESS_TABLE";

    /**
     * Properties of entity BookProgressTable.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0, flagged as the primary key and stored in the "_id" column; each ordinal must
         * match the column's place in createTable and the offset read in readEntity, or values
         * land in the wrong fields.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property BookId = new Property(1, String.class, "bookId", false, "BOOK_ID");
        public final static Property UserId = new Property(2, String.class, "userId", false, "USER_ID");
        public final static Property ChapterId = new Property(3, String.class, "chapterId", false, "CHAPTER_ID");
        public final static Property ChapterIndex = new Property(4, int.class, "chapterIndex", false, "CHAPTER_INDEX");
        public final static Property ParagraphId = new Property(5, String.class, "paragraphId", false, "PARAGRAPH_ID");
        public final static Property ParagraphIndex = new Property(6, int.class, "paragraphIndex", false, "PARAGRAPH_INDEX");
        public final static Property PageIndex = new Property(7, int.class, "pageIndex", false, "PAGE_INDEX");
        public final static Property StartIndex = new Property(8, int.class, "startIndex", false, "START_INDEX");
        public final static Property FontSize = new Property(9, int.class, "fontSize", false, "FONT_SIZE");
    }


    public BookProgressTableDao(DaoConfig config) {
        super(config);
    }

    public BookProgressTableDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix goes into both the table and the index statement, so with ifNotExists
        // true a call on an existing schema changes nothing instead of throwing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT keeps SQLite from reusing the id of a deleted row. The unique index makes
        // a second row with the same bookId and userId fail, but SQLite counts NULLs as distinct,
        // so rows with a null userId are not held to one per book.
        db.execSQL("CREATE TABLE " + constraint + "\"BOOK_PROGRESS_TABLE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"BOOK_ID\" TEXT," + // 1: bookId
                "\"USER_ID\" TEXT," + // 2: userId
                "\"CHAPTER_ID\" TEXT," + // 3: chapterId
                "\"CHAPTER_INDEX\" INTEGER NOT NULL ," + // 4: chapterIndex
                "\"PARAGRAPH_ID\" TEXT," + // 5: paragraphId
                "\"PARAGRAPH_INDEX\" INTEGER NOT NULL ," + // 6: paragraphIndex
                "\"PAGE_INDEX\" INTEGER NOT NULL ," + // 7: pageIndex
                "\"START_INDEX\" INTEGER NOT NULL ," + // 8: startIndex
                "\"FONT_SIZE\" INTEGER NOT NULL );"); // 9: fontSize
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_BOOK_PROGRESS_TABLE_BOOK_ID_USER_ID ON \"BOOK_PROGRESS_TABLE\"" +
                " (\"BOOK_ID\" ASC,\"USER_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOOK_PROGRESS_TABLE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BookProgressTable entity) {
        // Statements are reused between entities, so clearing first makes each skipped null field
        // bind as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so on insert SQLite picks the next id itself.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(2, bookId);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }

        String chapterId = entity.getChapterId();
        if (chapterId != null) {
            stmt.bindString(4, chapterId);
        }

        // Int fields need no null check; each is widened to long for bindLong.
        stmt.bindLong(5, entity.getChapterIndex());

        String paragraphId = entity.getParagraphId();
        if (paragraphId != null) {
            stmt.bindString(6, paragraphId);
        }

        stmt.bindLong(7, entity.getParagraphIndex());

        stmt.bindLong(8, entity.getPageIndex());

        stmt.bindLong(9, entity.getStartIndex());

        stmt.bindLong(10, entity.getFontSize());
    }

    /**
     * Same bindings through the plain Android SQLiteStatement; the two overloads must bind the
     * same parameters in the same order.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, BookProgressTable entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(2, bookId);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }

        String chapterId = entity.getChapterId();
        if (chapterId != null) {
            stmt.bindString(4, chapterId);
        }

        stmt.bindLong(5, entity.getChapterIndex());

        String paragraphId = entity.getParagraphId();
        if (paragraphId != null) {
            stmt.bindString(6, paragraphId);
        }

        stmt.bindLong(7, entity.getParagraphIndex());

        stmt.bindLong(8, entity.getPageIndex());

        stmt.bindLong(9, entity.getStartIndex());

        stmt.bindLong(10, entity.getFontSize());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns start; the key is the first of
        // them and is null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public BookProgressTable readEntity(Cursor cursor, int offset) {
        // String columns are null-checked; the int columns are NOT NULL, so they are read
        // directly.
        BookProgressTable entity = new BookProgressTable( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // bookId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // chapterId
            cursor.getInt(offset + 4), // chapterIndex
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // paragraphId
            cursor.getInt(offset + 6), // paragraphIndex
            cursor.getInt(offset + 7), // pageIndex
            cursor.getInt(offset + 8), // startIndex
            cursor.getInt(offset + 9) // fontSize
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, BookProgressTable entity, int offset) {
        // Refills an existing object in place, in the same column order as the constructor call
        // above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBookId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setChapterId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setChapterIndex(cursor.getInt(offset + 4));
        entity.setParagraphId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setParagraphIndex(cursor.getInt(offset + 6));
        entity.setPageIndex(cursor.getInt(offset + 7));
        entity.setStartIndex(cursor.getInt(offset + 8));
        entity.setFontSize(cursor.getInt(offset + 9));
    }

    @Override
    protected final Long updateKeyAfterInsert(BookProgressTable entity, long rowId) {
        // rowId is the new row's id, for example 42, which becomes the entity's id and the key
        // returned to greenDAO.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(BookProgressTable entity) {
        // A null entity gives a null key rather than throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BookProgressTable entity) {
        // False while id is null, as it is before the first insert unless set by hand.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true has greenDAO call updateKeyAfterInsert after an insert, so the entity
        // gets its new id.
        return true;
    }
}
