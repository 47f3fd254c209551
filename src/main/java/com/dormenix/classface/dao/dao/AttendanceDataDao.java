/*
 * Maps AttendanceData objects to rows of the ATTENDANCE_DATA table and back through greenDAO's
 * AbstractDao. Writing goes through bindValues, which puts each field into a prepared statement at
 * the parameter one above its column ordinal. Reading goes through readEntity, which takes the
 * same fields from cursor columns starting at an offset. Five of the fields are lists of
 * AttendanceInfo.StudentInfo; each has its own AttendanceConverent that turns the list into one
 * TEXT value on write and back into a list on read. The table has no primary key column, so every
 * key method answers null or false.
 */
package com.dormenix.classface.dao.dao;

import java.util.List;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.dormenix.classface.bean.AttendanceInfo;
import com.dormenix.classface.dao.AttendanceConverent;
import com.dormenix.classface.dao.AttendanceData;

// Written by hand in the form greenDAO 3.3.0 generates (the Gradle plugin that generates it is not part of this Maven build).
/** 
 * DAO for table "ATTENDANCE_DATA".
*/
public class AttendanceDataDao extends AbstractDao<AttendanceData, Void> {

    /**
     * Must equal the quoted table name used in createTable and dropTable; none of the three is
     * derived from the others.
     */
    public static final String TABLENAME = "ATTENDANCE_DATA";

