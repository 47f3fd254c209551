/* Stand-in for the XXPermissions library (not served by Maven Central): the result callback. */
package com.hjq.permissions;

import java.util.List;

public interface OnPermission {

    /** Some or all of the asked permissions were granted; isAll when none was denied. */
    void hasPermission(List<String> granted, boolean isAll);

    /** Some permissions were denied; quick when the user refused them for good. */
    void noPermission(List<String> denied, boolean quick);
}
