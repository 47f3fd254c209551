/*
 * Stand-in for the vcp update server (AppConfig.REQUEST_URL, CheckService, ReportService): answers
 * v/check from the versions in its data file, serves the package files beside that file under
 * vcp/files/, and keeps the reports posted to v/report. Start it and run the app with
 * -Dclassface.update.url=<its url>.
 */
package com.dormenix.update.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UpdateServer {

    private final File dataFile;
    private final HttpServer server;
    private final List<JsonObject> reports = new CopyOnWriteArrayList<>();

    /** dataFile: {"versions":[{projectId, version, versionCode, versionDesc, taskId, type, msgCode, file}]}. */
    public UpdateServer(File dataFile, int port) throws IOException {
        this.dataFile = dataFile;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/vcp/v/check", this::check);
        server.createContext("/vcp/v/report", this::report);
        server.createContext("/vcp/files/", this::file);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public List<JsonObject> reports() {
        return reports;
    }

    public void stop() {
        server.stop(0);
    }

    /** Dotted versions compared part by part as numbers: 2.10 is above 2.9. */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(part(x, i), part(y, i));
            if (d != 0) return d;
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void check(HttpExchange exchange) throws IOException {
        JsonObject request = body(exchange);
        String projectId = request.get("projectId").getAsString();
        String appVersion = request.get("appVersion").getAsString();
        JsonArray versions = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("versions");
        JsonObject newest = null;
        for (JsonElement element : versions) {
            JsonObject v = element.getAsJsonObject();
            if (projectId.equals(v.get("projectId").getAsString())
                    && compare(v.get("version").getAsString(), appVersion) > 0
                    && (newest == null || compare(v.get("version").getAsString(), newest.get("version").getAsString()) > 0)) {
                newest = v;
            }
        }
        JsonObject data = new JsonObject();
        JsonArray list = new JsonArray();
        JsonArray msgs = new JsonArray();
        JsonObject msg = new JsonObject();
        if (newest == null) {
            data.addProperty("type", 0);
            msg.addProperty("msgCode", "400000");
            msg.addProperty("msgText", "当前已是最新版本");
        } else {
            data.addProperty("type", newest.get("type").getAsInt());
            JsonObject info = new JsonObject();
            info.addProperty("url", url() + "vcp/files/" + newest.get("file").getAsString());
            for (String key : new String[]{"version", "versionCode", "versionDesc", "taskId"}) {
                info.add(key, newest.get(key));
            }
            list.add(info);
            msg.addProperty("msgCode", newest.get("msgCode").getAsString());
            msg.addProperty("msgText", "有新版本");
        }
        data.add("list", list);
        msgs.add(msg);
        JsonObject answer = new JsonObject();
        answer.addProperty("resCode", 1);
        answer.add("resData", data);
        answer.add("resMsg", msgs);
        send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void report(HttpExchange exchange) throws IOException {
        JsonObject report = body(exchange);
        reports.add(report);
        System.out.println("update report: " + report);
        send(exchange, 200, "{\"resCode\":1}".getBytes(StandardCharsets.UTF_8));
    }

    private void file(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/vcp/files/".length());
        File file = new File(dataFile.getParentFile(), name);
        if (name.contains("/") || !file.isFile()) {
            send(exchange, 404, new byte[0]);
            return;
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range == null || !range.startsWith("bytes=")) {
            send(exchange, 200, bytes);
            return;
        }
        // one range, "bytes=from-" or "bytes=from-to", as the downloader asks for its parts
        String[] fromTo = range.substring("bytes=".length()).split("-", -1);
        int from = Integer.parseInt(fromTo[0]);
        int to = fromTo[1].isEmpty() ? bytes.length - 1 : Math.min(Integer.parseInt(fromTo[1]), bytes.length - 1);
        exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
        send(exchange, 206, Arrays.copyOfRange(bytes, from, to + 1));
    }

    private static JsonObject body(HttpExchange exchange) throws IOException {
        try (InputStreamReader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        if (!exchange.getResponseHeaders().containsKey("Content-Type")) {
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Arguments: data file (default stubs/server/update/versions.json), port (default 8160). */
    public static void main(String[] args) throws IOException {
        UpdateServer server = new UpdateServer(new File(args.length > 0 ? args[0] : "stubs/server/update/versions.json"),
                args.length > 1 ? Integer.parseInt(args[1]) : 8160);
        System.out.println("update server: -Dclassface.update.url=" + server.url());
    }
}
