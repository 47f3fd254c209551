/*
 * Gathers the chosen diagnostic files into one folder, zips them, posts the zip to a file server
 * and reports the outcome through UpCompleteListener. upLoadZipLogFiles runs collection on a pool
 * thread, fills a path field for each requested type, then posts a delayed message to a
 * LogcatHandler on a looper thread of its own. That handler stops the logcat capture started
 * through LogcatManager and calls postFile, which zips whatever those path fields name and
 * enqueues an OkHttp upload. The volatile isUploading flag spans the whole run and is cleared on
 * each way it ends: refused start, zip failure, upload failure or server response.
 */
package com.dormenix.parameter.collectlog;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.dormenix.parameter.task.CpuMonitorTask;
import com.dormenix.parameter.util.DateUtil;
import com.dormenix.parameter.util.ExecutorUtil;
import com.dormenix.parameter.util.FileUtils;
import com.dormenix.parameter.util.LogUtil;
import com.dormenix.parameter.util.ZipHelper;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class LogCollector {
    private static final String TAG = "LogCollector";
    /**
     * Created once and shared, so the config, the listener and the path fields below carry over
     * between uploads.
     */
    private static LogCollector mInstance;
    /**
     * Set at the start of an upload and cleared from the looper thread or an OkHttp callback
     * thread; volatile so those writes are seen by the synchronized entry method.
     */
    private volatile boolean isUploading = false;
    private Context mContext;
    private Config config;

    private UpCompleteListener upCompleteListener;
    /**
     * Paths of the collected copies, one per type; postFile always passes all six to the zip, and
     * a type not collected in the current run keeps whatever an earlier run left here.
     */
    private String sharedPrefFile = "";
    private String logcatFilePath = "";
    private String dBFile = "";
    private String traceFilePath = "";
    private String logcatEventPath = "";
    private String cpuMemPath = "";

    private static String DEFAULT_DB_NAME = "dormenix.db";
    private static String sLogFolderPathName = "logs_temp";
    private static String PACKAGE_DIR = "CollectLogs" + File.separator;

    private LogCollector(Context context) {
        mContext = context;
        config = defaultConfig();

    }

    /**
     * Double-checked lazy creation; the application context is kept instead of the caller's, so an
     * Activity passed in is not held by the singleton.
     */
    public static LogCollector getInstance(Context context) {
        if (mInstance == null) {
            synchronized (LogCollector.class) {
                if (mInstance == null) {
                    mInstance = new LogCollector(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    /**
     * Replaces the current config wholesale; setLogType, setDeviceSn or setFileServerUrl calls
     * made after this edit the new object, while earlier ones are lost with the old one.
     */
    public LogCollector setConfig(Config config) {
        this.config = config;
        return this;
    }

    public LogCollector setLogType(String[] logType) {
        config.logType = logType;
        return this;
    }

    public LogCollector setDeviceSn(String deviceSn) {
        config.deviceSn = deviceSn;
        return this;
    }

    public LogCollector setFileServerUrl(String fileServerUrl) {
        config.fileServerUrl = fileServerUrl;
        return this;
    }

    public LogCollector setUpCompleteListener(UpCompleteListener upCompleteListener) {
        this.upCompleteListener = upCompleteListener;
        return this;
    }

    /**
     * The save path ends with a separator because every copy method appends a bare file name; only
     * LOGCAT_ALL is selected and no server URL is set, so an upload needs setFileServerUrl first.
     */
    private Config defaultConfig() {
        Config.Builder builder = new Config.Builder();
        String baseDir = mContext.getFilesDir().getPath() + File.separator + PACKAGE_DIR;
        builder.logSavePath(baseDir + sLogFolderPathName + File.separator);
        builder.logZipPath(baseDir + sLogFolderPathName + ".zip");
        builder.databaseName(DEFAULT_DB_NAME);
        builder.logType(Config.LOGCAT_ALL);
        FileUtils.checkFileDirectoryExist(builder.logSavePath);

        return builder.build();
    }

    /**
     * Synchronized so that two callers cannot both pass the isUploading check; a request made
     * while one is running is refused at once through the listener with its own requestId.
     */
    public synchronized void upLoadZipLogFiles(final String requestId) {
        LogUtil.i(TAG, "[LOG]:  start upLoadZipLogFiles");
        if (isUploading) {
            LogUtil.i(TAG, "正在上传文件中...");
            if (upCompleteListener != null) {
                upCompleteListener.onComplete(false, "正在上传文件中请勿频繁操作", requestId);
            }
            return;
        }
        isUploading = true;
        // This has to run on every upload because deleteCollectFile removes the whole folder after
        // each answered upload.
        FileUtils.checkFileDirectoryExist(config.logSavePath);
        // The boolean from ExecutorUtil.execute becomes the flag; false means the task was not
        // taken, which clears isUploading and is reported below.
        isUploading = ExecutorUtil.execute(new Runnable() {
            @Override
            public void run() {
                LogcatManager logcatManager = LogcatManager.getInstance();
                // The delayed stop runs on a looper thread of its own, which quits after the upload,
                // so the pool thread is free again once the files are collected.
                HandlerThread looperThread = new HandlerThread(TAG);
                looperThread.start();
                final LogcatHandler handler = new LogcatHandler(looperThread.getLooper(), LogCollector.this, requestId);
                // The wait before the stop message is 50 ms by default; LOGCAT_ALL sets it to 5000
                // so the capture records for five seconds. For example, {DB, SP} waits 50 ms and
                // {DB, LOGCAT_ALL} waits 5000 ms.
                int delayTime = 50;
                // Types are handled in array order and each fills one path field; a repeated type
                // redoes its copy and overwrites that field.
                for (final String type : config.logType) {
                    LogUtil.i(TAG, "[LOG]:  type:" + type);
                    switch (type) {
                        case Config.SP:
                            sharedPrefFile = copySharedPreferenceFile();
                            break;
                        case Config.DB:
                            dBFile = copyDbFile(config.databaseName);
                            break;
                        case Config.TRACE_TEXT:
                            traceFilePath = copyTraceTextFile();
                            break;
                        case Config.LOGCAT_INNER:
                            logcatEventPath = zipLogcatEventFile();
                            break;
                        case Config.CPU_MEMORY:
                            cpuMemPath = copyCpuMemFile();
                            break;
                        case Config.LOGCAT_ALL:
                            logcatFilePath = logcatManager.writeAllLogcat(config.logSavePath);
                            // This is an assignment, not an addition, so several LOGCAT_ALL
                            // entries still give 5000 ms; each repeat stops the previous capture
                            // task and starts another one on the same day's file.
                            delayTime = 5000;
                            break;
                        // Collects every type and ends the loop here, so entries after ALL_LOG are
                        // ignored; 5000 is added to the current delay, so 50 becomes 5050, or
                        // 10000 if LOGCAT_ALL came before it.
                        case Config.ALL_LOG:
                            sharedPrefFile = copySharedPreferenceFile();
                            dBFile = copyDbFile(config.databaseName);
                            traceFilePath = copyTraceTextFile();
                            logcatEventPath = zipLogcatEventFile();
                            cpuMemPath = copyCpuMemFile();
                            logcatFilePath = logcatManager.writeAllLogcat(config.logSavePath);
                            delayTime += 5000;
                            handler.sendEmptyMessageDelayed(100, delayTime);
                            return;
                        default:
                            // 未知类型：停止遍历，直接上传已收集的内容
                            handler.sendEmptyMessageDelayed(100, delayTime);
                            return;
                    }
                }
                //延迟delayTime毫秒后发送空消息，由handler停止logcat写入并上传文件
                handler.sendEmptyMessageDelayed(100, delayTime);
            }
        });

        // This runs right after the task is submitted, not after the upload, so only a refused
        // submission is reported here.
        if (!isUploading) {
            LogUtil.i(TAG, "频繁捞取日志中，请稍候再操作");
            if (upCompleteListener != null) {
                upCompleteListener.onComplete(false, "频繁捞取日志中，请稍候再操作", requestId);
            }
        }
    }

    /**
     * Static, with a weak reference, so the queued message does not itself hold the collector; the
     * message code 100 is never checked, so any message triggers the stop and upload.
     */
    private static class LogcatHandler extends Handler {
        WeakReference<LogCollector> weakReference;
        String requestId;

        public LogcatHandler(Looper looper, LogCollector clearLogcatThread, String requestId) {
            super(looper);
            weakReference = new WeakReference<LogCollector>(clearLogcatThread);
            this.requestId = requestId;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Tells the capture task to stop appending to the logcat file before postFile zips it.
            LogcatManager.getInstance().stopWrite();
            weakReference.get().postFile(requestId);
            // Ends the HandlerThread started for this run, so no looper thread is left behind
            // after each upload.
            getLooper().quit();
        }

    }

    /**
     * Runs on the handler's looper thread; zipping happens synchronously here, and the upload goes
     * on through OkHttp's enqueue.
     */
    private void postFile(final String requestId) {
        File[] files = new File[]{new File(sharedPrefFile), new File(logcatFilePath), new File(dBFile), new File(traceFilePath), new File(logcatEventPath), new File(cpuMemPath)};
        FileUtils.checkFileExist(config.logZipPath);
        boolean zipSuccess = ZipHelper.zipFiles(files, config.logZipPath);
        if (!zipSuccess) {
            LogUtil.i(TAG, "压缩文件失败！");
            if (upCompleteListener != null) {
                upCompleteListener.onComplete(false, "压缩文件失败", requestId);
            }
            // Clearing the flag on a zip failure lets the next request start; the copied files
            // stay in logSavePath until a later run gets a response and deletes them.
            isUploading = false;
            return;
        }
        File zipFile = new File(config.logZipPath);
        RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), zipFile);
        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", zipFile.getName(), fileBody)
                .build();
        // A new client is built for each upload, with 30-second connect, read and write timeouts.
        OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(30000, TimeUnit.MILLISECONDS)
                .readTimeout(30000, TimeUnit.MILLISECONDS)
                .writeTimeout(30000, TimeUnit.MILLISECONDS)
                .build();
        // fileServerUrl comes straight from config and is not set by the default config.
        Request request = new Request.Builder()
                .url(config.fileServerUrl)
                .addHeader("mvUserName", "sample_user")
                .addHeader("sysName", "deviceResponse")
                .post(requestBody)
                .build();
        final long start = System.currentTimeMillis();
        LogUtil.i(TAG, "[LOG]:  开始上传日志文件:" + config.fileServerUrl + "，时间：" + start);
        // Both callbacks run off the calling thread, which is why isUploading is volatile.
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.i(TAG, "[LOG]:  上传日志文件失败，用时：" + (System.currentTimeMillis() - start));
                e.printStackTrace();
                // On failure the collected files and the zip are kept, because only a response
                // leads to deleteCollectFile.
                if (upCompleteListener != null) {
                    upCompleteListener.onComplete(false, "上传日志文件失败", requestId);
                }
                isUploading = false;
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                String info = "";
                if (null != body) {
                    // The whole reply is read into memory and becomes the listener's message;
                    // success is judged only by the HTTP status through isSuccessful.
                    info = body.string();
                }
                LogUtil.i(TAG, "[LOG]:  上传日志文件结束，接口返回;" + info + "，用时：" + (System.currentTimeMillis() - start));

                if (upCompleteListener != null) {
                    upCompleteListener.onComplete(response.isSuccessful(), info, requestId);
                }
                // Cleanup runs for any response, including non-2xx ones, and happens before the
                // flag is cleared, so a new request cannot start while files are being deleted.
                deleteCollectFile();
                isUploading = false;
            }
        });
    }

    /**
     * 删除收集的日志文件及压缩包
     */
    private void deleteCollectFile() {
        FileUtils.deleteDirectory(new File(config.logSavePath));
        // The log records whether the zip delete succeeded; the folder removed above is recreated
        // at the start of the next upload.
        LogUtil.i(TAG, "[LOG]:  删除收集的日志文件：  " + new File(config.logZipPath).delete());
    }

    /**
     * 复制sp文件
     *
     * @return 复制后的路径，失败返回空串
     */
    private String copySharedPreferenceFile() {
        String pkgName = mContext.getPackageName();
        String spFileName = pkgName + "_preferences.xml";
        // This is the app's default shared-preferences file; for example, package com.example.app
        // gives /data/data/com.example.app/shared_prefs/com.example.app_preferences.xml.
        String spFilePath = "/data/data/" + pkgName + "/shared_prefs/" + spFileName;
        LogUtil.i(TAG, "[LOG]:   复制sp文件: " + spFilePath);
        String savePath = config.logSavePath + "shares_prefs.xml";
        FileUtils.checkFileExist(savePath);
        if (FileUtils.fileCopy(spFilePath, savePath)) {
            return savePath;
        }
        return "";
    }

    /**
     * 复制数据库文件
     *
     * @return 复制后的路径，失败返回空串
     */
    private String copyDbFile(String databaseName) {
        String dbPath = mContext.getDatabasePath(databaseName).getPath();
        LogUtil.i(TAG, "[LOG]:  复制db文件: " + dbPath);
        // The copy is always named dormenix.db, whatever databaseName says.
        String savePath = config.logSavePath + "dormenix.db";
        FileUtils.checkFileExist(savePath);
        if (FileUtils.fileCopy(dbPath, savePath)) {
            return savePath;
        }
        return "";
    }

    /**
     * 复制trace.txt文件
     *
     * @return 复制后的路径，失败返回空串
     */
    private String copyTraceTextFile() {
        String path = "/data/anr/traces.txt";
        LogUtil.i(TAG, "[LOG]:  复制trace文件: " + path);
        String savePath = config.logSavePath + "trace.txt";
        FileUtils.checkFileExist(savePath);

        // A missing traces file still returns savePath, unlike a failed copy, so the field names
        // the target prepared above.
        if (!new File(path).exists()) {
            LogUtil.i(TAG, "[LOG]:  trace文件不存在，创建空文件");
            return savePath;
        }
        if (FileUtils.fileCopy(path, savePath)) {
            return savePath;
        }
        return "";
    }

    /**
     * 复制cpu和内存占用日志
     */
    private String copyCpuMemFile() {
        String cpuMemPath = CpuMonitorTask.getCpuLogPath();
        LogUtil.i(TAG, "[LOG]:  复制cpu和内存日志: " + cpuMemPath);
        String savePath = config.logSavePath + "log_Cpu&MemoryInfo.txt";
        FileUtils.checkFileExist(savePath);
        File file = new File(cpuMemPath);
        // A missing CPU log returns savePath without copying, as copyTraceTextFile does.
        if (!file.exists()) {
            return savePath;
        }

        // The parent folder is compared as an exact string with logSavePath; only on a match is
        // the source path returned as is, and any other location is copied into the folder.
        String filePaht = file.getParent();
        if (filePaht == null || !filePaht.equals(config.logSavePath)) {
            if (FileUtils.fileCopy(cpuMemPath, savePath)) {
                return savePath;
            }
            return "";
        }

        return cpuMemPath;
    }


    /**
     * 压缩app内部打印log
     *
     * @return 压缩包路径，失败返回空串
     */
    private String zipLogcatEventFile() {
        // The archive name carries today's date as yyyy-MM-dd, so two runs on the same day aim at
        // the same zip path.
        String time = DateUtil.format(new Date(), "yyyy-MM-dd");
        String fileName = "logfile-" + time + ".zip";
        String logPath = LogUtil.getLogPath();
        LogUtil.i(TAG, "[LOG]:  复制app内部打印logcat文件: " + logPath);
        String savePath = config.logSavePath + fileName;
        File file = new File(logPath);
        // The single file at LogUtil.getLogPath() is zipped rather than copied; the result sits
        // inside logSavePath and postFile zips it again into the final archive.
        boolean zipSuccess = ZipHelper.zipFiles(new File[]{file}, savePath);
        if (zipSuccess) {
            return savePath;
        }
        return "";
    }

}
