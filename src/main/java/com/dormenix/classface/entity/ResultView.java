/*
 * Bundles one recognition result for display, filled through the constructor; only speachText can
 * change afterwards.
 */
package com.dormenix.classface.entity;

import com.dormenix.edus.base.utils.Util;

/**
 * 识别结果，交给界面显示
 */
public class ResultView {
    private String name;
    private String roleType;
    private String libPath;
    /**
     * Kept as the float passed in; no scale is applied here.
     */
    private float similarity;
    private boolean success;
    private String localPath;
    private String takePath;
    private float temperature;
    /**
     * Not a constructor argument, so it is null until setSpeachText is called.
     */
    private String speachText;

    /**
     * Arguments are stored as given, with no null or range checks.
     */
    public ResultView(String name, String roleType, String libPath, float similarity, boolean success,
                      String localPath, String takePath, float temperature) {
        this.name = name;
        this.roleType = roleType;
        this.libPath = libPath;
        this.similarity = similarity;
        this.success = success;
        this.localPath = localPath;
        this.takePath = takePath;
        this.temperature = temperature;
    }

    public String getName() {
        return name;
    }

    /** The picture that the sync downloaded for the person's image token (libPath holds the token). */
    public String getLibPath() {
        // Worked out on every call from the stored token and LIBRARY_PIC, not cached.
        return Util.getLibPath(libPath, Constants.LIBRARY_PIC);
    }

    public float getTemperature() {
        return temperature;
    }

    public String getSpeachText() {
        return speachText;
    }

    public void setSpeachText(String speachText) {
        this.speachText = speachText;
    }
}
