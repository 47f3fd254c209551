/*
 * Cached menu entry for greenDAO, keyed by a string id and scoped to a school and class.
 */
package com.dormenix.classface.dao;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 食谱缓存实体类
 */
@Entity
public class CookBook {
    /**
     * A string primary key, so records are matched by id rather than by an auto row id.
     */
    @Id
    public String id;
    public String schoolId;
    public String classId;
    public String cookTime;
    public String cookContent;

    public CookBook(String id, String schoolId, String classId, String cookTime, String cookContent) {
        this.id = id;
        this.schoolId = schoolId;
        this.classId = classId;
        this.cookTime = cookTime;
        this.cookContent = cookContent;
    }
}
