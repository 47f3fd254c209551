/*
 * Passes the connection flag to the base ConnectState and adds nothing more.
 */
package com.dormenix.classface.entity;

/**
 * 与 IOT 服务器的连接状态（EventBus 事件）
 */
public class ConnectState extends com.dormenix.edus.base.entity.ConnectState {

    public ConnectState(boolean connectStatus) {
        super(connectStatus);
    }
}
