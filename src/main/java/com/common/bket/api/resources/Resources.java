/*
 * Holds the shared settings for talking to the board: the serial port path, baud rate and parity,
 * plus the broadcast action strings. The app side and the drive side must both use these exact
 * action strings to reach each other. Each request the system sends to the drive has its own
 * action, and so does each reply or event coming back.
 */
package com.common.bket.api.resources;

/**
 * Settings of the QDB driver board: its serial port, and the broadcast actions between the system
 * (the app) and the drive (SerialPortServiceQDB).
 */
public class Resources {

    /**
     * These three serial settings are not final, so code can change them at run time before the
     * port is opened. The baud rate is kept as text.
     */
    public static String qdb_serivalPort = "/dev/ttyS1";
    public static String qdb_serivalBaud = "115200";
    /** 奇偶校验: N 无, O 奇, E 偶 */
    public static String qdb_serivalEvent = "N";

    /**
     * Unlike the action strings below, this one is not split by direction.
     */
    public static final String update_info = "com.common.bket.api.update_info";

    /**
     * The actions from the system to the drive each carry one request to the board: updating
     * software, reading the version or proximity sensor, switching the LED, relay power or camera
     * power, and running the NFC steps.
     */
    public static final String action_system_to_drive_updateSoftware = "com.common.bket.api.system_to_drive.updateSoftware";
    public static final String action_system_to_drive_getVersion = "com.common.bket.api.system_to_drive.getVersion";
    public static final String action_system_to_drive_getPriximitySensorStatus = "com.common.bket.api.system_to_drive.getPriximitySensorStatus";
    public static final String action_system_to_drive_openLed = "com.common.bket.api.system_to_drive.openLed";
    public static final String action_system_to_drive_closeLed = "com.common.bket.api.system_to_drive.closeLed";
    public static final String action_system_to_drive_setRelayPower = "com.common.bket.api.system_to_drive.setRelayPower";
    public static final String action_system_to_drive_initNFC = "com.common.bket.api.system_to_drive.initNFC";
    public static final String action_system_to_drive_enableNFC = "com.common.bket.api.system_to_drive.enableNFC";
    public static final String action_system_to_drive_getNfcId = "com.common.bket.api.system_to_drive.getNfcId";
    public static final String action_system_to_drive_stopNFC = "com.common.bket.api.system_to_drive.stopNFC";
    public static final String action_system_to_drive_setCameraPower = "com.common.bket.api.system_to_drive.setCameraPower";

    /**
     * The actions from the drive to the system carry results back: update failure or success, the
     * version string and the NFC id that was read.
     */
    public static final String action_drive_to_system_updateFail = "com.common.bket.api.drive_to_system.updateFail";
    public static final String action_drive_to_system_updateOk = "com.common.bket.api.drive_to_system.updateOk";
    public static final String action_drive_to_system_sendVersion = "com.common.bket.api.drive_to_system.sendVersion";
    public static final String action_drive_to_system_sendNfcId = "com.common.bket.api.drive_to_system.sendNfcId";
}
