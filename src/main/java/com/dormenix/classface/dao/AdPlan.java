/*
 * Stores one ad schedule entry for greenDAO. It links an ad id to a date range, and the string id
 * is the primary key.
 */
package com.dormenix.classface.dao;

import com.dormenix.classface.dao.dao.AdPlanDao;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 广告播放计划实体类
 */
@Entity
public class AdPlan {

    /**
     * This works out to "SELECT ID FROM AD_PLAN". The column name comes from AdPlanDao, so
     * renaming the column there changes this text too.
     */
    public static final String SQL_QUERY_ALL_ID = "SELECT " + AdPlanDao.Properties.Id.columnName + " FROM AD_PLAN";
    /**
     * A WHERE fragment with one placeholder. The caller has to supply the plan id as its only
     * argument.
     */
    public static final String SQL_QUERY_BY_ID = AdPlanDao.Properties.Id.columnName + " = ? ";

    @Id
    private String id; // 计划id
    private String adId; // 广告id
    private String beginTime; // 开始日期 yyyy-MM-dd
    private String endTime; // 结束日期 yyyy-MM-dd

    /**
     * AdPlanDao.readEntity needs this no-argument constructor, because it creates an empty AdPlan
     * and then fills it through the setters.
     */
    public AdPlan() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
