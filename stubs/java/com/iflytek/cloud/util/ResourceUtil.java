// Stand-in for the iFlytek speech SDK (no registry serves it): names an engine resource file.
package com.iflytek.cloud.util;

import android.content.Context;

public class ResourceUtil {
    public enum RESOURCE_TYPE {assets, res, path}

    /** The resource as "<type>|<path>"; the stand-in engine reads no resource file. */
    public static String generateResourcePath(Context context, RESOURCE_TYPE type, String path) {
        return type.name() + "|" + path;
    }
}
