/*
 * Persists Student records in the STUDENT table via greenDAO's AbstractDao, keyed by the text
 * studentId. It has eight text columns and one NOT NULL integer, accessCardStatus, which sits last
 * at ordinal 8, so its bind index is 9 and its cursor index is offset + 8. AbstractDao uses
 * bindValues when writing and the readEntity overloads when loading rows, going through the
 * Student getters and setters. One ordinal order ties Properties, createTable, both bind overloads
 * and both read overloads together.
 */
package com.dormenix.classface.dao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.dormenix.classface.dao.Student;

// Written by hand in the form greenDAO 3.3.0 generates (the Gradle plugin that generates it is not part of this Maven build).
/** 
 * DAO for table "STUDENT".
*/
public class StudentDao extends AbstractDao<Student, String> {

    /**
     * Repeated as a literal in createTable and dropTable; a rename must change all of them.
     */
    public static final String TABLENAME = "STUDENT";

    /**
     * Properties of entity Student.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The only Property flagged as primary key. Ordinal 0 means bind index 1 and cursor column
         * offset + 0.
         */
        public final static Property StudentId = new Property(0, String.class, "studentId", true, "STUDENT_ID");
        public final static Property StudentName = new Property(1, String.class, "studentName", false, "STUDENT_NAME");
        public final static Property ClassName = new Property(2, String.class, "className", false, "CLASS_NAME");
        /**
         * ImagePath is ordinal 3 and ImageToken ordinal 4, the reverse of PersonDao's order, so
         * indices cannot be copied between the two DAOs.
         */
        public final static Property ImagePath = new Property(3, String.class, "imagePath", false, "IMAGE_PATH");
        public final static Property ImageToken = new Property(4, String.class, "imageToken", false, "IMAGE_TOKEN");
        public final static Property ClassTypeId = new Property(5, String.class, "classTypeId", false, "CLASS_TYPE_ID");
        public final static Property ClassId = new Property(6, String.class, "classId", false, "CLASS_ID");
        public final static Property AccessCardNumber = new Property(7, String.class, "accessCardNumber", false, "ACCESS_CARD_NUMBER");
        /**
         * A primitive int, so its column is NOT NULL and its value is bound even when it is 0.
         */
        public final static Property AccessCardStatus = new Property(8, int.class, "accessCardStatus", false, "ACCESS_CARD_STATUS");
    }

    public StudentDao(DaoConfig config) {
        super(config);
    }
    
    public StudentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is false, calling this on a database that already has STUDENT makes
        // execSQL fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ACCESS_CARD_STATUS closes the column list, so a new column added after it must take over
        // the closing parenthesis and add a comma.
        db.execSQL("CREATE TABLE " + constraint + "\"STUDENT\" (" + //
                "\"STUDENT_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: studentId
                "\"STUDENT_NAME\" TEXT," + // 1: studentName
                "\"CLASS_NAME\" TEXT," + // 2: className
                "\"IMAGE_PATH\" TEXT," + // 3: imagePath
                "\"IMAGE_TOKEN\" TEXT," + // 4: imageToken
                "\"CLASS_TYPE_ID\" TEXT," + // 5: classTypeId
                "\"CLASS_ID\" TEXT," + // 6: classId
                "\"ACCESS_CARD_NUMBER\" TEXT," + // 7: accessCardNumber
                "\"ACCESS_CARD_STATUS\" INTEGER NOT NULL  );"); // 8: accessCardStatus
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Passing ifExists false makes dropping an absent STUDENT table an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STUDENT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Student entity) {
        // Clearing old bindings first lets each null text field below stay NULL simply by not
        // being bound.
        stmt.clearBindings();

        // A null studentId stays unbound, and the NOT NULL primary key then rejects the insert.
        String studentId = entity.getStudentId();
        if (studentId != null) {
            stmt.bindString(1, studentId);
        }

        String studentName = entity.getStudentName();
        if (studentName != null) {
            stmt.bindString(2, studentName);
        }

        String className = entity.getClassName();
        if (className != null) {
            stmt.bindString(3, className);
        }

        String imagePath = entity.getImagePath();
        if (imagePath != null) {
            stmt.bindString(4, imagePath);
        }

        String imageToken = entity.getImageToken();
        if (imageToken != null) {
            stmt.bindString(5, imageToken);
        }

        String classTypeId = entity.getClassTypeId();
        if (classTypeId != null) {
            stmt.bindString(6, classTypeId);
        }

        String classId = entity.getClassId();
        if (classId != null) {
            stmt.bindString(7, classId);
        }

        String accessCardNumber = entity.getAccessCardNumber();
        if (accessCardNumber != null) {
            stmt.bindString(8, accessCardNumber);
        }
        // The last parameter, at index 9, always bound because an int cannot be null.
        stmt.bindLong(9, entity.getAccessCardStatus());
    }

    /**
     * Same bindings for a raw SQLiteStatement; AbstractDao may use either overload, so they must
     * match.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Student entity) {
        stmt.clearBindings();

        String studentId = entity.getStudentId();
        if (studentId != null) {
            stmt.bindString(1, studentId);
        }

        String studentName = entity.getStudentName();
        if (studentName != null) {
            stmt.bindString(2, studentName);
        }

        String className = entity.getClassName();
        if (className != null) {
            stmt.bindString(3, className);
        }

        String imagePath = entity.getImagePath();
        if (imagePath != null) {
            stmt.bindString(4, imagePath);
        }

        String imageToken = entity.getImageToken();
        if (imageToken != null) {
            stmt.bindString(5, imageToken);
        }

        String classTypeId = entity.getClassTypeId();
        if (classTypeId != null) {
            stmt.bindString(6, classTypeId);
        }

        String classId = entity.getClassId();
        if (classId != null) {
            stmt.bindString(7, classId);
        }

        String accessCardNumber = entity.getAccessCardNumber();
        if (accessCardNumber != null) {
            stmt.bindString(8, accessCardNumber);
        }
        stmt.bindLong(9, entity.getAccessCardStatus());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Returns only the STUDENT_ID column at offset, which serves key lookups without building
        // an entity.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public Student readEntity(Cursor cursor, int offset) {
        // All reads are relative to offset. At offset 0, accessCardStatus is column 8; at offset
        // 9, it is column 17. The arguments are positional, so their order must match the Student
        // constructor.
        Student entity = new Student( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // studentId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // studentName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // className
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // imagePath
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // imageToken
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // classTypeId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // classId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // accessCardNumber
            cursor.getInt(offset + 8) // accessCardStatus
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Student entity, int offset) {
        // Refreshes an existing Student through its setters, the key included, with the same
        // null-to-null mapping as above.
        entity.setStudentId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setStudentName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setClassName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setImagePath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setImageToken(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setClassTypeId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setClassId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAccessCardNumber(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // Read without an isNull check because the column is declared NOT NULL.
        entity.setAccessCardStatus(cursor.getInt(offset + 8));
     }
    
    @Override
    protected final String updateKeyAfterInsert(Student entity, long rowId) {
        // The key is the text studentId, so SQLite's rowId plays no part and is ignored.
        return entity.getStudentId();
    }
    
    @Override
    public String getKey(Student entity) {
        // Null in, null out; no exception for a null entity.
        if(entity != null) {
            return entity.getStudentId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Student entity) {
        // Dereferences the entity, so callers must not pass null.
        return entity.getStudentId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao treat Student objects as modifiable, as the setter-based
        // readEntity requires.
        return true;
    }
    
}
