/*
 * Builds and tears down greenDAO's open helper, master and session. openDB treats devOpenHelper as
 * the open flag, so repeat calls are no-ops. closeDB clears the session cache, closes the helper
 * and nulls it so a later openDB reopens the file. getDaoSession returns null before the first
 * openDB and still returns the old session after closeDB.
 */
package com.dormenix.classface.dao.dbmanager;

import android.content.Context;

import com.dormenix.classface.dao.dao.DaoMaster;
import com.dormenix.classface.dao.dao.DaoSession;
import com.dormenix.parameter.util.LogUtil;

/**
 * Owns the open helper, master and session for the single file dormenix.db.
 */
public class DaoManager {
    private static final String DATABASE_NAME = "dormenix.db";
    private MyOpenHelper devOpenHelper;
    private DaoMaster daoMaster;
    private DaoSession daoSession;
    private Context context;

    public DaoManager(Context context) {
        this.context = context;
    }

    public void openDB() {
        if (devOpenHelper == null) {
            LogUtil.d(DaoManager.class,"DaoManager openDB.");
            devOpenHelper = new MyOpenHelper(context, DATABASE_NAME);
            // getWritableDb opens or creates the file; master and session are bound to that
            // connection.
            daoMaster = new DaoMaster(devOpenHelper.getWritableDb());
            daoSession = daoMaster.newSession();
        }
    }

    public void closeDB() {
        if (devOpenHelper != null) {
            LogUtil.d(DaoManager.class,"DaoManager closeDB.");
            // Drops cached entities before the connection they came from closes.
            daoSession.clear();
            devOpenHelper.close();
            // Only the helper is reset; daoMaster and daoSession keep their old values.
            devOpenHelper = null;
        }
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
