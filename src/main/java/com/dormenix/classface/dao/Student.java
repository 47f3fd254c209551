/*
 * Maps one row of the STUDENT table through greenDAO, keyed by the string studentId, and keeps the
 * SQL used to read that table. The two paged queries select five display columns sorted by name
 * and return at most 20 rows. Each skips as many rows as the bound offset, so the third page of 20
 * needs offset 40. The name query binds its first placeholder to a LIKE pattern, so the caller
 * supplies any % wildcards. The constants built from StudentDao.Properties follow the generated
 * column names.
 */
package com.dormenix.classface.dao;

import com.dormenix.classface.dao.dao.StudentDao;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class Student {
    //根据学生名称模糊分页查询
    public static final String SQL_QUERY_BY_NAME_AND_PAGE = "SELECT STUDENT_NAME,CLASS_NAME,IMAGE_PATH,ACCESS_CARD_NUMBER,ACCESS_CARD_STATUS FROM STUDENT where STUDENT_NAME like ?  order by STUDENT_NAME asc limit 20 offset ? ";
    //分页查询学生
    public static final String SQL_QUERY_BY_PAGE = "SELECT STUDENT_NAME,CLASS_NAME,IMAGE_PATH,ACCESS_CARD_NUMBER,ACCESS_CARD_STATUS FROM STUDENT  order by STUDENT_NAME asc limit 20 offset ? ";
    /**
     * Bare condition with one placeholder and no WHERE keyword, for a query that adds its own
     * SELECT and WHERE around it.
     */
    public static final String SQL_QUERY_BY_STUDENTID = StudentDao.Properties.StudentId.columnName + " = ?";
    public static final String SQL_QUERY_BY_CARDNUMBER = StudentDao.Properties.AccessCardNumber.columnName + " = ?";
    /**
     * Yields exactly the same text as SQL_QUERY_BY_STUDENTID, so either constant matches one
     * student by id.
     */
    public static final String SQL_QUERY_BY_STUDENT = StudentDao.Properties.StudentId.columnName+" = ?";
    /**
     * Returns only the id column of every row, with no filter and no order, giving the full set of
     * stored student ids.
     */
    public static final String SQL_QUERY_ALL_STUDET = "SELECT "+ StudentDao.Properties.StudentId.columnName+" FROM STUDENT";
    /**
     * The string id is the primary key, so two Student objects with the same studentId stand for
     * the same row.
     */
    @Id
    private String studentId;

    private String studentName;

    private String className;

    /**
     * Persisted here, unlike the transient imagePath of StudentParent and Teacher, so the paged
     * queries read IMAGE_PATH straight from STUDENT.
     */
    private String imagePath;
    private String imageToken;

    private String classTypeId;

    private String classId;

    private String accessCardNumber;

    /**
     * Returned by the paged queries as ACCESS_CARD_STATUS; it is 0 after the no-argument
     * constructor.
     */
    private int accessCardStatus;

    public void setImageToken(String imageToken) {
        this.imageToken = imageToken;
    }

    public String getImageToken() {
        return imageToken;
    }

    /**
     * Sets all nine persisted fields at once; every argument but the last is a String, so swapping
     * two of them still compiles.
     */
    public Student(String studentId, String studentName, String className, String imagePath, String imageToken, String classTypeId, String classId, String accessCardNumber, int accessCardStatus) {
        this.studentId = studentId;
        this.studentName = studentName;
        this.className = className;
        this.imagePath = imagePath;
        this.imageToken = imageToken;
        this.classTypeId = classTypeId;
        this.classId = classId;
        this.accessCardNumber = accessCardNumber;
        this.accessCardStatus = accessCardStatus;
    }

    /**
     * Leaves every String field null and accessCardStatus at 0 until the setters run.
     */
    public Student() {
    }

    public void setAccessCardStatus(int accessCardStatus) {
        this.accessCardStatus = accessCardStatus;
    }

    public int getAccessCardStatus() {
        return accessCardStatus;
    }

    public void setAccessCardNumber(String accessCardNumber) {
        this.accessCardNumber = accessCardNumber;
    }

    public String getAccessCardNumber() {
        return accessCardNumber;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getClassTypeId() {
        return classTypeId;
    }

    public void setClassTypeId(String classTypeId) {
        this.classTypeId = classTypeId;
    }
}
