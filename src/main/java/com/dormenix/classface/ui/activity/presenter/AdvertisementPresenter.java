/*
 * Brings the device's stored advertisements in line with a received plan list and reports when the
 * sync ends. A caller runs init once, hands over the plans with setSyncData, then calls
 * startDownload. Each plan is stored, stale ads and plans are removed, and each ad image is either
 * reused or downloaded with Glide, one after another. Every stored or failed ad bumps a shared
 * progress counter. When that counter reaches the plan count, today's ads are read back and posted
 * on the EventBus, and the running and success flags let callers poll the sync state.
 */
package com.dormenix.classface.ui.activity.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dormenix.classface.dao.AdPlan;
import com.dormenix.classface.dao.Advertisement;
import com.dormenix.classface.dao.dbmanager.Database;
import com.dormenix.classface.dao.dbmanager.DatabaseImpl;
import com.dormenix.classface.entity.Constants;
import com.dormenix.classface.mqtt.response.AdvertPlanList;
import com.dormenix.edus.base.utils.LogExceptionUtils;
import com.dormenix.edus.base.utils.Util;
import com.dormenix.parameter.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.greenrobot.eventbus.EventBus;

public class AdvertisementPresenter {

    /**
     * Glide uses this to start each image download; it is set by init.
     */
    private Context context;
    private Database db;

    /**
     * Plan list waiting for startDownload; it is cleared once the sync completes.
     */
    private AdvertPlanList advert;

    /**
     * Set while a sync is in progress and cleared when progress reaches the plan count.
     */
    private boolean isSyncAdRunning;
    /**
     * Starts true in init and turns false on any failed image load; only init sets it back to
     * true.
     */
    private boolean isSyncAdSuccess;

    /**
     * progress counts the ads finished in this sync and totalProgress holds the number of plans;
     * both change under the instance lock in updateProgress.
     */
    private int progress, totalProgress;

    private AdvertisementPresenter() {
    }

    private static AdvertisementPresenter instance;

    /**
     * Creates the shared instance lazily, checking again under the class lock before building it.
     */
    public static AdvertisementPresenter getInstance() {
        if (instance == null) {
            synchronized (AdvertisementPresenter.class) {
                if (instance == null) {
                    instance = new AdvertisementPresenter();
                }
            }
        }
        return instance;
    }

    /**
     * Must run before startDownload: it supplies the Context for Glide and the database, marks the
     * sync as successful and zeroes both counters.
     */
    public void init(Context context) {
        this.context = context;

        isSyncAdSuccess = true;

        progress = totalProgress = 0;

        db = DatabaseImpl.getInstance();
    }

    public void setSyncData(AdvertPlanList data) {
        this.advert = data;

    }

    public boolean isSyncDataRunning() {
        return this.isSyncAdRunning;
    }

    public boolean isSyncAdSuccess() {
        return this.isSyncAdSuccess;
    }

    public void setSyncAdFinish() {
        this.isSyncAdRunning = false;
    }

    public void setSyncDataStart() {
        this.isSyncAdRunning = true;
    }

    /**
     * Uses the plans stored by setSyncData, which must be non-null; the call blocks while each
     * image downloads.
     */
    public void startDownload() {
        downloadData(advert);
    }


