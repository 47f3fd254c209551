/*
 * Stand-in for the servers the class board talks to over HTTP: the school management API
 * (classface RetrofitServiceManager, ApiService), the device-config host (AppConfig.http_server:
 * queryDeviceInfo, log/insert, log/updateDeviceLog), the log file upload, the weather host and the
 * host whose Date header gives the network time. It answers from its data file, read anew on each
 * request ("{today}" stands for the current date), checks the login with MD5Utils, issues tokens
 * and refuses a missing or stale one with code 10005, and keeps what it receives (uploads in its
 * folder, log records and counters in memory; uploads and log records are also printed). Start it
 * and run the app with the -D settings that main() prints.
 */
package com.dormenix.classface.server;

import com.dormenix.classface.utils.MD5Utils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

public class ManagerServer {

    /** One request to the management API as received. */
    public static class Call {
        public final String name;
        public final Headers headers;
        public final JsonObject body;

        Call(String name, Headers headers, JsonObject body) {
            this.name = name;
            this.headers = headers;
            this.body = body;
        }
    }

    private final File dataFile;
    private final File uploadDir;
    private final HttpServer server;
    private final Map<String, Long> tokens = new ConcurrentHashMap<>();
    private final List<Call> calls = new CopyOnWriteArrayList<>();
    private final List<JsonObject> logs = new CopyOnWriteArrayList<>();
    private final List<JsonObject> deviceLogs = new CopyOnWriteArrayList<>();
    private final Map<String, JsonObject> counters = new ConcurrentHashMap<>();
    /** Log tasks a device has answered with updateDeviceLog: "sn|fileLogType|attendanceDate". */
    private final Set<String> answered = ConcurrentHashMap.newKeySet();

    public ManagerServer(File dataFile, File uploadDir, int port) throws IOException {
        this.dataFile = dataFile;
        this.uploadDir = uploadDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::manager);
        server.createContext("/device/", this::device);
        server.createContext("/file/upload", this::upload);
        server.createContext("/weather_mini", this::weather);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The settings that point the app here. */
    public void apply() {
        System.setProperty("classface.manager.url", url());
        System.setProperty("classface.device.url", url() + "device/");
        System.setProperty("classface.upload.url", url() + "file/upload");
        System.setProperty("classface.weather.url", url());
        System.setProperty("classface.time.url", url());
    }

    public List<Call> calls() {
        return calls;
    }

    public List<JsonObject> logs() {
        return logs;
    }

    public List<JsonObject> deviceLogs() {
        return deviceLogs;
    }

    public Map<String, JsonObject> counters() {
        return counters;
    }

    public void stop() {
        server.stop(0);
    }

    // ---- management API ----

