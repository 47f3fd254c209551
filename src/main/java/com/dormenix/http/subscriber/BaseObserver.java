/*
 * Base observer for Retrofit calls: subclasses supply onNext and onError(ApiException), and any
 * Throwable reaching onError is mapped by its type to an ApiException with an ErrorType code and a
 * short message. onSubscribe and onComplete do nothing.
 */
package com.dormenix.http.subscriber;

import android.net.ParseException;

import com.dormenix.http.exception.ApiException;
import com.dormenix.http.exception.ErrorType;
import com.google.gson.JsonParseException;
import com.google.gson.stream.MalformedJsonException;

import org.json.JSONException;

import java.io.EOFException;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import retrofit2.HttpException;

/**
 * 网络请求的观察者：把各种异常转成 ApiException（code 为 ErrorType）后交给 onError(ApiException)
 */
public abstract class BaseObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onError(Throwable e) {
        onError(handleException(e));
    }

    @Override
    public void onComplete() {
    }

    protected abstract void onError(ApiException e);

    private static ApiException handleException(Throwable e) {
        // An ApiException passes through unchanged, keeping its own code and message.
        if (e instanceof ApiException) {
            return (ApiException) e;
        }
        ApiException ex;
        // Order matters: MalformedJsonException, EOFException, ConnectException and
        // SocketTimeoutException are all IOExceptions, so they must be tested before the
        // IOException branch or they would be reported as 网络异常.
        if (e instanceof HttpException) {
            ex = new ApiException(e, ErrorType.HTTP_ERROR);
            // The HTTP status is appended, e.g. a 404 reply gives 网络错误：404.
            ex.message = "网络错误：" + ((HttpException) e).code();
        } else if (e instanceof JsonParseException || e instanceof MalformedJsonException
                || e instanceof JSONException || e instanceof ParseException) {
            ex = new ApiException(e, ErrorType.PARSE_ERROR);
            ex.message = "解析错误";
        } else if (e instanceof EOFException) {
            ex = new ApiException(e, ErrorType.EMPTY_BEAN);
            ex.message = "服务器返回空数据";
        } else if (e instanceof ConnectException) {
            ex = new ApiException(e, ErrorType.CONNECT_ERROR);
            ex.message = "连接失败";
        } else if (e instanceof SocketTimeoutException) {
            ex = new ApiException(e, ErrorType.TIME_OUT_ERROR);
            ex.message = "连接超时";
        } else if (e instanceof UnknownHostException || e instanceof IOException) {
            ex = new ApiException(e, ErrorType.NET_ERROR);
            ex.message = "网络异常";
        } else {
            // Anything else, including other runtime exceptions, becomes UNKONW.
            ex = new ApiException(e, ErrorType.UNKONW);
            ex.message = "未知错误";
        }
        return ex;
    }
}
