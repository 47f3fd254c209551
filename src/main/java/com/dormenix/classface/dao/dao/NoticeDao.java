/*
 * Maps Notice entities to and from rows of the NOTICE table for greenDAO's AbstractDao, keyed by a
 * caller-supplied text id. AbstractDao calls bindValues to fill insert and update statements,
 * readEntity and readKey to turn cursor rows back into objects, and getKey or hasKey to find an
 * entity's key. Every method relies on one column order, from ID at ordinal 0 to POSTER_IMAGES at
 * ordinal 9, so Properties, createTable, both bindValues overloads and both readEntity overloads
 * must change together. The poster image list is the one non-scalar field; a NoticeConverent turns
 * it into text and back so it can live in a TEXT column.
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

import com.dormenix.classface.bean.ClassNoticeInfo;
import com.dormenix.classface.dao.NoticeConverent;
import com.dormenix.classface.dao.Notice;

// Written by hand in the form greenDAO 3.3.0 generates (the Gradle plugin that generates it is not part of this Maven build).
/** 
 * DAO for table "NOTICE".
*/
public class NoticeDao extends AbstractDao<Notice, String> {

    /**
     * The same table name is written out literally in createTable and dropTable, so a rename has
     * to touch all three places.
     */
    public static final String TABLENAME = "NOTICE";