    private void manager(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(1);
        if (name.isEmpty()) { // the network-time host: only the Date header is read
            send(exchange, new JsonObject());
            return;
        }
        JsonObject data = data();
        JsonObject req = body(exchange);
        calls.add(new Call(name, exchange.getRequestHeaders(), req));
        if (!name.equals("ajaxLogin") && !tokenValid(exchange.getRequestHeaders().getFirst("mtk"), data)) {
            send(exchange, refuse("10005", "登录已失效，请重新登录"));
            return;
        }
        JsonObject answer;
        switch (name) {
            case "ajaxLogin":
                answer = login(data, req);
                break;
            case "queryDeviceInfo": {
                JsonObject device = first(data, "devices", "deviceCardSn", str(req, "deviceCardSn"));
                JsonObject info = new JsonObject(); // an unknown serial reads as a device not yet added
                if (device != null) {
                    info = device.deepCopy();
                    info.remove("iot");
                    JsonObject cls = first(data, "classes", "id", str(device, "classId"));
                    info.addProperty("className", cls == null ? null : str(cls, "name"));
                }
                answer = ok(info);
                break;
            }
            case "querySchoolById": {
                JsonObject school = first(data, "schools", "id", str(req, "id"));
                answer = school == null ? refuse("20002", "学校不存在") : ok(school);
                break;
            }
            case "queryNoticeAll":
                answer = ok(page(req, where(data, "notices", n -> eq(n, "schoolId", req) && eq(n, "noticeLevel", req))));
                break;
            case "queryClassNotice":
                answer = ok(page(req, where(data, "notices", n -> eq(n, "classId", req))));
                break;
            case "queryCookBook":
                answer = ok(page(req, where(data, "cookbook", c -> eq(c, "schoolId", req)
                        && str(c, "cookTime").compareTo(str(req, "cookTimeStart")) >= 0
                        && str(c, "cookTime").compareTo(str(req, "cookTimeEnd")) <= 0)));
                break;
            case "queryTeacherListByeClass":
                answer = ok(where(data, "teachers", t -> eq(t, "classId", req)));
                break;
            case "queryAttendanceLeaveApplyByTeacherId":
                answer = ok(page(req, where(data, "leaves", l -> eq(l, "teacherId", req)
                        && str(l, "startTime").compareTo(str(req, "endTime")) <= 0
                        && str(l, "endTime").compareTo(str(req, "startTime")) >= 0)));
                break;
            case "queryOneDayAttendanceList": {
                List<String> times = new ArrayList<>();
                for (JsonObject p : where(data, "punches", p -> eq(p, "teacherId", req) && str(p, "time").startsWith(str(req, "day")))) {
                    times.add(str(p, "time").substring(11, 16));
                }
                times.sort(null);
                JsonArray list = new JsonArray();
                times.forEach(list::add);
                answer = ok(list);
                break;
            }
            case "queryEntranceClassAttendance":
                answer = ok(attendance(data, str(req, "classId"), str(req, "date")));
                break;
            case "queryClassBlog":
                answer = ok(page(req, newest(where(data, "blogs", b -> eq(b, "classId", req)))));
                break;
            case "queryClassTaskByPage":
                answer = ok(page(req, tasks(data, newest(where(data, "tasks", t -> eq(t, "classId", req))))));
                break;
            case "queryClassTaskById":
                answer = ok(page(req, tasks(data, where(data, "tasks", t -> eq(t, "id", req)))));
                break;
            case "querySubmitClassTaskByPage": {
                List<JsonObject> done = new ArrayList<>();
                for (JsonObject s : where(data, "submissions", s -> str(s, "taskId").equals(str(req, "taskId")))) {
                    JsonObject row = s.deepCopy();
                    JsonObject student = first(data, "students", "id", str(s, "studentId"));
                    row.addProperty("studentName", student == null ? null : str(student, "studentName"));
                    done.add(row);
                }
                answer = ok(page(req, done));
                break;
            }
            case "queryUnFinishedParentsList": {
                JsonObject task = first(data, "tasks", "id", str(req, "taskId"));
                JsonArray list = new JsonArray();
                if (task != null) {
                    for (JsonObject student : where(data, "students", s -> eq(s, "classId", task))) {
                        if (where(data, "submissions", s -> str(s, "taskId").equals(str(task, "id"))
                                && str(s, "studentId").equals(str(student, "id"))).isEmpty()) {
                            JsonObject row = new JsonObject();
                            row.addProperty("studentName", str(student, "studentName"));
                            list.add(row);
                        }
                    }
                }
                answer = ok(list);
                break;
            }
            default:
                sendBytes(exchange, 404, new byte[0]);
                return;
        }
        send(exchange, answer);
    }

    private JsonObject login(JsonObject data, JsonObject req) {
        JsonObject account = data.getAsJsonObject("account");
        if (!str(account, "account").equals(str(req, "account"))
                || !MD5Utils.getMD5(str(account, "password")).equals(str(req, "pwd"))) {
            return refuse("20001", "账号或密码错误");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, System.currentTimeMillis());
        JsonObject info = new JsonObject();
        info.addProperty("userId", str(account, "userId"));
        info.addProperty("accountName", str(account, "account"));
        info.addProperty("realName", str(account, "realName"));
        info.addProperty("pwdModify", "0");
        info.addProperty("success", "true");
        info.addProperty("mtk", token);
        return ok(info);
    }

    /** A token this server issued, younger than account.tokenSeconds. */
    private boolean tokenValid(String token, JsonObject data) {
        Long issued = token == null ? null : tokens.get(token);
        return issued != null
                && System.currentTimeMillis() - issued < data.getAsJsonObject("account").get("tokenSeconds").getAsLong() * 1000;
    }

