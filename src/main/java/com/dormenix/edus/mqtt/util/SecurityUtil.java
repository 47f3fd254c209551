package com.dormenix.edus.mqtt.util;

/**
 * MQTT 连接密码的派生，与请求签名同一方法（见 com.dormenix.edus.base.utils.SecurityUtil）
 */
public class SecurityUtil extends com.dormenix.edus.base.utils.SecurityUtil {
}