    /**
     * Properties of entity Notice.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property holds the ordinal, Java type, field name, primary-key flag and column
         * name. The ordinal equals the column's position in createTable and its cursor index after
         * offset, and is one less than its bind index: id is ordinal 0 and is bound at 1.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property SchoolId = new Property(1, String.class, "schoolId", false, "SCHOOL_ID");
        public final static Property ClassId = new Property(2, String.class, "classId", false, "CLASS_ID");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(4, String.class, "content", false, "CONTENT");
        /**
         * Status is the only primitive field, so its column is INTEGER NOT NULL and it is always
         * bound, never skipped.
         */
        public final static Property Status = new Property(5, int.class, "status", false, "STATUS");
        public final static Property Creator = new Property(6, String.class, "creator", false, "CREATOR");
        public final static Property ClassName = new Property(7, String.class, "className", false, "CLASS_NAME");
        public final static Property Publisher = new Property(8, String.class, "publisher", false, "PUBLISHER");
        /**
         * Typed as String because the column stores the converter's text form, while the entity
         * field is a list of PosterImage.
         */
        public final static Property PosterImages = new Property(9, String.class, "posterImages", false, "POSTER_IMAGES");
    }

    /**
     * One converter instance serves both directions: the bindValues overloads use it to write the
     * list as text, and the readEntity overloads use it to rebuild the list from that text.
     */
    private final NoticeConverent posterImagesConverter = new NoticeConverent();

    public NoticeDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the owning session on to AbstractDao along with the table configuration.
     */
    public NoticeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creating a table that already exists does nothing. With false,
        // execSQL fails if NOTICE is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here defines the ordinals used by every bind and read below. Inserting
        // a column in the middle shifts all later indices.
        db.execSQL("CREATE TABLE " + constraint + "\"NOTICE\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"SCHOOL_ID\" TEXT," + // 1: schoolId
                "\"CLASS_ID\" TEXT," + // 2: classId
                "\"TITLE\" TEXT," + // 3: title
                "\"CONTENT\" TEXT," + // 4: content
                "\"STATUS\" INTEGER NOT NULL ," + // 5: status
                "\"CREATOR\" TEXT," + // 6: creator
                "\"CLASS_NAME\" TEXT," + // 7: className
                "\"PUBLISHER\" TEXT," + // 8: publisher
                "\"POSTER_IMAGES\" TEXT );"); // 9: posterImages
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL report an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NOTICE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Notice entity) {
        // The statement may be reused for many entities, so earlier bindings are cleared first. A
        // null field is then simply not bound and its parameter stays NULL instead of keeping the
        // previous entity's value.
        stmt.clearBindings();

        String id = entity.id;
        // A null id leaves the key parameter NULL, which the NOT NULL primary key column rejects,
        // so the entity needs an id before insert.
        if (id != null) {
            stmt.bindString(1, id);
        }

        String schoolId = entity.schoolId;
        if (schoolId != null) {
            stmt.bindString(2, schoolId);
        }

        String classId = entity.classId;
        if (classId != null) {
            stmt.bindString(3, classId);
        }

        String title = entity.title;
        if (title != null) {
            stmt.bindString(4, title);
        }

        String content = entity.content;
        if (content != null) {
            stmt.bindString(5, content);
        }
        // Bound unconditionally at index 6 (ordinal 5); a status of 0 is stored as 0.
        stmt.bindLong(6, entity.status);

        String creator = entity.creator;
        if (creator != null) {
            stmt.bindString(7, creator);
        }

        String className = entity.className;
        if (className != null) {
            stmt.bindString(8, className);
        }

        String publisher = entity.publisher;
        if (publisher != null) {
            stmt.bindString(9, publisher);
        }

        // A null list leaves the column NULL. A non-null list, even an empty one, goes through the
        // converter and is stored as whatever text it returns.
        List<ClassNoticeInfo.PosterImage> posterImages = entity.posterImages;
        if (posterImages != null) {
            stmt.bindString(10, posterImagesConverter.convertToDatabaseValue(posterImages));
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload, but for a raw Android SQLiteStatement.
     * AbstractDao may use either, so the two must stay identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Notice entity) {
        stmt.clearBindings();

        String id = entity.id;
        if (id != null) {
            stmt.bindString(1, id);
        }

        String schoolId = entity.schoolId;
        if (schoolId != null) {
            stmt.bindString(2, schoolId);
        }

        String classId = entity.classId;
        if (classId != null) {
            stmt.bindString(3, classId);
        }

        String title = entity.title;
        if (title != null) {
            stmt.bindString(4, title);
        }

        String content = entity.content;
        if (content != null) {
            stmt.bindString(5, content);
        }
        stmt.bindLong(6, entity.status);

        String creator = entity.creator;
        if (creator != null) {
            stmt.bindString(7, creator);
        }

        String className = entity.className;
        if (className != null) {
            stmt.bindString(8, className);
        }

        String publisher = entity.publisher;
        if (publisher != null) {
            stmt.bindString(9, publisher);
        }

        List<ClassNoticeInfo.PosterImage> posterImages = entity.posterImages;
        if (posterImages != null) {
            stmt.bindString(10, posterImagesConverter.convertToDatabaseValue(posterImages));
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset, so a key lookup does not have to build a whole
        // entity.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public Notice readEntity(Cursor cursor, int offset) {
        // offset is where this entity's first column sits in the cursor. With offset 0, status is
        // read from column 5; if the columns start at 10, it is read from column 15. Arguments are
        // passed by position, so their order must match the constructor's parameters.
        Notice entity = new Notice( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // schoolId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // classId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // content
            cursor.getInt(offset + 5), // status
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // creator
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // className
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // publisher
            cursor.isNull(offset + 9) ? null : posterImagesConverter.convertToEntityProperty(cursor.getString(offset + 9)) // posterImages
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Notice entity, int offset) {
        // Overwrites every field of an existing Notice from the row, the id included, with the
        // same null handling as the constructing overload.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        entity.schoolId = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.classId = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.title = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.content = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.status = cursor.getInt(offset + 5);
        entity.creator = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.className = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.publisher = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
        // A NULL column yields a null list and skips the converter, so the converter only ever
        // receives non-null text here.
        entity.posterImages = cursor.isNull(offset + 9) ? null : posterImagesConverter.convertToEntityProperty(cursor.getString(offset + 9));
     }
    
    @Override
    protected final String updateKeyAfterInsert(Notice entity, long rowId) {
        // The key is the caller's text id, not SQLite's rowId, so rowId is ignored. A notice
        // inserted with id "n1" that lands at rowId 5 still returns "n1".
        return entity.id;
    }
    
    @Override
    public String getKey(Notice entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Notice entity) {
        // Unlike getKey, this reads entity.id directly, so the entity passed in must not be null.
        return entity.id != null;
    }

    /**
     * Returning true tells AbstractDao that Notice objects may be changed after creation, as the
     * three-argument readEntity does.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
