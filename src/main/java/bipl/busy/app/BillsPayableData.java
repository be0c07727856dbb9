/*
 * Shows one account's pending bills in a RecyclerView with running totals, and hands PDF export
 * and sharing to PdfBillsRecPay. onCreate reads the account, dates and contact numbers from the
 * launching Intent. It then loads rows either from the local table (SELECT_CONNECTION "2") through
 * fetch_Payable_data_from_table and showBillReceivableinOfflineMode, or from the server through
 * showBillsReceivable. Both loaders parse the same JSON shape and append to three parallel lists,
 * billsrec_list, m_vchtype and m_vchcode, which must stay index-aligned because a row tap finds
 * its voucher by position. The popup options and the PDF and share buttons check storage
 * permission, then start PdfBillsRecPay with share flags and finish this activity.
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
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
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

import java.io.File;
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

/**
 * Report state lives in fields shared by the two loaders, the footer totals and the click
 * handlers. Each onCreate performs exactly one load into them.
 */
public class BillsPayableData extends Activity
{
    Context context;
    /**
     * Built at field initialisation with this activity as its context.
     * fetch_Payable_data_from_table opens it before each read and closes it in its finally block.
     */
    DBhelper dbHandler = new DBhelper(this);
    ImageView imgBack;
    TextView lblAccName,Title,lblStatusAsOn,TotalRefAmt,TotalPendAmt,lblCompany,lblFY;
    RecyclerView recyclerView;
    LinearLayout btnPDF,btnShare,llDropDown,llBottomExport;
    SharedPreferences  sharedPreferences;

    /**
     * MobileNo, WhatsAppNo and Email are replaced by Intent extras in onCreate. PartialData and
     * PartialDataStartDate are filled from response headers by showBillsReceivable's
     * parseNetworkResponse. StartDate, EndDate and AsOnDate are the server-format dates built in
     * its getHeaders. UploadLink comes from the uploadlink header of the upload response.
     */
    String WhatsAppNo,MobileNo="",AccNameForCall="",UploadLink="",EndDate,StartDate,AsOnDate,Email="",PartialData,PartialDataStartDate;
    /**
     * startdatestr, enddatestr and asondatestr are display-format (sdf) strings taken from the
     * Intent. VchDate and DueDate hold the current row's formatted dates while a loader loops, and
     * are blank when the row's date has no "-".
     */
    String startdatestr,enddatestr,asondatestr,accnamestr,VchDate,DueDate,ContactName="",WhatsAppContactName="",pdfJSON,pdfReportName,WhatsAppNoToShow="";

    /**
     * Replaced in onCreate by cf.setDecimalFormatter(), so this pattern is only in effect until
     * onCreate runs.
     */
    DecimalFormat formatter = new DecimalFormat("#,##,##,###.00");
    /**
     * Every row added to billsrec_list also adds one entry to m_vchcode and one to m_vchtype, in
     * the same order. The row tap handler uses the row position as the index into both lists.
     */
    public List<Long> m_vchcode = new ArrayList<>();
    public List<String> m_vchtype = new ArrayList<>();
    /**
     * Initial socket timeout, in milliseconds, for every Volley request made here. It is passed to
     * DefaultRetryPolicy together with the default retry count and backoff multiplier.
     */
    public static final int MY_SOCKET_TIMEOUT_MS = 5000;
    /**
     * Static, so a single list is shared by every instance of this activity. onCreate clears it
     * before loading, and each BillReceivableAdapter created here is handed this same list.
     */
    public static List<BillReceivableGetterSetter> billsrec_list = new ArrayList<>();
    BillReceivableAdapter billReceivableAdapter;
    /**
     * sdf is the display date format and sdf1 the web-service format; both come from
     * CommonFunctions in onCreate. The loaders parse server dates with sdf1 and format them with
     * sdf for display, while getHeaders converts in the opposite direction.
     */
    SimpleDateFormat sdf, sdf1;
    CommonFunctions cf = new CommonFunctions();
    /**
     * Running sums of the reference (D1) and pending (D2) amounts of the rows shown. Each accepted
     * row adds to them, and the two footer labels are rewritten after every addition.
     */
    Double m_TotalRefAmt = 0.0,m_TotalPendAmt = 0.0;
    /**
     * Created by whichever loader runs. The PDF button shows it only when it exists, which is why
     * that handler checks it for null first.
     */
    Dialog progressdialog;