    /**
     * Properties of entity AttendanceData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column ordinal, which must match the column's place
         * in createTable and the cursor offset used in readEntity. The statement parameter is that
         * ordinal plus one, so CLASS_ID is ordinal 0 and binds at 1. Every property here passes
         * false as the primary-key flag.
         */
        public final static Property ClassId = new Property(0, String.class, "classId", false, "CLASS_ID");
        public final static Property ClassName = new Property(1, String.class, "className", false, "CLASS_NAME");
        /**
         * The only numeric column: an int stored as INTEGER NOT NULL, so it is always bound and is
         * read without a null check.
         */
        public final static Property Total = new Property(2, int.class, "total", false, "TOTAL");
        /**
         * The five list-valued fields are declared as String here because the column holds the
         * converted text, not the list.
         */
        public final static Property UnconfirmedList = new Property(3, String.class, "unconfirmedList", false, "UNCONFIRMED_LIST");
        public final static Property LeaveApplyList = new Property(4, String.class, "leaveApplyList", false, "LEAVE_APPLY_LIST");
        public final static Property AtSchoolList = new Property(5, String.class, "atSchoolList", false, "AT_SCHOOL_LIST");
        public final static Property SubstituteApplyList = new Property(6, String.class, "substituteApplyList", false, "SUBSTITUTE_APPLY_LIST");
        public final static Property LeaveSchoolList = new Property(7, String.class, "leaveSchoolList", false, "LEAVE_SCHOOL_LIST");
    }

    /**
     * One converter per list column, and each serves both directions for that column only; all
     * five are the same type.
     */
    private final AttendanceConverent unconfirmedListConverter = new AttendanceConverent();
    private final AttendanceConverent leaveApplyListConverter = new AttendanceConverent();
    private final AttendanceConverent atSchoolListConverter = new AttendanceConverent();
    private final AttendanceConverent substituteApplyListConverter = new AttendanceConverent();
    private final AttendanceConverent leaveSchoolListConverter = new AttendanceConverent();

    public AttendanceDataDao(DaoConfig config) {
        super(config);
    }
    
    public AttendanceDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the prefix makes the statement do nothing when the table already
        // exists, instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here fixes the ordinals used in Properties, bindValues and readEntity, so
        // inserting a column in the middle shifts every later index in all of them. No column is
        // declared as primary key.
        db.execSQL("CREATE TABLE " + constraint + "\"ATTENDANCE_DATA\" (" + //
                "\"CLASS_ID\" TEXT," + // 0: classId
                "\"CLASS_NAME\" TEXT," + // 1: className
                "\"TOTAL\" INTEGER NOT NULL ," + // 2: total
                "\"UNCONFIRMED_LIST\" TEXT," + // 3: unconfirmedList
                "\"LEAVE_APPLY_LIST\" TEXT," + // 4: leaveApplyList
                "\"AT_SCHOOL_LIST\" TEXT," + // 5: atSchoolList
                "\"SUBSTITUTE_APPLY_LIST\" TEXT," + // 6: substituteApplyList
                "\"LEAVE_SCHOOL_LIST\" TEXT );"); // 7: leaveSchoolList
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ATTENDANCE_DATA\"";
        db.execSQL(sql);
    }

    /**
     * Fills one insert or update statement from the entity; the parameter index is the column
     * ordinal plus one, so TOTAL at ordinal 2 is bound at 3.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, AttendanceData entity) {
        // Clearing first matters when the statement is reused: a null field is simply not bound,
        // and without this it would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();

        String classId = entity.getClassId();
        if (classId != null) {
            stmt.bindString(1, classId);
        }

        String className = entity.getClassName();
        if (className != null) {
            stmt.bindString(2, className);
        }
        // Bound unconditionally because total is a primitive int; a value of 0 is stored as 0, not
        // NULL.
        stmt.bindLong(3, entity.getTotal());

        List<AttendanceInfo.StudentInfo> unconfirmedList = entity.getUnconfirmedList();
        if (unconfirmedList != null) {
            // The converter is called only for non-null lists, so a null list leaves parameter 4
            // unbound and the column NULL. An empty list is still passed to the converter.
            stmt.bindString(4, unconfirmedListConverter.convertToDatabaseValue(unconfirmedList));
        }

        List<AttendanceInfo.StudentInfo> leaveApplyList = entity.getLeaveApplyList();
        if (leaveApplyList != null) {
            stmt.bindString(5, leaveApplyListConverter.convertToDatabaseValue(leaveApplyList));
        }

        List<AttendanceInfo.StudentInfo> atSchoolList = entity.getAtSchoolList();
        if (atSchoolList != null) {
            stmt.bindString(6, atSchoolListConverter.convertToDatabaseValue(atSchoolList));
        }

        List<AttendanceInfo.StudentInfo> substituteApplyList = entity.getSubstituteApplyList();
        if (substituteApplyList != null) {
            stmt.bindString(7, substituteApplyListConverter.convertToDatabaseValue(substituteApplyList));
        }

        List<AttendanceInfo.StudentInfo> leaveSchoolList = entity.getLeaveSchoolList();
        if (leaveSchoolList != null) {
            stmt.bindString(8, leaveSchoolListConverter.convertToDatabaseValue(leaveSchoolList));
        }
    }

    /**
     * Same mapping as the DatabaseStatement overload, but for a raw Android SQLiteStatement;
     * change the two together or rows will differ depending on which path wrote them.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, AttendanceData entity) {
        stmt.clearBindings();

        String classId = entity.getClassId();
        if (classId != null) {
            stmt.bindString(1, classId);
        }

        String className = entity.getClassName();
        if (className != null) {
            stmt.bindString(2, className);
        }
        stmt.bindLong(3, entity.getTotal());

        List<AttendanceInfo.StudentInfo> unconfirmedList = entity.getUnconfirmedList();
        if (unconfirmedList != null) {
            stmt.bindString(4, unconfirmedListConverter.convertToDatabaseValue(unconfirmedList));
        }

        List<AttendanceInfo.StudentInfo> leaveApplyList = entity.getLeaveApplyList();
        if (leaveApplyList != null) {
            stmt.bindString(5, leaveApplyListConverter.convertToDatabaseValue(leaveApplyList));
        }

        List<AttendanceInfo.StudentInfo> atSchoolList = entity.getAtSchoolList();
        if (atSchoolList != null) {
            stmt.bindString(6, atSchoolListConverter.convertToDatabaseValue(atSchoolList));
        }

        List<AttendanceInfo.StudentInfo> substituteApplyList = entity.getSubstituteApplyList();
        if (substituteApplyList != null) {
            stmt.bindString(7, substituteApplyListConverter.convertToDatabaseValue(substituteApplyList));
        }

        List<AttendanceInfo.StudentInfo> leaveSchoolList = entity.getLeaveSchoolList();
        if (leaveSchoolList != null) {
            stmt.bindString(8, leaveSchoolListConverter.convertToDatabaseValue(leaveSchoolList));
        }
    }

    /**
     * Always null because the entity has no key column.
     */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /**
     * Builds a new entity from the row whose first mapped column is at offset, so TOTAL is read at
     * offset + 2. A NULL text column becomes null, and a NULL list column becomes null without
     * calling the converter.
     */
    @Override
    public AttendanceData readEntity(Cursor cursor, int offset) {
        AttendanceData entity = new AttendanceData( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // classId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // className
            cursor.getInt(offset + 2), // total
            cursor.isNull(offset + 3) ? null : unconfirmedListConverter.convertToEntityProperty(cursor.getString(offset + 3)), // unconfirmedList
            cursor.isNull(offset + 4) ? null : leaveApplyListConverter.convertToEntityProperty(cursor.getString(offset + 4)), // leaveApplyList
            cursor.isNull(offset + 5) ? null : atSchoolListConverter.convertToEntityProperty(cursor.getString(offset + 5)), // atSchoolList
            cursor.isNull(offset + 6) ? null : substituteApplyListConverter.convertToEntityProperty(cursor.getString(offset + 6)), // substituteApplyList
            cursor.isNull(offset + 7) ? null : leaveSchoolListConverter.convertToEntityProperty(cursor.getString(offset + 7)) // leaveSchoolList
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing instance from the cursor, using the same offsets and
     * null rules as the constructing overload; keep both in step.
     */
    @Override
    public void readEntity(Cursor cursor, AttendanceData entity, int offset) {
        entity.setClassId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setClassName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // Read without an isNull check because the column is NOT NULL.
        entity.setTotal(cursor.getInt(offset + 2));
        entity.setUnconfirmedList(cursor.isNull(offset + 3) ? null : unconfirmedListConverter.convertToEntityProperty(cursor.getString(offset + 3)));
        entity.setLeaveApplyList(cursor.isNull(offset + 4) ? null : leaveApplyListConverter.convertToEntityProperty(cursor.getString(offset + 4)));
        entity.setAtSchoolList(cursor.isNull(offset + 5) ? null : atSchoolListConverter.convertToEntityProperty(cursor.getString(offset + 5)));
        entity.setSubstituteApplyList(cursor.isNull(offset + 6) ? null : substituteApplyListConverter.convertToEntityProperty(cursor.getString(offset + 6)));
        entity.setLeaveSchoolList(cursor.isNull(offset + 7) ? null : leaveSchoolListConverter.convertToEntityProperty(cursor.getString(offset + 7)));
     }
    
    /**
     * rowId is ignored and nothing is written back into the entity.
     */
    @Override
    protected final Void updateKeyAfterInsert(AttendanceData entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /**
     * Null for every entity, since there is no key to extract.
     */
    @Override
    public Void getKey(AttendanceData entity) {
        return null;
    }

    /**
     * Always false, so no entity of this type is treated as having a key.
     */
    @Override
    public boolean hasKey(AttendanceData entity) {
        // TODO
        return false;
    }

    /**
     * Returns true, which matches the setter-based readEntity overload that mutates an existing
     * instance.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
