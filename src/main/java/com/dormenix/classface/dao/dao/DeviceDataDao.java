/*
 * Maps DeviceData objects to rows of the DEVICE_DATA table in SQLite through greenDAO's
 * AbstractDao, keyed by the text column CLASS_ID. The static createTable and dropTable manage the
 * schema, and the Properties class ties each field to a column and an ordinal. bindValues copies
 * an object into an insert or update statement, and the readEntity and readKey methods copy a
 * cursor row back. All of them share one column order: field ordinal n is cursor column offset + n
 * and statement parameter n + 1, so the schema, the Properties ordinals and every bind and read
 * index must change together.
 */
package com.dormenix.classface.dao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.dormenix.classface.dao.DeviceData;

// Written by hand in the form greenDAO 3.3.0 generates (the Gradle plugin that generates it is not part of this Maven build).
/** 
 * DAO for table "DEVICE_DATA".
*/
public class DeviceDataDao extends AbstractDao<DeviceData, String> {

    public static final String TABLENAME = "DEVICE_DATA";

    /**
     * Properties of entity DeviceData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * This is the only property flagged as primary key. The key is the class id text itself,
         * so it has to be set before insert and is never derived from a row id.
         */
        public final static Property ClassId = new Property(0, String.class, "classId", true, "CLASS_ID");
        public final static Property BackgroundColor = new Property(1, String.class, "backgroundColor", false, "BACKGROUND_COLOR");
        public final static Property SchoolId = new Property(2, String.class, "schoolId", false, "SCHOOL_ID");
        public final static Property WebValue = new Property(3, String.class, "webValue", false, "WEB_VALUE");
        public final static Property ClassName = new Property(4, String.class, "className", false, "CLASS_NAME");
        /**
         * JumpTime and FaceOff are primitive ints, which is why their columns are NOT NULL and
         * they are bound and read without null checks.
         */
        public final static Property JumpTime = new Property(5, int.class, "jumpTime", false, "JUMP_TIME");
        public final static Property FaceOff = new Property(6, int.class, "faceOff", false, "FACE_OFF");
        public final static Property DevicePassword = new Property(7, String.class, "devicePassword", false, "DEVICE_PASSWORD");
        public final static Property TimeQuantum = new Property(8, String.class, "timeQuantum", false, "TIME_QUANTUM");
        public final static Property OpenTime = new Property(9, String.class, "openTime", false, "OPEN_TIME");
    }

    public DeviceDataDao(DaoConfig config) {
        super(config);
    }
    
    public DeviceDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, which does
        // nothing when the table is already there; with false a second call fails because the
        // table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DEVICE_DATA\" (" + //
                "\"CLASS_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: classId
                "\"BACKGROUND_COLOR\" TEXT," + // 1: backgroundColor
                "\"SCHOOL_ID\" TEXT," + // 2: schoolId
                "\"WEB_VALUE\" TEXT," + // 3: webValue
                "\"CLASS_NAME\" TEXT," + // 4: className
                "\"JUMP_TIME\" INTEGER NOT NULL ," + // 5: jumpTime
                "\"FACE_OFF\" INTEGER NOT NULL ," + // 6: faceOff
                "\"DEVICE_PASSWORD\" TEXT," + // 7: devicePassword
                "\"TIME_QUANTUM\" TEXT," + // 8: timeQuantum
                "\"OPEN_TIME\" TEXT );"); // 9: openTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEVICE_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DeviceData entity) {
        // The statement is reused across entities and null fields are skipped rather than bound,
        // so clearing first is what leaves those parameters NULL instead of holding the previous
        // entity's value.
        stmt.clearBindings();

        String classId = entity.getClassId();
        // A null class id leaves parameter 1 unbound, so the insert fails the NOT NULL constraint
        // on CLASS_ID rather than storing a row without a key.
        if (classId != null) {
            stmt.bindString(1, classId);
        }

        String backgroundColor = entity.getBackgroundColor();
        if (backgroundColor != null) {
            stmt.bindString(2, backgroundColor);
        }

        String schoolId = entity.getSchoolId();
        if (schoolId != null) {
            stmt.bindString(3, schoolId);
        }

        String webValue = entity.getWebValue();
        if (webValue != null) {
            stmt.bindString(4, webValue);
        }

        String className = entity.getClassName();
        if (className != null) {
            stmt.bindString(5, className);
        }
        // Parameters are 1-based: jumpTime has ordinal 5 and cursor column offset + 5 but binds at
        // index 6.
        stmt.bindLong(6, entity.getJumpTime());
        stmt.bindLong(7, entity.getFaceOff());

        String devicePassword = entity.getDevicePassword();
        if (devicePassword != null) {
            stmt.bindString(8, devicePassword);
        }

        String timeQuantum = entity.getTimeQuantum();
        if (timeQuantum != null) {
            stmt.bindString(9, timeQuantum);
        }

        String openTime = entity.getOpenTime();
        if (openTime != null) {
            stmt.bindString(10, openTime);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, for a raw Android SQLiteStatement. The two
     * must use identical indices and null handling, or rows written through one path read back
     * differently.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DeviceData entity) {
        stmt.clearBindings();

        String classId = entity.getClassId();
        if (classId != null) {
            stmt.bindString(1, classId);
        }

        String backgroundColor = entity.getBackgroundColor();
        if (backgroundColor != null) {
            stmt.bindString(2, backgroundColor);
        }

        String schoolId = entity.getSchoolId();
        if (schoolId != null) {
            stmt.bindString(3, schoolId);
        }

        String webValue = entity.getWebValue();
        if (webValue != null) {
            stmt.bindString(4, webValue);
        }

        String className = entity.getClassName();
        if (className != null) {
            stmt.bindString(5, className);
        }
        stmt.bindLong(6, entity.getJumpTime());
        stmt.bindLong(7, entity.getFaceOff());

        String devicePassword = entity.getDevicePassword();
        if (devicePassword != null) {
            stmt.bindString(8, devicePassword);
        }

        String timeQuantum = entity.getTimeQuantum();
        if (timeQuantum != null) {
            stmt.bindString(9, timeQuantum);
        }

        String openTime = entity.getOpenTime();
        if (openTime != null) {
            stmt.bindString(10, openTime);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The offset is where this table's columns start in the cursor, so the key is the first of
        // them; a NULL there yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public DeviceData readEntity(Cursor cursor, int offset) {
        // Builds a new object through the all-fields constructor in ordinal order, turning NULL
        // text columns into null and reading the two int columns directly.
        DeviceData entity = new DeviceData( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // classId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // backgroundColor
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // schoolId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // webValue
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // className
            cursor.getInt(offset + 5), // jumpTime
            cursor.getInt(offset + 6), // faceOff
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // devicePassword
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // timeQuantum
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // openTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DeviceData entity, int offset) {
        // Overwrites every field of an existing instance from the same columns the two-argument
        // readEntity reads.
        entity.setClassId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setBackgroundColor(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSchoolId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setWebValue(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setClassName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setJumpTime(cursor.getInt(offset + 5));
        entity.setFaceOff(cursor.getInt(offset + 6));
        entity.setDevicePassword(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTimeQuantum(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setOpenTime(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }
    
    @Override
    protected final String updateKeyAfterInsert(DeviceData entity, long rowId) {
        // The row id SQLite returns is ignored because the key is the class id already on the
        // entity; this returns it unchanged.
        return entity.getClassId();
    }
    
    @Override
    public String getKey(DeviceData entity) {
        // Tolerates a null entity by returning null, whereas hasKey below dereferences its
        // argument and so needs a non-null entity.
        if(entity != null) {
            return entity.getClassId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DeviceData entity) {
        return entity.getClassId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returns true: the entity has setters, so the three-argument readEntity can refresh an
        // existing instance in place.
        return true;
    }
    
}
