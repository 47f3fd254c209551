/*
 * Mutable bean reporting the device's app version, package name, algorithm-model version and
 * database version. All four are plain strings that nothing here parses or compares.
 */
package com.dormenix.classface.mqtt.request;

/**
 * PAD版本信息，功能码 203 报文的消息体
 */
public class VersionMessage {

    /**
     * Free text, so comparing two versions with String.compareTo is lexical: "1.10" sorts before
     * "1.9".
     */
    private String version;               // APP版本
    private String packageName;           // 包名
    private String algorithmVersion;      // 算法模型版本
    private String databaseVersion;       // 数据库版本

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAlgorithmVersion() {
        return algorithmVersion;
    }

    public void setAlgorithmVersion(String algorithmVersion) {
        this.algorithmVersion = algorithmVersion;
    }

    public String getDatabaseVersion() {
        return databaseVersion;
    }

    public void setDatabaseVersion(String databaseVersion) {
        this.databaseVersion = databaseVersion;
    }

    @Override
    public String toString() {
        // Includes all four fields, unlike the toString of records that carry images, because none
        // of these values is large.
        return "VersionMessage{" +
            "version='" + version + '\'' +
            ", packageName='" + packageName + '\'' +
            ", algorithmVersion='" + algorithmVersion + '\'' +
            ", databaseVersion='" + databaseVersion + '\'' +
            '}';
    }
}
