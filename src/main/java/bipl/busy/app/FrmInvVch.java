/*
 * Shows one inventory voucher: a header with type, number, date, party and total, a body list of
 * item lines and a footer list of bill sundries. onCreate reads the voucher code from the
 * launching intent and, depending on GlobalConst.SELECT_CONNECTION, either loads the voucher's
 * stored JSON from the local database (fetch_voucher_data_from_table, which hands it to
 * showInvVchInOfflineMode) or posts a request to the configured server (showInvVch) and parses the
 * reply. Both paths read the same JSON keys and append rows to the two static lists, which the
 * body and footer adapters display. The lists are cleared in onCreate before either path runs.
 */
package bipl.busy.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FrmInvVch extends Activity {

    /**
     * Socket timeout for the voucher request, 50 seconds, passed to the retry policy in
     * showInvVch.
     */
    private static final int MY_SOCKET_TIMEOUT_MS = 50000;
    TextView txtVchType, txtVchNo, txtDate, txtParty, txtTotalAmt;
    RecyclerView recyclerViewBody, recyclerViewFooter;
    FrmInvVchAdapter frmInvVchAdapter;
    FrmInvVchAdapterFooter frmInvVchAdapterFooter;
    Context context;
    Dialog progressdialog;
    TextView lblCompany, lblFY;
    ImageView imgBack;
    /**
     * Created at field initialisation with this activity; fetch_voucher_data_from_table opens it
     * before each query and closes it afterwards.
     */
    DBhelper dbHandler = new DBhelper(this);
    /**
     * sdf1 parses the date as it arrives in voucher JSON and sdf formats it for display; both are
     * assigned in onCreate from CommonFunctions.
     */
    SimpleDateFormat sdf, sdf1;
    /**
     * Static, so the rows outlive the activity instance; onCreate clears both before loading, and
     * the adapters keep references to these same list objects, so rows appended here are exactly
     * what they display.
     */
    public static List<FrmInvVchGetterSetter> inv_vch_body_list = new ArrayList<>();
    public static List<FrmInvVchGetterSetterFooter> inv_vch_footer_list = new ArrayList<>();
    /**
     * Voucher code read from the intent extra "VchCode", 0 when the extra is absent; sent as a
     * request header online and used as a query key offline.
     */
    Long vchcodestr;
    /**
     * Display-formatted voucher date, set only when the JSON date contains a hyphen.
     */
    String VchDate;
    CommonFunctions cf = new CommonFunctions();
    /**
     * Replaced in onCreate by cf.setDecimalFormatter(), so this pattern applies only until then;
     * it formats quantities, prices and amounts.
     */
    DecimalFormat formatter = new DecimalFormat("#,##,##,###.00");
    /**
     * Keeps this three-decimal pattern and is used only for bill-sundry percentages; a zero
     * percentage comes out as ".000", which FrmInvVchAdapterFooter shows as blank.
     */
    DecimalFormat formatter1 = new DecimalFormat("#,##,##,###.000");

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frm_inv_vch);

        // The application context is used for the layout managers and adapters, while dialogs and
        // toasts use the activity itself.
        context = getApplicationContext();
        recyclerViewBody = findViewById(R.id.recyclerviewbody);
        recyclerViewFooter = findViewById(R.id.recyclerviewfooter);
        txtVchType = findViewById(R.id.txtVchtype);
        txtVchNo = findViewById(R.id.txtVchNo);
        txtDate = findViewById(R.id.txtDate);
        txtParty = findViewById(R.id.txtParty);
        txtTotalAmt = findViewById(R.id.ClBalFooter);
        lblCompany = findViewById(R.id.lblCompany);
        lblFY = findViewById(R.id.lblFY);
        imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        lblCompany.setText(GlobalConst.CompName);
        sdf = cf.setDateFormatter();
        sdf1 = cf.setDateFormatterForWebService();
        // Overwrites the field's initial pattern, so every amount, price and quantity below uses
        // the CommonFunctions formatter.
        formatter = cf.setDecimalFormatter();
        // Takes characters 6 to 9 of each financial-year string as the year; if they differ, e.g.
        // 2023 and 2024, the label reads "( 2023-24 )", and if they match only the end year is
        // shown.
        String startYear = GlobalConst.CurFY.substring(6, 10);
        String endYear = GlobalConst.EndFY.substring(6, 10);
        if (!startYear.equals(endYear)) {
            lblFY.setText("( " + startYear + "-" + endYear.substring(2, 4) + " )");
        } else {
            lblFY.setText(endYear);
        }

        // Clear the shared static lists so rows from a previously opened voucher are not shown
        // again alongside this one.
        inv_vch_body_list.clear();
        inv_vch_footer_list.clear();
        vchcodestr = getIntent().getLongExtra("VchCode", 0);
        // Connection mode "2" reads the voucher saved in the local table; any other value fetches
        // it from the server.
        if (GlobalConst.SELECT_CONNECTION.equals("2")) {
            fetch_voucher_data_from_table();
        } else {
            showInvVch();
        }

        // Layout managers are attached after the load starts; the online load completes later in
        // the network callback, while the offline path has already set its adapters by this point.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerViewBody.setLayoutManager(linearLayoutManager);
        recyclerViewBody.setItemAnimator(new DefaultItemAnimator());

        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerViewFooter.setLayoutManager(linearLayoutManager2);
        recyclerViewFooter.setItemAnimator(new DefaultItemAnimator());
    }

    private void showInvVch() {
        String SER_URL = "http://" + GlobalConst.IPAddress + ":" + GlobalConst.PortNo;
        progressdialog = new Dialog(FrmInvVch.this);
        progressdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressdialog.setContentView(R.layout.progressbarlayout);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = progressdialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        progressdialog.show();
        progressdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable, so the user cannot back out while the request is pending; only the two
        // listeners dismiss it.
        progressdialog.setCancelable(false);
        StringRequest postRequest = new StringRequest(Request.Method.POST, SER_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressdialog.dismiss();
                        // An empty reply, or one equal to "F", is treated as no record and only
                        // shows a toast.
                        if (!response.equalsIgnoreCase("") && !response.equals("F")) {
                            try {
                                JSONObject jobj = new JSONObject(response);
                                // An empty JSON object opens a full-screen failure dialog with a
                                // single OK button instead of filling the screen.
                                if (jobj.length() == 0) {
                                    final Dialog dialog = new Dialog(FrmInvVch.this);
                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dialog.setContentView(R.layout.dialog_failure);
                                    TextView txtheader = dialog.findViewById(R.id.headingtext);
                                    TextView txtsubheader = dialog.findViewById(R.id.subheader);
                                    txtheader.setText("INVALID DATA !");
                                    txtsubheader.setText("Sorry! No record found!");
                                    final TextView txtyes = dialog.findViewById(R.id.yestxt);
                                    TextView txtno = dialog.findViewById(R.id.notxt);
                                    txtno.setText("OK");
                                    txtyes.setVisibility(View.GONE);
                                    txtno.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });
                                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                                    Window window = dialog.getWindow();
                                    lp.copyFrom(window.getAttributes());
                                    lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                                    window.setAttributes(lp);
                                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                    dialog.setCancelable(true);
                                    dialog.show();
                                } else {
                                    // Each getString throws JSONException if its key is missing,
                                    // which the catch below turns into a toast; views filled
                                    // before the failure keep their new text.
                                    String strVchDate = jobj.getString("Date").trim();
                                    String VchNo = jobj.getString("VchNo").trim();
                                    String VchType = jobj.getString("VchType").trim();
                                    String MasterName1 = jobj.getString("MasterName1").trim();
                                    String tmpTotalAmt = jobj.getString("tmpTotalAmt").trim();
                                    // Only a date containing a hyphen is parsed with sdf1 and
                                    // reformatted with sdf; any other value leaves the date blank.
                                    if (strVchDate.contains("-")) {
                                        java.util.Date date = sdf1.parse(strVchDate);
                                        VchDate = sdf.format(date);
                                        txtDate.setText(" " + VchDate);
                                    } else {
                                        txtDate.setText("");
                                    }
                                    // Online, the type label gets a " Voucher" suffix and the
                                    // total is prefixed "Total Amount : "; the offline renderer
                                    // uses neither.
                                    txtVchType.setText(" " + (cf.selectVchType(VchType) + " Voucher"));
                                    txtVchNo.setText(" " + VchNo);
                                    txtParty.setText("Party : " + MasterName1);
                                    txtTotalAmt.setText("Total Amount : " + formatter.format(Double.valueOf(tmpTotalAmt)));
                                    // Both arrays are fetched before either loop runs, so a
                                    // missing BillSundries key aborts before any item row is
                                    // added.
                                    JSONArray jsonMainArr = jobj.getJSONArray("ItemEntries");
                                    JSONArray jsonarr = jobj.getJSONArray("BillSundries");
                                    // Each item entry's Qty, Amt and Price are parsed to double
                                    // and reformatted with the common formatter before being
                                    // stored as display strings.
                                    for (int i = 0; i < jsonMainArr.length(); i++) {
                                        JSONObject jchild = jsonMainArr.getJSONObject(i);
                                        String Qty = jchild.getString("Qty").trim();
                                        String ItemName = jchild.getString("ItemName").trim();
                                        String Amt = jchild.getString("Amt").trim();
                                        String Price = jchild.getString("Price").trim();
                                        Qty = formatter.format(Double.valueOf(Qty));
                                        Amt = formatter.format(Double.valueOf(Amt));
                                        Price = formatter.format(Double.valueOf(Price));

                                        FrmInvVchGetterSetter frmInvVchGetterSetter = new FrmInvVchGetterSetter(Qty, ItemName, Amt, Price);
                                        inv_vch_body_list.add(frmInvVchGetterSetter);
                                        // A new adapter is set on each pass, each wrapping the
                                        // whole shared list, so after the loop the view shows
                                        // every item; with no entries no adapter is set and the
                                        // list stays empty.
                                        frmInvVchAdapter = new FrmInvVchAdapter(context, inv_vch_body_list);
                                        recyclerViewBody.setAdapter(frmInvVchAdapter);
                                    }
                                    for (int j = 0; j < jsonarr.length(); j++) {
                                        JSONObject jsonObject = jsonarr.getJSONObject(j);
                                        String Amount = jsonObject.getString("Amt").trim();
                                        String BSName = jsonObject.getString("BSName").trim();
                                        String PercentVal = jsonObject.getString("PercentVal").trim();
                                        // Percentages use the three-decimal formatter, amounts the
                                        // common one.
                                        PercentVal = formatter1.format(Double.valueOf(PercentVal));
                                        Amount = formatter.format(Double.valueOf(Amount));
                                        FrmInvVchGetterSetterFooter frmInvVchGetterSetterFooter = new FrmInvVchGetterSetterFooter(BSName, PercentVal, Amount);
                                        inv_vch_footer_list.add(frmInvVchGetterSetterFooter);
                                        frmInvVchAdapterFooter = new FrmInvVchAdapterFooter(context, inv_vch_footer_list);
                                        recyclerViewFooter.setAdapter(frmInvVchAdapterFooter);
                                    }
                                }
                            } catch (JSONException | ParseException e) {
                                e.printStackTrace();
                                Toast.makeText(FrmInvVch.this, "Unable to read voucher data", Toast.LENGTH_LONG).show();
                            }

                        } else {
                            progressdialog.dismiss();
                            Toast.makeText(FrmInvVch.this, "Sorry! No record found!", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any network or HTTP error, including a timeout after the retries, only
                        // dismisses the dialog and shows a toast; the screen stays empty.
                        progressdialog.dismiss();
                        Toast.makeText(FrmInvVch.this, "Unable to connect to remote server", Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                try {
                    String parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Username", GlobalConst.BusyId);
                headers.put("Pwd", GlobalConst.Busypwd);
                if (GlobalConst.BusyMode.equals("0")) {
                    headers.put("SC", GlobalConst.SC_GET_VCH_JSON);
                } else {
                    headers.put("SC", GlobalConst.SC_GET_VCH_JSON_FOR_PARTY);
                }
                // vchcodestr is the Long from the intent, so "0" is sent when no code was passed.
                headers.put("VchCode", vchcodestr.toString());
                return headers;
            }
        };
        // Uses the application-wide queue held by GlobalConst rather than a queue per activity.
        RequestQueue queue = GlobalConst.getInstance().getRequestQueue();
        // Caching is off so each opening fetches fresh data; the 50 s timeout is combined with
        // Volley's default retry count and backoff multiplier.
        postRequest.setShouldCache(false);
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                MY_SOCKET_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(postRequest);

    }

    /**
     * Renders voucher JSON read from the local table, synchronously on the calling thread, using
     * the same keys and list handling as the online reply; here the type label has no " Voucher"
     * suffix and the total is labelled "Total : ".
     */
    private void showInvVchInOfflineMode(String jResult) {
        progressdialog = new Dialog(FrmInvVch.this);
        progressdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressdialog.setContentView(R.layout.progressbarlayout);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = progressdialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        progressdialog.show();
        progressdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressdialog.setCancelable(false);
        progressdialog.dismiss();
        // An empty string means no JSON was stored for this voucher and ends with a toast.
        if (jResult.equalsIgnoreCase("")) {
            progressdialog.dismiss();
            Toast.makeText(FrmInvVch.this, "Sorry! No record found!", Toast.LENGTH_LONG).show();
        } else {
            try {
                JSONObject jobj = new JSONObject(jResult);
                // An empty object shows the same failure dialog as the online path.
                if (jobj.length() == 0) {
                    final Dialog dialog = new Dialog(FrmInvVch.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_failure);
                    TextView txtheader = dialog.findViewById(R.id.headingtext);
                    TextView txtsubheader = dialog.findViewById(R.id.subheader);
                    txtheader.setText("INVALID DATA !");
                    txtsubheader.setText("Sorry! No record found!");
                    final TextView txtyes = dialog.findViewById(R.id.yestxt);
                    TextView txtno = dialog.findViewById(R.id.notxt);
                    txtno.setText("OK");
                    txtyes.setVisibility(View.GONE);
                    txtno.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    WindowManager.LayoutParams lp1 = new WindowManager.LayoutParams();
                    Window window1 = dialog.getWindow();
                    lp1.copyFrom(window1.getAttributes());
                    lp1.height = WindowManager.LayoutParams.MATCH_PARENT;
                    lp1.width = WindowManager.LayoutParams.MATCH_PARENT;
                    window1.setAttributes(lp1);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setCancelable(true);
                    dialog.show();
                } else {
                    // Same keys as the online reply; a missing one throws JSONException and is
                    // reported by the catch below.
                    String strVchDate = jobj.getString("Date").trim();
                    String VchNo = jobj.getString("VchNo").trim();
                    String VchType = jobj.getString("VchType").trim();
                    String MasterName1 = jobj.getString("MasterName1").trim();
                    String tmpTotalAmt = jobj.getString("tmpTotalAmt").trim();
                    if (strVchDate.contains("-")) {
                        java.util.Date date = sdf1.parse(strVchDate);
                        VchDate = sdf.format(date);
                        txtDate.setText(" " + VchDate);
                    } else {
                        txtDate.setText("");
                    }
                    txtVchType.setText(" " + (cf.selectVchType(VchType)));
                    txtVchNo.setText(" " + VchNo);
                    txtParty.setText("Party : " + MasterName1);
                    txtTotalAmt.setText("Total : " + formatter.format(Double.valueOf(tmpTotalAmt)));
                    JSONArray jsonMainArr = jobj.getJSONArray("ItemEntries");
                    JSONArray jsonarr = jobj.getJSONArray("BillSundries");
                    // Rows are appended to the list cleared in onCreate, and each pass resets the
                    // body adapter over the full list.
                    for (int i = 0; i < jsonMainArr.length(); i++) {
                        JSONObject jchild = jsonMainArr.getJSONObject(i);
                        String Qty = jchild.getString("Qty").trim();
                        String ItemName = jchild.getString("ItemName").trim();
                        String Amt = jchild.getString("Amt").trim();
                        String Price = jchild.getString("Price").trim();
                        Qty = formatter.format(Double.valueOf(Qty));
                        Amt = formatter.format(Double.valueOf(Amt));
                        Price = formatter.format(Double.valueOf(Price));

                        FrmInvVchGetterSetter frmInvVchGetterSetter = new FrmInvVchGetterSetter(Qty, ItemName, Amt, Price);
                        inv_vch_body_list.add(frmInvVchGetterSetter);
                        frmInvVchAdapter = new FrmInvVchAdapter(context, inv_vch_body_list);
                        recyclerViewBody.setAdapter(frmInvVchAdapter);
                    }
                    // Bill sundries go to the footer list, with the percentage at three decimals
                    // and the amount in the common format.
                    for (int j = 0; j < jsonarr.length(); j++) {
                        JSONObject jsonObject = jsonarr.getJSONObject(j);
                        String Amount = jsonObject.getString("Amt").trim();
                        String BSName = jsonObject.getString("BSName").trim();
                        String PercentVal = jsonObject.getString("PercentVal").trim();
                        PercentVal = formatter1.format(Double.valueOf(PercentVal));
                        Amount = formatter.format(Double.valueOf(Amount));
                        FrmInvVchGetterSetterFooter frmInvVchGetterSetterFooter = new FrmInvVchGetterSetterFooter(BSName, PercentVal, Amount);
                        inv_vch_footer_list.add(frmInvVchGetterSetterFooter);
                        frmInvVchAdapterFooter = new FrmInvVchAdapterFooter(context, inv_vch_footer_list);
                        recyclerViewFooter.setAdapter(frmInvVchAdapterFooter);
                    }
                }
            } catch (JSONException | ParseException e) {
                e.printStackTrace();
                Toast.makeText(FrmInvVch.this, "Unable to read voucher data", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Looks up the stored voucher by GlobalConst.BDEPID, the voucher code and the current
     * financial year, then passes the _vchjson column of the first row to showInvVchInOfflineMode.
     */
    private void fetch_voucher_data_from_table() {
        Long VchCode = vchcodestr;
        String FinYear = GlobalConst.CurFY;
        String _jResult;

        Cursor _array_cursor_hdr = null;
        try {
            // Opened before the query; the finally block closes the cursor first and then the
            // database, on success, no data and failure alike.
            dbHandler.openToWrite();
            _array_cursor_hdr = dbHandler.fetch_voucher_Data_From_TABLE(GlobalConst.BDEPID, VchCode, FinYear);

            // With several matching rows only the first is used; with none, a toast is shown and
            // the screen stays empty.
            if (_array_cursor_hdr.getCount() > 0) {
                _array_cursor_hdr.moveToPosition(0);
                _jResult = _array_cursor_hdr.getString(_array_cursor_hdr.getColumnIndex("_vchjson"));
                showInvVchInOfflineMode(_jResult);
            } else {
                Toast.makeText(FrmInvVch.this, "No Data Found.", Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(FrmInvVch.this, "Unable to read voucher data", Toast.LENGTH_LONG).show();
        } finally {
            if (_array_cursor_hdr != null) {
                _array_cursor_hdr.close();
            }
            dbHandler.close();
        }
    }
}
