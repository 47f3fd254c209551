/*
 * Generic envelope for an upstream request. The outer object pairs a type string with a payload of
 * type T. The nested Data<B> class can serve as T, adding topic, send time, message id and device
 * serial around a body of type B. Using two type parameters lets one class wrap any body, such as
 * LogMessage or AddSignIn, with no subclass per message.
 */
package com.dormenix.classface.mqtt.request;

/**
 * 上行请求（功能码 2 推送到后台的报文 body）：type 为 topic，data 为消息内容，
 * 平台按 type 分发，回复时 respMsgId 取 data 的 msgId
 */
public class BaseMqttRequest<T> {

    private String type;                  // topic
    /**
     * With erasure, a deserializer such as Gson needs the full parameterised type to rebuild T and
     * B. Without it, nested objects come back as generic maps.
     */
    private T data;                       // 消息内容

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /**
     * 消息内容，msgBody 的类型由 B 决定
     */
    public static class Data<B> {

        private String msgTopic;              // topic 分类
        private String sendTime;              // 发送时间
        private String msgId;                 // 消息Id
        private String deviceSN;              // 设备序列号
        /**
         * Null until set. Every other Data field is a plain String, so only this one depends on B.
         */
        private B msgBody;                    // 实际消息体

        public String getMsgTopic() {
            return msgTopic;
        }

        public void setMsgTopic(String msgTopic) {
            this.msgTopic = msgTopic;
        }

        public String getSendTime() {
            return sendTime;
        }

        public void setSendTime(String sendTime) {
            this.sendTime = sendTime;
        }

        public String getMsgId() {
            return msgId;
        }

        public void setMsgId(String msgId) {
            this.msgId = msgId;
        }

        public String getDeviceSN() {
            return deviceSN;
        }

        public void setDeviceSN(String deviceSN) {
            this.deviceSN = deviceSN;
        }

        public B getMsgBody() {
            return msgBody;
        }

        public void setMsgBody(B msgBody) {
            this.msgBody = msgBody;
        }
    }
}
