package com.dormenix.librarylog4a;

import com.dormenix.librarylog4a.logger.AndroidLogger;
import com.dormenix.librarylog4a.logger.Logger;

/**
 * Holds the process-wide logger; logcat only until a file logger is set.
 */
public class Log4a {
    private static Logger sLogger = new AndroidLogger();

    public static void setLogger(Logger logger) {
        sLogger = logger;
    }

    public static Logger getLogger() {
        return sLogger;
    }
}
