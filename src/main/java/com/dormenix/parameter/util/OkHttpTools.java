/*
 * Holds one lazily created OkHttp client with 10-second connect and read timeouts. postEnqueue
 * sends a plain-text UTF-8 POST without blocking the caller; the outcome is only logged, so
 * callers learn nothing about success.
 */
package com.dormenix.parameter.util;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One shared OkHttp client; postEnqueue posts a text body in the background and logs the reply.
 */
public class OkHttpTools {
    private static final String TAG = "OkHttpTools";
    private static volatile OkHttpTools sInstance;
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    private OkHttpTools() {
    }

    public static OkHttpTools getInstance() {
        if (sInstance == null) {
            synchronized (OkHttpTools.class) {
                if (sInstance == null) {
                    sInstance = new OkHttpTools();
                }
            }
        }
        return sInstance;
    }

    public void postEnqueue(String url, String body) {
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(MediaType.parse("text/plain; charset=utf-8"), body))
                .build();
        // enqueue runs the call on OkHttp's dispatcher threads, so both callbacks run off the
        // caller's thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures, timeouts and cancelled calls all arrive here as IOException.
                LogUtil.e(TAG, "post失败:" + url + " " + e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                LogUtil.d(TAG, "post返回:" + response.code());
                // Closing the unread response releases its connection back to the pool.
                response.close();
            }
        });
    }
}
