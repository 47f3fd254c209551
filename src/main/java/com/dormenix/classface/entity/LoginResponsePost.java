package com.dormenix.classface.entity;

/**
 * 登录失效，需要重新登录（EventBus 事件）
 */
public class LoginResponsePost {
}
