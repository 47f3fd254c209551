/*
 * Chainable holder for logging settings: each setter returns this, and getters expose the values
 * to the code that reads them. withContext derives the debug flag, version name and package name
 * from the Context, so those getters return only their defaults until it is called. Interceptors
 * build up in two lists, one for log output and one for file output, in the order they are added.
 */
package com.dormenix.parameter.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.dormenix.librarylog4a.interceptor.Interceptor;
import com.dormenix.librarylog4a.interceptor.WrapInterceptor;

import java.util.ArrayList;
import java.util.List;

public class LogBuilder {
    private Context context;
    private String appVersion;
    private String upLoadGroupTag;
    private boolean isOnLine = true;
    private boolean uploadErrorLog = true;
    private String packageName;
    private long bufferSize = 1024;
    private boolean javaWriteFile = false;
    private boolean isDebug;

    private List<Interceptor> logInterceptors = new ArrayList<>();
    private List<WrapInterceptor> fileInterceptors = new ArrayList<>();

    public final boolean isDebug() {
        return isDebug;
    }

    public final String getPackageName() {
        return packageName;
    }

    public final String getAppVersion() {
        return appVersion;
    }

    public final Context getContext() {
        return context;
    }

    public final LogBuilder withContext(Context context) {
        this.context = context;
        // True only when ApplicationInfo.flags has FLAG_DEBUGGABLE set, that is, for a debuggable
        // build.
        isDebug = context.getApplicationInfo() != null
                && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        appVersion = getAppVersionName(context);
        packageName = context.getPackageName();
        return this;
    }

    public final String getTag() {
        return upLoadGroupTag;
    }

    /**
     * 设置日志上传的标识
     */
    public final LogBuilder setTag(String tag) {
        // The tag is stored wrapped, e.g. setTag("cam") gives "[DORMENIX_cam]", and getTag
        // returns that form.
        this.upLoadGroupTag = "[DORMENIX_" + tag + "]";
        return this;
    }

    public final boolean isUploadErrorLog() {
        return uploadErrorLog;
    }

    public final LogBuilder setUploadErrorLog(boolean isUploadErrorLog) {
        this.uploadErrorLog = isUploadErrorLog;
        return this;
    }

    public final boolean isOnLine() {
        return isOnLine;
    }

    public final LogBuilder setOnLine(boolean isOnLine) {
        this.isOnLine = isOnLine;
        return this;
    }

    public final long getBufferSize() {
        return bufferSize;
    }

    public final LogBuilder setBufferSize(long bufferSize) {
        this.bufferSize = bufferSize;
        return this;
    }

    public boolean isJavaWriteFile() {
        return javaWriteFile;
    }

    public LogBuilder setJavaWriteFile(boolean javaWriteFile) {
        this.javaWriteFile = javaWriteFile;
        return this;
    }

    /**
     * Returns the field itself, so changes made through the returned list affect this builder.
     */
    public final List<Interceptor> getLogInterceptor() {
        return logInterceptors;
    }

    public final LogBuilder addLogInterceptor(Interceptor interceptor) {
        logInterceptors.add(interceptor);
        return this;
    }

    public final List<WrapInterceptor> getFileInterceptor() {
        return fileInterceptors;
    }

    public final LogBuilder addFileInterceptor(WrapInterceptor interceptor) {
        fileInterceptors.add(interceptor);
        return this;
    }

    /**
     * Returns an empty string when the package manager cannot find the package.
     */
    private String getAppVersionName(Context ctx) {
        String version = "";
        try {
            version = ctx.getPackageManager()
                    .getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }
}