    /** The class's students sorted by their state on that date; those without a record are unconfirmed. */
    private JsonObject attendance(JsonObject data, String classId, String date) {
        JsonObject info = new JsonObject();
        JsonObject cls = first(data, "classes", "id", classId);
        info.addProperty("classId", classId);
        info.addProperty("className", cls == null ? null : str(cls, "name"));
        List<String> states = Arrays.asList("unconfirmed", "leaveApply", "atSchool", "substituteApply", "leaveSchool");
        JsonArray[] lists = new JsonArray[states.size()];
        for (int i = 0; i < lists.length; i++) {
            lists[i] = new JsonArray();
            info.add(states.get(i) + "List", lists[i]);
        }
        List<JsonObject> students = where(data, "students", s -> str(s, "classId").equals(classId));
        for (JsonObject student : students) {
            List<JsonObject> record = where(data, "attendance", a -> str(a, "studentId").equals(str(student, "id")) && str(a, "date").equals(date));
            int state = record.isEmpty() ? 0 : Math.max(0, states.indexOf(str(record.get(0), "state")));
            JsonObject row = student.deepCopy();
            row.addProperty("studentId", str(student, "id"));
            lists[state].add(row);
        }
        info.addProperty("total", students.size());
        info.addProperty("leaveApplyCount", lists[1].size());
        return info;
    }

