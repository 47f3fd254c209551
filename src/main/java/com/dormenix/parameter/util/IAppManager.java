/*
 * Callbacks CrashUtil uses after a crash to restart or close the app.
 */
package com.dormenix.parameter.util;

public interface IAppManager {
    void exitApp();

    void restartApp();
}
