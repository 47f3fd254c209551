/*
 * Stores and reads the device's settings in the app's default SharedPreferences, with one string
 * key constant per setting and, for most of them, a default value. init must run first: it sets
 * the static context that every read and write uses, creates the observer list, and seeds the MQTT
 * address and port when none is saved. getKey and saveKey each switch on the key to choose the
 * stored type (string, int, float or boolean) and the default, so a key is read and written only
 * if it appears in those switches. updateMqttServerAddress saves a new MQTT address and then calls
 * every observer registered with addServerAddressObserver. putBean and getBean store any
 * Serializable object as a Base64 string under a caller-chosen key.
 */
package com.dormenix.edus.base.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.dormenix.parameter.util.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * SharePreference key - value 存储所需要的 Utils 类
 *
 */
public class SpBaseUtils {
    /**
     * Set only by init and used by every read, write and removal in this class, so calling any of
     * them before init has no context to open preferences with.
     */
    private static Context context;
    private SharedPreferences sp;
    //iot服务地址
    public static final String MQTT_SERVER_IP = "iotIp";
    /**
     * Holds an int; getKey returns 0 for it when nothing is saved.
     */
    public static final String MQTT_SERVER_IP_POSTION = "iotIpPostion";
    public static final String MQTT_SERVER_PORT = "iotPort";
    //默认的iot服务地址
    public static final String[] IOT_ADDRESS = {"iot-a.example", "iot-b.example"};
    /**
     * The release default is the second entry of IOT_ADDRESS; it is not final, so it can be
     * reassigned before init seeds the store.
     */
    public static String DEFAULT_MQTT_SERVER_IP = IOT_ADDRESS[1];
    public static String DEFAULT_MQTT_SERVER_PORT = "1884";
    /**
     * init seeds the store from this test address and port when it is called with isRelease false.
     */
    public static String DEFAULT_TEST_MQTT_SERVER_IP = "192.168.109.78";
    public static String DEFAULT_TEST_MQTT_SERVER_PORT = "1884";
    //http服务地址
    public static final String HTTP_SERVER_IP = "dailyIp";
    public static final String HTTP_SERVER_PORT = "dailyPort";
    //班牌同步数据的时间
    public static final String PAD_SYNC_TIME = "padSyncTime";
    //默认班牌同步数据的时间(每天06:10点同步)
    public static final String DEFAULT_PAD_SYNC_TIME = "06:10";

    //认证状态 表示已认证
    public static final String AUTH_READY = "1";
    //认证状态 表示未认证
    public static final String AUTH_NOT = "-1";
    public static final String AUTH_CODE = "authCode";

    //班级信息
    public static final String CLASS_ID = "class_id";
    public static final String CLASS_NAME = "class_name";
    public static final String SCHOOL_ID = "school_id";
    public static final String SCHOOL = "school";
    public static final String DATA_VERSION = "data_version";
    /**
     * getKey uses an empty string literal as the default for DATA_VERSION, which has the same
     * value as this constant.
     */
    public static final String DEFAULT_DATA_VERSION = "";
    public static final String MODEL_VERSION = "model_version";
    public static final String DB_VERSION = "db_version";

    //绑定的信息
    public static final String BIND_CLASSID = "bind_classId";
    public static final String DEFAULT_BIND_CLASSID = "";
    public static final String BIND_CLASS_NAME = "bind_class_name";
    public static final String DEFAULT_BIND_CLASS_NAME = "";
    public static final String SCHOOL_SHORT_NAME = "school_short_name";
    public static final String CORPORATE_NAME = "corporateName";
    private static final String DEFAULT_CORPORATE_NAME = "\u793a\u4f8b\u5355\u4f4d";
    public static final String SCHOOL_NAME = "school_name";
    public static final String DEFAULT_SCHOOL_NAME = "";
    public static final String DEFAULT_SCHOOL_SHORT_NAME = "";

