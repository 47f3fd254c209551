/*
 * Cached school notice for greenDAO, keyed by string id. Its fields match ClassNotice, including
 * the converted image list.
 */
package com.dormenix.classface.dao;

import com.dormenix.classface.bean.ClassNoticeInfo;

import java.util.List;

import org.greenrobot.greendao.annotation.Convert;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 学校通知缓存实体类
 */
@Entity
public class Notice {
    @Id
    public String id;
    public String schoolId;
    public String classId;
    public String title;
    public String content;
    public int status;
    public String creator;
    public String className;
    public String publisher;
    /**
     * It uses the same NoticeConverent as ClassNotice, so the image list is stored as text in the
     * same way.
     */
    @Convert(converter = NoticeConverent.class, columnType = String.class)
    public List<ClassNoticeInfo.PosterImage> posterImages;

    /**
     * The argument order must match ClassNotice's constructor so callers can fill both the same
     * way.
     */
    public Notice(String id, String schoolId, String classId, String title, String content, int status, String creator,
              String className, String publisher, List<ClassNoticeInfo.PosterImage> posterImages) {
        this.id = id;
        this.schoolId = schoolId;
        this.classId = classId;
        this.title = title;
        this.content = content;
        this.status = status;
        this.creator = creator;
        this.className = className;
        this.publisher = publisher;
        this.posterImages = posterImages;
    }
}
