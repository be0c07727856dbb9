// Stand-in for the accounting program's server (for tests and the start command): its reports,
// computed by queries over the seeded tables and filtered by the request's headers, and the
// saving of the sale orders and receipts the app syncs (SC 211). Amounts: negative = Dr.
package stubs;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubs.AccountingServer.DMY;
import static stubs.AccountingServer.date;
import static stubs.AccountingServer.dec;
import static stubs.AccountingServer.exec;
import static stubs.AccountingServer.fy;
import static stubs.AccountingServer.g;
import static stubs.AccountingServer.num;
import static stubs.AccountingServer.one;
import static stubs.AccountingServer.q;
import static stubs.AccountingServer.str;
import static stubs.AccountingServer.text;

final class AccReports {
    private static final String LEDGER = "SELECT t.\"date\" d, t.VchType, y.Name TypeName, t.VchNo, t.VchCode, t.PDC, t.PDCDate, l.Value1,"
            + " (SELECT TOP 1 m.Name FROM Tran2 o JOIN Master1 m ON m.Code = o.AccCode WHERE o.VchCode = l.VchCode"
            + " AND o.AccCode <> l.AccCode ORDER BY ABS(o.Value1) DESC, o.SrNo) Part"
            + " FROM Tran2 l JOIN Tran1 t ON t.VchCode = l.VchCode JOIN VchTypes y ON y.Id = t.VchType"
            + " WHERE l.AccCode = ? AND t.\"date\" BETWEEN ? AND ? AND (t.PDC = 0 OR ? = 1) ORDER BY t.\"date\", t.VchCode, l.SrNo";
    private static final String BALANCE = "SELECT m.OpBal + COALESCE((SELECT SUM(l.Value1) FROM Tran2 l JOIN Tran1 t ON t.VchCode = l.VchCode"
            + " WHERE l.AccCode = m.Code AND t.\"date\" <= ? AND (t.PDC = 0 OR ? = 1)), 0) FROM Master1 m WHERE m.Code = ?";
    private static final String PENDING = "SELECT b.RefCode, b.RefNo, b.\"date\" d, b.DueDate, b.Amount, b.VchCode, t.VchType, y.Name TypeName,"
            + " b.Amount + COALESCE((SELECT SUM(s.Amount) FROM BillRef s JOIN Tran1 st ON st.VchCode = s.VchCode"
            + " WHERE s.Method = 2 AND s.AgainstRef = b.RefCode AND st.\"date\" <= ? AND st.PDC = 0), 0) Pending"
            + " FROM BillRef b JOIN Tran1 t ON t.VchCode = b.VchCode JOIN VchTypes y ON y.Id = t.VchType"
            + " WHERE b.AccCode = ? AND b.Method = 1 AND SIGN(b.Amount) = ? AND b.\"date\" BETWEEN ? AND ? AND b.\"date\" <= ? AND t.PDC = 0"
            + " ORDER BY b.\"date\", b.RefCode";
    private static final String STOCK = "SELECT i.Code, i.Name, mu.Name MU, au.Name AU, i.CF,"
            + " COALESCE((SELECT SUM(l.Qty) FROM Tran3 l JOIN Tran1 t ON t.VchCode = l.VchCode WHERE l.ItemCode = i.Code"
            + " AND t.VchType NOT IN (12, 13) AND t.\"date\" <= ? AND (? = 0 OR l.MCCode = ?)), 0) Q"
            + " FROM Master1 i LEFT JOIN Master1 mu ON mu.Code = i.MainUnit LEFT JOIN Master1 au ON au.Code = i.AltUnit"
            + " WHERE i.MasterType = 6 ORDER BY i.Name";
    private static final int[] MASTER_TYPES = {1, 2, 5, 6, 8, 9, 10, 11, 25};
    private static final String[] MASTER_HEADERS = {"accountgroup", "account", "itemgroup", "item", "unit", "billsundry",
            "materialcentregroup", "materialcentre", "taxcategory"};

    private AccReports() { }

