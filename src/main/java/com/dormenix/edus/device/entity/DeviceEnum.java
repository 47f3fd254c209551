/*
 * Maps short device codes to model strings and gives each code a numeric mode type.
 */
package com.dormenix.edus.device.entity;

public enum DeviceEnum {
    D8("ZK-R322A"), A8("TPS469"), TV("MiTV-ANL0"), E8("ZC-328"),C8("BKS908M");

    /**
     * Public and settable, and each enum constant is one shared instance, so a change here is seen
     * everywhere that constant is used.
     */
    public String deviceModel;

    DeviceEnum(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    // 1: A8, 2: C8, other: -1
    public int getModeType() {
        int type = -1;
        // Switches on the constant's name, not on deviceModel, so changing the model string
        // through the setter never changes the result.
        switch (name()) {
            case "A8":
                type = 1;
                break;
            case "C8":
                type = 2;
                break;
        }
        return type;
    }
}
