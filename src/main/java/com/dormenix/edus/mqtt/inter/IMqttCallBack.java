/*
 * Declares the callbacks a listener implements to learn of connect and subscribe results, a lost
 * connection, each arriving message as a String, finished deliveries, and online or unregistered
 * device states, using Eclipse Paho tokens.
 */
package com.dormenix.edus.mqtt.inter;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;

public interface IMqttCallBack {

    //连接
    void connectSuccess(IMqttToken iMqttToken);
    void connectFail(IMqttToken iMqttToken, Throwable throwable);

    //订阅
    void subscribeSuccess(IMqttToken iMqttToken);
    void subscribeFail(IMqttToken iMqttToken, Throwable throwable);


    //接受和发布消息
    void connectionLost(Throwable throwable);
    void handleMessage(String msg);
    void deliveryComplete(IMqttDeliveryToken iMqttDeliveryToken);

    //在线状态的改变
    void onLine();
    void deviceNotRegistered();
}
