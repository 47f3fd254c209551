/*
 * Plain holder for a data-version string carried in an MQTT request.
 */
package com.dormenix.classface.mqtt.request;

public class CheckDataVersion {

    /**
     * dataVersion
     */

    private String dataVersion;

    public String getDataVersion() {
        return dataVersion;
    }

    public void setDataVersion(String dataVersion) {
        this.dataVersion = dataVersion;
    }
}