    //需要重新加载本地的班级信息的全局标识
    //需要同步
    public static final String NEED_SYNC_KEY = "needSync";
    //正在同步
    public static final String NEED_SYNC_KEY_SYNCING = "needSyncIng";
    /**
     * Both flags are saved as ints under NEED_SYNC_KEY; when nothing is saved, getKey returns 0,
     * which matches neither of them.
     */
    public static final int NEED_SYNC_NEED = 1;
    public static final int NEED_SYNC_NOTNEED = -1;

    //是否重启 默认重启
    public static final String IS_REBOOT = "isreboot";
    public static final boolean DEFAULT_IS_REBOOT = true;
    //是否在线
    public static final String IS_ONLINE = "is_online";
    public static final boolean DEFAULT_IS_ONLINE = false;
    public static final String RESET_RETRY_COUNT = "reset_retry_count";
    public static final int DEFAULT_RESET_RETRY_COUNT = 1;

    //激活的状态
    public static final String DEVICE_ACTIVATE_STATE = "isActived";
    //设备未被激活
    public static final String DEVICE_NOT_ACTIVATED = "0";
    //设备已被激活
    public static final String DEVICE_ALREADY_ACTIVATED = "1";

    //是否打开活体(默认关闭)
    public static final String OPEN_LIVE = "openLive";
    /**
     * Not final, so a changed value becomes the default for later getKey calls on OPEN_LIVE.
     */
    public static boolean DEFAULT_OPEN_LIVE = false;

    //日志类型
    public static final String LOG_TPE = "logTye";
    public static final String LOSE_LOG_TPE = "loseLogTye";
    //默认的logtag
    public static final String DEFAULT_LOG_TPE = "1";
    /**
     * Unlike LOG_TPE, which is stored as a string, LOSE_LOG_TPE is stored and read as an int.
     */
    public static final int DEFAULT_LOSE_LOG_TPE = 1;
    //识别阈值
    public static final String THRESHOLD = "threshold";
    /**
     * Stored as a float, so saveKey must receive a Float such as 84f; a Double would fail the cast
     * there.
     */
    public static float DEFAULT_RECOGNISE_THRESHOLD = 84;
    public static final String OPEN_TIME = "opentime";
    public static final String DEFAULT_OPEN_TIME = "3";
    //设置密码
    public static final String SETTING_PASSWORD = "pwd";
    /**
     * getKey returns this when no password has been saved; saveKey writes "***" to the log in
     * place of any password.
     */
    private static final String DEFAULT_SETTING_PASSWORD = "12344321";
    public static final String MTK = "mtk";
    public static final String WHETHER = "whether";
    public static final boolean DEFAULT_SET_TIME = false;
    //定时任务的时间
    public static final String SCHEDULED_TASK_WEEK = "week";
    public static final int DEFAULT_SCHEDULED_TASK_WEEK = 1;
    public static final String SCHEDULED_TASK_DATE = "date";
    public static final int DEFAULT_SCHEDULED_TASK_HOUR = 1;
    public static final String SCHEDULED_TASK_HOUR = "hour";
    //进入设置界面需要输入密码时间
    public static final String ENTER_SCREEN_TTIME = "enterScreen";
    public static final int DEFAULT_ENTER_SCREEN_TTIME = 15;
    //最小人脸阈值像素
    public static final String MINIMUM_FACE_THRESHOLD = "minimumFace";
    public static final int DEFAULT_MINIMUM_FACE_THRESHOLD = 64;
    //在此时间段内打开识别通道，其时间段以分号隔开
    public static final String SHOW_RECOGNIZE_TIME = "RecognizeTime";
    public static final String DEFAULT_SHOW_RECOGNIZE_TIME = "7:30-9:00;15:00-18:30";
    //跟踪引擎
    public static final String OPEN_SPECK_ENGINE = "openSpeckEngine";
    public static int DEFAULT_OPEN_SPECK_ENGINE = 2;
    //是否开启检测人脸(默认开启)
    public static final String OPEN_DETECT_FACE = "openDetectFace";
    public static boolean DEFAULT_OPEN_DETECT_FACE = true;
    //是否开启压缩照片(默认开启)
    public static final String OPEN_COMPRESS_PIC = "openCompressPic";
    public static boolean DEFAULT_OPEN_COMPRESS_PIC = true;
    //本次识别是否捕获到的人脸
    public static final String HAS_CAPTURE_IMG = "hasCapImg";
    //班牌的数据表
    //开机时间
    public static final String PAD_ON_TIME = "padOnTime";
    public static final String DEFAULT_PAD_ON_TIME = "06:00";
    //关机时间
    public static final String PAD_OFF_TIME = "padOffTime";
    public static final String DEFAULT_PAD_OFF_TIME = "21:00";
    //摄像头空闲关闭时间
    public static final String CAMERA_IDLE_CLOSE_TIME = "cameratime";
    public static final int DEFAULT_CAMERA_IDLE_CLOSE_TIME = 15;
    //静默识别阈值
    public static final String SILENT_RECOGNITION_THRESHOLD = "livebody";
    public static float DEFAULT_SILENT_RECOGNITION_THRESHOLD = 2.3f;
    //接送卡刷卡时间的时间段
    //送学时间
    public static final String SEND_TIME_START = "sendTimeStart";
    public static final String DEFAULT_SEND_TIME_START = "07:30";
    public static final String SEND_TIME_END = "sendTimeEnd";
    public static final String DEFAULT_SEND_TIME_END = "09:00";
    //放学时间
    public static final String PICK_TIME_START = "pickTimeStart";
    public static final String DEFAULT_PICK_TIME_START = "15:00";
    public static final String PICK_TIME_END = "pickTimeEnd";
    public static final String DEFAULT_PICK_TIME_END = "18:00";
    //使用的摄像头ID
    public static final String USE_CAMERAID = "use_cameraId";
    public static final int DEFAULT_CAMERAID = 1;
    //开门模式
    public static final String MODE_OPEN_DOOR = "mode_open_door";
    public static final String DEFAULT_MODE_OPEN_DOOR = "0";
    //设置指示灯
    public static final String SETTING_LED = "setting_led";
    public static final boolean DEFAULT_SETTING_LED = true;
    //是否开启设置界面记录温度
    public static final String SETTING_TEMPERATURE = "setting_temperature";
    public static final boolean DEFAULT_SETTING_TEMPERATURE = false;
    //是否开启学生识别
    public static final String SET_STUDENT_RECOGNIZE = "setStudentRecognize";
    public static final boolean DEFAULT_STUDENT_RECOGNIZE = true;
    //提供温度个体差异的补偿
    public static final String TEMPERATURE_RECOMPENSE = "temperature_recompense";
    //可接受的温度阈值
    public static final String LIMIT_TEMPERATURE = "limit_temperature";
    public static final float DEFAULT_LIMIT_TEMPERATURE = 2.0f;
    //日志保留时间
    public static final String LOG_SAVE_TIME = "saveTime";
    public static final int DEFAULT_LOG_SAVE_TIME = 4;

