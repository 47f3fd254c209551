/*
 * Supplies a transformer that subscribes on RxJava's io scheduler and delivers every result and
 * error on the Android main thread.
 */
package com.dormenix.http.transformer;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 线程切换
 */
public class RxSchedulers {

    /**
     * 网络请求在 io 线程执行，结果回到主线程
     */
    public static <T> ObservableTransformer<T, T> applyHttpSchedulers() {
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
