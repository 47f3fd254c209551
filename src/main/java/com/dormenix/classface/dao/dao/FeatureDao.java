/*
 * Maps Feature objects to the two-column FEATURE table, TOKEN and FEATURE, both nullable text,
 * through greenDAO's AbstractDao. No column is a primary key, so the key type is Void: readKey,
 * getKey and updateKeyAfterInsert all return null, and hasKey returns false. bindValues writes the
 * two fields at parameters 1 and 2, and readEntity reads them back from cursor columns offset and
 * offset + 1.
 */
package com.dormenix.classface.dao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.dormenix.classface.dao.Feature;

// Written by hand in the form greenDAO 3.3.0 generates (the Gradle plugin that generates it is not part of this Maven build).
/** 
 * DAO for table "FEATURE".
*/
public class FeatureDao extends AbstractDao<Feature, Void> {

    public static final String TABLENAME = "FEATURE";

    /**
     * Properties of entity Feature.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Token = new Property(0, String.class, "token", false, "TOKEN");
        public final static Property Feature = new Property(1, String.class, "feature", false, "FEATURE");
    }

    public FeatureDao(DaoConfig config) {
        super(config);
    }
    
    public FeatureDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // There is no PRIMARY KEY or UNIQUE clause, so identical token and feature pairs can be
        // stored more than once.
        db.execSQL("CREATE TABLE " + constraint + "\"FEATURE\" (" + //
                "\"TOKEN\" TEXT," + // 0: token
                "\"FEATURE\" TEXT );"); // 1: feature
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FEATURE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Feature entity) {
        // Clearing before binding makes a null token or feature go in as NULL instead of keeping
        // the value bound for the previous entity.
        stmt.clearBindings();

        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(1, token);
        }

        String feature = entity.getFeature();
        if (feature != null) {
            stmt.bindString(2, feature);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Feature entity) {
        stmt.clearBindings();

        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(1, token);
        }

        String feature = entity.getFeature();
        if (feature != null) {
            stmt.bindString(2, feature);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    @Override
    public Feature readEntity(Cursor cursor, int offset) {
        // Unlike DeviceDataDao, the object is built empty and filled by the three-argument
        // readEntity, so the column mapping lives in one place.
        Feature entity = new Feature();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Feature entity, int offset) {
        entity.setToken(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setFeature(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    /**
     * The row id SQLite assigns is discarded; with a Void key there is nothing on the entity to
     * store it in.
     */
    @Override
    protected final Void updateKeyAfterInsert(Feature entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    @Override
    public Void getKey(Feature entity) {
        return null;
    }

    @Override
    public boolean hasKey(Feature entity) {
        // TODO
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
