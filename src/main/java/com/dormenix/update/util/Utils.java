/*
 * Finds a local IPv4 address by walking the network interfaces and their addresses.
 */
package com.dormenix.update.util;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class Utils {

    /**
     * 读取本机IPv4地址（升级上报用），取第一个非回环地址，没有时返回空串
     */
    public static String readIpAddress(Context context) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // The first non-loopback IPv4 address in enumeration order wins; IPv6
                    // addresses are skipped.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, such as no interfaces at all making Collections.list receive null,
            // yields the empty string.
            e.printStackTrace();
        }
        return "";
    }
}
