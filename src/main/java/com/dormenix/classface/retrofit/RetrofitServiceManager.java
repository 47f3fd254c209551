/*
 * Builds one shared Retrofit client for the management API and exposes it through a lazily created
 * singleton. Each request passes through three interceptors in the order they are added: a host
 * rewrite driven by a system property, a logging interceptor with output turned off, and a header
 * interceptor that adds JSON and project headers, plus an mtk token when one is stored. Responses
 * are decoded with Gson, and calls can return RxJava2 types. Callers get typed API proxies through
 * create.
 */
package com.dormenix.classface.retrofit;

import com.dormenix.edus.base.utils.SpBaseUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import me.goldze.mvvmhabit.http.interceptor.logging.Level;
import me.goldze.mvvmhabit.http.interceptor.logging.LoggingInterceptor;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitServiceManager {
    private Retrofit mRetrofit;
    /**
     * Both values are in seconds, as the TimeUnit arguments below show; reads share the same
     * 15-second limit.
     */
    private static final int DEFAULT_TIME_OUT = 15;
    private static final int DEFAULT_READ_TIME_OUT = 15;

    private RetrofitServiceManager() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //设置超时时间
        builder.connectTimeout(DEFAULT_TIME_OUT, TimeUnit.SECONDS);
        builder.writeTimeout(DEFAULT_TIME_OUT, TimeUnit.SECONDS);
        builder.readTimeout(DEFAULT_READ_TIME_OUT, TimeUnit.SECONDS);
        // 系统属性 classface.manager.url 把管理平台的请求转到别的服务器（未设置时用下面的基地址）
        builder.addInterceptor(chain -> {
            // mRetrofit is read only when a request runs, after the constructor has finished
            // assigning it, so it is not null here.
            String base = mRetrofit.baseUrl().toString(), url = chain.request().url().toString();
            String server = System.getProperty("classface.manager.url", base);
            return chain.proceed(!url.startsWith(base) ? chain.request() : chain.request().newBuilder().url(server + url.substring(base.length())).build());
        });
        //日志拦截器，未启用输出
        LoggingInterceptor httpLoggingInterceptor = new LoggingInterceptor.Builder()
                .loggable(false)
                .setLevel(Level.BASIC)
                .log(4)
                .request("Request")
                .response("Response")
                .build();

        // Added after the rewrite interceptor, so any logging would show the rewritten URL.
        builder.addInterceptor(httpLoggingInterceptor);

        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // Read on every request, so a token saved or cleared later takes effect on the
                // next call without rebuilding the client.
                Object mtk = SpBaseUtils.getKey("mtk");
                if (mtk == null) {
                    // header replaces any existing value for that name, while addHeader appends,
                    // so a request that already sets projectCode or version would send both
                    // values.
                    Request request = chain.request()
                            .newBuilder()
                            .header("Content-Type", "application/json")
                            .header("Accept", "application/json")
                            .addHeader("projectCode", "sample-class-card")
                            .addHeader("version", "2.3")
                            .build();
                    return chain.proceed(request);
                } else {
                    Request request = chain.request()
                            .newBuilder()
                            .header("Content-Type", "application/json")
                            .header("Accept", "application/json")
                            .addHeader("projectCode", "sample-class-card")
                            .addHeader("mtk", mtk.toString())
                            .addHeader("version", "2.3")
                            .build();
                    return chain.proceed(request);
                }

            }
        });

        //构建Retrofit
        mRetrofit = new Retrofit.Builder()
                .client(builder.build())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl("https://manager-api.example/")
                .build();
    }

    public static RetrofitServiceManager getInstance() {
        // The holder class is loaded on the first call, so the client is built once, lazily, and
        // class initialization makes that single build thread-safe.
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final RetrofitServiceManager INSTANCE = new RetrofitServiceManager();
    }

    //根据接口生成代理对象
    public <T> T create(Class<T> service) {
        // Every proxy shares the one OkHttp client, with its interceptors and timeouts.
        return mRetrofit.create(service);
    }
}
