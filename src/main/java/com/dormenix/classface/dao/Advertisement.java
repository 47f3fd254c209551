/*
 * Stores one ad image record for greenDAO, holding the string id, name, local file path and
 * download URL. The plan dates are held only in memory.
 */
package com.dormenix.classface.dao;

import com.dormenix.classface.dao.dao.AdvertisementDao;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

/**
 * 广告实体类
 */
@Entity
public class Advertisement {

    /**
     * Resolves to selecting the ID column from ADVERTISEMENT, using the column name defined in
     * AdvertisementDao.
     */
    public static final String SQL_QUERY_ALL_ID = "SELECT " + AdvertisementDao.Properties.Id.columnName + " FROM ADVERTISEMENT";
    /**
     * A WHERE fragment that takes the ad id as its single bound argument.
     */
    public static final String SQL_QUERY_BY_ID = AdvertisementDao.Properties.Id.columnName + " = ? ";

    @Id
    private String id; // 广告id
    private String name; // 广告名称
    private String path; // 本地图片路径
    private String url; // 图片下载地址
    /**
     * Transient fields are never written to or read from the table, so an ad loaded from the DAO
     * has null dates until a caller sets them.
     */
    @Transient
    private String beginTime; // 当日计划开始日期（查询时填入）
    @Transient
    private String endTime; // 当日计划结束日期（查询时填入）

    /**
     * AdvertisementDao.readEntity calls this with cursor columns 0 to 3, so the parameter order
     * must match the column order.
     */
    public Advertisement(String id, String name, String path, String url) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.url = url;
    }

    public Advertisement() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
