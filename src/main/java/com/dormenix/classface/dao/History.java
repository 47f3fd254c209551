/*
 * Records each recognition or access event for a person as a greenDAO row with an auto-assigned
 * id, along with image paths and tokens, temperature, card data and recognition type. Upload state
 * lives in isUpdate (READY_UPDATE or IS_UPDATE), together with sendCount. The SQL fragments select
 * rows by those columns, or by name, timestamp, upload id, person id or image token. Fragments
 * with ? expect one bound argument per placeholder, in the order they appear; some embed fixed
 * values instead.
 */
package com.dormenix.classface.dao;

import com.dormenix.classface.dao.dao.HistoryDao;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 用户出入历史记录实体类
 */
@Entity
public class History {

    public static final int READY_UPDATE = 0;//未更新状态（待更新）
    public static final int IS_UPDATE = 1; //已更新（正更新、已更新）

    /**
     * Despite its name, this matches only the name column. The caller supplies any % wildcards in
     * the argument, e.g. "%an%" for names containing "an".
     */
    public static final String SQL_QUERY_BY_NAME_OR_TYPE = HistoryDao.Properties.Name.columnName + " LIKE ? ";

    public static final String SQL_QUERY_BY_ISUPDATE = HistoryDao.Properties.IsUpdate.columnName + " = ?";
    public static final String SQL_QUERY_BY_TIMESTAMP = HistoryDao.Properties.Timestamp.columnName + " = ?";
    public static final String SQL_QUERY_BY_UPLOADID = HistoryDao.Properties.UploadId.columnName + " = ?";
    /**
     * Takes three arguments: the isUpdate value, then inclusive lower and upper bounds for TIME,
     * whose column name is written out. time is a String, so the bounds compare as text.
     */
    public static final String SQL_QUERY_BY_ISUPDATE_AND_TIME =
            HistoryDao.Properties.IsUpdate.columnName + " = ? and TIME >= ? AND TIME <= ?";
    /**
     * Has no placeholder: the literal 0 equals READY_UPDATE, so this selects every pending row
     * regardless of sendCount or timestamp.
     */
    public static final String SQL_QUERY_BY_TIMESTAMP_AND_ISUPDATE_RETRYCOUNT =
            HistoryDao.Properties.IsUpdate.columnName + " = 0";
    /**
     * Takes two arguments: an exclusive sendCount limit, then an isUpdate value. With {"3", "0"}
     * it returns pending rows sent 0, 1 or 2 times.
     */
    public static final String SQL_QUERY_BY_TIMESTAMP_AND_ISUPDATE_RETRYCOUNT2 =
            HistoryDao.Properties.SendCount.columnName + " < ? and " +
                    HistoryDao.Properties.IsUpdate.columnName + " = ?";
    /**
     * Takes one argument, a timestamp cutoff. Rows must be strictly older than it and already
     * marked 1 (IS_UPDATE), which is written into the clause.
     */
    public static final String SQL_QUERY_BY_TIMESTAMP_AND_ISUPDATE =
            HistoryDao.Properties.Timestamp.columnName + " < ? and " +
                    HistoryDao.Properties.IsUpdate.columnName + " =1";
    public static final String SQL_QUERY_BY_PARENTID = HistoryDao.Properties.PersonId.columnName + " = ?";
    public static final String SQL_DELETE_FACETOKEN = HistoryDao.Properties.ImageToken.columnName + " = ?";

    /**
     * A null id on insert lets greenDAO assign the next value, which then becomes the row's key.
     */
    @Id(autoincrement = true)
    private Long id; // 历史记录id
    private String name; // 所属人姓名
    private String personId; // 所属人id
    private String roleTypeId; // 角色id
    private String similarity; // 相似度(1、0)
    private String time; // 记录时间
    private String deviceId; // 设备id
    private String imageToken; // 裁切图片facetoken
    private String token; // 会话id
    private String libPath; // 手机端图库存放路径
    private String imageUrl; // 图片所存放路径，用于上传
    private String takePath; // 本地刷脸（抓拍）图片加密存放路径
    /**
     * The fixed-value fragments compare this against 0 and 1 only, so any other value counts as
     * neither pending nor uploaded to them.
     */
    private int isUpdate; // 状态 0：待更新  1：正更新、已更新
    /**
     * This long field is compared numerically by the timestamp fragments, unlike time, which
     * compares as text.
     */
    private long timestamp; // 拍照时间戳
    private String uploadId; // 上传id
    /**
     * The float defaults to 0 for events built without a reading.
     */
    private float temperature;//体温

