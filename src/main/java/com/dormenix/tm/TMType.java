/*
 * Source-only resolution constants for TMModuleUtil.init: single point is 1, stitched is 2.
 */
package com.dormenix.tm;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface TMType {
    /**
     * 单点
     */
    int MLX90614 = 1;
    /**
     * 拼接
     */
    int MLX90640 = 2;
}
