/*
 * Source-retained StringDef of two model strings; its values equal the D8 and A8 model strings in
 * DeviceEnum.
 */
package com.dormenix.edus.device.entity;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@StringDef({DeviceModel.WSJ, DeviceModel.TB})
@Retention(RetentionPolicy.SOURCE)
public @interface DeviceModel {
    String WSJ = "ZK-R322A";
    String TB = "TPS469";
}
