/*
 * Maps AdPlan to the AD_PLAN table with four text columns and a string primary key. greenDAO's
 * AbstractDao calls bindValues to write an entity into an insert or update statement, and readKey
 * or readEntity to build one from a cursor row. The column position is the same everywhere: the
 * Properties ordinal, the CREATE TABLE order, the bind index minus one and the cursor offset.
 * Changing one of them without the others would move values into the wrong column.
 */
package com.dormenix.classface.dao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.dormenix.classface.dao.AdPlan;

// Written by hand in the form greenDAO 3.3.0 generates (the Gradle plugin that generates it is not part of this Maven build).
/** 
 * DAO for table "AD_PLAN".
*/
public class AdPlanDao extends AbstractDao<AdPlan, String> {

    /**
     * Must match the table name in the SQL below and in AdPlan's query strings.
     */
    public static final String TABLENAME = "AD_PLAN";

    /**
     * Properties of entity AdPlan.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position and the last is the SQL name. true marks Id as
         * the primary key, and the others map to AD_ID, BEGIN_TIME and END_TIME.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property AdId = new Property(1, String.class, "adId", false, "AD_ID");
        public final static Property BeginTime = new Property(2, String.class, "beginTime", false, "BEGIN_TIME");
        public final static Property EndTime = new Property(3, String.class, "endTime", false, "END_TIME");
    }

    public AdPlanDao(DaoConfig config) {
        super(config);
    }
    
    public AdPlanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, creating an existing table does nothing instead of failing, so
        // this can be called repeatedly at startup.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only ID is NOT NULL. The three date and link columns accept NULL, which is what
        // bindValues leaves for null fields.
        db.execSQL("CREATE TABLE " + constraint + "\"AD_PLAN\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"AD_ID\" TEXT," + // 1: adId
                "\"BEGIN_TIME\" TEXT," + // 2: beginTime
                "\"END_TIME\" TEXT );"); // 3: endTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AD_PLAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AdPlan entity) {
        // Statements are reused, so old bindings are cleared first. A null field is then left
        // unbound, and SQLite binds an unbound parameter as NULL.
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            // Bind indexes start at 1, so id goes in as parameter 1 to match column 0.
            stmt.bindString(1, id);
        }

        String adId = entity.getAdId();
        if (adId != null) {
            stmt.bindString(2, adId);
        }

        String beginTime = entity.getBeginTime();
        if (beginTime != null) {
            stmt.bindString(3, beginTime);
        }

        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(4, endTime);
        }
    }

    /**
     * This overload does the same binding for the platform SQLiteStatement. Any change to the
     * column binding has to be made in both methods.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, AdPlan entity) {
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        String adId = entity.getAdId();
        if (adId != null) {
            stmt.bindString(2, adId);
        }

        String beginTime = entity.getBeginTime();
        if (beginTime != null) {
            stmt.bindString(3, beginTime);
        }

        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(4, endTime);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row, so the key is read from offset +
        // 0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public AdPlan readEntity(Cursor cursor, int offset) {
        // Builds an empty AdPlan and lets the three-argument overload fill it, so the column
        // reading lives in one place.
        AdPlan entity = new AdPlan();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, AdPlan entity, int offset) {
        // Each column goes through isNull first, so a NULL column comes back as a null field
        // instead of a value from getString.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setAdId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBeginTime(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEndTime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    @Override
    protected final String updateKeyAfterInsert(AdPlan entity, long rowId) {
        // The key is the entity's own string id, so the SQLite rowId is ignored and nothing on the
        // entity changes after the insert.
        return entity.getId();
    }
    
    @Override
    public String getKey(AdPlan entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AdPlan entity) {
        // An AdPlan counts as having a key only when its id is set; a null id means it is not
        // stored yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO write existing rows back from entity fields and refresh
        // entities from the database.
        return true;
    }
    
}
