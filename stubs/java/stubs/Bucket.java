// Stand-in for the storage bucket behind https://s3-ap-south-1.amazonaws.com/ (path style, or the bucket's
// virtual host <bucket>.s3-ap-south-1.amazonaws.com), for the tests and the start command: PUT, GET and HEAD
// of objects kept in memory. PUT answers the ETag the AWS client checks (hex MD5 of the stored bytes);
// signatures are not checked; aws-chunked bodies (STREAMING-AWS4-HMAC-SHA256-PAYLOAD) are decoded.
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class Bucket {
    static final String HOST = "s3-ap-south-1.amazonaws.com";
    /** objects and their content types, by "bucket/key" */
    static final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    static final Map<String, String> types = new ConcurrentHashMap<>();

    private Bucket() {
    }

    static void reset() {
        objects.clear();
        types.clear();
    }

    /** "bucket/key" of a request: the bucket is the host's first label (virtual host) or the path's first part. */
    static String id(String host, String path) {
        String p = path == null || path.isEmpty() ? "" : path.substring(1);
        return host.endsWith("." + HOST) ? host.substring(0, host.length() - HOST.length() - 1) + "/" + p : p;
    }

    /** "bucket/key" of a link to the bucket as s3.getUrl gives it (the key not %-encoded), or null. */
    static String idOf(String link) {
        String rest = link.replaceFirst("^https?://", "");
        int slash = rest.indexOf('/');
        String host = (slash < 0 ? rest : rest.substring(0, slash)).toLowerCase();
        return host.endsWith(HOST) ? id(host, slash < 0 ? "" : rest.substring(slash)) : null;
    }

    static void handle(HttpExchange x) throws java.io.IOException {
        try {
            String id = id(Stubs.host(x), x.getRequestURI().getPath());
            String m = x.getRequestMethod();
            if (m.equals("PUT") && id.indexOf('/') > 0) {
                byte[] b = Stubs.body(x);
                if (Stubs.header(x, "x-amz-content-sha256").startsWith("STREAMING-")) b = unchunk(b);
                objects.put(id, b);
                String type = Stubs.header(x, "Content-Type");
                types.put(id, type.isEmpty() ? "application/octet-stream" : type);
                x.getResponseHeaders().set("ETag", etag(b));
                Stubs.send(x, 200, null, null);
            } else if (m.equals("GET") || m.equals("HEAD")) {
                byte[] b = objects.get(id);
                if (b == null) {
                    error(x, 404, "NoSuchKey", "The specified key does not exist.");
                    return;
                }
                x.getResponseHeaders().set("ETag", etag(b));
                if (m.equals("HEAD")) x.getResponseHeaders().set("Content-Length", String.valueOf(b.length));
                Stubs.send(x, 200, types.get(id), b);
            } else {
                error(x, 405, "MethodNotAllowed", "The stand-in bucket takes PUT, GET and HEAD of objects.");
            }
        } catch (Exception e) {
            e.printStackTrace();
            error(x, 500, "InternalError", String.valueOf(e));
        }
    }

    static String etag(byte[] b) throws Exception {
        return "\"" + Services.hex(MessageDigest.getInstance("MD5").digest(b)) + "\"";
    }

    /** Decodes aws-chunked: "hex-size;chunk-signature=...\r\n" data "\r\n" ..., ending with a size-0 chunk. */
    static byte[] unchunk(byte[] in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int i = 0;
        while (i < in.length) {
            int eol = i;
            while (eol + 1 < in.length && !(in[eol] == '\r' && in[eol + 1] == '\n')) eol++;
            String line = new String(in, i, eol - i, StandardCharsets.US_ASCII);
            int size = Integer.parseInt(line.split(";")[0].trim(), 16);
            if (size == 0) break;
            out.write(in, eol + 2, size);
            i = eol + 2 + size + 2;
        }
        return out.toByteArray();
    }

    private static void error(HttpExchange x, int code, String c, String msg) throws java.io.IOException {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + c + "</Code><Message>" + msg
                + "</Message></Error>";
        Stubs.send(x, code, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
    }
}
