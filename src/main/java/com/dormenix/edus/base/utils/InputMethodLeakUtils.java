/*
 * Reads a fixed list of InputMethodManager fields by reflection. Each field that holds a View
 * whose context leads to a finishing or destroyed Activity is set to null. Each field is tried in
 * its own try block, so a name missing on one platform does not stop the rest.
 */
package com.dormenix.edus.base.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

/**
 * InputMethodManager 持有已销毁界面的焦点 View，导致 Activity 无法回收。
 * 在 Activity 销毁时调用，把仍指向正在结束的 Activity 的 View 引用清空。
 */
public class InputMethodLeakUtils {
    /**
     * Hidden fields of InputMethodManager. Any that a platform lacks or blocks are skipped.
     */
    private static final String[] VIEW_FIELDS = {"mCurRootView", "mServedView", "mNextServedView", "mLastSrvView"};

    public static void fixFocusedViewLeak(Application application) {
        if (application == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) application.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        for (String name : VIEW_FIELDS) {
            try {
                Field field = InputMethodManager.class.getDeclaredField(name);
                field.setAccessible(true);
                Object value = field.get(imm);
                // instanceof is false for null, so empty fields are left alone.
                if (value instanceof View && isLeaving(((View) value).getContext())) {
                    field.set(imm, null);
                }
            } catch (Throwable ignored) {
                // 该系统版本没有这个字段或不允许访问，跳过
            }
        }
    }

    private static boolean isLeaving(Context context) {
        // Unwraps the context chain until an Activity is found. An Application is a ContextWrapper
        // but not an Activity, and its base context is not a wrapper, so an application context
        // ends the loop with false.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                return activity.isFinishing() || activity.isDestroyed();
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return false;
    }
}
