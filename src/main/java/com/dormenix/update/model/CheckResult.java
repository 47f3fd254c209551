/*
 * Holds the parsed reply of the upgrade check: a result code, a data block with the upgrade type
 * and candidate versions, and a list of message codes. Only getters are provided.
 */
package com.dormenix.update.model;

import java.util.List;

/**
 * vcp检查升级的返回：resCode 为 1 时 resData.list 的第一项是可升级的版本，resMsg 的第一项给出消息码
 * （400001~400004 表示有新版本）。
 */
public class CheckResult {

    /**
     * An int, so a reply without resCode reads as 0, not 1.
     */
    private int resCode;
    private DataInfo resData;
    private List<ResMsgInfo> resMsg;

    public int getResCode() {
        return resCode;
    }

    public DataInfo getResData() {
        return resData;
    }

    public List<ResMsgInfo> getResMsg() {
        return resMsg;
    }

    public static class DataInfo {

        /**
         * 1 为强制升级
         */
        private int type;
        private List<VersionInfo> list;

        public int getType() {
            return type;
        }

        public List<VersionInfo> getList() {
            return list;
        }

        public static class VersionInfo {
            private String url;
            private String version;
            /**
             * versionCode is text, so numeric comparisons need parsing by the caller.
             */
            private String versionCode;
            private String versionDesc;
            private String taskId;

            public String getUrl() {
                return url;
            }

            public String getVersion() {
                return version;
            }

            public String getVersionCode() {
                return versionCode;
            }

            public String getVersionDesc() {
                return versionDesc;
            }

            public String getTaskId() {
                return taskId;
            }
        }
    }

    public static class ResMsgInfo {
        /**
         * Kept as text, e.g. 400001, so compare it as a string.
         */
        private String msgCode;

        public String getMsgCode() {
            return msgCode;
        }
    }
}
