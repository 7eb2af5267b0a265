/*
 * BackendServer: a stand-in for the recharge app's HTTP API, for local runs and tests. It is not the
 * product's backend; it is written from what the app's own callers send and read. It binds
 * 127.0.0.1 only and keeps all state in memory, seeded from stubs/backend/seed.json (or the file
 * named by the system property backend.seed).
 *
 * - JSON endpoints: POST http://127.0.0.1:<port>/<method> with form parameters, as the app's Volley
 *   requests send them; the reply is the app's envelope {result, message, error_code, data}.
 * - GET faq, tnc, privacy, refertnc: small HTML pages; GET public/images/...: a generated PNG.
 * - GET redeemIncentOffer: records an offer start and redirects to the offer's URL.
 * - POST payUSuccess / payUFailure: records what the payment gateway stand-in posts. Nothing is charged.
 * - Local-only (sign-in delivery, nothing is ever sent): GET _local/otp?mobile=, _local/call?mobile=,
 *   _local/user?mobile=. The OTP and the caller numbers are also printed on stdout.
 *
 * Run on its own: java -cp <classpath with gson> backend.BackendServer 8080
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendServer {
    private final HttpServer http;
    private final ExecutorService executor;
    private final Api api;
    private final Gson gson = new Gson();

    private BackendServer(HttpServer http, ExecutorService executor, Api api) {
        this.http = http;
        this.executor = executor;
        this.api = api;
    }

    /** Starts the server on 127.0.0.1:port (0 = any free port). */
    public static BackendServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            String base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
            Api api = new Api(System.getProperty("backend.seed", "stubs/backend/seed.json"), base);
            ExecutorService executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend-http");
                t.setDaemon(true);
                return t;
            });
            BackendServer server = new BackendServer(http, executor, api);
            http.createContext("/", server::handle);
            http.setExecutor(executor);
            http.start();
            Api.log("listening on " + base);
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The current OTP of the newest sign-in session for this mobile, or null (same as GET _local/otp). */
    public String otp(String mobile) {
        JsonObject r = api.local("otp", mobile);
        return r == null ? null : Api.s(r, "otp");
    }

    /** The number the app must see calling after initiateCall for this mobile, or null (same as GET _local/call). */
    public String callerNumber(String mobile) {
        JsonObject r = api.local("call", mobile);
        return r == null ? null : r.getAsJsonArray("callerNumbers").get(0).getAsString();
    }

    /** Tests: replaces one entry of the served config (getConfigData, and UPDATE in the profile) with this JSON; returns the old JSON. */
    public String config(String key, String json) {
        return String.valueOf(api.config(key, new com.google.gson.JsonParser().parse(json)));
    }

    /** Tests: replaces one server setting (e.g. "processingSeconds") with this JSON; returns the old JSON. */
    public String setting(String key, String json) {
        return String.valueOf(api.setting(key, new com.google.gson.JsonParser().parse(json)));
    }

    /** Tests: sets one numeric field (e.g. "redDot") of the user with this mobile; returns the old value. */
    public int userField(String mobile, String key, int value) {
        return api.userField(mobile, key, value);
    }

    public static void main(String[] args) throws InterruptedException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        Thread.currentThread().join();
    }

    private void handle(HttpExchange x) throws IOException {
        try {
            String path = x.getRequestURI().getPath().replaceFirst("^/+", "");
            Map<String, String> p = new HashMap<>();
            form(x.getRequestURI().getRawQuery(), p);
            String type = x.getRequestHeaders().getFirst("Content-Type");
            byte[] body = x.getRequestBody().readAllBytes();
            if (type == null || type.startsWith("application/x-www-form-urlencoded")) form(new String(body, StandardCharsets.UTF_8), p);

            if (path.startsWith("_local/")) {
                JsonObject r = x.getRemoteAddress().getAddress().isLoopbackAddress() ? api.local(path.substring(7), p.getOrDefault("mobile", "")) : null;
                send(x, r == null ? 404 : 200, "application/json; charset=utf-8", gson.toJson(r == null ? Api.env(0, 404, "Nothing found", null) : r));
            } else if (path.startsWith("public/images/")) {
                send(x, 200, "image/png", png(path));
            } else if (api.page(path) != null) {
                send(x, 200, "text/html; charset=utf-8", html(path, api.page(path)));
            } else if (path.equals("redeemIncentOffer")) {
                try {
                    String url = api.redeemOffer(p);
                    x.getResponseHeaders().set("Location", url);
                    send(x, 302, "text/html; charset=utf-8", html("Offer", "<a href=\"" + url + "\">Continue to the offer</a>"));
                } catch (Api.Fail f) {
                    send(x, 404, "text/html; charset=utf-8", html("Offer", f.getMessage()));
                }
            } else if (path.equals("payUSuccess") || path.equals("payUFailure")) {
                send(x, 200, "text/html; charset=utf-8", html("Payment", api.payment(p, path.equals("payUSuccess"))));
            } else {
                JsonObject r = api.call(path, p);
                if (r != null) Api.log(x.getRequestMethod() + " " + path + " -> result " + r.get("result") + (Api.s(r, "message").isEmpty() ? "" : ", " + Api.s(r, "message")));
                send(x, r == null ? 404 : 200, "application/json; charset=utf-8", gson.toJson(r == null ? Api.env(0, 404, "Unknown method " + path, null) : r));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(x, 500, "application/json; charset=utf-8", gson.toJson(Api.env(0, 500, "Server error", null)));
        }
    }

    private static void form(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            if (!k.isEmpty()) into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + title + "</title></head><body>" + body + "</body></html>";
    }

    private static void send(HttpExchange x, int status, String type, String body) throws IOException {
        send(x, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange x, int status, String type, byte[] body) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.getResponseHeaders().set("Cache-Control", "no-store");
        x.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        x.getResponseBody().write(body);
        x.close();
    }

    /** A 32x32 PNG of one solid colour picked from the name, so different images tell apart. */
    static byte[] png(String name) throws IOException {
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[32 * 32];
        Arrays.fill(pixels, name.hashCode() | 0x404040);
        image.setRGB(0, 0, 32, 32, pixels, 0, 32);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
