/*
 * Builds the single Retrofit for the upgrade service, based at AppConfig.REQUEST_URL, on an OkHttp
 * client with 15-second timeouts. Its interceptor redirects requests at call time from system
 * properties: device-configuration URLs first, then the upgrade hosts. The instance is made on
 * first getInstance() through the holder class, which the JVM initializes once.
 */
package com.dormenix.update.retrofit;

import com.dormenix.update.AppConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 升级服务(vcp)的Retrofit，基地址为 AppConfig.REQUEST_URL
 */
public class RetrofitServiceManager {
    private static final int DEFAULT_TIME_OUT = 15;
    private Retrofit mRetrofit;

    private RetrofitServiceManager() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_TIME_OUT, TimeUnit.SECONDS);
        // 系统属性 classface.update.url 把升级服务的请求（基地址和注解里的测试地址）转到别的服务器
        builder.addInterceptor(chain -> {
            Request request = chain.request();
            // 系统属性 classface.device.url 同样把设备配置服务器（AppConfig.http_server）的请求转走
            String device = System.getProperty("classface.device.url"), url = request.url().toString();
            // A prefix match keeps the rest of the URL verbatim: http_server followed by
            // /config?id=1 becomes classface.device.url followed by /config?id=1.
            if (device != null && url.startsWith(AppConfig.http_server)) {
                return chain.proceed(request.newBuilder().url(device + url.substring(AppConfig.http_server.length())).build());
            }
            String server = System.getProperty("classface.update.url");
            String host = request.url().host();
            // The REQUEST_URL host is reparsed on each request; any other host, or an unset
            // property, passes through untouched.
            if (server == null || !(host.equals(HttpUrl.get(AppConfig.REQUEST_URL).host()) || host.equals("203.0.113.78"))) {
                return chain.proceed(request);
            }
            HttpUrl to = HttpUrl.get(server);
            // Scheme, host and port come from the override; path and query of the original request
            // stay.
            return chain.proceed(request.newBuilder().url(request.url().newBuilder()
                    .scheme(to.scheme()).host(to.host()).port(to.port()).build()).build());
        });
        mRetrofit = new Retrofit.Builder()
                .client(builder.build())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(AppConfig.REQUEST_URL)
                .build();
    }

    public static RetrofitServiceManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final RetrofitServiceManager INSTANCE = new RetrofitServiceManager();
    }

    //根据接口生成代理对象
    public <T> T create(Class<T> service) {
        // Each call returns a new proxy; all share this Retrofit and its client.
        return mRetrofit.create(service);
    }
}
