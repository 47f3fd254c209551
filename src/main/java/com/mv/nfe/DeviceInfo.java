package com.mv.nfe;

/**
 * The device-information file Licensor writes for the licence request, and the MD5 of its
 * content. The native library creates it through this constructor.
 */
public class DeviceInfo {
    private final String infoPath;
    private final String md5;

    public DeviceInfo(String infoPath, String md5) {
        this.infoPath = infoPath;
        this.md5 = md5;
    }

    public String getInfoPath() {
        return infoPath;
    }

    public String getMd5() {
        return md5;
    }
}
