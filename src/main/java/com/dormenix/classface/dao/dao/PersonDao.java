/*
 * Stores Person records in the PERSON table through greenDAO's AbstractDao, keyed by the text
 * personId. Unlike NoticeDao, values pass through the entity's getters and setters rather than its
 * fields, and no converter is involved: eight columns are text and accessCardStatus is a NOT NULL
 * integer. AbstractDao drives the class: bindValues fills insert and update statements, the
 * readEntity overloads build or refresh objects from cursor rows, and the key methods identify an
 * entity by personId. Column ordinals 0 to 8 must stay the same across Properties, createTable,
 * the binds and the reads.
 */
package com.dormenix.classface.dao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.dormenix.classface.dao.Person;

// Written by hand in the form greenDAO 3.3.0 generates (the Gradle plugin that generates it is not part of this Maven build).
/** 
 * DAO for table "PERSON".
*/
public class PersonDao extends AbstractDao<Person, String> {

    /**
     * This name is also written literally inside createTable and dropTable; keep all three in
     * step.
     */
    public static final String TABLENAME = "PERSON";

    /**
     * Properties of entity Person.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * PersonId is the only Property whose primary-key flag is true. Its ordinal 0 gives bind
         * index 1 and cursor column offset + 0.
         */
        public final static Property PersonId = new Property(0, String.class, "personId", true, "PERSON_ID");
        public final static Property PersonName = new Property(1, String.class, "personName", false, "PERSON_NAME");
        public final static Property RoleTypeId = new Property(2, String.class, "roleTypeId", false, "ROLE_TYPE_ID");
        public final static Property ImageToken = new Property(3, String.class, "imageToken", false, "IMAGE_TOKEN");
        public final static Property ImageUrl = new Property(4, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property ImagePath = new Property(5, String.class, "imagePath", false, "IMAGE_PATH");
        public final static Property AccessCardNumber = new Property(6, String.class, "accessCardNumber", false, "ACCESS_CARD_NUMBER");
        /**
         * accessCardStatus is a primitive int, so its column is INTEGER NOT NULL and it is bound
         * even when the value is 0.
         */
        public final static Property AccessCardStatus = new Property(7, int.class, "accessCardStatus", false, "ACCESS_CARD_STATUS");
        public final static Property PhoneNumber = new Property(8, String.class, "phoneNumber", false, "PHONE_NUMBER");
    }

    public PersonDao(DaoConfig config) {
        super(config);
    }
    
    public PersonDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS lets repeated creation pass silently; without it a second call on an
        // existing PERSON table fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // PHONE_NUMBER comes last at ordinal 8. A column added at the end leaves every current
        // index valid, while one added earlier shifts the later binds and cursor reads.
        db.execSQL("CREATE TABLE " + constraint + "\"PERSON\" (" + //
                "\"PERSON_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: personId
                "\"PERSON_NAME\" TEXT," + // 1: personName
                "\"ROLE_TYPE_ID\" TEXT," + // 2: roleTypeId
                "\"IMAGE_TOKEN\" TEXT," + // 3: imageToken
                "\"IMAGE_URL\" TEXT," + // 4: imageUrl
                "\"IMAGE_PATH\" TEXT," + // 5: imagePath
                "\"ACCESS_CARD_NUMBER\" TEXT," + // 6: accessCardNumber
                "\"ACCESS_CARD_STATUS\" INTEGER NOT NULL ," + // 7: accessCardStatus
                "\"PHONE_NUMBER\" TEXT );"); // 8: phoneNumber
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, dropping a missing PERSON table makes execSQL report an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PERSON\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Person entity) {
        // Clearing first means a skipped null field binds as NULL rather than as a value left from
        // the statement's earlier use.
        stmt.clearBindings();

        // A null personId is left unbound, so the insert fails on the NOT NULL primary key; the id
        // must be set before saving.
        String personId = entity.getPersonId();
        if (personId != null) {
            stmt.bindString(1, personId);
        }

        String personName = entity.getPersonName();
        if (personName != null) {
            stmt.bindString(2, personName);
        }

        String roleTypeId = entity.getRoleTypeId();
        if (roleTypeId != null) {
            stmt.bindString(3, roleTypeId);
        }

        String imageToken = entity.getImageToken();
        if (imageToken != null) {
            stmt.bindString(4, imageToken);
        }

        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(5, imageUrl);
        }

        String imagePath = entity.getImagePath();
        if (imagePath != null) {
            stmt.bindString(6, imagePath);
        }

        String accessCardNumber = entity.getAccessCardNumber();
        if (accessCardNumber != null) {
            stmt.bindString(7, accessCardNumber);
        }
        // Bind index 8 holds ordinal 7. It is always written, because an int has no null case to
        // skip.
        stmt.bindLong(8, entity.getAccessCardStatus());

        String phoneNumber = entity.getPhoneNumber();
        if (phoneNumber != null) {
            stmt.bindString(9, phoneNumber);
        }
    }

    /**
     * Mirrors the DatabaseStatement overload for a raw SQLiteStatement. Any change to the bind
     * list must be made in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Person entity) {
        stmt.clearBindings();

        String personId = entity.getPersonId();
        if (personId != null) {
            stmt.bindString(1, personId);
        }

        String personName = entity.getPersonName();
        if (personName != null) {
            stmt.bindString(2, personName);
        }

        String roleTypeId = entity.getRoleTypeId();
        if (roleTypeId != null) {
            stmt.bindString(3, roleTypeId);
        }

        String imageToken = entity.getImageToken();
        if (imageToken != null) {
            stmt.bindString(4, imageToken);
        }

        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(5, imageUrl);
        }

        String imagePath = entity.getImagePath();
        if (imagePath != null) {
            stmt.bindString(6, imagePath);
        }

        String accessCardNumber = entity.getAccessCardNumber();
        if (accessCardNumber != null) {
            stmt.bindString(7, accessCardNumber);
        }
        stmt.bindLong(8, entity.getAccessCardStatus());

        String phoneNumber = entity.getPhoneNumber();
        if (phoneNumber != null) {
            stmt.bindString(9, phoneNumber);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only PERSON_ID at offset, the position where this entity's columns start in the
        // cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public Person readEntity(Cursor cursor, int offset) {
        // Values are read in column order 0 to 8 and passed by position. Only accessCardStatus is
        // read without a null check, since its column cannot be NULL. With offset 3, phoneNumber
        // comes from column 11.
        Person entity = new Person( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // personId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // personName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // roleTypeId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // imageToken
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // imageUrl
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // imagePath
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // accessCardNumber
            cursor.getInt(offset + 7), // accessCardStatus
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // phoneNumber
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Person entity, int offset) {
        // Updates an existing Person in place through its setters, the key included, using the
        // same offsets as the constructing overload.
        entity.setPersonId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setPersonName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setRoleTypeId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setImageToken(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setImageUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setImagePath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAccessCardNumber(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAccessCardStatus(cursor.getInt(offset + 7));
        entity.setPhoneNumber(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    @Override
    protected final String updateKeyAfterInsert(Person entity, long rowId) {
        // rowId is ignored because the key is the text personId; the method returns "p7" for such
        // an entity whatever rowId SQLite assigned.
        return entity.getPersonId();
    }
    
    @Override
    public String getKey(Person entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getPersonId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Person entity) {
        // Calls a getter on the entity directly, so a null entity is not accepted here.
        return entity.getPersonId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True means AbstractDao may write into existing Person objects, which the setter-based
        // readEntity overload needs.
        return true;
    }
    
}
