// Stand-in for the portal (http://bdep.example/BDEPServices.ashx), for the tests and the start command:
// SC 9 (login by portal id: the accounting stand-in's address and company), 21 (name), 45 (image counter),
// 46 (image link), for the portal ids of stubs/portal.txt; it also serves the profile pictures it links to.
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Portal {
    /** portal id -> {name, image colour RRGGBB, image counter} */
    private static final Map<String, String[]> ids = new LinkedHashMap<>();

    private Portal() {
    }

    static synchronized void load() throws IOException {
        if (!ids.isEmpty()) return;
        try (BufferedReader r = new BufferedReader(new InputStreamReader(
                Portal.class.getResourceAsStream("/stubs/portal.txt"), StandardCharsets.UTF_8))) {
            for (String line; (line = r.readLine()) != null; ) {
                if (line.isBlank() || line.startsWith("#")) continue;
                String[] f = line.split(";");
                ids.put(f[0].trim(), new String[]{f[1].trim(), f[2].trim(), f[3].trim()});
            }
        }
    }

    static List<String> ids() {
        return new ArrayList<>(ids.keySet());
    }

    static void handle(HttpExchange x) throws Exception {
        String path = x.getRequestURI().getPath();
        if (path.startsWith("/images/") && path.endsWith(".png")) {
            String[] p = ids.get(path.substring(8, path.length() - 4));
            if (p == null) Stubs.send(x, 404, "text/plain", null);
            else Stubs.send(x, 200, "image/png", png(Integer.parseInt(p[1], 16)));
            return;
        }
        String id = Stubs.header(x, "BDEPID").trim();
        String sc = Stubs.header(x, "SC");
        String[] p = ids.get(id);
        if (p == null) {
            Stubs.answer(x, "F", "description", id.isEmpty() ? "Please enter the portal ID." : "Invalid portal ID " + id + ".");
            return;
        }
        switch (sc) {
            case "9":
                List<String> h = new ArrayList<>();
                for (Map.Entry<String, String> e : AccountingServer.companyHeaders().entrySet()) {
                    h.add(e.getKey());
                    h.add(e.getValue());
                }
                String port = String.valueOf(Stubs.accountingPort());
                String[] more = {"ipaddress", Stubs.IP, "portno", port,
                        "lastdatetime", new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date()),
                        "mode", "1", "provider", "Stand-in portal", "allowmobileapp", "True",
                        "donglesrno", "0", "mobilecompatibilityver", "3",
                        "localipstr", Stubs.IP + ";" + port, "computername", "ACCOUNTS-PC"};
                h.addAll(List.of(more));
                Stubs.answer(x, "T", h.toArray(new String[0]));
                break;
            case "21":
                Stubs.answer(x, "T", "name", p[0]);
                break;
            case "45":
                Stubs.answer(x, "T", "imagectr", p[2]);
                break;
            case "46":
                Stubs.answer(x, "T", "ImageLink", "bdep.example/images/" + id + ".png");
                break;
            default:
                Stubs.answer(x, "F", "description", "Unknown service code " + sc + ".");
        }
    }

    /** A 64x64 PNG: a filled circle of the given colour on white. */
    static byte[] png(int rgb) throws IOException {
        int n = 64;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < n; y++) {
            raw.write(0); // filter: none
            for (int x = 0; x < n; x++) {
                int dx = 2 * x - n + 1, dy = 2 * y - n + 1;
                int c = dx * dx + dy * dy <= n * n ? rgb : 0xFFFFFF;
                raw.write(c >> 16);
                raw.write(c >> 8);
                raw.write(c);
            }
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            raw.writeTo(d);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(n).putInt(n).put((byte) 8).put((byte) 2).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
