/*
 * Shows a stock-status report. onCreate reads the filters passed in the launching Intent, fills
 * the header labels and calls showStockStatus. That method sends one Volley GET whose filter
 * values travel as HTTP headers. The response listener parses the JSON array into rows in the
 * static ss_list, adds quantities into the footer total and rebinds the RecyclerView. The PDF and
 * share buttons pass the as-on date and heading to PdfStockStatus, but on API 23 and up they first
 * go through checkPermission when storage permissions are missing.
 */
package bipl.busy.app;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class StockStatusData extends Activity {
    TextView lblCompany, lblFY, lblHeading, Asondate,TotalClBal;
    ImageView imgBack;
    RecyclerView recyclerView;
    String AsOnDate;
    /**
     * Public and static, so its rows outlive this instance and are reachable from other classes;
     * onCreate clears it before each load so rows do not pile up across launches.
     */
    public static List<StockStatusGetterSetter> ss_list = new ArrayList<StockStatusGetterSetter>();
    Context context;
    /**
     * Per-attempt socket timeout of 120 000 ms, handed to the retry policy in showStockStatus.
     */
    private static final int MY_SOCKET_TIMEOUT_MS = 120000;
    Dialog progressdialog;
    /**
     * DecimalFormat uses only the last grouping interval, so this pattern groups by thousands with
     * exactly three decimals: 1234567.5 becomes 1,234,567.500. It formats each row's quantity.
     */
    DecimalFormat formatter1 = new DecimalFormat("#,##,##,###.000");
    /**
     * Replaced in onCreate by the formatter from CommonFunctions, which is what the footer total
     * uses.
     */
    DecimalFormat formatter2 = new DecimalFormat("#,##,##,###.000");
    /**
     * Running total for the footer; it starts at zero and is only ever added to, once for each
     * non-empty unit in each row.
     */
    Double QtyOutValue=0.0,m_TotalQty=0.0;
    SimpleDateFormat sdf, sdf1;
    StockStatusAdapter stockStatusAdapter;
    /**
     * Filter values read from the launching Intent; they are both shown on screen and sent as
     * request headers.
     */
    String Qty,Unit,asondatestr,itemnamestr,mcnamestr,unitnamestr,itemrangestr,mcrangestr;
    String unitnamestr1, pdfJSON;
    LinearLayout btnPDF, btnShare;
    SharedPreferences sharedPreferences;
    /**
     * Storage permissions that must be granted before the PDF screen is opened.
     */
    private static final String[] requiredPermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final int REQUEST_APP_SETTINGS = 1;
    /**
     * Counts rows visited by the response loop; when BdepMode is "1" it caps the list at five
     * rows.
     */
    int count=0;
    CommonFunctions cf = new CommonFunctions();

    /**
     * The extras must be present, because unitnamestr and asondatestr are dereferenced without a
     * null check. The application context kept here serves the adapter, layout manager,
     * preferences and settings intent, while dialogs and toasts use the activity itself.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stockstatus);
        context = getApplicationContext();
        Asondate = findViewById(R.id.lblasondate);
        lblHeading = findViewById(R.id.lblnames);
        TotalClBal = findViewById(R.id.ClBalFooter);
        recyclerView = findViewById(R.id.recyclerviewday);
        btnPDF = findViewById(R.id.btnPDF);
        btnShare = findViewById(R.id.bbtnShare);
        Intent in_daysummary = getIntent();
        asondatestr = in_daysummary.getStringExtra("AsOnDate");
        itemnamestr = in_daysummary.getStringExtra("ItemName");
        mcnamestr = in_daysummary.getStringExtra("MCName");
        unitnamestr = in_daysummary.getStringExtra("UnitName");
        itemrangestr = in_daysummary.getStringExtra("ItemRange");
        mcrangestr = in_daysummary.getStringExtra("MCRange");

        // The unit code picks the label shown in the heading: "0" is the main unit and "1" the
        // alternate; any other value leaves unitnamestr1 unset.
        if (unitnamestr.equals("0")) {
            unitnamestr1 = "Main Unit";
        } else if (unitnamestr.equals("1")) {
            unitnamestr1 = "Alt Unit";
        }

        lblCompany = findViewById(R.id.lblCompany);
        lblFY = findViewById(R.id.lblFY);
        imgBack = findViewById(R.id.imgBack);
        lblCompany.setText(GlobalConst.CompName);
        sdf = cf.setDateFormatter();
        sdf1 = cf.setDateFormatterForWebService();
        formatter2 = cf.setDecimalFormatter();
        // Characters 6 to 9 of each fiscal-year string are taken as the year. When the years
        // differ, the end year is cut to two digits, so 2023 and 2024 give ( 2023-24 ); otherwise
        // the single year is shown.
        String fyear = GlobalConst.CurFY.substring(6, 10);
        String tyear = GlobalConst.EndFY.substring(6, 10);
        if (!fyear.equals(tyear)) {
            tyear = tyear.substring(2, 4);
            lblFY.setText("( " + fyear + "-" + tyear + " )");
        } else {
            lblFY.setText(tyear);
        }

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        Asondate.setText("As On Date : " + asondatestr.toString().trim());
        lblHeading.setText(itemnamestr+" ; "+mcnamestr+" ; "+unitnamestr1);

        // Clearing must come before the request because ss_list is static and could still hold
        // rows from an earlier screen.
        ss_list.clear();
        // Returns at once; the response callback runs later on the main thread, after the layout
        // manager below is set.
        showStockStatus();

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        btnPDF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sharedPreferences = context.getSharedPreferences("BUSYDATA", 0);
                // Permissions are checked only above API 22; on older versions the PDF screen
                // opens directly. The PDF button sends m_pdfShare "False" and the share button
                // sends "True"; the other extras are the same.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && !hasPermissions(requiredPermissions)) {
                    checkPermission();
                } else {
                    Intent i_pdf = new Intent(StockStatusData.this, PdfStockStatus.class);
                    i_pdf.putExtra("EndDate", asondatestr);
                    i_pdf.putExtra("heading",lblHeading.getText().toString());
                    i_pdf.putExtra("m_pdfShare", "False");
                    startActivity(i_pdf);
                }
            }
        });
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharedPreferences = context.getSharedPreferences("BUSYDATA", 0);
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && !hasPermissions(requiredPermissions)) {
                    checkPermission();
                } else {
                    Intent i_pdf = new Intent(StockStatusData.this, PdfStockStatus.class);
                    i_pdf.putExtra("EndDate", asondatestr);
                    i_pdf.putExtra("heading",lblHeading.getText().toString());
                    i_pdf.putExtra("m_pdfShare", "True");
                    startActivity(i_pdf);
                    // Unlike the PDF button, sharing also closes this screen.
                    finish();
                }
            }
        });
    }

    /**
     * Builds and queues a single request; all UI updates happen in its listeners on the main
     * thread.
     */
    private void showStockStatus() {

        // The request goes to the server root; the SC header set in getHeaders chooses the report.
        String url = "http://" + GlobalConst.IPAddress + ":" + GlobalConst.PortNo;
        // A non-cancelable progress dialog stays up until the success or error listener dismisses
        // it.
        progressdialog = new Dialog(this);
        progressdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressdialog.setContentView(R.layout.progressbarlayout);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = progressdialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.FILL_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        progressdialog.show();
        progressdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressdialog.setCancelable(false);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // Stripping every brace lets an empty object such as {} count as no data. A bare F
                // reply is treated the same way.
                String Json_Data = response.replace("{", "").replace("}", "");
                progressdialog.dismiss();

                if (Json_Data.equalsIgnoreCase("") || response.equals("F")) {
                    progressdialog.dismiss();
                    Toast.makeText(StockStatusData.this, "Sorry! No record found!", Toast.LENGTH_LONG).show();
                    return;
                } else {
                    try {
                        // Any other reply must be an object holding a JSON array under "JSON";
                        // non-JSON text or a missing key lands in the catch and shows the
                        // no-record toast.
                        JSONObject js = new JSONObject(response);
                        JSONArray JSData = js.getJSONArray("JSON");

                        int count_json = JSData.length();
                        // An empty array gets a full-screen failure dialog with only an OK button,
                        // instead of a toast.
                        if (count_json == 0) {

                            final Dialog dialog = new Dialog(StockStatusData.this);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.dialog_failure);

                            TextView tvheading = dialog.findViewById(R.id.headingtext);
                            TextView tvsubheader = dialog.findViewById(R.id.subheader);
                            tvheading.setText("INVALID DATA !");
                            tvsubheader.setText("Sorry! No record found!");
                            TextView btnyes = dialog.findViewById(R.id.yestxt);
                            TextView btnno = dialog.findViewById(R.id.notxt);
                            btnno.setText("OK");
                            btnyes.setVisibility(View.GONE);
                            btnno.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });
                            WindowManager.LayoutParams layoutParams1 = new WindowManager.LayoutParams();
                            Window window = dialog.getWindow();
                            layoutParams1.copyFrom(window.getAttributes());
                            layoutParams1.width = WindowManager.LayoutParams.MATCH_PARENT;
                            layoutParams1.height = WindowManager.LayoutParams.MATCH_PARENT;
                            window.setAttributes(layoutParams1);
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            dialog.setCancelable(true);
                            dialog.show();
                        } else {

                                for (int i = 0; i < JSData.length(); i++) {
                                    // The whole raw response is kept in GlobalConst.PDFJSON,
                                    // rewritten with the same value on each pass.
                                    GlobalConst.PDFJSON=response;
                                    count=count+1;
                                    // count is increased before the check, so in mode "1" rows one
                                    // to five are added and the loop returns on the sixth. count
                                    // is a field and is not reset inside this method.
                                    if(GlobalConst.BdepMode.equalsIgnoreCase("1") && count==6){
                                        return;
                                    }

                                    JSONObject data = JSData.getJSONObject(i);
                                    // In each row, C1 is the item name, D1 and D2 are the main and
                                    // alternate quantities, and C2 and C3 are the matching unit
                                    // names; getString throws JSONException if a key is missing.
                                    String item_name = data.getString("C1").trim();
                                    String main_qty = data.getString("D1").trim();
                                    String alt_qty = data.getString("D2").trim();
                                    String main_unit = data.getString("C2").trim();
                                    String alt_unit = data.getString("C3").trim();

                                    // A quantity counts only when its unit name is non-empty. For
                                    // example, main quantity 10.5 with unit Pcs adds 10.5 to the
                                    // total and gives the row 10.500 Pcs. When the alternate unit
                                    // is also non-empty, it is added too, and its quantity and
                                    // unit are what the row shows.
                                    if(!main_unit.equals("")){
                                        QtyOutValue = Double.valueOf(main_qty);
                                        m_TotalQty=m_TotalQty+QtyOutValue;
                                        TotalClBal.setText("Total : "+formatter2.format(m_TotalQty));
                                        Qty=formatter1.format(QtyOutValue);
                                        Unit=main_unit;
                                    }
                                    if(!alt_unit.equals("")){
                                        QtyOutValue = Double.valueOf(alt_qty);
                                        m_TotalQty=m_TotalQty+QtyOutValue;
                                        TotalClBal.setText("Total : "+formatter2.format(m_TotalQty));
                                        Qty=formatter1.format(QtyOutValue);
                                        Unit=alt_unit;
                                    }

                                    StockStatusGetterSetter co = new StockStatusGetterSetter(item_name, Qty, Unit);
                                    ss_list.add(co);
                                    // A new adapter over the same list is set after every row, so
                                    // the view reflects all rows added so far, even when the loop
                                    // returns early.
                                    stockStatusAdapter = new StockStatusAdapter(context,ss_list);
                                    recyclerView.setAdapter(stockStatusAdapter);

                                }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(StockStatusData.this, "Sorry! No record found!", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley failure ends here and is reported as a timeout, including a
                // ParseError raised for an unsupported charset in parseNetworkResponse.
                progressdialog.dismiss();
                Toast.makeText(StockStatusData.this, "Timeout Occured.", Toast.LENGTH_LONG).show();
            }

        }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String parsed = "";
                try {
                    // Bytes are decoded with the charset from the Content-Type header;
                    // HttpHeaderParser falls back to ISO-8859-1 when none is given.
                    parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                }
                // Cache headers are still parsed, but the request is set not to cache further
                // down.
                return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // BusyMode "0" selects the plain stock-status service code; any other value
                // selects the party variant.
                if (GlobalConst.BusyMode.equals("0")) {
                    params.put("SC", GlobalConst.SC_GET_STOCK_STATUS_JSON);
                } else {
                    params.put("SC", GlobalConst.SC_GET_STOCK_STATUS_JSON_FOR_PARTY);
                }
                try {
                    // The displayed as-on date is parsed with the display format and reformatted
                    // for the service. If parsing fails, only the stack trace is logged, and
                    // RepDate carries whatever AsOnDate held before.
                    Date fdate = sdf.parse(asondatestr);
                    AsOnDate = sdf1.format(fdate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Credentials and every filter go out as HTTP headers on the GET, not as a body or
                // query string.
                params.put("Username", GlobalConst.BusyId);
                params.put("Pwd", GlobalConst.Busypwd);
                params.put("RepDate",AsOnDate);
                params.put("ItemRange",itemrangestr);
                params.put("ItemName",itemnamestr);
                params.put("MCRange",mcrangestr);
                params.put("MCName",mcnamestr);
                // IUT carries the raw unit code from the Intent, not the label shown on screen.
                params.put("IUT",unitnamestr);
                return params;
            }
        };
        // The shared queue from GlobalConst is used, not a queue made for this activity.
        RequestQueue requestQueue = GlobalConst.getInstance().getRequestQueue();
        stringRequest.setShouldCache(false);
        // One retry is allowed. On retry Volley adds the current timeout times the multiplier 1.0,
        // so the first attempt waits 120 000 ms and the second 240 000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 1, 1.0f));

        requestQueue.add(stringRequest);

    }

    /**
     * Explains why storage access is needed. ALLOW opens this app's system settings page and
     * closes the activity; DENY only dismisses the dialog.
     */
    private void checkPermission() {

        final Dialog dialog = new Dialog(StockStatusData.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_checkpermission);

        TextView tvheading = dialog.findViewById(R.id.headingtext);
        TextView tvsubheader = dialog.findViewById(R.id.txtdelete);
        tvheading.setText("Permission Required!");
        tvheading.setTextColor(getResources().getColor(R.color.red));
        tvsubheader.setText("Allow access to Phone Storage for seamless functionality of BusyApp.(Settings >> Permissions >> Storage ) ");
        TextView btnyes = dialog.findViewById(R.id.ok);
        TextView btnno = dialog.findViewById(R.id.cancle);
        ImageView img = dialog.findViewById(R.id.overlapImage);
        btnyes.setText("ALLOW");
        btnno.setText("DENY");

        img.setBackgroundDrawable(getResources().getDrawable(R.drawable.folder));
        btnyes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent i = new Intent();
                i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                i.addCategory(Intent.CATEGORY_DEFAULT);
                i.setData(Uri.parse("package:" + context.getPackageName()));
                // NEW_TASK is needed because the settings screen is started from the application
                // context, not from an activity.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
                finish();
            }
        });

        btnno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        WindowManager.LayoutParams layoutParams1 = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        layoutParams1.copyFrom(window.getAttributes());
        layoutParams1.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams1.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams1);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Returns false at the first permission not granted; below API 23 the check is skipped, so
     * every permission passes and the result is true.
     */
    public boolean hasPermissions(@NonNull String... permissions) {
        for (String permission : permissions)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For REQUEST_APP_SETTINGS the permissions are checked again and the outcome is only
        // reported by toast; nothing is reopened.
        if (requestCode == REQUEST_APP_SETTINGS) {

            if (hasPermissions(requiredPermissions)) {
                Toast.makeText(this, "All permissions granted!", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "Permissions not granted.", Toast.LENGTH_LONG).show();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