    /** Tasks with their completion: totalNum the class's students, completeNum the submissions. */
    private List<JsonObject> tasks(JsonObject data, List<JsonObject> tasks) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject task : tasks) {
            JsonObject row = task.deepCopy();
            row.addProperty("totalNum", where(data, "students", s -> eq(s, "classId", task)).size());
            row.addProperty("completeNum", where(data, "submissions", s -> str(s, "taskId").equals(str(task, "id"))).size());
            rows.add(row);
        }
        return rows;
    }

    // ---- device-config host ----

    private void device(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/device/".length());
        JsonObject data = data();
        JsonObject req = body(exchange);
        String sn = str(req, "deviceSn");
        JsonObject device = first(data, "devices", "deviceSn", sn); // the pad's serial, as the IoT platform knows it
        if (path.equals("queryDeviceInfo")) {
            counters.put(sn, req);
            if (device == null) {
                send(exchange, refuse("30001", "设备不存在"));
                return;
            }
            JsonObject iot = device.getAsJsonObject("iot").deepCopy();
            String date = str(iot, "attendanceDate");
            if (answered.contains(sn + "|" + str(iot, "fileLogType") + "|" + date)) {
                iot.addProperty("fileLogType", 0);
            }
            iot.addProperty("attendanceDate", LocalDate.parse(date).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
            send(exchange, ok(iot));
        } else if (path.equals("log/insert")) {
            logs.add(req);
            System.out.println("manager: log/insert " + req);
            send(exchange, ok(null));
        } else if (path.equals("log/updateDeviceLog")) {
            deviceLogs.add(req);
            System.out.println("manager: log/updateDeviceLog " + req);
            if (device != null) { // the device's current log task is answered
                JsonObject iot = device.getAsJsonObject("iot");
                answered.add(sn + "|" + str(iot, "fileLogType") + "|" + str(iot, "attendanceDate"));
            }
            send(exchange, ok(null));
        } else {
            sendBytes(exchange, 404, new byte[0]);
        }
    }

    // ---- file upload (multipart/form-data, one part "file") ----

    private void upload(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        String text = new String(body, StandardCharsets.ISO_8859_1); // one char per byte, so indexes match
        String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
        int head = text.indexOf(boundary);
        int dataStart = text.indexOf("\r\n\r\n", head) + 4;
        int dataEnd = text.indexOf("\r\n" + boundary, dataStart);
        String headers = text.substring(head, dataStart);
        int nameAt = headers.indexOf("filename=\"") + "filename=\"".length();
        String name = new File(headers.substring(nameAt, headers.indexOf('"', nameAt))).getName();
        uploadDir.mkdirs();
        Files.write(new File(uploadDir, name).toPath(), Arrays.copyOfRange(body, dataStart, dataEnd));
        System.out.println("manager: upload " + new File(uploadDir, name) + " (" + (dataEnd - dataStart) + " bytes)");
        JsonObject file = new JsonObject();
        file.addProperty("fileUrl", url() + "file/" + name);
        send(exchange, ok(file));
    }

    // ---- weather ----

    private void weather(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String city = query == null ? "" : URLDecoder.decode(query.replaceFirst("^city=", ""), "UTF-8");
        JsonElement forecast = data().getAsJsonObject("weather").get(city);
        JsonObject answer = new JsonObject();
        if (forecast == null) {
            answer.addProperty("desc", "未知城市");
        } else {
            JsonObject weather = new JsonObject();
            weather.addProperty("city", city);
            weather.add("forecast", forecast);
            answer.add("data", weather);
        }
        send(exchange, answer);
    }

    // ---- data ----

    private JsonObject data() throws IOException {
        String text = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8);
        return JsonParser.parseString(text.replace("{today}", LocalDate.now().toString())).getAsJsonObject();
    }

    private static List<JsonObject> where(JsonObject data, String table, Predicate<JsonObject> test) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement row : data.getAsJsonArray(table)) {
            if (test.test(row.getAsJsonObject())) {
                rows.add(row.getAsJsonObject());
            }
        }
        return rows;
    }

    private static JsonObject first(JsonObject data, String table, String key, String value) {
        List<JsonObject> rows = where(data, table, r -> str(r, key).equals(value));
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static List<JsonObject> newest(List<JsonObject> rows) {
        rows.sort(Comparator.comparing((JsonObject r) -> str(r, "createTime")).reversed());
        return rows;
    }

    /** The row's key equals the request's (as text). */
    private static boolean eq(JsonObject row, String key, JsonObject req) {
        return str(row, key).equals(str(req, key));
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject page(JsonObject req, List<JsonObject> rows) {
        int num = Math.max(1, req.has("pageNum") ? req.get("pageNum").getAsInt() : 1);
        int size = Math.max(1, req.has("pageSize") ? req.get("pageSize").getAsInt() : 10);
        JsonArray list = new JsonArray();
        for (int i = (num - 1) * size; i < Math.min(rows.size(), num * size); i++) {
            list.add(rows.get(i));
        }
        JsonObject page = new JsonObject();
        page.addProperty("total", rows.size());
        page.addProperty("pageNum", num);
        page.addProperty("pageSize", size);
        page.addProperty("pageTotal", (rows.size() + size - 1) / size);
        page.add("resultList", list);
        return page;
    }

    private static JsonObject ok(Object resData) {
        JsonObject answer = message(1, "200", "成功");
        if (resData instanceof List) {
            JsonArray list = new JsonArray();
            ((List<?>) resData).forEach(r -> list.add((JsonElement) r));
            answer.add("resData", list);
        } else if (resData != null) {
            answer.add("resData", (JsonElement) resData);
        }
        return answer;
    }

    private static JsonObject refuse(String code, String text) {
        return message(0, code, text);
    }

    private static JsonObject message(int resCode, String code, String text) {
        JsonObject msg = new JsonObject();
        msg.addProperty("msgCode", code);
        msg.addProperty("msgText", text);
        JsonArray msgs = new JsonArray();
        msgs.add(msg);
        JsonObject answer = new JsonObject();
        answer.addProperty("resCode", resCode);
        answer.add("resMsg", msgs);
        return answer;
    }

    private static JsonObject body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return text.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        }
    }

    private static void send(HttpExchange exchange, JsonObject answer) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        sendBytes(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void sendBytes(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Arguments: data file (default stubs/server/manager/manager.json), upload folder (default target/manager-uploads), port (default 8180). */
    public static void main(String[] args) throws IOException {
        ManagerServer server = new ManagerServer(new File(args.length > 0 ? args[0] : "stubs/server/manager/manager.json"),
                new File(args.length > 1 ? args[1] : "target/manager-uploads"), args.length > 2 ? Integer.parseInt(args[2]) : 8180);
        System.out.println("manager server: -Dclassface.manager.url=" + server.url() + " -Dclassface.device.url=" + server.url() + "device/"
                + " -Dclassface.upload.url=" + server.url() + "file/upload -Dclassface.weather.url=" + server.url()
                + " -Dclassface.time.url=" + server.url());
    }
}
