/*
 * Checked exception that wraps a cause with an int error code; the public message field is left
 * null by the constructor and shown by toString.
 */
package com.dormenix.http.exception;

/**
 * 描述：接口异常处理类
 */
public class ApiException extends Exception {

    public String message;
    public int code;

    public ApiException(Throwable throwable, int code) {
        super(throwable);
        this.code = code;
    }


    @Override
    public String toString() {
        return "ApiException{" +
                "code=" + code +
                ", message='" + message + '\'' +
                '}';
    }
}
