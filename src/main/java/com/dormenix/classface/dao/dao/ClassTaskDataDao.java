/*
 * Maps ClassTaskData objects to the CLASS_TASK_DATA table and back, accessing the entity's fields
 * directly. bindValues puts the twelve fields into statement parameters 1 to 12, and readEntity
 * reads them from cursor columns offset to offset+11, so each parameter index is the column
 * ordinal plus one. The three int fields are stored as INTEGER NOT NULL and bound without a null
 * test. taskImages, a list of ClassTaskInfo.TaskImage, becomes one TEXT value through
 * taskImagesConverter. No column is a primary key, so the id field is plain data and the key
 * methods report no key.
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

import com.dormenix.classface.bean.ClassTaskInfo;
import com.dormenix.classface.dao.ClassTaskConverent;
import com.dormenix.classface.dao.ClassTaskData;

// Written by hand in the form greenDAO 3.3.0 generates (the Gradle plugin that generates it is not part of this Maven build).
/** 
 * DAO for table "CLASS_TASK_DATA".
*/
public class ClassTaskDataDao extends AbstractDao<ClassTaskData, Void> {

    public static final String TABLENAME = "CLASS_TASK_DATA";

    /**
     * Properties of entity ClassTaskData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The false flag means the ID column has no uniqueness constraint and is not used as the
         * key.
         */
        public final static Property Id = new Property(0, String.class, "id", false, "ID");
        public final static Property ClassId = new Property(1, String.class, "classId", false, "CLASS_ID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
        public final static Property BeginTime = new Property(4, String.class, "beginTime", false, "BEGIN_TIME");
        public final static Property EndTime = new Property(5, String.class, "endTime", false, "END_TIME");
        /**
         * The three int properties, ordinals 6 to 8, are the only columns declared NOT NULL.
         */
        public final static Property CompleteNum = new Property(6, int.class, "completeNum", false, "COMPLETE_NUM");
        public final static Property TotalNum = new Property(7, int.class, "totalNum", false, "TOTAL_NUM");
        public final static Property Status = new Property(8, int.class, "status", false, "STATUS");
        public final static Property CreateTime = new Property(9, String.class, "createTime", false, "CREATE_TIME");
        public final static Property Creator = new Property(10, String.class, "creator", false, "CREATOR");
        /**
         * Declared String because the column holds the converted form of the list.
         */
        public final static Property TaskImages = new Property(11, String.class, "taskImages", false, "TASK_IMAGES");
    }

    /**
     * Called only with non-null values: a list on write and a column string on read.
     */
    private final ClassTaskConverent taskImagesConverter = new ClassTaskConverent();

    public ClassTaskDataDao(DaoConfig config) {
        super(config);
    }
    
