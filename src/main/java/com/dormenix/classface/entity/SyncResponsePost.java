/*
 * Event carrying one message, set at construction and never changed.
 */
package com.dormenix.classface.entity;

/**
 * 同步数据的结果提示（EventBus 事件）
 */
public class SyncResponsePost {
    private String message;

    public SyncResponsePost(String message) {
        this.message = message;
    }
}
