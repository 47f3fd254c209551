/*
 * Maps FinishedData objects to the FINISHED_DATA table of six nullable text columns through
 * greenDAO's AbstractDao. The ID column is ordinary data, not a key: Property Id is not flagged as
 * primary and the key type is Void. readKey, getKey and updateKeyAfterInsert return null, while
 * hasKey returns false. Binding and reading go straight to the entity's public fields instead of
 * through getters and setters, following one column order where field ordinal n is cursor column
 * offset + n and statement parameter n + 1.
 */
package com.dormenix.classface.dao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.dormenix.classface.dao.FinishedData;

// Written by hand in the form greenDAO 3.3.0 generates (the Gradle plugin that generates it is not part of this Maven build).
/** 
 * DAO for table "FINISHED_DATA".
*/
public class FinishedDataDao extends AbstractDao<FinishedData, Void> {

    public static final String TABLENAME = "FINISHED_DATA";

    /**
     * Properties of entity FinishedData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is a text field with the primary-key flag false, so neither greenDAO nor the schema
         * treats it as the row's identity.
         */
        public final static Property Id = new Property(0, String.class, "id", false, "ID");
        public final static Property ParentId = new Property(1, String.class, "parentId", false, "PARENT_ID");
        public final static Property StudentName = new Property(2, String.class, "studentName", false, "STUDENT_NAME");
        public final static Property ParentImageUrl = new Property(3, String.class, "parentImageUrl", false, "PARENT_IMAGE_URL");
        public final static Property Content = new Property(4, String.class, "content", false, "CONTENT");
        public final static Property CompleteTime = new Property(5, String.class, "completeTime", false, "COMPLETE_TIME");
    }

    public FinishedDataDao(DaoConfig config) {
        super(config);
    }
    
    public FinishedDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column is TEXT with no NOT NULL, PRIMARY KEY or UNIQUE clause, so any field may be
        // null and two rows may carry the same ID.
        db.execSQL("CREATE TABLE " + constraint + "\"FINISHED_DATA\" (" + //
                "\"ID\" TEXT," + // 0: id
                "\"PARENT_ID\" TEXT," + // 1: parentId
                "\"STUDENT_NAME\" TEXT," + // 2: studentName
                "\"PARENT_IMAGE_URL\" TEXT," + // 3: parentImageUrl
                "\"CONTENT\" TEXT," + // 4: content
                "\"COMPLETE_TIME\" TEXT );"); // 5: completeTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FINISHED_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FinishedData entity) {
        // Null fields are skipped rather than bound; clearing first makes them NULL in the row
        // instead of leaking the previous entity's values from the reused statement.
        stmt.clearBindings();

        // Fields are read directly, so renaming a field on FinishedData requires changing both
        // bindValues overloads and both readEntity methods.
        String id = entity.id;
        if (id != null) {
            stmt.bindString(1, id);
        }

        String parentId = entity.parentId;
        if (parentId != null) {
            stmt.bindString(2, parentId);
        }

        String studentName = entity.studentName;
        if (studentName != null) {
            stmt.bindString(3, studentName);
        }

        String parentImageUrl = entity.parentImageUrl;
        if (parentImageUrl != null) {
            stmt.bindString(4, parentImageUrl);
        }

        String content = entity.content;
        if (content != null) {
            stmt.bindString(5, content);
        }

        // completeTime has ordinal 5 and cursor column offset + 5 but binds at parameter 6.
        String completeTime = entity.completeTime;
        if (completeTime != null) {
            stmt.bindString(6, completeTime);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, for a raw SQLiteStatement; both must keep
     * the same indices and null handling.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, FinishedData entity) {
        stmt.clearBindings();

        String id = entity.id;
        if (id != null) {
            stmt.bindString(1, id);
        }

        String parentId = entity.parentId;
        if (parentId != null) {
            stmt.bindString(2, parentId);
        }

        String studentName = entity.studentName;
        if (studentName != null) {
            stmt.bindString(3, studentName);
        }

        String parentImageUrl = entity.parentImageUrl;
        if (parentImageUrl != null) {
            stmt.bindString(4, parentImageUrl);
        }

        String content = entity.content;
        if (content != null) {
            stmt.bindString(5, content);
        }

        String completeTime = entity.completeTime;
        if (completeTime != null) {
            stmt.bindString(6, completeTime);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    @Override
    public FinishedData readEntity(Cursor cursor, int offset) {
        // Passes the six columns to the constructor in ordinal order, so the constructor's
        // parameter order must match id, parentId, studentName, parentImageUrl, content,
        // completeTime.
        FinishedData entity = new FinishedData( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // parentId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // studentName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // parentImageUrl
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // content
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // completeTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, FinishedData entity, int offset) {
        // Assigns the public fields in place; a NULL column sets the field to null rather than
        // leaving its old value.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        entity.parentId = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.studentName = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.parentImageUrl = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.content = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.completeTime = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
     }
    
    /**
     * The row id SQLite assigns on insert is discarded, as there is no key field to hold it.
     */
    @Override
    protected final Void updateKeyAfterInsert(FinishedData entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    @Override
    public Void getKey(FinishedData entity) {
        return null;
    }

    @Override
    public boolean hasKey(FinishedData entity) {
        // TODO
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returns true: the fields are writable, so the three-argument readEntity can refresh an
        // existing instance.
        return true;
    }
    
}
