package com.mv.nfe;

import java.io.File;

/**
 * Paths of the face SDK: one root directory, named by the constructor argument, holding the auth
 * directory (device info and licence) and one model directory per module.
 */
public class CommonConfig {
    private final String engineDirPath;

    /**
     * @param sdkName path of the SDK root directory
     */
    public CommonConfig(String sdkName) {
        this.engineDirPath = new File(sdkName).getAbsolutePath();
    }

    public String getEngineDirPath() {
        return engineDirPath;
    }

    public String getAuthDirPath() {
        return engineDirPath + File.separator + "auth";
    }

    public String getDeviceInfoPath() {
        return getAuthDirPath() + File.separator + "device.info";
    }

    public String getLicencePath() {
        return getAuthDirPath() + File.separator + "licence.lic";
    }

    public String getDetectionDirPath() {
        return engineDirPath + File.separator + "detection";
    }

    public String getFeatureDir() {
        return engineDirPath + File.separator + "feature";
    }

    public String getOneVsOneDir() {
        return engineDirPath + File.separator + "compare";
    }

    public String getLiveDir() {
        return engineDirPath + File.separator + "live";
    }

    public String getInfraredLiveDir() {
        return engineDirPath + File.separator + "infraredlive";
    }

    public String getInfraredDetectionDirPath() {
        return engineDirPath + File.separator + "infrareddetection";
    }

    public String getLibDetectionDirPath() {
        return engineDirPath + File.separator + "libdetection";
    }

    public String getLibDetection2DirPath() {
        return engineDirPath + File.separator + "libdetection2";
    }

    public String getSsdDirPath() {
        return engineDirPath + File.separator + "ssd";
    }
}
