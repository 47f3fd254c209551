/*
 * Holds the schema for the whole set of DAOs. Its static helpers create or drop every table, and
 * the constructor registers each DAO class against one database. newSession then hands the
 * resulting configs to a DaoSession. The nested OpenHelper builds all tables when Android creates
 * a new database file. The three lists of twenty DAO classes in createAllTables, dropAllTables and
 * the constructor must stay in step, because DaoSession looks up a config for each of those
 * classes.
 */
package com.dormenix.classface.dao.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;


// Written by hand in the form greenDAO 3.3.0 generates (the Gradle plugin that generates it is not part of this Maven build).
/**
 * Master of DAO (schema version 2): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed both to the superclass and to OpenHelper, so the version Android records in the
     * database file and the version the master reports are the same number.
     */
    public static final int SCHEMA_VERSION = 2;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // Each call issues one CREATE TABLE. With ifNotExists false, one table that already exists
        // makes its call throw, and the tables listed after it are not created.
        AdPlanDao.createTable(db, ifNotExists);
        AdvertisementDao.createTable(db, ifNotExists);
        AttendanceDataDao.createTable(db, ifNotExists);
        CardDao.createTable(db, ifNotExists);
        ClassBlogDao.createTable(db, ifNotExists);
        ClassNoticeDao.createTable(db, ifNotExists);
        ClassTaskDataDao.createTable(db, ifNotExists);
        ClassTypeDao.createTable(db, ifNotExists);
        CookBookDao.createTable(db, ifNotExists);
        DeviceDataDao.createTable(db, ifNotExists);
        FeatureDao.createTable(db, ifNotExists);
        FinishedDataDao.createTable(db, ifNotExists);
        HistoryDao.createTable(db, ifNotExists);
        NoticeDao.createTable(db, ifNotExists);
        PersonDao.createTable(db, ifNotExists);
        StudentDao.createTable(db, ifNotExists);
        StudentParentDao.createTable(db, ifNotExists);
        TeacherDao.createTable(db, ifNotExists);
        TeacherDataDao.createTable(db, ifNotExists);
        UnFinishedDataDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // Drops in the same order as creation; with ifExists false, the first missing table stops
        // the sequence.
        AdPlanDao.dropTable(db, ifExists);
        AdvertisementDao.dropTable(db, ifExists);
        AttendanceDataDao.dropTable(db, ifExists);
        CardDao.dropTable(db, ifExists);
        ClassBlogDao.dropTable(db, ifExists);
        ClassNoticeDao.dropTable(db, ifExists);
        ClassTaskDataDao.dropTable(db, ifExists);
        ClassTypeDao.dropTable(db, ifExists);
        CookBookDao.dropTable(db, ifExists);
        DeviceDataDao.dropTable(db, ifExists);
        FeatureDao.dropTable(db, ifExists);
        FinishedDataDao.dropTable(db, ifExists);
        HistoryDao.dropTable(db, ifExists);
        NoticeDao.dropTable(db, ifExists);
        PersonDao.dropTable(db, ifExists);
        StudentDao.dropTable(db, ifExists);
        StudentParentDao.dropTable(db, ifExists);
        TeacherDao.dropTable(db, ifExists);
        TeacherDataDao.dropTable(db, ifExists);
        UnFinishedDataDao.dropTable(db, ifExists);
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each registration builds a DaoConfig for that class and stores it in daoConfigMap. A
        // class left out here makes the matching daoConfigMap.get in DaoSession return null, and
        // the clone call that follows then throws.
        registerDaoClass(AdPlanDao.class);
        registerDaoClass(AdvertisementDao.class);
        registerDaoClass(AttendanceDataDao.class);
        registerDaoClass(CardDao.class);
        registerDaoClass(ClassBlogDao.class);
        registerDaoClass(ClassNoticeDao.class);
        registerDaoClass(ClassTaskDataDao.class);
        registerDaoClass(ClassTypeDao.class);
        registerDaoClass(CookBookDao.class);
        registerDaoClass(DeviceDataDao.class);
        registerDaoClass(FeatureDao.class);
        registerDaoClass(FinishedDataDao.class);
        registerDaoClass(HistoryDao.class);
        registerDaoClass(NoticeDao.class);
        registerDaoClass(PersonDao.class);
        registerDaoClass(StudentDao.class);
        registerDaoClass(StudentParentDao.class);
        registerDaoClass(TeacherDao.class);
        registerDaoClass(TeacherDataDao.class);
        registerDaoClass(UnFinishedDataDao.class);
    }

    public DaoSession newSession() {
        // The Session scope caches loaded entities per session, so loading the same key twice
        // within one session returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        // Lets the caller choose the scope, for example None to load a fresh object on every read.
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)} -
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            // Passing SCHEMA_VERSION lets Android compare it with the version stored in the file
            // when the database is opened.
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Runs only for a newly created database file, so no table exists yet and the plain
            // CREATE TABLE form is used.
            createAllTables(db, false);
        }
    }

}
