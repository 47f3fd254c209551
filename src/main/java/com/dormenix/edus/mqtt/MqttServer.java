/*
 * Keeps one MQTT connection through the Paho Android client and restores it after failures. A
 * caller sets a listener, passes a Builder to init, which fixes the connect options and builds the
 * handler and the client, and then calls connect. On success the client subscribes to the device's
 * inbound topic and, once subscribed, publishes a request packet on the outbound topic. Inbound
 * payloads are parsed as JSON on a thread pool and handed to the listener. A connect failure, a
 * lost connection and reConnect each schedule a handler message ten seconds out, which calls
 * connect again if the client is still offline.
 */
package com.dormenix.edus.mqtt;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.dormenix.edus.mqtt.inter.IMqttCallBack;
import com.dormenix.edus.mqtt.protocol.Packet;
import com.dormenix.edus.mqtt.protocol.PacketUtils;
import com.dormenix.edus.mqtt.util.Client;
import com.dormenix.edus.mqtt.util.SecurityUtil;
import com.dormenix.parameter.util.LogUtil;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttSecurityException;

public class MqttServer {

    /**
     * 连接成功
     */
    public static final int MQTT_CONNECT_SUCCESS = 0;
    /**
     * 连接失败
     */
    public static final int MQTT_CONNECT_FAIL = 1;
    /**
     * 连接丢失
     */
    public static final int MQTT_CONNECT_LOST = 2;
    /**
     * 连接变化
     */
    public static final int MQTT_CONNECT_CHANGE = 3;
    //发送消息主题
    private static final String SEND_TOPIC = "/s/pad";
    /**
     * The single shared instance, created lazily by getInstance.
     */
    private static MqttServer mqttConnection;
    /**
     * The cached pool is created together with the instance, so every inbound message handed to it
     * runs off the Paho callback thread.
     */
    private static ExecutorService executorService;
    // 连接超时时间
    private static final int CONNECT_TIMEOUT = 10;
    // 持续连接
    private static final int KEEP_ALIVE_INTERVAL = 30;
    //延迟
    private static final int MESSAGE_DELAY_TIME = 10 * 1000;
    //设备ID
    private static final String CLIENT_ID = Client.CLIENT_ID;
    // 用户名
    private static final String USERNAME = CLIENT_ID;
    //密码
    private static final String PASSWORD = "pad::" + USERNAME;
    //接收消息主题
    private static final String ARRIVED_TOPIC = "/d/pad/" + CLIENT_ID;
    //服务器地址
    private String serverUrl;
    private String userName;
    private String passWord;
    private String clientId;

    /**
     * Set by init and replaced by reConnect; MessageRunnable holds it only weakly and skips the
     * message once it is gone.
     */
    private Context context;

    /**
     * Created only by the first init; the connection callbacks below use it without a null check,
     * so init must run before any connect.
     */
    private MyHandler handler;
    /**
     * A single listener that setIMqttCallback may replace or clear; every call site checks it for
     * null when it fires.
     */
    private IMqttCallBack iMqttCallBack;
    private MqttAndroidClient mqttAndroidClient;
    /**
     * Built by init and reused by every connect, including those made after reConnect swaps the
     * client.
     */
    private MqttConnectOptions mqttConnectOptions;

    private MqttServer() {
    }

    /**
     * Builds the instance and its thread pool on the first call only; later calls return the same
     * object.
     */
    public static MqttServer getInstance() {
        if (null == mqttConnection) {
            synchronized (MqttServer.class) {
                if (null == mqttConnection) {
                    mqttConnection = new MqttServer();
                    executorService = Executors.newCachedThreadPool();
                }
            }
        }
        return mqttConnection;
    }

