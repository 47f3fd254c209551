/*
 * Maps ClassType objects to rows of the CLASS_TYPE table and back for greenDAO's AbstractDao,
 * keyed by a text ID. createTable and dropTable issue the schema SQL. The two bindValues overloads
 * copy fields into statement slots 1 to 3, and readKey and the readEntity overloads read the same
 * three columns back from a cursor. Column order is shared by Properties, the CREATE statement,
 * the bind indexes and the cursor offsets, so all four must change together.
 */
package com.dormenix.classface.dao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.dormenix.classface.dao.ClassType;

// Written by hand in the form greenDAO 3.3.0 generates (the Gradle plugin that generates it is not part of this Maven build).
/** 
 * DAO for table "CLASS_TYPE".
*/
public class ClassTypeDao extends AbstractDao<ClassType, String> {

    public static final String TABLENAME = "CLASS_TYPE";

    /**
     * Properties of entity ClassType.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the true flag mark ID as the primary key; each ordinal is the column's
         * position relative to the cursor offset.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property OpenTime = new Property(2, String.class, "openTime", false, "OPEN_TIME");
    }

    public ClassTypeDao(DaoConfig config) {
        super(config);
    }
    
    public ClassTypeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "CLASS_TYPE"
        // (...), so running it on a database that already has the table does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CLASS_TYPE\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"OPEN_TIME\" TEXT );"); // 2: openTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CLASS_TYPE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ClassType entity) {
        // Statements are reused between entities, so bindings are cleared first; a null field then
        // stays unbound and is written as SQL NULL rather than keeping the previous entity's
        // value.
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            // Bind slots are 1-based, so column 0 (ID) goes into slot 1, NAME into 2 and OPEN_TIME
            // into 3.
            stmt.bindString(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String openTime = entity.getOpenTime();
        if (openTime != null) {
            stmt.bindString(3, openTime);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ClassType entity) {
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String openTime = entity.getOpenTime();
        if (openTime != null) {
            stmt.bindString(3, openTime);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column; with offset 0 the key comes
        // from index 0, and with offset 3 it comes from index 3.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public ClassType readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull so that SQL NULL becomes a Java null.
        ClassType entity = new ClassType( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // openTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ClassType entity, int offset) {
        // Refills an existing instance in place, using the same column order as the constructor
        // call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setOpenTime(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    @Override
    protected final String updateKeyAfterInsert(ClassType entity, long rowId) {
        // The key is the caller-supplied text ID, so the SQLite rowId from the insert is not used.
        return entity.getId();
    }
    
    @Override
    public String getKey(ClassType entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ClassType entity) {
        // An entity whose ID is null counts as having no key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
