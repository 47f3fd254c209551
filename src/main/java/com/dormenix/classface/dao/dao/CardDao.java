/*
 * Maps Card objects to the CARD table, keyed by the text column PARENT_ID. bindValues writes the
 * three fields into statement parameters 1 to 3, and readEntity reads them back from cursor
 * columns offset to offset+2. All the key methods read parentId, so the caller chooses the key
 * rather than the database assigning it.
 */
package com.dormenix.classface.dao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.dormenix.classface.dao.Card;

// Written by hand in the form greenDAO 3.3.0 generates (the Gradle plugin that generates it is not part of this Maven build).
/** 
 * DAO for table "CARD".
*/
public class CardDao extends AbstractDao<Card, String> {

    public static final String TABLENAME = "CARD";

    /**
     * Properties of entity Card.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The true flag marks parentId as the primary key, matching the PRIMARY KEY clause in
         * createTable and this DAO's String key type.
         */
        public final static Property ParentId = new Property(0, String.class, "parentId", true, "PARENT_ID");
        public final static Property CardNumber = new Property(1, String.class, "cardNumber", false, "CARD_NUMBER");
        public final static Property CardStatus = new Property(2, int.class, "cardStatus", false, "CARD_STATUS");
    }

    public CardDao(DaoConfig config) {
        super(config);
    }
    
    public CardDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // PARENT_ID is NOT NULL, so inserting a card whose parentId is null fails on the
        // constraint, because bindValues leaves that parameter unbound.
        db.execSQL("CREATE TABLE " + constraint + "\"CARD\" (" + //
                "\"PARENT_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: parentId
                "\"CARD_NUMBER\" TEXT," + // 1: cardNumber
                "\"CARD_STATUS\" INTEGER NOT NULL  );"); // 2: cardStatus
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CARD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Card entity) {
        // Clears earlier bindings so a null parentId or cardNumber is written as NULL, not as a
        // value left from a previous use of the statement.
        stmt.clearBindings();

        String parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindString(1, parentId);
        }

        String cardNumber = entity.getCardNumber();
        if (cardNumber != null) {
            stmt.bindString(2, cardNumber);
        }
        // cardStatus is a primitive int and is always bound, matching INTEGER NOT NULL.
        stmt.bindLong(3, entity.getCardStatus());
    }

    /**
     * Same mapping as the overload above, for a raw SQLiteStatement; keep both identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Card entity) {
        stmt.clearBindings();

        String parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindString(1, parentId);
        }

        String cardNumber = entity.getCardNumber();
        if (cardNumber != null) {
            stmt.bindString(2, cardNumber);
        }
        stmt.bindLong(3, entity.getCardStatus());
    }

    /**
     * The key is read from column offset + 0, the same column readEntity uses for parentId.
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public Card readEntity(Cursor cursor, int offset) {
        Card entity = new Card( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // parentId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // cardNumber
            cursor.getInt(offset + 2) // cardStatus
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Card entity, int offset) {
        entity.setParentId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCardNumber(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCardStatus(cursor.getInt(offset + 2));
     }
    
    /**
     * Returns the text parentId the entity already holds and ignores rowId, because a String key
     * is not the SQLite row number.
     */
    @Override
    protected final String updateKeyAfterInsert(Card entity, long rowId) {
        return entity.getParentId();
    }
    
    /**
     * Tolerates a null entity, and returns null for a Card whose parentId is unset.
     */
    @Override
    public String getKey(Card entity) {
        if(entity != null) {
            return entity.getParentId();
        } else {
            return null;
        }
    }

    /**
     * True only when parentId is set; expects a non-null entity, since it calls a getter on it.
     */
    @Override
    public boolean hasKey(Card entity) {
        return entity.getParentId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
