/*
 * Maps UnFinishedData objects to a one-column UN_FINISHED_DATA table that holds a nullable student
 * name. The key type is Void and the table has no primary key column. Every key method therefore
 * returns null or false, and rows are told apart only by their contents.
 */
package com.dormenix.classface.dao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.dormenix.classface.dao.UnFinishedData;

// Written by hand in the form greenDAO 3.3.0 generates (the Gradle plugin that generates it is not part of this Maven build).
/** 
 * DAO for table "UN_FINISHED_DATA".
*/
public class UnFinishedDataDao extends AbstractDao<UnFinishedData, Void> {

    public static final String TABLENAME = "UN_FINISHED_DATA";

    /**
     * Properties of entity UnFinishedData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property StudentName = new Property(0, String.class, "studentName", false, "STUDENT_NAME");
    }

    public UnFinishedDataDao(DaoConfig config) {
        super(config);
    }
    
    public UnFinishedDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // STUDENT_NAME is nullable and has no unique constraint, so duplicate names are stored as
        // separate rows.
        db.execSQL("CREATE TABLE " + constraint + "\"UN_FINISHED_DATA\" (" + //
                "\"STUDENT_NAME\" TEXT );"); // 0: studentName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"UN_FINISHED_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UnFinishedData entity) {
        // Clears first so that a null name is stored as NULL rather than as a name left from an
        // earlier bind of a reused statement.
        stmt.clearBindings();

        String studentName = entity.getStudentName();
        if (studentName != null) {
            stmt.bindString(1, studentName);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UnFinishedData entity) {
        stmt.clearBindings();

        String studentName = entity.getStudentName();
        if (studentName != null) {
            stmt.bindString(1, studentName);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // There is no key column, so nothing is read and null is returned for every row.
        return null;
    }    

    @Override
    public UnFinishedData readEntity(Cursor cursor, int offset) {
        // Column 0 of the entity's slice holds the name, and a NULL cell gives a null name.
        UnFinishedData entity = new UnFinishedData( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0) // studentName
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, UnFinishedData entity, int offset) {
        entity.setStudentName(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
     }
    
    /**
     * The rowId produced by the insert is not kept on the entity; null is returned as the Void
     * key.
     */
    @Override
    protected final Void updateKeyAfterInsert(UnFinishedData entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    @Override
    public Void getKey(UnFinishedData entity) {
        // Always null, for any entity, including null.
        return null;
    }

    /**
     * Reports false for every entity, consistent with getKey always returning null.
     */
    @Override
    public boolean hasKey(UnFinishedData entity) {
        // TODO
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