    private void downloadData(AdvertPlanList advert) {
        //下载广告
        isSyncAdRunning = true;
        List<AdvertPlanList.AdvertPlan> plans = advert.getAdvertPlanList();
        // After the loop, old equals the plan count, or stays 0 when the list is null or empty;
        // that count becomes totalProgress.
        int news, old = 0;
        if (plans != null && plans.size() > 0) {
            news = plans.size();
            for (int i = 0; i < news; i++)
                old++;
        }

        totalProgress = old;
        LogUtil.i(this.getClass(), "广告总数：".concat(String.valueOf(totalProgress)));
        // With no plans, all ads and ad images are dropped. updateProgress then adds one, sees
        // totalProgress 0 and resets progress to 0, so 0 == 0 still posts today's ads and ends the
        // sync.
        if (totalProgress == 0) {
            isSyncAdRunning = false;
            db.clearAd();
            Util.deleteFiles(new File(Constants.AD_PIC));
            LogUtil.i(this.getClass(), "清空广告");
            updateProgress();
            return;
        }
        // Starts from every stored ad id and plan id and strikes out each one found in the new
        // list; what remains is stale. For example, stored ads A, B and C against plans for A and
        // C leave B to delete.
        List<String> oldAdIds = db.queryAllAdId();
        List<String> oldAdPlanIds = db.queryAllAdPlanId();
        for (AdvertPlanList.AdvertPlan plan : plans) {
            oldAdIds.remove(plan.getAdvertId());
            oldAdPlanIds.remove(plan.getId());
        }
        handleUseless(oldAdIds, oldAdPlanIds);
        int size = plans.size();
        // Each plan's ad reaches updateProgress either directly in insertAd or from a Glide
        // listener in downAd; those calls are what let progress catch up with totalProgress.
        for (int i = 0; i < size; i++) {
            AdvertPlanList.AdvertPlan plan = plans.get(i);
            String adId, adName, adUrl, planId, beginTime, endTime;
            adId = plan.getAdvertId();
            adName = plan.getAdvertName();
            adUrl = plan.getAdvertMediaUrl();
            planId = plan.getId();
            beginTime = plan.getBeginTime();
            endTime = plan.getEndTime();

            Advertisement ad = new Advertisement();
            ad.setId(adId);
            ad.setName(adName);
            ad.setUrl(adUrl);

            AdPlan adPlan = new AdPlan();
            adPlan.setId(planId);
            adPlan.setAdId(adId);
            adPlan.setBeginTime(beginTime);
            adPlan.setEndTime(endTime);

            db.insertAdPlan(adPlan);
            // The plan is stored first: the last ad's download ends the sync with today's query.
            insertAd(ad);
        }
    }

    /**
     * A stored ad keeps its file only when its path is set, the file still exists and its URL is
     * unchanged; in every other case, and for a new ad, the image is downloaded.
     */
    private void insertAd(Advertisement ad) {
        Advertisement old = db.queryAd(ad.getId());
        if (old != null) {
            String oldUrl = old.getUrl();
            String oldPath = old.getPath();

            if (TextUtils.isEmpty(oldPath)) {
                LogUtil.i(this.getClass(), "图片PATH不存在：" + ad.getName());
                downAd(ad);
            } else if (!new File(oldPath).exists()) {
                LogUtil.i(this.getClass(), "图片本地不存在：" + ad.getName());
                downAd(ad);
            } else if (!TextUtils.equals(ad.getUrl(), oldUrl)) {
                LogUtil.i(this.getClass(), "图片变更：" + ad.getName());
                // The old image is deleted before the replacement is fetched, so a changed ad
                // leaves no stray file behind.
                Util.deleteFile(oldPath);
                downAd(ad);
            } else {
                LogUtil.i(this.getClass(), "更新广告：" + ad.getName());
                // Reuses the existing path, so no download happens, and counts the ad straight
                // away.
                ad.setPath(oldPath);
                db.insertAd(ad);
                updateProgress();
            }
        } else {
            LogUtil.i(this.getClass(), "新增广告：" + ad.getName());
            downAd(ad);
        }
    }

