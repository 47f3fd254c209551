/*
 * Carries an upgrade request: box version, timestamp, device serial and OS type, all kept as
 * strings, plus a breakpoint-resume flag. The fields are only stored and read back, with no checks
 * on their values, and toString prints every field for logging.
 */
package com.dormenix.classface.mqtt.request;

public class UpgradeRequest {

    /**
     * boxVersion : V21.2.4.2_b3
     * timestamp : 1
     * sn : 设备SN
     * osType : 1(1：TV端，2：PAD端)
     */

    private String boxVersion;
    /**
     * Kept as a string, so no numeric range is enforced here.
     */
    private String timestamp;
    private String sn;
    /**
     * The field comment above lists 1 for the TV end and 2 for the PAD end, but any string is
     * accepted.
     */
    private String osType;

    /**
     * 是否启用断点续传，TV端未使用该字段，必须为false
     */
    private boolean enableCheckPoint;

    public String getBoxVersion() {
        return boxVersion;
    }

    public void setBoxVersion(String boxVersion) {
        this.boxVersion = boxVersion;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    /**
     * A primitive boolean, so an instance whose setter was never called reports false.
     */
    public boolean isEnableCheckPoint() {
        return enableCheckPoint;
    }

    public void setEnableCheckPoint(boolean enableCheckPoint) {
        this.enableCheckPoint = enableCheckPoint;
    }

    public String getOsType() {
        return osType;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    @Override
    public String toString() {
        return "UpgradeRequest{" +
                "boxVersion='" + boxVersion + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", sn='" + sn + '\'' +
                ", osType='" + osType + '\'' +
                ", enableCheckPoint=" + enableCheckPoint +
                '}';
    }
}
