/*
 * Event carrying the switch value given at construction; getType returns it unchanged.
 */
package com.dormenix.classface.entity;

/**
 * 人脸识别的开关：1 开启，0 关闭（EventBus 事件）
 */
public class RecognizeResponsePost {
    private int type;

    public RecognizeResponsePost(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
