package com.dormenix.librarylog4a.logger;

/**
 * @Description:   Logger
 */
public interface Logger {

    /**
     * @param msg 接入方传入日志信息
     */
    void println(int priority, String tag, String msg);

    /**
     * 将缓存的日志进行flush
     */
    void flush();

    /**
     * 释放资源
     */
    void release();
}
