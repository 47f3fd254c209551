/*
 * Callback that receives one two-dimensional array of temperature values.
 */
package com.common.thermalimage2;

public interface HotImageCallback2 {
    void thermalImage(float[][] mtpData);
}
