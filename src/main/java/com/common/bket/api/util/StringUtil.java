package com.common.bket.api.util;

public class StringUtil {

    /**
     * Null-safe comparison: two nulls are equal.
     */
    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
