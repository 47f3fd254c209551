/*
 * A generic reply wrapper with a status, a message and a payload of type T. Only status and data
 * have getters, and message appears only in toString.
 */
package com.dormenix.edus.base.entity;

/**
 * 接口返回的通用结构：status 为 0 表示成功，data 为返回的数据
 */
public class Response<T> {
    private int status;
    private String message;
    private T data;

    public int getStatus() {
        return status;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "Response{" +
                "status=" + status +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }
}
