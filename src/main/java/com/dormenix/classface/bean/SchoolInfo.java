/*
 * Reply to the school-by-id lookup; only the school name is mapped.
 */
package com.dormenix.classface.bean;

/**
 * querySchoolById 的返回
 */
public class SchoolInfo extends ResBaseInfo {

    private ResData resData;

    public ResData getResData() {
        return resData;
    }

    public static class ResData {
        public String name;
    }
}
