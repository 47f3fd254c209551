/*
 * Stand-in for the Baidu location SDK's listener (com.baidu.location, not served by any
 * registry): receives each fix LocationClient reports.
 */
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
