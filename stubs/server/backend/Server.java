/*
 * Stands for the app's HTTP backend: a small working replacement on the JDK's HttpServer. Each area's
 * class registers its paths (see areas()); answers are computed from the stored state (seed.json, then
 * what users write) and the request, in the app's envelope {"code":200,"msg":...,"data":...}.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Server {

    /** One path's answer. */
    public interface Handler {
        JSONObject handle(Req r) throws Exception;
    }

    /** A request: query and form fields together, uploaded files, and this server's own address. */
    public static class Req {
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();
        public String base;

        /** The field's value, "" when absent. */
        public String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }
    }

    /** The stored state: seed.json as loaded, then changed by the requests. */
    public final JSONObject db;
    /** The last verification code made for each phone. */
    final Map<String, String> codes = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, Handler> handlers = new HashMap<>();
    private final HttpServer http;
    private static Server forTests;

    private void areas() {
        Account.register(this);
        Download.register(this);
        Score.register(this);
        Pay.register(this);
        Qa.register(this);
        Discover.register(this);
        Mine.register(this);
        Room.register(this);
    }

    public Server(int port) throws Exception {
        try (InputStream in = Server.class.getResourceAsStream("/seed.json")) {
            db = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        areas();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts the server alone: java backend.Server [port], 8080 by default. */
    public static void main(String[] args) throws Exception {
        Server s = new Server(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend on " + s.url() + "; run the app with -Dtorrelor.server=" + s.url());
    }

    /** For tests: one server per JVM on a free loopback port, with the app pointed at it. */
    public static synchronized Server forTests() throws Exception {
        if (forTests == null) {
            forTests = new Server(0);
            System.setProperty("torrelor.server", forTests.url());
        }
        return forTests;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The last verification code made for the phone, or null. */
    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    public void stop() {
        http.stop(0);
    }

    public void on(String path, Handler handler) {
        handlers.put(path, handler);
    }

    /** The handler of the path so far (another area's, to be wrapped), or null. */
    public Handler handler(String path) {
        return handlers.get(path);
    }

    // ---- the envelope ----

    public static JSONObject ok(String msg, Object data) {
        JSONObject o = new JSONObject(true);
        o.put("code", 200);
        o.put("msg", msg);
        o.put("data", data);
        return o;
    }

    public static JSONObject fail(String msg) {
        JSONObject o = ok(msg, null);
        o.put("code", 0);
        return o;
    }

    /** The session is lost: the user of the request is unknown. */
    public static JSONObject lost() {
        JSONObject o = fail("登录状态已失效");
        o.put("code", 101);
        return o;
    }

    /** The page of the list asked for (currentPage from 1, pageSize). */
    static JSONArray page(List<?> all, Req r) {
        return page(all, r.p("currentPage"), r.p("pageSize"));
    }

    static JSONArray page(List<?> all, String currentPage, String pageSize) {
        int size = Math.max(1, parse(pageSize, 10));
        int from = (Math.max(1, parse(currentPage, 1)) - 1) * size;
        return new JSONArray(new ArrayList<Object>(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()))));
    }

    static int parse(String v, int otherwise) {
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    // ---- the store ----

    /** The stored list of that name, made empty when absent. */
    public JSONArray list(String name) {
        JSONArray a = db.getJSONArray(name);
        if (a == null) {
            db.put(name, a = new JSONArray());
        }
        return a;
    }

    /** The first item of the list whose field has the value (compared as text), or null. */
    public JSONObject find(String list, String field, String value) {
        for (Object o : list(list)) {
            JSONObject item = (JSONObject) o;
            if (value != null && value.length() > 0 && value.equals(item.getString(field))) {
                return item;
            }
        }
        return null;
    }

    /** One more than the largest numeric id of the list. */
    public String nextId(String list, String field) {
        long max = 0;
        for (Object o : list(list)) {
            max = Math.max(max, ((JSONObject) o).getLongValue(field));
        }
        return String.valueOf(max + 1);
    }

    /** The user that the request's uid names, or null. */
    public JSONObject user(Req r) {
        return find("users", "uid", r.p("uid"));
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.startsWith("/upload/")) {
                byte[] file;
                synchronized (this) {
                    file = uploads.get(path.substring(8));
                }
                reply(ex, file == null ? 404 : 200, "image/jpeg", file == null ? new byte[0] : file);
                return;
            }
            Handler h = handlers.get(path.replaceFirst("^/app/(v2/)?", ""));
            Req r = new Req();
            r.base = "http://" + ex.getRequestHeaders().getFirst("Host");
            form(ex.getRequestURI().getRawQuery(), r);
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/form-data")) {
                multipart(body, type.replaceFirst(".*boundary=", "").replace("\"", ""), r);
            } else {
                form(new String(body, StandardCharsets.UTF_8), r);
            }
            JSONObject answer;
            synchronized (this) {
                answer = h == null ? fail("没有这个接口: " + path) : h.handle(r);
            }
            reply(ex, h == null ? 404 : 200, "application/json;charset=utf-8",
                    answer.toJSONString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            try {
                reply(ex, 500, "application/json;charset=utf-8", fail(e.toString()).toJSONString().getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignored) {
            }
        }
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] bytes) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void form(String text, Req r) throws Exception {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                r.params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static void multipart(byte[] body, String boundary, Req r) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote("--" + boundary))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (head < 0 || !name.find() || name.start() > head) {
                continue;
            }
            String value = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
            if (part.substring(0, head).contains("filename=")) {
                r.files.put(name.group(1), bytes);
            } else {
                r.params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }
}
