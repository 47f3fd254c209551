package com.dormenix.edus.device.util;

import com.dormenix.parameter.util.LogUtil;

import java.io.FileWriter;
import java.io.IOException;

/**
 * 补光灯 of the A8 board, driven through the kernel's LED class: brightness 0 is off, 255 full.
 */
public class Tb2LedUtils {

    /** The fill light's brightness file; a run on another host may point it elsewhere. */
    public static String ledPath = "/sys/class/leds/white/brightness";

    private static int brightness = 255;

    public static void openLed() {
        write(brightness);
    }

    public static void closeLed() {
        write(0);
    }

    public static void adjustLed(int value) {
        brightness = value;
        write(value);
    }

    private static void write(int value) {
        try (FileWriter writer = new FileWriter(ledPath)) {
            writer.write(String.valueOf(value));
        } catch (IOException e) {
            LogUtil.e(Tb2LedUtils.class, "[Device]: 补光灯设置失败：" + e.getMessage());
        }
    }
}
