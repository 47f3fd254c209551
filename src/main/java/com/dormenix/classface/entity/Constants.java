/*
 * Holds the class board's run-time settings, written after login or from configuration, plus file
 * paths built on the base SD_PATH and state switches read across the app. getTheme turns THEME
 * into a resource-name suffix.
 */
package com.dormenix.classface.entity;

import java.io.File;

/**
 * 班牌的全局常量和运行时状态；设备序列号、日志路径、相机参数等公共部分继承自
 * com.dormenix.edus.base.entity.Constants，两边读写的是同一个静态字段。
 */
public class Constants extends com.dormenix.edus.base.entity.Constants {

    //学校、班级信息（登录后赋值）
    public static String SCHOOL = "";
    /**
     * These, like SCHOOL, start as empty strings rather than null.
     */
    public static String SCHOOL_ID = "";
    public static String CLASS_ID = "";
    public static String CLASS_NAME = "";
    //首页分屏的顺序，以逗号隔开
    public static String WEB_VALUE = "";
    //主题：1 默认，2 橙色，3 绿色
    public static String THEME = "1";
    //开启人脸识别的时间段，以逗号隔开，每段为 开始时间-结束时间
    public static String TIME_QUANTUM = "";

    //班牌的数据路径
    public static final String MINI_PATH = SD_PATH + "ClassFace" + File.separator;
    //人脸库图片
    public static final String LIBRARY_PIC = MINI_PATH + "library" + File.separator;
    //广告图片
    public static final String AD_PIC = MINI_PATH + "advert" + File.separator;
    //识别抓拍图片
    public static final String TAKE_PIC = MINI_PATH + "takePic" + File.separator;
    //同步数据和算法模型路径
    public static final String SYNC_PATH = SD_PATH + "SYNC" + File.separator;
    /**
     * The final paths are fixed once, when this class initializes after its base; FACE_SDK_NAME is
     * the nfe folder inside SYNC_PATH.
     */
    public static final String FACE_SDK_PATH = SYNC_PATH;
    public static final String FACE_SDK_NAME = FACE_SDK_PATH + "nfe" + File.separator;

    //分屏切换时间（ms）
    public static int PLAY_TIME = 10 * SECOND;
    //离线记录的最大上传次数
    public static int RETRY_COUNT_MAX = 5;
    //切换页面时重新查询的最小间隔（s）
    public static int QUERY_TIME = 60;
    //保存图片的旋转方向
    public static int SAVE_IMAGE_ORIENTATION = 0;

    //是否只在时间段内开启人脸识别
    public static boolean FACE_OFF = false;
    public static boolean adExist = false;
    public static boolean faceInitSuccess = false;
    public static boolean loginSuccess = false;
    public static boolean isOnline = false;
    public static boolean isUploading = false;

    /**
     * 主题资源名的后缀：主题 2 加 _orange，主题 3 加 _green（与 SkinManager 的皮肤名相同），默认主题不加
     */
    public static String getTheme() {
        // The literal is the receiver, so a null THEME does not throw; null, "1" or any other
        // value gives "". Example: THEME "3" returns "_green".
        if ("2".equals(THEME)) {
            return "_orange";
        } else if ("3".equals(THEME)) {
            return "_green";
        }
        return "";
    }
}