    /**
     * Receives Paho's events for whichever client is current, since both init and reConnect attach
     * this same object.
     */
    private MqttCallback mqttCallback = new MqttCallback() {
        @Override
        public void connectionLost(Throwable throwable) {
            if (null != iMqttCallBack) {
                iMqttCallBack.connectionLost(throwable);
            }
            LogUtil.i(MqttServer.class, "[Mqtt]: connectionLost ");
            if (throwable != null) {
                String message = throwable.toString();
                LogUtil.i(MqttServer.class, "[Mqtt]: connectionLost :" + message);
            }
            // Clearing all three retry kinds before scheduling one leaves at most one retry
            // pending; a fail at t=0 followed by a loss at t=3 s gives a single retry at t=13 s.
            handler.removeMessages(MQTT_CONNECT_CHANGE);
            handler.removeMessages(MQTT_CONNECT_FAIL);
            handler.removeMessages(MQTT_CONNECT_LOST);
            handler.sendEmptyMessageDelayed(MQTT_CONNECT_LOST, MESSAGE_DELAY_TIME);
        }

        @Override
        public void messageArrived(String s, MqttMessage mqttMessage) throws Exception {
            // Decodes the payload with the platform default charset.
            String msg = new String(mqttMessage.getPayload());
            int qos = mqttMessage.getQos();
            String outMsg = s + ";qos:" + qos + ";retained:" + mqttMessage.isRetained();
            LogUtil.d(MqttServer.class, "[Mqtt]: messageArrived:" + msg);
            // Parsing and listener calls run on the pool, so listener code for messages does not
            // run on the Paho callback thread.
            executorService.execute(new MessageRunnable(context, msg, s, qos));
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken iMqttDeliveryToken) {
            if (null != iMqttCallBack) {
                iMqttCallBack.deliveryComplete(iMqttDeliveryToken);
            }
        }
    };

    /**
     * Copies the builder's fields and builds the connect options, but creates the handler and
     * client only when none exist yet. A second init therefore updates the options yet keeps the
     * client made with the first URL and client id; only reConnect replaces the client.
     */
    public void init(Builder builder) {
        this.context = builder.context;
        this.serverUrl = builder.serverUrl;
        this.clientId = builder.clientId;
        this.userName = builder.userName;
        this.passWord = builder.passWord;
        mqttConnectOptions = new MqttConnectOptions();
        mqttConnectOptions.setConnectionTimeout(builder.timeOut);
        mqttConnectOptions.setAutomaticReconnect(builder.autoReconnect);
        mqttConnectOptions.setCleanSession(builder.cleanSession);
        mqttConnectOptions.setKeepAliveInterval(builder.keepAliveInterval);
        mqttConnectOptions.setUserName(builder.userName);
        SecurityUtil tencent = new SecurityUtil();
        // The builder's password is encoded by SecurityUtil before Paho sees it; the plain value
        // is not passed.
        String encode = tencent.encode(builder.passWord);
        char[] chars = encode.toCharArray();
        mqttConnectOptions.setPassword(chars);

        String serverURI = builder.serverUrl;
        LogUtil.i(MqttServer.class, "[Mqtt] :init the serverURI is :" + serverURI);
        if (handler == null) {
            // Handler's no-argument constructor binds to the calling thread's Looper and throws if
            // that thread has none, so init must run on a Looper thread such as the main thread.
            handler = new MyHandler(builder.context);
        }
        if (mqttAndroidClient == null) {
            mqttAndroidClient = new MqttAndroidClient(context, builder.serverUrl, builder.clientId);
            mqttAndroidClient.setCallback(mqttCallback);
        }
    }