    private void downAd(Advertisement advertisement) {
        String adUrl = advertisement.getUrl();
        String adName = advertisement.getName();
        LogUtil.d(AdvertisementPresenter.class, "downloadFile  adName: " + adName + "-- start url:" + adUrl);
        try {

            // submit().get() blocks the calling thread until the load ends, which Glide only
            // permits off the main thread, so downloads run one after another in plan order.
            Glide.with(context)
                    .asFile()
                    .load(adUrl)
                    .listener(new RequestListener<File>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                            // A failed ad is still stored, with an empty path, so the next sync
                            // takes the empty-path branch and downloads it again; it still counts
                            // toward progress.
                            advertisement.setPath("");
                            db.insertAd(advertisement);
                            updateProgress();

                            isSyncAdSuccess = false;

                            String deviceSn;
                            String adName;
                            String adId;
                            String url;
                            String exception;
                            deviceSn = Constants.CLIENT_ID;
                            adName = advertisement.getName();
                            adId = advertisement.getId();
                            url = advertisement.getUrl();
                            exception = e.toString();

                            LogUtil.w(SyncSubstitutePresenter.class, "广告下载图片失败：---\n deviceSn: " + deviceSn +
                                    "\n adName:" + adName + "\n adId:" + adId + "\n url:" + url + "\n exception:" + exception);

                            // Returning false lets Glide go on to notify its target as usual.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                            String adName;
                            adName = advertisement.getName();
                            LogUtil.i(SyncSubstitutePresenter.class, "广告下载图片成功：---adName:" + adName);
                            // The path of the file Glide produced is saved so later syncs can
                            // check that it still exists.
                            advertisement.setPath(resource.getPath());
                            db.insertAd(advertisement);
                            updateProgress();

                            return false;
                        }
                    })
                    .submit()
                    .get();

        } catch (InterruptedException | ExecutionException e) {
            // This block only logs; it changes neither progress nor the success flag.
            String deviceSn;
            String failedAdName;
            String adId;
            String url;
            String exception;
            e.printStackTrace();
            deviceSn = Constants.CLIENT_ID;
            failedAdName = advertisement.getName();
            adId = advertisement.getId();
            url = advertisement.getUrl();
            exception = e.toString();
            String errorRecognize = LogExceptionUtils.getException(e);


            LogUtil.w(SyncSubstitutePresenter.class, "广告下载图片失败：---\n deviceSn: " + deviceSn +
                    "\n adName:" + failedAdName + "\n adId:" + adId + "\n url:" + url + "\n exception:" + exception +
                    "\n errorReason:" + errorRecognize);

        }
    }

    /**
     * Deletes each stale ad's database row and image file, then each stale plan; each ad id is
     * looked up first to get the image path and name.
     */
    private void handleUseless(List<String> adIds, List<String> planIds) {
        for (String adId : adIds) {
            Advertisement ad = db.queryAd(adId);
            String path = ad.getPath();
            LogUtil.i(this.getClass(), "删除广告：" + ad.getName());
            db.deleteAd(adId);
            Util.deleteFile(path);
        }

        for (String planId : planIds) {
            db.deleteAdPlan(planId);
        }
    }

    private void updateProgress() {

        // The counter, the plan reference and the running flag are changed under the instance
        // lock.
        synchronized (this) {
            progress++;
            LogUtil.d(AdvertisementPresenter.class, "下载广告 progress：" + progress);
            if (totalProgress == 0) {
                progress = 0;
                advert = null;
                isSyncAdRunning = false;
            }

            // For example, with 3 plans the third call makes progress 3, so today's ads are
            // queried and posted, adExist is set and the sync is marked finished; progress returns
            // to zero only in init and in the no-plan branch.
            if (progress == totalProgress) {
                advert = null;
                ArrayList<Advertisement> all = db.queryTodayAd();
                if (all != null && all.size() > 0) {
                    EventBus.getDefault().post(all);
                    Constants.adExist = true;
                    LogUtil.i(this.getClass(), "今日播放广告数量：".concat(all.toString()));
                } else {
                    LogUtil.i(this.getClass(), "今日没有播放广告数量");
                    // The list is posted in both branches, so subscribers also learn when no ad
                    // plays today.
                    EventBus.getDefault().post(all);
                    Constants.adExist = false;
                }

                isSyncAdRunning = false;
            }
        }
    }

}
