/*
 * Maps Teacher objects to rows of the TEACHER table for the greenDAO AbstractDao base class, keyed
 * by the text TEACHER_ID column. The base class calls the bind and read methods; this class only
 * moves values between entity fields and statement or cursor positions. The Properties ordinals,
 * the column order in createTable, the 1-based bind positions and the offset-based cursor reads
 * all describe the same six columns in the same order. A column that is added or moved must
 * therefore be changed in all four places together.
 */
package com.dormenix.classface.dao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.dormenix.classface.dao.Teacher;

// Written by hand in the form greenDAO 3.3.0 generates (the Gradle plugin that generates it is not part of this Maven build).
/** 
 * DAO for table "TEACHER".
*/
public class TeacherDao extends AbstractDao<Teacher, String> {

    public static final String TABLENAME = "TEACHER";

    /**
     * Properties of entity Teacher.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's position in the row, which readEntity reads as offset
         * plus ordinal; true in the fourth argument marks TeacherId as the primary key.
         */
        public final static Property TeacherId = new Property(0, String.class, "teacherId", true, "TEACHER_ID");
        public final static Property TeacherName = new Property(1, String.class, "teacherName", false, "TEACHER_NAME");
        public final static Property ParentId = new Property(2, String.class, "parentId", false, "PARENT_ID");
        public final static Property AccessCardNumber = new Property(3, String.class, "accessCardNumber", false, "ACCESS_CARD_NUMBER");
        /**
         * The only primitive column: int maps to INTEGER NOT NULL, so it never holds NULL and is
         * read without an isNull check.
         */
        public final static Property AccessCardStatus = new Property(4, int.class, "accessCardStatus", false, "ACCESS_CARD_STATUS");
        public final static Property PhoneNumber = new Property(5, String.class, "phoneNumber", false, "PHONE_NUMBER");
    }

    public TeacherDao(DaoConfig config) {
        super(config);
    }
    
    public TeacherDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "TEACHER" (...),
        // so calling it when the table already exists does nothing instead of raising an SQL
        // error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TEACHER\" (" + //
                "\"TEACHER_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: teacherId
                "\"TEACHER_NAME\" TEXT," + // 1: teacherName
                "\"PARENT_ID\" TEXT," + // 2: parentId
                "\"ACCESS_CARD_NUMBER\" TEXT," + // 3: accessCardNumber
                "\"ACCESS_CARD_STATUS\" INTEGER NOT NULL ," + // 4: accessCardStatus
                "\"PHONE_NUMBER\" TEXT );"); // 5: phoneNumber
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TEACHER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Teacher entity) {
        // Clearing first matters because null fields are skipped rather than bound; on a reused
        // statement a skipped position would otherwise keep the previous entity's value instead of
        // NULL.
        stmt.clearBindings();

        String teacherId = entity.getTeacherId();
        if (teacherId != null) {
            // Bind positions are 1-based, one more than the Properties ordinal: teacherId is
            // ordinal 0 and binds at position 1.
            stmt.bindString(1, teacherId);
        }

        String teacherName = entity.getTeacherName();
        if (teacherName != null) {
            stmt.bindString(2, teacherName);
        }

        String parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindString(3, parentId);
        }

        String accessCardNumber = entity.getAccessCardNumber();
        if (accessCardNumber != null) {
            stmt.bindString(4, accessCardNumber);
        }
        // Always bound because an int cannot be null, so a teacher with status 0 stores 0, not
        // NULL.
        stmt.bindLong(5, entity.getAccessCardStatus());

        String phoneNumber = entity.getPhoneNumber();
        if (phoneNumber != null) {
            stmt.bindString(6, phoneNumber);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Teacher entity) {
        // Same bindings as the DatabaseStatement overload, for the raw Android statement type; the
        // two must stay in step.
        stmt.clearBindings();

        String teacherId = entity.getTeacherId();
        if (teacherId != null) {
            stmt.bindString(1, teacherId);
        }

        String teacherName = entity.getTeacherName();
        if (teacherName != null) {
            stmt.bindString(2, teacherName);
        }

        String parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindString(3, parentId);
        }

        String accessCardNumber = entity.getAccessCardNumber();
        if (accessCardNumber != null) {
            stmt.bindString(4, accessCardNumber);
        }
        stmt.bindLong(5, entity.getAccessCardStatus());

        String phoneNumber = entity.getPhoneNumber();
        if (phoneNumber != null) {
            stmt.bindString(6, phoneNumber);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is in the first column of the entity's slice of the cursor, and offset shifts
        // every read when that slice does not start at column 0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public Teacher readEntity(Cursor cursor, int offset) {
        // Values are passed in column order 0 to 5 to Teacher's six-argument constructor, and each
        // nullable column becomes null when its cell is NULL.
        Teacher entity = new Teacher( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // teacherId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // teacherName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // parentId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // accessCardNumber
            cursor.getInt(offset + 4), // accessCardStatus
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // phoneNumber
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Teacher entity, int offset) {
        // Refills an existing object in place from the same positions, so any code already holding
        // that object sees the reloaded values.
        entity.setTeacherId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTeacherName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setParentId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAccessCardNumber(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAccessCardStatus(cursor.getInt(offset + 4));
        entity.setPhoneNumber(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    @Override
    protected final String updateKeyAfterInsert(Teacher entity, long rowId) {
        // The key is the text id supplied with the entity, so the SQLite rowId from the insert is
        // ignored.
        return entity.getTeacherId();
    }
    
    @Override
    public String getKey(Teacher entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getTeacherId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Teacher entity) {
        // Unlike getKey, this dereferences entity without a check, so it needs a non-null entity;
        // a teacher with a null id reports no key.
        return entity.getTeacherId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
