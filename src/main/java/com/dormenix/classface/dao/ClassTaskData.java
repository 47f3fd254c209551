/*
 * Cached class task for greenDAO, holding completion counts and an image list stored as text.
 */
package com.dormenix.classface.dao;

import com.dormenix.classface.bean.ClassTaskInfo;

import java.util.List;

import org.greenrobot.greendao.annotation.Convert;
import org.greenrobot.greendao.annotation.Entity;

/**
 * 班级任务缓存实体类（只存最新一条）
 */
@Entity
public class ClassTaskData {
    public String id;
    public String classId;
    public String title;
    public String content;
    public String beginTime;
    public String endTime;
    /**
     * completeNum and totalNum are kept exactly as given; nothing here relates one to the other.
     */
    public int completeNum;
    public int totalNum;
    public int status;
    public String createTime;
    public String creator;
    /**
     * ClassTaskConverent stores the task image list as one String column.
     */
    @Convert(converter = ClassTaskConverent.class, columnType = String.class)
    public List<ClassTaskInfo.TaskImage> taskImages;

    /**
     * The twelve parameters follow field order, and the three ints sit between endTime and
     * createTime.
     */
    public ClassTaskData(String id, String classId, String title, String content, String beginTime, String endTime,
                         int completeNum, int totalNum, int status, String createTime, String creator,
                         List<ClassTaskInfo.TaskImage> taskImages) {
        this.id = id;
        this.classId = classId;
        this.title = title;
        this.content = content;
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.completeNum = completeNum;
        this.totalNum = totalNum;
        this.status = status;
        this.createTime = createTime;
        this.creator = creator;
        this.taskImages = taskImages;
    }
}