    public ClassTaskDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the ordinals in Properties; adding a column before
        // TASK_IMAGES shifts every later bind index and cursor offset.
        db.execSQL("CREATE TABLE " + constraint + "\"CLASS_TASK_DATA\" (" + //
                "\"ID\" TEXT," + // 0: id
                "\"CLASS_ID\" TEXT," + // 1: classId
                "\"TITLE\" TEXT," + // 2: title
                "\"CONTENT\" TEXT," + // 3: content
                "\"BEGIN_TIME\" TEXT," + // 4: beginTime
                "\"END_TIME\" TEXT," + // 5: endTime
                "\"COMPLETE_NUM\" INTEGER NOT NULL ," + // 6: completeNum
                "\"TOTAL_NUM\" INTEGER NOT NULL ," + // 7: totalNum
                "\"STATUS\" INTEGER NOT NULL ," + // 8: status
                "\"CREATE_TIME\" TEXT," + // 9: createTime
                "\"CREATOR\" TEXT," + // 10: creator
                "\"TASK_IMAGES\" TEXT );"); // 11: taskImages
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CLASS_TASK_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ClassTaskData entity) {
        // Without clearing, a skipped null field would keep a value bound for an earlier entity on
        // a reused statement.
        stmt.clearBindings();

        String id = entity.id;
        if (id != null) {
            stmt.bindString(1, id);
        }

        String classId = entity.classId;
        if (classId != null) {
            stmt.bindString(2, classId);
        }

        String title = entity.title;
        if (title != null) {
            stmt.bindString(3, title);
        }

        String content = entity.content;
        if (content != null) {
            stmt.bindString(4, content);
        }

        String beginTime = entity.beginTime;
        if (beginTime != null) {
            stmt.bindString(5, beginTime);
        }

        String endTime = entity.endTime;
        if (endTime != null) {
            stmt.bindString(6, endTime);
        }
        // Ordinals 6, 7 and 8 map to parameters 7, 8 and 9. These primitives are bound
        // unconditionally, so zero counts are stored as 0.
        stmt.bindLong(7, entity.completeNum);
        stmt.bindLong(8, entity.totalNum);
        stmt.bindLong(9, entity.status);

        String createTime = entity.createTime;
        if (createTime != null) {
            stmt.bindString(10, createTime);
        }

        String creator = entity.creator;
        if (creator != null) {
            stmt.bindString(11, creator);
        }

        List<ClassTaskInfo.TaskImage> taskImages = entity.taskImages;
        if (taskImages != null) {
            // A null list leaves parameter 12 unbound and TASK_IMAGES NULL; an empty list is still
            // passed to the converter.
            stmt.bindString(12, taskImagesConverter.convertToDatabaseValue(taskImages));
        }
    }

    /**
     * Identical mapping for a raw Android SQLiteStatement; both overloads must change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ClassTaskData entity) {
        stmt.clearBindings();

        String id = entity.id;
        if (id != null) {
            stmt.bindString(1, id);
        }

        String classId = entity.classId;
        if (classId != null) {
            stmt.bindString(2, classId);
        }

        String title = entity.title;
        if (title != null) {
            stmt.bindString(3, title);
        }

        String content = entity.content;
        if (content != null) {
            stmt.bindString(4, content);
        }

        String beginTime = entity.beginTime;
        if (beginTime != null) {
            stmt.bindString(5, beginTime);
        }

        String endTime = entity.endTime;
        if (endTime != null) {
            stmt.bindString(6, endTime);
        }
        stmt.bindLong(7, entity.completeNum);
        stmt.bindLong(8, entity.totalNum);
        stmt.bindLong(9, entity.status);

        String createTime = entity.createTime;
        if (createTime != null) {
            stmt.bindString(10, createTime);
        }

        String creator = entity.creator;
        if (creator != null) {
            stmt.bindString(11, creator);
        }

        List<ClassTaskInfo.TaskImage> taskImages = entity.taskImages;
        if (taskImages != null) {
            stmt.bindString(12, taskImagesConverter.convertToDatabaseValue(taskImages));
        }
    }

    /**
     * Null because the table has no key column.
     */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /**
     * Builds an entity from the row starting at column offset. With offset 0, completeNum,
     * totalNum and status come from columns 6 to 8, and taskImages from column 11, which bypasses
     * the converter when NULL.
     */
    @Override
    public ClassTaskData readEntity(Cursor cursor, int offset) {
        ClassTaskData entity = new ClassTaskData( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // classId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // content
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // beginTime
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // endTime
            cursor.getInt(offset + 6), // completeNum
            cursor.getInt(offset + 7), // totalNum
            cursor.getInt(offset + 8), // status
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // createTime
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // creator
            cursor.isNull(offset + 11) ? null : taskImagesConverter.convertToEntityProperty(cursor.getString(offset + 11)) // taskImages
        );
        return entity;
    }
     
    /**
     * Refills an existing instance with the same offsets and null handling as the constructing
     * overload.
     */
    @Override
    public void readEntity(Cursor cursor, ClassTaskData entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        entity.classId = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.title = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.content = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.beginTime = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.endTime = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        // No isNull check, because these columns are NOT NULL.
        entity.completeNum = cursor.getInt(offset + 6);
        entity.totalNum = cursor.getInt(offset + 7);
        entity.status = cursor.getInt(offset + 8);
        entity.createTime = cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9);
        entity.creator = cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10);
        entity.taskImages = cursor.isNull(offset + 11) ? null : taskImagesConverter.convertToEntityProperty(cursor.getString(offset + 11));
     }
    
    /**
     * rowId is dropped and the entity is left unchanged.
     */
    @Override
    protected final Void updateKeyAfterInsert(ClassTaskData entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /**
     * Null for every entity, regardless of its id field.
     */
    @Override
    public Void getKey(ClassTaskData entity) {
        return null;
    }

    /**
     * Always false, so no task is treated as carrying a key.
     */
    @Override
    public boolean hasKey(ClassTaskData entity) {
        // TODO
        return false;
    }

    /**
     * Returns true, matching the readEntity overload that assigns into an existing instance.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