    private String cardNumber;//刷卡门禁
    private int cardStatus;//刷卡门禁
    private int recognizeType;//识别类型 0：人脸识别 1：刷卡认证 2：体温出入记录 3：人脸识别和刷卡认证同时完成
    /**
     * Public and initialised to 0, so a new event starts with no sends; the full constructor
     * overwrites it with whatever is passed.
     */
    public int sendCount = 0;      // 次数
    private boolean isSuccess;   //是否成功
    public History() {
    }

    /**
     * Takes all 21 fields in declaration order, id first and isSuccess last. Passing null for id
     * leaves it for the database to assign.
     */
    public History(Long id, String name, String personId, String roleTypeId, String similarity, String time, String deviceId,
                   String imageToken, String token, String libPath, String imageUrl, String takePath, int isUpdate, long timestamp,
                   String uploadId, float temperature, String cardNumber, int cardStatus, int recognizeType, int sendCount,
                   boolean isSuccess) {
        this.id = id;
        this.name = name;
        this.personId = personId;
        this.roleTypeId = roleTypeId;
        this.similarity = similarity;
        this.time = time;
        this.deviceId = deviceId;
        this.imageToken = imageToken;
        this.token = token;
        this.libPath = libPath;
        this.imageUrl = imageUrl;
        this.takePath = takePath;
        this.isUpdate = isUpdate;
        this.timestamp = timestamp;
        this.uploadId = uploadId;
        this.temperature = temperature;
        this.cardNumber = cardNumber;
        this.cardStatus = cardStatus;
        this.recognizeType = recognizeType;
        this.sendCount = sendCount;
        this.isSuccess = isSuccess;
    }



    public Long getId() {
        return this.id;
    }


    public void setId(Long id) {
        this.id = id;
    }


    public String getName() {
        return this.name;
    }


    public void setName(String name) {
        this.name = name;
    }


    public String getPersonId() {
        return this.personId;
    }


    public void setPersonId(String personId) {
        this.personId = personId;
    }


    public String getRoleTypeId() {
        return this.roleTypeId;
    }


    public void setRoleTypeId(String roleTypeId) {
        this.roleTypeId = roleTypeId;
    }


    public String getSimilarity() {
        return this.similarity;
    }


    public void setSimilarity(String similarity) {
        this.similarity = similarity;
    }


    public String getTime() {
        return this.time;
    }


    public void setTime(String time) {
        this.time = time;
    }


    public String getDeviceId() {
        return this.deviceId;
    }


    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }


    public String getImageToken() {
        return this.imageToken;
    }


    public void setImageToken(String imageToken) {
        this.imageToken = imageToken;
    }


    public String getToken() {
        return this.token;
    }


    public void setToken(String token) {
        this.token = token;
    }


    public String getLibPath() {
        return this.libPath;
    }


    public void setLibPath(String libPath) {
        this.libPath = libPath;
    }


    public String getImageUrl() {
        return this.imageUrl;
    }


    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }


    public String getTakePath() {
        return this.takePath;
    }


    public void setTakePath(String takePath) {
        this.takePath = takePath;
    }


    public int getIsUpdate() {
        return this.isUpdate;
    }


    public void setIsUpdate(int isUpdate) {
        this.isUpdate = isUpdate;
    }


    public long getTimestamp() {
        return this.timestamp;
    }


    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }


    public String getUploadId() {
        return this.uploadId;
    }


    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }


    public float getTemperature() {
        return this.temperature;
    }


    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }


    public String getCardNumber() {
        return this.cardNumber;
    }


    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }


    public int getCardStatus() {
        return this.cardStatus;
    }


    public void setCardStatus(int cardStatus) {
        this.cardStatus = cardStatus;
    }


    public int getRecognizeType() {
        return this.recognizeType;
    }


    public void setRecognizeType(int recognizeType) {
        this.recognizeType = recognizeType;
    }


    public int getSendCount() {
        return this.sendCount;
    }


    public void setSendCount(int sendCount) {
        this.sendCount = sendCount;
    }


    /**
     * This boolean getter keeps the get prefix to match the isSuccess property name.
     */
    public boolean getIsSuccess() {
        return this.isSuccess;
    }


    public void setIsSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

}
