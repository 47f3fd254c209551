package com.dormenix.classface.entity;

/**
 * 班牌配置已更新（EventBus 事件）
 */
public class PadConfigChange {
}
