/*
 * Callbacks that report a download's start, total size, progress and failure to a screen.
 */
package com.dormenix.classface.ui.activity.view;

public interface DownLoadView {
    void updateProgress(int progress);

    void onProgress(int totalSize);

    void failDownLoad();

    void startDownLoad();
}
