/*
 * Loads rk_vendor_rw at class init and exposes one synchronized native call that returns a String.
 */
package com.common.vendorutil;

public class VendorUtil {
    static {
        System.loadLibrary("rk_vendor_rw");
    }

    public static synchronized native String readVendorStorage();
}
