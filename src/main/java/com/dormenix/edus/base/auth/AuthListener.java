package com.dormenix.edus.base.auth;

/**
 * 授权结果回调
 */
public interface AuthListener {

    /**
     * 获取授权完成
     */
    void onSuccess();

    /**
     * 获取授权失败
     */
    void onError(String errorMsg);
}
