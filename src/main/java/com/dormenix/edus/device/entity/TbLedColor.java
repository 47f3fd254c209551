/*
 * IntDef of three LED colour codes, WIHTE, RED and GREEN, valued 60 to 62 and kept at runtime.
 */
package com.dormenix.edus.device.entity;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({TbLedColor.WIHTE, TbLedColor.RED, TbLedColor.GREEN})
@Retention(RetentionPolicy.RUNTIME)
public @interface TbLedColor {
    int WIHTE = 60;
    int RED = 61;
    int GREEN = 62;
}
