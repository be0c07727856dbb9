/*
 * Shows the bills summary for one account as of one report date, taking rows from a remote server
 * over HTTP or from JSON stored in a local table, depending on GlobalConst.SELECT_CONNECTION. Both
 * loaders parse the same JSON shape and turn each row into a BillsSummaryGetterSetter whose due
 * amounts carry Dr or Cr markers. Each row is added to the static list behind the RecyclerView,
 * and its account name is added to a parallel list. Tapping a row opens a chooser whose radio
 * buttons write GlobalConst.SELECTED_REPORT; Continue then looks up the party's contact details
 * and starts a ledger, receivable or payable screen. The PDF and share buttons pass the report to
 * PdfBillsSummary or send an existing PDF, after a storage-permission check on API 23 and above.
 */
package bipl.busy.app;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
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
import android.widget.RadioButton;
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

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
This class shows the Summary of Bills Receivable/Payable. It shows Total Refference Amount, Total Pending Amount and Other aging details.
 */
public class BillsSummaryData extends Activity {
    /**
     * Holds the application context, not the activity. Toasts, preferences, the adapter and the
     * settings launch use it, while dialogs are built with the activity itself.
     */
    Context context;
    /**
     * accnamestr, reportdatestr and includePDC are copied from the launching intent in onCreate.
     * The first two are trimmed there, so the screen needs both extras to be present.
     */
    String accnamestr, includePDC, reportdatestr, pdfReportName, pdfJSON;
    /**
     * Timeout in milliseconds for the first attempt of both Volley requests. Retries and backoff
     * use Volley's defaults, set where each request is queued.
     */
    public static final int MY_SOCKET_TIMEOUT_MS = 5000;
    /**
     * Static, so every instance of this activity shares one list. onCreate clears it before
     * loading, and each adapter built here wraps this same list object.
     */
    public static List<BillsSummaryGetterSetter> bills_sum_list = new ArrayList<BillsSummaryGetterSetter>();
    BillsSummaryAdapter billSummaryAdapter;
    TextView lblAccName, lblStatusAsOn, Title, TotalRefAmt, TotalPendAmt, lblCompany, lblFY,txtOk,txtCancel;
    ImageView imgBack;
    DBhelper dbHandler = new DBhelper(this);
    RecyclerView recyclerView;
    LinearLayout btnPDF, btnShare;
    SharedPreferences sharedPreferences;
    /**
     * Replaced in onCreate by cf.setDecimalFormatter(), so this pattern only applies if something
     * formats an amount before that call.
     */
    DecimalFormat formatter = new DecimalFormat("#,##,##,###.00");
    /**
     * Also replaced in onCreate, by cf.setDateFormatter().
     */
    SimpleDateFormat sdf = new SimpleDateFormat("dd-mm-yyyy");
    CommonFunctions cf = new CommonFunctions();

    Double m_TotalRefAmt = 0.0, m_TotalPendAmt = 0.0;
    /**
     * Counts JSON rows visited by whichever loader runs. It drives the five-row cap when
     * GlobalConst.BdepMode is "1". It starts at zero for each new activity instance.
     */
    int count = 0;
    /**
     * Kept index-aligned with bills_sum_list because both are appended in the same loop pass. The
     * row-click handler uses the tapped adapter position as an index into this list.
     */
    public List<String> m_accname= new ArrayList<>();

    /**
     * Request code that onActivityResult matches before it re-checks the storage permissions.
     */
    private static final int REQUEST_APP_SETTINGS=1;