    /**
     * Created again on each init call, so observers registered before a later init are dropped.
     */
    private static ArrayList<ServerAddressObserver> observers;

    /**
     * Seeds each MQTT setting on its own: a saved IP with an empty port gets only the port filled
     * in, and saved values are never overwritten.
     */
    public static void init(Context context, boolean isRelease) {
        SpBaseUtils.context = context;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        observers = new ArrayList<>();
        // Read straight from preferences with a null default so an absent key can be told apart
        // from a saved value.
        String iotIp = prefs.getString(MQTT_SERVER_IP, null);
        String iotPort = prefs.getString(MQTT_SERVER_PORT, null);

        // TextUtils.isEmpty is true for both null and "", so a saved empty string is replaced by
        // the default too.
        if (TextUtils.isEmpty(iotIp)) {
            if (isRelease) {
                saveKey(MQTT_SERVER_IP, DEFAULT_MQTT_SERVER_IP);
            } else {
                saveKey(MQTT_SERVER_IP, DEFAULT_TEST_MQTT_SERVER_IP);
            }
        }
        if (TextUtils.isEmpty(iotPort)) {
            if (isRelease) {
                saveKey(MQTT_SERVER_PORT, DEFAULT_MQTT_SERVER_PORT);
            } else {
                saveKey(MQTT_SERVER_PORT, DEFAULT_TEST_MQTT_SERVER_PORT);
            }
        }
    }

