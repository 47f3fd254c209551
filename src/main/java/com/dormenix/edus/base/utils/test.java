/*
 * Splits a hard-coded broker URI into host and port and prints them: it drops the first four
 * characters, then cuts at the first colon.
 */
package com.dormenix.edus.base.utils;

public class test {
    public static void main(String[] args) {
        String iots = "t://192.168.109.78:1884";
        String substring = iots.substring(4);
        int index = substring.indexOf(":");
        String iotIp = substring.substring(0, index);
        String iotPort = substring.substring(index + 1);
        System.out.println("iotIp==" + iotIp + "--iotPort==" + iotPort);
    }
}
