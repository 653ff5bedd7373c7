/*
 * Stand-in for the servers the app talks to, which can't be had here. It serves on a loopback port
 * and works out every reply from the request:
 * - POST /appconfig, the config server behind LaunchActivity.BASE_URL: answers
 *   {"e":"0","m":...,"data":{...}} with the data of the record that its JSON file holds for the
 *   posted bundle and sub_bundle, and HTTP 404 when it holds none;
 * - POST /yule/<page>/index.asp, the six query pages named in MainFragment: an HTML page whose first
 *   div.mains holds a result worked out from the posted fields, or a page without div.mains when a
 *   field is missing or empty; for QQ numbers that are not all digits, div.mains holds only an
 *   error text.
 * Run alone: its main takes the records file and a port.
 */
package com.almevo.smtool.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class StandInServer {
    private static final Map<String, String[]> PAGE_FIELDS = Map.of(
            "qqpd", new String[]{"qq1", "qq2"},
            "sxpd", new String[]{"p5", "p6"},
            "xxpd", new String[]{"p3", "p4"},
            "xmcs", new String[]{"name1", "name2"},
            "xzpd", new String[]{"p1", "p2"},
            "sr", new String[]{"m1", "d1", "m2", "d2"});

    private final HttpServer server;
    private final JsonArray records;
    /** The form fields of the last request, as posted. */
    public volatile Map<String, String> lastForm;

    public StandInServer(File recordsFile, int port) throws IOException {
        try (Reader reader = Files.newBufferedReader(recordsFile.toPath())) {
            records = new Gson().fromJson(reader, JsonArray.class);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The server's address, ending in "/". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        lastForm = form;
        String[] path = exchange.getRequestURI().getPath().split("/");
        if (path.length == 2 && path[1].equals("appconfig")) {
            JsonObject data = find(form.get("bundle"), form.get("sub_bundle"));
            JsonObject reply = new JsonObject();
            reply.addProperty("e", data == null ? "1" : "0");
            reply.addProperty("m", data == null ? "没有该应用的配置" : "成功");
            reply.add("data", data);
            send(exchange, data == null ? 404 : 200, "application/json", reply.toString());
        } else if (path.length == 4 && path[1].equals("yule") && PAGE_FIELDS.containsKey(path[2])) {
            send(exchange, 200, "text/html", page(path[2], form));
        } else {
            send(exchange, 404, "text/html", "<html><body>404</body></html>");
        }
    }

    private JsonObject find(String bundle, String subBundle) {
        for (JsonElement element : records) {
            JsonObject record = element.getAsJsonObject();
            if (record.get("bundle").getAsString().equals(bundle)
                    && record.get("sub_bundle").getAsString().equals(subBundle)) {
                return record.getAsJsonObject("data");
            }
        }
        return null;
    }

    private static String page(String name, Map<String, String> form) {
        String[] fields = PAGE_FIELDS.get(name);
        String[] v = new String[fields.length];
        for (int i = 0; i < fields.length; i++) {
            v[i] = form.get(fields[i]);
            if (v[i] == null || v[i].isEmpty()) {
                return "<html><body><p>请把资料填写完整</p></body></html>";
            }
        }
        if (name.equals("qqpd") && !(v[0] + v[1]).matches("\\d+")) {
            return "<html><body><div class=\"mains\">QQ号码只能是数字</div></body></html>";
        }
        int score = 60 + Math.floorMod(String.join("|", v).hashCode(), 41);
        String rating = "配对指数：" + score + "分<br>"
                + (score >= 90 ? "天作之合" : score >= 75 ? "情投意合" : "尚需磨合") + "<br>";
        String result;
        switch (name) {
            case "qqpd":
                result = "QQ号码 " + v[0] + " 与 " + v[1] + " 的缘分<br>" + rating + "　　(仅供娱乐)";
                break;
            case "sxpd":
                result = "属" + v[0] + "与属" + v[1] + "<br>" + rating + "纯属娱乐，请勿迷信";
                break;
            case "xxpd":
                result = "血型配对结果<br>配对血型：" + v[0] + "型 与 " + v[1] + "型<br>" + rating
                        + "纯属娱乐，请勿迷信";
                break;
            case "xmcs":
                result = v[0] + " 与 " + v[1] + " 的姓名配对<br>" + rating + "　　(仅供娱乐)";
                break;
            case "xzpd":
                result = "星座配对结果<br>双方星座：" + v[0] + " 与 " + v[1] + "<br>" + rating
                        + "纯属娱乐，请勿迷信";
                break;
            default:
                result = v[0] + "月" + v[1] + "日 与 " + v[2] + "月" + v[3] + "日 生日配对<br>" + rating
                        + "纯属娱乐，请勿迷信";
                break;
        }
        return "<html><body><div class=\"mains\">" + result + "</div>"
                + "<div class=\"mains\">更多测试</div></body></html>";
    }

    private static void send(HttpExchange exchange, int code, String type, String text)
            throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("Stand-in serving at " + server.url());
    }
}
