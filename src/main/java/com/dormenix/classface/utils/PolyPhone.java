/*
 * Adds a pinyin marker after a listed first character; CHARACTER and PINYIN are parallel arrays
 * matched by index.
 */
package com.dormenix.classface.utils;

import android.text.TextUtils;

public class PolyPhone {

    private static final String[] CHARACTER = {"单"};


    private static final String[] PINYIN = {"[=shan4]"};

    public static String getPoly(String character) {

        if (TextUtils.isEmpty(character)) {
            return character;
        }
        // Only the first UTF-16 unit is checked, so "单一" becomes "单[=shan4]一"; other text, null
        // and empty input come back unchanged.
        String name = character.substring(0, 1);
        String suffix = character.substring(1);
        for (int i = 0; i < CHARACTER.length; i++) {
            if (TextUtils.equals(name, CHARACTER[i])) {
                return name + PINYIN[i] + suffix;
            }
        }

        return character;
    }
}
