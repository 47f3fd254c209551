/*
 * migrate works in three steps, and their order is required. It first snapshots each listed table
 * into a TEMPORARY copy, then lets the listener drop and recreate every table. Finally, for each
 * table, it builds one INSERT ... SELECT from the column lists that columns() reads for the new
 * table and for its copy.
 */
package com.dormenix.classface.dao.dbmanager;

import android.database.Cursor;

import com.dormenix.parameter.util.LogUtil;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * DB升级时保留数据：先把给出的表复制到临时表，再删除并重建所有表，最后把两边同名的列拷回新表。
 * 新表中旧表没有的 NOT NULL 列取 0 或空串；没有列出的表升级后为空。
 */
public final class MigrationHelper {

    public interface ReCreateAllTableListener {
        void onCreateAllTables(Database db, boolean ifNotExists);

        void onDropAllTables(Database db, boolean ifExists);
    }

    private static final String TEMP_SUFFIX = "_TEMP";

    @SafeVarargs
    public static void migrate(Database db, ReCreateAllTableListener listener, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        List<String> tables = new ArrayList<>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            String table = new DaoConfig(db, daoClass).tablename;
            tables.add(table);
            // Removes any copy left by an earlier run on the same connection, because CREATE TABLE
            // ... AS fails if the table already exists.
            db.execSQL("DROP TABLE IF EXISTS \"" + table + TEMP_SUFFIX + "\"");
            // A listed table that does not exist yet gets no copy; it is still added to tables,
            // and the empty-column check on its missing copy skips it later.
            if (columns(db, table).isEmpty()) {
                continue;
            }
            db.execSQL("CREATE TEMPORARY TABLE \"" + table + TEMP_SUFFIX + "\" AS SELECT * FROM \"" + table + "\"");
        }
        // Drop uses ifExists true so that tables missing from the old schema do not cause an
        // error; create uses false because every table has just been dropped.
        listener.onDropAllTables(db, true);
        listener.onCreateAllTables(db, false);
        for (String table : tables) {
            List<String[]> temp = columns(db, table + TEMP_SUFFIX);
            if (temp.isEmpty()) {
                continue;
            }
            List<String> tempNames = new ArrayList<>();
            for (String[] column : temp) {
                tempNames.add(column[0]);
            }
            StringBuilder into = new StringBuilder();
            StringBuilder select = new StringBuilder();
            for (String[] column : columns(db, table)) {
                String value;
                if (tempNames.contains(column[0])) {
                    value = "\"" + column[0] + "\"";
                } else if ("1".equals(column[2])) {
                    // Example: if an old TEACHER table lacked ACCESS_CARD_STATUS, which is INTEGER
                    // NOT NULL in the new one, the SELECT ends with 0 in that slot and each copied
                    // row gets status 0. A new nullable column is skipped and left NULL.
                    value = column[1].toUpperCase().contains("TEXT") ? "''" : "0";
                } else {
                    continue;
                }
                // A comma is added only after the first entry, so into and select list the same
                // columns in the same order.
                into.append(into.length() == 0 ? "" : ",").append('"').append(column[0]).append('"');
                select.append(select.length() == 0 ? "" : ",").append(value);
            }
            db.execSQL("INSERT INTO \"" + table + "\" (" + into + ") SELECT " + select + " FROM \"" + table + TEMP_SUFFIX + "\"");
            db.execSQL("DROP TABLE \"" + table + TEMP_SUFFIX + "\"");
            LogUtil.i(MigrationHelper.class, "DB migrate table:" + table);
        }
    }

    /**
     * Name, type and notnull flag of each column; empty when the table does not exist.
     */
    private static List<String[]> columns(Database db, String table) {
        List<String[]> result = new ArrayList<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null);
        try {
            while (cursor.moveToNext()) {
                result.add(new String[]{cursor.getString(1), cursor.getString(2), cursor.getString(3)});
            }
        } finally {
            cursor.close();
        }
        return result;
    }
}
