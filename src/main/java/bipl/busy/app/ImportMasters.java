/*
 * Pulls master records from a server at the configured IP address and port into the local
 * database, and shows progress for each master type while it runs. onCreate fills the company and
 * financial-year labels and calls importmastersList. That first GET reads only response headers: a
 * result flag, the total count, the page count and one count per master type. When the result is
 * "T", importMastersService requests page cnt, and a worker thread posts each JSON row to the main
 * thread for parsing, progress display and insert_intodatabase; it then requests the next page or
 * opens success_popup. Row fields, counter, oldmasttype, count and cnt are instance state shared
 * by all rows and pages, so rows are handled one at a time on the main thread.
 */
package bipl.busy.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that starts the whole import from onCreate with no user input. The success dialog and
 * the error dialog both open the main activity and finish this screen.
 */
public class ImportMasters extends Activity {

    /**
     * One tick image per master type. It is made visible in place of that type's progress text
     * once rows of another type begin to arrive.
     */
    ImageView accntgrptick, accountick, itemgrptick, itemtick, unitick, mcgrptick, mctick, taxcategorytick, billSundrytick;
    /**
     * txt1 to txt9 hold "position / total" progress: txt1 account groups, txt2 accounts, txt3 item
     * groups, txt4 items, txt5 units, txt6 material-centre groups, txt7 material centres, txt8 tax
     * categories, txt9 bill sundries.
     */
    TextView lblFY, lblCompNameFY, txt1, txt2, txt3, txt4, txt5, txt6, txt7, txt8, txt9, txtImportCount, txtMasterName, txtHeading;
    /**
     * Per-type totals copied from the count response headers. They are kept as strings, shown as
     * the right side of each progress text, and never parsed as numbers.
     */
    String accountgrp, account, itemgroup, item, unit, billSundry, mcgroup, mc, taxcategory;
    private Runnable updateRunnable;
    Runnable runnable;
    Context context;
    Handler handler;
    /**
     * Database helper built with this activity as its context. insert_intodatabase opens it for
     * writing and closes it around every single row.
     */
    DBhelper dbHandler = new DBhelper(this);

    String Mastercount;
    boolean flag;
    String a;
    /**
     * count stays 0 until the first row finishes and is 1 afterwards. It stops the type-change
     * step from ticking a type before any row has been seen.
     */
    int value, count;
    CountDownTimer timer;

    /**
     * Master type of the previous successfully handled row. "0" matches none of the codes handled
     * below, so the first row is treated as a type change.
     */
    String oldmasttype = "0";
    /**
     * counter is the 1-based position of the current row within its master type. It goes up once
     * per row and is reset to 1 when the type changes. Because it is a field, it carries on across
     * page boundaries when a type spans two pages.
     */
    int counter = 0, i = 0;

    /**
     * Row fields are overwritten by each JSON row just before its insert. HeaderResult,
     * TotalMasterCount, TotalPagesToShow and ErrDescription instead come from the count request's
     * response headers.
     */
    String msg, qry, HeaderResult, TotalPagesToShow, TotalMasterCount, ErrDescription, Mobile, Email, GSTIN, TelNo, Add1, Add2, Add3, Add4, PartyNature, ParentGrpName, MainUnit, AltUnit, PkgUnit, MasterName, MasterAlias, MasterType, MasterType2Name, BillByBill, LatestHSNCode, HSNCode;
    Long MasterCode, ParentGrpCode;
    Double SalesPrice, SalePricePkg, SalesDiscount, SalesPriceAlt, ConFactor, ConFactorPkg, MRP;
    Integer BSAmtBasis, BSPtofCal, BSType;
    /**
     * Socket timeout of 120 000 ms (two minutes), used by the retry policy of both requests.
     */
    private static final int MY_SOCKET_TIMEOUT_MS = 120000;
    /**
     * 1-based number of the page being requested. It is sent as CurPageNo and compared with
     * TotalPagesToShow to decide whether another page is fetched.
     */
    int cnt = 1;

    /**
     * A java.util.Timer starts its own background thread when constructed; onDestroy cancels it.
     */
    Timer timer1 = new Timer();

