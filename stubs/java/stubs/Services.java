// Stand-ins for the smaller Internet services the app calls, for the tests and the start command:
// storage keys (http://bws.example, SC 18), file links (http://files.example, SC 10 and SC 8, and the links
// they hand out), and the notification service (notify.example, fcm-service.example, busyfcm.example,
// fcm.example /FCMServices.ashx: SC 5, 7, 9), which keeps what it changes.
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

final class Services {
    static final Map<String, String> linkTargets = new ConcurrentHashMap<>();
    static final Map<String, byte[]> linkFiles = new ConcurrentHashMap<>();
    static final Set<String> deletedMsgIds = ConcurrentHashMap.newKeySet();
    static final Map<String, String> notificationVal = new ConcurrentHashMap<>();
    static final List<String> clearedSenders = Collections.synchronizedList(new ArrayList<>());
    private static final AtomicInteger next = new AtomicInteger();

    private Services() {
    }

    static void reset() {
        linkTargets.clear();
        linkFiles.clear();
        deletedMsgIds.clear();
        notificationVal.clear();
        clearedSenders.clear();
    }

    /** SC 18: keys for the storage bucket, made from the caller's AppKey (the bucket does not check them). */
    static void keys(HttpExchange x) throws Exception {
        String appKey = Stubs.header(x, "AppKey");
        if (!Stubs.header(x, "SC").equals("18") || appKey.isEmpty()) {
            Stubs.answer(x, "", "Result", "1", "ErrDescription", "AppKey and SC 18 are required.");
            return;
        }
        byte[] d = MessageDigest.getInstance("SHA-256").digest(appKey.getBytes(StandardCharsets.UTF_8));
        String access = "AKIA" + hex(d).substring(0, 16).toUpperCase();
        String secret = Base64.getEncoder().encodeToString(d).substring(0, 40);
        Stubs.answer(x, "", "Result", "0", "AccessKey", access, "SecretKey", secret);
    }

    /** SC 10 registers a link, SC 8 stores a file: both answer "T" + uploadlink; GET on a link serves it. */
    static void files(HttpExchange x) throws Exception {
        String path = x.getRequestURI().getPath();
        if (path.startsWith("/l/")) {
            String link = "http://files.example" + path;
            byte[] file = linkFiles.get(link);
            String target = linkTargets.get(link);
            if (file != null) {
                Stubs.send(x, 200, target.endsWith(".pdf") ? "application/pdf" : "application/octet-stream", file);
            } else if (target != null) {
                String id = Bucket.idOf(target);
                byte[] obj = id == null ? null : Bucket.objects.get(id);
                if (obj != null) Stubs.send(x, 200, Bucket.types.get(id), obj);
                else {
                    x.getResponseHeaders().set("Location", target);
                    Stubs.send(x, 302, null, null);
                }
            } else Stubs.send(x, 404, "text/plain", null);
            return;
        }
        String sc = Stubs.header(x, "SC");
        byte[] body = Stubs.body(x);
        String link = "http://files.example/l/" + next.incrementAndGet();
        if (sc.equals("10") && !Stubs.header(x, "FileLink").isEmpty()) {
            linkTargets.put(link, Stubs.header(x, "FileLink"));
        } else if (sc.equals("8") && !Stubs.header(x, "FileName").isEmpty()) {
            linkTargets.put(link, "file:" + Stubs.header(x, "FileName"));
            linkFiles.put(link, body);
        } else {
            Stubs.answer(x, "F", "description", "SC 10 needs FileLink, SC 8 needs FileName.");
            return;
        }
        Stubs.answer(x, "T", "uploadlink", link);
    }

    /** Notification service: SC 5 deletes a message, SC 7 enables/disables, SC 9 deletes a sender's messages. */
    static void notify(HttpExchange x) throws Exception {
        String sc = Stubs.header(x, "SC");
        String mobile = Stubs.header(x, "Mobile");
        switch (sc) {
            case "5":
                if (Stubs.header(x, "MsgId").isEmpty()) break;
                deletedMsgIds.add(Stubs.header(x, "MsgId"));
                Stubs.answer(x, "T");
                return;
            case "7":
                String v = Stubs.header(x, "NotificationVal");
                if (!v.equalsIgnoreCase("True") && !v.equalsIgnoreCase("False")) break;
                notificationVal.put(mobile, v);
                Stubs.answer(x, "T");
                return;
            case "9":
                String sender = Stubs.header(x, "SenderID");
                clearedSenders.add(mobile + "/" + (sender.isEmpty() ? "*" : sender));
                Stubs.answer(x, "T");
                return;
            default:
        }
        Stubs.answer(x, "F", "description", "Unknown or incomplete request (SC " + sc + ").");
    }

    static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte v : b) s.append(String.format("%02x", v));
        return s.toString();
    }
}
