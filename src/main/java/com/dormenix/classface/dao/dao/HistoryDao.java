/*
 * Maps History objects to the HISTORY table, 21 columns keyed by an auto-incrementing integer _id,
 * through greenDAO's AbstractDao. bindValues writes every field into a reused insert or update
 * statement, and readEntity and readKey copy a cursor row back. updateKeyAfterInsert writes the
 * row id SQLite assigns back into the entity, so a History saved with a null id comes out of
 * insert carrying its new key. Nullable fields map to columns that allow NULL and are null-checked
 * on both paths, while the int, long, float and boolean fields map to NOT NULL columns and are
 * bound and read directly. Field ordinal n is cursor column offset + n and statement parameter n +
 * 1, so the schema, Properties and both bindValues overloads must change together.
 */
package com.dormenix.classface.dao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.dormenix.classface.dao.History;

// Written by hand in the form greenDAO 3.3.0 generates (the Gradle plugin that generates it is not part of this Maven build).
/** 
 * DAO for table "HISTORY".
*/
public class HistoryDao extends AbstractDao<History, Long> {

    public static final String TABLENAME = "HISTORY";

    /**
     * Properties of entity History.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is the only primary-key property. Its column is named _id rather than ID, and its
         * boxed Long type lets it be null until the first insert.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property PersonId = new Property(2, String.class, "personId", false, "PERSON_ID");
        public final static Property RoleTypeId = new Property(3, String.class, "roleTypeId", false, "ROLE_TYPE_ID");
        public final static Property Similarity = new Property(4, String.class, "similarity", false, "SIMILARITY");
        public final static Property Time = new Property(5, String.class, "time", false, "TIME");
        public final static Property DeviceId = new Property(6, String.class, "deviceId", false, "DEVICE_ID");
        public final static Property ImageToken = new Property(7, String.class, "imageToken", false, "IMAGE_TOKEN");
        public final static Property Token = new Property(8, String.class, "token", false, "TOKEN");
        public final static Property LibPath = new Property(9, String.class, "libPath", false, "LIB_PATH");
        public final static Property ImageUrl = new Property(10, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property TakePath = new Property(11, String.class, "takePath", false, "TAKE_PATH");
        /**
         * IsUpdate, CardStatus, RecognizeType and SendCount are primitive ints, stored in INTEGER
         * NOT NULL columns.
         */
        public final static Property IsUpdate = new Property(12, int.class, "isUpdate", false, "IS_UPDATE");
        /**
         * A primitive long, so it is never null and binds with bindLong at parameter 14.
         */
        public final static Property Timestamp = new Property(13, long.class, "timestamp", false, "TIMESTAMP");
        public final static Property UploadId = new Property(14, String.class, "uploadId", false, "UPLOAD_ID");
        /**
         * Temperature is a float field, but its column is REAL, which SQLite stores as a double.
         */
        public final static Property Temperature = new Property(15, float.class, "temperature", false, "TEMPERATURE");
        public final static Property CardNumber = new Property(16, String.class, "cardNumber", false, "CARD_NUMBER");
        public final static Property CardStatus = new Property(17, int.class, "cardStatus", false, "CARD_STATUS");
        public final static Property RecognizeType = new Property(18, int.class, "recognizeType", false, "RECOGNIZE_TYPE");
        public final static Property SendCount = new Property(19, int.class, "sendCount", false, "SEND_COUNT");
        /**
         * SQLite has no boolean column type, so IsSuccess is kept in an INTEGER column as 1 or 0.
         */
        public final static Property IsSuccess = new Property(20, boolean.class, "isSuccess", false, "IS_SUCCESS");
    }

    public HistoryDao(DaoConfig config) {
        super(config);
    }
    
    public HistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the CREATE statement is a no-op when HISTORY already exists; with
        // false it fails in that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite hand out ids larger than any ever used in the table, so ids
        // of deleted rows are not reused.
        db.execSQL("CREATE TABLE " + constraint + "\"HISTORY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"PERSON_ID\" TEXT," + // 2: personId
                "\"ROLE_TYPE_ID\" TEXT," + // 3: roleTypeId
                "\"SIMILARITY\" TEXT," + // 4: similarity
                "\"TIME\" TEXT," + // 5: time
                "\"DEVICE_ID\" TEXT," + // 6: deviceId
                "\"IMAGE_TOKEN\" TEXT," + // 7: imageToken
                "\"TOKEN\" TEXT," + // 8: token
                "\"LIB_PATH\" TEXT," + // 9: libPath
                "\"IMAGE_URL\" TEXT," + // 10: imageUrl
                "\"TAKE_PATH\" TEXT," + // 11: takePath
                "\"IS_UPDATE\" INTEGER NOT NULL ," + // 12: isUpdate
                "\"TIMESTAMP\" INTEGER NOT NULL ," + // 13: timestamp
                "\"UPLOAD_ID\" TEXT," + // 14: uploadId
                "\"TEMPERATURE\" REAL NOT NULL ," + // 15: temperature
                "\"CARD_NUMBER\" TEXT," + // 16: cardNumber
                "\"CARD_STATUS\" INTEGER NOT NULL ," + // 17: cardStatus
                "\"RECOGNIZE_TYPE\" INTEGER NOT NULL ," + // 18: recognizeType
                "\"SEND_COUNT\" INTEGER NOT NULL ," + // 19: sendCount
                "\"IS_SUCCESS\" INTEGER NOT NULL  );"); // 20: isSuccess
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HISTORY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, History entity) {
        // Clearing first matters because null fields are skipped, not bound; without it, a reused
        // statement would still carry the previous entity's value for those parameters.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, which for an INTEGER PRIMARY KEY column makes SQLite
        // pick the next id. A non-null id, say 7, is stored as row 7, and a plain insert fails if
        // row 7 already exists.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String personId = entity.getPersonId();
        if (personId != null) {
            stmt.bindString(3, personId);
        }

        String roleTypeId = entity.getRoleTypeId();
        if (roleTypeId != null) {
            stmt.bindString(4, roleTypeId);
        }

        String similarity = entity.getSimilarity();
        if (similarity != null) {
            stmt.bindString(5, similarity);
        }

        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(6, time);
        }

        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(7, deviceId);
        }

        String imageToken = entity.getImageToken();
        if (imageToken != null) {
            stmt.bindString(8, imageToken);
        }

        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(9, token);
        }

        String libPath = entity.getLibPath();
        if (libPath != null) {
            stmt.bindString(10, libPath);
        }

        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(11, imageUrl);
        }

        String takePath = entity.getTakePath();
        if (takePath != null) {
            stmt.bindString(12, takePath);
        }
        // isUpdate has ordinal 12 and cursor column offset + 12 but binds at parameter 13;
        // timestamp follows at 14.
        stmt.bindLong(13, entity.getIsUpdate());
        stmt.bindLong(14, entity.getTimestamp());

        String uploadId = entity.getUploadId();
        if (uploadId != null) {
            stmt.bindString(15, uploadId);
        }
        // The float is widened to double for the REAL column, and readEntity narrows it back with
        // getFloat. Since the double came from a float the value round-trips exactly: 36.6f is
        // stored as 36.59999847... and read back as 36.6f.
        stmt.bindDouble(16, entity.getTemperature());

        String cardNumber = entity.getCardNumber();
        if (cardNumber != null) {
            stmt.bindString(17, cardNumber);
        }
        stmt.bindLong(18, entity.getCardStatus());
        stmt.bindLong(19, entity.getRecognizeType());
        stmt.bindLong(20, entity.getSendCount());
        // SQLite has no boolean type, so true binds as 1 and false as 0; readEntity treats any
        // nonzero value as true.
        stmt.bindLong(21, entity.getIsSuccess() ? 1L: 0L);
    }

    /**
     * Identical binding for a raw Android SQLiteStatement; any change to the DatabaseStatement
     * overload above has to be mirrored here.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, History entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String personId = entity.getPersonId();
        if (personId != null) {
            stmt.bindString(3, personId);
        }

        String roleTypeId = entity.getRoleTypeId();
        if (roleTypeId != null) {
            stmt.bindString(4, roleTypeId);
        }

        String similarity = entity.getSimilarity();
        if (similarity != null) {
            stmt.bindString(5, similarity);
        }

        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(6, time);
        }

        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(7, deviceId);
        }

        String imageToken = entity.getImageToken();
        if (imageToken != null) {
            stmt.bindString(8, imageToken);
        }

        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(9, token);
        }

        String libPath = entity.getLibPath();
        if (libPath != null) {
            stmt.bindString(10, libPath);
        }

        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(11, imageUrl);
        }

        String takePath = entity.getTakePath();
        if (takePath != null) {
            stmt.bindString(12, takePath);
        }
        stmt.bindLong(13, entity.getIsUpdate());
        stmt.bindLong(14, entity.getTimestamp());

        String uploadId = entity.getUploadId();
        if (uploadId != null) {
            stmt.bindString(15, uploadId);
        }
        stmt.bindDouble(16, entity.getTemperature());

        String cardNumber = entity.getCardNumber();
        if (cardNumber != null) {
            stmt.bindString(17, cardNumber);
        }
        stmt.bindLong(18, entity.getCardStatus());
        stmt.bindLong(19, entity.getRecognizeType());
        stmt.bindLong(20, entity.getSendCount());
        stmt.bindLong(21, entity.getIsSuccess() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this table's columns, starting at offset; a NULL there gives a
        // null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public History readEntity(Cursor cursor, int offset) {
        // Builds a new History through the all-fields constructor in ordinal order. Text columns
        // and the id map NULL to null, while the primitive columns are read without a null check.
        History entity = new History( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // personId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // roleTypeId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // similarity
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // time
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // deviceId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // imageToken
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // token
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // libPath
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // imageUrl
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // takePath
            cursor.getInt(offset + 12), // isUpdate
            cursor.getLong(offset + 13), // timestamp
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // uploadId
            cursor.getFloat(offset + 15), // temperature
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // cardNumber
            cursor.getInt(offset + 17), // cardStatus
            cursor.getInt(offset + 18), // recognizeType
            cursor.getInt(offset + 19), // sendCount
            cursor.getShort(offset + 20) != 0 // isSuccess
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, History entity, int offset) {
        // Overwrites every field of an existing instance, including id, from the same columns the
        // two-argument readEntity reads.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPersonId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRoleTypeId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSimilarity(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDeviceId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setImageToken(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setToken(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLibPath(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setImageUrl(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setTakePath(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setIsUpdate(cursor.getInt(offset + 12));
        entity.setTimestamp(cursor.getLong(offset + 13));
        entity.setUploadId(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setTemperature(cursor.getFloat(offset + 15));
        entity.setCardNumber(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setCardStatus(cursor.getInt(offset + 17));
        entity.setRecognizeType(cursor.getInt(offset + 18));
        entity.setSendCount(cursor.getInt(offset + 19));
        // getShort(...) != 0 turns the stored 1 or 0 back into a boolean; any other nonzero value
        // also reads as true.
        entity.setIsSuccess(cursor.getShort(offset + 20) != 0);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(History entity, long rowId) {
        // Stores the row id SQLite assigned, so the entity carries its key after insert. For
        // example, inserting into a table whose highest id ever used is 41 sets id to 42 and
        // returns 42.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(History entity) {
        // Returns null for a null entity or for one not yet inserted, whose id is still null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(History entity) {
        // Dereferences the entity, so unlike getKey it needs a non-null argument. It returns true
        // once an id is set by hand or assigned by insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returns true: History has setters, so the three-argument readEntity can refresh an
        // existing instance in place.
        return true;
    }
    
}
