package com.dormenix.edus.device.entity;

/**
 * One PAD entry of PAD.xml: the Build.MODEL it matches and the DeviceEnum name to use for it.
 */
public class DeviceBean {
    private String device;
    private String tag;

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
