package com.dormenix.classface.entity;

/**
 * 收到同步人员数据，需要下载人脸（EventBus 事件）
 */
public class DownLoadResponse extends com.dormenix.edus.base.entity.DownLoadResponse {
}
