/*
 * Callbacks a face recognition screen implements for each outcome: no face, face found, success
 * with person details, failure, and camera or GPIO errors, plus returns to recognition or the
 * screen saver.
 */
package com.dormenix.classface.ui.activity.view;

public interface RecognizeView {

    void recognizeNoFace();

    void recognizeSuccess(String deviceID, String personName, String personType);

    void recognizeHasFace();

    void recognizeFail();

    void reBackRecognize();

    void backToScreenSaver();

    void openCameraError();

    void noGpioResponse();
}