    /**
     * 服务地址变化的接口
     */
    public interface ServerAddressObserver {
        void mqttServerAddressChange(String ip, String port);
    }

    /**
     * 获取http服务
     */
    public static String getHttpServerAddress() {
        String ip = getKey(HTTP_SERVER_IP);
        String port = getKey(HTTP_SERVER_PORT);
        StringBuilder sb = new StringBuilder();
        sb.append("http://" + ip);
        if (!TextUtils.isEmpty(port)) {
            sb.append(":" + port);
        }
        return sb.toString();
    }

    /**
     * 获取mqtt服务地址
     */
    public static String getMqttServerAddress() {
        String ip = getKey(MQTT_SERVER_IP);
        String port = getKey(MQTT_SERVER_PORT);
        StringBuilder address = new StringBuilder();
        address.append("tcp://")
                .append(ip)
                .append(":")
                .append(port);
        return address.toString();
    }

    /**
     * 更新服务地址和端口
     */
    public static void updateMqttServerAddress(String ip, String port) {
        // Both values must be non-empty; otherwise nothing is saved and no observer is called.
        if (!TextUtils.isEmpty(ip) && !TextUtils.isEmpty(port)) {
            saveKey(MQTT_SERVER_IP, ip);
            saveKey(MQTT_SERVER_PORT, port);

            // Observers run synchronously on the caller's thread after both saveKey calls, and
            // they get the new values as arguments, so they do not depend on the asynchronous
            // write finishing.
            for (int i = 0; i < observers.size(); i++) {
                observers.get(i).mqttServerAddressChange(ip, port);
            }
        }
    }

    /**
     * Duplicates are found with equals, so the same observer is called only once for each change.
     */
    public static void addServerAddressObserver(ServerAddressObserver serverAddressObserver) {
        if (!observers.contains(serverAddressObserver)) {
            observers.add(serverAddressObserver);
        }
    }

