/*
 * Sends messages to Android's logcat through one shared MyLog instance, picking the log level and
 * tag from an integer type.
 */
package vm.mxf.com.log;

import android.util.Log;

public class MyLog {
    private final static int SAVE_DAYS = 7;
    private final static String LOG_PATH = "XSTest/logs";
    private final static String[] mLogType = {"Info","Error","Debug","Warning"};

    private MyLog() {
    }

    /**
     * The instance is created only when getInstance first touches Holder, and class initialization
     * runs that creation once.
     */
    private static class Holder {
        private static final MyLog instance = new MyLog();
    }

    public static synchronized MyLog getInstance() {
        return Holder.instance;
    }

    /**
     * A logType outside the LogType constants matches no case, so the message is dropped without
     * logging.
     */
    public void write(int logType, String logStr) {
        switch (logType) {
            case LogType.INFO:
                Log.i(mLogType[0], logStr);
                break;
            case LogType.ERR:
                Log.e(mLogType[1], logStr);
                break;
            case LogType.DEBUG:
                Log.d(mLogType[2], logStr);
                break;
        }
    }

    public class LogType {
        public static final int INFO = 0;
        public static final int ERR = 1;
        public static final int DEBUG = 2;
    }
}
