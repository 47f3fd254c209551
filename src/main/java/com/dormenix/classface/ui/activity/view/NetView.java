/*
 * Callbacks that return the outcome of saving network settings, and the stored server address and
 * device number.
 */
package com.dormenix.classface.ui.activity.view;

public interface NetView {
    void saveSettingResult(int isSaveOK);

    void readSettingResult(String serverAdd, String devNo);
}
