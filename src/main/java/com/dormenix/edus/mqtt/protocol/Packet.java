/*
 * Defines the message packet exchanged as JSON: a head holding id, function code, type and request
 * id, followed by a body of generic type. fastjson writes it, and toString on both Packet and Head
 * returns that JSON text. Head nests two constant holders, CmdCode for function codes and Type for
 * message kinds. Type also offers helpers that classify a type value or a whole packet.
 */
package com.dormenix.edus.mqtt.protocol;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

/**
 * 描述：报文，以该类的Json进行通讯
 */

public class Packet<T> {
    @JSONField
    private Head head;
    /**
     * Head keeps the default ordinal 0, so fastjson writes head before body, whose ordinal is 1.
     */
    @JSONField(ordinal = 1)
    private T body;

    public Head getHead() {
        return head;
    }
    public void setHead(Head head) {
        this.head = head;
    }
    public T getBody() {
        return body;
    }
    public void setBody(T body) {
        this.body = body;
    }
    @Override
    public String toString() {
        // Returns JSON rather than a field list, so a logged packet shows the same text the class
        // comment says is used for communication.
        return JSON.toJSONString(this);
    }

    // 报文头
    public static class Head {

        // 消息ID
        private long id;
        // 功能码
        private int code;
        // 请求类型
        private int type;
        // 请求id
        private String requestId;
        // 请求版本号
        private int version = 1;

        /**
         * Leaves id at 0 and requestId null; PacketUtils.buildResponseHead uses this form.
         */
        public Head(int code, int type) {
            this.setCode(code);
            this.setType(type);
        }

        public Head(long id, int code, int type) {
            this.setId(id);
            this.setCode(code);
            this.setType(type);
        }

        public Head(long id, int code, int type, String requestId) {
            this.setId(id);
            this.setCode(code);
            this.setType(type);
            this.setRequestId(requestId);
        }

        public long getId() {
            return id;
        }
        public void setId(long id) {
            this.id = id;
        }
        public int getCode() {
            return code;
        }
        public void setCode(int code) {
            this.code = code;
        }
        public int getType() {
            return type;
        }
        public void setType(int type) {
            this.type = type;
        }
        public String getRequestId() {
            return requestId;
        }
        public void setRequestId(String requestId) {
            this.requestId = requestId;
        }

        @Override
        public String toString() {
            return JSON.toJSONString(this);
        }

        /**
         * 通讯指令功能号
         */
        public static class CmdCode {
            // 在线/离线
            public static final int ONLINE = 0;
            public static final int OFFLINE = 1;
            // 推送到后台
            public static final int PUSH_TO_BACK = 2;

            // 增加 白名单 人脸
            public static final int ADD_FACE = 101;
            // 删除 白名单 人脸
            public static final int DELFACE = 103;
            // 人脸特征
            public static final int FACEFEATURE = 104;
            // 获取 人脸列表
            public static final int FACEFEATURE_LIST = 107;
            // 前端上传 人脸特征
            public static final int ADD_FACEFEATURE = 108;
            // 检测设备是否激活
            public static final int CHECK_ACTIVED = 109;
            // 激活设备
            public static final int ACTIVED_DEVICE = 110;
            // 下载人脸
            public static final int DOWNLOAD_FACE = 113;
            // 绑定 人 脸 设备
            public static final int BANDFACE = 114;
            // 升级
            public static final int UPGRADE = 118;
            //版本
            public static final int VERSION = 203;
            //日志
            public static final int LOG = 204;

            // 自定义 后台指令
            public static final int BACK_GROUND = 999;
        }

        /**
         * 返回类型，0为透传类消息，1为请求消息，2为成功请求返回消息，3非法请求返回消息，4超时返回消息，5处理失败返回消息，10厂商自定义错误
         */
        public static class Type {
            /**
             * Values 0 and 1 mark notify and request messages; every value from 2 upward is some
             * kind of response, which isResponse depends on.
             */
            public static final int NOTIFY = 0;
            public static final int REQUEST = 1;
            //成功请求返回消息
            public static final int RESPONSE_OK = 2;
            //非法请求返回消息
            public static final int RESPONSE_BAD_REQ = 3;
            //超时返回消息
            public static final int RESPONSE_TIMEOUT = 4;
            //处理失败返回消息
            public static final int RESPONSE_PROCESS_FAIL = 5;
            //厂商自定义错误
            public static final int RESPONSE_VENDOR_SPEC_ERROR = 10;

            /**
             * Any type of 2 or more counts as a response, so RESPONSE_VENDOR_SPEC_ERROR (10)
             * returns true, while NOTIFY (0), REQUEST (1) and any negative value return false.
             */
            public static boolean isResponse(int type) {
                return type >= 2;
            }

            public static String getSysDesc(int type) {
                return null;
            }

            /**
             * The packet and its head must be non-null, or this throws NullPointerException; only
             * type 2 passes, so a response of type 3 or 4 returns false.
             */
            public static boolean isResponseOk(Packet<?> packet) {
                int type = packet.getHead().getType();
                return Type.RESPONSE_OK == type;
            }
        }
    }

}
