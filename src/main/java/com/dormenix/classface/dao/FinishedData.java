/*
 * Cached entry of the finished list for a class task: who completed it, their content and the
 * completion time.
 */
package com.dormenix.classface.dao;

import org.greenrobot.greendao.annotation.Entity;

/**
 * 班级任务已完成名单缓存实体类
 */
@Entity
public class FinishedData {
    public String id;
    public String parentId;
    public String studentName;
    public String parentImageUrl;
    public String content;
    public String completeTime;

    /**
     * Takes all six text fields in declaration order.
     */
    public FinishedData(String id, String parentId, String studentName, String parentImageUrl, String content,
                        String completeTime) {
        this.id = id;
        this.parentId = parentId;
        this.studentName = studentName;
        this.parentImageUrl = parentImageUrl;
        this.content = content;
        this.completeTime = completeTime;
    }
}