    /**
     * ******** 泛型实现取出---start***********
     */
    public static <T> T getKey(String e) {
        // 存放Key-VALUE参数
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The generic return is an unchecked cast, so the caller's declared type must match the
        // stored type of the key: Float for THRESHOLD, Integer for SCHEDULED_TASK_WEEK, and so on.
        // A mismatch fails with ClassCastException at the caller's assignment.
        switch (e) {
            case HTTP_SERVER_IP:
            case HTTP_SERVER_PORT:
            case MQTT_SERVER_IP:
            case MQTT_SERVER_PORT:
            case CLASS_ID:
            case CLASS_NAME:
            case SCHOOL_ID:
            case MODEL_VERSION:
            case DB_VERSION:
            case SCHOOL:
            case AUTH_CODE:
            case MTK:
                // These string keys have no default and return null until something is saved;
                // MQTT_SERVER_IP and MQTT_SERVER_PORT are filled in by init.
                String res = prefs.getString(e, null);
                LogUtil.d(SpBaseUtils.class, "getKey key = " + e + "  value = " + res);
                return (T) res;
            case THRESHOLD:
                return (T) Float.valueOf(prefs.getFloat(e, DEFAULT_RECOGNISE_THRESHOLD));
            case OPEN_TIME:
                return (T) prefs.getString(e, DEFAULT_OPEN_TIME);
            case SETTING_PASSWORD:
                return (T) prefs.getString(e, DEFAULT_SETTING_PASSWORD);
            case CORPORATE_NAME:
                return (T) prefs.getString(e, DEFAULT_CORPORATE_NAME);
            case DEVICE_ACTIVATE_STATE:
                return (T) prefs.getString(e, DEVICE_NOT_ACTIVATED);
            case SCHEDULED_TASK_WEEK:
                return (T) Integer.valueOf(prefs.getInt(e, DEFAULT_SCHEDULED_TASK_WEEK));
            case SCHEDULED_TASK_HOUR:
                return (T) Integer.valueOf(prefs.getInt(e, DEFAULT_SCHEDULED_TASK_HOUR));
            case SCHEDULED_TASK_DATE:
                // When no date is saved, the default is today's date as yyyy-MM-dd; adding zero
                // days leaves the calendar at the current time.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DAY_OF_MONTH, 0);
                String key = sdf.format(calendar.getTime());
                return (T) prefs.getString(e, key);
            case ENTER_SCREEN_TTIME:
                return (T) Integer.valueOf(prefs.getInt(e, DEFAULT_ENTER_SCREEN_TTIME));
            case MINIMUM_FACE_THRESHOLD:
                return (T) Integer.valueOf(prefs.getInt(e, DEFAULT_MINIMUM_FACE_THRESHOLD));
            case OPEN_LIVE:
                return (T) Boolean.valueOf(prefs.getBoolean(e, DEFAULT_OPEN_LIVE));
            case NEED_SYNC_KEY:
            case NEED_SYNC_KEY_SYNCING:
            case MQTT_SERVER_IP_POSTION:
                // These keys share a default of 0 and log the value they read.
                int intValue = prefs.getInt(e, 0);
                LogUtil.d(SpBaseUtils.class, "getKey key = " + e + "  value = " + intValue);
                return (T) Integer.valueOf(intValue);
            case IS_REBOOT:
                return (T) Boolean.valueOf(prefs.getBoolean(e, DEFAULT_IS_REBOOT));
            case IS_ONLINE:
                return (T) Boolean.valueOf(prefs.getBoolean(e, DEFAULT_IS_ONLINE));
            case SILENT_RECOGNITION_THRESHOLD:
                return (T) Float.valueOf(prefs.getFloat(e, DEFAULT_SILENT_RECOGNITION_THRESHOLD));
            case LOG_SAVE_TIME:
                return (T) Integer.valueOf(prefs.getInt(e, DEFAULT_LOG_SAVE_TIME));
            case CAMERA_IDLE_CLOSE_TIME:
                return (T) Integer.valueOf(prefs.getInt(e, DEFAULT_CAMERA_IDLE_CLOSE_TIME));
            case DATA_VERSION:
                return (T) prefs.getString(e, "");
            case SCHOOL_NAME:
                return (T) prefs.getString(e, DEFAULT_SCHOOL_NAME);
            case BIND_CLASSID:
                return (T) prefs.getString(e, DEFAULT_BIND_CLASSID);
            case BIND_CLASS_NAME:
                return (T) prefs.getString(e, DEFAULT_BIND_CLASS_NAME);
            case SHOW_RECOGNIZE_TIME:
                return (T) prefs.getString(e, DEFAULT_SHOW_RECOGNIZE_TIME);
            case OPEN_SPECK_ENGINE:
                return (T) Integer.valueOf(prefs.getInt(e, DEFAULT_OPEN_SPECK_ENGINE));
            case OPEN_DETECT_FACE:
                return (T) Boolean.valueOf(prefs.getBoolean(e, DEFAULT_OPEN_DETECT_FACE));
            case OPEN_COMPRESS_PIC:
                return (T) Boolean.valueOf(prefs.getBoolean(e, DEFAULT_OPEN_COMPRESS_PIC));
            case PAD_ON_TIME:
                return (T) prefs.getString(e, DEFAULT_PAD_ON_TIME);
            case PAD_OFF_TIME:
                return (T) prefs.getString(e, DEFAULT_PAD_OFF_TIME);
            case PAD_SYNC_TIME:
                return (T) prefs.getString(e, DEFAULT_PAD_SYNC_TIME);
            case SEND_TIME_START:
                return (T) prefs.getString(e, DEFAULT_SEND_TIME_START);
            case SEND_TIME_END:
                return (T) prefs.getString(e, DEFAULT_SEND_TIME_END);
            case PICK_TIME_START:
                return (T) prefs.getString(e, DEFAULT_PICK_TIME_START);
            case PICK_TIME_END:
                return (T) prefs.getString(e, DEFAULT_PICK_TIME_END);
            case SCHOOL_SHORT_NAME:
                return (T) prefs.getString(e, DEFAULT_SCHOOL_SHORT_NAME);
            case USE_CAMERAID:
                return (T) Integer.valueOf(prefs.getInt(e, DEFAULT_CAMERAID));
            case HAS_CAPTURE_IMG:
                // HAS_CAPTURE_IMG has no named default constant and reads false until saved.
                return (T) Boolean.valueOf(prefs.getBoolean(e, false));
            case MODE_OPEN_DOOR:
                return (T) prefs.getString(e, DEFAULT_MODE_OPEN_DOOR);
            case SETTING_LED:
                return (T) Boolean.valueOf(prefs.getBoolean(e, DEFAULT_SETTING_LED));
            case SET_STUDENT_RECOGNIZE:
                return (T) Boolean.valueOf(prefs.getBoolean(e, DEFAULT_STUDENT_RECOGNIZE));
            case TEMPERATURE_RECOMPENSE:
                return (T) Float.valueOf(prefs.getFloat(e, 0.00f));
            case LIMIT_TEMPERATURE:
                return (T) Float.valueOf(prefs.getFloat(e, DEFAULT_LIMIT_TEMPERATURE));
            case SETTING_TEMPERATURE:
                return (T) Boolean.valueOf(prefs.getBoolean(e, DEFAULT_SETTING_TEMPERATURE));
            case LOG_TPE:
                return (T) prefs.getString(e, DEFAULT_LOG_TPE);
            case LOSE_LOG_TPE:
                return (T) Integer.valueOf(prefs.getInt(e, DEFAULT_LOSE_LOG_TPE));
            case RESET_RETRY_COUNT:
                return (T) Integer.valueOf(prefs.getInt(e, DEFAULT_RESET_RETRY_COUNT));
        }
        // Any key not listed above returns null, even if a value for it exists in preferences.
        return null;
    }