    /**
     * Both storage permissions must be granted before the PDF or share buttons act on API 23 and
     * above; hasPermissions checks them together.
     */
    private static final String[] requiredPermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    /**
     * Reassigned every time openBillsSumView builds a chooser, so these fields always point at the
     * views of the newest dialog.
     */
    RadioButton radioLedgers, radioBillsReceivable, radioBillsPayable;
    /**
     * Created by whichever loader runs in onCreate. The PDF button null-checks it, but
     * showPartyDetails calls show() on it directly and so relies on a loader having created it
     * first.
     */
    Dialog progressdialog;
    /**
     * Set when a row is tapped; both party-detail lookups copy it into a local before querying.
     */
    String selectedAccName;
    /**
     * Overwritten by each party-detail lookup and then passed on as intent extras to the next
     * screen.
     */
    String MobileNo, Email, WhatsAppNo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bills_summary);

        // The application context is used here, so anything that needs an activity window, such as
        // dialogs, must use this instead.
        context = this.getApplicationContext();
        // Opens the "BUSYDATA" preferences in mode 0, the private mode.
        sharedPreferences = context.getSharedPreferences("BUSYDATA", 0);

        lblAccName = (TextView) findViewById(R.id.accname);
        Title = (TextView) findViewById(R.id.title);
        lblStatusAsOn = (TextView) findViewById(R.id.statusason);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerviewday);
        TotalRefAmt = (TextView) findViewById(R.id.TotalRefAmt);
        TotalPendAmt = (TextView) findViewById(R.id.TotalPendAmt);
        btnPDF = (LinearLayout) findViewById(R.id.btnPDF);
        btnShare = (LinearLayout) findViewById(R.id.bbtnShare);

        // Both formatters are swapped for the shared ones before any load starts, so every row on
        // this screen uses the same date and number formats.
        sdf = cf.setDateFormatter();
        formatter = cf.setDecimalFormatter();

        Title.setText("Bills Summary");
        pdfReportName = "Bills Summary"; // PDF report name, also used in the shared file name
        // Sets the global report name as well as the local field; the local field is what goes
        // into the PDF intent extras and the share file name.
        GlobalConst.PDF_REPORT_NAME = "Bills Summary";

        Intent intent = getIntent();
        // These three extras carry the account, the as-on date and the PDC choice. The same
        // strings later travel in request headers, in the local query and in the PDF intents.
        accnamestr = intent.getStringExtra("AccountName");
        reportdatestr = intent.getStringExtra("ReportDate");
        includePDC = intent.getStringExtra("SelectedPDC");

        lblCompany = (TextView) findViewById(R.id.lblCompany);
        lblFY = (TextView) findViewById(R.id.lblFY);
        imgBack = (ImageView) findViewById(R.id.imgBack);
        lblCompany.setText(GlobalConst.CompName);

        // Takes characters 6 to 9 of each financial-year bound, a four-character year if the
        // bounds are stored day-month-year with two-digit day and month and a four-digit year.
        String fmstartdate = GlobalConst.CurFY.substring(6,10);
        String todate = GlobalConst.EndFY.substring(6,10);
        // When the start and end years differ, the label shows the full start year, a dash and the
        // last two characters of the end year in parentheses; when they are equal, it shows the
        // end year alone.
        if (!fmstartdate.equals(todate)) {
            lblFY.setText("( "+fmstartdate + "-" + todate.substring(2,4)+" )");
        }
        else {
            lblFY.setText(todate);
        }
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // trim() is called on the raw extras, so a missing AccountName or ReportDate extra stops
        // onCreate here.
        lblAccName.setText("A/c : " + accnamestr.trim());
        lblStatusAsOn.setText(" Bills Status As On : " + reportdatestr.trim());

        // Both lists must be empty before a load so that row indexes start at zero and stay
        // aligned between the display list and the names used for taps.
        bills_sum_list.clear();
        m_accname.clear();
        // A value of "2" makes the screen read the stored JSON at once. Any other value sends a
        // network request that fills the list later, on the main thread, when the response
        // arrives.
        if(GlobalConst.SELECT_CONNECTION.equals("2")){
            fetch_receivable_data_from_table();
        }else{
            showBillsSummary();
        }
        // The offline load may already have attached an adapter by now. The RecyclerView lays out
        // once this manager is set, so rows loaded either way become visible.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Reuses the touch listener from SaleOrder_BillSundry. Only single taps act; long presses
        // are ignored.
        recyclerView.addOnItemTouchListener(new SaleOrder_BillSundry.RecyclerTouchListener(getApplicationContext(), recyclerView, new SaleOrder_BillSundry.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // The adapter position indexes m_accname, which holds the trimmed C1 value of the
                // same row.
                String accname = m_accname.get(position);
                openBillsSumView(accname);
            }
            @Override
            public void onLongClick(View view, int position) {
            }
        }));
        btnPDF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sharedPreferences = context.getSharedPreferences("BUSYDATA", 0);
                if (Build.VERSION.SDK_INT > 22) { // On API 23 and above, check permission at run time.
                    if (!hasPermissions(requiredPermissions)) {
                        checkPermission();
                    } else {
                        // The progress dialog is shown only if a loader has created it. This
                        // activity then finishes, so backing out of the PDF screen does not return
                        // here.
                        if (progressdialog != null) progressdialog.show();
                        Intent intent = new Intent(BillsSummaryData.this, PdfBillsSummary.class);
                        intent.putExtra("AccountName", accnamestr);
                        intent.putExtra("ReportDate", reportdatestr);
                        intent.putExtra("ReportName", pdfReportName);
                        // The PDF screen gets the share flag as the string "False" here and "True"
                        // from the share button. The account, date and report name extras are the
                        // same in both.
                        intent.putExtra("m_pdfShare", "False");
                        startActivity(intent);
                        finish();
                    }
                }else{
                    if (progressdialog != null) progressdialog.show();
                    Intent intent = new Intent(BillsSummaryData.this, PdfBillsSummary.class);
                    intent.putExtra("AccountName", accnamestr);
                    intent.putExtra("ReportDate", reportdatestr);
                    intent.putExtra("ReportName", pdfReportName);
                    intent.putExtra("m_pdfShare", "False");
                    startActivity(intent);
                    finish();
                }
            }
        });
        // Shares an already generated PDF if one exists for this account. Otherwise it starts
        // PdfBillsSummary in share mode and closes this screen.
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sharedPreferences = context.getSharedPreferences("BUSYDATA", 0);
                if (Build.VERSION.SDK_INT > 22) { // On API 23 and above, check permission at run time.
                    if (!hasPermissions(requiredPermissions)) {
                        checkPermission();
                    } else {
                        // Builds the file path from the account name with every "/" removed, an
                        // underscore and the report name. For example, account "A/B Traders" gives
                        // BUSYAPP/AB Traders_Bills Summary.pdf under external storage.
                        String path = Environment.getExternalStorageDirectory() + "/"+"BUSYAPP/"+accnamestr.replace("/", "") +"_"+ pdfReportName + ".pdf";
                        // Points to the same location as path; it is only used to test whether the
                        // file exists.
                        File test = new File(Environment.getExternalStorageDirectory(), "BUSYAPP/"+accnamestr.replace("/", "") +"_"+ pdfReportName + ".pdf");
                        if (test.exists()) {
                            Uri uri = Uri.fromFile(new File(path));
                            Intent share = new Intent();
                            share.setAction(Intent.ACTION_SEND);
                            share.setType("application/pdf");
                            share.putExtra(Intent.EXTRA_STREAM, uri);
                            // Sends the file with ACTION_SEND and type application/pdf through
                            // startActivity directly, with no chooser wrapped around the intent.
                            startActivity(share);
                        } else {
                            // No file exists yet, so the PDF screen is started with the share flag
                            // "True" and this activity finishes.
                            Intent intent = new Intent(BillsSummaryData.this, PdfBillsSummary.class);
                            intent.putExtra("AccountName", accnamestr);
                            intent.putExtra("ReportDate", reportdatestr);
                            intent.putExtra("ReportName", pdfReportName);
                            intent.putExtra("m_pdfShare", "True");
                            startActivity(intent);
                            finish();
                        }
                    }
                }else{
                    // Below API 23, storage permissions are granted at install time, so this
                    // branch does the same work with no runtime check.
                    String path = Environment.getExternalStorageDirectory() + "/"+"BUSYAPP/"+accnamestr.replace("/", "") +"_"+ pdfReportName + ".pdf";
                    File test = new File(Environment.getExternalStorageDirectory(), "BUSYAPP/"+accnamestr.replace("/", "") +"_"+ pdfReportName + ".pdf");
                    if (test.exists()) {
                        Uri uri = Uri.fromFile(new File(path));
                        Intent share = new Intent();
                        share.setAction(Intent.ACTION_SEND);
                        share.setType("application/pdf");
                        share.putExtra(Intent.EXTRA_STREAM, uri);
                        startActivity(share);
                    } else {
                        Intent intent = new Intent(BillsSummaryData.this, PdfBillsSummary.class);
                        intent.putExtra("AccountName", accnamestr);
                        intent.putExtra("ReportDate", reportdatestr);
                        intent.putExtra("ReportName", pdfReportName);
                        intent.putExtra("m_pdfShare", "True");
                        startActivity(intent);
                        finish();
                    }
                }
            }
        });
    }

    /**
     * Shows a full-screen prompt explaining that storage access is needed. ALLOW opens this app's
     * system settings page and closes the screen; DENY only closes the prompt.
     */
    private void checkPermission() {
        final Dialog dialogdeactivate = new Dialog(this);
        dialogdeactivate.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogdeactivate.setContentView(R.layout.dialog_checkpermission);
        TextView txtHeading = (TextView) dialogdeactivate.findViewById(R.id.headingtext);
        TextView txtSubHeading = (TextView) dialogdeactivate.findViewById(R.id.txtdelete);
        txtHeading.setText("Permission Required!");
        txtHeading.setTextColor(getResources().getColor(R.color.red));
        txtSubHeading.setText("Allow access to Phone Storage for seamless functionality of BusyApp.(Settings >> Permissions >> Storage ) ");
        final TextView btnOk = (TextView) dialogdeactivate.findViewById(R.id.ok);
        final TextView btnCancel = (TextView) dialogdeactivate.findViewById(R.id.cancle);
        final ImageView ImgView = (ImageView) dialogdeactivate.findViewById(R.id.overlapImage);
        btnOk.setText("ALLOW");
        btnCancel.setText("DENY");
        Drawable myDrawable = getResources().getDrawable(R.drawable.folder);
        ImgView.setBackgroundDrawable(myDrawable);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogdeactivate.dismiss();
                // Opens the system details page for this package. FLAG_ACTIVITY_NEW_TASK is needed
                // because the start goes through the application context, not an activity.
                Intent intentSettings = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,Uri.parse("package:" + context.getPackageName()));
                intentSettings.addCategory(Intent.CATEGORY_DEFAULT);
                intentSettings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intentSettings);
                // Finishing here means the user must reopen the report after changing permissions
                // in settings.
                finish();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogdeactivate.dismiss();
            }
        });
        // Copies the current window attributes and stretches both dimensions to fill the screen.
        // The transparent background then lets the layout's own shape show.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialogdeactivate.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        dialogdeactivate.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogdeactivate.setCancelable(true);
        dialogdeactivate.show();
    }

    /**
     * Returns false as soon as one listed permission is not granted, and true otherwise. With no
     * arguments the loop never runs, so the result is true.
     */
    public boolean hasPermissions(@NonNull String... permissions) {
        // Below API 23 there are no runtime grants to query, so every permission counts as
        // granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions)
                if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
        }
        return true;
    }

    /**
     * Only REQUEST_APP_SETTINGS results are handled. They re-check both storage permissions and
     * report the outcome in a toast.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_APP_SETTINGS) {

            if (hasPermissions(requiredPermissions)) {
                Toast.makeText(this, "All permissions granted!", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "Permissions not granted.", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void showBillsSummary() { // Fetch Bills Summary Data from Remote Server.
        // The URL holds only the host and port. The service and every parameter go in the request
        // headers built in getHeaders below.
        final String URL = "http://" + GlobalConst.IPAddress + ":" + GlobalConst.PortNo;
        // A new, non-cancelable progress dialog is created for each load and stays up until the
        // response or error listener dismisses it.
        progressdialog = new Dialog(this);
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
        StringRequest postRequest = new StringRequest(Request.Method.GET, URL,
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Volley delivers this on the main thread, so the dialog and the views can be
                    // updated directly.
                    progressdialog.dismiss();
                    // An empty body or the literal "F" both mean no data; only a toast is shown
                    // and the list stays empty.
                    if(response.equalsIgnoreCase("") || response.equals("F")) {
                        progressdialog.dismiss();
                        Toast.makeText(BillsSummaryData.this, "Sorry! No record(s) found!", Toast.LENGTH_LONG).show();
                    }else {
                        try {
                            // The raw response is stored globally before parsing, so it is set
                            // even if parsing below fails.
                            GlobalConst.PDF_BILLS_SUMMARY_JSON = response;

                            JSONObject jobj = new JSONObject(response);
                            // The body must be an object with an array under the key "JSON". A
                            // different shape throws JSONException, which is only logged, so the
                            // screen stays empty with no message.
                            JSONArray jsonarray = jobj.getJSONArray("JSON");

                            if (jsonarray.length() != 0) {
                                for (int i = 0; i < jsonarray.length(); i++) {
                                    // count is increased before the check. With BdepMode "1", the
                                    // sixth row makes count 6 and the loop stops, so at most five
                                    // rows are shown.
                                    count++;
                                    if (GlobalConst.BdepMode.equalsIgnoreCase("1") && count == 6) {
                                        break;
                                    }
                                    JSONObject jsonobj = jsonarray.getJSONObject(i);
                                    // C1 becomes the account name, D1 and D2 become plain
                                    // formatted amounts, and D3, D4 and D5 become amounts with a
                                    // Dr or Cr marker.
                                    String accname = jsonobj.getString("C1").trim();
                                    String refamt = jsonobj.getString("D1").trim();
                                    String pendamt = jsonobj.getString("D2").trim();
                                    String currentDue = jsonobj.getString("D3").trim();
                                    String due1 = jsonobj.getString("D4").trim();
                                    String due2 = jsonobj.getString("D5").trim();
                                    // The name is recorded before any amount is parsed, so
                                    // m_accname gets this row's entry even if a later step in this
                                    // pass stops the loop.
                                    m_accname.add(accname);

                                    // D1 and D2 keep their sign through the formatter and get no
                                    // Dr or Cr marker.
                                    String m_refamt = formatter.format(Double.valueOf(refamt));
                                    String m_pendamt = formatter.format(Double.valueOf(pendamt));
                                    // The raw strings are the defaults. A value such as "NaN"
                                    // parses but fails all three comparisons below, so its raw
                                    // text is displayed.
                                    String m_currentDue = currentDue, m_due1 = due1, m_due2 = due2;

                                    // A negative value is shown as its absolute value plus " Dr",
                                    // a positive value plus " Cr", and zero with no marker. For
                                    // example, "-1500.5" becomes the formatted 1500.5 followed by
                                    // " Dr".
                                    if (Double.valueOf(currentDue) < 0) {
                                        Double d = Math.abs(Double.valueOf(currentDue));
                                        String m_amount = formatter.format(Double.valueOf(d));
                                        m_currentDue = m_amount + " Dr";
                                    } else if (Double.valueOf(currentDue) > 0) {
                                        String m_amount = formatter.format(Double.valueOf(currentDue));
                                        m_currentDue = m_amount + " Cr";
                                    } else if (Double.valueOf(currentDue) == 0) {
                                        m_currentDue = formatter.format(Double.valueOf(currentDue));
                                    }

                                    // The same sign-to-marker rule applied to D4.
                                    if (Double.valueOf(due1) < 0) {
                                        Double d = Math.abs(Double.valueOf(due1));
                                        String m_amount = formatter.format(Double.valueOf(d));
                                        m_due1 = m_amount + " Dr";
                                    } else if (Double.valueOf(due1) > 0) {
                                        String m_amount = formatter.format(Double.valueOf(due1));
                                        m_due1 = m_amount + " Cr";
                                    } else if (Double.valueOf(due1) == 0) {
                                        m_due1 = formatter.format(Double.valueOf(due1));
                                    }

                                    // The same sign-to-marker rule applied to D5.
                                    if (Double.valueOf(due2) < 0) {
                                        Double d = Math.abs(Double.valueOf(due2));
                                        String m_amount = formatter.format(Double.valueOf(d));
                                        m_due2 = m_amount + " Dr";
                                    } else if (Double.valueOf(due2) > 0) {
                                        String m_amount = formatter.format(Double.valueOf(due2));
                                        m_due2 = m_amount + " Cr";
                                    } else if (Double.valueOf(due2) == 0) {
                                        m_due2 = formatter.format(Double.valueOf(due2));
                                    }
                                    // The constructor takes the name, the two plain amounts and
                                    // the three marked amounts in the order they were read.
                                    BillsSummaryGetterSetter scm = new BillsSummaryGetterSetter(accname, m_refamt, m_pendamt, m_currentDue, m_due1, m_due2);
                                    bills_sum_list.add(scm);

                                    // A new adapter is built and attached on each pass. It wraps
                                    // the shared list by reference, so the adapter left after the
                                    // loop shows every row added.
                                    billSummaryAdapter = new BillsSummaryAdapter(context, bills_sum_list, reportdatestr);
                                    recyclerView.setAdapter(billSummaryAdapter);
                                }
                            } else {
                                // Reached when the "JSON" array is empty. The dialog's confirm
                                // button is hidden and its other button is relabelled OK and just
                                // closes it.
                                final Dialog dialog = new Dialog(BillsSummaryData.this);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.dialog_failure);
                                TextView txtHeader = (TextView) dialog.findViewById(R.id.headingtext);
                                TextView txtTitle = (TextView) dialog.findViewById(R.id.subheader);
                                txtHeader.setText("INVALID DATA !");
                                txtTitle.setText("Sorry! No record found!");
                                final TextView btnterget = (TextView) dialog.findViewById(R.id.yestxt);
                                final TextView btncancle = (TextView) dialog.findViewById(R.id.notxt);
                                btncancle.setText("OK");
                                btnterget.setVisibility(View.GONE);
                                // if decline button is clicked, close the custom dialog
                                btncancle.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Close dialog
                                        dialog.dismiss();
                                    }
                                });
                                // Stretches the dialog window to full screen with a transparent
                                // background, in the same way as the permission prompt.
                                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                                Window window = dialog.getWindow();
                                lp.copyFrom(window.getAttributes());
                                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                                window.setAttributes(lp);
                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                dialog.setCancelable(true);
                                dialog.show();
                            }
                        } catch (JSONException e) {
                            // Parsing errors are only logged. The progress dialog was already
                            // dismissed at the top of the listener.
                            e.printStackTrace();
                        }
                    }
                }
            },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Reached on a network failure, on a timeout after all retries, or on a ParseError
                // from parseNetworkResponse.
                progressdialog.dismiss();
                Toast.makeText(BillsSummaryData.this, "Unable to connect to remote server", Toast.LENGTH_LONG).show();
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
                headers.put("SC", GlobalConst.SC_GET_BILLS_SUMMARY_JSON);
                headers.put("Username",GlobalConst.BusyId);
                headers.put("Pwd", GlobalConst.Busypwd);
                headers.put("MasterName", accnamestr.trim());
                headers.put("RepDate", reportdatestr.trim());
                headers.put("IncludePDC",includePDC);
                return headers;
            }
        };
        // Uses the single request queue kept by GlobalConst rather than creating one for each
        // request.
        RequestQueue rQueue = GlobalConst.getInstance().getRequestQueue();
        // Caching is off, so every open of this screen fetches fresh data.
        postRequest.setShouldCache(false);
        // With Volley's default backoff multiplier of 1, a retry doubles the timeout, from 5000 ms
        // to 10000 ms. One default retry puts the worst-case wait near fifteen seconds.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        rQueue.add(postRequest);
    }

    /**
     * Declared with ParseException, which fetch_receivable_data_from_table catches through its
     * general Exception handler.
     */
    private void showBillsSummaryOfflineMode(String m_Billsjson) throws ParseException {  // Fetch Bills Summary Data in offline mode.
        // Parsing here is synchronous, so the progress dialog is shown and dismissed at once.
        // Creating it still leaves progressdialog non-null for the PDF button.
        progressdialog = new Dialog(this);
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
        // Only an empty string counts as no data here; unlike the server path, "F" is not checked.
        if (m_Billsjson.equalsIgnoreCase("")) {
            progressdialog.dismiss();
            Toast.makeText(BillsSummaryData.this, "Sorry! No record found!", Toast.LENGTH_LONG).show();
        } else {
            try {
                // Same shape and parsing as the server path: an object whose "JSON" array holds
                // the rows.
                JSONObject jobj = new JSONObject(m_Billsjson);
                JSONArray jsonarray = jobj.getJSONArray("JSON");

                if (jsonarray.length() != 0) {
                    for (int i = 0; i < jsonarray.length(); i++) {
                        // Same five-row cap when BdepMode is "1", with count increased before the
                        // check.
                        count++;
                        if (GlobalConst.BdepMode.equalsIgnoreCase("1") && count == 6) {
                            break;
                        }
                        JSONObject jsonobj = jsonarray.getJSONObject(i);
                        String accname = jsonobj.getString("C1").trim();
                        String refamt = jsonobj.getString("D1").trim();
                        String pendamt = jsonobj.getString("D2").trim();
                        String currentDue = jsonobj.getString("D3").trim();
                        String due1 = jsonobj.getString("D4").trim();
                        String due2 = jsonobj.getString("D5").trim();
                        m_accname.add(accname);

                        String m_refamt = formatter.format(Double.valueOf(refamt));
                        String m_pendamt = formatter.format(Double.valueOf(pendamt));
                        String m_currentDue = currentDue, m_due1 = due1, m_due2 = due2;

                        // The same Dr/Cr rule as the server path, applied to D3; D4 and D5 follow
                        // below.
                        if (Double.valueOf(currentDue) < 0) {
                            Double d = Math.abs(Double.valueOf(currentDue));
                            String m_amount = formatter.format(Double.valueOf(d));
                            m_currentDue = m_amount + " Dr";
                        } else if (Double.valueOf(currentDue) > 0) {
                            String m_amount = formatter.format(Double.valueOf(currentDue));
                            m_currentDue = m_amount + " Cr";
                        } else if (Double.valueOf(currentDue) == 0) {
                            m_currentDue = formatter.format(Double.valueOf(currentDue));
                        }

                        if (Double.valueOf(due1) < 0) {
                            Double d = Math.abs(Double.valueOf(due1));
                            String m_amount = formatter.format(Double.valueOf(d));
                            m_due1 = m_amount + " Dr";
                        } else if (Double.valueOf(due1) > 0) {
                            String m_amount = formatter.format(Double.valueOf(due1));
                            m_due1 = m_amount + " Cr";
                        } else if (Double.valueOf(due1) == 0) {
                            m_due1 = formatter.format(Double.valueOf(due1));
                        }

                        if (Double.valueOf(due2) < 0) {
                            Double d = Math.abs(Double.valueOf(due2));
                            String m_amount = formatter.format(Double.valueOf(d));
                            m_due2 = m_amount + " Dr";
                        } else if (Double.valueOf(due2) > 0) {
                            String m_amount = formatter.format(Double.valueOf(due2));
                            m_due2 = m_amount + " Cr";
                        } else if (Double.valueOf(due2) == 0) {
                            m_due2 = formatter.format(Double.valueOf(due2));
                        }
                        BillsSummaryGetterSetter scm = new BillsSummaryGetterSetter(accname, m_refamt, m_pendamt, m_currentDue, m_due1, m_due2);
                        bills_sum_list.add(scm);

                        // The adapter is rebuilt and reattached on each pass here as well. It
                        // shares bills_sum_list by reference.
                        billSummaryAdapter = new BillsSummaryAdapter(context, bills_sum_list, reportdatestr);
                        recyclerView.setAdapter(billSummaryAdapter);
                    }
                } else {
                    // Empty "JSON" array: the same single-button "no record" dialog as the server
                    // path.
                    final Dialog dialog = new Dialog(BillsSummaryData.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_failure);
                    TextView txtHeader = (TextView) dialog.findViewById(R.id.headingtext);
                    TextView txtTitle = (TextView) dialog.findViewById(R.id.subheader);
                    txtHeader.setText("INVALID DATA !");
                    txtTitle.setText("Sorry! No record found!");
                    final TextView btnterget = (TextView) dialog.findViewById(R.id.yestxt);
                    final TextView btncancle = (TextView) dialog.findViewById(R.id.notxt);
                    btncancle.setText("OK");
                    btnterget.setVisibility(View.GONE);
                    // if decline button is clicked, close the custom dialog
                    btncancle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Close dialog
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
                }
            } catch (JSONException e) {
                // A JSONException is logged and the list stays as filled so far.
                e.printStackTrace();
            }
        }
    }

    private void fetch_receivable_data_from_table() { // Fetching Receivable Data from database if connection mode is offline
        Cursor m_cursor = null;
        try {
            // The database is opened before the query and closed in the finally block below,
            // whether the load succeeds or fails.
            dbHandler.openToWrite();

            // Looks up the stored summary by account, GlobalConst.BDEPID, user id, financial-year
            // start and the PDC choice.
            m_cursor = dbHandler.fetch_Summary_Data_From_TABLE(accnamestr.toString(),GlobalConst.BDEPID,GlobalConst.BusyId,GlobalConst.CurFY,includePDC);
            // Only the first matching row is read. An empty result shows a toast and nothing is
            // parsed.
            if (m_cursor.getCount() > 0) {
                m_cursor.moveToPosition(0);
                // The whole summary is stored as one JSON string in the _partyjson column. If that
                // column is missing, getColumnIndex returns -1 and getString throws, which the
                // catch below handles.
                String m_Billsjson = m_cursor.getString(m_cursor.getColumnIndex("_partyjson"));
                // Stored globally before parsing, as on the server path.
                GlobalConst.PDF_BILLS_SUMMARY_JSON = m_Billsjson;
                showBillsSummaryOfflineMode(m_Billsjson);
            } else {
                Toast.makeText(this, "No Data Found.", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // Catches ParseException as well as any runtime error from the cursor or from parsing,
            // and only logs it.
            e.printStackTrace();
        } finally {
            // The cursor is closed before the database so that it is released while its connection
            // is still open.
            if (m_cursor != null) {
                m_cursor.close();
            }
            dbHandler.close();
        }
    }

    /**
     * Builds the report chooser for the tapped account. The radio handlers set
     * GlobalConst.SELECTED_REPORT, Continue looks up the party online or offline according to
     * SELECT_CONNECTION, and Cancel resets the choice to "0".
     */
    private void openBillsSumView(final String accname) {
        // Kept in a field because the Continue handler runs later and the party-detail methods
        // read the name from here.
        selectedAccName = accname;
        final Dialog dialogBillsSumView = new Dialog(this);
        dialogBillsSumView.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogBillsSumView.setContentView(R.layout.bills_summary_view);
        radioLedgers=(RadioButton)dialogBillsSumView.findViewById(R.id.radioLedgers);
        radioBillsReceivable=(RadioButton)dialogBillsSumView.findViewById(R.id.radioBillsReceivable);
        radioBillsPayable=(RadioButton)dialogBillsSumView.findViewById(R.id.radioBillsPayable);
        txtOk = (TextView) dialogBillsSumView.findViewById(R.id.btnContinue);
        txtCancel = (TextView) dialogBillsSumView.findViewById(R.id.btnNo);

        // Each handler unchecks the other two buttons, so exactly one is checked after any tap. It
        // also writes the matching report code, "0", "1" or "2".
        radioLedgers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                radioBillsReceivable.setChecked(false);
                radioBillsPayable.setChecked(false);
                radioLedgers.setChecked(true);
                // GlobalConst.SELECTED_REPORT is global, so a choice stays set until another tap
                // or Cancel changes it.
                GlobalConst.SELECTED_REPORT="0";
            }
        });
        radioBillsReceivable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                radioLedgers.setChecked(false);
                radioBillsPayable.setChecked(false);
                radioBillsReceivable.setChecked(true);
                GlobalConst.SELECTED_REPORT="1";
            }
        });
        radioBillsPayable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                radioLedgers.setChecked(false);
                radioBillsReceivable.setChecked(false);
                radioBillsPayable.setChecked(true);
                GlobalConst.SELECTED_REPORT="2";
            }
        });
        txtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "2" sends the lookup to the local table, matching the connection check in
                // onCreate.
                if(GlobalConst.SELECT_CONNECTION.equals("2")){
                    showPartyDetailsinOfflineMode();
                }else{
                    showPartyDetails();
                }
            }
        });
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel restores the ledger choice "0" before closing, so the next chooser starts
                // from that code.
                GlobalConst.SELECTED_REPORT="0";
                dialogBillsSumView.dismiss();
            }
        });
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialogBillsSumView.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        dialogBillsSumView.setCancelable(true);
        // The animation style is written into the window's live attribute object after
        // setAttributes and before the dialog is shown.
        window.getAttributes().windowAnimations = R.style.DialogTheme;
        dialogBillsSumView.show();
    }

    private void showPartyDetails() { // Fetching Party Details from remote server by passing Party Name as Parameter.
        // The local copy shadows the field of the same name, so the MasterName header carries the
        // tapped row's account, not the report's account.
        final String accnamestr = selectedAccName;
        // show() is called with no null check; it relies on showBillsSummary having created the
        // dialog during onCreate.
        progressdialog.show();
        final String URL = "http://" + GlobalConst.IPAddress + ":" + GlobalConst.PortNo;
        StringRequest req = new StringRequest(Request.Method.GET, URL,
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // An empty body is reported as access denied and nothing is opened.
                    if (response.equalsIgnoreCase("")) {
                        progressdialog.dismiss();
                        Toast.makeText(BillsSummaryData.this.context, "Access Denied", Toast.LENGTH_LONG).show();
                    }else {
                        try {
                            String m_str = response;
                            // The braces are removed only for this emptiness test; the JSON parser
                            // below is given the original response.
                            String m_striphenReplace = m_str.replace("{", "");
                            String m_strcloseReplace = m_striphenReplace.replace("}", "");
                            if (m_strcloseReplace != "") {
                                JSONObject jobj = new JSONObject(response);
                                JSONArray jsonarray = jobj.getJSONArray("JSON");
                                // Each element of the "JSON" array is handled in turn, and each
                                // one can start its own report screen.
                                for (int i = 0; i < jsonarray.length(); i++) {
                                    JSONObject jsonobj = jsonarray.getJSONObject(i);
                                    // For WhatsApp No
                                    if (jsonobj.has("WhatsAppNo")) {
                                        WhatsAppNo = jsonobj.getString("WhatsAppNo");
                                    }else{
                                        WhatsAppNo = "";

                                    }
                                    MobileNo = jsonobj.getString("Mobile");
                                    Email = jsonobj.getString("Email");
                                    // The number is first normalised by cf.checkPhoneNumber1. If
                                    // cf.checkValidNumber then rejects it, the number is blanked
                                    // before the screens get it.
                                    MobileNo = cf.checkPhoneNumber1(MobileNo);
                                    if(cf.checkValidNumber(MobileNo)){
                                        // "0" opens the ledger with LedgerType "0", the
                                        // financial-year range and the PDC choice. "1" opens
                                        // receivables and "2" payables, both with the as-on date.
                                        // Any other code starts nothing.
                                        if (GlobalConst.SELECTED_REPORT=="0") {
                                            Intent intent = new Intent(BillsSummaryData.this, AccountLedgerData.class);
                                            try {
                                                intent.putExtra("LedgerType", "0");
                                                intent.putExtra("AccountName", accnamestr);
                                                intent.putExtra("StartDate", GlobalConst.CurFY);
                                                intent.putExtra("EndDate", GlobalConst.EndFY);
                                                intent.putExtra("SelectedPDC", includePDC);
                                                intent.putExtra("MobileNo", MobileNo);
                                                intent.putExtra("WhatsAppNo", WhatsAppNo);
                                                intent.putExtra("Email", Email);
                                                startActivity(intent);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                Toast.makeText(context, " Error : " + e, Toast.LENGTH_LONG).show();
                                            }
                                        } else if(GlobalConst.SELECTED_REPORT=="1"){
                                            Intent intent = new Intent(BillsSummaryData.this, BillReceivableData.class);
                                            try {
                                                intent.putExtra("AccountName", accnamestr);
                                                intent.putExtra("StartDate", GlobalConst.CurFY);
                                                intent.putExtra("EndDate", GlobalConst.EndFY);
                                                intent.putExtra("AsOnDate", reportdatestr);
                                                intent.putExtra("MobileNo", MobileNo);
                                                intent.putExtra("WhatsAppNo", WhatsAppNo);
                                                intent.putExtra("Email", Email);
                                                startActivity(intent);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                Toast.makeText(context, " Error : " + e, Toast.LENGTH_LONG).show();
                                            }
                                        }else if(GlobalConst.SELECTED_REPORT=="2"){
                                            Intent intent = new Intent(BillsSummaryData.this, BillsPayableData.class);
                                            try {
                                                intent.putExtra("AccountName", accnamestr);
                                                intent.putExtra("StartDate", GlobalConst.CurFY);
                                                intent.putExtra("EndDate", GlobalConst.EndFY);
                                                intent.putExtra("AsOnDate", reportdatestr);
                                                intent.putExtra("MobileNo", MobileNo);
                                                intent.putExtra("WhatsAppNo", WhatsAppNo);
                                                intent.putExtra("Email", Email);
                                                startActivity(intent);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                Toast.makeText(context, " Error : " + e, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    }else{
                                        // An invalid number is passed on as an empty string, with
                                        // the same routing as above.
                                        MobileNo = "";
                                        if (GlobalConst.SELECTED_REPORT=="0") {
                                            Intent intent = new Intent(BillsSummaryData.this, AccountLedgerData.class);
                                            try {
                                                intent.putExtra("LedgerType", "0");
                                                intent.putExtra("AccountName", accnamestr);
                                                intent.putExtra("StartDate", GlobalConst.CurFY);
                                                intent.putExtra("EndDate", GlobalConst.EndFY);
                                                intent.putExtra("SelectedPDC", includePDC);
                                                intent.putExtra("MobileNo", MobileNo);
                                                intent.putExtra("WhatsAppNo", WhatsAppNo);
                                                intent.putExtra("Email", Email);
                                                startActivity(intent);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                Toast.makeText(context, " Error : " + e, Toast.LENGTH_LONG).show();
                                            }
                                        }else if(GlobalConst.SELECTED_REPORT=="1"){
                                            Intent intent = new Intent(BillsSummaryData.this, BillReceivableData.class);
                                            try {
                                                intent.putExtra("AccountName", accnamestr);
                                                intent.putExtra("StartDate", GlobalConst.CurFY);
                                                intent.putExtra("EndDate", GlobalConst.EndFY);
                                                intent.putExtra("AsOnDate", reportdatestr);
                                                intent.putExtra("MobileNo", MobileNo);
                                                intent.putExtra("WhatsAppNo", WhatsAppNo);
                                                intent.putExtra("Email", Email);
                                                startActivity(intent);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                Toast.makeText(context, " Error : " + e, Toast.LENGTH_LONG).show();
                                            }
                                        }else if(GlobalConst.SELECTED_REPORT=="2"){
                                            Intent intent = new Intent(BillsSummaryData.this, BillsPayableData.class);
                                            try {
                                                intent.putExtra("AccountName", accnamestr);
                                                intent.putExtra("StartDate", GlobalConst.CurFY);
                                                intent.putExtra("EndDate", GlobalConst.EndFY);
                                                intent.putExtra("AsOnDate", reportdatestr);
                                                intent.putExtra("MobileNo", MobileNo);
                                                intent.putExtra("WhatsAppNo", WhatsAppNo);
                                                intent.putExtra("Email", Email);
                                                startActivity(intent);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                Toast.makeText(context, " Error : " + e, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    }
                                    // Dismissed after each element is handled, once the next
                                    // screen has been started.
                                    progressdialog.dismiss();
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressdialog.dismiss();
                        }
                    }
                }
            }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The toast includes the text of the Volley error.
                progressdialog.dismiss();
                Toast.makeText(BillsSummaryData.this, "error" + error, Toast.LENGTH_LONG).show();

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("UserName", GlobalConst.BusyId);
                headers.put("Pwd", GlobalConst.Busypwd);
                headers.put("MasterName", accnamestr);
                headers.put("SC", GlobalConst.SC_GET_PARTY_OTHER_DETAILS);
                return headers;
            }
        };

        // Same shared queue, no-cache setting and retry policy as the summary request.
        RequestQueue rQueue = GlobalConst.getInstance().getRequestQueue();
        req.setShouldCache(false);
        req.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        rQueue.add(req);
    }

    private void showPartyDetailsinOfflineMode() {
        // Copied from the tapped row, as in the online lookup, so the query targets that account.
        final String accnamestr = selectedAccName;
        try {
            dbHandler.openToWrite();
            // Queries the stored party record by GlobalConst.BDEPID, user id, account, the fixed
            // argument "2" and the financial-year start.
            Cursor cursor = dbHandler.fetch_Masters_Data_For_Party_Details(GlobalConst.BDEPID,
                    GlobalConst.BusyId, accnamestr, "2",GlobalConst.CurFY);
            cursor.getCount();

            // With no rows the count check below fails, so nothing opens and no message is shown.
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {

                // Contact details come from the _Mobile, _Email and _whatsappno columns of the
                // first row.
                MobileNo = cursor.getString(cursor.getColumnIndex("_Mobile"));
                Email = cursor.getString(cursor.getColumnIndex("_Email"));
                WhatsAppNo = cursor.getString(cursor.getColumnIndex("_whatsappno"));
            // Uses the same normalisation and validity check as the online lookup.
            MobileNo = cf.checkPhoneNumber1(MobileNo);
            if(cf.checkValidNumber(MobileNo)){
               // The same routing on SELECTED_REPORT as the online lookup, with the same extras
               // for each report screen.
               if (GlobalConst.SELECTED_REPORT=="0") {
                Intent intent = new Intent(this, AccountLedgerData.class);
                try {
                    intent.putExtra("LedgerType", "0");
                    intent.putExtra("AccountName", accnamestr);
                    intent.putExtra("StartDate", GlobalConst.CurFY);
                    intent.putExtra("EndDate", GlobalConst.EndFY);
                    intent.putExtra("SelectedPDC", includePDC);
                    intent.putExtra("MobileNo", MobileNo);
                    intent.putExtra("WhatsAppNo", WhatsAppNo);
                    intent.putExtra("Email", Email);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, " Error : " + e, Toast.LENGTH_LONG).show();
                }
                }else if(GlobalConst.SELECTED_REPORT=="1"){
                   Intent intent = new Intent(this, BillReceivableData.class);
                   try {
                       intent.putExtra("AccountName", accnamestr);
                       intent.putExtra("StartDate", GlobalConst.CurFY);
                       intent.putExtra("EndDate", GlobalConst.EndFY);
                       intent.putExtra("AsOnDate", reportdatestr);
                       intent.putExtra("MobileNo", MobileNo);
                       intent.putExtra("WhatsAppNo", WhatsAppNo);
                       intent.putExtra("Email", Email);
                       startActivity(intent);
                   } catch (Exception e) {
                       e.printStackTrace();
                       Toast.makeText(context, " Error : " + e, Toast.LENGTH_LONG).show();
                   }
               }else if(GlobalConst.SELECTED_REPORT=="2"){
                    Intent intent = new Intent(this, BillsPayableData.class);
                    try {
                        intent.putExtra("AccountName", accnamestr);
                        intent.putExtra("StartDate", GlobalConst.CurFY);
                        intent.putExtra("EndDate", GlobalConst.EndFY);
                        intent.putExtra("AsOnDate", reportdatestr);
                        intent.putExtra("MobileNo", MobileNo);
                        intent.putExtra("WhatsAppNo", WhatsAppNo);
                        intent.putExtra("Email", Email);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(context, " Error : " + e, Toast.LENGTH_LONG).show();
                    }
                }
            }else{
                // An invalid number is sent as an empty string; the WhatsApp number and email are
                // passed unchanged.
                MobileNo = "";
                if (GlobalConst.SELECTED_REPORT=="0") {
                    Intent intent = new Intent(this, AccountLedgerData.class);
                    try {
                        intent.putExtra("LedgerType", "0");
                        intent.putExtra("AccountName", accnamestr);
                        intent.putExtra("StartDate", GlobalConst.CurFY);
                        intent.putExtra("EndDate", GlobalConst.EndFY);
                        intent.putExtra("SelectedPDC", includePDC);
                        intent.putExtra("MobileNo", MobileNo);
                        intent.putExtra("WhatsAppNo", WhatsAppNo);
                        intent.putExtra("Email", Email);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(context, " Error : " + e, Toast.LENGTH_LONG).show();
                    }
                }else if(GlobalConst.SELECTED_REPORT=="1"){
                    Intent intent = new Intent(this, BillReceivableData.class);
                    try {
                        intent.putExtra("AccountName", accnamestr);
                        intent.putExtra("StartDate", GlobalConst.CurFY);
                        intent.putExtra("EndDate", GlobalConst.EndFY);
                        intent.putExtra("AsOnDate", reportdatestr);
                        intent.putExtra("MobileNo", MobileNo);
                        intent.putExtra("WhatsAppNo", WhatsAppNo);
                        intent.putExtra("Email", Email);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(context, " Error : " + e, Toast.LENGTH_LONG).show();
                    }
                }else if(GlobalConst.SELECTED_REPORT=="2"){
                    Intent intent = new Intent(this, BillsPayableData.class);
                    try {
                        intent.putExtra("AccountName", accnamestr);
                        intent.putExtra("StartDate", GlobalConst.CurFY);
                        intent.putExtra("EndDate", GlobalConst.EndFY);
                        intent.putExtra("AsOnDate", reportdatestr);
                        intent.putExtra("MobileNo", MobileNo);
                        intent.putExtra("WhatsAppNo", WhatsAppNo);
                        intent.putExtra("Email", Email);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(context, " Error : " + e, Toast.LENGTH_LONG).show();
                    }
                }
            }
            }
            // The cursor and database are closed here, after a report screen has been started or
            // skipped.
            cursor.close();
            dbHandler.close();
        } catch (Exception e) {
            // Any failure, from the query or from an activity start, is only logged.
            e.printStackTrace();
        }
    }
}
