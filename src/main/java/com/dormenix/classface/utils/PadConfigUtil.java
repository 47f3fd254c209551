/*
 * Polls the server once a minute for device settings and reports the current day's photo and
 * history counts. It applies what comes back: the retry limit, the MQTT address, log preferences
 * and requests to upload log or crash files. getIotConfig starts the cycle, iotRunnable repeats it
 * on iotHandler, and release stops it. A log request runs uploadFile, which zips the day's files,
 * uploads the archive on a worker thread, registers the returned URL with insertLog and then
 * reports through updateDeviceLog. The shared Constants.isUploading flag is set when zipping
 * starts and cleared when the chain finishes or fails, so new requests are skipped while one is in
 * flight.
 */
package com.dormenix.classface.utils;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.dormenix.classface.bean.IotResult;
import com.dormenix.classface.dao.History;
import com.dormenix.classface.dao.dbmanager.DatabaseImpl;
import com.dormenix.classface.entity.Constants;
import com.dormenix.classface.service.ApiService;
import com.dormenix.edus.base.utils.DateUtils;
import com.dormenix.parameter.util.LogUtil;
import com.dormenix.update.AppConfig;
import com.dormenix.update.model.BaseResponse;
import com.dormenix.update.retrofit.RetrofitServiceManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取iot,上传识别日志
 */
public class PadConfigUtil {

    /**
     * Bounds of the current day, set in getIotConfig and refreshed by the polling runnable before
     * each request, so the counts cover the day of that request.
     */
    String startTime;
    String endTime;
    /**
     * Created with the no-argument constructor, so it binds to the looper of the thread that first
     * calls getInstance; that thread must have a looper.
     */
    Handler iotHandler = new Handler();
    private static PadConfigUtil instance;

    private PadConfigUtil() {

    }

