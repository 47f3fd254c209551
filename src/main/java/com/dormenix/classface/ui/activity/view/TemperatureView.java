/*
 * Recognition callbacks like RecognizeView's, except that a success carries person information and
 * a measured temperature.
 */
package com.dormenix.classface.ui.activity.view;

public interface TemperatureView {

    void recognizeNoFace();

    void recognizeSuccess(String personInfo, float temp);

    void recognizeHasFace();

    void recognizeFail();

    void reBackRecognize();

    void backToScreenSaver();

    void openCameraError();

    void noGpioResponse();
}
