/*
 * Mutable bean for one log entry sent as a message body. It holds a tag, a numeric level, the
 * thread name, the record time and the text, each set independently through setters.
 */
package com.dormenix.classface.mqtt.request;

/**
 * 日志记录，功能码 204 报文的消息体
 */
public class LogMessage {

    private String className;             // 日志标签
    /**
     * A primitive int, so an unset level reads as 0 rather than null and is always serialized.
     */
    private int level;                    // 日志级别
    private String threadName;            // 线程名
    private String logRecordTime;         // 记录时间
    private String message;               // 日志内容

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getThreadName() {
        return threadName;
    }

    public void setThreadName(String threadName) {
        this.threadName = threadName;
    }

    public String getLogRecordTime() {
        return logRecordTime;
    }

    public void setLogRecordTime(String logRecordTime) {
        this.logRecordTime = logRecordTime;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
