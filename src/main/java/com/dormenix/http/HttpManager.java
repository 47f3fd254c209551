/*
 * Keeps one OkHttp client for Retrofit services and, while the system property classface.auth.url
 * is set, redirects requests for a fixed set of hosts to that server. getInstance() builds the
 * instance lazily; service() builds Retrofit from the static baseUrl and reuses it until baseUrl
 * changes, so baseUrl must be set before the first service() call.
 */
package com.dormenix.http;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit 管理类：先给 baseUrl 赋值，再用 service() 创建接口
 */
public class HttpManager {
    private static final int TIME_OUT = 30;

    public static String baseUrl;

    private static volatile HttpManager instance;

    private final OkHttpClient okHttpClient;
    private Retrofit retrofit;

    private HttpManager() {
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(TIME_OUT, TimeUnit.SECONDS)
                // 系统属性 classface.auth.url 把授权服务器和 IOT 地址服务器（AuthService 注解里的地址）转到别的服务器
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    // The property is read on every request, so setting or clearing it affects the
                    // next call without a restart.
                    String server = System.getProperty("classface.auth.url"), host = request.url().host();
                    if (server == null || !(host.equals("auth-host.example") || host.equals("iot-host.example")
                            || host.equals("192.168.109.182"))) {
                        return chain.proceed(request);
                    }
                    HttpUrl to = HttpUrl.get(server);
                    // Only scheme, host and port are replaced; path and query stay. A server URL
                    // without a port gives the scheme's default, such as 80 for http.
                    return chain.proceed(request.newBuilder().url(request.url().newBuilder()
                            .scheme(to.scheme()).host(to.host()).port(to.port()).build()).build());
                })
                .build();
    }

    public static HttpManager getInstance() {
        if (instance == null) {
            synchronized (HttpManager.class) {
                if (instance == null) {
                    instance = new HttpManager();
                }
            }
        }
        return instance;
    }

    /**
     * 用当前的 baseUrl 创建接口；baseUrl 变了就重建 Retrofit
     */
    public synchronized <T> T service(Class<T> service) {
        // Rebuilt Retrofits keep the same okHttpClient, so the interceptor and connection pool
        // carry over; interfaces created earlier keep the old base URL.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit.create(service);
    }
}
