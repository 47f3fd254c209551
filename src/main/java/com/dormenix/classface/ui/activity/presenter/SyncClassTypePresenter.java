/*
 * Copies the school's class types from a received SchoolConfig into the local database, through
 * one lazily created shared instance. Callers run init to bind the database and reset the
 * counters, setSyncData to stage the config, then startDownload. startDownload works on the
 * caller's thread. Each listed class type is inserted, and every stored id the list does not name
 * is deleted afterwards. A null config or an empty list clears all class types instead.
 * isSyncDataRunning is raised when a run starts and lowered when the progress count reaches the
 * item count, or on the clear path.
 */
package com.dormenix.classface.ui.activity.presenter;

import com.dormenix.classface.dao.ClassType;
import com.dormenix.classface.dao.dbmanager.Database;
import com.dormenix.classface.dao.dbmanager.DatabaseImpl;
import com.dormenix.classface.mqtt.response.ClassTypeBean;
import com.dormenix.classface.mqtt.response.SchoolConfig;
import com.dormenix.parameter.util.LogUtil;

import java.util.List;

public class SyncClassTypePresenter {

    private static SyncClassTypePresenter syncClassTypePresenter;

    private SchoolConfig schoolConfig;
    private Database database;
    /**
     * Counts class types handled in the current run; updateProgress compares it with totalProgress
     * to find the last one.
     */
    private int progress;
    private int totalProgress;
    private boolean isSyncDataRunning;

    private SyncClassTypePresenter() {
    }

    /**
     * Double-checked creation, so concurrent first callers still share one instance.
     */
    public static SyncClassTypePresenter getInstance() {
        if (syncClassTypePresenter == null) {
            synchronized (SyncClassTypePresenter.class) {
                if (syncClassTypePresenter == null) {
                    syncClassTypePresenter = new SyncClassTypePresenter();
                }
            }
        }
        return syncClassTypePresenter;
    }

    /**
     * Must run before startDownload, because downloadData reads the database field that is set
     * here.
     */
    public void init() {
        database = DatabaseImpl.getInstance();
        progress = 0;
        totalProgress = 0;
    }

    public void setSyncData(SchoolConfig schoolConfig) {
        this.schoolConfig = schoolConfig;
    }

    public boolean isSyncDataRunning() {
        return isSyncDataRunning;
    }

    public void setSyncDataFinish() {
        isSyncDataRunning = false;
    }

    public void setSyncDataStart() {
        isSyncDataRunning = true;
    }

    public void startDownload() {
        downloadData(schoolConfig);
    }

    private void downloadData(SchoolConfig schoolConfig) {

        isSyncDataRunning = true;

        // Snapshot of stored ids. Each synced id is removed from it, so whatever remains at the
        // end is stale and gets deleted.
        List<String> classTypeIds = database.queryAllClassTypeId();

        // A missing or empty list is treated as "no class types": every stored class type is
        // cleared and nothing is inserted.
        if (schoolConfig == null || schoolConfig.getClassTypeOpenTime() == null
                || schoolConfig.getClassTypeOpenTime().size() < 1) {
            LogUtil.i(SyncClassTypePresenter.class, "班级类型数量为0，清空班级类型");
            database.clearClassType();
            isSyncDataRunning = false;
            return;
        }
        List<ClassTypeBean> classTypeOpenTime = schoolConfig.getClassTypeOpenTime();

        // The loop leaves totalProgress equal to the list size; for example, three entries give 3,
        // so the third updateProgress call ends the run.
        totalProgress = 0;

        if (classTypeOpenTime != null && classTypeOpenTime.size() > 0) {
            for (int j = 0, size = classTypeOpenTime.size(); j < size; j++) {
                totalProgress++;
            }
        }

        if (totalProgress == 0) {
            updateProgress();
            isSyncDataRunning = false;
            return;
        }

        LogUtil.i(SyncClassTypePresenter.class, "sync ClassType total=" + totalProgress);
        if (classTypeOpenTime != null && classTypeOpenTime.size() > 0) {
            for (int i = 0; i < classTypeOpenTime.size(); i++) {
                ClassTypeBean classTypeBean = classTypeOpenTime.get(i);

                String classTypeId = classTypeBean.getClassTypeId();
                String classTypeName = classTypeBean.getClassTypeName();
                String openTime = classTypeBean.getOpenTime();

                ClassType classType = new ClassType();
                classType.setId(classTypeId);
                classType.setName(classTypeName);
                classType.setOpenTime(openTime);
                database.insertClassType(classType);
                // Removes by value (remove(Object) on a String), so only the first matching stored
                // id is dropped from the stale list.
                classTypeIds.remove(classTypeId);
                updateProgress();
            }
        }

        // Any id still here was stored locally but absent from the config, so its class type is
        // deleted.
        for (String classTypeId : classTypeIds) {
            database.deleteClassType(classTypeId);
        }

    }

    /**
     * Synchronized so the counter and flags change together. With totalProgress 3, calls raise
     * progress to 1, 2 and 3, and the third drops the staged config and clears the running flag.
     * progress is reset only by init.
     */
    private synchronized void updateProgress() {
        this.progress++;
        if (totalProgress == 0) {
            this.progress = 0;
        }
        if (progress == totalProgress) {

            LogUtil.i(SyncClassTypePresenter.class, "同步班级类型结束---total=" + totalProgress);
            schoolConfig = null;
            setSyncDataFinish();
        }
    }


}