    /**
     * SC 204/206/304/306: the account ledger; opbal is the balance before the first row given. A party's own
     * ledger (3xx) is given whole: the app reads no partialdata for a party and takes it as the range asked.
     */
    static String ledger(Map<String, String> r, Map<String, String> out, boolean ok) {
        LocalDate s = date(g(r, "StartDate"), fy(false)), e = date(g(r, "EndDate"), fy(true));
        boolean pdc = g(r, "IncludePDC").equalsIgnoreCase("Y");
        partial(out, s, 0, null);
        out.put("opbal", "0");
        Integer acc = ok ? code(g(r, "MasterName"), "2") : null;
        if (acc == null) return ok ? "{}" : "";
        BigDecimal bal = balance(acc, s.minusDays(1), pdc);
        List<Map<String, Object>> rows = new ArrayList<>();
        List<LocalDate> dates = new ArrayList<>();
        List<BigDecimal> before = new ArrayList<>();
        int n = 0;
        for (Map<String, Object> l : q(LEDGER, acc, s, e, pdc ? 1 : 0)) {
            BigDecimal v = dec(l.get("Value1"));
            LocalDate d = ((java.sql.Date) l.get("d")).toLocalDate();
            boolean held = ((Number) l.get("PDC")).intValue() == 1;
            BigDecimal after = bal.add(v);
            rows.add(ledgerRow(l, held ? "1" : "0", str(l.get("Part")), v.signum() < 0 ? v.negate() : BigDecimal.ZERO,
                    v.signum() > 0 ? v : BigDecimal.ZERO, after, ++n));
            dates.add(d);
            before.add(bal);
            if (held) {
                rows.add(ledgerRow(l, "0", "PDC Dated " + text(l.get("PDCDate")), BigDecimal.ZERO, BigDecimal.ZERO, after, n));
                dates.add(d);
                before.add(bal);
            }
            bal = after;
        }
        int k = g(r, "SC").startsWith("3") ? 0 : cut(dates, max(r));
        partial(out, s, k, dates);
        out.put("opbal", num(k < before.size() ? before.get(k) : bal));
        return json(rows.subList(k, rows.size()), "{}");
    }

