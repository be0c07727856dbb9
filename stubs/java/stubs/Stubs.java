// Stand-in starter, for the tests and the start command: starts the accounting server stand-in
// (AccountingServer) and the stand-ins for the Internet services the app names (the portal, storage keys,
// file links, the notification service: HTTP on port 80; the storage bucket: HTTPS on port 443), all on the
// address in -Dstubs.ip (default 127.0.0.1) that stubs/hosts gives every one of those host names.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Stubs {
    public static final String IP = System.getProperty("stubs.ip", "127.0.0.1");
    private static HttpServer http;
    private static HttpsServer https;
    private static int accountingPort;

    private Stubs() {
    }

    /** Starts every stand-in once; later calls do nothing. */
    public static synchronized void start() throws Exception {
        if (http != null) return;
        accountingPort = AccountingServer.start();
        Portal.load();
        HttpServer h = HttpServer.create(new InetSocketAddress(IP, 80), 50);
        h.createContext("/", Stubs::route);
        h.setExecutor(Executors.newCachedThreadPool(Stubs::daemon));
        HttpsServer s = HttpsServer.create(new InetSocketAddress(IP, 443), 50);
        s.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        s.createContext("/", Bucket::handle);
        s.setExecutor(Executors.newCachedThreadPool(Stubs::daemon));
        h.start();
        s.start();
        http = h;
        https = s;
    }

    /** Stops the HTTP and HTTPS stand-ins (their dispatcher threads would keep a JVM alive). */
    public static synchronized void stop() {
        if (http == null) return;
        http.stop(0);
        https.stop(0);
        http = null;
        https = null;
    }

    /** Re-seeds the accounting data and forgets what the services stored. */
    public static synchronized void reset() throws Exception {
        AccountingServer.reset();
        Services.reset();
        Bucket.reset();
    }

    public static int accountingPort() {
        return accountingPort;
    }

    /** The portal ids of stubs/portal.txt, in its order. */
    public static List<String> portalIds() {
        return Portal.ids();
    }

    /** The bucket's objects, by "bucket/key". */
    public static Map<String, byte[]> bucketObjects() {
        return Bucket.objects;
    }

    /** Links registered by SC 10 or SC 8, by their uploadlink: the target URL (SC 10) or "file:" + FileName (SC 8). */
    public static Map<String, String> fileLinks() {
        return Services.linkTargets;
    }

    /** MsgIds deleted by notification SC 5. */
    public static Set<String> deletedMessages() {
        return Services.deletedMsgIds;
    }

    /** Notification setting (SC 7 NotificationVal, "True"/"False") by mobile number; null if never set. */
    public static String notificationSetting(String mobile) {
        return Services.notificationVal.get(mobile == null ? "" : mobile);
    }

    /** SC 9 deletions, in order: "mobile/SenderID", or "mobile/*" for all senders. */
    public static List<String> clearedSenders() {
        return Services.clearedSenders;
    }

    private static void route(HttpExchange x) throws IOException {
        try {
            String host = host(x);
            if (host.equals("bdep.example")) Portal.handle(x);
            else if (host.equals("bws.example")) Services.keys(x);
            else if (host.equals("files.example")) Services.files(x);
            else if (host.endsWith("fcm.example") || host.equals("notify.example") || host.equals("fcm-service.example"))
                Services.notify(x);
            else send(x, 404, "text/plain", ("no stand-in for host " + host).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(x, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static SSLContext sslContext() throws Exception {
        String path = System.getProperty("stubs.keystore", "target/stubs-server.jks");
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(path)) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext c = SSLContext.getInstance("TLS");
        c.init(kmf.getKeyManagers(), null, null);
        return c;
    }

    private static Thread daemon(Runnable r) {
        Thread t = new Thread(r, "stubs");
        t.setDaemon(true);
        return t;
    }

    // ---- helpers for the stand-ins ----

    static String host(HttpExchange x) {
        String h = x.getRequestHeaders().getFirst("Host");
        if (h == null) return "";
        int i = h.lastIndexOf(':');
        return (i > 0 && !h.endsWith("]") ? h.substring(0, i) : h).toLowerCase();
    }

    /** A request header, matched case-insensitively; "" when absent. */
    static String header(HttpExchange x, String name) {
        String v = x.getRequestHeaders().getFirst(name);
        return v == null ? "" : v;
    }

    static byte[] body(HttpExchange x) throws IOException {
        try (InputStream in = x.getRequestBody()) {
            return in.readAllBytes();
        }
    }

    /** A plain-text answer: HTTP 200, the body, and the given header name/value pairs. */
    static void answer(HttpExchange x, String body, String... headers) throws IOException {
        for (int i = 0; i + 1 < headers.length; i += 2)
            x.getResponseHeaders().set(headers[i], headers[i + 1] == null ? "" : headers[i + 1]);
        send(x, 200, "text/plain; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange x, int code, String type, byte[] body) throws IOException {
        if (type != null) x.getResponseHeaders().set("Content-Type", type);
        boolean none = body == null || body.length == 0 || x.getRequestMethod().equals("HEAD");
        x.sendResponseHeaders(code, none ? -1 : body.length);
        if (!none) x.getResponseBody().write(body);
        x.close();
    }
}
