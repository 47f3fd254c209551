package com.dormenix.librarylog4a;

/**
 * One log entry as the interceptors and appenders see it: level (android.util.Log priority),
 * tag, message and the time it was made (ms).
 */
public class LogData {
    public int logLevel;
    public String tag;
    public String msg;
    public long time;

    public LogData(int logLevel, String tag, String msg, long time) {
        this.logLevel = logLevel;
        this.tag = tag;
        this.msg = msg;
        this.time = time;
    }
}
