package com.dormenix.edus.mqtt.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dormenix.edus.mqtt.util.SecurityUtil;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.broker.security.IAuthenticator;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptPublishMessage;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the school's IoT platform that commands the pads (not served): an in-process MQTT
 * broker (Moquette) plus the platform side. Devices are registered by serial; a pad logs in with
 * user name = serial and the password the app derives with SecurityUtil from "pad::" + serial, an
 * unknown device or wrong password is refused (CONNACK 4). A pad's hello (head code 0 on /s/pad) is
 * answered with the code-0 online reply on /d/pad/&lt;serial&gt;; a faceSign upload is acknowledged by
 * its msgId; a pad's querySchoolConfig or syncPersonData request is answered with what was last set
 * here. Everything the pads publish is kept. Commands go out with {@link #send}.
 * <p>
 * Face images named in syncPersonData (imageUrl) can be served from a folder with {@link #serveImages}.
 * <p>
 * Run: {@code main [port] [serial...]} (system property {@code iot.images}: a folder of face images
 * served on port + 1), then one command a line on stdin:
 * {@code <serial> <topic> <msgType> <json msgBody>}, e.g.
 * {@code SN1 /edus/client/device/syncPadConfig 1 {"minFace":"80"}}.
 */
public class IotPlatform {

    public static final String UP_TOPIC = "/s/pad";
    public static final String DOWN_TOPIC = "/d/pad/";

    private final Server broker = new Server();
    private final Set<String> devices = ConcurrentHashMap.newKeySet();
    private final List<JSONObject> received = new CopyOnWriteArrayList<>();
    private final Map<String, Object> answers = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(System.currentTimeMillis());
    private HttpServer images;

    public void register(String serial) {
        devices.add(serial);
    }

    public void start(int port) throws IOException {
        Properties p = new Properties();
        p.setProperty("host", "127.0.0.1");
        p.setProperty("port", String.valueOf(port));
        p.setProperty("allow_anonymous", "false");
        p.setProperty("persistence_enabled", "false");
        p.setProperty("telemetry_enabled", "false");
        p.setProperty("websocket_port", "disabled");
        // uncompressed PNG snapshots of failed recognitions run to megabytes
        p.setProperty("netty.mqtt.message_size", String.valueOf(16 * 1024 * 1024));
        IAuthenticator authenticator = (clientId, user, password) -> user != null && password != null
                && devices.contains(user)
                && new SecurityUtil().encode("pad::" + user).equals(new String(password, StandardCharsets.UTF_8));
        broker.startServer(new MemoryConfig(p), Collections.singletonList(new AbstractInterceptHandler() {
            @Override
            public String getID() {
                return "iot-platform";
            }

            @Override
            public void onPublish(InterceptPublishMessage msg) {
                if (UP_TOPIC.equals(msg.getTopicName())) {
                    onPadMessage(msg.getUsername(), msg.getPayload().toString(StandardCharsets.UTF_8));
                }
            }

            @Override
            public void onSessionLoopError(Throwable error) {
                error.printStackTrace();
            }
        }), null, authenticator, null);
        // The platform on this port, for a host in another class loader (the start's AppHost) to command.
        System.getProperties().put("iot.platform." + port, this);
    }

    public void stop() {
        broker.stopServer();
        if (images != null) {
            images.stop(0);
        }
    }

    /** Serves the files of dir over HTTP; returns the base address the image URLs start with. */
    public String serveImages(File dir, int port) throws IOException {
        images = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        images.createContext("/", exchange -> {
            File file = new File(dir, exchange.getRequestURI().getPath().substring(1));
            boolean found = file.isFile() && file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator);
            byte[] bytes = found ? Files.readAllBytes(file.toPath()) : new byte[0];
            exchange.sendResponseHeaders(found ? 200 : 404, found ? bytes.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        images.start();
        return "http://127.0.0.1:" + images.getAddress().getPort() + "/";
    }

    /** Packets the pads published on /s/pad, oldest first; each carries the sender as "deviceSN". */
    public List<JSONObject> received() {
        return received;
    }

    /** What the platform answers a pad's request for this topic with (querySchoolConfig, syncPersonData). */
    public void answer(String topic, Object msgBody) {
        answers.put(topic, msgBody);
    }

    /** A command to one pad: head code 999, body {type, data {msgType, msgTopic, msgId, respMsgId, msgBody}}. */
    public void send(String serial, String topic, int msgType, Object msgBody, String respMsgId) {
        JSONObject data = new JSONObject(true);
        data.put("msgType", msgType);
        data.put("msgTopic", topic);
        data.put("msgId", String.valueOf(ids.incrementAndGet()));
        data.put("respMsgId", respMsgId);
        data.put("msgBody", msgBody);
        JSONObject body = new JSONObject(true);
        body.put("type", topic);
        body.put("data", data);
        publish(serial, head(999, 1), body);
    }

    /** Sends one command line, {@code <serial> <topic> <msgType> <json msgBody>}; false if the line is not one. */
    public boolean command(String line) {
        String[] part = line.trim().split(" ", 4);
        if (part.length < 4) {
            return false;
        }
        send(part[0], part[1], Integer.parseInt(part[2]), JSON.parse(part[3]), null);
        return true;
    }

    private JSONObject head(int code, int type) {
        JSONObject head = new JSONObject(true);
        head.put("id", ids.incrementAndGet());
        head.put("code", code);
        head.put("type", type);
        head.put("version", 1);
        return head;
    }

    private void publish(String serial, JSONObject head, JSONObject body) {
        JSONObject packet = new JSONObject(true);
        packet.put("head", head);
        if (body != null) {
            packet.put("body", body);
        }
        byte[] bytes = packet.toJSONString().getBytes(StandardCharsets.UTF_8);
        broker.internalPublish(MqttMessageBuilders.publish().topicName(DOWN_TOPIC + serial)
                .qos(MqttQoS.AT_LEAST_ONCE).retained(false).payload(Unpooled.copiedBuffer(bytes)).build(), "iot-platform");
    }

    private void onPadMessage(String serial, String text) {
        JSONObject packet = JSON.parseObject(text);
        packet.put("deviceSN", serial);
        received.add(packet);
        JSONObject head = packet.getJSONObject("head");
        if (head != null && head.getIntValue("code") == 0) {
            // 上线应答
            publish(serial, head(0, 2), null);
            return;
        }
        JSONObject body = packet.getJSONObject("body");
        if (body == null || body.getJSONObject("data") == null) {
            return;
        }
        String topic = body.getString("type");
        String msgId = body.getJSONObject("data").getString("msgId");
        if ("/edus/client/signIn/faceSign".equals(topic)) {
            send(serial, topic, 1, new JSONObject(), msgId);
        } else if (answers.containsKey(topic)) {
            send(serial, topic, 1, answers.get(topic), msgId);
        }
    }

    public static void main(String[] args) throws IOException {
        IotPlatform platform = new IotPlatform();
        for (int i = 1; i < args.length; i++) {
            platform.register(args[i]);
        }
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 1884;
        platform.start(port);
        System.out.println("IoT platform on port " + port + ", devices " + platform.devices);
        String imageDir = System.getProperty("iot.images");
        if (imageDir != null) {
            System.out.println("face images at " + platform.serveImages(new File(imageDir), port + 1));
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (!platform.command(line) && !line.trim().isEmpty()) {
                System.out.println("<serial> <topic> <msgType> <json msgBody>");
            }
        }
        platform.stop();
    }
}
