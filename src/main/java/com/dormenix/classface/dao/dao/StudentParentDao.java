/*
 * Persists StudentParent rows in the STUDENT_PARENT table through greenDAO's AbstractDao, keyed by
 * the text studentAndParentId rather than by studentId or parentId. It has twelve columns: ten
 * text and two NOT NULL integers, relationType at ordinal 6 and accessCardStatus at ordinal 9.
 * bindValues writes an entity into an insert or update statement and skips null text values; the
 * readEntity overloads rebuild or refresh entities from a cursor starting at a given offset.
 * studentId and parentId are plain nullable columns with no constraint, so many rows may share one
 * student or parent; only the combined key must be unique.
 */
package com.dormenix.classface.dao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.dormenix.classface.dao.StudentParent;

// Written by hand in the form greenDAO 3.3.0 generates (the Gradle plugin that generates it is not part of this Maven build).
/** 
 * DAO for table "STUDENT_PARENT".
*/
public class StudentParentDao extends AbstractDao<StudentParent, String> {

    /**
     * Also written literally in createTable and dropTable; a rename has to change every copy.
     */
    public static final String TABLENAME = "STUDENT_PARENT";

    /**
     * Properties of entity StudentParent.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The primary key, ordinal 0, bound at index 1 and read from offset + 0. It is the only
         * column with a uniqueness rule.
         */
        public final static Property StudentAndParentId = new Property(0, String.class, "studentAndParentId", true, "STUDENT_AND_PARENT_ID");
        /**
         * Plain text column with no foreign key or uniqueness, so the same studentId may appear in
         * several rows.
         */
        public final static Property StudentId = new Property(1, String.class, "studentId", false, "STUDENT_ID");
        public final static Property StudentName = new Property(2, String.class, "studentName", false, "STUDENT_NAME");
        public final static Property ClassName = new Property(3, String.class, "className", false, "CLASS_NAME");
        public final static Property ClassId = new Property(4, String.class, "classId", false, "CLASS_ID");
        public final static Property ParentId = new Property(5, String.class, "parentId", false, "PARENT_ID");
        /**
         * First of the two int columns: NOT NULL in the table, bound at index 7, read from offset
         * + 6.
         */
        public final static Property RelationType = new Property(6, int.class, "relationType", false, "RELATION_TYPE");
        public final static Property ClassTypeId = new Property(7, String.class, "classTypeId", false, "CLASS_TYPE_ID");
        public final static Property AccessCardNumber = new Property(8, String.class, "accessCardNumber", false, "ACCESS_CARD_NUMBER");
        /**
         * Second int column: bound at index 10, read from offset + 9, never skipped.
         */
        public final static Property AccessCardStatus = new Property(9, int.class, "accessCardStatus", false, "ACCESS_CARD_STATUS");
        /**
         * From here on ordinals reach two digits: phoneNumber is bound at 11 and read from offset
         * + 10, personName at 12 and offset + 11.
         */
        public final static Property PhoneNumber = new Property(10, String.class, "phoneNumber", false, "PHONE_NUMBER");
        public final static Property PersonName = new Property(11, String.class, "personName", false, "PERSON_NAME");
    }

    public StudentParentDao(DaoConfig config) {
        super(config);
    }
    
    public StudentParentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, creating STUDENT_PARENT when it already exists fails in execSQL.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The order of columns here sets every ordinal used below. Adding one in the middle means
        // renumbering the later Properties, binds and cursor reads in both overloads.
        db.execSQL("CREATE TABLE " + constraint + "\"STUDENT_PARENT\" (" + //
                "\"STUDENT_AND_PARENT_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: studentAndParentId
                "\"STUDENT_ID\" TEXT," + // 1: studentId
                "\"STUDENT_NAME\" TEXT," + // 2: studentName
                "\"CLASS_NAME\" TEXT," + // 3: className
                "\"CLASS_ID\" TEXT," + // 4: classId
                "\"PARENT_ID\" TEXT," + // 5: parentId
                "\"RELATION_TYPE\" INTEGER NOT NULL ," + // 6: relationType
                "\"CLASS_TYPE_ID\" TEXT," + // 7: classTypeId
                "\"ACCESS_CARD_NUMBER\" TEXT," + // 8: accessCardNumber
                "\"ACCESS_CARD_STATUS\" INTEGER NOT NULL ," + // 9: accessCardStatus
                "\"PHONE_NUMBER\" TEXT," + // 10: phoneNumber
                "\"PERSON_NAME\" TEXT );"); // 11: personName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // If ifExists is false and the table is missing, execSQL reports an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STUDENT_PARENT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, StudentParent entity) {
        // Clearing before binding means each skipped null text field ends up NULL rather than
        // holding a value from the statement's previous entity.
        stmt.clearBindings();

        // A null key is left unbound, and the NOT NULL primary key then rejects the insert, so the
        // key must be assigned before saving.
        String studentAndParentId = entity.getStudentAndParentId();
        if (studentAndParentId != null) {
            stmt.bindString(1, studentAndParentId);
        }

        String studentId = entity.getStudentId();
        if (studentId != null) {
            stmt.bindString(2, studentId);
        }

        String studentName = entity.getStudentName();
        if (studentName != null) {
            stmt.bindString(3, studentName);
        }

        String className = entity.getClassName();
        if (className != null) {
            stmt.bindString(4, className);
        }

        String classId = entity.getClassId();
        if (classId != null) {
            stmt.bindString(5, classId);
        }

        String parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindString(6, parentId);
        }
        // relationType is bound unconditionally; a 0 is stored as 0, never as NULL.
        stmt.bindLong(7, entity.getRelationType());

        String classTypeId = entity.getClassTypeId();
        if (classTypeId != null) {
            stmt.bindString(8, classTypeId);
        }

        String accessCardNumber = entity.getAccessCardNumber();
        if (accessCardNumber != null) {
            stmt.bindString(9, accessCardNumber);
        }
        // accessCardStatus at index 10, likewise always bound.
        stmt.bindLong(10, entity.getAccessCardStatus());

        String phoneNumber = entity.getPhoneNumber();
        if (phoneNumber != null) {
            stmt.bindString(11, phoneNumber);
        }

        String personName = entity.getPersonName();
        if (personName != null) {
            // Last parameter, index 12, matching ordinal 11 and the final column in createTable.
            stmt.bindString(12, personName);
        }
    }

    /**
     * Duplicate of the DatabaseStatement overload for a raw SQLiteStatement. Both must bind the
     * same twelve indices in the same way.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, StudentParent entity) {
        stmt.clearBindings();

        String studentAndParentId = entity.getStudentAndParentId();
        if (studentAndParentId != null) {
            stmt.bindString(1, studentAndParentId);
        }

        String studentId = entity.getStudentId();
        if (studentId != null) {
            stmt.bindString(2, studentId);
        }

        String studentName = entity.getStudentName();
        if (studentName != null) {
            stmt.bindString(3, studentName);
        }

        String className = entity.getClassName();
        if (className != null) {
            stmt.bindString(4, className);
        }

        String classId = entity.getClassId();
        if (classId != null) {
            stmt.bindString(5, classId);
        }

        String parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindString(6, parentId);
        }
        stmt.bindLong(7, entity.getRelationType());

        String classTypeId = entity.getClassTypeId();
        if (classTypeId != null) {
            stmt.bindString(8, classTypeId);
        }

        String accessCardNumber = entity.getAccessCardNumber();
        if (accessCardNumber != null) {
            stmt.bindString(9, accessCardNumber);
        }
        stmt.bindLong(10, entity.getAccessCardStatus());

        String phoneNumber = entity.getPhoneNumber();
        if (phoneNumber != null) {
            stmt.bindString(11, phoneNumber);
        }

        String personName = entity.getPersonName();
        if (personName != null) {
            stmt.bindString(12, personName);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the composite key column at offset, for key lookups without building the full
        // entity.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public StudentParent readEntity(Cursor cursor, int offset) {
        // Reads twelve consecutive columns starting at offset. With offset 12, for example when
        // another twelve-column entity comes first in the cursor, personName is read from column
        // 23. The two int columns skip the null check because they are NOT NULL.
        StudentParent entity = new StudentParent( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // studentAndParentId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // studentId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // studentName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // className
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // classId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // parentId
            cursor.getInt(offset + 6), // relationType
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // classTypeId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // accessCardNumber
            cursor.getInt(offset + 9), // accessCardStatus
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // phoneNumber
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // personName
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, StudentParent entity, int offset) {
        // Overwrites all twelve fields of an existing entity through its setters, the key
        // included.
        entity.setStudentAndParentId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setStudentId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStudentName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setClassName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setClassId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setParentId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // Both int setters take getInt directly, matching the NOT NULL columns at offset + 6 and
        // offset + 9.
        entity.setRelationType(cursor.getInt(offset + 6));
        entity.setClassTypeId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setAccessCardNumber(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setAccessCardStatus(cursor.getInt(offset + 9));
        entity.setPhoneNumber(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setPersonName(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
     }
    
    @Override
    protected final String updateKeyAfterInsert(StudentParent entity, long rowId) {
        // The key is the text studentAndParentId, so the rowId SQLite assigned is ignored and the
        // existing key is returned.
        return entity.getStudentAndParentId();
    }
    
    @Override
    public String getKey(StudentParent entity) {
        // A null entity returns a null key instead of throwing.
        if(entity != null) {
            return entity.getStudentAndParentId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(StudentParent entity) {
        // Calls the getter on the entity directly, so the argument must not be null.
        return entity.getStudentAndParentId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True tells AbstractDao that StudentParent objects can be modified in place, which the
        // three-argument readEntity does.
        return true;
    }
    
}
