/*
 * Mutable holder for the algorithm SDK version that TMModuleUtil.getVersion returns: the first and
 * second release numbers plus a count of code changes. Each field has a getter and setter, and
 * toString prints all three as name=value pairs.
 */
package com.dormenix.tm;

public class VersionInfo {

    /**
     * 发布版本号的第一位，从0开始，刚需大功能版本号递增
     */
    private int mainVersion;
    /**
     * 发布版本号的第二位，从0开始，需求小功能版本号递增
     */
    private int subVersion;
    /**
     * 代码修改次数
     */
    private int modifyTimes;

    public VersionInfo(int mainVersion, int subVersion, int modifyTimes) {
        this.mainVersion = mainVersion;
        this.subVersion = subVersion;
        this.modifyTimes = modifyTimes;
    }

    /**
     * 发布版本号的第一位
     */
    public int getMainVersion() {
        return mainVersion;
    }

    /**
     * 发布版本号的第一位
     */
    public void setMainVersion(int mainVersion) {
        this.mainVersion = mainVersion;
    }

    /**
     * 发布版本号的第二位
     */
    public int getSubVersion() {
        return subVersion;
    }

    /**
     * 发布版本号的第二位
     */
    public void setSubVersion(int subVersion) {
        this.subVersion = subVersion;
    }

    /**
     * 代码修改次数
     */
    public int getModifyTimes() {
        return modifyTimes;
    }

    /**
     * 代码修改次数
     */
    public void setModifyTimes(int modifyTimes) {
        this.modifyTimes = modifyTimes;
    }

    /**
     * Example: values (1, 2, 30) print as VersionInfo{mainVersion=1, subVersion=2,
     * modifyTimes=30}.
     */
    @Override
    public String toString() {
        return "VersionInfo{" +
                "mainVersion=" + mainVersion +
                ", subVersion=" + subVersion +
                ", modifyTimes=" + modifyTimes +
                '}';
    }
}