    /**
     * Lazily creates the one shared instance; the second null check inside the class lock stops
     * two threads that both saw null from each creating one.
     */
    public static PadConfigUtil getInstance() {
        if (instance == null) {
            synchronized (PadConfigUtil.class) {
                if (instance == null) {
                    instance = new PadConfigUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 轮询高级设置配置
     */
    public void getIotConfig() {
        // The day comes from network time, and the bounds span the whole of it: a date d gives d
        // 00:00:00 to d 23:59:59, which the history counts in requestIotConfig use.
        String yyyy_mm_dd = DateUtils.getCurrentNetworkTime("yyyy-MM-dd");
        startTime = yyyy_mm_dd + " 00:00:00";
        endTime = yyyy_mm_dd + " 23:59:59";
        requestIotConfig();
        // The first request runs at once; the runnable then repeats every 60,000 ms.
        iotHandler.postDelayed(iotRunnable, 60 * 1000);
    }

    Runnable iotRunnable = new Runnable() {
        public void run() {
            String yyyy_mm_dd = DateUtils.getCurrentNetworkTime("yyyy-MM-dd");
            startTime = yyyy_mm_dd + " 00:00:00";
            endTime = yyyy_mm_dd + " 23:59:59";
            requestIotConfig();
            // Removing pending posts before reposting leaves exactly one queued run after each
            // pass, even if getIotConfig had also scheduled one.
            iotHandler.removeCallbacks(iotRunnable);
            iotHandler.postDelayed(iotRunnable, 60 * 1000);
        }
    };


    /**
     * Builds a JSON body with the device serial, the size of queryAllPersonByImage and today's
     * history counts for IS_UPDATE and READY_UPDATE. It posts the body to queryDeviceInfo on an IO
     * thread and handles the reply on the main thread. A JSONException while building is printed,
     * and no request is sent.
     */
    private void requestIotConfig() {

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("deviceSn", Constants.CLIENT_ID);
            //注册图片人员
            int count = DatabaseImpl.getInstance().queryAllPersonByImage().size();

            //识别记录上传成功条数
            int successCount = DatabaseImpl.getInstance().queryAllHistoryByIsupdateAndTime(History.IS_UPDATE, startTime, endTime);

            //识别记录上传失败条数
            int failCount = DatabaseImpl.getInstance().queryAllHistoryByIsupdateAndTime(History.READY_UPDATE, startTime, endTime);

            jsonObject.put("personPhotoCount", count);
            jsonObject.put("successCount", successCount);
            jsonObject.put("failCount", failCount);
            Log.d("上传识别信息", "personPhotoCount = " + count + " , successCount= " + successCount + " , failCount= " + failCount);


            RetrofitServiceManager.getInstance()
                    .create(ApiService.class)
                    .getIotConfig(AppConfig.http_server + "queryDeviceInfo", RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<IotResult>() {
                        @Override
                        public void accept(IotResult result) throws Exception {
                            // Only resCode 1 counts as success; any other code logs the text of
                            // the first entry in resMsg.
                            if (result.getResCode() == 1) {
                                if (result.getResData() != null) {
                                    IotResult.DataInfo iotResultData = result.getResData();
                                    int fileLogType = iotResultData.getFileLogType();
                                    // A log upload starts only when the attendance date parses to
                                    // a non-empty yyyy-MM-dd string, the type is 1 or 2 and no
                                    // upload is in progress; uploadFile then lists and zips files
                                    // on this callback's thread, the main thread.
                                    String attendanceDate = DateUtils.parseTime(iotResultData.getAttendanceDate(), "yyyy-MM-dd");
                                    Log.d("getIotConfig", iotResultData.toString() + " , " + attendanceDate);
                                    //日志：1==运行日志，2==crash
                                    if (!TextUtils.isEmpty(attendanceDate)) {
                                        if (fileLogType == 1 || fileLogType == 2) {
                                            if (!Constants.isUploading) {//防止重复上传
                                                uploadFile(fileLogType, attendanceDate);
                                            }
                                        }
                                    }

                                    int loseLogType = iotResultData.getLoseLogType();
                                    // The key is spelled loseLogTye, so any reader must use that
                                    // exact spelling.
                                    SpUtils.saveKey("loseLogTye", loseLogType);
                                    //离线上传重试：变为0时，重置所有未上传记录的sendCount=0
                                    int resetRetryCount = iotResultData.getResetRetryCount();
                                    int resetRetryCountSp = (int) SpUtils.getKey("reset_retry_count");
                                    // The new value is saved before the comparison, so a change
                                    // acts only once: saved 1 and received 0 resets history, and
                                    // the next poll sees 0 equal to 0 and takes the other branch.
                                    SpUtils.saveKey("reset_retry_count", resetRetryCount);
                                    if (resetRetryCount != resetRetryCountSp) {
                                        if (resetRetryCount == 0) {
                                            resetHistory();
                                        }
                                    } else {
                                        //一样的
                                        if (resetRetryCount == 0) {
                                            // When the value stays 0, history is reset only if
                                            // queryAllHistoryByIsupdate returns no records; a
                                            // non-empty list leaves the send counts alone.
                                            List<History> historyList = DatabaseImpl.getInstance().queryAllHistoryByIsupdate();
                                            if (historyList != null && historyList.size() != 0) {

                                            } else {
                                                Log.d("离线上传重置", historyList.size() + ".................");
                                                resetHistory();
                                            }
                                        }
                                    }
                                    //离线上传重试次数
                                    Constants.RETRY_COUNT_MAX = iotResultData.getRetryCountMax();
                                    // The retry limit just assigned replaces the shared value on
                                    // every successful poll that carries data.
                                    Log.d("离线上传iot", resetRetryCount + " ,  count = " + Constants.RETRY_COUNT_MAX);
                                    //mqtt地址
                                    String iotAddress = iotResultData.getIotAddress();
                                    String logTye = iotResultData.getLogType();
                                    String iotIpSp = (String) SpUtils.getKey("iotIp");
                                    if (!TextUtils.isEmpty(iotAddress)) {
                                        // Reconnects only for a non-empty address that differs
                                        // from the saved iotIp, or while Constants.isOnline is
                                        // false; the saved iotPort is reused with the new address.
                                        if (!iotAddress.equals(iotIpSp) || !Constants.isOnline) {
                                            LogUtil.d("收到IOT地址=", iotAddress);
                                            SpUtils.updateMqttServerAddress(iotAddress, (String) SpUtils.getKey("iotPort"));
                                        }
                                    }

                                    // An empty logType leaves the stored logTye value unchanged.
                                    if (!TextUtils.isEmpty(logTye)) {
                                        SpUtils.saveKey("logTye", logTye);
                                    }

                                }
                            } else {
                                IotResult.ResMsgInfo error = (IotResult.ResMsgInfo) result.getResMsg().get(0);
                                Log.e("AuthActivity.class", error.getMsgText());
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable t) throws Exception {
                            // Network and parsing errors are only logged; the next scheduled poll
                            // sends the request again.
                            Log.e("AuthActivity.class", t.getMessage());
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 批量上传日志文件
     * logType:1==运行日志，2==crash
     *
     * @param fileLogType
     * @param fileLogDate
     */
    public void uploadFile(int fileLogType, String fileLogDate) {

        // Type 1 reads .log files under LOG_PATH and type 2 reads .txt files under CRASH_PATH,
        // each with its own archive prefix; any other type returns before the flag is touched.
        int uploadType = 0;
        String fileUploadFilePath = null;
        String zipExtension = ".log";
        String zipName = "logfile";
        if (fileLogType == 1) {
            uploadType = 1;
            fileUploadFilePath = Constants.LOG_PATH + "com.dormenix.classface";
            String fileLogPath = fileUploadFilePath + "/logfile-" + fileLogDate + ".log";
            File file = new File(fileLogPath);
            if (file != null && file.exists()) {
                //判断文件大小
                float length = file.length() / 1000000f;
                // Sizes are decimal megabytes: a 60,000,000-byte log gives 60.0, which is over 50,
                // so code 3 is reported and nothing is zipped; a missing file skips this check.
                if (length > 50) {
                    updateDeviceLog(3);
                    return;
                }
            }
        } else if (fileLogType == 2) {
            uploadType = 2;
            fileUploadFilePath = Constants.CRASH_PATH + "com.dormenix.classface";
            zipExtension = ".txt";
            zipName = "crash";
        } else {
            //不上传
            return;
        }

        // Set before listing and zipping so a poll arriving meanwhile sees an upload in progress;
        // each later exit clears the flag itself, calls updateDeviceLog, whose callbacks clear it,
        // or hands off to insertLog.
        Constants.isUploading = true;
        // getAllFiles receives the directory, the date and the extension; a null or empty result
        // is reported with code 3.
        ArrayList<String> dateList = UploadUtil.getAllFiles(fileUploadFilePath, fileLogDate, zipExtension);
        Log.d("getIotConfig-uploadFile", "fileLogDate = " + fileLogDate + " , " + (dateList == null ? 0 : dateList.size()) + " , fileLogType = " + fileLogType);
        if (dateList == null || dateList.size() == 0) {
            updateDeviceLog(3);
            return;
        }

        try {
            // The archive sits beside the source files, named logfile-<date>.zip or
            // crash-<date>.zip.
            String zipFileSrc = fileUploadFilePath + "/" + zipName + "-" + fileLogDate + ".zip";
            UploadUtil.writeByApacheZipOutputStream(dateList, zipFileSrc);
            File zipFile = new File(zipFileSrc);
            if (zipFile != null && zipFile.exists()) {
                float zipLength = zipFile.length() / 1000000f;
                Log.d("getIotConfig-exists", "zipPath = " + zipFileSrc + " ," + zipLength + "MB");
                // A 5,000,000-byte archive gives exactly 5.0 and is uploaded; anything larger is
                // reported with code 3.
                if (zipLength <= 5) {//压缩包不超过5MB才上传
                    // Copied to a local that is never reassigned so the anonymous runnable can
                    // capture it, since uploadType is reassigned above.
                    int fileType = uploadType;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The HTTP upload runs on its own thread; the endpoint comes from the
                            // classface.upload.url system property, with a built-in default when
                            // it is unset.
                            String uploadFileUrl = UploadUtil.uploadFile(zipFile, System.getProperty("classface.upload.url", "https://file.upload.example/file/upload"));
                            if (!TextUtils.isEmpty(uploadFileUrl)) {
                                Log.d("getIotConfig-result=", uploadFileUrl);
                                try {
                                    // The reply must hold resData.fileUrl; a missing resData
                                    // throws JSONException, which clears the flag without calling
                                    // updateDeviceLog.
                                    JSONObject jsonObject = new JSONObject(uploadFileUrl);
                                    JSONObject  data = jsonObject.getJSONObject("resData");
                                    String url = data.optString("fileUrl");
                                    Log.d("getIotConfig-上传文件", url);
                                    insertLog(url, fileType, fileLogDate);
                                } catch (JSONException e) {
                                    Constants.isUploading = false;
                                    e.printStackTrace();
                                }
                            } else {
                                Constants.isUploading = false;
                                updateDeviceLog(3);
                            }
                        }

                    }).start();
                } else {
                    updateDeviceLog(3);
                }
            } else {
                // When no archive exists after writing, the flag is cleared and nothing is
                // reported.
                Constants.isUploading = false;
            }
        } catch (IOException e) {
            Constants.isUploading = false;
            e.printStackTrace();
        }
    }

    /**
     * Registers the uploaded file's URL, type and date at log/insert. resCode 1 goes on to
     * updateDeviceLog with code 0; any other code, a network error or an exception while building
     * clears the flag and ends the chain.
     */
    public void insertLog(String fileUrl, int fileType, String fileLogDate) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("deviceSn", Constants.CLIENT_ID);
            jsonObject.put("url", fileUrl);
            jsonObject.put("logType", fileType);
            jsonObject.put("attendanceDate", fileLogDate);
            RetrofitServiceManager.getInstance()
                    .create(ApiService.class)
                    .insertLog(AppConfig.http_server + "log/insert", RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<BaseResponse>() {
                        @Override
                        public void accept(BaseResponse t) throws Exception {
                            Log.d("getIotConfig", "上传日志url:" + t.toString());
                            if (t.getResCode() == 1) {
                                updateDeviceLog(0);
                            } else {
                                Constants.isUploading = false;
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Constants.isUploading = false;
                        }
                    });
        } catch (Exception e) {
            Constants.isUploading = false;
        }


    }

    /**
     * Sends a log status code to log/updateDeviceLog with an empty attendanceDate; uploadFile
     * sends 3 from its skip and failure paths, and insertLog sends 0 after success. The response
     * and error callbacks both clear the upload flag, so this call ends the upload chain.
     */
    public void updateDeviceLog(int logtype) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("deviceSn", Constants.CLIENT_ID);
            jsonObject.put("attendanceDate", "");
            jsonObject.put("logType", logtype);
            Log.d("getIotConfig", "调用updateDeviceLog = logType:" + logtype);
            RetrofitServiceManager.getInstance()
                    .create(ApiService.class)
                    .updateDeviceLog(AppConfig.http_server + "log/updateDeviceLog", RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<BaseResponse>() {
                        @Override
                        public void accept(BaseResponse t) throws Exception {
                            Log.d("getIotConfig", "updateDeviceLog success: " + t.toString());
                            Constants.isUploading = false;
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Constants.isUploading = false;
                        }
                    });
        } catch (Exception e) {
            Constants.isUploading = false;
        }

    }

    /**
     * Sets sendCount to 0 on each READY_UPDATE history record and saves the records one at a time.
     */
    private void resetHistory() {
        //未上传过的重置上传次数=0
        List<History> historyList = DatabaseImpl.getInstance().queryAllHistoryByIsupdate(History.READY_UPDATE);
        for (int i = 0; i < historyList.size(); i++) {
            History history = historyList.get(i);
            history.sendCount = 0;
            DatabaseImpl.getInstance().updateHistory(history);
        }
    }


    public interface IotDataSuccess {
        void onSuccess(IotResult.DataInfo iotResultData);
    }

    /**
     * 取消定时器
     */
    public void release() {
        // Removes any queued poll, then drops both references so the handler and runnable are no
        // longer held.
        if (iotHandler != null && iotRunnable != null) {
            iotHandler.removeCallbacks(iotRunnable);
        }
        iotHandler = null;
        iotRunnable = null;
    }
}
