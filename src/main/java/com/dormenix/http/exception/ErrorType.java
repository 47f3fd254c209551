/*
 * Integer error kinds counted up from UNKONW (1000): PARSE_ERROR through NET_ERROR are 1001 to
 * 1005, HTTP_ERROR is 1010, and SUCCESS is 1, outside that range.
 */
package com.dormenix.http.exception;

public interface ErrorType {
    /**
     * 未知错误
     */
    int UNKONW = 1000;
    /**
     * 解析错误
     */
    int PARSE_ERROR = UNKONW + 1;
    /**
     * 服务器不可用，空数据
     */
    int EMPTY_BEAN = UNKONW + 2;
    /**
     * 连接错误
     */
    int CONNECT_ERROR = UNKONW + 3;
    /**
     * 连接超时
     */
    int TIME_OUT_ERROR = UNKONW + 4;
    /**
     * 网络异常
     */
    int NET_ERROR = UNKONW + 5;
    /**
     * 发生错误code
     */
    int HTTP_ERROR = UNKONW + 10;
    /**
     * 成功的code
     */
    int SUCCESS = 1;
}
