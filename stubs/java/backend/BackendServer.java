package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend (the cmg/... API, the area service's app/Address/... paths and the web pages):
 * a local HTTP server on 127.0.0.1 that answers from the in-memory {@link Store}, loaded from the seed file
 * (property lessonbike.seed, default stubs/seed.json). Tests run it in-process: start(port), store(), reset(), stop().
 */
public class BackendServer {
    /** A parsed request: form/multipart/query fields, uploaded files, the token's user. */
    public static class Req {
        final Map<String, String> p = new HashMap<>();
        final List<String[]> files = new ArrayList<>();
        final List<byte[]> fileData = new ArrayList<>();
        Store st;
        Store.User me;
        String token, msg = "成功";

        String s(String k) { String v = p.get(k); return v == null ? "" : v.trim(); }

        String need(String k, String what) {
            if (s(k).isEmpty()) throw new Fail(400, "请填写" + what);
            return s(k);
        }

        int i(String k, int def) {
            try { return Integer.parseInt(s(k)); } catch (NumberFormatException e) { return def; }
        }

        /** The viewer named by the userId field (guests send "0" or ""); null for a guest. */
        Store.User viewer() { return st.user(s("userId")); }

        /** Saves the uploaded files; returns their URLs. */
        List<String> saveFiles() {
            List<String> urls = new ArrayList<>();
            for (int n = 0; n < files.size(); n++) {
                String f = files.get(n)[1];
                int dot = f.lastIndexOf('.');
                String name = "u" + st.newId() + (dot >= 0 ? f.substring(dot).toLowerCase() : ".png");
                st.uploads.put(name, fileData.get(n));
                urls.add(st.base + "uploads/" + name);
            }
            return urls;
        }
    }

    /** A non-200 reply. */
    public static class Fail extends RuntimeException {
        final int code;
        Fail(int code, String message) { super(message); this.code = code; }
    }

    interface Handler { Object handle(Req r); }

    private record Route(boolean token, Handler h) {}

    static final Gson OUT = new GsonBuilder().serializeNulls().disableHtmlEscaping()
            .addSerializationExclusionStrategy(new com.google.gson.ExclusionStrategy() {
                public boolean shouldSkipField(com.google.gson.FieldAttributes f) { return f.getAnnotation(Store.In.class) != null; }
                public boolean shouldSkipClass(Class<?> c) { return false; }
            }).create();

    private final Map<String, Route> routes = new HashMap<>();
    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final Path seed;
    private final Store store = new Store();

    private BackendServer(int port) throws IOException {
        seed = Paths.get(System.getProperty("lessonbike.seed", "stubs/seed.json"));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        store.load(seed, base());
        Api.register(this);
        UserApi.register(this);
        ShopApi.register(this);
        http.createContext("/", this::serve);
        http.setExecutor(pool);
    }

    /** Starts the server on 127.0.0.1:port (0 = any free port) with the seed loaded. */
    public static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer(port);
        s.http.start();
        return s;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Back to the seed state (the same Store object). */
    public void reset() throws IOException {
        synchronized (store) { store.load(seed, base()); }
    }

    public Store store() { return store; }

    public int port() { return http.getAddress().getPort(); }

    /** http://127.0.0.1:PORT/ */
    public String base() { return "http://127.0.0.1:" + port() + "/"; }

    /** A public call. */
    void pub(String path, Handler h) { routes.put(path, new Route(false, h)); }

    /** A token-guarded call: 403 without a valid token header; r.me is the token's user. */
    void tok(String path, Handler h) { routes.put(path, new Route(true, h)); }

    private void serve(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().toString().replaceFirst("[?#].*", "").replaceAll("/+", "/").replaceFirst("^/", "");
            Req r = parse(ex);
            if (path.startsWith("uploads/")) {
                byte[] b = store.uploads.get(path.substring(8));
                if (b == null) send(ex, 404, "text/plain", new byte[0]);
                else send(ex, 200, path.endsWith(".png") ? "image/png" : path.endsWith(".gif") ? "image/gif" : "image/jpeg", b);
                return;
            }
            if (path.equals("cmg/alipay/order")) {
                String page;
                synchronized (store) { page = UserApi.orderPage(r); }
                send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (store.pages.containsKey(path)) {
                send(ex, 200, "text/html; charset=utf-8", store.pages.get(path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject out = new JsonObject();
            Route route = routes.get(path);
            int code = 200;
            Object data = new JsonObject();
            synchronized (store) {
                try {
                    if (route == null) throw new Fail(404, "接口不存在");
                    if (route.token) {
                        r.me = store.byToken(r.token);
                        if (r.me == null) throw new Fail(403, "请先登录");
                    }
                    data = route.h.handle(r);
                    if (data == null && !path.endsWith("getIdentityCode") && !path.endsWith("money/getCode")) data = new JsonObject();
                } catch (Fail f) {
                    code = f.code;
                    r.msg = f.getMessage();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    code = 500;
                    r.msg = "服务器错误";
                }
            }
            out.addProperty("statusCode", code);
            out.addProperty("message", r.msg);
            out.add("data", OUT.toJsonTree(data));
            send(ex, 200, "application/json; charset=utf-8", OUT.toJson(out).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }

    private Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.st = store;
        r.token = ex.getRequestHeaders().getFirst("token");
        form(r.p, ex.getRequestURI().getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) multipart(r, body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
        else form(r.p, new String(body, StandardCharsets.UTF_8));
        return r;
    }

    private static void form(Map<String, String> p, String s) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int eq = kv.indexOf('=');
            if (eq < 0) p.put(URLDecoder.decode(kv, StandardCharsets.UTF_8), "");
            else p.put(URLDecoder.decode(kv.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** Text parts go to r.p; parts with a filename (any name, usually "file") to r.files in order. */
    private static void multipart(Req r, byte[] body, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            content.write(body, headEnd + 4, Math.max(0, next - 2 - (headEnd + 4)));
            String name = attr(head, "name"), filename = attr(head, "filename");
            if (filename != null) {
                r.files.add(new String[]{name, filename});
                r.fileData.add(content.toByteArray());
            } else if (name != null) {
                r.p.put(name, content.toString(StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** Runs the server alone: port from args[0], else property lessonbike.port, default 18080. */
    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("lessonbike.port", "18080"));
        BackendServer s = start(port);
        System.out.println("backend stand-in on " + s.base() + " (seed " + s.seed.toAbsolutePath() + ")");
    }
}