    private static Map<String, Object> ledgerRow(Map<String, Object> l, String flag, String part, BigDecimal dr, BigDecimal cr,
                                                 BigDecimal bal, int entry) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("Date1", text(l.get("d")));
        m.put("C2", str(l.get("TypeName")));
        m.put("C3", str(l.get("VchNo")));
        m.put("I1", str(l.get("VchType")));
        m.put("I3", flag);
        m.put("C4", part);
        m.put("D1", num(dr));
        m.put("D2", num(cr));
        m.put("D3", num(bal));
        m.put("L2", String.valueOf(entry));
        m.put("VchCode", l.get("VchCode"));
        m.put("B3", "false");
        return m;
    }

    /** SC 205: the day book, a voucher's first line with its type, the others with I4 "0". */
    static String dayBook(Map<String, String> r, Map<String, String> out, boolean ok) {
        LocalDate s = date(g(r, "StartDate"), fy(false)), e = date(g(r, "EndDate"), fy(true));
        partial(out, s, 0, null);
        if (!ok) return "";
        List<Map<String, Object>> vchs = q("SELECT t.VchCode, t.\"date\" d, t.VchType, y.Name TypeName, t.VchNo, t.Amount, m.Name MName"
                + " FROM Tran1 t JOIN VchTypes y ON y.Id = t.VchType LEFT JOIN Master1 m ON m.Code = t.MasterCode1"
                + " WHERE t.\"date\" BETWEEN ? AND ? ORDER BY t.\"date\", t.VchCode", s, e);
        List<LocalDate> dates = new ArrayList<>();
        for (Map<String, Object> v : vchs) dates.add(((java.sql.Date) v.get("d")).toLocalDate());
        int k = cut(dates, max(r));
        partial(out, s, k, dates);
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> v : vchs.subList(k, vchs.size())) {
            List<Map<String, Object>> lines = q("SELECT m.Name, l.Value1 FROM Tran2 l JOIN Master1 m ON m.Code = l.AccCode"
                    + " WHERE l.VchCode = ? ORDER BY l.SrNo", v.get("VchCode"));
            if (lines.isEmpty()) lines = List.of(Map.of("Name", str(v.get("MName")), "Value1", dec(v.get("Amount")).negate()));
            boolean first = true;
            for (Map<String, Object> l : lines) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("C1", first ? text(v.get("d")) : "");
                m.put("C2", first ? str(v.get("TypeName")) : "");
                m.put("C3", first ? str(v.get("VchNo")) : "");
                m.put("C4", str(l.get("Name")));
                m.put("I4", first ? str(v.get("VchType")) : "0");
                m.put("D1", num(l.get("Value1")));
                m.put("ControlCode", v.get("VchCode"));
                rows.add(m);
                first = false;
            }
        }
        return AccJson.write(Map.of("JSON", rows));
    }

    /**
     * SC 202/302: pending bills of one account, receivable (AmtType 1, Dr bills) or payable (2, Cr bills); none is
     * "", as the bills screens and the import read it ({} leaves the screens blank, an empty array stops the import).
     */
    static String bills(Map<String, String> r, Map<String, String> out, boolean ok) {
        LocalDate s = date(g(r, "StartDate"), fy(false)), e = date(g(r, "EndDate"), fy(true));
        partial(out, s, 0, null);
        Integer acc = ok ? code(g(r, "MasterName"), "2") : null;
        if (acc == null) return "";
        List<Map<String, Object>> bills = pending(acc, s, e, date(g(r, "RepDate"), e), g(r, "AmtType").equals("2") ? 1 : -1,
                !g(r, "EntryStatus").equals("1"));
        List<LocalDate> dates = new ArrayList<>();
        for (Map<String, Object> b : bills) dates.add(((java.sql.Date) b.get("d")).toLocalDate());
        int k = cut(dates, max(r));
        partial(out, s, k, dates);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> b : bills.subList(k, bills.size())) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("Date1", text(b.get("d")));
            m.put("C1", str(b.get("RefNo")));
            m.put("I1", str(b.get("VchType")));
            m.put("C2", str(b.get("TypeName")));
            m.put("Date2", text(b.get("DueDate")));
            m.put("D1", num(dec(b.get("Amount")).abs()));
            m.put("D2", num(dec(b.get("Pending")).abs()));
            m.put("VchCode", b.get("VchCode"));
            m.put("ControlCode", b.get("RefCode"));
            m.put("B2", "false");
            rows.add(m);
        }
        return json(rows, "");
    }

    /** SC 214: per account (or each account of a group) bills receivable, payable, net, on account, balance. */
    static String billsSummary(Map<String, String> r) {
        LocalDate rep = date(g(r, "RepDate"), fy(true)), from = LocalDate.of(1900, 1, 1);
        boolean pdc = g(r, "IncludePDC").equalsIgnoreCase("Y");
        Integer acc = code(g(r, "MasterName"), "2"), grp = acc == null ? code(g(r, "MasterName"), "1") : null;
        if (acc == null && grp == null) return "{}";
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int a : acc != null ? List.of(acc) : under(grp, 2)) {
            BigDecimal rec = BigDecimal.ZERO, pay = BigDecimal.ZERO;
            for (Map<String, Object> b : pending(a, from, rep, rep, -1, false)) rec = rec.add(dec(b.get("Pending")).abs());
            for (Map<String, Object> b : pending(a, from, rep, rep, 1, false)) pay = pay.add(dec(b.get("Pending")).abs());
            BigDecimal net = pay.subtract(rec), bal = balance(a, rep, pdc);
            if (acc == null && rec.signum() == 0 && pay.signum() == 0 && bal.signum() == 0) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("C1", str(one("SELECT Name FROM Master1 WHERE Code = ?", a)));
            m.put("D1", num(rec));
            m.put("D2", num(pay));
            m.put("D3", num(net));
            m.put("D4", num(bal.subtract(net)));
            m.put("D5", num(bal));
            rows.add(m);
        }
        return json(rows, "{}");
    }

    /** SC 201/301: closing stock as on RepDate of one item, an item group or all, in one MC or all. */
    static String stock(Map<String, String> r) {
        LocalDate rep = date(g(r, "RepDate"), fy(true));
        List<Integer> items = null;
        if (g(r, "ItemRange").equals("1")) {
            Integer i = code(g(r, "ItemName"), "6");
            if (i == null) return "{}";
            items = List.of(i);
        } else if (g(r, "ItemRange").equals("2")) {
            Integer grp = code(g(r, "ItemName"), "5");
            if (grp == null) return "{}";
            items = under(grp, 6);
        }
        Integer mc = g(r, "MCRange").equals("1") ? code(g(r, "MCName"), "11") : Integer.valueOf(0);
        if (mc == null) return "{}";
        boolean alt = g(r, "IUT").equals("1");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> i : q(STOCK, rep, mc, mc)) {
            if (items != null && !items.contains(((Number) i.get("Code")).intValue())) continue;
            BigDecimal qty = dec(i.get("Q"));
            boolean hasAlt = alt && !str(i.get("AU")).isEmpty();
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("C1", str(i.get("Name")));
            m.put("C2", hasAlt ? "" : str(i.get("MU")));
            m.put("D1", num(qty));
            m.put("C3", hasAlt ? str(i.get("AU")) : "");
            m.put("D2", num(qty.multiply(dec(i.get("CF")))));
            rows.add(m);
        }
        return json(rows, "{}");
    }

    /** SC 203/303: one voucher with its account lines, item lines and bill sundries; {} if there is none. */
    static String voucher(Map<String, String> r) {
        int code;
        try {
            code = Integer.parseInt(g(r, "VchCode"));
        } catch (NumberFormatException e) {
            return "{}";
        }
        List<Map<String, Object>> t = q("SELECT t.*, m.Name MName FROM Tran1 t LEFT JOIN Master1 m ON m.Code = t.MasterCode1"
                + " WHERE t.VchCode = ?", code);
        if (t.isEmpty()) return "{}";
        Map<String, Object> h = t.get(0), v = new LinkedHashMap<>(), info = new LinkedHashMap<>();
        v.put("Date", text(h.get("date")));
        v.put("VchNo", str(h.get("VchNo")));
        v.put("VchType", str(h.get("VchType")));
        v.put("GSTRectype", "0");
        v.put("MasterName1", str(h.get("MName")));
        v.put("tmpTotalAmt", num(h.get("Amount")));
        info.put("Narration1", str(h.get("Narration1")));
        info.put("Narration2", str(h.get("Narration2")));
        v.put("VchOtherInfo", info);
        List<Object> acc = new ArrayList<>(), items = new ArrayList<>(), sundries = new ArrayList<>();
        for (Map<String, Object> l : q("SELECT m.Name, l.Value1, l.ShortNar FROM Tran2 l JOIN Master1 m ON m.Code = l.AccCode"
                + " WHERE l.VchCode = ? ORDER BY l.SrNo", code)) {
            BigDecimal val = dec(l.get("Value1"));
            acc.add(map("AccName", str(l.get("Name")), "ShortNar", str(l.get("ShortNar")), "AmtMainCur", num(val.abs()),
                    "AmountType", val.signum() < 0 ? "1" : "2"));
        }
        for (Map<String, Object> l : q("SELECT m.Name, l.Qty, l.Unit, l.Price, l.Amt FROM Tran3 l JOIN Master1 m ON m.Code = l.ItemCode"
                + " WHERE l.VchCode = ? AND (l.Qty > 0 OR ? <> 5) ORDER BY l.SrNo", code, h.get("VchType"))) {
            items.add(map("Qty", num(dec(l.get("Qty")).abs()), "ItemName", str(l.get("Name")), "UnitName", str(l.get("Unit")),
                    "Amt", num(l.get("Amt")), "Price", num(l.get("Price"))));
        }
        for (Map<String, Object> l : q("SELECT m.Name, b.PercentVal, b.Amt FROM Tran4 b JOIN Master1 m ON m.Code = b.BSCode"
                + " WHERE b.VchCode = ? ORDER BY b.SrNo", code)) {
            sundries.add(map("Amt", num(l.get("Amt")), "BSName", str(l.get("Name")), "PercentVal", num(l.get("PercentVal"))));
        }
        v.put("AccEntries", acc);
        v.put("ItemEntries", items);
        v.put("BillSundries", sundries);
        return AccJson.write(v);
    }

    /** SC 208: the contact details of an account. */
    static String partyDetails(Map<String, String> r) {
        Integer acc = code(g(r, "MasterName"), "2");
        if (acc == null) return "{}";
        Map<String, Object> p = q("SELECT * FROM Master1 WHERE Code = ?", acc).get(0), m = new LinkedHashMap<>();
        for (String k : new String[]{"Contact", "TelNo", "Mobile", "Email", "Address1", "Address2", "Address3", "Address4", "PAN",
                "Country", "GSTNo", "TIN", "WhatsAppNo"}) m.put(k, str(p.get(k)));
        return AccJson.write(Map.of("JSON", List.of(m)));
    }

    /** SC 209/308: how many masters of the asked kind there are, in the response headers. */
    static String mastersCount(Map<String, String> r, Map<String, String> out) {
        Set<Integer> types = masterTypes(g(r, "MasterType"));
        int total = 0;
        for (int i = 0; i < MASTER_TYPES.length; i++) {
            int n = types.contains(MASTER_TYPES[i])
                    ? ((Number) one("SELECT COUNT(*) FROM Master1 WHERE MasterType = ?", MASTER_TYPES[i])).intValue() : 0;
            out.put(MASTER_HEADERS[i], String.valueOf(n));
            total += n;
        }
        int slot = Math.max(1, intOr(g(r, "SlotCount"), 2000));
        out.put("result", "T");
        out.put("totalmastercount", String.valueOf(total));
        out.put("totalpagestoshow", String.valueOf(Math.max(1, (total + slot - 1) / slot)));
        return "T";
    }

    /** SC 210/307: one page of the masters, by master type and code. */
    static String mastersPage(Map<String, String> r) {
        int slot = Math.max(1, intOr(g(r, "SlotCount"), 2000)), page = Math.max(1, intOr(g(r, "CurPageNo"), 1));
        StringBuilder in = new StringBuilder();
        for (int t : masterTypes(g(r, "MasterType"))) in.append(in.length() == 0 ? "" : ",").append(t);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> m : q("SELECT m.*, p.Name PName, mu.Name MU, au.Name AU FROM Master1 m"
                + " LEFT JOIN Master1 p ON p.Code = m.ParentGrp LEFT JOIN Master1 mu ON mu.Code = m.MainUnit"
                + " LEFT JOIN Master1 au ON au.Code = m.AltUnit WHERE m.MasterType IN (" + in + ")"
                + " ORDER BY m.MasterType, m.Code OFFSET ? ROWS FETCH NEXT ? ROWS ONLY", (page - 1) * slot, slot)) {
            String mu = str(m.get("MU"));
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("Name", str(m.get("Name")));
            o.put("Alias", str(m.get("Alias")));
            o.put("MasterType", str(m.get("MasterType")));
            o.put("Code", str(m.get("Code")));
            o.put("ParentGrpCode", str(m.get("ParentGrp")));
            o.put("ParentGrpName", str(m.get("PName")));
            o.put("BillByBill", str(m.get("BillByBill")));
            o.put("MainUnit", mu);
            o.put("AltUnit", str(m.get("AU")).isEmpty() ? mu : str(m.get("AU")));
            o.put("PackagingUnit", mu);
            o.put("SP", num(m.get("SP")));
            o.put("SDisc", num(m.get("SDisc")));
            o.put("SPAu", num(m.get("SPAu")));
            o.put("SPPu", "0");
            o.put("MRP", num(m.get("MRP")));
            o.put("CF", num(m.get("CF")));
            o.put("CFPu", "0");
            for (String k : new String[]{"BSAmtBasis", "BSPtOfCal", "BSType", "PartyNature"}) o.put(k, str(m.get(k)));
            o.put("GSTIN", str(m.get("GSTNo")));
            for (String k : new String[]{"TelNo", "Mobile", "Email"}) o.put(k, str(m.get(k)));
            for (int i = 1; i <= 4; i++) o.put("Add" + i, str(m.get("Address" + i)));
            o.put("HSNCode", str(m.get("HSNCode")));
            o.put("LatestHSNCode", "");
            o.put("TIN", str(m.get("TIN")));
            o.put("PAN", str(m.get("PAN")));
            o.put("PartyCountry", str(m.get("Country")));
            o.put("WhatsApp", str(m.get("WhatsAppNo")));
            rows.add(o);
        }
        return json(rows, "{}");
    }

    /** SC 213: the accounts of a group (and of its sub-groups). */
    static String groupAccounts(Map<String, String> r) {
        Integer grp = code(g(r, "ParentGrpName"), "1");
        List<Map<String, Object>> rows = new ArrayList<>();
        if (grp != null) for (int a : under(grp, 2)) rows.add(map("Name", str(one("SELECT Name FROM Master1 WHERE Code = ?", a))));
        return json(rows, "{}");
    }

    /** SC 212: the balance of an account on VchDate as plain number text (negative = Dr). */
    static String currentBalance(Map<String, String> r) {
        Integer acc = code(g(r, "MasterName"), "2");
        return acc == null ? "" : num(balance(acc, date(g(r, "VchDate"), fy(true)), false));
    }

    /** SC 211: stores a sale order (12) or receipt (14); "T", or "" and a Description header when refused. */
    @SuppressWarnings("unchecked")
    static String save(Map<String, String> r, Map<String, String> out) {
        Map<String, Object> v;
        try {
            v = (Map<String, Object>) AccJson.parse(g(r, "JSONStr"));
        } catch (RuntimeException e) {
            return fail(out, "The voucher is not valid: " + e.getMessage());
        }
        String typeText = str(v.get("VchType")).isEmpty() ? g(r, "VchType") : str(v.get("VchType"));
        int type = intOr(typeText, 0);
        if (type != 12 && type != 14) return fail(out, "Vouchers of type " + typeText + " cannot be saved.");
        LocalDate d = date(str(v.get("Date")), date(g(r, "VchDate"), null));
        if (d == null) return fail(out, "The voucher date is missing.");
        Integer main = code(str(v.get("MasterName1")).trim(), "2");
        if (main == null) return fail(out, "Account '" + str(v.get("MasterName1")) + "' does not exist.");
        List<Object> acc = list(v.get("AccEntries")), items = list(v.get("ItemEntries")), sundries = list(v.get("BillSundries"));
        List<Integer> accCodes = new ArrayList<>(), itemCodes = new ArrayList<>(), bsCodes = new ArrayList<>();
        for (Object o : acc) {
            String n = str(((Map<String, Object>) o).get("AccName")).trim();
            accCodes.add(code(n, "2"));
            if (accCodes.get(accCodes.size() - 1) == null) return fail(out, "Account '" + n + "' does not exist.");
        }
        for (Object o : items) {
            String n = str(((Map<String, Object>) o).get("ItemName")).trim();
            itemCodes.add(code(n, "6"));
            if (itemCodes.get(itemCodes.size() - 1) == null) return fail(out, "Item '" + n + "' does not exist.");
        }
        BigDecimal total = BigDecimal.ZERO;
        for (Object o : items) total = total.add(dec(((Map<String, Object>) o).get("Amt")));
        for (Object o : sundries) {
            String n = str(((Map<String, Object>) o).get("BSName")).trim();
            bsCodes.add(code(n, "9"));
            if (bsCodes.get(bsCodes.size() - 1) == null) return fail(out, "Bill sundry '" + n + "' does not exist.");
            BigDecimal amt = dec(((Map<String, Object>) o).get("Amt")).abs();
            Object bsType = one("SELECT BSType FROM Master1 WHERE Code = ?", bsCodes.get(bsCodes.size() - 1));
            total = ((Number) bsType).intValue() == 0 ? total.add(amt) : total.subtract(amt);
        }
        if (type == 14) total = dec(v.get("tmpTotalAmt"));
        LocalDate pdcDate = "1".equals(str(v.get("TranType"))) ? date(str(v.get("PDCDate")), null) : null;
        Object info = v.get("VchOtherInfo");
        String narration = info instanceof Map ? str(((Map<String, Object>) info).get("Narration1")) : "";
        int vc = ((Number) one("SELECT COALESCE(MAX(VchCode), 0) + 1 FROM Tran1")).intValue();
        String no = str(one("SELECT Prefix FROM VchTypes WHERE Id = ?", type))
                + (((Number) one("SELECT COUNT(*) FROM Tran1 WHERE VchType = ?", type)).intValue() + 1);
        exec("INSERT INTO Tran1 (VchCode, VchType, \"date\", VchNo, MasterCode1, Amount, PDC, PDCDate, Narration1)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", vc, type, d, no, main, total, pdcDate == null ? 0 : 1, pdcDate, narration);
        for (int i = 0; i < acc.size(); i++) {
            Map<String, Object> a = (Map<String, Object>) acc.get(i);
            int sign = str(a.get("AmountType")).equals("1") ? -1 : 1;
            exec("INSERT INTO Tran2 (VchCode, SrNo, AccCode, Value1, ShortNar) VALUES (?, ?, ?, ?, ?)", vc, i + 1, accCodes.get(i),
                    dec(a.get("AmtMainCur")).abs().multiply(BigDecimal.valueOf(sign)), str(a.get("ShortNar")));
            for (Object o : list(a.get("BillRefs"))) saveBillRef((Map<String, Object>) o, vc, accCodes.get(i), d, sign);
        }
        for (int i = 0; i < items.size(); i++) {
            Map<String, Object> it = (Map<String, Object>) items.get(i);
            exec("INSERT INTO Tran3 (VchCode, SrNo, ItemCode, MCCode, Qty, Unit, Price, DiscPct, Amt) VALUES (?, ?, ?, 0, ?, ?, ?, ?, ?)",
                    vc, i + 1, itemCodes.get(i), dec(it.get("Qty")), str(it.get("UnitName")), dec(it.get("Price")),
                    dec(it.get("DiscountPercent")), dec(it.get("Amt")));
        }
        for (int i = 0; i < sundries.size(); i++) {
            Map<String, Object> b = (Map<String, Object>) sundries.get(i);
            exec("INSERT INTO Tran4 (VchCode, SrNo, BSCode, PercentVal, Amt) VALUES (?, ?, ?, ?, ?)", vc, i + 1, bsCodes.get(i),
                    dec(b.get("PercentVal")), dec(b.get("Amt")).abs());
        }
        return "T";
    }

    /** A bill reference of a saved voucher: Method 2 settles the account's bill named by tmpRefCode (or RefNo). */
    private static void saveBillRef(Map<String, Object> b, int vc, int acc, LocalDate d, int sign) {
        String method = str(b.get("Method")), refNo = str(b.get("RefNo"));
        Object against = null;
        if (method.equals("2")) {
            against = one("SELECT RefCode FROM BillRef WHERE Method = 1 AND AccCode = ? AND RefCode = ?", acc, intOr(str(b.get("tmpRefCode")), -1));
            if (against == null) against = one("SELECT RefCode FROM BillRef WHERE Method = 1 AND AccCode = ? AND RefNo = ?", acc, refNo);
            if (against == null) return;
        } else if (!method.equals("1")) {
            return;
        }
        int ref = ((Number) one("SELECT COALESCE(MAX(RefCode), 0) + 1 FROM BillRef")).intValue();
        exec("INSERT INTO BillRef (RefCode, VchCode, AccCode, RefNo, \"date\", DueDate, Method, AgainstRef, Amount)"
                        + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", ref, vc, acc, refNo, d, date(str(b.get("DueDate")), d),
                intOr(method, 1), against == null ? 0 : against, dec(b.get("Value1")).abs().multiply(BigDecimal.valueOf(sign)));
    }

    // ---- helpers ----

    private static String fail(Map<String, String> out, String text) {
        out.put("Description", text);
        return "";
    }

    /** The code of the master named (or aliased) so among the given master types, or null. */
    static Integer code(String name, String types) {
        Object c = one("SELECT Code FROM Master1 WHERE MasterType IN (" + types + ") AND (Name = ? OR Alias = ?)", name, name);
        return c == null ? null : ((Number) c).intValue();
    }

    /** The masters of a type under a group (account group for accounts, item group for items), by name. */
    private static List<Integer> under(int group, int type) {
        int groupType = type == 2 ? 1 : 5;
        Set<Integer> groups = new LinkedHashSet<>(List.of(group));
        List<Map<String, Object>> all = q("SELECT Code, ParentGrp, MasterType FROM Master1 ORDER BY Name");
        for (int size = 0; size != groups.size(); ) {
            size = groups.size();
            for (Map<String, Object> m : all) {
                if (((Number) m.get("MasterType")).intValue() == groupType && groups.contains(((Number) m.get("ParentGrp")).intValue())) {
                    groups.add(((Number) m.get("Code")).intValue());
                }
            }
        }
        List<Integer> res = new ArrayList<>();
        for (Map<String, Object> m : all) {
            if (((Number) m.get("MasterType")).intValue() == type && groups.contains(((Number) m.get("ParentGrp")).intValue())) {
                res.add(((Number) m.get("Code")).intValue());
            }
        }
        return res;
    }

    private static BigDecimal balance(int acc, LocalDate upTo, boolean pdc) {
        return dec(one(BALANCE, upTo, pdc ? 1 : 0, acc));
    }

    /** New bill references of an account dated from..to with the given sign and what is pending of them on rep. */
    private static List<Map<String, Object>> pending(int acc, LocalDate from, LocalDate to, LocalDate rep, int sign, boolean all) {
        List<Map<String, Object>> res = new ArrayList<>();
        for (Map<String, Object> b : q(PENDING, rep, acc, sign, from, to, rep)) {
            if (all || dec(b.get("Pending")).signum() != 0) res.add(b);
        }
        return res;
    }

    /** Where to cut a date-ordered list to keep about its last max entries, at a change of date; 0 = no cut. */
    private static int cut(List<LocalDate> dates, int max) {
        int n = dates.size();
        if (max <= 0 || n <= max) return 0;
        int k = n - max;
        while (k < n && dates.get(k).equals(dates.get(k - 1))) k++;
        if (k == n) {
            k = n - max;
            while (k > 0 && dates.get(k).equals(dates.get(k - 1))) k--;
        }
        return k;
    }

    private static void partial(Map<String, String> out, LocalDate start, int k, List<LocalDate> dates) {
        out.put("partialdata", k > 0 ? "T" : "F");
        out.put("partialstartdate", (k > 0 ? dates.get(k) : start).format(DMY));
    }

    private static int max(Map<String, String> r) {
        return intOr(g(r, "MaxEntries"), 0);
    }

    private static Set<Integer> masterTypes(String filter) {
        Set<Integer> s = new LinkedHashSet<>();
        for (int t : MASTER_TYPES) {
            if (filter.equals("2") ? t <= 2 : filter.equals("6") ? t > 2 : true) s.add(t);
        }
        return s;
    }

    private static int intOr(String s, int dflt) {
        try {
            return (int) Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    private static String json(List<? extends Object> rows, String none) {
        return rows.isEmpty() ? none : AccJson.write(Map.of("JSON", rows));
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Object o) {
        return o instanceof List ? (List<Object>) o : new ArrayList<>();
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
