/*
 * Maps CookBook objects to the five text columns of COOK_BOOK and back for greenDAO, keyed by a
 * text ID. It reads and writes the entity's fields directly rather than through accessors. Writes
 * go through bindValues into 1-based statement slots. Reads go through readKey and the two
 * readEntity overloads, which take each column at offset plus the property ordinal. Properties,
 * createTable, the bind slots and the cursor indexes all follow the order ID, SCHOOL_ID, CLASS_ID,
 * COOK_TIME, COOK_CONTENT, and changing one needs the same change in the others.
 */
package com.dormenix.classface.dao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.dormenix.classface.dao.CookBook;

// Written by hand in the form greenDAO 3.3.0 generates (the Gradle plugin that generates it is not part of this Maven build).
/** 
 * DAO for table "COOK_BOOK".
*/
public class CookBookDao extends AbstractDao<CookBook, String> {

    public static final String TABLENAME = "COOK_BOOK";

    /**
     * Properties of entity CookBook.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only Id is flagged as primary key; the third argument is the Java field name and the
         * last is the quoted column name used in SQL.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property SchoolId = new Property(1, String.class, "schoolId", false, "SCHOOL_ID");
        public final static Property ClassId = new Property(2, String.class, "classId", false, "CLASS_ID");
        public final static Property CookTime = new Property(3, String.class, "cookTime", false, "COOK_TIME");
        public final static Property CookContent = new Property(4, String.class, "cookContent", false, "COOK_CONTENT");
    }

    public CookBookDao(DaoConfig config) {
        super(config);
    }
    
    public CookBookDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists adds the IF NOT EXISTS clause, which makes repeated creation harmless;
        // without it, an existing table makes execSQL fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is TEXT PRIMARY KEY NOT NULL, so every row needs a unique, non-null id; the other
        // four columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"COOK_BOOK\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"SCHOOL_ID\" TEXT," + // 1: schoolId
                "\"CLASS_ID\" TEXT," + // 2: classId
                "\"COOK_TIME\" TEXT," + // 3: cookTime
                "\"COOK_CONTENT\" TEXT );"); // 4: cookContent
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent fails instead of being skipped.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COOK_BOOK\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CookBook entity) {
        // Clearing first matters because statements are reused: if cookTime is null, slot 4 must
        // end up NULL rather than holding the value bound for the previous entity.
        stmt.clearBindings();

        String id = entity.id;
        if (id != null) {
            // The slot number is the ordinal plus one, so id goes to slot 1 and cookContent to
            // slot 5.
            stmt.bindString(1, id);
        }

        String schoolId = entity.schoolId;
        if (schoolId != null) {
            stmt.bindString(2, schoolId);
        }

        String classId = entity.classId;
        if (classId != null) {
            stmt.bindString(3, classId);
        }

        String cookTime = entity.cookTime;
        if (cookTime != null) {
            stmt.bindString(4, cookTime);
        }

        String cookContent = entity.cookContent;
        if (cookContent != null) {
            stmt.bindString(5, cookContent);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CookBook entity) {
        stmt.clearBindings();

        String id = entity.id;
        if (id != null) {
            stmt.bindString(1, id);
        }

        String schoolId = entity.schoolId;
        if (schoolId != null) {
            stmt.bindString(2, schoolId);
        }

        String classId = entity.classId;
        if (classId != null) {
            stmt.bindString(3, classId);
        }

        String cookTime = entity.cookTime;
        if (cookTime != null) {
            stmt.bindString(4, cookTime);
        }

        String cookContent = entity.cookContent;
        if (cookContent != null) {
            stmt.bindString(5, cookContent);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public CookBook readEntity(Cursor cursor, int offset) {
        // With offset 0 the row maps id to index 0 and cookContent to index 4; a nonzero offset
        // shifts all five by the same amount.
        CookBook entity = new CookBook( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // schoolId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // classId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // cookTime
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // cookContent
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, CookBook entity, int offset) {
        // Overwrites every field, including id, so no value from the instance's earlier state
        // survives a column that is NULL.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        entity.schoolId = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.classId = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.cookTime = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.cookContent = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
     }
    
    @Override
    protected final String updateKeyAfterInsert(CookBook entity, long rowId) {
        // The text id set by the caller is the key; the rowId SQLite returns is ignored.
        return entity.id;
    }
    
    @Override
    public String getKey(CookBook entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CookBook entity) {
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
