package com.common.pos.api.util;

import standin.DeviceFiles;

/**
 * Stand-in for the board SDK's PosUtil (relay, colour LEDs and proximity sensor of the A8 and E8
 * boards). It keeps the relay in pos/relay and each LED channel in pos/led&lt;channel&gt; under the
 * stand-in folder, and reads presence (0 or 1) from pos/proximity, which the user may write.
 */
public class PosUtil {

    public static int setColorLed(int power, int color) {
        DeviceFiles.write("pos/led" + color, String.valueOf(power));
        return 0;
    }

    public static int setRelayPower(int power) {
        DeviceFiles.write("pos/relay", String.valueOf(power));
        return 0;
    }

    public static int getPriximitySensorStatus() {
        return DeviceFiles.readInt("pos/proximity", 0);
    }
}
