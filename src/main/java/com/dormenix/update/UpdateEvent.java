/*
 * Immutable EventBus message telling subscribers whether a check found a newer version, together
 * with the app version sent in that check.
 */
package com.dormenix.update;

public class UpdateEvent {

    private boolean hasNewVersion;
    private String appVersion;

    public UpdateEvent(boolean hasNewVersion, String appVersion) {
        this.hasNewVersion = hasNewVersion;
        this.appVersion = appVersion;
    }

    public boolean isHasNewVersion() {
        return hasNewVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }
}
