/*
 * List reply; each entry only carries a student name, and the list may be null.
 */
package com.dormenix.classface.bean;

import java.util.List;

/**
 * queryUnFinishedParentsList 的返回：还没有完成家庭作业的学生
 */
public class UnFinishedInfo extends ResBaseInfo {

    private List<ResData> resData;

    public List<ResData> getResData() {
        return resData;
    }

    public static class ResData {
        public String studentName;
    }
}
