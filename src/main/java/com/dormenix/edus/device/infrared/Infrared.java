/*
 * Source-retained StringDef naming the broadcast action and extra key that the infrared services
 * send, matching the literal strings they use.
 */
package com.dormenix.edus.device.infrared;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@StringDef({Infrared.INFRARED_ACTION,Infrared.INFRARED_KEY})
@Retention(RetentionPolicy.SOURCE)
public @interface Infrared {
    String INFRARED_ACTION = "InfraredService";
    String INFRARED_KEY = "Infrared";
}
