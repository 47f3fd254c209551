/*
 * Source-only int constants, 0 to 4, naming the module passed as modelType to
 * TMModuleUtil.getBodyTemp.
 */
package com.dormenix.tm;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ModelType {
    /**
     * tm5模组
     */
    int M1 = 0;
    /**
     * tm7模组
     */
    int A8 = 1;
    /**
     * tm7-2模组
     */
    int C8 = 2;
    int A8_2 = 3;
    /**
     * b5模组
     */
    int B5 = 4;
}
