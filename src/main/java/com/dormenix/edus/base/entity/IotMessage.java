/*
 * A single-field holder for the IoT server address, with only a getter and a toString for logging.
 */
package com.dormenix.edus.base.entity;

/**
 * IOT 服务器地址，如 tcp://ip:port
 */
public class IotMessage {
    private String iotUrl;

    public String getIotUrl() {
        return iotUrl;
    }

    @Override
    public String toString() {
        return "IotMessage{" +
                "iotUrl='" + iotUrl + '\'' +
                '}';
    }
}
