package com.dormenix.classface.mqtt.request;

/**
 * 终端上下线信息 resp
 */

public class Connection {
}
