/*
 * Stores each person the device can recognise or admit, keyed by personId. Each row holds a name,
 * a role code, the face image token, url and local path, an access card number and status, and a
 * phone number. Role codes are the strings "0" to "3". The SQL constants splice the substitute
 * code into full SELECT statements to separate substitutes from other roles, and the ? fragments
 * look up one row by id, face token or card number. getRelation turns the role code into a display
 * label.
 */
package com.dormenix.classface.dao;

import com.dormenix.classface.dao.dao.PersonDao;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 用户实体类
 */
@Entity
public class Person {


    public static final String ROLE_TYPE_SUBSTITUTE = "0";//代领人

    public static final String ROLE_TYPE_TEACHER = "1"; // 老师
    public static final String ROLE_TYPE_PARENT = "2"; // 家长
    public static final String ROLE_TYPE_STUDENT = "3"; // 学生

    /**
     * The code is spliced in unquoted, giving != 0. Rows whose role id is null drop out too,
     * because comparing NULL yields no match.
     */
    public static final String SQL_QUERY_ALL_ID = "SELECT " + PersonDao.Properties.PersonId.columnName
            + " FROM PERSON WHERE " + PersonDao.Properties.RoleTypeId.columnName + " !=" + ROLE_TYPE_SUBSTITUTE;

    /**
     * Rows with a null image url are excluded as well, since any comparison with NULL is not true.
     */
    public static final String SQL_QUERY_ALL_BY_IMAGE = "SELECT " + PersonDao.Properties.PersonId.columnName
            + " FROM PERSON WHERE " + PersonDao.Properties.ImageUrl.columnName + " !=\"\"";
    /**
     * Uses the same unquoted splice as above, but selects only substitute rows.
     */
    public static final String SQL_QUERY_SUBSTITUTE_ID = "SELECT " + PersonDao.Properties.PersonId.columnName
            + " FROM PERSON  "
            + " where " + PersonDao.Properties.RoleTypeId.columnName + " =" + ROLE_TYPE_SUBSTITUTE;
    /**
     * One-argument WHERE fragments, matched by equality on the generated column names.
     */
    public static final String SQL_QUERY_BY_PERSONID = PersonDao.Properties.PersonId.columnName + " = ? ";
    public static final String SQL_QUERY_BY_IMAGETOKEN = PersonDao.Properties.ImageToken.columnName + " = ? ";
    public static final String SQL_QUERY_BY_CARDNUMBER = PersonDao.Properties.AccessCardNumber.columnName + " = ? ";
    @Id
    private String personId; // 编号
    private String personName; // 姓名
    private String roleTypeId; // 角色id
    private String imageToken; // 头像facetoken
    private String imageUrl; // 头像地址
    private String imagePath; // 头像加密存放地址

    private String accessCardNumber;//绑定门禁卡卡号
    private int accessCardStatus;//绑定门禁卡卡号状态
    private String phoneNumber;//联系方式

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * Arguments follow field declaration order, with the card number, its status and the phone
     * number last.
     */
    public Person(String personId, String personName, String roleTypeId,
                  String imageToken, String imageUrl, String imagePath,
                  String accessCardNumber, int accessCardStatus, String phoneNumber) {
        this.personId = personId;
        this.personName = personName;
        this.roleTypeId = roleTypeId;
        this.imageToken = imageToken;
        this.imageUrl = imageUrl;
        this.imagePath = imagePath;
        this.accessCardNumber = accessCardNumber;
        this.accessCardStatus = accessCardStatus;
        this.phoneNumber = phoneNumber;
    }

    public Person() {
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getImageToken() {
        return imageToken;
    }

    public void setImageToken(String imageToken) {
        this.imageToken = imageToken;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getRoleTypeId() {
        return roleTypeId;
    }

    public void setRoleTypeId(String roleTypeId) {
        this.roleTypeId = roleTypeId;
    }

    public String getRelation() {
        // Requires a non-null roleTypeId, because a switch on a null String throws
        // NullPointerException. Each known code maps to a fixed label, e.g. "2" gives the parent
        // label. The substitute code "0" and any unknown code fall to the default label.
        String result;
        switch (roleTypeId) {
            case ROLE_TYPE_TEACHER:
                result = "老师";
                break;
            case ROLE_TYPE_PARENT:
                result = "家长";
                break;
            case ROLE_TYPE_STUDENT:
                result = "学生";
                break;
            default:
                result = "其他";
        }
        return result;
    }

    public String getAccessCardNumber() {
        return accessCardNumber;
    }

    public void setAccessCardNumber(String accessCardNumber) {
        this.accessCardNumber = accessCardNumber;
    }

    public int getAccessCardStatus() {
        return accessCardStatus;
    }

    public void setAccessCardStatus(int accessCardStatus) {
        this.accessCardStatus = accessCardStatus;
    }
}
