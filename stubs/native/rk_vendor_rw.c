/*
 * Stand-in for the board's librk_vendor_rw: reads the vendor storage partition, which this
 * machine does not have, so there is nothing to return.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_com_common_vendorutil_VendorUtil_readVendorStorage(JNIEnv *env, jclass cls) {
    return NULL;
}
