// Stand-in for the reader API server (test code only, never in the app's classes): a JDK HttpServer
// on 127.0.0.1 that answers the app's Retrofit calls under /hi_reader/v1/ (bare entity JSON, errors
// as non-2xx HRError {msg, error_code, request_url}), serves the placeholder images under /img/ and
// small web pages under /web/. HTTP parsing and routing live here; data and state live in Store.
//
// Tests: start(0) -> "http://127.0.0.1:<port>/" (also System property reader.base_url), stop(),
// reset(), lastSmsCode(phone), lastCaptchaCode(), captchaCode(key), AD_NOTIFICATIONS, noSplashAd,
// suggestions().
// Command line: java -cp <test-classes>:<gson jar> com.hi.stubserver.ReaderServer [port, default 8080]
package com.hi.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ReaderServer {

    /** Every POST ad/notify report, in arrival order (cleared by start() of a new instance and by reset()). */
    public static final List<Map<String, String>> AD_NOTIFICATIONS =
            new CopyOnWriteArrayList<Map<String, String>>();

    /** Test switch: while true, ad/splash answers has_ad false (reset() turns it off). */
    public static volatile boolean noSplashAd;

    private static ReaderServer running;

    private static final String API = "/hi_reader/v1/";
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer server;
    private final ExecutorService executor;
    private final String baseUrl;
    private final File dataFile;
    private volatile Store store;
    private final List<Route> routes = new ArrayList<Route>();

    // ------------------------------------------------------------------------ static entry points

    /** Starts the server (port 0 = any free port) or returns the one already running. */
    public static synchronized String start(int port) {
        if (running != null) {
            return running.baseUrl;
        }
        try {
            running = new ReaderServer(port, dataFile());
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the reader stand-in server on port " + port, e);
        }
        AD_NOTIFICATIONS.clear();
        System.setProperty("reader.base_url", running.baseUrl);
        return running.baseUrl;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running.executor.shutdownNow();
            running = null;
            System.clearProperty("reader.base_url");
        }
    }

    /** Forgets all state (users, tokens, favourites, new reviews, ...) and reloads the data file; the port stays. */
    public static synchronized void reset() {
        if (running != null) {
            running.store = new Store(running.dataFile);
        }
        noSplashAd = false;
        AD_NOTIFICATIONS.clear();
    }

    /** Base URL of the running server, or null. */
    public static synchronized String baseUrl() {
        return running == null ? null : running.baseUrl;
    }

    /** The SMS code last "sent" to the phone (also logged to stdout), or null. */
    public static String lastSmsCode(String phone) {
        Store s = store();
        if (s == null) {
            return null;
        }
        synchronized (s) {
            return s.lastSmsCode(phone);
        }
    }

    /** The digits drawn in the captcha image with this key (null once used or unknown). */
    public static String captchaCode(String key) {
        Store s = store();
        if (s == null) {
            return null;
        }
        synchronized (s) {
            return s.captchaCode(key);
        }
    }

    /** The digits of the most recently issued captcha (null once used). */
    public static String lastCaptchaCode() {
        Store s = store();
        if (s == null) {
            return null;
        }
        synchronized (s) {
            return s.captchaCode(s.lastCaptchaKey);
        }
    }

    /** Suggestions received by PUT book_city/suggestion: user_id, description, tel, created_at. */
    public static List<Map<String, String>> suggestions() {
        Store s = store();
        if (s == null) {
            return new ArrayList<Map<String, String>>();
        }
        synchronized (s) {
            return new ArrayList<Map<String, String>>(s.suggestions);
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        System.setProperty("reader.server.verbose", System.getProperty("reader.server.verbose", "true"));
        String base = start(port);
        System.out.println("Reader API stand-in server at " + base + " (data: " + dataFile().getAbsolutePath() + ")");
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            public void run() {
                stop();
            }
        }));
    }

    private static synchronized Store store() {
        return running == null ? null : running.store;
    }

    private static File dataFile() {
        return new File(System.getProperty("reader.server.data", "stubs/server/data.json"));
    }

    // ------------------------------------------------------------------------ request and routing

    /** One parsed request as the handlers see it. */
    static final class Req {
        String method, path, url, host, token;
        final Map<String, String> params = new HashMap<String, String>();

        String param(String name) {
            return params.get(name);
        }

        int intParam(String name, int def) {
            String v = params.get(name);
            if (v == null || v.trim().isEmpty()) {
                return def;
            }
            try {
                return Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                throw Store.badRequest(4001, "参数 " + name + " 应为整数");
            }
        }
    }

    interface Handler {
        Object handle(Store s, Req r, String id);
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.pattern = Pattern.compile(path.replace("{id}", "(\\d{1,9})"));
            this.handler = handler;
        }
    }

    private void on(String method, String path, Handler h) {
        routes.add(new Route(method, path, h));
    }

    private ReaderServer(int port, File dataFile) throws IOException {
        this.dataFile = dataFile;
        this.store = new Store(dataFile);
        registerRoutes();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        executor = Executors.newFixedThreadPool(8, new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "reader-stub-http");
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void registerRoutes() {
        // accounts
        on("POST", "captcha/code", (s, r, id) -> s.captcha());
        on("POST", "sms/code", (s, r, id) -> s.smsCode(r));
        on("POST", "token/phone", (s, r, id) -> s.tokenPhone(r));
        on("POST", "token/tourist", (s, r, id) -> s.tokenTourist(r));
        on("POST", "token/wx", (s, r, id) -> s.tokenWx(r));
        on("POST", "token/qq", (s, r, id) -> s.tokenQq(r));
        on("POST", "token/refresh", (s, r, id) -> s.tokenRefresh(r));
        on("POST", "token/verify", (s, r, id) -> s.tokenVerify(r));
        on("POST", "user/info", (s, r, id) -> s.userInfo(r));
        on("POST", "user/preference", (s, r, id) -> s.preferences(r));
        on("PUT", "user/preference/{id}", (s, r, id) -> s.setPreference(r, id));
        on("POST", "user/favorite", (s, r, id) -> s.favorites(r, false));
        on("POST", "user/favorite/all", (s, r, id) -> s.favorites(r, true));
        on("PUT", "user/favorite/{id}", (s, r, id) -> s.favoriteAdd(r, id));
        on("DELETE", "user/favorite/{id}", (s, r, id) -> s.favoriteDelete(r, id));
        // book city
        on("GET", "book_city/channel", (s, r, id) -> s.channels(r));
        on("GET", "book_city/channel/{id}", (s, r, id) -> s.channelBlocks(r, id));
        on("GET", "book_city/banner/{id}", (s, r, id) -> s.banners(r, id));
        on("GET", "book_city/nav/{id}", (s, r, id) -> s.navs(r, id));
        on("GET", "book_city/topic", (s, r, id) -> s.topics(r));
        on("GET", "book_city/push/{id}", (s, r, id) -> s.push(r, id));
        on("GET", "book_city/recommend/{id}", (s, r, id) -> s.recommendDetail(r, id));
        on("GET", "book_city/about", (s, r, id) -> s.about(r));
        on("PUT", "book_city/suggestion", (s, r, id) -> s.suggestion(r));
        // books
        on("GET", "book/search", (s, r, id) -> s.search(r));
        on("GET", "book/category", (s, r, id) -> s.categories(r));
        on("GET", "book/category/{id}", (s, r, id) -> s.categoryDetail(r, id));
        on("GET", "book/category/{id}/book", (s, r, id) -> s.categoryBooks(r, id));
        on("GET", "book/{id}", (s, r, id) -> s.bookDetail(r, id));
        on("GET", "book/{id}/chapter", (s, r, id) -> s.catalog(r, id));
        on("GET", "book/{id}/chapter/all", (s, r, id) -> s.catalogAll(id));
        on("GET", "book/{id}/recommend", (s, r, id) -> s.bookRecommend(r, id));
        on("GET", "book/{id}/reviews", (s, r, id) -> s.bookReviews(r, id));
        // content
        on("POST", "free_read/{id}", (s, r, id) -> s.freeRead(r, id));
        on("POST", "content/{id}", (s, r, id) -> s.content(r, id));
        on("POST", "content/{id}/next", (s, r, id) -> s.contentNext(r, id));
        on("POST", "content/{id}/preload", (s, r, id) -> s.preload(r, id));
        // reviews
        on("PUT", "reviews/{id}", (s, r, id) -> s.addReview(r, id));
        on("PUT", "reviews/{id}/reply", (s, r, id) -> s.addReply(r, id));
        on("GET", "reviews/{id}/reply", (s, r, id) -> s.reviewDetail(r, id));
        on("PUT", "reviews/{id}/upvote", (s, r, id) -> s.upvote(r, id));
        // ads, pay, billing
        on("POST", "ad/splash", (s, r, id) -> s.splashAd());
        on("POST", "ad/notify", (s, r, id) -> {
            AD_NOTIFICATIONS.add(s.adNotify(r));
            return new HashMap<String, Object>();
        });
        on("POST", "pay/type/deposit", (s, r, id) -> s.depositOptions(r));
        on("POST", "billing/deposit/record", (s, r, id) -> s.depositRecord(r));
        on("POST", "billing/sub/record", (s, r, id) -> s.subRecord(r));
    }

    private void serve(HttpExchange ex) throws IOException {
        Req r = new Req();
        int status = 200;
        try {
            r.method = ex.getRequestMethod().toUpperCase();
            r.path = ex.getRequestURI().getRawPath();
            String query = ex.getRequestURI().getRawQuery();
            String host = ex.getRequestHeaders().getFirst("Host");
            r.host = host == null || host.isEmpty() ? "127.0.0.1:" + server.getAddress().getPort() : host;
            r.url = "http://" + r.host + r.path + (query == null ? "" : "?" + query);
            List<String> tokens = ex.getRequestHeaders().get("token");
            if (tokens != null) {
                // the app may send the header twice, its interceptor adding the signed-in token
                // (fresh after a refresh) after the call's own: the last non-empty one wins
                for (String t : tokens) {
                    if (t != null && !t.trim().isEmpty()) {
                        r.token = t.trim();
                    }
                }
            }
            parseForm(query, r.params);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (body.length > 0 && (type == null || type.startsWith("application/x-www-form-urlencoded"))) {
                parseForm(new String(body, StandardCharsets.UTF_8), r.params);
            }

            if (r.path.startsWith("/img/") && ("GET".equals(r.method) || "HEAD".equals(r.method))) {
                File f = store.imageFile(r.path.substring("/img/".length()));
                if (f == null) {
                    throw Store.notFound("图片");
                }
                send(ex, 200, "image/png", Files.readAllBytes(f.toPath()));
            } else if (r.path.startsWith("/web/") && "GET".equals(r.method)) {
                Store s = store;
                String html;
                synchronized (s) {
                    html = s.webPage(r.path.substring("/web/".length()));
                }
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            } else if (r.path.startsWith(API)) {
                String rel = r.path.substring(API.length());
                if (rel.endsWith("/")) {
                    rel = rel.substring(0, rel.length() - 1);
                }
                sendJson(ex, 200, dispatch(r, rel));
            } else {
                throw new Store.ApiError(404, 4040, "接口不存在");
            }
        } catch (Store.ApiError e) {
            status = e.status;
            sendError(ex, r, e.status, e.code, e.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            e.printStackTrace();
            sendError(ex, r, 500, 5000, "服务器内部错误: " + e);
        } finally {
            ex.close();
        }
        if (Boolean.getBoolean("reader.server.verbose")) {
            System.out.println("[reader-stub] " + r.method + " " + r.path + " -> " + status);
        }
    }

    private Object dispatch(Req r, String rel) {
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(rel);
            if (!m.matches()) {
                continue;
            }
            pathKnown = true;
            if (!route.method.equals(r.method)) {
                continue;
            }
            String id = m.groupCount() > 0 ? m.group(1) : null;
            Store s = store;
            synchronized (s) {
                return route.handler.handle(s, r, id);
            }
        }
        if (pathKnown) {
            throw new Store.ApiError(405, 4050, "不支持的请求方法 " + r.method);
        }
        throw new Store.ApiError(404, 4040, "接口不存在");
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        try {
            for (String pair : s.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                into.put(k, v);
            }
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            throw Store.badRequest(4001, "参数格式错误");
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void sendJson(HttpExchange ex, int status, Object body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void sendError(HttpExchange ex, Req r, int status, int code, String msg) throws IOException {
        Map<String, Object> err = new java.util.LinkedHashMap<String, Object>();
        err.put("msg", msg);
        err.put("error_code", code);
        err.put("request_url", r.url);
        sendJson(ex, status, err);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
    }
}
