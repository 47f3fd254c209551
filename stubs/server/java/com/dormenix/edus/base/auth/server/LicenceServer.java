/*
 * Stand-in for the licence server (auth-host.example:8445) and the IoT-address host of
 * AuthService. It refuses every licence request (errorCode 0, no licence file), keeping what it
 * was sent; it answers the IoT-address query, checked with the same SecurityUtil sign the app
 * computes, with the broker address it is given. Start it and run the app with the -D setting
 * that main() prints.
 */
package com.dormenix.edus.base.auth.server;

import com.dormenix.edus.base.utils.SecurityUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class LicenceServer {
    private static final String LICENCE = "/api/v2/getLicenseFile";
    private static final String IOT = "/api/v1/device/queryDeviceIotConfig/";

    private final HttpServer server;
    private final String iotUrl;
    private final List<String> licenceRequests = new CopyOnWriteArrayList<>();

    /** iotUrl: the broker the IoT-address query names, e.g. tcp://127.0.0.1:1884. */
    public LicenceServer(int port, String iotUrl) throws IOException {
        this.iotUrl = iotUrl;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(LICENCE, this::licence);
        server.createContext(IOT, this::iotAddress);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The setting that points the app's licence and IoT-address requests here. */
    public void apply() {
        System.setProperty("classface.auth.url", url());
    }

    /** The multipart bodies of the licence requests received. */
    public List<String> licenceRequests() {
        return licenceRequests;
    }

    public void stop() {
        server.stop(0);
    }

    private void licence(HttpExchange exchange) throws IOException {
        licenceRequests.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
        send(exchange, "{\"requestId\":\"" + System.currentTimeMillis() + "\",\"errorCode\":0,"
                + "\"errorMessage\":\"授权失败：此设备没有可用的授权\",\"remainCount\":0}");
    }

    private void iotAddress(HttpExchange exchange) throws IOException {
        String sn = exchange.getRequestURI().getPath().substring(IOT.length());
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String expected = new SecurityUtil().encode(String.format("{%s:%s}", sn, query.get("timestamp")));
        if (!expected.equals(query.get("sign"))) {
            send(exchange, "{\"status\":1,\"message\":\"签名错误\"}");
            return;
        }
        send(exchange, "{\"status\":0,\"message\":\"ok\",\"data\":{\"iotUrl\":\"" + iotUrl + "\"}}");
    }

    private static void send(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Arguments: port (default 8445), broker address (default tcp://127.0.0.1:1884). */
    public static void main(String[] args) throws IOException {
        LicenceServer server = new LicenceServer(args.length > 0 ? Integer.parseInt(args[0]) : 8445,
                args.length > 1 ? args[1] : "tcp://127.0.0.1:1884");
        System.out.println("licence server: -Dclassface.auth.url=" + server.url());
    }
}
