/*
 * Stores one pairing of a student with a parent or pickup person, keyed by studentAndParentId and
 * persisted by greenDAO in STUDENT_PARENT. The SQL constants join STUDENT_PARENT to PERSON on
 * PARENT_ID = PERSON_ID. This lets a card number or phone number held in PERSON lead back to the
 * students it picks up, and one card can yield several rows, one per pairing. relationType holds a
 * small code that getRelation turns into a display label and getSpeakRelation into a spoken label.
 * The two id queries split pairings by whether that code is 6.
 */
package com.dormenix.classface.dao;

import com.dormenix.classface.dao.dao.StudentParentDao;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

@Entity
public class StudentParent {
    //根据门禁卡号匹配学生和家长
    public static final String SQL_QUERY_BY_CARDNUMBER = "SELECT a.STUDENT_NAME,a.CLASS_NAME,a.RELATION_TYPE FROM STUDENT_PARENT a left join PERSON b on a.PARENT_ID = b.PERSON_ID where b.ACCESS_CARD_NUMBER = ? ";
    //根据学生名称分页查询学生和家长
    public static final String SQL_QUERY_BY_NAME_AND_PAGE = "SELECT a.STUDENT_NAME,a.CLASS_NAME,a.RELATION_TYPE,b.IMAGE_PATH,b.ACCESS_CARD_NUMBER,b.ACCESS_CARD_STATUS FROM STUDENT_PARENT a left join PERSON b on a.PARENT_ID = b.PERSON_ID where a.STUDENT_NAME like ?  order by a.STUDENT_NAME asc limit 20 offset ? ";
    //分页查询学生和家长
    public static final String SQL_QUERY_BY_PAGE = "SELECT a.STUDENT_NAME,a.CLASS_NAME,a.RELATION_TYPE,b.IMAGE_PATH,b.ACCESS_CARD_NUMBER,b.ACCESS_CARD_STATUS FROM STUDENT_PARENT a left join PERSON b on a.PARENT_ID = b.PERSON_ID  order by a.STUDENT_NAME asc limit 20 offset ? ";
    //根据电话号码查询
    public static final String SQL_QUERY_BY_PHONENUMBER = "SELECT a.STUDENT_NAME,a.CLASS_NAME,a.RELATION_TYPE,b.PERSON_NAME FROM STUDENT_PARENT a left join PERSON b on a.PARENT_ID = b.PERSON_ID where b.PHONE_NUMBER = ? ";
    /**
     * Matches every pairing of one parent, so a parent tied to two students returns two rows.
     */
    public static final String SQL_QUERY_BY_PARENTID = StudentParentDao.Properties.ParentId.columnName+" = ?";
    /**
     * Bare condition on the primary key, matching at most one pairing.
     */
    public static final String SQL_QUERY_BY_STUDENTANDPARENTID = StudentParentDao.Properties.StudentAndParentId.columnName+" = ?";
    /**
     * Lists the ids of pairings whose relation code is not 6. With the next query this covers
     * every row whose RELATION_TYPE is not null.
     */
    public static final String SQL_QUERY_ALL_STUDETNANDPARENTID = "SELECT "+StudentParentDao.Properties.StudentAndParentId.columnName + " FROM STUDENT_PARENT WHERE "+StudentParentDao.Properties.RelationType.columnName + " != 6";
    /**
     * Lists only the ids of pairings with relation code 6, which getRelation labels 代接.
     */
    public static final String SQL_QUERY_ALL_STUDETNANDPARENTID_SUB = "SELECT "+StudentParentDao.Properties.StudentAndParentId.columnName + " FROM STUDENT_PARENT  WHERE " + StudentParentDao.Properties.RelationType.columnName + " =6";

    /**
     * Transient, so it is never written to STUDENT_PARENT; it stays null after a load until
     * setImagePath fills it, for example from the joined b.IMAGE_PATH.
     */
    @Transient
    private String imagePath;

    /**
     * Primary key of the pairing; parentId and studentId on their own can repeat across rows.
     */
    @Id
    private String studentAndParentId;

    private String studentId;

    private String studentName;

    private String className;

    private String classId;

    private String parentId;

    /**
     * Code read by getRelation and getSpeakRelation: 0 to 5 name a family member, 6 a pickup
     * person, and any other value falls to the default label.
     */
    private int relationType;

    private String classTypeId;

    /**
     * A stored copy only; the card and phone lookups filter on b.ACCESS_CARD_NUMBER and
     * b.PHONE_NUMBER from PERSON, not on these columns.
     */
    private String accessCardNumber;

    private int accessCardStatus;

    private String phoneNumber;

    private String personName;//家长姓名

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * Takes the twelve persisted fields in column order; imagePath is left out because it is
     * transient.
     */
    public StudentParent(String studentAndParentId, String studentId, String studentName, String className, String classId, String parentId, int relationType, String classTypeId, String accessCardNumber, int accessCardStatus, String phoneNumber, String personName) {
        this.studentAndParentId = studentAndParentId;
        this.studentId = studentId;
        this.studentName = studentName;
        this.className = className;
        this.classId = classId;
        this.parentId = parentId;
        this.relationType = relationType;
        this.classTypeId = classTypeId;
        this.accessCardNumber = accessCardNumber;
        this.accessCardStatus = accessCardStatus;
        this.phoneNumber = phoneNumber;
        this.personName = personName;
    }

    public StudentParent() {
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getPersonName() {
        return personName;
    }

    public int getRelationType() {
        return relationType;
    }

    public void setRelationType(int relationType) {
        this.relationType = relationType;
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

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getStudentAndParentId() {
        return studentAndParentId;
    }

    public void setStudentAndParentId(String studentAndParentId) {
        this.studentAndParentId = studentAndParentId;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /**
     * Display label for relationType: 0 爸爸, 1 妈妈, 2 爷爷, 3 奶奶, 4 外公, 5 外婆, 6 代接, and anything else
     * such as 9 gives 其他.
     */
    public String getRelation(){
        String result;
        switch (relationType){
            case 0:
                result = "爸爸";
                break;
            case 1:
                result = "妈妈";
                break;
            case 2:
                result = "爷爷";
                break;
            case 3:
                result = "奶奶";
                break;
            case 4:
                result = "外公";
                break;
            case 5:
                result = "外婆";
                break;
            case 6:
                result = "代接";
                break;
            default:
                result = "其他";
                break;
        }
        return result;
    }

    /**
     * Spoken label, the same as getRelation for 0 to 5. Both 6 and unknown codes become 家长, so
     * relationType 6 gives 代接 on screen but 家长 when spoken.
     */
    public String getSpeakRelation(){
        String result;
        switch (relationType){
            case 0:
                result = "爸爸";
                break;
            case 1:
                result = "妈妈";
                break;
            case 2:
                result = "爷爷";
                break;
            case 3:
                result = "奶奶";
                break;
            case 4:
                result = "外公";
                break;
            case 5:
                result = "外婆";
                break;
            default:
                result = "家长";
                break;
        }
        return result;
    }

    public String getClassTypeId() {
        return classTypeId;
    }

    public void setClassTypeId(String classTypeId) {
        this.classTypeId = classTypeId;
    }

    public String getAccessCardNumber() {
        return accessCardNumber;
    }

    public void setAccessCardNumber(String accessCardNumber) {
        this.accessCardNumber = accessCardNumber;
    }

    /**
     * Stored card status for this pairing; the paged queries return the one from PERSON instead.
     */
    public int getAccessCardStatus() {
        return accessCardStatus;
    }

    public void setAccessCardStatus(int accessCardStatus) {
        this.accessCardStatus = accessCardStatus;
    }
}
