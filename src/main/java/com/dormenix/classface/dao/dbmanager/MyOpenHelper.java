/*
 * Hooks a schema upgrade into a greenDAO DaoMaster.OpenHelper. On a version change it logs the old
 * and new version. It then hands MigrationHelper the database, a callback that creates or drops
 * every schema table through DaoMaster, and the seven DAO classes to migrate. The two constructors
 * only forward to the parent helper.
 */
package com.dormenix.classface.dao.dbmanager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dormenix.classface.dao.dao.AdPlanDao;
import com.dormenix.classface.dao.dao.AdvertisementDao;
import com.dormenix.classface.dao.dao.DaoMaster;
import com.dormenix.classface.dao.dao.FeatureDao;
import com.dormenix.classface.dao.dao.HistoryDao;
import com.dormenix.classface.dao.dao.PersonDao;
import com.dormenix.classface.dao.dao.StudentDao;
import com.dormenix.classface.dao.dao.TeacherDao;
import com.dormenix.parameter.util.LogUtil;

import org.greenrobot.greendao.database.Database;

/**
 * DB升级
 */
public class MyOpenHelper extends DaoMaster.OpenHelper {

    public MyOpenHelper(Context context, String name) {
        super(context, name);
    }

    public MyOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // Logging before the migration keeps the version pair in the log even if
        // MigrationHelper.migrate throws.
        LogUtil.i(MyOpenHelper.class, "DB onUpgrade oldVersion:" + oldVersion + "--newVersion:" + newVersion);
        // The callback forwards the ifNotExists and ifExists flags unchanged, so the caller of the
        // callback decides whether existing tables are skipped.
        MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
            @Override
            public void onCreateAllTables(Database db, boolean ifNotExists) {
                DaoMaster.createAllTables(db, ifNotExists);
            }

            @Override
            public void onDropAllTables(Database db, boolean ifExists) {
                DaoMaster.dropAllTables(db, ifExists);
            }
        }, FeatureDao.class, HistoryDao.class, PersonDao.class, StudentDao.class, TeacherDao.class,
                AdvertisementDao.class, AdPlanDao.class);
    }
}