    /**
     * ******** 泛型实现保存---start***********
     */
    public static <T> void saveKey(String k, T v) {

        // Each write goes through one Editor and is committed by the single apply at the end.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        // The key chooses which put method runs and which cast is made on v; a value of the wrong
        // type, such as an Integer for a string key, throws ClassCastException before anything is
        // written.
        switch (k) {
            case MTK:
            case HTTP_SERVER_PORT:
            case HTTP_SERVER_IP:
            case MQTT_SERVER_IP:
            case MQTT_SERVER_PORT:
            case PAD_SYNC_TIME:
            case SCHOOL_ID:
            case CLASS_ID:
            case CLASS_NAME:
            case SCHOOL:
            case SETTING_PASSWORD:
            case MODEL_VERSION:
            case DB_VERSION:
            case OPEN_TIME:
            case CORPORATE_NAME:
            case DATA_VERSION:
            case SCHOOL_NAME:
            case SCHOOL_SHORT_NAME:
            case DEVICE_ACTIVATE_STATE:
            case BIND_CLASSID:
            case BIND_CLASS_NAME:
            case AUTH_CODE:
            case SCHEDULED_TASK_DATE:
            case PAD_ON_TIME:
            case PAD_OFF_TIME:
            case SEND_TIME_START:
            case SEND_TIME_END:
            case PICK_TIME_START:
            case PICK_TIME_END:
            case MODE_OPEN_DOOR:
                // 密码不写入日志
                String msg = SETTING_PASSWORD.equals(k) ? "***" : String.valueOf(v);
                LogUtil.d(SpBaseUtils.class, "saveKey key = " + k + "  value = " + msg);
                editor.putString(k, (String) v);
                break;
            case THRESHOLD:
            case TEMPERATURE_RECOMPENSE:
            case LIMIT_TEMPERATURE:
            case SILENT_RECOGNITION_THRESHOLD:
                // Needs a boxed Float; a Double or Integer fails this cast.
                editor.putFloat(k, (Float) v);
                break;
            case SCHEDULED_TASK_WEEK:
            case SCHEDULED_TASK_HOUR:
            case ENTER_SCREEN_TTIME:
            case MINIMUM_FACE_THRESHOLD:
            case OPEN_SPECK_ENGINE:
            case USE_CAMERAID:
            case RESET_RETRY_COUNT:
            case LOSE_LOG_TPE:
            case MQTT_SERVER_IP_POSTION:
                // These int keys need a boxed Integer; a Long or Short fails this cast.
                editor.putInt(k, (Integer) v);
                String msg1 = String.valueOf(v);
                LogUtil.d(SpBaseUtils.class, "saveKey key = " + k + "  value = " + msg1);
                break;
            case NEED_SYNC_KEY:
            case NEED_SYNC_KEY_SYNCING:
            case LOG_SAVE_TIME:
            case CAMERA_IDLE_CLOSE_TIME:
                // Unboxing is done here only for the log message; a null value throws
                // NullPointerException at this line.
                int value = (int) v;
                LogUtil.d(SpBaseUtils.class, "saveKey key = " + k + "  value = " + value);
                editor.putInt(k, (Integer) v);
                break;
            case OPEN_LIVE:
            case IS_REBOOT:
            case IS_ONLINE:
            case OPEN_DETECT_FACE:
            case OPEN_COMPRESS_PIC:
            case HAS_CAPTURE_IMG:
            case SETTING_LED:
            case SET_STUDENT_RECOGNIZE:
            case SETTING_TEMPERATURE:
                editor.putBoolean(k, (Boolean) v);
                String booleanValue = String.valueOf(v);
                LogUtil.d(SpBaseUtils.class, "saveKey key = " + k + "  value = " + booleanValue);
                break;
            // SHOW_RECOGNIZE_TIME and LOG_TPE are stored as strings without being logged.
            case SHOW_RECOGNIZE_TIME:
                editor.putString(k, (String) v);
                break;
            case LOG_TPE:
                editor.putString(k, (String) v);
                break;
        }
        // apply updates the in-memory preferences at once and writes to disk in the background;
        // for a key missing from the switch, the editor is empty and nothing changes.
        editor.apply();
    }


