/*
 * Shows a day book, the vouchers between two dates taken from the launching intent, fetched from a
 * remote server in one Volley GET request whose credentials, date range and row cap travel in
 * request headers. parseNetworkResponse reads response headers that can flag a truncated result
 * and give the real start date. onResponse then fills the shared row list, the running debit and
 * credit footers and two parallel lists of voucher type and code. A tap uses those lists to open
 * an inventory or accounts voucher screen. The PDF and Share buttons pass the shown date range on
 * to PdfdayBook after a storage permission check.
 */
package bipl.busy.app;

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
import android.view.ViewGroup;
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

public class DayBookData extends Activity {

    RecyclerView recyclerView;
    Context context;
    /**
     * Set in onCreate and returned by instance(); holds the most recently created screen, or null
     * before any onCreate.
     */
    public static DayBookData instance;
    /**
     * Static, so it outlives this activity; onCreate clears it before each fetch so rows from an
     * earlier visit are not mixed in.
     */
    public static List<DayBookGetterSetter> datebook_list = new ArrayList<>();
    TextView lblCompany, lblFY;
    ImageView imgBack;
    DayBookAdapter daybookadapter;
    TextView txtdaydate, txtFooter, txtFooter1;
    Dialog progressdialog;
    /**
     * This pattern is only the initial value; onCreate replaces it with cf.setDecimalFormatter()
     * before any amount is formatted.
     */
    DecimalFormat formatter = new DecimalFormat("#,##,##,###.00");
    /**
     * Running sums of absolute amounts, debit for negative D1 values and credit for the rest;
     * instance fields, so each new screen starts at zero.
     */
    Double m_TotalDr = 0.00, m_TotalCr = 0.00;
    SharedPreferences sharedPreferences;
    /**
     * startdatestr and endDatestr come from the intent in display format (sdf); StartDate and
     * EndDate are their web-service form (sdf1) built in getHeaders; Oldvchtype carries the last
     * non-"0" voucher type onto following rows.
     */
    String startdatestr, endDatestr, VchDate = "", Oldvchtype, StartDate, EndDate, pdfJSON;
    int count = 0;
    /**
     * m_vchcode and m_vchtype are appended once per parsed row, in the same order as
     * datebook_list, so a list position indexes all three.
     */
    public List<Long> m_vchcode = new ArrayList<>();
    public List<String> m_vchtype = new ArrayList<>();
    LinearLayout btnPDF, btnShare;
    private static final int REQUEST_APP_SETTINGS = 1;
    /**
     * Checked before opening the PDF screen on API 23 and later, where storage access is granted
     * at run time.
     */
    private static final String[] requiredPermissions =
            new String[]{
                    "android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.WRITE_EXTERNAL_STORAGE"
            };
    /**
     * Per-attempt socket timeout of 50 seconds, used by the retry policy in showDayBook.
     */
    private static final int MY_SOCKET_TIMEOUT_MS = 50000;
    /**
     * sdf is the display date format and sdf1 the web-service format, both built by
     * CommonFunctions in onCreate.
     */
    SimpleDateFormat sdf, sdf1;
    CommonFunctions cf = new CommonFunctions();
    /**
     * PartialData is "" until a response arrives, then "T" or "F"; PartialDataStartDate is the
     * server's start date for a truncated result, converted to display format.
     */
    String PartialData = "", PartialDataStartDate;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.daybook);
        context = getApplicationContext();
        txtdaydate = (TextView) findViewById(R.id.daydate);
        txtFooter = (TextView) findViewById(R.id.footer);
        txtFooter1 = (TextView) findViewById(R.id.footer1);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerviewday);
        lblCompany = (TextView) findViewById(R.id.lblCompany);
        lblFY = (TextView) findViewById(R.id.lblFY);
        imgBack = (ImageView) findViewById(R.id.imgBack);
        btnPDF = (LinearLayout) findViewById(R.id.btnPDF);
        btnShare = (LinearLayout) findViewById(R.id.bbtnShare);

        lblCompany.setText(GlobalConst.CompName);

        sdf = cf.setDateFormatter();
        sdf1 = cf.setDateFormatterForWebService();
        formatter = cf.setDecimalFormatter();

        // Takes the four characters at index 6 to 9 of each year string; a value shorter than ten
        // characters throws StringIndexOutOfBoundsException here.
        String CurFY = GlobalConst.CurFY.substring(6, 10);
        String EndFY = GlobalConst.EndFY.substring(6, 10);

        // Across two years the label shows the start year and the last two characters of the end
        // year in brackets; otherwise only the end year.
        if (!CurFY.equals(EndFY))
            lblFY.setText("( " + CurFY + "-" + EndFY.substring(2, 4) + " )");
        else
            lblFY.setText(EndFY);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        instance = this;

        Intent myIntent = getIntent();
        startdatestr = myIntent.getStringExtra("startdate");
        endDatestr = myIntent.getStringExtra("EndDate");

        txtdaydate.setText("( From " + startdatestr + " To " + endDatestr + " )");

        // All three lists must be empty and stay aligned, since a tapped position indexes both
        // voucher lists and the rows.
        datebook_list.clear();
        m_vchcode.clear();
        m_vchtype.clear();

        // Only queues the request; rows arrive later in onResponse on the main thread, after the
        // layout manager below is set.
        showDayBook();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addOnItemTouchListener(new SaleOrder_BillSundry.RecyclerTouchListener(getApplicationContext(), recyclerView, new SaleOrder_BillSundry.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Both values are read by the same position, which is valid because onResponse
                // appends to both lists once per row.
                String vchtype = m_vchtype.get(position);
                Long vchCode = m_vchcode.get(position);

                // inventory voucher types open the inventory voucher screen, all others the accounts one
                if (vchtype.equals(GlobalConst.SALE) || vchtype.equals(GlobalConst.PURCHASE) || vchtype.equals(GlobalConst.SALE_RETURN) || vchtype.equals(GlobalConst.PURCHASE_RETURN) || vchtype.equals(GlobalConst.MATERIAL_ISSUE) ||
                        vchtype.equals(GlobalConst.MATERIAL_RECEIPT) || vchtype.equals(GlobalConst.PRODUCTION) || vchtype.equals(GlobalConst.STOCK_TRANSFER) || vchtype.equals(GlobalConst.SALE_ORDER) || vchtype.equals(GlobalConst.PURCHASE_ORDER) || vchtype.equals(GlobalConst.UNASSEMBLE) || vchtype.equals(GlobalConst.STOCK_JOURNAL) || vchtype.equals(GlobalConst.SALE_QUOTATION) || vchtype.equals(GlobalConst.PURCHASE_QUOTATION) || vchtype.equals(GlobalConst.PURCHASE_INDENT) || vchtype.equals("SupI") || vchtype.equals("SupO") || vchtype.equals("INV")) {
                    Intent intent = new Intent(DayBookData.this, FrmInvVch.class);
                    intent.putExtra("VchCode", vchCode);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(DayBookData.this, FrmAccVch.class);
                    intent.putExtra("VchCode", vchCode);
                    startActivity(intent);
                }

            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));


        // When the server truncated the data, the PDF starts from PartialDataStartDate so it
        // covers the same range as the screen; "False" in m_pdfShare marks a plain PDF. This
        // screen finishes after launching it.
        btnPDF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharedPreferences = context.getSharedPreferences("BUSYDATA", 0); // 0 - for private mode
                // Runtime permissions exist from API 23, so older devices skip the check and open
                // the PDF screen directly.
                if (Build.VERSION.SDK_INT > 22) {
                    if (!hasPermissions(requiredPermissions)) {
                        checkPermission();
                    } else {
                        Intent iPDF = new Intent(DayBookData.this, PdfdayBook.class);
                        if (PartialData.equals("T"))
                            iPDF.putExtra("StartDate", PartialDataStartDate);
                        else
                            iPDF.putExtra("StartDate", startdatestr);
                        iPDF.putExtra("EndDate", endDatestr);
                        iPDF.putExtra("m_pdfShare", "False");
                        startActivity(iPDF);
                        finish();
                    }
                } else {
                    Intent iPDF = new Intent(DayBookData.this, PdfdayBook.class);
                    if (PartialData.equals("T"))
                        iPDF.putExtra("StartDate", PartialDataStartDate);
                    else
                        iPDF.putExtra("StartDate", startdatestr);
                    iPDF.putExtra("EndDate", endDatestr);
                    iPDF.putExtra("m_pdfShare", "False");
                    startActivity(iPDF);
                    finish();
                }
            }
        });

        // Same flow as the PDF button, except m_pdfShare is "True".
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharedPreferences = context.getSharedPreferences("BUSYDATA", 0); // 0 - for private mode
                if (Build.VERSION.SDK_INT > 22) {
                    if (!hasPermissions(requiredPermissions)) {
                        checkPermission();
                    } else {
                        Intent iPDF = new Intent(DayBookData.this, PdfdayBook.class);
                        if (PartialData.equals("T"))
                            iPDF.putExtra("StartDate", PartialDataStartDate);
                        else
                            iPDF.putExtra("StartDate", startdatestr);
                        iPDF.putExtra("EndDate", endDatestr);
                        iPDF.putExtra("m_pdfShare", "True");
                        startActivity(iPDF);
                        finish();
                    }
                } else {
                    Intent iPDF = new Intent(DayBookData.this, PdfdayBook.class);
                    if (PartialData.equals("T"))
                        iPDF.putExtra("StartDate", PartialDataStartDate);
                    else
                        iPDF.putExtra("StartDate", startdatestr);
                    iPDF.putExtra("EndDate", endDatestr);
                    iPDF.putExtra("m_pdfShare", "True");
                    startActivity(iPDF);
                    finish();
                }
            }
        });

    }

    /**
     * Static accessor for the last screen set in onCreate; returns null if none was created.
     */
    public static DayBookData instance() {
        return instance;
    }


    /**
     * Shows a non-cancelable progress dialog, then queues a GET whose headers carry the query; the
     * dialog is dismissed in either onResponse or onErrorResponse.
     */
    private void showDayBook() {

        // The URL is only host and port; which report to return is chosen by the SC header set in
        // getHeaders.
        String url = "http://" + GlobalConst.IPAddress + ":" + GlobalConst.PortNo;

        progressdialog = new Dialog(DayBookData.this);
        progressdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressdialog.setContentView(R.layout.progressbarlayout);
        final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        final Window window = progressdialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        progressdialog.show();
        progressdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable, so the user waits until a response or error callback dismisses it.
        progressdialog.setCancelable(false);

        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // PartialData is already set here, because parseNetworkResponse runs
                        // before Volley delivers the result to this listener.
                        if (PartialData.equals("T")) {
                            Toast.makeText(DayBookData.this, "Due to heavy data, around last 300 transactions are available in Online Mode.", Toast.LENGTH_LONG).show();
                            txtdaydate.setText("( From " + PartialDataStartDate + " To " + endDatestr + " )");
                        } else
                            txtdaydate.setText("( From " + startdatestr + " To " + endDatestr + " )");

                        progressdialog.dismiss();
                        // An empty body or the single text "F" means no data; it is shown as a
                        // toast, without the dialog used for an empty array.
                        if (response.equalsIgnoreCase("") || response.equals("F")) {
                            progressdialog.dismiss();
                            Toast.makeText(DayBookData.this, "Sorry! No record found!", Toast.LENGTH_LONG).show();
                        } else {
                            try {
                                JSONObject json = new JSONObject(response);
                                JSONArray jsonArray = json.getJSONArray("JSON");

                                // The body is a JSON object whose "JSON" key holds the rows; an
                                // empty array shows a full-screen failure dialog with a single OK
                                // button.
                                if (jsonArray.length() == 0) {
                                    final Dialog dialog = new Dialog(DayBookData.this);
                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dialog.setContentView(R.layout.dialog_failure);
                                    TextView headingtext = (TextView) dialog.findViewById(R.id.headingtext);
                                    TextView subheader = (TextView) dialog.findViewById(R.id.subheader);
                                    headingtext.setText("INVALID DATA !");
                                    subheader.setText("Sorry! No record found!");
                                    TextView okText = (TextView) dialog.findViewById(R.id.yestxt);
                                    TextView cancleText = (TextView) dialog.findViewById(R.id.notxt);
                                    cancleText.setText("OK");
                                    okText.setVisibility(View.GONE);
                                    cancleText.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });

                                    final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                                    final Window window = dialog.getWindow();
                                    layoutParams.copyFrom(window.getAttributes());
                                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                    window.setAttributes(layoutParams);
                                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                    dialog.setCancelable(true);

                                    dialog.show();

                                } else {
                                    // The whole response text is kept in
                                    // GlobalConst.PDFJSON_DAYBOOK, and only when at least one row
                                    // exists.
                                    GlobalConst.PDFJSON_DAYBOOK = response;
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        // Each row gives C1, C2, C3, C4 and I4 as text, D1 as a
                                        // signed amount and ControlCode as a long; a missing key
                                        // throws JSONException and ends the loop.
                                        String vchDate = jsonObject.getString("C1").trim();
                                        String Particulars = jsonObject.getString("C3").trim();
                                        String vchType = jsonObject.getString("C2").trim();
                                        String vchvchtype = jsonObject.getString("I4").trim();
                                        String vchvchno = jsonObject.getString("C4").trim();
                                        String Amount = jsonObject.getString("D1").trim();
                                        String Amountcr = jsonObject.getString("D1").trim();
                                        Long vchcode = jsonObject.getLong("ControlCode");

                                        // Only a value containing "-" is parsed and re-formatted
                                        // with sdf; any other value shows as an empty date.
                                        if (vchDate.contains("-")) {
                                            Date date = sdf.parse(vchDate);
                                            VchDate = sdf.format(date);
                                        } else
                                            VchDate = "";

                                        // rows with type "0" belong to the previous voucher
                                        if (!vchvchtype.equals("0")) {
                                            // Oldvchtype stays null until the first row whose I4
                                            // is not "0", so a leading "0" row adds null to
                                            // m_vchtype.
                                            m_vchtype.add(vchvchtype);
                                            Oldvchtype = vchvchtype;
                                            count++;
                                        } else {
                                            m_vchtype.add(Oldvchtype);
                                        }

                                        // Added for every row, including "0" rows, so m_vchcode
                                        // keeps the same length as m_vchtype and datebook_list.
                                        m_vchcode.add(vchcode);

                                        String stramt = "";
                                        // The sign picks the column: D1 of "-1500.5" gives 1500.5
                                        // in the debit side, adds it to m_TotalDr and blanks
                                        // credit; "200" or "0" goes to credit and m_TotalCr. The
                                        // footers are rewritten on every row, so they end showing
                                        // the full totals.
                                        if (Amount.contains("-")) {
                                            Double amt = Math.abs(Double.valueOf(Amount));
                                            stramt = formatter.format(amt);
                                            m_TotalDr = m_TotalDr + amt;
                                            txtFooter.setText("Total : " + formatter.format(m_TotalDr) + " Dr ");
                                            Amount = stramt;
                                            Amountcr = "";
                                        } else {
                                            Double amt = Math.abs(Double.valueOf(Amount));
                                            stramt = formatter.format(amt);
                                            m_TotalCr = m_TotalCr + amt;
                                            txtFooter1.setText(formatter.format(m_TotalCr) + " Cr ");
                                            Amount = "";
                                            Amountcr = stramt;
                                        }

                                        DayBookGetterSetter day = new DayBookGetterSetter(VchDate, Particulars, vchType, vchvchno, Amount, Amountcr);
                                        datebook_list.add(day);
                                        // Set inside the loop, so the view ends with an adapter
                                        // built after the last row.
                                        daybookadapter = new DayBookAdapter(context, datebook_list, m_vchcode, m_vchtype);
                                        recyclerView.setAdapter(daybookadapter);
                                    }
                                }
                            } catch (JSONException | ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Runs on connection failure or after the retries time out; the list stays
                        // empty.
                        progressdialog.dismiss();
                        Toast.makeText(DayBookData.this, "Unable to connect to remote server", Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            @Override
            protected Response parseNetworkResponse(NetworkResponse response) {
                try {
                    String utf8String = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    PartialData = "T".equals(response.headers.get("partialdata")) ? "T" : "F";
                    PartialDataStartDate = response.headers.get("partialstartdate");

                    try {
                        // On ParseException the header value is kept unconverted.
                        Date date = sdf1.parse(PartialDataStartDate);
                        PartialDataStartDate = sdf.format(date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    return Response.success(utf8String, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();

                Date date = null, date1 = null;
                try {
                    date = sdf.parse(startdatestr);
                    date1 = sdf.parse(endDatestr);
                    StartDate = sdf1.format(date);
                    EndDate = sdf1.format(date1);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                headers.put("Username", GlobalConst.BusyId);
                headers.put("Pwd", GlobalConst.Busypwd);
                headers.put("SC", GlobalConst.SC_GET_ACC_DAYBOOK_JSON);
                headers.put("StartDate", StartDate);
                headers.put("EndDate", EndDate);
                // Caps the result at 300 rows; the server then reports a later start date through
                // the response headers, as the toast in onResponse tells the user.
                headers.put("MaxEntries", "300");

                return headers;
            }
        };
        // A new queue is created for each call; this screen calls showDayBook once, from onCreate.
        RequestQueue queue = Volley.newRequestQueue(DayBookData.this);
        // Caching is off, so each opening of the screen fetches fresh data.
        request.setShouldCache(false);
        // Default retry count and backoff multiplier, with the longer socket timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }

    /**
     * Explains the need for storage access instead of asking the system directly. ALLOW opens this
     * app's system settings page and finishes the screen; DENY only closes the dialog.
     */
    private void checkPermission() {
        final Dialog dialogdeactivate = new Dialog(DayBookData.this);
        dialogdeactivate.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogdeactivate.setContentView(R.layout.dialog_checkpermission);

        final TextView headingtext = (TextView) dialogdeactivate.findViewById(R.id.headingtext);
        final TextView txtdelete = (TextView) dialogdeactivate.findViewById(R.id.txtdelete);
        headingtext.setText("Permission Required!");
        headingtext.setTextColor(getResources().getColor(R.color.red));
        txtdelete.setText("Allow access to Phone Storage for seamless functionality of BusyApp." +
                "(Settings >> Permissions >> Storage ) ");

        TextView yesText = (TextView) dialogdeactivate.findViewById(R.id.ok);
        TextView noText = (TextView) dialogdeactivate.findViewById(R.id.cancle);
        ImageView img = (ImageView) dialogdeactivate.findViewById(R.id.overlapImage);

        yesText.setText("ALLOW");
        noText.setText("DENY");
        img.setBackgroundDrawable(getResources().getDrawable(R.drawable.folder));
        yesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogdeactivate.dismiss();
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:" + context.getPackageName()));
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // NEW_TASK is needed because the activity is started from the application context,
                // not from this Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                finish();
            }
        });

        noText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogdeactivate.dismiss();
            }
        });
        final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        final Window window = dialogdeactivate.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        dialogdeactivate.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogdeactivate.setCancelable(true);
        dialogdeactivate.show();
    }

    /**
     * Returns false at the first permission not granted. Below API 23 permissions are granted at
     * install, so it returns true, as it does for an empty array.
     */
    public boolean hasPermissions(@NonNull String... permissions) {
        for (String permission : permissions)
            if (Build.VERSION.SDK_INT >= 23 && (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)) {
                return false;
            }

        return true;
    }

}
