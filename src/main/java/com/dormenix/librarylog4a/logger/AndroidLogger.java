/*
 * Sends each line straight to android.util.Log; nothing is buffered, so flush and release have
 * nothing to do.
 */
package com.dormenix.librarylog4a.logger;

import android.util.Log;

public class AndroidLogger implements Logger {

    @Override
    public void println(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }

    @Override
    public void flush() {
    }

    @Override
    public void release() {
    }
}
