/*
 * Turns reflection failures into a bare InternalErrorException after printing the original stack
 * trace. It also has helpers to test a wrapped exception's text, start a StringBuilder and write
 * an error log line. The original exception is not passed to the returned one, so its details
 * survive only in the printed trace.
 */
package app.error.wrap;

import android.util.Log;

import com.telpo.tps550.api.InternalErrorException;

import java.lang.reflect.InvocationTargetException;

public class ErrorUtils {
    public static InternalErrorException toInternalError(NoSuchMethodException e) {
        e.printStackTrace();
        return new InternalErrorException();
    }

    public static InternalErrorException toInternalError(ClassNotFoundException e) {
        e.printStackTrace();
        return new InternalErrorException();
    }

    public static InternalErrorException toInternalError(IllegalAccessException e) {
        e.printStackTrace();
        return new InternalErrorException();
    }

    public static InternalErrorException toInternalError(IllegalArgumentException e) {
        e.printStackTrace();
        return new InternalErrorException();
    }

    public static boolean targetExceptionContains(InvocationTargetException e, String pattern) {
        // Matches against toString of the wrapped exception, which by default holds both class
        // name and message, so the pattern can hit either.
        return e.getTargetException().toString().contains(pattern);
    }

    public static StringBuilder startBuilder(String s) {
        return new StringBuilder().append(s);
    }

    public static void logError(String message, int errorCode, String context) {
        // The code appends the error code to the message with no separator, so "failed " and 5 log
        // "failed 5" under the tag context.
        Log.e(context, new StringBuilder(message).append(errorCode).toString());
    }
}
