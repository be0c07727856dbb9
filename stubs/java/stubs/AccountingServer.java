// Stand-in for the accounting program's server (for tests and the start command): the desktop
// program's HTTP service the app reaches at http://IP:Port/. Every parameter comes in a request
// header (SC says which call); the answers are computed from an in-memory H2 database seeded
// from /stubs/company.sql (see AccReports for the reports and the saving of vouchers).
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.Executors;

public final class AccountingServer {
    static final String URL = "jdbc:h2:mem:accounting;MODE=MSSQLServer;DB_CLOSE_DELAY=-1;"
            + "DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE;IGNORECASE=TRUE";
    static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    private static Connection conn;
    private static HttpServer server;

    private AccountingServer() { }

    /** Opens and seeds the database and starts the server on Stubs.IP (first call only); returns the port. */
    public static synchronized int start() throws Exception {
        if (server == null) {
            conn = new org.h2.Driver().connect(URL, new Properties());
            reset();
            HttpServer s = HttpServer.create(new InetSocketAddress(Stubs.IP, 0), 0);
            s.createContext("/", AccountingServer::handle);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "accounting-stand-in");
                t.setDaemon(true);
                return t;
            }));
            Thread t = new Thread(s::start); // started from a daemon thread, its dispatcher is a daemon too
            t.setDaemon(true);
            t.start();
            t.join();
            server = s;
        }
        return server.getAddress().getPort();
    }

    /** Drops everything and seeds the database again from /stubs/company.sql. */
    public static synchronized void reset() throws Exception {
        try (InputStream in = AccountingServer.class.getResourceAsStream("/stubs/company.sql");
             Statement st = conn.createStatement()) {
            if (in == null) throw new IllegalStateException("/stubs/company.sql is not on the class path");
            st.execute("DROP ALL OBJECTS");
            org.h2.tools.RunScript.execute(conn, new StringReader(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        }
    }

    /** The company headers of SC 9 / 2001 (no ipaddress/portno), from the seeded data. */
    public static synchronized Map<String, String> companyHeaders() {
        db();
        Map<String, String> m = new LinkedHashMap<>();
        for (Map<String, Object> r : q("SELECT Field, Val FROM Company")) m.put(str(r.get("Field")), str(r.get("Val")));
        if (server != null) m.put("localipstr", Stubs.IP + ";" + server.getAddress().getPort());
        return m;
    }

    /** The database, for tests that check stored data (started first if need be). */
    public static synchronized Connection db() {
        try {
            start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return conn;
    }

    private static void handle(HttpExchange ex) {
        try {
            ex.getRequestBody().readAllBytes();
            Map<String, String> req = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            ex.getRequestHeaders().forEach((k, v) -> req.put(k, v.isEmpty() ? "" : v.get(0)));
            Map<String, String> out = new LinkedHashMap<>();
            String body;
            synchronized (AccountingServer.class) {
                conn.setAutoCommit(false);
                try {
                    body = answer(req, out);
                    conn.commit();
                } catch (Exception e) {
                    conn.rollback();
                    e.printStackTrace();
                    String m = String.valueOf(e.getMessage());
                    out.put("Description", "Server error: " + (m.length() > 200 ? m.substring(0, 200) : m));
                    body = "";
                } finally {
                    conn.setAutoCommit(true);
                }
            }
            out.forEach((k, v) -> ex.getResponseHeaders().set(k, v.replace('\r', ' ').replace('\n', ' ')));
            ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            byte[] b = body.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length == 0 ? -1 : b.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(b);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    private static String answer(Map<String, String> r, Map<String, String> out) throws Exception {
        String sc = g(r, "SC");
        boolean user = user(r), party = party(r) != null;
        switch (sc) {
            case "2001":
                if (!user && !party) return refuse(out, "result", "F", "Invalid user name or password.");
                out.put("result", "T");
                companyHeaders().forEach(out::put);
                return "T";
            case "2002": {
                if (!user) return refuse(out, "Result", "", "Invalid user name or password.");
                Map<String, Object> u = q("SELECT * FROM Users WHERE UserName = ?", g(r, "Username")).get(0);
                out.put("Result", "T");
                out.put("ChkIfMobileUser", str(u.get("ChkIfMobileUser")));
                Map<String, Object> rights = new LinkedHashMap<>();
                for (String k : new String[]{"ShowBillRec", "ShowBillPay", "ShowAccLedger", "ShowDaybook", "ShowStkStatus",
                        "ShowPartyDet", "SOVch", "RcptVch", "SkipPriceInSO"}) rights.put(k, str(u.get(k)));
                return AccJson.write(rights);
            }
            case "2003":
                if (!party) return refuse(out, null, "", "Invalid party user name or password.");
                out.put("mastername", str(one("SELECT m.Name FROM PartyLogin p JOIN Master1 m ON m.Code = p.AccCode WHERE p.UserName = ?",
                        g(r, "Username"))));
                return "T";
            case "2004": {
                Object old = one("SELECT Pwd FROM PartyLogin WHERE UserName = ?", g(r, "Username"));
                String np = g(r, "NewPwd");
                if (old == null || !old.equals(g(r, "OldPwd"))) return refuse(out, null, "", "Current password is not correct.");
                if (np.isEmpty() || !np.equals(g(r, "RecheckPwd"))) return refuse(out, null, "", "New password is not valid.");
                exec("UPDATE PartyLogin SET Pwd = ? WHERE UserName = ?", np, g(r, "Username"));
                return "T";
            }
            case "1001":
            case "1002":
                if (sc.equals("1001") ? !user : !party) return "";
                return query(g(r, "Qry"));
            case "207": {
                List<Map<String, Object>> u = q("SELECT * FROM Users WHERE UserName = ?", g(r, "Username"));
                if (u.isEmpty()) return refuse(out, "result", "", "Invalid user name.");
                String report = g(r, "ReportName"), right;
                switch (report.toLowerCase()) {
                    case "accledger": right = "ShowAccLedger"; break;
                    case "accdaybook": right = "ShowDaybook"; break;
                    case "stockstatus": right = "ShowStkStatus"; break;
                    case "billspay": right = g(r, "AmtType").equals("2") ? "ShowBillPay" : "ShowBillRec"; break;
                    case "showpartydetails": right = "ShowPartyDet"; break;
                    case "billssummary": right = "ShowBillRec"; break;
                    default: return refuse(out, "result", "", "Unknown report " + report + ".");
                }
                if (!"Y".equals(str(u.get(0).get(right)))) return refuse(out, "result", "", "You are not allowed to view this report.");
                out.put("result", "T");
                out.put("EnablePDC", str(u.get(0).get("EnablePDC")));
                return "T";
            }
            case "305":
                return party && "Y".equals(str(one("SELECT StkStatus FROM PartyLogin WHERE UserName = ?", g(r, "Username")))) ? "T" : "";
            case "212":
                return AccReports.currentBalance(r);
            case "211":
                if (!user) return refuse(out, null, "", "Invalid user name or password.");
                return AccReports.save(r, out);
            default:
        }
        // reports: 2xx for a company user, 3xx for a party; party details and vouchers for either
        boolean ok = sc.startsWith("3") ? party : sc.equals("208") || sc.equals("203") ? user || party : user;
        switch (sc) {
            case "201": case "301": return ok ? AccReports.stock(r) : "";
            case "202": case "302": return AccReports.bills(r, out, ok);
            case "203": case "303": return ok ? AccReports.voucher(r) : "";
            case "204": case "206": case "304": case "306": return AccReports.ledger(r, out, ok);
            case "205": return AccReports.dayBook(r, out, ok);
            case "208": return ok ? AccReports.partyDetails(r) : "";
            case "209": case "308":
                if (!ok) return refuse(out, "result", "", "Invalid user name or password.");
                return AccReports.mastersCount(r, out);
            case "210": case "307": return ok ? AccReports.mastersPage(r) : "";
            case "213": return ok ? AccReports.groupAccounts(r) : "";
            case "214": return ok ? AccReports.billsSummary(r) : "";
            default:
                out.put("Description", "Unknown service code " + sc + ".");
                return "";
        }
    }

    private static String refuse(Map<String, String> out, String resultHeader, String body, String text) {
        if (resultHeader != null) out.put(resultHeader, "F");
        out.put("Description", text);
        return body;
    }

    private static boolean user(Map<String, String> r) {
        Object pwd = one("SELECT Pwd FROM Users WHERE UserName = ?", g(r, "Username"));
        return pwd != null && pwd.equals(g(r, "Pwd"));
    }

    /** The account code of the party login named by the request, or null. */
    private static Integer party(Map<String, String> r) {
        List<Map<String, Object>> p = q("SELECT Pwd, AccCode FROM PartyLogin WHERE UserName = ?", g(r, "Username"));
        return p.isEmpty() || !g(r, "Pwd").equals(str(p.get(0).get("Pwd"))) ? null : (Integer) p.get(0).get("AccCode");
    }

    /** SC 1001/1002: runs the app's query text as it comes; rows as {"JSON":[{col:val}]}, none as {}. */
    private static String query(String sql) {
        try (Statement st = conn.createStatement(); ResultSet rs = st.executeQuery(sql)) {
            ResultSetMetaData md = rs.getMetaData();
            List<Object> rows = new ArrayList<>();
            while (rs.next()) {
                Map<String, Object> row = new LinkedHashMap<>();
                for (int i = 1; i <= md.getColumnCount(); i++) row.put(md.getColumnLabel(i), text(rs.getObject(i)));
                rows.add(row);
            }
            return rows.isEmpty() ? "{}" : AccJson.write(Map.of("JSON", rows));
        } catch (Exception e) {
            System.err.println("accounting stand-in: query failed: " + sql + ": " + e);
            return "{}";
        }
    }

    // ---- helpers shared with AccReports ----

    static String g(Map<String, String> r, String name) {
        String v = r.get(name);
        return v == null ? "" : v.trim();
    }

    static List<Map<String, Object>> q(String sql, Object... args) {
        try (PreparedStatement ps = prepare(sql, args); ResultSet rs = ps.executeQuery()) {
            ResultSetMetaData md = rs.getMetaData();
            List<Map<String, Object>> rows = new ArrayList<>();
            while (rs.next()) {
                Map<String, Object> row = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
                for (int i = 1; i <= md.getColumnCount(); i++) row.put(md.getColumnLabel(i), rs.getObject(i));
                rows.add(row);
            }
            return rows;
        } catch (java.sql.SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    static Object one(String sql, Object... args) {
        List<Map<String, Object>> rows = q(sql, args);
        return rows.isEmpty() ? null : rows.get(0).values().iterator().next();
    }

    static void exec(String sql, Object... args) {
        try (PreparedStatement ps = prepare(sql, args)) {
            ps.executeUpdate();
        } catch (java.sql.SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    private static PreparedStatement prepare(String sql, Object... args) throws java.sql.SQLException {
        PreparedStatement ps = conn.prepareStatement(sql);
        for (int i = 0; i < args.length; i++) {
            Object a = args[i];
            ps.setObject(i + 1, a instanceof LocalDate ? java.sql.Date.valueOf((LocalDate) a) : a);
        }
        return ps;
    }

    static String str(Object o) {
        return o == null ? "" : o.toString();
    }

    /** A value as the app reads it: dates dd-MM-yyyy, numbers without trailing zeros. */
    static String text(Object o) {
        if (o instanceof java.sql.Date) return ((java.sql.Date) o).toLocalDate().format(DMY);
        if (o instanceof BigDecimal || o instanceof Double) return num(o);
        return str(o);
    }

    static String num(Object o) {
        BigDecimal b = o == null ? BigDecimal.ZERO : o instanceof BigDecimal ? (BigDecimal) o : new BigDecimal(o.toString());
        return b.signum() == 0 ? "0" : b.stripTrailingZeros().toPlainString();
    }

    static BigDecimal dec(Object o) {
        String s = str(o).replace(",", "").trim();
        return o instanceof BigDecimal ? (BigDecimal) o : s.isEmpty() ? BigDecimal.ZERO : new BigDecimal(s);
    }

    static LocalDate date(String s, LocalDate dflt) {
        try {
            return LocalDate.parse(s.trim(), DMY);
        } catch (Exception e) {
            return dflt;
        }
    }

    static LocalDate fy(boolean end) {
        return date(str(one("SELECT Val FROM Company WHERE Field = ?", end ? "curfyenddate" : "curfy")), LocalDate.now());
    }
}
