/*
 * Static helpers that store and read values in the app's default SharedPreferences. put chooses
 * the typed setter from the runtime type of the value, and get chooses the getter from the type of
 * the default. Writes go through apply, located by reflection, and fall back to commit if apply
 * cannot be invoked.
 */
package com.dormenix.parameter.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class SharedPreferencesUtils {
    public static final String PRE_ERROR_NAME = "pre_error_name";
    public static final String PRE_ERROR_TIME = "pre_error_time";
    public static final String DEFAULT_PRE_ERROR_NAME = "";
    public static final long DEFAULT_PRE_ERROR_TIME = 0L;


    /**
     * Throws on construction, so the class is used only through its static methods.
     */
    public SharedPreferencesUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * Types other than the five listed are stored as their toString text. A null obj reaches that
     * branch and throws a NullPointerException.
     */
    public static void put(Context context, String key, Object obj) {
        SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(context);
        Editor editor = spf.edit();
        if (obj instanceof String) {
            editor.putString(key, (String) obj);
        } else if (obj instanceof Integer) {
            editor.putInt(key, (Integer) obj);
        } else if (obj instanceof Boolean) {
            editor.putBoolean(key, (Boolean) obj);
        } else if (obj instanceof Float) {
            editor.putFloat(key, (Float) obj);
        } else if (obj instanceof Long) {
            editor.putLong(key, (Long) obj);
        } else {
            editor.putString(key, obj.toString());
        }
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * A null default or one of an unlisted type returns null. If the stored value has a different
     * type than the default, the SharedPreferences getter throws a ClassCastException.
     */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(context);
        if (defaultValue instanceof String) {
            return spf.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return spf.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return spf.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return spf.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return spf.getLong(key, (Long) defaultValue);
        }
        return null;
    }

    private static class SharedPreferencesCompat {
        /**
         * Resolved once, when the nested class is initialized; it is null if Editor has no apply
         * method.
         */
        private static final Method sApplyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            try {
                Class clz = Editor.class;
                return clz.getMethod("apply");
            } catch (NoSuchMethodException e) {
                // Ignore
            }
            return null;
        }

        /**
         * apply writes asynchronously; if reflection fails, commit writes synchronously instead,
         * so the edit is still saved.
         */
        public static void apply(Editor editor) {
            try {
                if (null != sApplyMethod) {
                    sApplyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
                // Ignore
            } catch (IllegalAccessException e) {
                // Ignore
            } catch (InvocationTargetException e) {
                // Ignore
            }

            editor.commit();
        }
    }
}