    /**
     * Receives the asynchronous outcome of every connect call.
     */
    private IMqttActionListener iMqttActionListener = new IMqttActionListener() {
        @Override
        public void onSuccess(IMqttToken iMqttToken) {
            LogUtil.i(MqttServer.class, "[Mqtt]: connect success");
            if (null != iMqttCallBack) {
                iMqttCallBack.connectSuccess(iMqttToken);
            }
            //连接成功,订阅主题
            subscribeToTopic(new String[]{ARRIVED_TOPIC}, new int[]{1});
        }

        @Override
        public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
            // A security exception with reason code 4 is reported through deviceNotRegistered
            // instead of connectFail; both paths then schedule the same retry.
            if (throwable instanceof MqttSecurityException && ((MqttSecurityException) throwable).getReasonCode() == 4) {
                LogUtil.i(MqttServer.class, "[Mqtt]: onFailure: 设备未注册！");
                if (null != iMqttCallBack) {
                    iMqttCallBack.deviceNotRegistered();
                }
            } else {
                String message = throwable.toString();
                LogUtil.i(MqttServer.class, "[Mqtt]: onFailure: " + message);
                if (null != iMqttCallBack) {
                    iMqttCallBack.connectFail(iMqttToken, throwable);
                }
            }
            throwable.printStackTrace();
            handler.removeMessages(MQTT_CONNECT_CHANGE);
            handler.removeMessages(MQTT_CONNECT_FAIL);
            handler.removeMessages(MQTT_CONNECT_LOST);
            // Because a failed retry reaches this method again, an unreachable broker is retried
            // every ten seconds until a connect succeeds.
            handler.sendEmptyMessageDelayed(MQTT_CONNECT_FAIL, MESSAGE_DELAY_TIME);
        }
    };

    /**
     * Does nothing before init or while connected; the result arrives later through
     * iMqttActionListener. An exception thrown synchronously is only logged and schedules no
     * retry.
     */
    public void connect() {
        try {
            if (mqttAndroidClient != null && !mqttAndroidClient.isConnected()) {
                String url = this.serverUrl;
                LogUtil.i(MqttServer.class, "[Mqtt]: connect" + " url:" + url);
                mqttAndroidClient.connect(mqttConnectOptions, null, iMqttActionListener);
            }

        } catch (MqttException e) {
            String message = String.valueOf(e);
            LogUtil.e(MqttServer.class, "[Mqtt]:  连接异常 ：" + message);
            e.printStackTrace();
        }
    }

    /**
     * Sends the packet's toString text, encoded with the default charset, on the fixed outbound
     * topic. It needs init to have created the client.
     */
    public void publish(Packet message) {
        try {
            MqttMessage mqttMessage = new MqttMessage(message.toString().getBytes());
            mqttAndroidClient.publish(SEND_TOPIC, mqttMessage);
            // A message whose text exceeds 1000 characters is logged as an empty string; one of
            // 1500 characters shows no body.
            LogUtil.d(MqttServer.class, "[Mqtt]:  SEND_TOPIC ——> " + SEND_TOPIC + " message---> " + (mqttMessage.toString().length() > 1000 ? "" : mqttMessage.toString()));
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    /**
     * Any exception is caught and logged, so callers carry on even when the client is not
     * connected.
     */
    public void disconnect() {
        try {
            if (mqttAndroidClient != null) {
                mqttAndroidClient.disconnect();
                LogUtil.i(MqttServer.class, "[Mqtt]： 主动断开连接");
            }
        } catch (Exception e) {
            String message = e.toString();
            LogUtil.i(MqttServer.class, "[Mqtt]： disconnect" + ":" + message);
        }
    }

    /**
     * 重新链接
     */
    public void reConnect(Context context, String remoteAddress, String remotePort) {
        this.context = context;
        if (!TextUtils.isEmpty(remoteAddress) && !TextUtils.isEmpty(remotePort)) {
            String serverUrl = "tcp://" + remoteAddress;
            if (!TextUtils.isEmpty(remotePort)) {
                serverUrl += ":" + remotePort;
            }
            if (null != mqttAndroidClient) {
                disconnect();
                // disconnect() already drops the client from paho's service, whose close() would
                // then throw "Invalid ClientHandle"; only its receiver and binding are left.
                mqttAndroidClient.unregisterResources();
                this.serverUrl = serverUrl;
                // Reuses the client id stored by init; the connect options are kept as they are.
                mqttAndroidClient = new MqttAndroidClient(context, this.serverUrl, clientId);
                mqttAndroidClient.setCallback(mqttCallback);
                handler.removeMessages(MQTT_CONNECT_CHANGE);
                handler.removeMessages(MQTT_CONNECT_FAIL);
                handler.removeMessages(MQTT_CONNECT_LOST);
                // The new client is not connected here; the handler calls connect once this
                // message fires ten seconds later.
                handler.sendEmptyMessageDelayed(MQTT_CONNECT_CHANGE, MESSAGE_DELAY_TIME);
            }
        }

    }

    /**
     * 订阅
     */
    public void subscribeToTopic(String[] topic, int[] qos) {

        try {
            mqttAndroidClient.subscribe(topic, qos, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    if (null != iMqttCallBack) {
                        iMqttCallBack.subscribeSuccess(asyncActionToken);
                    }
                    String topicString = Arrays.toString(topic);
                    String qosStr = Arrays.toString(qos);
                    LogUtil.i(MqttServer.class, "[Mqtt]:   订阅成功：" + topicString + ";" + qosStr);
                    Packet packet = new Packet<>();
                    PacketUtils packetUtils = new PacketUtils();
                    packet.setHead(packetUtils.buildRequestHead(0));
                    publish(packet);
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    if (null != iMqttCallBack) {
                        iMqttCallBack.subscribeFail(asyncActionToken, exception);
                        LogUtil.i(MqttServer.class, "[Mqtt]:   订阅失败");
                    }
                }
            });

        } catch (MqttException ex) {
            String message = String.valueOf(ex);
            LogUtil.i(MqttServer.class, "[Mqtt]:   订阅异常" + message);
            ex.printStackTrace();
        }
    }

    /**
     * Returns false before init, when there is no client yet.
     */
    public boolean isConnected() {
        return null != mqttAndroidClient && mqttAndroidClient.isConnected();
    }

    public void setIMqttCallback(IMqttCallBack iMqttCallBack) {
        this.iMqttCallBack = iMqttCallBack;
    }

    /**
     * Collects settings for init. Credentials and client id default to the class constants,
     * timeout to 10 s and keep-alive to 30 s, with clean session on and automatic reconnect off.
     * serverUrl and context have no default, and init does not read retained.
     */
    public static final class Builder {
        private String serverUrl;
        private String userName = USERNAME;
        private String passWord = PASSWORD;
        private String clientId = CLIENT_ID;
        private int timeOut = CONNECT_TIMEOUT;
        private int keepAliveInterval = KEEP_ALIVE_INTERVAL;
        private boolean retained = false;
        private boolean cleanSession = true;
        private boolean autoReconnect = false;
        private Context context;

        public Builder() {
        }

        public Builder serverUrl(String val) {
            serverUrl = val;
            return this;
        }

        public Builder userName(String val) {
            userName = val;
            return this;
        }

        public Builder passWord(String val) {
            passWord = val;
            return this;
        }

        public Builder clientId(String val) {
            clientId = val;
            return this;
        }

        public Builder timeOut(int val) {
            timeOut = val;
            return this;
        }

        public Builder keepAliveInterval(int val) {
            keepAliveInterval = val;
            return this;
        }

        public Builder retained(boolean val) {
            retained = val;
            return this;
        }

        public Builder autoReconnect(boolean val) {
            autoReconnect = val;
            return this;
        }

        public Builder cleanSession(boolean val) {
            cleanSession = val;
            return this;
        }

        public Builder context(Context val) {
            context = val;
            return this;
        }
    }

    /**
     * Static, holding the context only weakly, and reaching the connection through getInstance; a
     * message is dropped once that context is collected.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<Context> contextWeakReference;

        public MyHandler(Context context) {
            super();
            contextWeakReference = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            Context context = contextWeakReference.get();
            if (null == context) {
                return;
            }
            switch (msg.what) {
                case MQTT_CONNECT_CHANGE:
                case MQTT_CONNECT_FAIL:
                case MQTT_CONNECT_LOST:
                    // All three kinds lead to the same step, a connect attempt made only while the
                    // shared client reports it is offline.
                    if (!getInstance().isConnected()) {
                        int what = msg.what;
                        LogUtil.i(MqttServer.class, "[Mqtt]:   自动重新连接" + what);
                        getInstance().connect();
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * An inner class, so it reads the outer listener when it runs, not when it is queued.
     */
    private class MessageRunnable implements Runnable {
        WeakReference<Context> reference;
        private String msg;
        private String topic;
        private int qos;

        public MessageRunnable(Context context, String msg, String topic, int qos) {
            this.reference = new WeakReference<>(context);
            this.msg = msg;
            this.topic = topic;
            this.qos = qos;
        }

        @Override
        public void run() {
            Context context = reference.get();
            if (null == context) {
                return;
            }
            // A payload that is not a JSON object carrying head.code throws on the pool thread, so
            // neither listener call runs for it.
            JSONObject jsonObject = JSONObject.parseObject(msg);
            JSONObject head = jsonObject.getJSONObject("head");
            int code = head.getInteger("code");
            // A head code of 0 triggers onLine before the payload itself is handed to
            // handleMessage.
            if (code == 0 && null != iMqttCallBack) {
                iMqttCallBack.onLine();
            }
            if (null != iMqttCallBack) {
                iMqttCallBack.handleMessage(msg);
            }
        }
    }
}
