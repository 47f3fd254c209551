/*
 * Mutable flag that records whether the connection to the server is up; the no-argument
 * constructor leaves it false.
 */
package com.dormenix.edus.base.entity;

/**
 * 用户连接服务器的状态
 */
public class ConnectState {
    private boolean isConnected;

    public ConnectState(boolean connectStatus) {
        this.isConnected = connectStatus;
    }

    public ConnectState() {

    }

    public boolean getConnected() {
        return isConnected;
    }

    public void setConnected(boolean connected) {
        this.isConnected = connected;
    }
}
