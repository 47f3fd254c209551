/*
 * Checks a remote server for a newer APK, offers it in a dialog, downloads it to a public
 * external-storage folder and launches the system installer. checkUpdate4App and
 * checkUpdate4App4Test send the device's version details and check the reply. They store the
 * offered version, code and task ID in preferences and show UpdateDialog, whose download click
 * goes through checkPermission to downLoadApkFile and, on completion, to installAuto. The static
 * fields are shared by all calls: mIsTest and mDeviceSn, set by whichever check ran last, pick the
 * report endpoint and device SN for every later status report. Results reach other components as
 * UpdateEvent posts on the default EventBus.
 */
package com.dormenix.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.hjq.permissions.OnPermission;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.dormenix.update.dialogfragment.UpdateDialog;
import com.dormenix.update.model.CheckResult;
import com.dormenix.update.retrofit.RetrofitServiceManager;
import com.dormenix.update.service.CheckService;
import com.dormenix.update.service.ReportService;
import com.dormenix.update.util.PreferenceUtil;
import com.dormenix.update.util.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class ApkUpdateManager {

    /**
     * Fixed download folder: every APK is written here, and the no-update path deletes every file
     * in it.
     */
    private final static File    M_FILE          = Environment.getExternalStoragePublicDirectory("UpdateApk");
    private static       boolean mIsRootInstall;
    private static       boolean mIsTest;
    private static       String  mDeviceSn;
    private static boolean mIsApp;
    /**
     * Single optional progress listener, read when a download starts to pick callback rates and
     * again at each progress callback.
     */
    private static DownLoadProgress mDownLoadProgress;
    /**
     * Holds the most recent update dialog; each offered update replaces it.
     */
    private static UpdateDialog dialog;
    /**
     * Set to true just before the installer is launched; only the public setter clears it.
     */
    private static boolean isInStallApp = false;
    public static final  int                         BACK_GROUND   = 999;
    public static final  int                         UPGRADE       = 118;
    public static        Class                       startClass;
    public static        String                      packageName;
    public static final  String                      ACTION_UPGRADE     = "upgrade";

    public static void setIsRootInstall(boolean isRootInstall) {
        mIsRootInstall = isRootInstall;
    }

    public static boolean getIsMobileApp() {
        return mIsApp;
    }

    public static void setIsInStallApp(boolean isInStallApp) {
        ApkUpdateManager.isInStallApp = isInStallApp;
    }

    public static boolean getIsInStallApp() {
        return isInStallApp;
    }

    public static void handleIotMessage(Context context, JSONObject object) throws Exception {

        JSONObject head = object.optJSONObject("head");

        int code = head.optInt("code");
        switch (code) {
            case UPGRADE:
            case BACK_GROUND:
                JSONObject bodys = object.optJSONObject("body");
            break;
            default:
            break;
        }
    }

    /**
     * Asks the production check endpoint whether an update exists and decides on the main thread
     * whether to offer it. isClickCheck marks a check the user started: only then are the
     * up-to-date and network-error toasts shown, and only then is a forced upgrade made
     * dismissible. When an update is offered, context must be an Activity, because it is cast to
     * one to show the dialog.
     */
    public static void checkUpdate4App(Context context , String projectId , String appVersion , String deviceSn , String appName , boolean isClickCheck) {
        // Sends later status reports from downloads, cleanup and install to the production report
        // endpoint.
        mIsTest = false;
        mDeviceSn = deviceSn;
        JSONObject sendMessage = new JSONObject();
        try {
           sendMessage.put("projectId" , projectId); // 项目ID
           sendMessage.put("osType" , "android"); // 指定设备类型 android , mobile_app
           sendMessage.put("isUpgrade" , "0");
           sendMessage.put("isOnline" , "1"); // 在线升级
           sendMessage.put("appVersion" , appVersion);
           sendMessage.put("deviceSn" , deviceSn);  // 设备sn
        } catch (Exception e) {

        }
        // The request runs on the IO scheduler, while both callbacks run on the main thread, where
        // the dialog and toasts have to be shown.
        RetrofitServiceManager.getInstance().create(CheckService.class)
                .checkUpdate(RequestBody.create(MediaType.parse("application/json; charset=utf-8") ,
                    sendMessage.toString()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CheckResult>() {
                    @Override
                    public void accept(CheckResult checkResult) {
                        // A missing or empty part of the reply, or a result code other than 1,
                        // counts as no update: showToast posts a false UpdateEvent and clears the
                        // download folder.
                        if (checkResult == null ||
                                checkResult.getResCode() != 1 ||
                                checkResult.getResData() == null ||
                                checkResult.getResData().getList() == null ||
                                checkResult.getResData().getList().size() <= 0) {
                            showToast(context, isClickCheck, appVersion);
                            return;
                        }

                        // Only the first offered version is used; any later entries in the list
                        // are ignored.
                        CheckResult.DataInfo.VersionInfo info = checkResult.getResData().getList().get(0);
                        final String downloadUrl = info.getUrl();
                        if (TextUtils.isEmpty(downloadUrl)) {
                            showToast(context, isClickCheck, appVersion);
                            return;
                        }
                        if (checkResult.getResMsg() == null ||
                                checkResult.getResMsg().size() <= 0) {
                            showToast(context, isClickCheck, appVersion);
                            return;
                        }
                        CheckResult.ResMsgInfo resMsgInfo = checkResult.getResMsg().get(0);
                        if (resMsgInfo == null) {
                            showToast(context, isClickCheck, appVersion);
                            return;
                        }
                        String msgCode = resMsgInfo.getMsgCode();

                        // These are saved before the message code is checked, so every status
                        // report sent afterwards carries this version, code and task ID, including
                        // the cleanup report on the no-update branch.
                        PreferenceUtil.setVersionCode(context, info.getVersionCode());
                        PreferenceUtil.setAppVersion(context, info.getVersion());
                        PreferenceUtil.setTaskId(context, info.getTaskId());

                        // Example: appName "demo" and version "1.2.0" give the download folder
                        // path followed by demo_v1.2.0.apk.
                        final String filePath = M_FILE + File.separator + appName + "_" + "v" + info.getVersion() + ".apk";
                        // Only these four message codes lead to an offer; any other code takes the
                        // no-update path.
                        if (TextUtils.equals("400001", msgCode) || TextUtils.equals("400002", msgCode) ||
                                TextUtils.equals("400003", msgCode) || TextUtils.equals("400004", msgCode)) {
                            // Removes any file already at the target path before the download is
                            // offered.
                            File currentFile = new File(filePath);
                            if (currentFile.exists()) {
                                currentFile.delete();
                            }
                            // Type 1 from the server marks a forced upgrade, but a user-started
                            // check always clears the flag so the dialog can be dismissed.
                            boolean isForce = false;
                            if (checkResult.getResData().getType() == 1) {
//                                强化升级
                                isForce = true;
                            }
                            if (isClickCheck) {
                                isForce = false;
                            }
                            dialog = UpdateDialog.getInstance(info.getVersion(), info.getVersionDesc(), isForce, new UpdateDialog.DownLoadClickListener() {
                                @Override
                                public void onDownLoadClick() {
                                    ApkUpdateManager.checkPermission(context, downloadUrl, filePath);
                                }
                            });
                            // A forced dialog cannot be cancelled with the back key or by touching
                            // outside it.
                            dialog.setCancelable(!isForce);
                            // Throws ClassCastException if context is not an Activity.
                            dialog.show(((Activity)context).getFragmentManager(), null);

                            // Tells subscribers a newer version was found; it is posted as soon as
                            // the dialog is shown, before any download.
                            EventBus.getDefault().post(new UpdateEvent(true, appVersion));
                        } else {
                            showToast(context, isClickCheck, appVersion);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // On request failure no UpdateEvent is posted and the folder is left as it
                        // is; the toast appears only for user-started checks.
                        throwable.printStackTrace();
                        if (isClickCheck) {
                            Toast.makeText(context, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Runs the same flow as checkUpdate4App against the test check endpoint, and sets mIsTest so
     * every later status report goes to the test report endpoint. Unlike checkUpdate4App, it
     * neither deletes an existing file at the target path nor clears the forced flag for
     * user-started checks.
     */
    public static void checkUpdate4App4Test(Context context , String projectId , String appVersion , String deviceSn , String appName, boolean isClickCheck) {
        mIsTest = true;
        mDeviceSn = deviceSn;
        JSONObject sendMessage = new JSONObject();
        try {
            sendMessage.put("projectId" , projectId); // 项目ID
            sendMessage.put("osType" , "android"); // 指定设备类型 android , mobile_app
            sendMessage.put("isUpgrade" , "0");
            sendMessage.put("isOnline" , "1"); // 在线升级
            sendMessage.put("appVersion" , appVersion);
            sendMessage.put("deviceSn" , deviceSn);  // 设备sn
        } catch (Exception e) {

        }
        RetrofitServiceManager.getInstance().create(CheckService.class)
                .checkUpdate4Test(RequestBody.create(MediaType.parse("application/json; charset=utf-8") ,
                        sendMessage.toString()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CheckResult>() {
                    @Override
                    public void accept(CheckResult checkResult) {
                        if (checkResult == null ||
                                checkResult.getResCode() != 1 ||
                                checkResult.getResData() == null ||
                                checkResult.getResData().getList() == null ||
                                checkResult.getResData().getList().size() <= 0) {
                            showToast(context, isClickCheck, appVersion);
                            return;
                        }

                        CheckResult.DataInfo.VersionInfo info = checkResult.getResData().getList().get(0);
                        final String downloadUrl = info.getUrl();
                        if (TextUtils.isEmpty(downloadUrl)) {
                            showToast(context, isClickCheck, appVersion);
                            return;
                        }
                        if (checkResult.getResMsg() == null ||
                                checkResult.getResMsg().size() <= 0) {
                            showToast(context, isClickCheck, appVersion);
                            return;
                        }
                        CheckResult.ResMsgInfo resMsgInfo = checkResult.getResMsg().get(0);
                        if (resMsgInfo == null) {
                            showToast(context, isClickCheck, appVersion);
                            return;
                        }
                        String msgCode = resMsgInfo.getMsgCode();

                        PreferenceUtil.setVersionCode(context, info.getVersionCode());
                        PreferenceUtil.setAppVersion(context, info.getVersion());
                        PreferenceUtil.setTaskId(context, info.getTaskId());

                        final String filePath = M_FILE + File.separator + appName + "_" + "v" + info.getVersion() + ".apk";
                        if (TextUtils.equals("400001", msgCode) || TextUtils.equals("400002", msgCode) ||
                                TextUtils.equals("400003", msgCode) || TextUtils.equals("400004", msgCode)) {
                            boolean isForce = false;
                            if (checkResult.getResData().getType() == 1) {
//                                强化升级
                                isForce = true;
                            }
                            dialog = UpdateDialog.getInstance(info.getVersion(), info.getVersionDesc(), isForce, new UpdateDialog.DownLoadClickListener() {

                                @Override
                                public void onDownLoadClick() {
                                    ApkUpdateManager.checkPermission(context, downloadUrl, filePath);
                                }
                            });
                            dialog.setCancelable(!isForce);
                            dialog.show(((Activity)context).getFragmentManager(), null);

                            EventBus.getDefault().post(new UpdateEvent(true, appVersion));
                        } else {
                            showToast(context, isClickCheck, appVersion);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.printStackTrace();
                        if (isClickCheck) {
                            Toast.makeText(context, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Sends one status report to the production endpoint, built from mDeviceSn and the version,
     * version code and task ID stored by the last successful check. Statuses sent in this class
     * are "1" after a download completes, "2" after cleanup and "5" before install. The response
     * and any error are ignored, so a failed report is not retried and does not block the download
     * or install.
     */
    private static void updateReport(Context context, String status) {
        JSONObject sendMessage = new JSONObject();
        try {
            sendMessage.put("osType", "android"); // 指定设备类型
            sendMessage.put("deviceSn", mDeviceSn);  // 设备sn
            sendMessage.put("appVerision", PreferenceUtil.getAppVersion(context));  // 当前应用具体版本
            sendMessage.put("versionCode", PreferenceUtil.getVersionCode(context));  // 当前应用版本号
            sendMessage.put("taskId", PreferenceUtil.getTaskId(context));  // 任务ID
            sendMessage.put("status", status);  //状态
            sendMessage.put("reportIp", Utils.readIpAddress(context));  //IP
        } catch (Exception e) {

        }

        RetrofitServiceManager.getInstance().create(ReportService.class)
                .report(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), sendMessage.toString()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {

                    }
                });
    }

    /**
     * Sends the same report as updateReport to the test report endpoint; it is used whenever
     * mIsTest is set.
     */
    private static void updateReport4Test(Context context, String status) {
        JSONObject sendMessage = new JSONObject();
        try {
            sendMessage.put("osType", "android"); // 指定设备类型
            sendMessage.put("deviceSn", mDeviceSn);  // 设备sn
            sendMessage.put("appVerision", PreferenceUtil.getAppVersion(context));  // 当前应用具体版本
            sendMessage.put("versionCode", PreferenceUtil.getVersionCode(context));  // 当前应用版本号
            sendMessage.put("taskId", PreferenceUtil.getTaskId(context));  // 任务ID
            sendMessage.put("status", status);  //状态
            sendMessage.put("reportIp", Utils.readIpAddress(context));  //IP
        } catch (Exception e) {

        }

        RetrofitServiceManager.getInstance().create(ReportService.class)
                .report4Test(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), sendMessage.toString()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {

                    }
                });
    }

    /**
     * Downloads at once if the storage permission group is already granted; otherwise it requests
     * the group and downloads only after a grant. Making the request needs context to be an
     * Activity.
     */
    private static void checkPermission(final Context context, final String finalDownloadUrl, final String filePath) {


        if (XXPermissions.isHasPermission(context, Permission.Group.STORAGE)) {
            downLoadApkFile(context, finalDownloadUrl, filePath);

        } else {
            XXPermissions.with(((Activity)context))
                    .permission(Permission.Group.STORAGE)
                    .request(new OnPermission() {

                        @Override
                        public void hasPermission(List<String> granted, boolean isAll) {
                            downLoadApkFile(context, finalDownloadUrl, filePath);
                        }

                        @Override
                        public void noPermission(List<String> denied, boolean quick) {
                            // quick is true for a permanent denial, as the toast says, so the user
                            // is sent to the permission settings page; otherwise only a failure
                            // toast is shown.
                            if (quick) {
                                Toast.makeText(context, "被永久拒绝授权，请手动授予权限", Toast.LENGTH_SHORT).show();
                                // 如果是被永久拒绝就跳转到应用权限系统设置页面
                                XXPermissions.gotoPermissionSettings(context);
                            } else {
                                Toast.makeText(context, "获取权限失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }

    /**
     * Starts an asynchronous download to path, with up to five automatic retries and any network
     * type allowed. On completion it sends status "1" and passes the file to installAuto.
     */
    private static void downLoadApkFile(final Context context, String downloadUrl, final String path) {
        // With a listener registered, up to 300 progress callbacks are requested, with at least
        // 400 ms between speed updates; without one, both settings stay 0.
        int callbackProgressTimes = 0;
        int minIntervalUpdateSpeed = 0;
            if (mDownLoadProgress != null) {
                callbackProgressTimes = 300;
                minIntervalUpdateSpeed = 400;
            }
        // Non-ASCII characters in the URL are percent-encoded first; ASCII characters, including
        // spaces and existing escapes, pass through unchanged.
        downloadUrl = toUtf8String(downloadUrl);
        FileDownloader.getImpl().create(downloadUrl)
                .setCallbackProgressTimes(callbackProgressTimes)
                .setMinIntervalUpdateSpeed(minIntervalUpdateSpeed)
                .setPath(path)
                .setAutoRetryTimes(5)
                .setWifiRequired(false)
                .setListener(new FileDownloadSampleListener() {
                    @Override
                    protected void started(BaseDownloadTask task) {
                        super.started(task);
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.progress(task, soFarBytes, totalBytes);
                        // Non-positive totals are skipped to avoid dividing by zero. Example:
                        // 512000 of 2048000 bytes gives 0.25, shown as 25; the int cast truncates,
                        // so 99.9% shows as 99.
                        if (mDownLoadProgress != null && totalBytes > 0) {
                            float progress = (float) soFarBytes / totalBytes;
                            mDownLoadProgress.showProgress((int) (progress * 100));
                        }
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        super.error(task, e);
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        super.completed(task);

                        // The report goes to the endpoint chosen by the last check method;
                        // installAuto then sends its own status "5" before opening the installer.
                        if (mIsTest) {
                        updateReport4Test(context, "1");
                        } else {
                            updateReport(context, "1");
                        }
                        installAuto(context, path);
                    }
                }).start();
    }

    /**
     * Percent-encodes each character at or above 128 as its UTF-8 bytes in uppercase hex and keeps
     * ASCII characters as they are. Example: "é" (U+00E9) encodes to the bytes C3 A9 and becomes
     * "%C3%A9".
     */
    private static String toUtf8String(String s) {
        StringBuffer sb = new StringBuffer();
        int len = s.length();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            if (c < 128) {
                sb.append(c);
            } else {
                byte[] b;
                // A high surrogate that has a following character is encoded together with it, so
                // a supplementary character such as an emoji yields all four of its UTF-8 bytes.
                int end = (Character.isHighSurrogate(c) && i + 1 < len) ? i + 2 : i + 1;
                try {
                    b = s.substring(i, end).getBytes(StandardCharsets.UTF_8);
                } catch (Exception ex) {
                    b = new byte[0];
                }
                // Steps past the consumed pair; the loop's i++ then lands on the next unread
                // character.
                i = end - 1;
                for (int j = 0; j < b.length; j++) {
                    int k = b[j];
                    // Java bytes are signed: 0xC3 reads as -61, and adding 256 restores 195, so
                    // toHexString gives "c3" and not a sign-extended value. Every byte of a
                    // multi-byte UTF-8 sequence is at least 0x80, so each escape has exactly two
                    // hex digits.
                    if (k < 0) k += 256;
                    sb.append("%" + Integer.toHexString(k).toUpperCase());
                }

            }
        }
        return sb.toString();
    }

    /**
     * Shared no-update path: it posts a false UpdateEvent, shows the toast only for user-started
     * checks, then clears the download folder.
     */
    private static void showToast(Context context, boolean isClickCheck, String appVersion) {
        EventBus.getDefault().post(new UpdateEvent(false, appVersion));
        if (isClickCheck) {
            Toast.makeText(context, "当前已是最新版本", Toast.LENGTH_SHORT).show();
        }
        deleteAndReport(context);
    }

    /**
     * Deletes every entry directly inside the download folder and reports status "2", but only if
     * the folder exists and holds at least one entry. listFiles returns null when the path is not
     * a readable directory, and the method then ends without a report.
     */
    private static void deleteAndReport(Context context) {
        File apkUpdate = M_FILE;

        if(apkUpdate.exists()) {
            File[] listFiles = apkUpdate.listFiles();

            if(listFiles == null) return;

            if(listFiles.length > 0) {
                for (File currentFile: listFiles) {
                    currentFile.delete();
                }
                if (mIsTest) {

                    updateReport4Test(context, "2");
                } else {

                    updateReport(context, "2");
                }
            }
        }
    }


    /**
     * Marks an install as in progress, reports status "5", then opens the system package installer
     * on the downloaded file. FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context,
     * such as the one the download callback holds.
     */
    private static void installAuto(Context context, String path) {
        isInStallApp = true;
        if (mIsTest) {

            updateReport4Test(context, "5");
        } else {

            updateReport(context, "5");
        }
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri contentUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".update.fileprovider", new File(path));
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            contentUri = Uri.fromFile(new File(path));
        }
        install.setDataAndType(contentUri, "application/vnd.android.package-archive");
        context.startActivity(install);
    }

    /**
     * Replaces the single shared listener; passing null stops further progress calls and makes
     * later downloads request no progress callbacks.
     */
    public static void setDownLoadProgressListener(final DownLoadProgress listener) {
        mDownLoadProgress = listener;
    }

    /**
     * Receives a whole percentage from 0 to 100 on each download progress callback.
     */
    public interface DownLoadProgress {
        void showProgress(int progress);
    }

}
