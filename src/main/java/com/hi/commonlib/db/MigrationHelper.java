package com.hi.commonlib.db;

import android.database.Cursor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

/**
 * Rebuilds tables after a schema change while keeping their rows: each table is copied into a
 * temporary table, dropped and recreated from its DAO, and the columns present in both the old and
 * the new table are copied back. A table that does not exist yet is just created.
 */
public final class MigrationHelper {

    private static final String TEMP_SUFFIX = "_MIGRATION_TEMP";

    private MigrationHelper() {
    }

    /**
     * Tables are rebuilt one after another in the order given; an empty argument list does
     * nothing.
     */
    @SafeVarargs
    public static void migrate(Database db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            // DaoConfig takes the table name from the DAO class's TABLENAME.
            String table = new DaoConfig(db, daoClass).tablename;
            String temp = table + TEMP_SUFFIX;
            boolean existed = tableExists(db, table);
            if (existed) {
                // A temp table of this name left on the connection would make the CREATE below
                // fail.
                db.execSQL("DROP TABLE IF EXISTS \"" + temp + "\"");
                // CREATE AS copies rows and column names but no constraints or indexes. TEMPORARY
                // keeps it out of the main database file.
                db.execSQL("CREATE TEMPORARY TABLE \"" + temp + "\" AS SELECT * FROM \"" + table + "\"");
            }
            invokeStatic(daoClass, "dropTable", db, true);
            // The table was just dropped, so a plain CREATE is enough and also recreates the
            // indexes.
            invokeStatic(daoClass, "createTable", db, false);
            if (existed) {
                // Must run before the temp table is dropped, since it is the only copy of the old
                // rows.
                copyBack(db, temp, table);
                db.execSQL("DROP TABLE \"" + temp + "\"");
            }
        }
    }

    /**
     * Copies the shared columns from temp into table. A new NOT NULL column without a default gets
     * 0 (or '' for TEXT), since greenDAO declares primitive fields NOT NULL with no default. OR
     * REPLACE keeps rows that a newly added unique index would otherwise reject (the last one wins).
     */
    private static void copyBack(Database db, String temp, String table) {
        List<String> oldColumns = new ArrayList<>();
        for (String[] column : tableInfo(db, temp)) {
            oldColumns.add(column[0]);
        }
        StringBuilder into = new StringBuilder();
        StringBuilder select = new StringBuilder();
        for (String[] column : tableInfo(db, table)) {
            String name = column[0];
            String value;
            // Columns found in both tables are copied by name, and columns only in the old table
            // are lost. New columns that allow NULL or have a default are left out.
            if (oldColumns.contains(name)) {
                value = "\"" + name + "\"";
            } else if ("1".equals(column[2]) && column[3] == null) {
                // The type is matched by substring, so TEXT gets '' and every other type gets 0.
                value = column[1] != null && column[1].toUpperCase().contains("TEXT") ? "''" : "0";
            } else {
                continue;
            }
            if (into.length() > 0) {
                into.append(',');
                select.append(',');
            }
            into.append('"').append(name).append('"');
            select.append(value);
        }
        // With no column to copy, no INSERT runs and the old rows are lost.
        if (into.length() > 0) {
            db.execSQL("INSERT OR REPLACE INTO \"" + table + "\" (" + into + ") SELECT " + select
                    + " FROM \"" + temp + "\"");
        }
    }

    private static boolean tableExists(Database db, String table) {
        Cursor cursor = db.rawQuery(
                "SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table});
        try {
            // COUNT(*) always returns one row; the moveToFirst check covers only an empty cursor.
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    /** Rows of PRAGMA table_info as {name, type, notnull, dflt_value}. */
    private static List<String[]> tableInfo(Database db, String table) {
        List<String[]> columns = new ArrayList<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null);
        try {
            int name = cursor.getColumnIndex("name");
            int type = cursor.getColumnIndex("type");
            int notNull = cursor.getColumnIndex("notnull");
            int dflt = cursor.getColumnIndex("dflt_value");
            while (cursor.moveToNext()) {
                columns.add(new String[]{cursor.getString(name), cursor.getString(type),
                        cursor.getString(notNull), cursor.isNull(dflt) ? null : cursor.getString(dflt)});
            }
        } finally {
            cursor.close();
        }
        return columns;
    }

    private static void invokeStatic(Class<?> daoClass, String method, Database db, boolean flag) {
        try {
            // A null receiver is used because the method is static. getMethod finds only public
            // methods with exactly (Database, boolean).
            daoClass.getMethod(method, Database.class, boolean.class).invoke(null, db, flag);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            // A RuntimeException from inside dropTable or createTable, such as an SQLException, is
            // rethrown as is so callers see the original failure.
            throw cause instanceof RuntimeException ? (RuntimeException) cause
                    : new DaoException("Could not run " + method + " of " + daoClass.getName(), cause);
        } catch (NoSuchMethodException | IllegalAccessException e) {
            throw new DaoException("Could not run " + method + " of " + daoClass.getName(), e);
        }
    }
}
