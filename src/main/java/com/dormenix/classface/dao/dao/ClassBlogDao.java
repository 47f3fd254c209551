/*
 * Maps ClassBlog objects to the CLASS_BLOG table through greenDAO's AbstractDao, reading and
 * writing the entity's fields directly rather than through getters and setters. Five text fields
 * map one-to-one to TEXT columns. posterImages, a list of ClassBlogInfo.PosterImage, passes
 * through posterImagesConverter to become one TEXT value and back. The table declares no primary
 * key, so the id field is an ordinary column and the key methods report no key.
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

import com.dormenix.classface.bean.ClassBlogInfo;
import com.dormenix.classface.dao.ClassBlogConverent;
import com.dormenix.classface.dao.ClassBlog;

// Written by hand in the form greenDAO 3.3.0 generates (the Gradle plugin that generates it is not part of this Maven build).
/** 
 * DAO for table "CLASS_BLOG".
*/
public class ClassBlogDao extends AbstractDao<ClassBlog, Void> {

    public static final String TABLENAME = "CLASS_BLOG";

    /**
     * Properties of entity ClassBlog.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The false flag means ID is not the key: nothing in the table makes its values unique,
         * and it is not used as the DAO key.
         */
        public final static Property Id = new Property(0, String.class, "id", false, "ID");
        public final static Property ClassId = new Property(1, String.class, "classId", false, "CLASS_ID");
        public final static Property Content = new Property(2, String.class, "content", false, "CONTENT");
        public final static Property Creator = new Property(3, String.class, "creator", false, "CREATOR");
        public final static Property CreateTime = new Property(4, String.class, "createTime", false, "CREATE_TIME");
        /**
         * Declared String because the column holds the converted text of the list, not the list
         * itself.
         */
        public final static Property PosterImages = new Property(5, String.class, "posterImages", false, "POSTER_IMAGES");
    }

    /**
     * Serializes on bind and parses on read, and is only ever given non-null values.
     */
    private final ClassBlogConverent posterImagesConverter = new ClassBlogConverent();

    public ClassBlogDao(DaoConfig config) {
        super(config);
    }
    
    public ClassBlogDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order sets the ordinals used in Properties, the offsets in readEntity and, plus
        // one, the parameter indexes in bindValues.
        db.execSQL("CREATE TABLE " + constraint + "\"CLASS_BLOG\" (" + //
                "\"ID\" TEXT," + // 0: id
                "\"CLASS_ID\" TEXT," + // 1: classId
                "\"CONTENT\" TEXT," + // 2: content
                "\"CREATOR\" TEXT," + // 3: creator
                "\"CREATE_TIME\" TEXT," + // 4: createTime
                "\"POSTER_IMAGES\" TEXT );"); // 5: posterImages
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CLASS_BLOG\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ClassBlog entity) {
        // Clearing first means every field skipped for being null reaches the table as NULL, not
        // as a value bound for an earlier entity.
        stmt.clearBindings();

        String id = entity.id;
        if (id != null) {
            stmt.bindString(1, id);
        }

        String classId = entity.classId;
        if (classId != null) {
            stmt.bindString(2, classId);
        }

        String content = entity.content;
        if (content != null) {
            stmt.bindString(3, content);
        }

        String creator = entity.creator;
        if (creator != null) {
            stmt.bindString(4, creator);
        }

        String createTime = entity.createTime;
        if (createTime != null) {
            stmt.bindString(5, createTime);
        }

        List<ClassBlogInfo.PosterImage> posterImages = entity.posterImages;
        if (posterImages != null) {
            // Only a non-null list is converted; a null list leaves parameter 6 unbound, so
            // POSTER_IMAGES stays NULL.
            stmt.bindString(6, posterImagesConverter.convertToDatabaseValue(posterImages));
        }
    }

    /**
     * Mirrors the DatabaseStatement overload for a raw Android SQLiteStatement; a change in one
     * must be made in the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ClassBlog entity) {
        stmt.clearBindings();

        String id = entity.id;
        if (id != null) {
            stmt.bindString(1, id);
        }

        String classId = entity.classId;
        if (classId != null) {
            stmt.bindString(2, classId);
        }

        String content = entity.content;
        if (content != null) {
            stmt.bindString(3, content);
        }

        String creator = entity.creator;
        if (creator != null) {
            stmt.bindString(4, creator);
        }

        String createTime = entity.createTime;
        if (createTime != null) {
            stmt.bindString(5, createTime);
        }

        List<ClassBlogInfo.PosterImage> posterImages = entity.posterImages;
        if (posterImages != null) {
            stmt.bindString(6, posterImagesConverter.convertToDatabaseValue(posterImages));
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
     * Reads the row starting at column offset, so POSTER_IMAGES is at offset + 5; a NULL there
     * yields a null list without calling the converter.
     */
    @Override
    public ClassBlog readEntity(Cursor cursor, int offset) {
        ClassBlog entity = new ClassBlog( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // classId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // content
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // creator
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // createTime
            cursor.isNull(offset + 5) ? null : posterImagesConverter.convertToEntityProperty(cursor.getString(offset + 5)) // posterImages
        );
        return entity;
    }
     
    /**
     * Refills an existing instance using the same offsets and null rules as the constructing
     * overload.
     */
    @Override
    public void readEntity(Cursor cursor, ClassBlog entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        entity.classId = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.content = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.creator = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.createTime = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.posterImages = cursor.isNull(offset + 5) ? null : posterImagesConverter.convertToEntityProperty(cursor.getString(offset + 5));
     }
    
    /**
     * rowId is discarded and nothing is written back to the entity.
     */
    @Override
    protected final Void updateKeyAfterInsert(ClassBlog entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /**
     * Always null, whatever the entity's id field holds.
     */
    @Override
    public Void getKey(ClassBlog entity) {
        return null;
    }

    /**
     * Always false, even for entities with a non-null id.
     */
    @Override
    public boolean hasKey(ClassBlog entity) {
        // TODO
        return false;
    }

    /**
     * Returns true, consistent with the readEntity overload that assigns into an existing
     * instance.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
