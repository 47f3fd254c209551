package com.dormenix.librarylog4a.appender;

import com.dormenix.librarylog4a.LogData;

/**
 * An output of the AppenderLogger.
 */
public interface Appender {
    void append(LogData logData);

    void flush();

    void release();
}
