/*
 * Stores class records (id, name, opening time) with greenDAO and carries raw SQL that lists class
 * ids and finds the opening time for a given parent's or student's class.
 */
package com.dormenix.classface.dao;

import com.dormenix.classface.dao.dao.ClassTypeDao;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 班级实体类
 */
@Entity
public class ClassType {

    public static final String SQL_QUERY_ALL_ID = "SELECT " + ClassTypeDao.Properties.Id.columnName + " FROM CLASS_TYPE";
    public static final String SQL_QUERY_BY_ID = ClassTypeDao.Properties.Id.columnName + " = ? ";
    /**
     * Joins the parent's link rows to their class rows and drops rows whose OPEN_TIME is empty or
     * missing, since length of NULL is NULL. Ascending order puts the earliest time first,
     * compared as text because openTime is a String.
     */
    public static final String SQL_QUERY_BEGIN_TIME = "select b.OPEN_TIME from student_parent a left join class_type b on a.CLASS_TYPE_ID=b.ID where length(b.OPEN_TIME)>0 and a.PARENT_ID = ? order by b.OPEN_TIME asc ";
    /**
     * Same lookup, keyed by STUDENT_ID in the student table.
     */
    public static final String SQL_QUERY_STUDENT_BEGIN_TIME = "select b.OPEN_TIME from student a left join class_type b on a.CLASS_TYPE_ID=b.ID where length(b.OPEN_TIME)>0 and a.STUDENT_ID = ? order by b.OPEN_TIME asc ";

    @Id
    private String id; // 班级编号
    private String name; // 班级名称
    private String openTime; // 开园时间

    public ClassType(String id, String name, String openTime) {
        this.id = id;
        this.name = name;
        this.openTime = openTime;
    }

    public ClassType() {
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

    public String getOpenTime() {
        return openTime;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }


}
