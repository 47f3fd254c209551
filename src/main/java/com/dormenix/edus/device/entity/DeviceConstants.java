/*
 * Holds default camera preview size (640 by 480) and rotation angles as public, non-final statics,
 * so any code may reassign them.
 */
package com.dormenix.edus.device.entity;

public class DeviceConstants {
    public static int CAMERA_PREVIEW_WIDTH = 640;
    public static int CAMERA_PREVIEW_HEIGHT = 480;
    public static int RECOGNIZE_ORIENTATION = 0;            //人脸识别角度
    public static int CAMERA_DISPLAY_ORIENTATION = 0;       //相机角度
}
