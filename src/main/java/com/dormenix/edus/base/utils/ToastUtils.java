/*
 * Shows short or long toasts from text or string resources through a single shared Toast, using
 * the application context taken from DoorApplication when the class loads. Every public method
 * sends work to one of the two show methods, which skip null or empty text and then reuse or
 * create the shared Toast through getToast. cancelToast hides whatever that shared Toast is
 * showing.
 */
package com.dormenix.edus.base.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.dormenix.edus.base.DoorApplication;

public class ToastUtils {

    /**
     * The single Toast reused by every call; it is null until the first non-empty message is
     * shown.
     */
    private static Toast toast;
    private static Context context;

    static{
        // Read once when the class loads, so DoorApplication.getApp() must already return the app
        // by the time any method here is first used.
        context = DoorApplication.getApp();
    }

    private ToastUtils() {
    }

    /**
     * The Toast is reused, so a new message replaces the text of the one on screen instead of
     * queueing behind it. Each call sets both the text and the duration on the shared Toast.
     */
    private static Toast getToast(CharSequence text, int duration) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        if (toast == null) {
            toast = Toast.makeText(context, text, duration);
        } else {
            toast.setText(text);
            toast.setDuration(duration);
        }
        return toast;
    }

    private static void show(CharSequence text, int duration, int gravity) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        toast = getToast(text, duration);
        // The gravity is set on the shared Toast and stays there, so a later call without a
        // gravity keeps the most recent one.
        toast.setGravity(gravity, 0, 0);
        toast.show();

    }

    private static void show(CharSequence text, int duration) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // getToast cannot return null here because the empty-text case has already returned.
        toast = getToast(text, duration);
        toast.show();
    }


    public static void showShortToast(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    /**
     * The resource ID is resolved with the application context; an empty string resource shows
     * nothing.
     */
    public static void showShortToast(int resId) {
        show(context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showShortToast(CharSequence text, int gravity) {
        show(text, Toast.LENGTH_SHORT, gravity);
    }

    public static void showLongToast(CharSequence text) {
        show(text, Toast.LENGTH_LONG);
    }

    public static void showLongToast(int resId) {
        show(context.getString(resId), Toast.LENGTH_LONG);
    }

    public static void showLongToast(CharSequence text, int gravity) {
        show(text, Toast.LENGTH_LONG, gravity);
    }

    /**
     * Does nothing before the first toast; afterwards it cancels the shared instance, which is
     * reused by the next show.
     */
    public static void cancelToast() {
        if (toast != null) {
            toast.cancel();
        }
    }
}
