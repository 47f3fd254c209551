/*
 * Fans each entry out to a list of appenders in the order they were added; flush and release are
 * passed to every appender the same way.
 */
package com.dormenix.librarylog4a.logger;

import com.dormenix.librarylog4a.LogData;
import com.dormenix.librarylog4a.appender.Appender;

import java.util.ArrayList;
import java.util.List;

/**
 * A Logger that hands every entry to each of its appenders.
 */
public class AppenderLogger implements Logger {
    private final List<Appender> appenderList = new ArrayList<>();

    /**
     * Returns this so calls chain, as in new AppenderLogger().addAppender(a).
     */
    public AppenderLogger addAppender(Appender appender) {
        appenderList.add(appender);
        return this;
    }

    public List<Appender> getAppenderList() {
        return appenderList;
    }

    @Override
    public void println(int priority, String tag, String msg) {
        // One LogData, with one timestamp, is shared by all appenders, so each sees the same time.
        LogData logData = new LogData(priority, tag, msg, System.currentTimeMillis());
        for (Appender appender : appenderList) {
            appender.append(logData);
        }
    }

    @Override
    public void flush() {
        for (Appender appender : appenderList) {
            appender.flush();
        }
    }

    @Override
    public void release() {
        for (Appender appender : appenderList) {
            appender.release();
        }
    }
}
