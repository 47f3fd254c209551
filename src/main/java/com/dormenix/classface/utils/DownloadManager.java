/*
 * Downloads a file over HTTP and saves the body as a .jpg in the folder chosen by its Type. Each
 * public overload wraps its arguments in a Task and passes it to the private downloadFile, which
 * enqueues the call. A transport failure re-enqueues the same Task until its retry limit is
 * reached. A response is read fully into memory, written by saveBufferToFile to the path from
 * getFilePath, and reported to the listener. The callbacks, and so the file writes, run on
 * OkHttp's background threads.
 */
package com.dormenix.classface.utils;

import com.dormenix.classface.entity.Constants;
import com.dormenix.edus.base.utils.LogExceptionUtils;
import com.dormenix.parameter.util.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadManager {
    /**
     * Chunk size for copying the bytes to disk, 102,400 bytes: a 250,000-byte image is written as
     * 102,400, 102,400 and 45,200.
     */
    private static final int READ_BUFFER_SIZE = 1024 * 100;
    /**
     * Re-enqueues allowed after a transport failure, so the default gives at most three attempts
     * in all.
     */
    private static final int DEFAULT_RETRY_COUNT = 2;
    private OkHttpClient httpClient;



    /**
     * Uses 60-second connect, read and write timeouts. OkHttp's own connection-failure retry is
     * on, separate from the Task-level retries below.
     */
    public DownloadManager() {
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true)
                    .build();
        }
    }

    /**
     * Called on an OkHttp worker thread, not the caller's thread; tag is handed back unchanged so
     * callers can tell requests apart.
     */
    public interface DownloadListener {
        void downloadSuccess(String filename, Object tag);
        void downloadFail(String filename, Object tag, Exception e);
    }

    public enum Type {
        LIBRARY_PIC,
        AD_PIC,
    }

    public void downloadFile(String url, final String filename, Type type, DownloadListener listener) {
        downloadFile(url, filename, type, null, DEFAULT_RETRY_COUNT, listener);
    }

    public void downloadFile(String url, final String filename, Type type, Object tag, DownloadListener listener) {
        downloadFile(url, filename, type, tag, DEFAULT_RETRY_COUNT, listener);
    }

    /**
     * maxRetryCount counts extra attempts after a transport failure, so 0 means a single attempt.
     */
    public void downloadFile(String url, final String filename, Type type, Object tag, int maxRetryCount, DownloadListener listener) {
        final Task task = new Task(tag, url, filename, type, maxRetryCount, listener);
        downloadFile(task);
    }

    private void downloadFile(final Task task)  {
        Request request = new Request.Builder().url(task.url).build();
        httpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // Only IOException failures such as timeouts are retried. With maxRetryCount 2:
                // the first failure sees 0<2 and sets 1, the second sees 1<2 and sets 2, and the
                // third sees 2<2 false and reports this last exception.
                if (task.retryCount < task.maxRetryCount) {
                    task.retryCount++;
                    downloadFile(task);
                } else {
                    if (task.listener != null) {
                        task.listener.downloadFail(task.filename, task.tag, e);
                    }
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                DownloadListener listener = task.listener;
                try {
                    if (response.isSuccessful()) {
                        // Buffers the whole body on the heap before anything is written.
                        byte[] buffer = response.body().bytes();
                        // false here means the disk write failed, not the download.
                        boolean result = saveBufferToFile(buffer, task.filename, task.type);
                        if (listener != null) {
                            if (result) {
                                listener.downloadSuccess(task.filename, task.tag);
                            } else {
                                listener.downloadFail(task.filename, task.tag, new Exception("write file error"));
                            }
                        }
                    } else {
                        // A non-2xx status is reported at once and is not retried.
                        response.close();
                        if (listener != null) {
                            listener.downloadFail(task.filename, task.tag, new Exception("Response is not successful!"));
                        }
                    }

                } catch (Exception e) {
                    // Errors while reading the body, such as a connection dropped mid-transfer,
                    // are reported here without a retry.
                    e.printStackTrace();
                    if (listener != null) {
                        listener.downloadFail(task.filename, task.tag, e);
                    }
                }
            }

        });
    }

    /**
     * Returns true only when every byte was written and flushed. Any exception, including the
     * NullPointerException from switching on a null type, is logged and gives false. Both streams
     * are closed either way.
     */
    private boolean saveBufferToFile(byte[] buffer, String filename, Type type) {

        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            inputStream = new ByteArrayInputStream(buffer);
            String filePath = getFilePath(filename, type);
            File file = new File(filePath);
            // An existing file is kept here, but the FileOutputStream below truncates it, so a
            // repeated filename overwrites the earlier image.
            file.createNewFile();
            outputStream = new FileOutputStream(file);
            byte data[] = new byte[READ_BUFFER_SIZE];
            int len;
            while ((len = inputStream.read(data)) != -1) {
                outputStream.write(data, 0, len);
            }
            outputStream.flush();
            return true;
        } catch (Exception e) {
            LogUtil.i(DownloadManager.class,"保存图片失败：DownloadToFileException---\n Exception:" + e.toString() + "\n errorReason:" + LogExceptionUtils.getException(e));
        }finally {
            if (outputStream != null){
                try {
                    outputStream.close();
                } catch (IOException e) {
                    LogUtil.i(DownloadManager.class,"保存图片失败：DownloadToFileException---\n close OutputStream Exception:" + e.toString() + "\n errorReason:" + LogExceptionUtils.getException(e));
                }
            }
            if (inputStream != null){
                try {
                    inputStream.close();
                } catch (IOException e) {
                    LogUtil.i(DownloadManager.class,"保存图片失败：DownloadToFileException---\n close OutputStream Exception:" + e.toString() + "\n errorReason:" + LogExceptionUtils.getException(e));
                }
            }
        }
        return false;
    }


    /**
     * Creates the type's folder as a side effect. filename plus .jpg is appended straight to the
     * folder constant, so any separator must end the constant: for 42 and AD_PIC the result is
     * Constants.AD_PIC followed by 42.jpg.
     */
    public String getFilePath(String filename, Type type) {
        String path = "";
        switch (type) {
            case LIBRARY_PIC:
                String libraryPicPath = Constants.LIBRARY_PIC;
                checkFolderExist(libraryPicPath);
                path = libraryPicPath + filename + ".jpg";
                break;
            case AD_PIC:
                    String adPicPath = Constants.AD_PIC;
                    checkFolderExist(adPicPath);
                    path = adPicPath + filename + ".jpg";
                break;
            default:
                break;
        }
        return path;
    }

    /**
     * Synchronized because downloads finish on parallel OkHttp threads and may create the same
     * folder at once. The mkdirs result is ignored, so a folder that can't be made shows up later
     * as a failed write.
     */
    private synchronized void checkFolderExist(String folderPath) {
        File folder = new File(folderPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
    }


    /**
     * Per-download state reused across attempts; after construction only retryCount changes, and
     * only in the failure callback.
     */
    private class Task {

        public Object tag;
        public String url;
        public String filename;
        public int retryCount;
        public int maxRetryCount;
        public DownloadListener listener;

        public Type type;

        public Task(Object tag, String url, String filename, Type type, int maxRetryCount, DownloadListener listener) {
            this.tag = tag;
            this.url = url;
            this.filename = filename;
            this.type = type;
            this.retryCount = 0;
            this.maxRetryCount = maxRetryCount;
            this.listener = listener;
        }
    }

}
