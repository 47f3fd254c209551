/*
 * Wraps any MQTT message: a sender type, a topic, request and message ids, and a body whose type
 * is chosen by the caller through T. The generic body lets one envelope class carry PadConfig,
 * SchoolConfig or any other payload. toString embeds the body's own toString.
 */
package com.dormenix.classface.mqtt.response;

public class BaseMqttResponse<T> {

    /**
     * Values for msgType, matching the field comment: 1 means the message came from the cloud, 2
     * from the PAD end.
     */
    public static final int FROMCLOUD = 1;
    public static final int FROMPAD = 2;

    /**
     * A primitive int, so an unset value reads as 0, which matches neither constant above.
     */
    private int msgType;        //消息类型(1:来自于云端,2:来自于PAD端)

    private String msgTopic;    //topic 分类

    /**
     * Holds the id of the request this message answers, kept apart from msgId, which identifies
     * this message itself.
     */
    private String respMsgId;   //请求Id

    private String msgId;       //消息Id

    private T msgBody;          //实际消息体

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
        // The body is concatenated directly, so a null body prints as "null".
        return "BaseMqttResponse{" +
                "msgType=" + msgType +
                ", msgTopic='" + msgTopic + '\'' +
                ", respMsgId='" + respMsgId + '\'' +
                ", msgId='" + msgId + '\'' +
                ", msgBody=" + msgBody +
                '}';
    }
}
