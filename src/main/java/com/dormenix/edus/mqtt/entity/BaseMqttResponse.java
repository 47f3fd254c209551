/*
 * Holds one MQTT response as a mutable bean: an int message type, a topic, two string ids and a
 * body of the caller's chosen type T. Each field has a plain getter and setter, and toString
 * writes all five fields on one line.
 */
package com.dormenix.edus.mqtt.entity;

public class BaseMqttResponse<T> {
    private int msgType;
    private String msgTopic;
    private String respMsgId;
    private String msgId;
    /**
     * The body's type is set by the caller; toString prints it through its own toString, or as
     * null when unset.
     */
    private T msgBody;

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getMsgTopic() {
        return msgTopic;
    }

    public void setMsgTopic(String msgTopic) {
        this.msgTopic = msgTopic;
    }

    public String getRespMsgId() {
        return respMsgId;
    }

    public void setRespMsgId(String respMsgId) {
        this.respMsgId = respMsgId;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public T getMsgBody() {
        return msgBody;
    }

    public void setMsgBody(T msgBody) {
        this.msgBody = msgBody;
    }

    @Override
    public String toString() {
        return "BaseMqttResponse{" +
                "msgType=" + msgType +
                ", msgTopic='" + msgTopic + '\'' +
                ", respMsgId='" + respMsgId + '\'' +
                ", msgId='" + msgId + '\'' +
                ", msgBody=" + msgBody +
                '}';
    }
}
