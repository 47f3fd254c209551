package com.dormenix.edus.base.entity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 开门模式
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ModeOpenDoor {

    /**
     * 默认开门模式
     */
    String DEFAULT = "0";

    /**
     * 按离校考勤时间开门
     */
    String PICK_UP_TIME = "1";

    /**
     * 按班级是否不同开门
     */
    String DIFFERENT_CLASS = "2";
}
