/*
 * Maps one teacher row of the TEACHER table through greenDAO, keyed by the string teacherId. The
 * paged queries take the name, card number and card status from TEACHER. They left join PERSON on
 * TEACHER_ID = PERSON_ID only for IMAGE_PATH, which is null when no matching person exists.
 * Results are sorted by name, with at most 20 rows per page after the bound offset. The remaining
 * constants are bare one-placeholder conditions built from the generated column names, or a list
 * of every teacher id.
 */
package com.dormenix.classface.dao;

import com.dormenix.classface.dao.dao.TeacherDao;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

@Entity
public class Teacher {
    //根据名称分页查询老师
    public static final String SQL_QUERY_BY_NAME_AND_PAGE = "SELECT a.TEACHER_NAME,b.IMAGE_PATH,a.ACCESS_CARD_NUMBER,a.ACCESS_CARD_STATUS FROM TEACHER a left join PERSON b on a.TEACHER_ID = b.PERSON_ID where a.TEACHER_NAME like ?  order by a.TEACHER_NAME asc limit 20 offset ? ";
    //分页查询老师
    public static final String SQL_QUERY_BY_PAGE = "SELECT a.TEACHER_NAME,b.IMAGE_PATH,a.ACCESS_CARD_NUMBER,a.ACCESS_CARD_STATUS FROM TEACHER a left join PERSON b on a.TEACHER_ID = b.PERSON_ID  order by a.TEACHER_NAME asc limit 20 offset ? ";
    //查询所有老师的id
    public static final String SQL_QUERY_ALL_ID = "SELECT " + TeacherDao.Properties.TeacherId.columnName + " FROM TEACHER";
    /**
     * Condition without a WHERE keyword; its trailing space lets further text be appended
     * directly.
     */
    public static final String SQL_QUERY_BY_TEACHERID = TeacherDao.Properties.TeacherId.columnName + " = ? ";
    public static final String SQL_QUERY_BY_PHONENUMBER = TeacherDao.Properties.PhoneNumber.columnName + " = ? ";
    /**
     * Matches teachers by their own parentId column, which can match several teachers.
     */
    public static final String SQL_QUERY_BY_PARENTID = TeacherDao.Properties.ParentId.columnName + " = ? ";
    public static final String SQL_QUERY_BY_CARDNUMBER = TeacherDao.Properties.AccessCardNumber.columnName + " = ? ";

    /**
     * Transient, so it is never stored in TEACHER; it stays null after a load until setImagePath
     * is called, for example with the joined b.IMAGE_PATH.
     */
    @Transient
    private String imagePath;

    /**
     * String primary key, also used as the PERSON_ID in the paged joins.
     */
    @Id
    private String teacherId;

    private String teacherName;

    private String parentId;

    private String accessCardNumber;

    private int accessCardStatus;

    private String phoneNumber;

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * Takes the six persisted fields; imagePath is left out because it is transient.
     */
    public Teacher(String teacherId, String teacherName, String parentId, String accessCardNumber, int accessCardStatus, String phoneNumber) {
        this.teacherId = teacherId;
        this.teacherName = teacherName;
        this.parentId = parentId;
        this.accessCardNumber = accessCardNumber;
        this.accessCardStatus = accessCardStatus;
        this.phoneNumber = phoneNumber;
    }

    public Teacher() {
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setAccessCardNumber(String accessCardNumber) {
        this.accessCardNumber = accessCardNumber;
    }

    public String getAccessCardNumber() {
        return accessCardNumber;
    }

    public void setAccessCardStatus(int accessCardStatus) {
        this.accessCardStatus = accessCardStatus;
    }

    public int getAccessCardStatus() {
        return accessCardStatus;
    }
}