    /**
     * Request code compared in onActivityResult when control returns from the settings screen.
     */
    private static final int REQUEST_APP_SETTINGS = 1;
    /**
     * Storage read and write are checked together by hasPermissions before any PDF export or share
     * goes ahead.
     */
    private static final String[] requiredPermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Counts the JSON rows visited by the loaders and is never reset. When BdepMode is "1" a loop
     * stops as soon as this reaches 6, so at most five rows are taken.
     */
    int count = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.billreceivable);

        // The application context is used for SharedPreferences, permission checks, contact
        // lookups and the adapter. Dialogs are built with the activity itself.
        context = getApplicationContext();
        sharedPreferences = context.getSharedPreferences("BUSYDATA", Context.MODE_PRIVATE);

        lblAccName = (TextView)findViewById(R.id.accname);
        Title = (TextView)findViewById(R.id.title);
        lblStatusAsOn = (TextView) findViewById(R.id.statusason);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerviewday);
        TotalRefAmt = (TextView)findViewById(R.id.TotalRefAmt);
        TotalPendAmt = (TextView)findViewById(R.id.TotalPendAmt);
        btnPDF = (LinearLayout)findViewById(R.id.btnPDF);
        btnShare = (LinearLayout)findViewById(R.id.bbtnShare);
        llDropDown = (LinearLayout)findViewById(R.id.llDropdown);
        llBottomExport = (LinearLayout)findViewById(R.id.llBottomExport);

        // Both loaders parse and format with these formatters, so they must be set before either
        // loader is called below.
        sdf = cf.setDateFormatter();
        sdf1 = cf.setDateFormatterForWebService();
        formatter = cf.setDecimalFormatter();

        // BusyMode chooses the report label for three places: the title, the local pdfReportName
        // and the shared GlobalConst.PDF_REPORT_NAME. "0" gives Bills Payable and any other value
        // gives Bills Receivable. pdfReportName also forms the name of the cached PDF that the
        // share button looks for.
        if(GlobalConst.BusyMode.equals("0")){
            Title.setText("Bills Payable");
            pdfReportName="Bills Payable";
            GlobalConst.PDF_REPORT_NAME ="Bills Payable";
        }else {
            Title.setText("Bills Receivable");
            pdfReportName="Bills Receivable";
            GlobalConst.PDF_REPORT_NAME="Bills Receivable";
        }

        // accnamestr and asondatestr are trimmed below and the period dates are parsed later
        // without null checks, so the launching screen must supply all of them.
        Intent Bills = getIntent();
        accnamestr = Bills.getStringExtra("AccountName");
        startdatestr = Bills.getStringExtra("StartDate");
        enddatestr = Bills.getStringExtra("EndDate");
        asondatestr = Bills.getStringExtra("AsOnDate");
        MobileNo = Bills.getStringExtra("MobileNo");
        WhatsAppNo = Bills.getStringExtra("WhatsAppNo");
        Email = Bills.getStringExtra("Email");

        // In mode "0" the top dropdown, which opens the contact popup, replaces the bottom export
        // bar. The contact names the popup shows are resolved here.
        if(GlobalConst.BusyMode.equals("0")){
            llDropDown.setVisibility(View.VISIBLE);
            llBottomExport.setVisibility(View.GONE);

            // Without the contacts permission, the explanation dialog is shown and the names stay
            // "". The popup then shows the numbers with empty name lines.
            if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                checkPermission("Contacts");
            }else{
                // MobileNo is compared without a null check, so in this mode the Intent must carry
                // "MobileNo", even as "". The resolved name is wrapped in parentheses for the
                // popup labels.
                if(!MobileNo.equalsIgnoreCase(""))
                {
                    ContactName = "(" + cf.getContactName(MobileNo,context) +")";
                }
                else{
                    MobileNo ="";
                    ContactName="";
                }

                // When no WhatsApp number was passed, the mobile number is reused with "91"
                // prefixed and its contact name is copied. For example, MobileNo "12345" gives
                // WhatsAppNo "9112345". When both numbers are empty, both stay "".
                if(!WhatsAppNo.equalsIgnoreCase(""))
                {
                    WhatsAppContactName = "(" + cf.getContactName(WhatsAppNo,context) +")";
                }
                else{
                    if(!MobileNo.equalsIgnoreCase(""))
                    {
                        WhatsAppNo="91"+MobileNo;
                        WhatsAppContactName = ContactName;
                    }
                    else{
                        WhatsAppNo ="";
                        MobileNo ="";
                    }
                }
            }
        }else{
            llDropDown.setVisibility(View.GONE);
            llBottomExport.setVisibility(View.VISIBLE);
        }

        lblCompany = (TextView)findViewById(R.id.lblCompany);
        lblFY=(TextView) findViewById(R.id.lblFY);
        imgBack = (ImageView)findViewById(R.id.imgBack);

        lblCompany.setText(GlobalConst.CompName);

        // Characters 6 to 9 of the start and end financial-year strings are read as four-digit
        // years. Different years are shown as "( start-yy )", where yy is the last two digits of
        // the end year. Equal years show only the end year.
        String startyear = GlobalConst.CurFY.substring(6, 10);
        String endyear = GlobalConst.EndFY.substring(6, 10);
        if(!startyear.equals(endyear)){
            lblFY.setText( "( " + startyear + "-" + endyear.substring(2, 4) + " )");
        }else{
            lblFY.setText(endyear);
        }

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The credentials request runs in the background and the popup opens at once, without
        // waiting for the request to finish.
        llDropDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAWSCredentials();
                showStatusPopup(BillsPayableData.this, new Point(1, 0));
            }
        });

        lblAccName.setText("A/c : "+accnamestr.toString().trim());
        lblStatusAsOn.setText(" Bills Status As On : " + asondatestr.toString().trim());

        //For Sharing the pdf file to message and gmail,drive and any other media
        StrictMode.VmPolicy.Builder builder1 = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder1.build());

        if (Build.VERSION.SDK_INT >= 18)
            builder1.detectFileUriExposure();

        // billsrec_list is static and may still hold rows from a previous instance, so all three
        // lists are emptied together before loading to keep them aligned.
        billsrec_list.clear();
        m_vchcode.clear();
        m_vchtype.clear();

        // SELECT_CONNECTION "2" reads the stored JSON from the local table, and any other value
        // queries the server. The status line is also set above, so setting it again here does not
        // change the text.
        if(GlobalConst.SELECT_CONNECTION.equals("2")){
            lblStatusAsOn.setText(" Bills Status As On : " + asondatestr.toString().trim());
            fetch_Payable_data_from_table();
        }else{
            showBillsReceivable();
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Row taps look up m_vchtype and m_vchcode by adapter position. This relies on both lists
        // being filled in the same order as billsrec_list, and on each loader appending to all
        // three at the same step.
        recyclerView.addOnItemTouchListener(new SaleOrder_BillSundry.RecyclerTouchListener(getApplicationContext(), recyclerView, new SaleOrder_BillSundry.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // The raw type code from the JSON "I1" field is compared against the GlobalConst
                // voucher-type constants just below.
                String Vchtype = m_vchtype.get(position);
                Long Vchcode = m_vchcode.get(position);
                // Inventory voucher types open in FrmInvVch, all others in FrmAccVch
                if(Vchtype.equals(GlobalConst.SALE) || Vchtype.equals(GlobalConst.PURCHASE) || Vchtype.equals(GlobalConst.SALE_RETURN) || Vchtype.equals(GlobalConst.PURCHASE_RETURN) || Vchtype.equals(GlobalConst.MATERIAL_ISSUE) || Vchtype.equals(GlobalConst.MATERIAL_RECEIPT) || Vchtype.equals(GlobalConst.PRODUCTION) || Vchtype.equals(GlobalConst.STOCK_TRANSFER) || Vchtype.equals(GlobalConst.SALE_ORDER) || Vchtype.equals(GlobalConst.PURCHASE_ORDER) || Vchtype.equals(GlobalConst.UNASSEMBLE) || Vchtype.equals(GlobalConst.STOCK_JOURNAL) || Vchtype.equals(GlobalConst.SALE_QUOTATION) || Vchtype.equals(GlobalConst.PURCHASE_QUOTATION) || Vchtype.equals(GlobalConst.PURCHASE_INDENT)){
                    Intent i = new Intent(BillsPayableData.this, FrmInvVch.class);
                    i.putExtra("VchCode", Vchcode);
                    startActivity(i);
                }else{
                    Intent i = new Intent(BillsPayableData.this, FrmAccVch.class);
                    i.putExtra("VchCode", Vchcode);
                    startActivity(i);
                }

            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        // From API 23 on, storage permission is required first; without it the permission dialog
        // is shown instead of exporting. Every share flag in this Intent is "False", unlike the
        // popup options, which each set one flag to "True". Both branches finish this activity, so
        // Back does not return to it.
        btnPDF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharedPreferences = context.getSharedPreferences("BUSYDATA", Context.MODE_PRIVATE);
                // Below API 23 permissions are granted at install time, so no runtime check is
                // made.
                if (Build.VERSION.SDK_INT > 22) {
                    if (!hasPermissions(requiredPermissions)) {
                        checkPermission("Storage");
                    } else {
                        // progressdialog is null if no loader has created it, so it is only shown
                        // when it exists.
                        if (progressdialog != null) progressdialog.show();
                        Intent i = new Intent(BillsPayableData.this, PdfBillsRecPay.class);
                        i.putExtra("AccountName", accnamestr);
                        i.putExtra("EndDate", asondatestr);
                        i.putExtra("ReportName", pdfReportName);
                        i.putExtra("AccountName", accnamestr);
                        i.putExtra("m_pdfShare", "False");
                        i.putExtra("WhatsAppShare", "False");
                        i.putExtra("WhatsAppPDFShare", "False");
                        i.putExtra("WhatsAppMobileNo", WhatsAppNo);
                        i.putExtra("MobileNo", MobileNo);
                        i.putExtra("SMSShare", "False");
                        i.putExtra("Email", Email);
                        i.putExtra("EmailShare", "False");
                        startActivity(i);
                        finish();
                    }
                }
                else {
                    if (progressdialog != null) progressdialog.show();
                    Intent i = new Intent(BillsPayableData.this, PdfBillsRecPay.class);
                    i.putExtra("AccountName", accnamestr);
                    i.putExtra("EndDate", asondatestr);
                    i.putExtra("ReportName", pdfReportName);
                    i.putExtra("AccountName", accnamestr);
                    i.putExtra("m_pdfShare", "False");
                    i.putExtra("WhatsAppShare", "False");
                    i.putExtra("WhatsAppPDFShare", "False");
                    i.putExtra("WhatsAppMobileNo", WhatsAppNo);
                    i.putExtra("MobileNo", MobileNo);
                    i.putExtra("SMSShare", "False");
                    i.putExtra("Email", Email);
                    i.putExtra("EmailShare", "False");
                    startActivity(i);
                    finish();
                }
            }
        });

        // The share button reuses a PDF already on external storage when one exists. Only when the
        // file is missing does it ask PdfBillsRecPay to build one, with m_pdfShare "True".
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharedPreferences = context.getSharedPreferences("BUSYDATA", Context.MODE_PRIVATE);
                if (Build.VERSION.SDK_INT > 22) {
                    if (!hasPermissions(requiredPermissions)) {
                        checkPermission("Storage");
                    } else {
                        File file = Environment.getExternalStorageDirectory();
                        // The account name has "/" removed so that it stays a single path segment.
                        // For example, account "A/B" with Bills Payable gives BUSYAPP/AB_Bills
                        // Payable.pdf under the external storage root.
                        String Filename = "BUSYAPP/" + accnamestr.replace("/", "") + "_" + pdfReportName + ".pdf";
                        File pdffile = new File(file, Filename);

                        if (pdffile.exists()) {
                            Uri uri = Uri.fromFile(pdffile);
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_SEND);
                            intent.setType("application/pdf");
                            intent.putExtra(Intent.EXTRA_STREAM, uri);
                            startActivity(intent);
                        } else {
                            Intent i = new Intent(BillsPayableData.this, PdfBillsRecPay.class);
                            i.putExtra("AccountName", accnamestr);
                            i.putExtra("EndDate", asondatestr);
                            i.putExtra("ReportName", pdfReportName);
                            i.putExtra("AccountName", accnamestr);
                            i.putExtra("m_pdfShare", "True");
                            i.putExtra("WhatsAppShare", "False");
                            i.putExtra("WhatsAppPDFShare", "False");
                            i.putExtra("WhatsAppMobileNo", WhatsAppNo);
                            i.putExtra("MobileNo", MobileNo);
                            i.putExtra("SMSShare", "False");
                            i.putExtra("Email", Email);
                            i.putExtra("EmailShare", "False");
                            startActivity(i);
                            finish();
                        }
                    }
                }
                else {
                    File file = Environment.getExternalStorageDirectory();
                    String Filename = "BUSYAPP/" + accnamestr.replace("/", "") + "_" + pdfReportName + ".pdf";
                    File pdffile = new File(file, Filename);

                    if (pdffile.exists()) {
                        Uri uri = Uri.fromFile(pdffile);
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        intent.setType("application/pdf");
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                        startActivity(intent);
                    } else {
                        Intent i = new Intent(BillsPayableData.this, PdfBillsRecPay.class);
                        i.putExtra("AccountName", accnamestr);
                        i.putExtra("EndDate", asondatestr);
                        i.putExtra("ReportName", pdfReportName);
                        i.putExtra("AccountName", accnamestr);
                        i.putExtra("m_pdfShare", "True");
                        i.putExtra("WhatsAppShare", "False");
                        i.putExtra("WhatsAppPDFShare", "False");
                        i.putExtra("WhatsAppMobileNo", WhatsAppNo);
                        i.putExtra("MobileNo", MobileNo);
                        i.putExtra("SMSShare", "False");
                        i.putExtra("Email", Email);
                        i.putExtra("EmailShare", "False");
                        startActivity(i);
                        finish();
                    }
                }
            }
        });
    }

    /**
     * Shows a full-screen dialog that asks the user to grant a permission in system settings;
     * keyname only changes the message text. ALLOW opens this app's details page and finishes the
     * activity, while DENY only closes the dialog. No action is retried after the user returns.
     */
    private void checkPermission(final String keyname){
        final Dialog dialogdeactivate = new Dialog(this);
        dialogdeactivate.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogdeactivate.setContentView(R.layout.dialog_checkpermission);
        TextView heading = (TextView) dialogdeactivate.findViewById(R.id.headingtext);
        TextView txtMessage = (TextView) dialogdeactivate.findViewById(R.id.txtdelete);

        heading.setText("Permission Required!");
        heading.setTextColor(getResources().getColor(R.color.red));
        txtMessage.setText("Allow access to "+keyname+" for seamless functionality of BusyApp.(Settings >> Permissions >> Storage ) ");

        TextView yes = (TextView)dialogdeactivate.findViewById(R.id.ok);
        TextView no = (TextView) dialogdeactivate.findViewById(R.id.cancle);
        ImageView img= (ImageView) dialogdeactivate.findViewById(R.id.overlapImage);

        yes.setText("ALLOW");
        no.setText("DENY");
        img.setBackgroundDrawable(getResources().getDrawable(R.drawable.folder));

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0)
            {
                dialogdeactivate.dismiss();
                // Started from the application context, which requires FLAG_ACTIVITY_NEW_TASK.
                Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
                i.addCategory(Intent.CATEGORY_DEFAULT);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
                finish();
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogdeactivate.dismiss();
            }
        });

        // copyFrom keeps the dialog window's current attributes and overrides only the size, so
        // the dialog fills the screen. The transparent background then removes the default dialog
        // frame.
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        Window window = dialogdeactivate.getWindow();
        wmlp.copyFrom(window.getAttributes());
        wmlp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        wmlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(wmlp);

        dialogdeactivate.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogdeactivate.setCancelable(true);
        dialogdeactivate.show();
    }

    /**
     * Returns false at the first permission that is not granted. Below API 23 the check is skipped
     * and the method returns true, and an empty argument list also yields true.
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

        // After returning with request code 1, reports the current permission state in a toast.
        if (requestCode == REQUEST_APP_SETTINGS) {
            if (hasPermissions(requiredPermissions)) {
                Toast.makeText(this, "All permissions granted!", Toast.LENGTH_SHORT).show();
                } else {
                Toast.makeText(this, "Permissions not granted.", Toast.LENGTH_LONG).show();
                }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Fetches the report with a GET to GlobalConst.IPAddress:PortNo, sending every parameter as an
     * HTTP header, while a non-cancelable progress dialog is shown. Volley first calls
     * parseNetworkResponse on a worker thread, which keeps the partial-data headers. onResponse
     * then parses the rows on the main thread, and onErrorResponse dismisses the dialog and shows
     * a toast.
     */
    private void showBillsReceivable()
    {
        String urlMain = "http://"+GlobalConst.IPAddress +":"+ GlobalConst.PortNo;

        progressdialog=new Dialog(this);
        progressdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressdialog.setContentView(R.layout.progressbarlayout);
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        Window window = progressdialog.getWindow();
        wmlp.copyFrom(window.getAttributes());
        wmlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wmlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wmlp);
        // Shown before the request is queued; every response and error path dismisses it.
        progressdialog.show();

        progressdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressdialog.setCancelable(false);

        StringRequest request = new StringRequest(Request.Method.GET, urlMain, new Response.Listener<String>() {
            @Override
            public void onResponse(String response)
            {
                // PartialData is set in parseNetworkResponse, which Volley runs before delivering
                // onResponse, so here it holds this response's header. The notice is skipped when
                // BusyMode is "1".
                if(!GlobalConst.BusyMode.equals("1")){
                    if(PartialData.equals("T")){
                        Toast.makeText(BillsPayableData.this, "Due to heavy data, around last 100 transactions are available in Online Mode.", Toast.LENGTH_LONG).show();
                    }
                }

                progressdialog.dismiss();
                // Both an empty body and "F" are treated as no data.
                if (!response.equalsIgnoreCase("") && !response.equals("F"))
                {
                    try {
                        JSONObject jsonObject, json;
                        JSONArray jsonArray;

                        // The raw response is kept in GlobalConst.PDF_BILL_PAY, the same global
                        // the offline path fills from the table.
                        GlobalConst.PDF_BILL_PAY = response;
                        json = new JSONObject(response);
                        jsonArray = json.getJSONArray("JSON");

                        if(jsonArray.length() != 0)
                        {
                            for (int i = 0; i < jsonArray.length(); i++)
                            {
                                // count is incremented before the cap check. With BdepMode "1",
                                // rows 0 to 4 are processed (count 1 to 5), and the loop breaks at
                                // the sixth row when count reaches 6.
                                count=count+1;
                                if( GlobalConst.BdepMode.equalsIgnoreCase("1") && count==6){
                                    break;
                                }
                                jsonObject = jsonArray.getJSONObject(i);

                                String Date1str = jsonObject.getString("Date1").trim();
                                String C1 = jsonObject.getString("C1").trim();
                                String I1 = jsonObject.getString("I1").trim();
                                // VchType is also read from "I1". The raw code goes into m_vchtype
                                // for the tap handler, while selectedType, mapped by
                                // cf.selectVchType, goes into the row object.
                                String VchType = jsonObject.getString("I1").trim();
                                String Date2 = jsonObject.getString("Date2").trim();
                                String D1 = jsonObject.getString("D1").trim();
                                String D2 = jsonObject.getString("D2").trim();
                                Long Vchcode = jsonObject.getLong("VchCode");
                                String ControlCode = jsonObject.getString("ControlCode");
                                String selectedType =cf.selectVchType(I1);

                                // A date containing "-" is parsed with the server format sdf1 and
                                // reformatted with sdf; otherwise both dates are left blank. Date2
                                // is parsed only in the dashed case, so a Date2 that sdf1 cannot
                                // read throws ParseException, which is caught below.
                                if(Date1str.contains("-"))
                                {
                                    Date Date1 = sdf1.parse(Date1str);
                                    Date Date2str = sdf1.parse(Date2);
                                    VchDate=sdf.format(Date1);
                                    DueDate=sdf.format(Date2str);
                                }
                                else
                                {
                                    VchDate="";
                                    DueDate="";
                                }

                                // The type and code are appended at the same step as the row
                                // object below, keeping the three lists aligned.
                                m_vchtype.add(VchType);
                                m_vchcode.add(Vchcode);

                                // Each row adds its amount to the running total, and the footer
                                // text is rewritten every time. For example, D1 values 1500.5 and
                                // 250 leave m_TotalRefAmt at 1750.5, which is then formatted by
                                // formatter.
                                Double RefAmt=Double.valueOf(D1);
                                String FormattedRefAmt = formatter.format(Double.valueOf(D1));
                                m_TotalRefAmt=m_TotalRefAmt+RefAmt;
                                TotalRefAmt.setText("Total : " + formatter.format(m_TotalRefAmt));

                                Double PendAmt=Double.valueOf(D2);
                                String FormattedPendAmt = formatter.format(Double.valueOf(D2));
                                m_TotalPendAmt=m_TotalPendAmt+PendAmt;
                                TotalPendAmt.setText(String.valueOf(formatter.format(m_TotalPendAmt)));

                                BillReceivableGetterSetter billsSetter = new BillReceivableGetterSetter(selectedType, VchDate, C1, DueDate, FormattedRefAmt, FormattedPendAmt, ControlCode);
                                billsrec_list.add(billsSetter);

                                // The adapter is recreated and set after each appended row,
                                // holding the shared static list and the as-on date.
                                billReceivableAdapter = new BillReceivableAdapter(context, billsrec_list, asondatestr);
                                recyclerView.setAdapter(billReceivableAdapter);
                            }
                        }
                        else
                            {
                            // An empty "JSON" array shows a dismissible dialog instead of a toast.
                            final Dialog dialog = new Dialog(BillsPayableData.this);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.dialog_failure);
                            TextView heading = (TextView) dialog.findViewById(R.id.headingtext);
                            TextView txtmessage = (TextView) dialog.findViewById(R.id.subheader);

                            heading.setText("INVALID DATA !");
                            txtmessage.setText("Sorry! No record found!");

                            TextView yes = (TextView) dialog.findViewById(R.id.yestxt);
                            TextView no = (TextView) dialog.findViewById(R.id.notxt);
                            no.setText("OK");
                            yes.setVisibility(View.GONE);
                            no.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });

                            WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
                            Window window = dialog.getWindow();
                            wmlp.copyFrom(window.getAttributes());
                            wmlp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                            wmlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            window.setAttributes(wmlp);
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            dialog.setCancelable(true);
                            dialog.show();
                        }
                    } catch (JSONException | ParseException e) {
                        e.printStackTrace();
                        Toast.makeText(BillsPayableData.this, "Unable to read report data.", Toast.LENGTH_LONG).show();
                    }
                }
                else
                {
                    progressdialog.dismiss();
                    Toast.makeText(BillsPayableData.this, "Sorry! No record found!", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                progressdialog.dismiss();
                Toast.makeText(BillsPayableData.this, "Unable to connect to remote server", Toast.LENGTH_LONG).show();
            }
        })
        {
            // Runs on a Volley worker thread before onResponse. It decodes the body using the
            // charset from the headers and stores the partialdata and partialstartdate headers in
            // fields. A header the server omits is stored as null.
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String str = null;
                try
                {
                    str = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    PartialData = response.headers.get("partialdata");
                    PartialDataStartDate = response.headers.get("partialstartdate");
                    return Response.success(str, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e)
                {
                    return Response.error(new ParseError(e));
                }
            }

            // Every request value travels as an HTTP header. The SC code selects the party variant
            // of the service when BusyMode is "1".
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                HashMap<String, String> params = new HashMap<String, String>();
                if(GlobalConst.BusyMode.equalsIgnoreCase("1")){
                    params.put("SC", GlobalConst.SC_GET_BILL_REC_PAY_JSON_FOR_PARTY);
                }else{
                    params.put("SC", GlobalConst.SC_GET_BILL_REC_PAY_JSON);
                }
                // Converts the display-format Intent dates to the web-service format. If a date
                // cannot be parsed, the stack trace is printed and the field keeps its previous
                // value, which is null on the first call.
                try {
                    Date startdate = sdf.parse(startdatestr);
                    Date enddate = sdf.parse(enddatestr);
                    Date asondate = sdf.parse(asondatestr);
                    StartDate = sdf1.format(startdate);
                    EndDate = sdf1.format(enddate);
                    AsOnDate = sdf1.format(asondate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                params.put("Username", GlobalConst.BusyId);
                params.put("Pwd", GlobalConst.Busypwd);
                params.put("AmtType",GlobalConst.BILL_PAY);
                params.put("MasterRange",GlobalConst.MAST_RANGE);
                params.put("MasterName", accnamestr.trim());
                params.put("StartDate", StartDate);
                params.put("EndDate", EndDate);
                params.put("RepDate", AsOnDate);
                params.put("EntryStatus",GlobalConst.PENDING_ENTRY);
                // Limits the server to 100 entries, the same figure given in the partial-data
                // notice shown in onResponse.
                params.put("MaxEntries","100");
                return params;
            }
        };
        // A new queue is created on each call here, whereas getAWSCredentials uses the queue held
        // by GlobalConst.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

    /**
     * Parses stored report JSON with the same layout as the server response, but keeps only
     * undated rows and rows dated from startdatestr to enddatestr inclusive. JSONException is
     * handled here with a toast. ParseException from the date handling propagates to
     * fetch_Payable_data_from_table, whose catch shows the same message.
     */
    private void showBillReceivableinOfflineMode(String json) throws ParseException {
        progressdialog=new Dialog(this);
        progressdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressdialog.setContentView(R.layout.progressbarlayout);
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        Window window = progressdialog.getWindow();
        wmlp.copyFrom(window.getAttributes());
        wmlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wmlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wmlp);
        progressdialog.show();

        progressdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressdialog.setCancelable(false);

        progressdialog.dismiss();

        // Empty stored JSON is reported as no record and nothing is parsed.
        if (json.equalsIgnoreCase("")) {
            progressdialog.dismiss();
            Toast.makeText(BillsPayableData.this, "Sorry! No record found!", Toast.LENGTH_LONG).show();
        }
        else
        {
            try {
                JSONObject jsonObject, jsonobj;
                JSONArray jsonArray;
                String str = json;

                jsonobj = new JSONObject(str);
                jsonArray = jsonobj.getJSONArray("JSON");

                if(jsonArray.length() != 0)
                {
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        // Applies the same five-row cap as the online loop, using the same count
                        // field.
                        count=count+1;
                        if( GlobalConst.BdepMode.equalsIgnoreCase("1") && count==6){
                            break;
                        }
                        jsonObject = jsonArray.getJSONObject(i);

                        String Date1str = jsonObject.getString("Date1").trim();
                        String C1 = jsonObject.getString("C1").trim();
                        String I1 = jsonObject.getString("I1").trim();
                        String VchType = jsonObject.getString("I1").trim();
                        String Date2 = jsonObject.getString("Date2").trim();
                        String D1 = jsonObject.getString("D1").trim();
                        String D2 = jsonObject.getString("D2").trim();
                        Long Vchcode = jsonObject.getLong("VchCode");
                        String ControlCode = jsonObject.getString("ControlCode");
                        String selectedType =cf.selectVchType(I1);

                        if(Date1str.contains("-"))
                        {
                            Date Date1 = sdf1.parse(Date1str);
                            Date Date2str = sdf1.parse(Date2);
                            VchDate=sdf.format(Date1);
                            DueDate=sdf.format(Date2str);
                        }
                        else
                        {
                            VchDate="";
                            DueDate="";
                        }

                        // VchDate has just been formatted with sdf, so parsing it back with sdf
                        // compares dates at the display format's precision; an empty VchDate
                        // becomes null. The period bounds are parsed again for every row from the
                        // Intent strings.
                        Date vchdate = VchDate.equals("") ? null : sdf.parse(VchDate);
                        Date menuStartDate = sdf.parse(startdatestr);
                        Date menuEndDate = sdf.parse(enddatestr);

                        // Undated vouchers and vouchers dated within the selected period are listed
                        if (vchdate == null || ((vchdate.after(menuStartDate) || vchdate.equals(menuStartDate)) && (vchdate.before(menuEndDate) || vchdate.equals(menuEndDate)))) {
                            m_vchtype.add(VchType);
                            m_vchcode.add(Vchcode);

                            Double RefAmt=Double.valueOf(D1);
                            String FormattedRefAmt = formatter.format(Double.valueOf(D1));
                            m_TotalRefAmt=m_TotalRefAmt+RefAmt;
                            TotalRefAmt.setText("Total : " + formatter.format(m_TotalRefAmt));

                            Double PendAmt=Double.valueOf(D2);
                            String FormattedPendAmt = formatter.format(Double.valueOf(D2));
                            m_TotalPendAmt=m_TotalPendAmt+PendAmt;
                            TotalPendAmt.setText(String.valueOf(formatter.format(m_TotalPendAmt)));

                            BillReceivableGetterSetter billsSetter = new BillReceivableGetterSetter(selectedType, VchDate, C1, DueDate, FormattedRefAmt, FormattedPendAmt, ControlCode);
                            billsrec_list.add(billsSetter);

                            // As in the online path, the adapter is rebuilt after each accepted
                            // row, so filtered-out rows never reach the list or the totals.
                            billReceivableAdapter = new BillReceivableAdapter(context, billsrec_list, asondatestr);
                            recyclerView.setAdapter(billReceivableAdapter);
                        }
                    }
                }
                else
                {
                    final Dialog dialog = new Dialog(BillsPayableData.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_failure);
                    TextView heading = (TextView) dialog.findViewById(R.id.headingtext);
                    TextView txtmessage = (TextView) dialog.findViewById(R.id.subheader);

                    heading.setText("INVALID DATA !");
                    txtmessage.setText("Sorry! No record found!");

                    TextView yes = (TextView) dialog.findViewById(R.id.yestxt);
                    TextView no = (TextView) dialog.findViewById(R.id.notxt);
                    no.setText("OK");
                    yes.setVisibility(View.GONE);
                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    wmlp = new WindowManager.LayoutParams();
                    Window window1 = dialog.getWindow();
                    wmlp.copyFrom(window1.getAttributes());
                    wmlp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    wmlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    window1.setAttributes(wmlp);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setCancelable(true);
                    dialog.show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(BillsPayableData.this, "Unable to read stored data.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Reads the stored report for this account, BDEPID, BusyId and current financial year, and
     * passes the first row's _partyjson to showBillReceivableinOfflineMode. Any exception,
     * including a date ParseException thrown by that method, ends in a toast. The finally block
     * closes the cursor and the database in every case.
     */
    private void fetch_Payable_data_from_table()
    {
        Cursor cursor1 = null;
        try
        {
            dbHandler.openToWrite();
            cursor1 = dbHandler.fetch_Payable_Data_From_TABLE(accnamestr.toString(),GlobalConst.BDEPID,GlobalConst.BusyId,GlobalConst.CurFY);
            if (cursor1.getCount() > 0)
            {
                cursor1.moveToPosition(0);

                // The JSON is also kept in GlobalConst.PDF_BILL_PAY, as the online path does with
                // the server response.
                GlobalConst.PDF_BILL_PAY=cursor1.getString(cursor1.getColumnIndex("_partyjson"));
                String Json = GlobalConst.PDF_BILL_PAY;
                cursor1.getString(cursor1.getColumnIndex("_partialdata"));
                cursor1.getString(cursor1.getColumnIndex("_partialdatastartdate"));

                showBillReceivableinOfflineMode(Json);
            }
            else
            {
                Toast.makeText(BillsPayableData.this, "No Data Found.", Toast.LENGTH_LONG).show();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(BillsPayableData.this, "Unable to read stored data.", Toast.LENGTH_LONG).show();
        }
        finally {
            if (cursor1 != null) cursor1.close();
            dbHandler.close();
        }
    }

    /**
     * Builds the contact popup opened from the dropdown. Its labels show the account, plus the
     * numbers and contact names resolved in onCreate. Each option starts PdfBillsRecPay after the
     * storage check: Email, WhatsApp text, WhatsApp PDF, SMS and share each set their own flag to
     * "True", while export sets none. Call opens the dialer instead. The context parameter is the
     * activity and hides the field of the same name inside this method.
     */
    private void showStatusPopup(final Activity context, Point p)
    {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.transactiondialog);

        LinearLayout llCall,llWhatsapp,llExportPDF,llSharePDF,llSMS,llEmail,llWhatsappShare;
        llCall = (LinearLayout)dialog.findViewById(R.id.lltxtCall);
        llWhatsapp = (LinearLayout)dialog.findViewById(R.id.llWhatsapp);
        llExportPDF = (LinearLayout)dialog.findViewById(R.id.llExportPDF);
        llSharePDF = (LinearLayout)dialog.findViewById(R.id.llSharePDF);
        llSMS = (LinearLayout)dialog.findViewById(R.id.llSMS);
        llEmail = (LinearLayout)dialog.findViewById(R.id.llEmail);
        llWhatsappShare = (LinearLayout)dialog.findViewById(R.id.llWhatsappShare);

        TextView txtHeading = (TextView)dialog.findViewById(R.id.txtHeadingLayout);
        TextView txtCall = (TextView) dialog.findViewById(R.id.txtCall);
        TextView txtWhatsapp = (TextView) dialog.findViewById(R.id.txtWhatsapp);
        TextView txtWhatsappShare = (TextView) dialog.findViewById(R.id.txtWhatsappShare);
        TextView txtSMS = (TextView)dialog.findViewById(R.id.txtSMS);
        TextView txtEmail = (TextView)dialog.findViewById(R.id.txtEmail);

        txtHeading.setText("Connect to -> " + accnamestr);
        txtCall.setText("Call @ \n" + MobileNo + "\n" + ContactName);
        txtWhatsapp.setText("WhatsApp Text with PDF link @ \n" + WhatsAppNo + "\n" + WhatsAppContactName);
        txtWhatsappShare.setText("WhatsApp PDF @ \n" + WhatsAppNo + "\n" + WhatsAppContactName);
        txtSMS.setText("SMS Text with PDF link @ \n" + MobileNo + "\n" + ContactName);
        txtEmail.setText("Email with PDF Attachment \n" + Email);

        llCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL places the number in the dialer without calling it, so no call
                // permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + MobileNo));
                startActivity(intent);
                dialog.dismiss();
            }
        });

        llEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    sharedPreferences = context.getSharedPreferences("BUSYDATA", Context.MODE_PRIVATE);
                    if (Build.VERSION.SDK_INT > 22) {
                        if (!hasPermissions(requiredPermissions)) {
                            checkPermission("Phone Storage");
                        } else {
                            Intent i = new Intent(BillsPayableData.this, PdfBillsRecPay.class);
                            i.putExtra("AccountName", accnamestr);
                            i.putExtra("EndDate", asondatestr);
                            i.putExtra("ReportName", pdfReportName);
                            i.putExtra("AccountName", accnamestr);
                            i.putExtra("m_pdfShare", "False");
                            i.putExtra("WhatsAppShare", "False");
                            i.putExtra("WhatsAppPDFShare", "False");
                            i.putExtra("WhatsAppMobileNo", WhatsAppNo);
                            i.putExtra("MobileNo", MobileNo);
                            i.putExtra("Email", Email);
                            i.putExtra("SMSShare", "False");
                            i.putExtra("EmailShare", "True");
                            startActivity(i);
                            finish();
                        }
                    } else {
                        Intent i = new Intent(BillsPayableData.this, PdfBillsRecPay.class);
                        i.putExtra("AccountName", accnamestr);
                        i.putExtra("EndDate", asondatestr);
                        i.putExtra("ReportName", pdfReportName);
                        i.putExtra("AccountName", accnamestr);
                        i.putExtra("m_pdfShare", "False");
                        i.putExtra("WhatsAppShare", "False");
                        i.putExtra("WhatsAppPDFShare", "False");
                        i.putExtra("WhatsAppMobileNo", WhatsAppNo);
                        i.putExtra("MobileNo", MobileNo);
                        i.putExtra("Email", Email);
                        i.putExtra("SMSShare", "False");
                        i.putExtra("EmailShare", "True");
                        startActivity(i);
                        finish();
                    }
                } catch (Exception ex) {
                    Toast.makeText(context, "Error Description :" + ex, Toast.LENGTH_LONG).show();
                }
            }
        });
        // The WhatsApp text and SMS options first check connectivity with cf.isConnected; the
        // PDF-only options skip this check.
        llWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cf.isConnected(BillsPayableData.this)) {
                    try {
                        sharedPreferences = context.getSharedPreferences("BUSYDATA", Context.MODE_PRIVATE);
                        if (Build.VERSION.SDK_INT > 22) {
                            if (!hasPermissions(requiredPermissions)) {
                                checkPermission("Phone Storage");
                            } else {
                                Intent i = new Intent(BillsPayableData.this, PdfBillsRecPay.class);
                                i.putExtra("AccountName", accnamestr);
                                i.putExtra("EndDate", asondatestr);
                                i.putExtra("ReportName", pdfReportName);
                                i.putExtra("AccountName", accnamestr);
                                i.putExtra("SMSShare", "False");
                                i.putExtra("m_pdfShare", "False");
                                // WhatsAppShare "True" selects the text-with-link path; the
                                // PDF-attachment path is chosen by WhatsAppPDFShare.
                                i.putExtra("WhatsAppShare", "True");
                                i.putExtra("WhatsAppPDFShare", "False");
                                i.putExtra("WhatsAppMobileNo", WhatsAppNo);
                                i.putExtra("MobileNo", MobileNo);
                                i.putExtra("Email", Email);
                                i.putExtra("SMSShare", "False");
                                i.putExtra("EmailShare", "False");
                                startActivity(i);
                                finish();
                            }
                        } else {
                            Intent i = new Intent(BillsPayableData.this, PdfBillsRecPay.class);
                            i.putExtra("AccountName", accnamestr);
                            i.putExtra("EndDate", asondatestr);
                            i.putExtra("ReportName", pdfReportName);
                            i.putExtra("AccountName", accnamestr);
                            i.putExtra("SMSShare", "False");
                            i.putExtra("m_pdfShare", "False");
                            i.putExtra("WhatsAppShare", "True");
                            i.putExtra("WhatsAppPDFShare", "False");
                            i.putExtra("WhatsAppMobileNo", WhatsAppNo);
                            i.putExtra("MobileNo", MobileNo);
                            i.putExtra("Email", Email);
                            i.putExtra("SMSShare", "False");
                            i.putExtra("EmailShare", "False");
                            startActivity(i);
                            finish();
                        }
                    } catch (Exception ex) {
                        Toast.makeText(context, "Error Description :" + ex, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(context, "Error : No Internet Connectivity, Make sure you are connected to internet.", Toast.LENGTH_LONG).show();
                }
            }
        });

        llExportPDF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    sharedPreferences = context.getSharedPreferences("BUSYDATA", Context.MODE_PRIVATE);
                    if (Build.VERSION.SDK_INT > 22) {
                        if (!hasPermissions(requiredPermissions)) {
                            checkPermission("Phone Storage");
                        } else {
                            Intent i = new Intent(BillsPayableData.this, PdfBillsRecPay.class);
                            i.putExtra("AccountName", accnamestr);
                            i.putExtra("EndDate", asondatestr);
                            i.putExtra("ReportName", pdfReportName);
                            i.putExtra("AccountName", accnamestr);
                            i.putExtra("m_pdfShare", "False");
                            i.putExtra("WhatsAppShare", "False");
                            i.putExtra("WhatsAppPDFShare", "False");
                            i.putExtra("WhatsAppMobileNo", WhatsAppNo);
                            i.putExtra("MobileNo", MobileNo);
                            i.putExtra("SMSShare", "False");
                            i.putExtra("Email", Email);
                            i.putExtra("EmailShare", "False");
                            startActivity(i);
                            finish();
                        }
                    } else {
                        Intent i = new Intent(BillsPayableData.this, PdfBillsRecPay.class);
                        i.putExtra("AccountName", accnamestr);
                        i.putExtra("EndDate", asondatestr);
                        i.putExtra("ReportName", pdfReportName);
                        i.putExtra("AccountName", accnamestr);
                        i.putExtra("m_pdfShare", "False");
                        i.putExtra("WhatsAppShare", "False");
                        i.putExtra("WhatsAppPDFShare", "False");
                        i.putExtra("WhatsAppMobileNo", WhatsAppNo);
                        i.putExtra("MobileNo", MobileNo);
                        i.putExtra("SMSShare", "False");
                        i.putExtra("Email", Email);
                        i.putExtra("EmailShare", "False");
                        startActivity(i);
                        finish();
                    }
                } catch (Exception ex) {
                    Toast.makeText(context, "Error Description :" + ex, Toast.LENGTH_LONG).show();
                }
            }
        });
        llWhatsappShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    sharedPreferences = context.getSharedPreferences("BUSYDATA", Context.MODE_PRIVATE);

                    if (Build.VERSION.SDK_INT > 22) {
                        if (!hasPermissions(requiredPermissions)) {
                            checkPermission("Phone Storage");
                        } else {
                            Intent i = new Intent(BillsPayableData.this, PdfBillsRecPay.class);
                            i.putExtra("AccountName", accnamestr);
                            i.putExtra("EndDate", asondatestr);
                            i.putExtra("ReportName", pdfReportName);
                            i.putExtra("AccountName", accnamestr);
                            i.putExtra("m_pdfShare", "False");
                            i.putExtra("WhatsAppShare", "False");
                            // WhatsAppPDFShare "True" is the only flag that differs from the plain
                            // export option.
                            i.putExtra("WhatsAppPDFShare", "True");
                            i.putExtra("WhatsAppMobileNo", WhatsAppNo);
                            i.putExtra("MobileNo", MobileNo);
                            i.putExtra("SMSShare", "False");
                            i.putExtra("Email", Email);
                            i.putExtra("EmailShare", "False");
                            startActivity(i);
                            finish();
                        }

                    } else {
                        Intent i = new Intent(BillsPayableData.this, PdfBillsRecPay.class);
                        i.putExtra("AccountName", accnamestr);
                        i.putExtra("EndDate", asondatestr);
                        i.putExtra("ReportName", pdfReportName);
                        i.putExtra("AccountName", accnamestr);
                        i.putExtra("m_pdfShare", "False");
                        i.putExtra("WhatsAppShare", "False");
                        i.putExtra("WhatsAppPDFShare", "True");
                        i.putExtra("WhatsAppMobileNo", WhatsAppNo);
                        i.putExtra("MobileNo", MobileNo);
                        i.putExtra("SMSShare", "False");
                        i.putExtra("Email", Email);
                        i.putExtra("EmailShare", "False");
                        startActivity(i);
                        finish();
                    }

                } catch (Exception ex) {
                    Toast.makeText(context, "Error Description :" + ex, Toast.LENGTH_LONG).show();
                }

            }
        });

        llSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cf.isConnected(BillsPayableData.this)) {
                    try {

                        // Checks READ_EXTERNAL_STORAGE through ActivityCompat on every API level,
                        // instead of hasPermissions with its API 23 gate. "SMS" only changes the
                        // dialog wording.
                        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            checkPermission("SMS");
                        }else{
                            Intent i = new Intent(BillsPayableData.this, PdfBillsRecPay.class);
                            i.putExtra("AccountName", accnamestr);
                            i.putExtra("EndDate", asondatestr);
                            i.putExtra("ReportName", pdfReportName);
                            i.putExtra("AccountName", accnamestr);
                            i.putExtra("m_pdfShare", "False");
                            i.putExtra("SMSShare", "True");
                            i.putExtra("WhatsAppShare", "False");
                            i.putExtra("WhatsAppPDFShare", "False");
                            i.putExtra("WhatsAppMobileNo", WhatsAppNo);
                            i.putExtra("MobileNo", MobileNo);
                            i.putExtra("Email", Email);
                            i.putExtra("EmailShare", "False");
                            startActivity(i);
                            finish();
                        }

                    } catch (Exception ex) {
                        Toast.makeText(context, "Error Description :" + ex, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(context, "Error : No Internet Connectivity, Make sure you are connected to internet.", Toast.LENGTH_LONG).show();
                }
            }
        });

        llSharePDF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    sharedPreferences = context.getSharedPreferences("BUSYDATA", Context.MODE_PRIVATE);
                    if (Build.VERSION.SDK_INT > 22) {
                        if (!hasPermissions(requiredPermissions)) {
                            checkPermission("Phone Storage");
                        } else {
                            Intent i = new Intent(BillsPayableData.this, PdfBillsRecPay.class);
                            i.putExtra("AccountName", accnamestr);
                            i.putExtra("EndDate", asondatestr);
                            i.putExtra("ReportName", pdfReportName);
                            i.putExtra("AccountName", accnamestr);
                            // m_pdfShare "True" here matches the flags used by the share button
                            // when no cached file exists.
                            i.putExtra("m_pdfShare", "True");
                            i.putExtra("WhatsAppShare", "False");
                            i.putExtra("WhatsAppPDFShare", "False");
                            i.putExtra("WhatsAppMobileNo", WhatsAppNo);
                            i.putExtra("MobileNo", MobileNo);
                            i.putExtra("SMSShare", "False");
                            i.putExtra("Email", Email);
                            i.putExtra("EmailShare", "False");
                            startActivity(i);
                            finish();
                        }
                    } else {
                        Intent i = new Intent(BillsPayableData.this, PdfBillsRecPay.class);
                        i.putExtra("AccountName", accnamestr);
                        i.putExtra("EndDate", asondatestr);
                        i.putExtra("ReportName", pdfReportName);
                        i.putExtra("AccountName", accnamestr);
                        i.putExtra("m_pdfShare", "True");
                        i.putExtra("WhatsAppShare", "False");
                        i.putExtra("WhatsAppPDFShare", "False");
                        i.putExtra("WhatsAppMobileNo", WhatsAppNo);
                        i.putExtra("MobileNo", MobileNo);
                        i.putExtra("SMSShare", "False");
                        i.putExtra("Email", Email);
                        i.putExtra("EmailShare", "False");
                        startActivity(i);
                        finish();
                    }
                } catch (Exception ex) {
                    Toast.makeText(context, "Error Description :" + ex, Toast.LENGTH_LONG).show();
                }
            }
        });

        // Sizes the window to full width and content height, and uses the DialogTheme animation
        // for the popup.
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        Window window1 = dialog.getWindow();
        wmlp.copyFrom(window1.getAttributes());
        wmlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        wmlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window1.setAttributes(wmlp);
        dialog.setCancelable(true);
        window1.getAttributes().windowAnimations = R.style.DialogTheme;
        dialog.show();
    }

    /**
     * Sends an encoded PDF as the POST body. When the server answers "T", it opens WhatsApp
     * (ShareMsgType "WhatsApp") or the SMS app ("SMS") with a message that includes the upload
     * link; any other type opens nothing. The link comes from the uploadlink header stored in
     * parseNetworkResponse, which runs before onResponse. progressdialog is dismissed in every
     * outcome, so one must already exist.
     */
    private void uploadPDFfile(final Context context, final String EncodedString, final String ShareMsgType)
    {
        String url = GlobalConst.URLForFileUpload;

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response)
            {
                if(response.equalsIgnoreCase("T")){
                    progressdialog.dismiss();
                    // For example, account X and company Y give "Dear X,\nPlease find attached
                    // details of 'Pending Bills'. Regards, Y\n" followed by the upload link.
                    String Msg ="Dear "+accnamestr +",\n"+"Please find attached details of 'Pending Bills'. Regards, "+GlobalConst.CompName +"\n"+UploadLink;
                    String WhatsAppNoNew = WhatsAppNo;

                    if(ShareMsgType.equalsIgnoreCase("WhatsApp")){
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        // The number and the message are passed as query parameters of WhatsApp's
                        // send address, which is opened with ACTION_VIEW.
                        i.setData(Uri.parse("http://api.whatsapp.com/send?phone="+WhatsAppNoNew+"&text="+Msg));
                        startActivity(i);
                    }else if(ShareMsgType.equalsIgnoreCase("SMS")){
                        // The sms: URI carries the mobile number, and the message goes in the
                        // sms_body extra.
                        Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:"+MobileNo));
                        sendIntent.putExtra("sms_body",Msg);
                        startActivity(sendIntent);
                    }
                }else{
                    progressdialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                progressdialog.dismiss();
                Toast.makeText(BillsPayableData.this, "Unable to connect to remote server", Toast.LENGTH_LONG).show();
            }
        })
        {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String str = null;
                try
                {
                    str = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    // Stored before onResponse runs, so the message built there includes this
                    // link; it is null if the header is absent.
                    UploadLink = response.headers.get("uploadlink");
                    return Response.success(str, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e)
                {
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                // The body is the encoded string's bytes in the platform default charset.
                return EncodedString.getBytes();
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                // Headers give the service code, the target file name and the company identity.
                // The request body carries only the file content.
                params.put("SC", "8");
                params.put("FileName", accnamestr+"_"+pdfReportName+".pdf");
                params.put("CompGUID", GlobalConst.CompGUID);
                params.put("CompName",GlobalConst.CompName);
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/jpg;";
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

    /**
     * Requests credentials from GlobalConst.URLForAWSCredentials. When the Result header is "0",
     * parseNetworkResponse copies AccessKey and SecretKey into GlobalConst; otherwise it stores
     * ErrDescription in GlobalConst.ErrMsg. onResponse is empty because all the work happens in
     * parseNetworkResponse, and only connection failures reach the user, as a toast.
     */
    private void getAWSCredentials()
    {
        String url = GlobalConst.URLForAWSCredentials.trim();
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(BillsPayableData.this, "Error : Please check your Internet Connection or make sure that the company is open in BUSY. ", Toast.LENGTH_LONG).show();
            }
        })
        {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String str = null;
                try
                {
                    str = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    // A Result header of "0" marks success; any other value is treated as an error
                    // and only its description is kept.
                    if (response.headers.get("Result").equalsIgnoreCase("0"))
                    {
                        GlobalConst.ACCESS_KEY = response.headers.get("AccessKey");
                        GlobalConst.SECRET_KEY = response.headers.get("SecretKey");
                    }
                    else
                    {
                        GlobalConst.ErrMsg = response.headers.get("ErrDescription");
                    }
                    return Response.success(str, HttpHeaderParser.parseCacheHeaders(response));
                }
                catch (UnsupportedEncodingException e)
                {
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("SC", GlobalConst.SC_GET_AWS_CREDENTIALS);
                params.put("AppName", GlobalConst.APP_NAME );
                params.put("AppKey", GlobalConst.APP_KEY);
                params.put("ServiceName", GlobalConst.SERVICE_NAME);
                params.put("ResourceName", GlobalConst.RESOURCE_NAME);
                params.put("Action", GlobalConst.ACTION);
                params.put("EncryptionKey", "");
                return params;
            }
        };
        // Uses the app-wide queue from GlobalConst instead of creating a new queue for this call.
        RequestQueue requestQueue = GlobalConst.getInstance().getRequestQueue();
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

}
