/*
 * Cached class blog entry for greenDAO; its poster image list is stored as a single text column.
 */
package com.dormenix.classface.dao;

import com.dormenix.classface.bean.ClassBlogInfo;

import java.util.List;

import org.greenrobot.greendao.annotation.Convert;
import org.greenrobot.greendao.annotation.Entity;

/**
 * 班级博客缓存实体类（只存最新一条）
 */
@Entity
public class ClassBlog {
    public String id;
    public String classId;
    public String content;
    public String creator;
    public String createTime;
    /**
     * ClassBlogConverent turns the list into a String column value on write and back into a list
     * on read.
     */
    @Convert(converter = ClassBlogConverent.class, columnType = String.class)
    public List<ClassBlogInfo.PosterImage> posterImages;

    /**
     * Takes every field, including the converted image list, in declaration order.
     */
    public ClassBlog(String id, String classId, String content, String creator, String createTime,
                     List<ClassBlogInfo.PosterImage> posterImages) {
        this.id = id;
        this.classId = classId;
        this.content = content;
        this.creator = creator;
        this.createTime = createTime;
        this.posterImages = posterImages;
    }
}
