/*
 * Holds the settings for one log collection run: where copies and the zip go, which types to
 * gather, the database name, a device serial and the upload URL. Builder gathers values through
 * chained setters, and build copies them into a Config whose fields stay public and mutable.
 */
package com.dormenix.parameter.collectlog;

/**
 * @Description:  收集支持的类型及设置
 */
public class Config {
    /**
     * These are the values allowed in logType; LogCollector matches each entry against them in a
     * switch, and any other string ends collection early.
     */
    public static final String DB = "appdb";
    public static final String SP = "appsp";
    public static final String LOGCAT_ALL = "adblogcat";
    public static final String LOGCAT_INNER = "applogcat";
    public static final String TRACE_TEXT = "anrtrace";
    public static final String ALL_LOG = "alllogs";
    // cpu 和 内存信息
    public static final String CPU_MEMORY = "cpu&memory";
    /**
     * Paths are formed by appending bare file names to this, so it must end with a separator for
     * them to land inside the folder.
     */
    public String logSavePath; // 日志收集路径
    public String logZipPath; // 日志压缩包
    public String databaseName;
    public String[] logType;
    public String deviceSn;
    public String fileServerUrl;

    /**
     * The builder's array is taken by reference, so later changes to that array show up in this
     * Config.
     */
    public Config(Builder builder) {
        this.logSavePath = builder.logSavePath;
        this.logType = builder.logType;
        this.databaseName = builder.databaseName;
        this.logZipPath = builder.logZipPath;
        this.deviceSn = builder.deviceSn;
        this.fileServerUrl = builder.fileServerUrl;
    }

    public static class Builder {
        public String logSavePath = "";
        public String logZipPath;
        public String databaseName;
        public String[] logType;
        public String deviceSn;
        public String fileServerUrl;

        public Config build() {
            return new Config(this);
        }

        public Builder logSavePath(String logSavePath) {
            this.logSavePath = logSavePath;
            return this;
        }

        public Builder logZipPath(String logZipPath) {
            this.logZipPath = logZipPath;
            return this;
        }

        public Builder databaseName(String databaseName) {
            this.databaseName = databaseName;
            return this;
        }

        public Builder deviceSn(String deviceSn) {
            this.deviceSn = deviceSn;
            return this;
        }

        public Builder logType(String... logType) {
            this.logType = logType;
            return this;
        }

        public Builder fileServerUrl(String fileServerUrl) {
            this.fileServerUrl = fileServerUrl;
            return this;
        }
    }

}
