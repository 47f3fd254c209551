/*
 * Callback through which an about screen receives an IP address read elsewhere.
 */
package com.dormenix.classface.ui.activity.view;

public interface AboutView {

    void readIpAddressResult(String ipAddress);
}
