/*
 * Re-exports Constants.CLIENT_ID so MQTT code reads its client id here.
 */
package com.dormenix.edus.mqtt.util;

import com.dormenix.edus.base.entity.Constants;

/**
 * MQTT 客户端标识：设备序列号，同时作为连接的用户名和下行主题 /d/pad/<id> 的后缀
 */
public class Client {

    public static final String CLIENT_ID = Constants.CLIENT_ID;
}
