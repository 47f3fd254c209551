/*
 * Subclasses FeatureBaseUtils without adding or overriding any member.
 */
package com.dormenix.classface.utils;

import com.dormenix.edus.base.utils.FeatureBaseUtils;

public class FeatureUtils extends FeatureBaseUtils {
}