    /**
     * 删除某一项配置
     */
    public static void removeKey(String tag) {
        // Unlike saveKey and getKey, this works for any key string, including keys used by
        // putBean.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(tag);
        editor.apply();
    }

    /**
     * 清除绑定的班级信息
     */
    public static void clearSchoolInfo() {
        // These fields get empty strings rather than being removed; their getKey defaults are also
        // empty strings, so either way reads return "".
        SpBaseUtils.saveKey(SpBaseUtils.DATA_VERSION, "");
        SpBaseUtils.saveKey(SpBaseUtils.SCHOOL_NAME, "");
        SpBaseUtils.saveKey(SpBaseUtils.BIND_CLASSID, "");
        SpBaseUtils.saveKey(SpBaseUtils.BIND_CLASS_NAME, "");
    }

    /**
     * 保存一个对象
     */
    public static void putBean(String k, Object obj) {
        // A non-Serializable object throws IllegalArgumentException; an IOException while
        // serializing is printed and leaves any earlier saved value in place.
        if (obj instanceof Serializable) {
            try {
                //将该对象序列化成流
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                ObjectOutputStream oos = null;
                oos = new ObjectOutputStream(baos);

                oos.writeObject(obj);
                //将流序列化成String
                String objectVal = new String(android.util.Base64.encode(baos.toByteArray(), android.util.Base64.DEFAULT));
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                // The key is used as given and does not pass through the saveKey switch.
                sp.edit().putString(k, objectVal).apply();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            throw new IllegalArgumentException("the obj must implement Serializable");
        }

    }

    /**
     * 获取一个对象
     */
    public static Object getBean(String k) {
        Object obj = null;
        try {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            // An absent key and a saved empty string both return null.
            String objectVal = sp.getString(k, "");
            if ("".equals(objectVal)) {
                return obj;
            }
            // Any failure while decoding or deserializing, such as malformed data or a class that
            // cannot be found, is caught, printed, and gives null.
            byte[] buffer = android.util.Base64.decode(objectVal.getBytes(), android.util.Base64.NO_PADDING);

            ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
            ObjectInputStream ois = new ObjectInputStream(bais);
            // The caller must cast the result to the type that putBean stored.
            obj = (Object) ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }


}
