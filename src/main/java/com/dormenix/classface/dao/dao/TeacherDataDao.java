/*
 * Maps TeacherData objects to rows of TEACHER_DATA, keyed by the text ID column, and reads and
 * writes the entity's public fields directly rather than through accessors. Eight fields are plain
 * text columns. The two list fields pass through the two converter instances, which turn each list
 * into a single TEXT value on the way in and parse it back on the way out. Column order is shared
 * by Properties, createTable, the bind positions and the cursor offsets, and all four must change
 * together.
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

import com.dormenix.classface.bean.LeaveApplyInfo;
import com.dormenix.classface.dao.TeacherAttendanceConverent;
import com.dormenix.classface.dao.TeacherLeaveConverent;
import com.dormenix.classface.dao.TeacherData;

// Written by hand in the form greenDAO 3.3.0 generates (the Gradle plugin that generates it is not part of this Maven build).
/** 
 * DAO for table "TEACHER_DATA".
*/
public class TeacherDataDao extends AbstractDao<TeacherData, String> {

    public static final String TABLENAME = "TEACHER_DATA";

    /**
     * Properties of entity TeacherData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 9 are the column positions that readEntity reads as offset plus ordinal;
         * only Id is flagged as the primary key.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property NickName = new Property(2, String.class, "nickName", false, "NICK_NAME");
        public final static Property PhoneNumber = new Property(3, String.class, "phoneNumber", false, "PHONE_NUMBER");
        public final static Property Job = new Property(4, String.class, "job", false, "JOB");
        public final static Property OnTime = new Property(5, String.class, "onTime", false, "ON_TIME");
        public final static Property OffTime = new Property(6, String.class, "offTime", false, "OFF_TIME");
        public final static Property PhotoUrl = new Property(7, String.class, "photoUrl", false, "PHOTO_URL");
        /**
         * Declared as String because the column holds the converter's text form of the entity's
         * List<String>, not the list itself.
         */
        public final static Property AttendanceList = new Property(8, String.class, "attendanceList", false, "ATTENDANCE_LIST");
        /**
         * Likewise a text column, holding the converted List<LeaveApplyInfo.ResultInfo>.
         */
        public final static Property LeaveList = new Property(9, String.class, "leaveList", false, "LEAVE_LIST");
    }

    /**
     * There is one converter per list column, created with each DAO instance and used by both
     * bindValues overloads and both readEntity methods.
     */
    private final TeacherAttendanceConverent attendanceListConverter = new TeacherAttendanceConverent();
    private final TeacherLeaveConverent leaveListConverter = new TeacherLeaveConverent();

    public TeacherDataDao(DaoConfig config) {
        super(config);
    }
    
    public TeacherDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column except ID accepts NULL, which is how a null field or a null list is stored.
        db.execSQL("CREATE TABLE " + constraint + "\"TEACHER_DATA\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"NICK_NAME\" TEXT," + // 2: nickName
                "\"PHONE_NUMBER\" TEXT," + // 3: phoneNumber
                "\"JOB\" TEXT," + // 4: job
                "\"ON_TIME\" TEXT," + // 5: onTime
                "\"OFF_TIME\" TEXT," + // 6: offTime
                "\"PHOTO_URL\" TEXT," + // 7: photoUrl
                "\"ATTENDANCE_LIST\" TEXT," + // 8: attendanceList
                "\"LEAVE_LIST\" TEXT );"); // 9: leaveList
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TEACHER_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TeacherData entity) {
        // Resets all ten positions so that a field skipped below for being null is written as NULL
        // instead of a value left over from an earlier entity bound to the same statement.
        stmt.clearBindings();

        String id = entity.id;
        if (id != null) {
            // Position is ordinal plus one: id is ordinal 0 and binds at 1, and leaveList is
            // ordinal 9 and binds at 10.
            stmt.bindString(1, id);
        }

        String name = entity.name;
        if (name != null) {
            stmt.bindString(2, name);
        }

        String nickName = entity.nickName;
        if (nickName != null) {
            stmt.bindString(3, nickName);
        }

        String phoneNumber = entity.phoneNumber;
        if (phoneNumber != null) {
            stmt.bindString(4, phoneNumber);
        }

        String job = entity.job;
        if (job != null) {
            stmt.bindString(5, job);
        }

        String onTime = entity.onTime;
        if (onTime != null) {
            stmt.bindString(6, onTime);
        }

        String offTime = entity.offTime;
        if (offTime != null) {
            stmt.bindString(7, offTime);
        }

        String photoUrl = entity.photoUrl;
        if (photoUrl != null) {
            stmt.bindString(8, photoUrl);
        }

        List<String> attendanceList = entity.attendanceList;
        if (attendanceList != null) {
            // Any non-null list, including an empty one, goes through the converter and is stored
            // as its text form; only a null list leaves the column NULL.
            stmt.bindString(9, attendanceListConverter.convertToDatabaseValue(attendanceList));
        }

        List<LeaveApplyInfo.ResultInfo> leaveList = entity.leaveList;
        if (leaveList != null) {
            stmt.bindString(10, leaveListConverter.convertToDatabaseValue(leaveList));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TeacherData entity) {
        // Mirrors the DatabaseStatement overload for the raw Android statement; keep the two in
        // step.
        stmt.clearBindings();

        String id = entity.id;
        if (id != null) {
            stmt.bindString(1, id);
        }

        String name = entity.name;
        if (name != null) {
            stmt.bindString(2, name);
        }

        String nickName = entity.nickName;
        if (nickName != null) {
            stmt.bindString(3, nickName);
        }

        String phoneNumber = entity.phoneNumber;
        if (phoneNumber != null) {
            stmt.bindString(4, phoneNumber);
        }

        String job = entity.job;
        if (job != null) {
            stmt.bindString(5, job);
        }

        String onTime = entity.onTime;
        if (onTime != null) {
            stmt.bindString(6, onTime);
        }

        String offTime = entity.offTime;
        if (offTime != null) {
            stmt.bindString(7, offTime);
        }

        String photoUrl = entity.photoUrl;
        if (photoUrl != null) {
            stmt.bindString(8, photoUrl);
        }

        List<String> attendanceList = entity.attendanceList;
        if (attendanceList != null) {
            stmt.bindString(9, attendanceListConverter.convertToDatabaseValue(attendanceList));
        }

        List<LeaveApplyInfo.ResultInfo> leaveList = entity.leaveList;
        if (leaveList != null) {
            stmt.bindString(10, leaveListConverter.convertToDatabaseValue(leaveList));
        }
    }

    /**
     * Reads ID from the first column of the entity's slice of the row and gives null when the cell
     * is NULL.
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public TeacherData readEntity(Cursor cursor, int offset) {
        // The TeacherData constructor called here takes only the first five columns, id through
        // job; the other five are assigned to fields afterwards.
        TeacherData entity = new TeacherData( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // nickName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // phoneNumber
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // job
        );
        entity.onTime = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.offTime = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.photoUrl = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        // A NULL cell becomes a null list without calling the converter; otherwise the stored text
        // is parsed back into a list. A null list therefore round-trips as null, not as an empty
        // list.
        entity.attendanceList = cursor.isNull(offset + 8) ? null : attendanceListConverter.convertToEntityProperty(cursor.getString(offset + 8));
        entity.leaveList = cursor.isNull(offset + 9) ? null : leaveListConverter.convertToEntityProperty(cursor.getString(offset + 9));
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, TeacherData entity, int offset) {
        // Overwrites all ten fields of an existing object in place, using the same positions and
        // converters as the readEntity that creates a new object.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        entity.name = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.nickName = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.phoneNumber = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.job = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.onTime = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.offTime = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.photoUrl = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.attendanceList = cursor.isNull(offset + 8) ? null : attendanceListConverter.convertToEntityProperty(cursor.getString(offset + 8));
        entity.leaveList = cursor.isNull(offset + 9) ? null : leaveListConverter.convertToEntityProperty(cursor.getString(offset + 9));
     }
    
    @Override
    protected final String updateKeyAfterInsert(TeacherData entity, long rowId) {
        // The key is the id already held by the entity, so the SQLite rowId from the insert is not
        // used.
        return entity.id;
    }
    
    @Override
    public String getKey(TeacherData entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TeacherData entity) {
        // Needs a non-null entity; an entity whose id is null reports no key.
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
