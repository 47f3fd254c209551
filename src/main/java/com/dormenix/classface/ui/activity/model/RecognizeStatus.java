/*
 * Callbacks that report face recognition success or failure with the frame bytes, and whether a
 * face is present.
 */
package com.dormenix.classface.ui.activity.model;

public interface RecognizeStatus {
    void onSuccess(byte[] bgra, String id, float trackId);

    void onFail(byte[] bgra, String errorCode, float trackId);

    void noFace();

    void hasFace();
}
