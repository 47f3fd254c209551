/*
 * Stores one face feature for greenDAO, pairing a face token with its Base64 feature data. The
 * token is used to look it up and delete it.
 */
package com.dormenix.classface.dao;

import com.dormenix.classface.dao.dao.FeatureDao;

import org.greenrobot.greendao.annotation.Entity;

/**
 * 人脸特征实体类
 */
@Entity
public class Feature {

    /**
     * A WHERE fragment on the token column that takes exactly one argument, the face token.
     */
    public static final String SQL_QUERY_BY_TOKEN = FeatureDao.Properties.Token.columnName + " = ?";
    /**
     * Deletes use the same condition as lookups, so both always select the same rows for a given
     * token.
     */
    public static final String SQL_DELETE_BY_TOKEN = SQL_QUERY_BY_TOKEN;

    private String token; // 头像facetoken
    private String feature; // 特征值（Base64）

    public Feature() {
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }
}
