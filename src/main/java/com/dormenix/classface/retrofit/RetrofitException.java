/*
 * Converts any request failure into a ResponeThrowable that carries a numeric code and a short
 * Chinese message, with the original throwable kept as the cause. The checks in retrofitException
 * run top to bottom and the first match wins. A ServerException therefore keeps the server's own
 * code and text. Anything that matches no branch falls through to UNKNOWN, and that includes a
 * null argument, because instanceof is false for null.
 */
package com.dormenix.classface.retrofit;

import android.net.ParseException;

import com.google.gson.JsonParseException;
import com.google.gson.stream.MalformedJsonException;

import org.json.JSONException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import retrofit2.HttpException;

/**
 * 把请求失败换成错误码和提示交给 NetworkError：服务器拒绝（ServerException）用服务器的 msgCode，
 * 其它失败按种类给 1000~1005。
 */
public class RetrofitException {
    //未知错误
    public static final int UNKNOWN = 1000;
    //解析错误
    public static final int PARSE_ERROR = 1001;
    //网络错误
    public static final int NETWORK_ERROR = 1002;
    //协议出错
    public static final int HTTP_ERROR = 1003;
    //证书出错
    public static final int SSL_ERROR = 1005;

    /**
     * Example: a SocketTimeoutException matches the third branch and yields code 1002 with 连接失败.
     * An IllegalStateException matches nothing and yields 1000 with 未知错误.
     */
    public static ResponeThrowable retrofitException(Throwable e) {
        if (e instanceof ServerException) {
            // Uses the server exception's own message, so the text shown is whatever the server
            // sent, not one of the fixed strings below.
            return new ResponeThrowable(e, ((ServerException) e).code, e.getMessage());
        } else if (e instanceof HttpException) {
            return new ResponeThrowable(e, HTTP_ERROR, "网络错误");
        } else if (e instanceof JsonParseException || e instanceof JSONException
                || e instanceof ParseException || e instanceof MalformedJsonException) {
            return new ResponeThrowable(e, PARSE_ERROR, "解析错误");
        } else if (e instanceof ConnectException || e instanceof UnknownHostException
                || e instanceof SocketTimeoutException) {
            return new ResponeThrowable(e, NETWORK_ERROR, "连接失败");
        } else if (e instanceof SSLException) {
            return new ResponeThrowable(e, SSL_ERROR, "证书验证失败");
        }
        return new ResponeThrowable(e, UNKNOWN, "未知错误");
    }

    /**
     * super(throwable) sets getMessage() to the cause's toString. Read the public message field to
     * get the short text chosen above.
     */
    public static class ResponeThrowable extends Exception {
        /**
         * Either one of the 1000-series constants or the server's msgCode, so callers cannot
         * assume it falls in the 1000 range.
         */
        public int code;
        public String message;

        public ResponeThrowable(Throwable throwable, int code, String message) {
            super(throwable);
            this.code = code;
            this.message = message;
        }
    }
}