    /**
     * Optional party fields. They are reset to "" (WhatsAppNo to null) at the start of every row,
     * so a row lacking the key does not inherit the previous row's value.
     */
    String PTin = "";
    String PPan = "";
    String PCountry = "";
    String WhatsAppNo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.importmasterslayout);
        // Kept so the anonymous Volley listeners can show a Toast against this activity.
        context = this;
        handler = new Handler();
        accntgrptick = (ImageView) this.findViewById(R.id.imgacntgrouptick);
        accountick = (ImageView) this.findViewById(R.id.imgaccounttick);
        itemgrptick = (ImageView) this.findViewById(R.id.imgitemgrptick);
        itemtick = (ImageView) this.findViewById(R.id.imgitemtick);
        unitick = (ImageView) this.findViewById(R.id.imgunittick);
        mcgrptick = (ImageView) this.findViewById(R.id.imgmcgrouptick);
        mctick = (ImageView) this.findViewById(R.id.imgmctick);
        taxcategorytick = (ImageView) this.findViewById(R.id.imgtaxcategory);
        billSundrytick = (ImageView) this.findViewById(R.id.imgBillSundry);

        txtHeading = (TextView) this.findViewById(R.id.lblHeading);
        lblCompNameFY = (TextView) this.findViewById(R.id.lblCompNameFY);
        lblFY = (TextView) this.findViewById(R.id.lblFY);

        // The company name comes from global state set before this screen opens; it is only
        // displayed here.
        lblCompNameFY.setText(GlobalConst.CompName);

        //to get financial year
        String FYStYear = GlobalConst.CurFY.substring(6, 10);
        String FYEndYear = GlobalConst.EndFY.substring(6, 10);
        // Characters 6 to 9 of each stored period string are taken as a four-digit year. When the
        // start and end years differ, the label shows the start year, a dash and the last two
        // digits of the end year inside brackets. When both years are the same, only the end year
        // is shown, with no brackets.
        if (!FYStYear.equals(FYEndYear)) {
            String FYYear = FYEndYear.substring(2, 4);
            lblFY.setText("( " + FYStYear + "-" + FYYear + " )");
        } else {
            lblFY.setText(FYEndYear);
        }

        txt1 = (TextView) this.findViewById(R.id.txt1);
        txt2 = (TextView) this.findViewById(R.id.txt2);
        txt3 = (TextView) this.findViewById(R.id.txt3);
        txt4 = (TextView) this.findViewById(R.id.txt4);
        txt5 = (TextView) this.findViewById(R.id.txt5);
        txt6 = (TextView) this.findViewById(R.id.txt6);
        txt7 = (TextView) this.findViewById(R.id.txt7);
        txt8 = (TextView) this.findViewById(R.id.txt8);
        txt9 = (TextView) this.findViewById(R.id.txt9);
        // Nothing else happens in onCreate; all further work runs in request callbacks.
        importmastersList();
    }

    @Override
    protected void onDestroy() {
        // Stops the Timer thread so it does not outlive the activity.
        timer1.cancel();
        super.onDestroy();
    }

    /**
     * Count request: a GET to the server root whose body is ignored. parseNetworkResponse copies
     * the result header and the counts into fields. onResponse then starts paging through
     * importMastersService when the result is "T", or shows the server's description in a toast
     * otherwise. A Volley error, including a timeout after the retry, opens error_popup instead.
     */
    private void importmastersList() {
        String URL = "http://" + GlobalConst.IPAddress + ":" + GlobalConst.PortNo;
        StringRequest sr = new StringRequest(Request.Method.GET, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // HeaderResult was set in parseNetworkResponse, which Volley runs
                            // before delivering this response, so it belongs to this request.
                            if (HeaderResult.equals("T")) {
                                importMastersService();
                            } else {
                                // Only a toast is shown here; the activity stays open with no
                                // progress, and nothing navigates away.
                                Toast.makeText(context, ErrDescription, Toast.LENGTH_LONG).show();
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any network failure leads to the error dialog, whose button returns to
                        // the main activity.
                        error_popup("Please check your Internet Connection or make sure that the company is open in BUSY.");
                    }
                }
        ) {
            // Volley runs this on a worker thread. The body is decoded with the charset named in
            // the response headers, and the headers are copied into fields for onResponse and
            // later for the page requests.
            protected com.android.volley.Response<String> parseNetworkResponse(NetworkResponse response) {
                try {
                    String responseString = new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers));
                    HeaderResult = response.headers.get("result");
                    if (HeaderResult.equalsIgnoreCase("T")) {
                        // The total count is sent back unchanged with every page request and shown
                        // in the success dialog. The page count decides when paging stops.
                        TotalMasterCount = response.headers.get("totalmastercount");
                        TotalPagesToShow = response.headers.get("totalpagestoshow");
                        accountgrp = response.headers.get("accountgroup");
                        account = response.headers.get("account");
                        itemgroup = response.headers.get("itemgroup");
                        item = response.headers.get("item");
                        unit = response.headers.get("unit");
                        billSundry = response.headers.get("billsundry");
                        mcgroup = response.headers.get("materialcentregroup");
                        mc = response.headers.get("materialcentre");
                        taxcategory = response.headers.get("taxcategory");

                    } else {
                        // The description is stored on the main thread, which is also where
                        // onResponse reads it for the toast.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ErrDescription = response.headers.get("description");
                            }
                        });
                        return com.android.volley.Response.success(responseString, HttpHeaderParser.parseCacheHeaders(response));
                    }
                    // Both branches return success with the raw body. Only the header values
                    // affect what onResponse does.
                    return com.android.volley.Response.success(responseString, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    // An unsupported charset becomes a ParseError, which Volley hands to the error
                    // listener and so to the error dialog.
                    return com.android.volley.Response.error(new ParseError(e));
                }
            }

            // Credentials and query for the count request. In mode "0", MasterType carries the
            // user's filter (the headings below treat "0" as all masters, "2" as accounts and "6"
            // as items). In any other mode it carries GlobalConst.ITEM_MAST. The SC value switches
            // the same way between a fixed "209" and a GlobalConst constant.
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> MyData = new HashMap<String, String>();
                MyData.put("UserName", GlobalConst.BusyId);
                MyData.put("Pwd", GlobalConst.Busypwd);
                MyData.put("SlotCount", "2000");
                if (GlobalConst.BusyMode.equals("0")) {
                    MyData.put("MasterType", GlobalConst.MastersFilter);
                } else {
                    MyData.put("MasterType", GlobalConst.ITEM_MAST);
                }

                if (GlobalConst.BusyMode.equals("0"))
                    MyData.put("SC", "209");
                else
                    MyData.put("SC", GlobalConst.SC_GET_MASTERS_COUNT_JSON_FOR_Party);

                return MyData;
            }
        };
        // Shared request queue held by the GlobalConst singleton; page requests use the same
        // queue.
        RequestQueue rq = GlobalConst.getInstance().getRequestQueue();
        // Caching is off, so every launch gets fresh counts from the server.
        sr.setShouldCache(false);
        // 120 s timeout, one retry and a backoff multiplier of 1.0, so the retry waits the same
        // 120 s; a dead server takes about four minutes to report.
        sr.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 1, 1.0f));
        rq.add(sr);
    }

    /**
     * Requests page cnt and processes it. The success listener runs on the main thread, parses the
     * body and hands the "JSON" array to a new thread. That thread posts one task per row to the
     * main looper, pausing 20 ms between posts. After posting the last row it either queues the
     * success dialog or increments cnt and calls this method again, so pages are fetched strictly
     * one after another.
     */
    public void importMastersService() throws InterruptedException {
        // Handler on the main looper, so each row task can update the progress views.
        // runOnUiThread from the worker thread posts to the same queue, so the final dialog runs
        // after this page's row tasks.
        final Handler hdlr = new Handler(Looper.getMainLooper());
        String URL = "http://" + GlobalConst.IPAddress + ":" + GlobalConst.PortNo;
        StringRequest sr = new StringRequest(Request.Method.GET, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Doubling each single quote changes the raw text before parsing. Every
                        // string read from the JSON, names and addresses included, therefore
                        // reaches the database helper with doubled quotes.
                        response = response.replace("'", "''");
                        if (response != null) {

                            // An empty body is treated like a connection failure and gives the
                            // same dialog.
                            if (!response.equalsIgnoreCase("")) {
                                try {

                                    JSONObject jsonObj = new JSONObject(response);
                                    // getJSONArray throws when the "JSON" key is absent; that
                                    // lands in the JSONException handler and the error dialog.
                                    final JSONArray jsonArray = jsonObj.getJSONArray("JSON");
                                    // Row parsing happens on the main thread. This scheduling loop
                                    // runs on its own thread so that its pauses do not block the
                                    // UI.
                                    new Thread(new Runnable() {
                                        public void run() {
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                // A final copy of the loop index, needed because the
                                                // anonymous Runnable runs later and can capture only
                                                // final values.
                                                final int finalI = i;
                                                hdlr.post(new Runnable() {
                                                    public void run() {
                                                        try {
                                                            // Incremented before the type check below, which may
                                                            // reset it to 1 for the first row of a new type.
                                                            counter = counter + 1;
                                                            JSONObject line = jsonArray.getJSONObject(finalI);
                                                            PTin = "";
                                                            PPan = "";
                                                            PCountry = "";
                                                            WhatsAppNo = null;

                                                            // Three parsing modes. Mode "0" with a mobile user
                                                            // reads the full record, including alternate and
                                                            // packaging prices and both conversion factors. Mode
                                                            // "1" reads a reduced record. Any other case reads
                                                            // the full record but sets those four price and
                                                            // factor fields to null.
                                                            if (GlobalConst.BusyMode.equals("0") && GlobalConst.CheckifMobileUser.equalsIgnoreCase("T")) {
                                                                MasterName = line.getString("Name");
                                                                MasterAlias = line.getString("Alias");
                                                                MasterType = line.getString("MasterType");
                                                                MasterCode = line.getLong("Code");
                                                                ParentGrpCode = line.getLong("ParentGrpCode");
                                                                ParentGrpName = line.getString("ParentGrpName");
                                                                BillByBill = line.getString("BillByBill");
                                                                MainUnit = line.getString("MainUnit");
                                                                AltUnit = line.getString("AltUnit");
                                                                PkgUnit = line.getString("PackagingUnit");
                                                                SalesPrice = line.getDouble("SP");
                                                                SalesDiscount = line.getDouble("SDisc");
                                                                SalesPriceAlt = line.getDouble("SPAu");
                                                                SalePricePkg = line.getDouble("SPPu");
                                                                // A missing MRP gives 0.0. Keys read with the get
                                                                // methods and no has check throw JSONException when
                                                                // absent, and the catch below then skips the rest of
                                                                // the row.
                                                                if (line.has("MRP"))
                                                                    MRP = line.getDouble("MRP");
                                                                else
                                                                    MRP = 0.0;
                                                                ConFactor = line.getDouble("CF");
                                                                ConFactorPkg = line.getDouble("CFPu");
                                                                BSAmtBasis = line.getInt("BSAmtBasis");
                                                                BSPtofCal = line.getInt("BSPtOfCal");
                                                                BSType = line.getInt("BSType");
                                                                PartyNature = line.getString("PartyNature");
                                                                GSTIN = line.getString("GSTIN");
                                                                TelNo = line.getString("TelNo");
                                                                Mobile = line.getString("Mobile");
                                                                Email = line.getString("Email");
                                                                Add1 = line.getString("Add1");
                                                                Add2 = line.getString("Add2");
                                                                Add3 = line.getString("Add3");
                                                                Add4 = line.getString("Add4");
                                                                // A non-empty LatestHSNCode is stored. Otherwise
                                                                // HSNCode is stored as sent, and a row without the
                                                                // HSNCode key gets "". For example, HSNCode "A" with
                                                                // LatestHSNCode "" stores "A", while LatestHSNCode
                                                                // "B" stores "B". LatestHSNCode is read only when
                                                                // HSNCode is present, and must then exist.
                                                                if (line.has("HSNCode")) {
                                                                    HSNCode = line.getString("HSNCode");
                                                                    LatestHSNCode = line.getString("LatestHSNCode");
                                                                    if (!LatestHSNCode.equals("")) {
                                                                        HSNCode = LatestHSNCode;
                                                                    } else {
                                                                        if (!HSNCode.equals("")) {
                                                                            HSNCode = HSNCode;
                                                                        } else
                                                                            HSNCode = "";
                                                                    }
                                                                } else
                                                                    HSNCode = "";

                                                                // Optional keys; when one is absent, the value reset
                                                                // at the top of the row stays.
                                                                if (line.has("TIN"))
                                                                    PTin = line.getString("TIN");
                                                                if (line.has("PAN"))
                                                                    PPan = line.getString("PAN");
                                                                if (line.has("PartyCountry"))
                                                                    PCountry = line.getString("PartyCountry");
                                                                if (line.has("WhatsApp"))
                                                                    WhatsAppNo = line.getString("WhatsApp");

                                                            } else if (GlobalConst.BusyMode.equalsIgnoreCase("1")) {
                                                                // Reduced record: the addresses are fixed to "a".
                                                                // Fields this branch does not assign (BillByBill,
                                                                // MRP, GSTIN, conversion factors, HSNCode and the
                                                                // rest) keep the previous row's values, or null
                                                                // before any row set them. The insert receives those
                                                                // values.
                                                                MasterName = line.getString("Name");
                                                                MasterAlias = line.getString("Alias");
                                                                MasterType = line.getString("MasterType");
                                                                MasterCode = line.getLong("Code");
                                                                ParentGrpCode = line.getLong("ParentGrpCode");
                                                                ParentGrpName = line.getString("ParentGrpName");
                                                                MainUnit = line.getString("MainUnit");
                                                                AltUnit = line.getString("AltUnit");
                                                                PkgUnit = line.getString("PackagingUnit");
                                                                SalesPrice = line.getDouble("SP");
                                                                SalesDiscount = line.getDouble("SDisc");
                                                                Add1 = "a";
                                                                Add2 = "a";
                                                                Add3 = "a";
                                                                Add4 = "a";
                                                            } else {
                                                                // Same keys as the first branch except SPAu, SPPu,
                                                                // CF and CFPu, which are not read. Their fields are
                                                                // nulled so that no earlier row's value reaches this
                                                                // insert.
                                                                MasterName = line.getString("Name");
                                                                MasterAlias = line.getString("Alias");
                                                                MasterType = line.getString("MasterType");
                                                                MasterCode = line.getLong("Code");
                                                                ParentGrpCode = line.getLong("ParentGrpCode");
                                                                ParentGrpName = line.getString("ParentGrpName");
                                                                BillByBill = line.getString("BillByBill");
                                                                MainUnit = line.getString("MainUnit");
                                                                AltUnit = line.getString("AltUnit");
                                                                PkgUnit = line.getString("PackagingUnit");
                                                                SalesPrice = line.getDouble("SP");
                                                                SalesDiscount = line.getDouble("SDisc");
                                                                SalesPriceAlt = null;
                                                                SalePricePkg = null;
                                                                if (line.has("MRP"))
                                                                    MRP = line.getDouble("MRP");
                                                                else
                                                                    MRP = 0.0;
                                                                ConFactor = null;
                                                                ConFactorPkg = null;
                                                                BSAmtBasis = line.getInt("BSAmtBasis");
                                                                BSPtofCal = line.getInt("BSPtOfCal");
                                                                BSType = line.getInt("BSType");
                                                                PartyNature = line.getString("PartyNature");
                                                                GSTIN = line.getString("GSTIN");
                                                                TelNo = line.getString("TelNo");
                                                                Mobile = line.getString("Mobile");
                                                                Email = line.getString("Email");
                                                                Add1 = line.getString("Add1");
                                                                Add2 = line.getString("Add2");
                                                                Add3 = line.getString("Add3");
                                                                Add4 = line.getString("Add4");
                                                                if (line.has("HSNCode")) {
                                                                    // Same HSN choice as the first branch: a non-empty
                                                                    // latest code, then the plain code, then "".
                                                                    HSNCode = line.getString("HSNCode");
                                                                    LatestHSNCode = line.getString("LatestHSNCode");
                                                                    if (!LatestHSNCode.equals("")) {
                                                                        HSNCode = LatestHSNCode;
                                                                    } else {
                                                                        if (!HSNCode.equals("")) {
                                                                            HSNCode = HSNCode;
                                                                        } else
                                                                            HSNCode = "";
                                                                    }
                                                                } else
                                                                    HSNCode = "";

                                                                if (line.has("TIN"))
                                                                    PTin = line.getString("TIN");
                                                                if (line.has("PAN"))
                                                                    PPan = line.getString("PAN");
                                                                if (line.has("PartyCountry"))
                                                                    PCountry = line.getString("PartyCountry");
                                                                if (line.has("WhatsApp"))
                                                                    WhatsAppNo = line.getString("WhatsApp");

                                                            }

                                                            // The first row of a new type restarts the position
                                                            // at 1. For types 1, 1, 2, counter becomes 1, then
                                                            // 2, then 3, which is reset to 1, so txt2 shows "1 /
                                                            // " plus the account total.
                                                            if (!oldmasttype.equals(MasterType))
                                                                counter = 1;

                                                            // The progress display depends on the filter, and
                                                            // the heading and NA labels are set again on every
                                                            // row. With filter "2", only types 1 and 2 have
                                                            // their own lines. A type outside 1, 2, 5, 6, 8, 9,
                                                            // 10 and 11 goes to the tax category line, and the
                                                            // item-side types change nothing. With a filter
                                                            // other than "0", "2" or "6", no text changes, but
                                                            // rows are still inserted.
                                                            if (GlobalConst.MastersFilter.equals("2")) {
                                                                txtHeading.setText("Import Masters (Only Accounts)");
                                                                txt3.setText("NA");
                                                                txt3.setTextColor(Color.RED);
                                                                txt4.setText("NA");
                                                                txt4.setTextColor(Color.RED);
                                                                txt5.setText("NA");
                                                                txt5.setTextColor(Color.RED);
                                                                txt9.setText("NA");
                                                                txt9.setTextColor(Color.RED);
                                                                txt6.setText("NA");
                                                                txt6.setTextColor(Color.RED);
                                                                txt7.setText("NA");
                                                                txt7.setTextColor(Color.RED);
                                                                if (MasterType.equals("1")) {
                                                                    Mastercount = accountgrp;
                                                                    txt1.setText(counter + " / " + accountgrp);
                                                                } else if (MasterType.equals("2")) {
                                                                    Mastercount = account;
                                                                    txt2.setText(counter + " / " + account);
                                                                } else {
                                                                    if (!MasterType.equals("5") && !MasterType.equals("6") && !MasterType.equals("8") && !MasterType.equals("9") && !MasterType.equals("10") && !MasterType.equals("11")) {
                                                                        Mastercount = taxcategory;
                                                                        txt8.setText(counter + " / " + taxcategory);
                                                                    }
                                                                }

                                                            } else if (GlobalConst.MastersFilter.equals("6")) {
                                                                // Item filter: txt1, txt2 and txt9 show NA, and
                                                                // types 1, 2 and 9 update no progress text. Types 5,
                                                                // 6, 8, 10 and 11 update their own lines, and any
                                                                // other type goes to the tax category line.
                                                                txtHeading.setText("Import Masters (Only Items)");
                                                                txt1.setText("NA");
                                                                txt1.setTextColor(Color.RED);
                                                                txt2.setText("NA");
                                                                txt2.setTextColor(Color.RED);
                                                                txt9.setText("NA");
                                                                txt9.setTextColor(Color.RED);
                                                                if (MasterType.equals("1") || MasterType.equals("2")) {
                                                                    // account masters are not counted in an item-only import
                                                                } else {
                                                                    if (MasterType.equals("5")) {
                                                                        Mastercount = itemgroup;
                                                                        txt3.setText(counter + " / " + itemgroup);
                                                                    } else if (MasterType.equals("6")) {
                                                                        Mastercount = item;
                                                                        txt4.setText(counter + " / " + item);
                                                                    } else if (MasterType.equals("8")) {
                                                                        Mastercount = unit;
                                                                        txt5.setText(counter + " / " + unit);
                                                                    } else {
                                                                        if (!MasterType.equals("9")) {
                                                                            if (MasterType.equals("10")) {
                                                                                Mastercount = mcgroup;
                                                                                txt6.setText(counter + " / " + mcgroup);
                                                                            } else if (MasterType.equals("11")) {
                                                                                Mastercount = mc;
                                                                                txt7.setText(counter + " / " + mc);
                                                                            } else {
                                                                                Mastercount = taxcategory;
                                                                                txt8.setText(counter + " / " + taxcategory);
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            } else if (GlobalConst.MastersFilter.equals("0")) {
                                                                // All-masters filter: each known type code has its
                                                                // own line, and any unmatched code falls through to
                                                                // the tax category line.
                                                                txtHeading.setText("Import Masters (All Masters)");
                                                                if (MasterType.equals("1")) {
                                                                    Mastercount = accountgrp;
                                                                    txt1.setText(counter + " / " + accountgrp);
                                                                } else if (MasterType.equals("2")) {
                                                                    Mastercount = account;
                                                                    txt2.setText(counter + " / " + account);
                                                                } else if (MasterType.equals("5")) {
                                                                    Mastercount = itemgroup;
                                                                    txt3.setText(counter + " / " + itemgroup);
                                                                } else if (MasterType.equals("6")) {
                                                                    Mastercount = item;
                                                                    txt4.setText(counter + " / " + item);
                                                                } else if (MasterType.equals("8")) {
                                                                    Mastercount = unit;
                                                                    txt5.setText(counter + " / " + unit);
                                                                } else if (MasterType.equals("9")) {
                                                                    Mastercount = billSundry;
                                                                    txt9.setText(counter + " / " + billSundry);
                                                                } else if (MasterType.equals("10")) {
                                                                    Mastercount = mcgroup;
                                                                    txt6.setText(counter + " / " + mcgroup);
                                                                } else if (MasterType.equals("11")) {
                                                                    Mastercount = mc;
                                                                    txt7.setText(counter + " / " + mc);
                                                                } else {
                                                                    Mastercount = taxcategory;
                                                                    txt8.setText(counter + " / " + taxcategory);
                                                                }
                                                            }

                                                            //Inserting Data into database
                                                            MasterType2Name = selectMasterType(MasterType);

                                                            // Runs after the display update and before the tick
                                                            // step, with one database open and close per row. A
                                                            // failed insert is caught inside
                                                            // insert_intodatabase, so the tick logic still runs
                                                            // for that row.
                                                            insert_intodatabase(GlobalConst.BDEPID, GlobalConst.BusyId, GlobalConst.BusyMode, MasterName, MasterAlias, MasterType, GlobalConst.CurFY, MasterCode, ParentGrpCode, ParentGrpName, MainUnit, AltUnit, PkgUnit, SalesPrice, SalesDiscount, SalesPriceAlt, SalePricePkg, ConFactor, ConFactorPkg, MRP, BSAmtBasis, BSPtofCal, BSType, PartyNature, GSTIN, TelNo, Mobile, Email, Add1, Add2, Add3, Add4, BillByBill, HSNCode, PTin, PPan, PCountry, WhatsAppNo);

                                                            // When the type changes after at least one row, the
                                                            // previous type is finished: its progress text is
                                                            // hidden and its tick shown. A type is ticked only
                                                            // when a row of another type arrives, so the last
                                                            // row's type is not ticked here; the page-end step
                                                            // ticks the tax category line.
                                                            if (!oldmasttype.equals(MasterType)) {
                                                                if (count != 0) {
                                                                    if (oldmasttype.equalsIgnoreCase("1")) {
                                                                        counter = 1;
                                                                        txt1.setVisibility(View.GONE);
                                                                        accntgrptick.setVisibility(View.VISIBLE);
                                                                    } else if (oldmasttype.equalsIgnoreCase("2")) {
                                                                        counter = 1;
                                                                        txt2.setVisibility(View.GONE);
                                                                        accountick.setVisibility(View.VISIBLE);
                                                                    } else if (oldmasttype.equalsIgnoreCase("5")) {
                                                                        counter = 1;
                                                                        txt3.setVisibility(View.GONE);
                                                                        itemgrptick.setVisibility(View.VISIBLE);
                                                                    } else if (oldmasttype.equalsIgnoreCase("6")) {
                                                                        counter = 1;
                                                                        txt4.setVisibility(View.GONE);
                                                                        itemtick.setVisibility(View.VISIBLE);
                                                                    } else if (oldmasttype.equalsIgnoreCase("8")) {
                                                                        counter = 1;
                                                                        txt5.setVisibility(View.GONE);
                                                                        unitick.setVisibility(View.VISIBLE);
                                                                    } else if (oldmasttype.equalsIgnoreCase("9")) {
                                                                        counter = 1;
                                                                        txt9.setVisibility(View.GONE);
                                                                        billSundrytick.setVisibility(View.VISIBLE);
                                                                    } else if (oldmasttype.equalsIgnoreCase("10")) {
                                                                        counter = 1;
                                                                        txt6.setVisibility(View.GONE);
                                                                        mcgrptick.setVisibility(View.VISIBLE);
                                                                    } else if (oldmasttype.equalsIgnoreCase("11")) {
                                                                        counter = 1;
                                                                        txt7.setVisibility(View.GONE);
                                                                        mctick.setVisibility(View.VISIBLE);
                                                                    } else if (oldmasttype.equalsIgnoreCase("25")) {
                                                                        txt8.setVisibility(View.GONE);
                                                                        taxcategorytick.setVisibility(View.VISIBLE);
                                                                    }
                                                                }
                                                            }
                                                            // Reached only when the whole row ran without an
                                                            // exception. A row that throws leaves oldmasttype
                                                            // and count unchanged.
                                                            oldmasttype = MasterType;
                                                            count = 1;
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });
                                                try {
                                                    // A 20 ms pause per posted row spaces out the tasks
                                                    // so the main thread can redraw between them. For
                                                    // example, a page of 500 rows takes at least 10 s to
                                                    // schedule.
                                                    Thread.sleep(20);
                                                } catch (InterruptedException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            // Runs on the worker thread after every row of this
                                            // page has been posted. With TotalPagesToShow "3",
                                            // pages 1 and 2 end by raising cnt to 2 and then 3 and
                                            // sending a new request. Page 3 matches cnt and queues
                                            // the success dialog.
                                            if (Integer.valueOf(TotalPagesToShow).equals(cnt)) {
                                                // All three branches do the same thing: hide the tax
                                                // category text, show its tick and open the success
                                                // dialog.
                                                if (GlobalConst.MastersFilter == "2") {
                                                    runOnUiThread(new Runnable() {
                                                        public void run() {
                                                            txt8.setVisibility(View.GONE);
                                                            taxcategorytick.setVisibility(View.VISIBLE);
                                                            success_popup();
                                                        }
                                                    });
                                                } else if (GlobalConst.MastersFilter == "6") {
                                                    runOnUiThread(new Runnable() {
                                                        public void run() {

                                                            txt8.setVisibility(View.GONE);
                                                            taxcategorytick.setVisibility(View.VISIBLE);
                                                            success_popup();
                                                        }
                                                    });
                                                } else {
                                                    runOnUiThread(new Runnable() {
                                                        public void run() {
                                                            txt8.setVisibility(View.GONE);
                                                            taxcategorytick.setVisibility(View.VISIBLE);
                                                            success_popup();
                                                        }
                                                    });
                                                }
                                            } else {
                                                // cnt is raised before the next request is built,
                                                // because getHeaders reads it as CurPageNo when
                                                // Volley sends the request. The recursive call is
                                                // made from this worker thread.
                                                cnt = cnt + 1;
                                                try {
                                                    importMastersService();
                                                } catch (InterruptedException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                        }
                                    }).start();
                                } catch (JSONException e) {
                                    // Malformed JSON shows the same connection message as a
                                    // network failure, and its button leaves the screen.
                                    e.printStackTrace();
                                    error_popup("Please check your Internet Connection or make sure that the company is open in BUSY.");
                                }
                            } else {
                                error_popup("Please check your Internet Connection or make sure that the company is open in BUSY.");
                            }
                        }

                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error_popup("Please check your Internet Connection or make sure that the company is open in BUSY.");
                    }
                }
        ) {
            // Page request headers: the same credentials, MasterType and SlotCount as the count
            // request, the two totals from the count response sent back unchanged, and CurPageNo
            // taken from cnt. The SC value follows the same mode switch, between a fixed "210" and
            // a GlobalConst constant.
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> MyData = new HashMap<String, String>();

                if (GlobalConst.BusyMode.equals("0"))
                    MyData.put("SC", "210");
                else
                    MyData.put("SC", GlobalConst.SC_GET_IMPORT_MASTER_JSON_FOR_PARTY);

                MyData.put("UserName", GlobalConst.BusyId);
                MyData.put("Pwd", GlobalConst.Busypwd);
                if (GlobalConst.BusyMode.equals("0")) {
                    MyData.put("MasterType", GlobalConst.MastersFilter);
                } else {
                    MyData.put("MasterType", GlobalConst.ITEM_MAST);
                }
                MyData.put("SlotCount", "2000");
                MyData.put("TotalMasterCount", TotalMasterCount);
                MyData.put("TotalPagesToShow", TotalPagesToShow);
                MyData.put("CurPageNo", String.valueOf(cnt));
                return MyData;
            }
        };
        RequestQueue requestQueue = GlobalConst.getInstance().getRequestQueue();
        // Caching is off so each page is fetched from the server, even one requested again with
        // the same headers.
        sr.setShouldCache(false);
        // Same 120 s timeout and single retry as the count request.
        sr.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 1, 1.0f));
        requestQueue.add(sr);
    }


    /**
     * Maps the numeric type code to a display name; an unknown code gives "". The caller stores
     * the result in MasterType2Name, which is not passed to the insert.
     */
    private String selectMasterType(String MasterType) {
        String MasterType2Name = "";
        if (MasterType.equalsIgnoreCase("1")) {
            MasterType2Name = "Account Group";
        } else if (MasterType.equalsIgnoreCase("2")) {
            MasterType2Name = "Account";
        } else if (MasterType.equalsIgnoreCase("5")) {
            MasterType2Name = "Item Group";
        } else if (MasterType.equalsIgnoreCase("6")) {
            MasterType2Name = "Item";
        } else if (MasterType.equalsIgnoreCase("8")) {
            MasterType2Name = "Unit";
        } else if (MasterType.equalsIgnoreCase("9")) {
            MasterType2Name = "Bill Sundry";
        } else if (MasterType.equalsIgnoreCase("10")) {
            MasterType2Name = "MC Group";
        } else if (MasterType.equalsIgnoreCase("11")) {
            MasterType2Name = "Material Center";
        } else if (MasterType.equalsIgnoreCase("25")) {
            MasterType2Name = "Tax Category";
        }
        return MasterType2Name;
    }

    private void insert_intodatabase(String BDEPID, String BusyId, String busyMode, String misMasterName, String misMasterAlias, String misMasterType, String misCompFY, Long misMasterCode, Long misParentGrpCode, String misParentGrpName, String misMainUnit, String misAltUnit, String misPkgUnit, Double misSalesPrice, Double misSalesDiscount,
                                     Double misSalesPriceAlt, Double misSalePricePkg, Double misConFactor, Double misConFactorPkg, Double misMRP, Integer misBSAmtBasis, Integer misBSPtofCal, Integer misBSType, String misPartyNature, String misGSTIN, String misTelNo, String misMobile, String misEmail, String misAdd1, String misAdd2, String misAdd3, String misAdd4, String misBillByBill, String misHSNCode, String PTin, String PPan, String PCountry, String WhatsApp) {
        // Writes one master row through the helper, opening it for writing and closing it on each
        // call. The helper receives GlobalConst.BDEPID, BusyId, BusyMode and CurFY directly
        // instead of the matching parameters; the only caller passes those same globals, so the
        // values agree. Exceptions are printed and swallowed, so one failing row does not stop the
        // import.
        try {
            dbHandler.openToWrite();
            dbHandler.insert_Masters_into_database(GlobalConst.BDEPID, GlobalConst.BusyId, GlobalConst.BusyMode, misMasterName, misMasterAlias, misMasterType, GlobalConst.CurFY, misMasterCode, misParentGrpCode, misParentGrpName, misMainUnit, misAltUnit, misPkgUnit, misSalesPrice, misSalesDiscount,
                    misSalesPriceAlt, misSalePricePkg, misConFactor, misConFactorPkg, misMRP, misBSAmtBasis, misBSPtofCal, misBSType, misPartyNature, misGSTIN, misTelNo, misMobile, misEmail, misAdd1, misAdd2, misAdd3, misAdd4, misBillByBill, misHSNCode, PTin, PPan, PCountry, WhatsApp);
            dbHandler.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Full-screen dialog summarising the import by filter: "0" all masters, "2" accounts, and
     * anything else items. Each variant shows TotalMasterCount as sent by the server, not the
     * number of rows actually inserted.
     */
    private void success_popup() {
        final Dialog d1 = new Dialog(this);
        d1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d1.setContentView(R.layout.dialog_success);
        TextView lblMessage = (TextView) d1.findViewById(R.id.msg);
        TextView lblMessageint = (TextView) d1.findViewById(R.id.msg1);
        TextView lblheading = (TextView) d1.findViewById(R.id.msgTitle);

        TextView ok = (TextView) d1.findViewById(R.id.ok);
        lblheading.setText(" Imported Successfully !");
        if (GlobalConst.MastersFilter.equalsIgnoreCase("0")) {
            lblMessage.setText("All the masters have been imported successfully.");
            lblMessageint.setText("Total Masters Imported : " + TotalMasterCount);
        } else if (GlobalConst.MastersFilter.equalsIgnoreCase("2")) {
            lblMessage.setText("All the Account masters have been imported successfully.");
            lblMessageint.setText("Total Masters Imported : " + TotalMasterCount);
        } else {
            lblMessage.setText("All the Item masters have been imported successfully.");
            lblMessageint.setText("Total Masters Imported : " + TotalMasterCount);
        }

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting the filter to "0" means the next import asks for all masters unless
                // the filter is set again first.
                GlobalConst.MastersFilter = "0";// sets global constant to all masters
                d1.dismiss();
                Intent i = new Intent(ImportMasters.this, BusyMainActivity.class);
                startActivity(i);
                finish();

            }
        });
        // The window attributes are copied and then widened to fill the screen. The transparent
        // background lets the dialog layout's own drawing show over the activity.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = d1.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        d1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Cancelable, so back closes the dialog without the filter reset and navigation that the
        // OK button performs, leaving this screen open.
        d1.setCancelable(true);
        d1.show();
    }

    /**
     * Full-screen dialog with the same layout style as success_popup, an "Access Denied" heading
     * and the given message. Its OK text returns to the main activity and finishes this one. Back
     * only dismisses the dialog.
     */
    private void error_popup(String msg) {
        final Dialog d1 = new Dialog(this);
        d1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d1.setContentView(R.layout.dialog_failure);
        TextView lblMessage = (TextView) d1.findViewById(R.id.okfailure);
        TextView lblheading = (TextView) d1.findViewById(R.id.Headingmsgfailure);
        TextView titlemsg = (TextView) d1.findViewById(R.id.titlemsgfailure);
        lblheading.setText("Access Denied");
        titlemsg.setText(msg);
        lblMessage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                d1.dismiss();
                Intent i = new Intent(ImportMasters.this, BusyMainActivity.class);
                startActivity(i);
                finish();
            }
        });
        // Same full-screen, transparent-background window setup as the success dialog.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = d1.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        d1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d1.setCancelable(true);
        d1.show();
    }
}
