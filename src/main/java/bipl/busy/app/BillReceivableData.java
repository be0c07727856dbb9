/*
 * Shows the pending bills of one account as a scrollable list with running totals, loading them
 * from a web service over HTTP or from JSON cached in a local database table, depending on
 * GlobalConst.SELECT_CONNECTION. onCreate reads the account, date range and contact details from
 * the launching Intent. A loader then parses a JSON array into BillReceivableGetterSetter rows
 * and, in step, fills two parallel lists of voucher types and codes that a tap uses to open the
 * matching voucher screen. The row list, the running totals and the row counter are fields used by
 * both loaders. Every export and share action passes the same account and date values to
 * PdfBillsRecPay with a different set of True/False flags and then closes this screen. Further
 * Volley requests store credentials into GlobalConst, or upload an encoded file and then open a
 * WhatsApp or SMS message carrying the link returned in a header.
 */
package bipl.busy.app;

import android.Manifest;
import android.annotation.TargetApi;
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
import com.android.volley.RetryPolicy;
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
 * Activity for one account's pending bills; all of its state lives in instance fields except
 * billsrec_list, which is static.
 */
public class BillReceivableData extends Activity {

    /**
     * Built at field initialisation with this activity as its context;
     * fetch_receivable_data_from_table opens it before each read and closes it in a finally block.
     */
    DBhelper dbHandler = new DBhelper(this);
    SharedPreferences sharedPreferences;
    Context context;
    RecyclerView recyclerView;
    BillReceivableAdapter billReceivableAdapter;
    /**
     * Static, so it outlives any one activity instance and can be read from other classes;
     * onCreate clears it before loading so rows from an earlier screen do not carry over. Index i
     * here is the same row as index i in m_vchtype and m_vchcode.
     */
    public static List<BillReceivableGetterSetter> billsrec_list = new ArrayList<>();
    TextView lblAccName, Title, lblStatusAsOn, TotalRefAmt, TotalPendAmt;
    TextView lblCompany, lblFY, txtOpBal;
    ImageView imgBack;
    LinearLayout btnPDF, btnShare, llDropDown, llBottomExport;

    /**
     * VchDate and DueDate hold the formatted dates of the row currently being parsed. StartDate,
     * EndDate and AsOnDate hold service-format copies that getHeaders computes just before the
     * request is sent. The contact fields start empty and are filled from the Intent.
     */
    String VchDate, DueDate, StartDate, EndDate, AsOnDate, MobileNo = "", AccNameForCall = "", Email = "";
    String ContactName = "", WhatsAppNo, WhatsAppContactName = "", WhatsAppNoToShow = "";
    /**
     * Only a default: onCreate replaces it with cf.setDecimalFormatter() before any row is
     * formatted.
     */
    DecimalFormat formatter = new DecimalFormat("#,##,##,###.00");
    CommonFunctions cf = new CommonFunctions();
    String pdfReportName;
    /**
     * Running totals of the reference and pending amounts. They start at 0.0 for each activity
     * instance, grow by one row's amount each time a row is added, and the two total labels are
     * rewritten from them after every row.
     */
    Double m_TotalRefAmt = 0.0, m_TotalPendAmt = 0.0;
    /**
     * Created by whichever loader runs. The PDF button shows it only when it is not null. The
     * callbacks of uploadPDFfile dismiss it without a check, so they rely on a loader having
     * created it first.
     */
    Dialog progressdialog;

    /**
     * Request code that onActivityResult compares against before re-checking the storage
     * permissions.
     */
    private static final int REQUEST_APP_SETTINGS = 1;
    /**
     * Both entries must be granted for hasPermissions to pass; the export and share actions check
     * this array on API 23 and later.
     */
    private static final String[] requiredPermissions =
            new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };

    /**
     * Counts the JSON entries examined by either loader, including entries that are skipped. When
     * GlobalConst.BdepMode is "1" the loop stops as soon as it reaches 6.
     */
    int count = 0;
    /**
     * Filled in the same branch that adds each list row, so RecyclerView position i maps to
     * m_vchcode.get(i) and m_vchtype.get(i) in the tap handler.
     */
    public List<Long> m_vchcode = new ArrayList<Long>();
    public List<String> m_vchtype = new ArrayList<String>();
    String accnamestr, startdatestr, enddatestr, asondatestr;

    /**
     * Timeout in milliseconds that every DefaultRetryPolicy in this class is built with.
     */
    public static final int MY_SOCKET_TIMEOUT_MS = 5000;

    /**
     * Set from the "partialdata" and "partialstartdate" response headers inside
     * parseNetworkResponse. That runs on a Volley worker thread before onResponse is delivered on
     * the main thread, so onResponse already sees the values.
     */
    String PartialData, PartialDataStartDate;
    /**
     * Both come from cf. sdf reads the dates passed in the Intent and formats the dates shown on
     * screen; sdf1 reads the dates inside the JSON and formats the dates sent in the request
     * headers.
     */
    SimpleDateFormat sdf, sdf1;
    String pdfJSON;
    /**
     * Filled from the "uploadlink" header of the upload response and appended to the share
     * message.
     */
    String UploadLink = "";

    /**
     * Builds the screen in a fixed order. Views and formatters come first, then mode-dependent
     * titles, then Intent extras and contact names, then the financial-year label and listeners.
     * Finally the lists are cleared and one loader is started. The loaders need the formatters and
     * the account and date extras, so those must be set before them.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.billreceivable);

        context = getApplicationContext();
        sharedPreferences = context.getSharedPreferences("BUSYDATA", Context.MODE_PRIVATE);

        lblAccName = findViewById(R.id.accname);
        Title = findViewById(R.id.title);
        lblStatusAsOn = findViewById(R.id.statusason);
        recyclerView = findViewById(R.id.recyclerviewday);
        TotalRefAmt = findViewById(R.id.TotalRefAmt);
        TotalPendAmt = findViewById(R.id.TotalPendAmt);

        btnPDF = findViewById(R.id.btnPDF);
        btnShare = findViewById(R.id.bbtnShare);
        llDropDown = findViewById(R.id.llDropdown);
        llBottomExport = findViewById(R.id.llBottomExport);

        // These three must be set before either loader runs, because both loaders use them to
        // parse dates and format amounts.
        sdf = cf.setDateFormatter();
        sdf1 = cf.setDateFormatterForWebService();
        formatter = cf.setDecimalFormatter();

        // BusyMode "0" gives the receivable title and PDF name; any other value gives the payable
        // ones. GlobalConst.PDF_REPORT_NAME is set too, so the value is shared beyond this screen.
        if (GlobalConst.BusyMode.equals("0")) {
            Title.setText("Bills Receivable");
            pdfReportName = "Bills Receivable";
            GlobalConst.PDF_REPORT_NAME = "Bills Receivable";
        } else {
            Title.setText("Bills Payable");
            pdfReportName = "Bills Payable";
            GlobalConst.PDF_REPORT_NAME = "Bills Payable";
        }

        Intent intent = getIntent();
        // AccountName and AsOnDate are trimmed later without a null check, and MobileNo and
        // WhatsAppNo are compared in mode "0", so the caller must supply them.
        accnamestr = intent.getStringExtra("AccountName");
        startdatestr = intent.getStringExtra("StartDate");
        enddatestr = intent.getStringExtra("EndDate");
        asondatestr = intent.getStringExtra("AsOnDate");
        MobileNo = intent.getStringExtra("MobileNo");
        WhatsAppNo = intent.getStringExtra("WhatsAppNo");
        Email = intent.getStringExtra("Email");

        // In mode "0" the contact dropdown is offered and the bottom export bar is hidden; in
        // other modes it is the other way round and contact lookups are skipped.
        if (GlobalConst.BusyMode.equals("0")) {
            llDropDown.setVisibility(View.VISIBLE);
            llBottomExport.setVisibility(View.GONE);
            // Without READ_CONTACTS the permission dialog is shown and no name lookups run, so
            // ContactName and WhatsAppContactName stay empty strings.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                checkPermission("Contacts");
            } else {
                // A non-empty number gets its contact name wrapped in parentheses for the dialog
                // labels; an empty one leaves both fields empty.
                if (!MobileNo.equalsIgnoreCase("")) {
                    ContactName = "(" + cf.getContactName(MobileNo, context) + ")";
                } else {
                    MobileNo = "";
                    ContactName = "";
                }
                // When no WhatsApp number is given but a mobile number is, the WhatsApp number is
                // the mobile number prefixed with "91" and reuses its contact name. For example a
                // ten-digit mobile number becomes a twelve-digit WhatsApp number. When both are
                // empty, both stay empty.
                if (!WhatsAppNo.equalsIgnoreCase("")) {
                    WhatsAppContactName = "(" + cf.getContactName(WhatsAppNo, context) + ")";
                } else {
                    if (MobileNo.equalsIgnoreCase("")) {
                        MobileNo = "";
                        WhatsAppNo = "";
                    } else {
                        WhatsAppNo = "91" + MobileNo;
                        WhatsAppContactName = ContactName;
                    }
                }
            }
        } else {
            llDropDown.setVisibility(View.GONE);
            llBottomExport.setVisibility(View.VISIBLE);
        }

        lblCompany = findViewById(R.id.lblCompany);
        lblFY = findViewById(R.id.lblFY);
        imgBack = findViewById(R.id.imgBack);
        lblCompany.setText(GlobalConst.CompName);
        // Characters 6 to 9 of each financial-year string are taken as a four-digit year. If the
        // two years differ, the label shows the start year, a hyphen and the last two digits of
        // the end year in parentheses; otherwise it shows the single year.
        String CurFY = GlobalConst.CurFY.substring(6, 10);
        String EndFY = GlobalConst.EndFY.substring(6, 10);
        if (!CurFY.equals(EndFY)) {
            lblFY.setText("( " + CurFY + "-" + EndFY.substring(2, 4) + " )");
        } else {
            lblFY.setText(EndFY);
        }

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The credentials request is only queued here. The dialog opens at once without waiting
        // for the response, which updates GlobalConst whenever it arrives.
        llDropDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getAWSCredentials();
                showStatusPopup(BillReceivableData.this, new Point(1, 0));
            }
        });

        // Both extras are trimmed for display only; the untrimmed accnamestr is still used in
        // intents, file names and request headers.
        lblAccName.setText("A/c : " + accnamestr.toString().trim());
        lblStatusAsOn.setText(" Bills Status As On : " + asondatestr.toString().trim());

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= 18)
            builder.detectFileUriExposure();

        // All three lists are cleared together so they start empty and stay index-aligned before a
        // loader appends to them.
        billsrec_list.clear();
        m_vchcode.clear();
        m_vchtype.clear();

        // "2" reads the JSON saved in the local table; any other value fetches it from the web
        // service.
        if (GlobalConst.SELECT_CONNECTION.equals("2")) {
            fetch_receivable_data_from_table();
        } else {
            showBillsReceivable();
        }

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Taps arrive with the row position. The position indexes the parallel voucher lists, so
        // this only works while those lists and billsrec_list are appended together.
        recyclerView.addOnItemTouchListener(new SaleOrder_BillSundry.RecyclerTouchListener(getApplicationContext(), recyclerView, new SaleOrder_BillSundry.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // A position past the end of these lists would throw, which cannot happen while
                // each displayed row has a matching entry.
                String type = m_vchtype.get(position);
                Long code = m_vchcode.get(position);

                // Inventory voucher types open in FrmInvVch, all others in FrmAccVch
                if (type.equals(GlobalConst.SALE) || type.equals(GlobalConst.PURCHASE) || type.equals(GlobalConst.SALE_RETURN) || type.equals(GlobalConst.PURCHASE_RETURN) || type.equals(GlobalConst.MATERIAL_ISSUE)
                        || type.equals(GlobalConst.MATERIAL_RECEIPT) || type.equals(GlobalConst.PRODUCTION) || type.equals(GlobalConst.STOCK_TRANSFER) || type.equals(GlobalConst.SALE_ORDER) || type.equals(GlobalConst.PURCHASE_ORDER)
                        || type.equals(GlobalConst.UNASSEMBLE) || type.equals(GlobalConst.STOCK_JOURNAL) || type.equals(GlobalConst.SALE_QUOTATION) || type.equals(GlobalConst.PURCHASE_QUOTATION) || type.equals(GlobalConst.PURCHASE_INDENT)) {
                    Intent intent = new Intent(BillReceivableData.this, FrmInvVch.class);
                    intent.putExtra("VchCode", code);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(BillReceivableData.this, FrmAccVch.class);
                    intent.putExtra("VchCode", code);
                    startActivity(intent);
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        // Starts PdfBillsRecPay with every share flag set to "False", which is also what the
        // dropdown's export action sends. finish() closes this screen so back navigation does not
        // return here.
        btnPDF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sharedPreferences = context.getSharedPreferences("BUSYDATA", Context.MODE_PRIVATE);
                // SDK_INT above 22 means API 23 or later, where storage permissions are granted at
                // run time. Earlier versions grant them at install, so that branch goes straight
                // to the PDF screen.
                if (Build.VERSION.SDK_INT > 22) {
                    if (!hasPermissions(requiredPermissions)) {
                        checkPermission("Storage");
                    } else {
                        if (progressdialog != null) progressdialog.show();
                        Intent intent = new Intent(BillReceivableData.this, PdfBillsRecPay.class);
                        intent.putExtra("AccountName", accnamestr);
                        intent.putExtra("EndDate", asondatestr);
                        intent.putExtra("ReportName", pdfReportName);
                        intent.putExtra("AccountName", accnamestr);
                        intent.putExtra("m_pdfShare", "False");
                        intent.putExtra("WhatsAppShare", "False");
                        intent.putExtra("WhatsAppPDFShare", "False");
                        intent.putExtra("WhatsAppMobileNo", WhatsAppNo);
                        intent.putExtra("MobileNo", MobileNo);
                        intent.putExtra("SMSShare", "False");
                        intent.putExtra("Email", Email);
                        intent.putExtra("EmailShare", "False");
                        startActivity(intent);
                        finish();
                    }
                } else {
                    if (progressdialog != null) progressdialog.show();
                    Intent intent = new Intent(BillReceivableData.this, PdfBillsRecPay.class);
                    intent.putExtra("AccountName", accnamestr);
                    intent.putExtra("EndDate", asondatestr);
                    intent.putExtra("ReportName", pdfReportName);
                    intent.putExtra("AccountName", accnamestr);
                    intent.putExtra("m_pdfShare", "False");
                    intent.putExtra("WhatsAppShare", "False");
                    intent.putExtra("WhatsAppPDFShare", "False");
                    intent.putExtra("WhatsAppMobileNo", WhatsAppNo);
                    intent.putExtra("MobileNo", MobileNo);
                    intent.putExtra("SMSShare", "False");
                    intent.putExtra("Email", Email);
                    intent.putExtra("EmailShare", "False");
                    startActivity(intent);
                    finish();
                }
            }
        });

        // Shares a PDF that already exists for this account and report. If none exists, it opens
        // PdfBillsRecPay with m_pdfShare set to "True" instead.
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sharedPreferences = context.getSharedPreferences("BUSYDATA", Context.MODE_PRIVATE);
                if (Build.VERSION.SDK_INT > 22) {
                    if (!hasPermissions(requiredPermissions)) {
                        checkPermission("Storage");
                    } else {
                        File pdfPath = Environment.getExternalStorageDirectory();
                        // Slashes are stripped from the account name so it forms one file name
                        // rather than nested folders. For example, account "A/B" with report
                        // "Bills Receivable" gives BUSYAPP/AB_Bills Receivable.pdf under external
                        // storage.
                        String filePath = "BUSYAPP/" + accnamestr.replace("/", "") + "_" + pdfReportName + ".pdf";
                        File dir = new File(pdfPath, filePath);
                        if (dir.exists()) {
                            Uri path = Uri.fromFile(dir);
                            Intent shareintent = new Intent();
                            shareintent.setAction(Intent.ACTION_SEND);
                            shareintent.setType("application/pdf");
                            shareintent.putExtra(Intent.EXTRA_STREAM, path);
                            startActivity(shareintent);
                        } else {
                            Intent intent = new Intent(BillReceivableData.this, PdfBillsRecPay.class);
                            intent.putExtra("AccountName", accnamestr);
                            intent.putExtra("EndDate", asondatestr);
                            intent.putExtra("ReportName", pdfReportName);
                            intent.putExtra("AccountName", accnamestr);
                            intent.putExtra("m_pdfShare", "True");
                            intent.putExtra("WhatsAppShare", "False");
                            intent.putExtra("WhatsAppPDFShare", "False");
                            intent.putExtra("WhatsAppMobileNo", WhatsAppNo);
                            intent.putExtra("MobileNo", MobileNo);
                            intent.putExtra("SMSShare", "False");
                            intent.putExtra("Email", Email);
                            intent.putExtra("EmailShare", "False");
                            startActivity(intent);
                            finish();
                        }
                    }
                } else {
                    // Same lookup as the branch above, without the permission check, for API 22
                    // and below.
                    File pdfPath = Environment.getExternalStorageDirectory();
                    String filePath = "BUSYAPP/" + accnamestr.replace("/", "") + "_" + pdfReportName + ".pdf";
                    File dir = new File(pdfPath, filePath);
                    if (dir.exists()) {
                        Uri path = Uri.fromFile(dir);
                        Intent shareintent = new Intent();
                        shareintent.setAction(Intent.ACTION_SEND);
                        shareintent.setType("application/pdf");
                        shareintent.putExtra(Intent.EXTRA_STREAM, path);
                        startActivity(shareintent);
                    } else {
                        Intent intent = new Intent(BillReceivableData.this, PdfBillsRecPay.class);
                        intent.putExtra("AccountName", accnamestr);
                        intent.putExtra("EndDate", asondatestr);
                        intent.putExtra("ReportName", pdfReportName);
                        intent.putExtra("AccountName", accnamestr);
                        intent.putExtra("m_pdfShare", "True");
                        intent.putExtra("WhatsAppShare", "False");
                        intent.putExtra("WhatsAppPDFShare", "False");
                        intent.putExtra("WhatsAppMobileNo", WhatsAppNo);
                        intent.putExtra("MobileNo", MobileNo);
                        intent.putExtra("SMSShare", "False");
                        intent.putExtra("Email", Email);
                        intent.putExtra("EmailShare", "False");
                        startActivity(intent);
                        finish();
                    }
                }
            }
        });
    }

    /**
     * Builds the contact dialog with seven actions. Calling opens the dialer. Each other action
     * launches PdfBillsRecPay with at most one share flag set to "True": none for export,
     * m_pdfShare for PDF share, EmailShare, WhatsAppShare, WhatsAppPDFShare or SMSShare. Every
     * action that starts PdfBillsRecPay then calls finish() on this screen.
     */
    private void showStatusPopup(final Activity context, Point p) {
        final Dialog dialog = new Dialog(BillReceivableData.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.transactiondialog);
        LinearLayout lltxtCall = dialog.findViewById(R.id.lltxtCall);
        LinearLayout llWhatsapp = dialog.findViewById(R.id.llWhatsapp);
        LinearLayout llExportPDF = dialog.findViewById(R.id.llExportPDF);
        LinearLayout llSharePDF = dialog.findViewById(R.id.llSharePDF);
        LinearLayout llSMS = dialog.findViewById(R.id.llSMS);
        LinearLayout llEmail = dialog.findViewById(R.id.llEmail);
        LinearLayout llWhatsappShare = dialog.findViewById(R.id.llWhatsappShare);
        TextView txtCall = dialog.findViewById(R.id.txtCall);
        TextView txtWhatsapp = dialog.findViewById(R.id.txtWhatsapp);
        TextView txtWhatsappShare = dialog.findViewById(R.id.txtWhatsappShare);
        TextView txtSMS = dialog.findViewById(R.id.txtSMS);
        TextView txtEmail = dialog.findViewById(R.id.txtEmail);
        TextView txtHeadingLayout = dialog.findViewById(R.id.txtHeadingLayout);

        // Labels show the numbers and contact names as they stand after onCreate; empty values
        // simply leave blank lines.
        txtHeadingLayout.setText("Connect to -> " + accnamestr);
        txtCall.setText("Call @ \n" + MobileNo + "\n" + ContactName);
        txtWhatsapp.setText("WhatsApp Text with PDF link @ \n" + WhatsAppNo + "\n" + WhatsAppContactName);
        txtWhatsappShare.setText("WhatsApp PDF @ \n" + WhatsAppNo + "\n" + WhatsAppContactName);
        txtSMS.setText("SMS Text with PDF link @ \n" + MobileNo + "\n" + ContactName);
        txtEmail.setText("Email with PDF Attachment \n" + Email);

        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // needed; an empty MobileNo opens it blank.
        lltxtCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + MobileNo));
                startActivity(callIntent);
                dialog.dismiss();
            }
        });

        // EmailShare "True"; on API 23 and later, missing storage permission shows the settings
        // dialog instead. Exceptions from launching are shown as a toast.
        llEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    sharedPreferences = context.getSharedPreferences("BUSYDATA", Context.MODE_PRIVATE);
                    if (Build.VERSION.SDK_INT > 22) {
                        if (!hasPermissions(requiredPermissions)) {
                            checkPermission("Phone Storage");
                        } else {
                            Intent intent = new Intent(BillReceivableData.this, PdfBillsRecPay.class);
                            intent.putExtra("AccountName", accnamestr);
                            intent.putExtra("EndDate", asondatestr);
                            intent.putExtra("ReportName", pdfReportName);
                            intent.putExtra("AccountName", accnamestr);
                            intent.putExtra("m_pdfShare", "False");
                            intent.putExtra("WhatsAppShare", "False");
                            intent.putExtra("WhatsAppPDFShare", "False");
                            intent.putExtra("WhatsAppMobileNo", WhatsAppNo);
                            intent.putExtra("MobileNo", MobileNo);
                            intent.putExtra("Email", Email);
                            intent.putExtra("SMSShare", "False");
                            intent.putExtra("EmailShare", "True");
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        Intent intent = new Intent(BillReceivableData.this, PdfBillsRecPay.class);
                        intent.putExtra("AccountName", accnamestr);
                        intent.putExtra("EndDate", asondatestr);
                        intent.putExtra("ReportName", pdfReportName);
                        intent.putExtra("AccountName", accnamestr);
                        intent.putExtra("m_pdfShare", "False");
                        intent.putExtra("WhatsAppShare", "False");
                        intent.putExtra("WhatsAppPDFShare", "False");
                        intent.putExtra("WhatsAppMobileNo", WhatsAppNo);
                        intent.putExtra("MobileNo", MobileNo);
                        intent.putExtra("Email", Email);
                        intent.putExtra("SMSShare", "False");
                        intent.putExtra("EmailShare", "True");
                        startActivity(intent);
                        finish();
                    }
                } catch (Exception e) {
                    Toast.makeText(context, "Error Description :" + e, Toast.LENGTH_LONG).show();
                }
            }
        });

        // Only this action and SMS test connectivity first; without a connection they only show a
        // toast and launch nothing.
        llWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cf.isConnected(BillReceivableData.this)) {
                    try {
                        sharedPreferences = context.getSharedPreferences("BUSYDATA", Context.MODE_PRIVATE);
                        if (Build.VERSION.SDK_INT > 22) {
                            if (!hasPermissions(requiredPermissions)) {
                                checkPermission("Phone Storage");
                            } else {
                                Intent intent = new Intent(BillReceivableData.this, PdfBillsRecPay.class);
                                intent.putExtra("AccountName", accnamestr);
                                intent.putExtra("EndDate", asondatestr);
                                intent.putExtra("ReportName", pdfReportName);
                                intent.putExtra("AccountName", accnamestr);
                                intent.putExtra("SMSShare", "False");
                                intent.putExtra("m_pdfShare", "False");
                                intent.putExtra("WhatsAppShare", "True");
                                intent.putExtra("WhatsAppPDFShare", "False");
                                intent.putExtra("WhatsAppMobileNo", WhatsAppNo);
                                intent.putExtra("MobileNo", MobileNo);
                                intent.putExtra("Email", Email);
                                intent.putExtra("SMSShare", "False");
                                intent.putExtra("EmailShare", "False");
                                startActivity(intent);
                                finish();
                            }
                        } else {
                            Intent intent = new Intent(BillReceivableData.this, PdfBillsRecPay.class);
                            intent.putExtra("AccountName", accnamestr);
                            intent.putExtra("EndDate", asondatestr);
                            intent.putExtra("ReportName", pdfReportName);
                            intent.putExtra("AccountName", accnamestr);
                            intent.putExtra("SMSShare", "False");
                            intent.putExtra("m_pdfShare", "False");
                            intent.putExtra("WhatsAppShare", "True");
                            intent.putExtra("WhatsAppPDFShare", "False");
                            intent.putExtra("WhatsAppMobileNo", WhatsAppNo);
                            intent.putExtra("MobileNo", MobileNo);
                            intent.putExtra("Email", Email);
                            intent.putExtra("SMSShare", "False");
                            intent.putExtra("EmailShare", "False");
                            startActivity(intent);
                            finish();
                        }
                    } catch (Exception e) {
                        Toast.makeText(context, "Error Description :" + e, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(context, "Error : No Internet Connectivity, Make sure you are connected to internet.", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Same flags as the PDF button: all share flags "False".
        llExportPDF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    sharedPreferences = context.getSharedPreferences("BUSYDATA", Context.MODE_PRIVATE);
                    if (Build.VERSION.SDK_INT > 22) {
                        if (!hasPermissions(requiredPermissions)) {
                            checkPermission("Phone Storage");
                        } else {
                            Intent intent = new Intent(BillReceivableData.this, PdfBillsRecPay.class);
                            intent.putExtra("AccountName", accnamestr);
                            intent.putExtra("EndDate", asondatestr);
                            intent.putExtra("ReportName", pdfReportName);
                            intent.putExtra("AccountName", accnamestr);
                            intent.putExtra("m_pdfShare", "False");
                            intent.putExtra("WhatsAppShare", "False");
                            intent.putExtra("WhatsAppPDFShare", "False");
                            intent.putExtra("WhatsAppMobileNo", WhatsAppNo);
                            intent.putExtra("MobileNo", MobileNo);
                            intent.putExtra("SMSShare", "False");
                            intent.putExtra("Email", Email);
                            intent.putExtra("EmailShare", "False");
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        Intent intent = new Intent(BillReceivableData.this, PdfBillsRecPay.class);
                        intent.putExtra("AccountName", accnamestr);
                        intent.putExtra("EndDate", asondatestr);
                        intent.putExtra("ReportName", pdfReportName);
                        intent.putExtra("AccountName", accnamestr);
                        intent.putExtra("m_pdfShare", "False");
                        intent.putExtra("WhatsAppShare", "False");
                        intent.putExtra("WhatsAppPDFShare", "False");
                        intent.putExtra("WhatsAppMobileNo", WhatsAppNo);
                        intent.putExtra("MobileNo", MobileNo);
                        intent.putExtra("SMSShare", "False");
                        intent.putExtra("Email", Email);
                        intent.putExtra("EmailShare", "False");
                        startActivity(intent);
                        finish();
                    }
                } catch (Exception e) {
                    Toast.makeText(context, "Error Description :" + e, Toast.LENGTH_LONG).show();
                }
            }
        });

        // WhatsAppPDFShare "True", unlike the text action above, which sets WhatsAppShare.
        llWhatsappShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    sharedPreferences = context.getSharedPreferences("BUSYDATA", Context.MODE_PRIVATE);
                    if (Build.VERSION.SDK_INT > 22) {
                        if (!hasPermissions(requiredPermissions)) {
                            checkPermission("Phone Storage");
                        } else {
                            Intent intent = new Intent(BillReceivableData.this, PdfBillsRecPay.class);
                            intent.putExtra("AccountName", accnamestr);
                            intent.putExtra("EndDate", asondatestr);
                            intent.putExtra("ReportName", pdfReportName);
                            intent.putExtra("AccountName", accnamestr);
                            intent.putExtra("m_pdfShare", "False");
                            intent.putExtra("WhatsAppShare", "False");
                            intent.putExtra("WhatsAppPDFShare", "True");
                            intent.putExtra("WhatsAppMobileNo", WhatsAppNo);
                            intent.putExtra("MobileNo", MobileNo);
                            intent.putExtra("SMSShare", "False");
                            intent.putExtra("Email", Email);
                            intent.putExtra("EmailShare", "False");
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        Intent intent = new Intent(BillReceivableData.this, PdfBillsRecPay.class);
                        intent.putExtra("AccountName", accnamestr);
                        intent.putExtra("EndDate", asondatestr);
                        intent.putExtra("ReportName", pdfReportName);
                        intent.putExtra("AccountName", accnamestr);
                        intent.putExtra("m_pdfShare", "False");
                        intent.putExtra("WhatsAppShare", "False");
                        intent.putExtra("WhatsAppPDFShare", "True");
                        intent.putExtra("WhatsAppMobileNo", WhatsAppNo);
                        intent.putExtra("MobileNo", MobileNo);
                        intent.putExtra("SMSShare", "False");
                        intent.putExtra("Email", Email);
                        intent.putExtra("EmailShare", "False");
                        startActivity(intent);
                        finish();
                    }
                } catch (Exception e) {
                    Toast.makeText(context, "Error Description :" + e, Toast.LENGTH_LONG).show();
                }
            }
        });

        // Checks only READ_EXTERNAL_STORAGE through ActivityCompat, with no API-level branch, then
        // launches with SMSShare "True".
        llSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cf.isConnected(BillReceivableData.this)) {
                    try {
                        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            checkPermission("SMS");
                        } else {
                            Intent intent = new Intent(BillReceivableData.this, PdfBillsRecPay.class);
                            intent.putExtra("AccountName", accnamestr);
                            intent.putExtra("EndDate", asondatestr);
                            intent.putExtra("ReportName", pdfReportName);
                            intent.putExtra("AccountName", accnamestr);
                            intent.putExtra("m_pdfShare", "False");
                            intent.putExtra("SMSShare", "True");
                            intent.putExtra("WhatsAppShare", "False");
                            intent.putExtra("WhatsAppPDFShare", "False");
                            intent.putExtra("WhatsAppMobileNo", WhatsAppNo);
                            intent.putExtra("MobileNo", MobileNo);
                            intent.putExtra("Email", Email);
                            intent.putExtra("EmailShare", "False");
                            startActivity(intent);
                            finish();
                        }
                    } catch (Exception e) {
                        Toast.makeText(context, "Error Description :" + e, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(context, "Error : No Internet Connectivity, Make sure you are connected to internet.", Toast.LENGTH_LONG).show();
                }
            }
        });

        // m_pdfShare "True", the same flags the share button sends when no PDF exists yet.
        llSharePDF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    sharedPreferences = context.getSharedPreferences("BUSYDATA", Context.MODE_PRIVATE);
                    if (Build.VERSION.SDK_INT > 22) {
                        if (!hasPermissions(requiredPermissions)) {
                            checkPermission("Phone Storage");
                        } else {
                            Intent intent = new Intent(BillReceivableData.this, PdfBillsRecPay.class);
                            intent.putExtra("AccountName", accnamestr);
                            intent.putExtra("EndDate", asondatestr);
                            intent.putExtra("ReportName", pdfReportName);
                            intent.putExtra("AccountName", accnamestr);
                            intent.putExtra("m_pdfShare", "True");
                            intent.putExtra("WhatsAppShare", "False");
                            intent.putExtra("WhatsAppPDFShare", "False");
                            intent.putExtra("WhatsAppMobileNo", WhatsAppNo);
                            intent.putExtra("MobileNo", MobileNo);
                            intent.putExtra("SMSShare", "False");
                            intent.putExtra("Email", Email);
                            intent.putExtra("EmailShare", "False");
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        Intent intent = new Intent(BillReceivableData.this, PdfBillsRecPay.class);
                        intent.putExtra("AccountName", accnamestr);
                        intent.putExtra("EndDate", asondatestr);
                        intent.putExtra("ReportName", pdfReportName);
                        intent.putExtra("AccountName", accnamestr);
                        intent.putExtra("m_pdfShare", "True");
                        intent.putExtra("WhatsAppShare", "False");
                        intent.putExtra("WhatsAppPDFShare", "False");
                        intent.putExtra("WhatsAppMobileNo", WhatsAppNo);
                        intent.putExtra("MobileNo", MobileNo);
                        intent.putExtra("SMSShare", "False");
                        intent.putExtra("Email", Email);
                        intent.putExtra("EmailShare", "False");
                        startActivity(intent);
                        finish();
                    }
                } catch (Exception e) {
                    Toast.makeText(context, "Error Description :" + e, Toast.LENGTH_LONG).show();
                }
            }
        });

        // Full width and content height, cancelable by tapping outside; the window animation comes
        // from R.style.DialogTheme.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        dialog.setCancelable(true);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;

        dialog.show();
    }

    /**
     * The argument only fills the message text; the settings path in the message is the same for
     * every caller. ALLOW opens this app's system settings page and closes the activity, while
     * DENY only dismisses the dialog.
     */
    private void checkPermission(String permission) {
        final Dialog dialogdeactivate = new Dialog(BillReceivableData.this);
        dialogdeactivate.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogdeactivate.setContentView(R.layout.dialog_checkpermission);

        TextView header = dialogdeactivate.findViewById(R.id.headingtext);
        TextView tv = dialogdeactivate.findViewById(R.id.txtdelete);
        header.setText("Permission Required!");
        header.setTextColor(getResources().getColor(R.color.red));
        tv.setText("Allow access to " + permission + " for seamless functionality of BusyApp.(Settings >> Permissions >> Storage ) ");

        TextView btn1 = dialogdeactivate.findViewById(R.id.ok);
        TextView btn2 = dialogdeactivate.findViewById(R.id.cancle);
        ImageView img = dialogdeactivate.findViewById(R.id.overlapImage);

        btn1.setText("ALLOW");
        btn2.setText("DENY");

        img.setBackgroundDrawable(getResources().getDrawable(R.drawable.folder));

        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogdeactivate.dismiss();
                // The Intent is started from the application context, not an Activity, which is
                // why FLAG_ACTIVITY_NEW_TASK is required.
                final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                // Closes this screen, so it is not resumed with its old state after the user
                // returns from settings.
                finish();
            }
        });

        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogdeactivate.dismiss();
            }
        });

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialogdeactivate.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        dialogdeactivate.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogdeactivate.setCancelable(true);
        dialogdeactivate.show();
    }

    /**
     * Returns false at the first permission not granted and true otherwise, including for an empty
     * argument list. Below API 23 the check is skipped for every permission, so the result is
     * always true there.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public boolean hasPermissions(@NonNull String... permissions) {
        for (String permission : permissions)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        return true;
    }

    /**
     * Re-checks the storage permissions when a result for REQUEST_APP_SETTINGS arrives and reports
     * the outcome in a toast; other request codes only reach the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_APP_SETTINGS) {
            if (hasPermissions(requiredPermissions)) {
                Toast.makeText(this, "All permissions granted!", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "Permissions not granted.", Toast.LENGTH_LONG).show();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /*Online Mode Data Showing from Web Service*/
    private void showBillsReceivable() {
        // Only the base address is used. The service call is chosen by the SC header, and every
        // other parameter also travels in headers built in getHeaders.
        String ipaddress = "http://" + GlobalConst.IPAddress + ":" + GlobalConst.PortNo;
        String url = ipaddress;
        // Not cancelable, so it stays until one of the two callbacks below dismisses it.
        progressdialog = new Dialog(BillReceivableData.this);
        progressdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressdialog.setContentView(R.layout.progressbarlayout);
        Window window = progressdialog.getWindow();
        WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
        wlp.copyFrom(window.getAttributes());
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlp);
        progressdialog.show();
        progressdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressdialog.setCancelable(false);

        // Runs on the main thread after parseNetworkResponse has already stored the partial-data
        // header.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // PartialData is compared without a null check, so this relies on the service
                // sending the header.
                if (!GlobalConst.BusyMode.equals("1")) {  // Online Mode
                    if (Build.VERSION.SDK_INT > 22) {
                        if (PartialData.equals("T")) {
                            Toast.makeText(BillReceivableData.this, "Due to heavy data, around last 100 transactions are available in Online Mode.", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        if (PartialData.equals("T")) {
                            Toast.makeText(BillReceivableData.this, "Due to heavy data, around last 100 transactions are available in Online Mode.", Toast.LENGTH_LONG).show();
                        }
                    }
                }

                progressdialog.dismiss();

                // An empty body or "F" means the service found nothing; no rows are added and the
                // totals keep their starting values.
                if (response.equalsIgnoreCase("") || response.equals("F")) {
                    progressdialog.dismiss();
                    Toast.makeText(BillReceivableData.this, "Sorry! No record(s) found!", Toast.LENGTH_LONG).show();
                } else {
                    try {
                        // Stored globally before parsing, so the global holds the whole response
                        // even if parsing fails part way.
                        GlobalConst.PDF_BILL_REC = response;
                        JSONObject jRequest = new JSONObject(response);   //main object
                        JSONArray jArray = jRequest.getJSONArray("JSON");
                        if (jArray.length() != 0) {
                            for (int i = 0; i < jArray.length(); i++) {
                                // count grows before the check, so with BdepMode "1" entries 1 to
                                // 5 are examined and the sixth stops the loop. For example, an
                                // 8-entry array yields at most 5 rows, fewer if some of those 5
                                // are skipped.
                                count += 1;
                                if (GlobalConst.BdepMode.equalsIgnoreCase("1")) {
                                    if (count == 6) {
                                        break;
                                    }
                                }
                                JSONObject jObjectLogin = jArray.getJSONObject(i);
                                // getString and getLong throw JSONException for a missing key.
                                // That ends the loop with the incomplete-list toast, and rows
                                // added before it stay on screen.
                                String VchDateStr = jObjectLogin.getString("Date1").trim();
                                String Name = jObjectLogin.getString("C1").trim();
                                String VchType = jObjectLogin.getString("I1").trim();
                                // The raw type is kept for tap routing, while VchType is turned
                                // into a display name by cf.selectVchType.
                                String VchType2 = jObjectLogin.getString("I1").trim();
                                String DueDate1 = jObjectLogin.getString("Date2").trim();
                                String RefAmtStr = jObjectLogin.getString("D1").trim();
                                String PendAmtStr = jObjectLogin.getString("D2").trim();
                                Long m_vchcodestr = jObjectLogin.getLong("VchCode");
                                String _controlcode = jObjectLogin.getString("ControlCode");
                                String B2 = jObjectLogin.getString("B2");
                                String VchName = cf.selectVchType(VchType);

                                // Entries whose B2 is the string "true" add nothing to any list or
                                // total, though they still count toward the row limit.
                                if (!B2.equals("true")) {
                                    // A "-" in Date1 is taken to mean the entry has real dates.
                                    // Both dates are then read with sdf1 and rewritten with sdf;
                                    // otherwise both are blanked, and Date2 is never parsed.
                                    if (VchDateStr.contains("-")) {
                                        Date VchDateStr1 = sdf1.parse(VchDateStr);
                                        Date DueDate2 = sdf1.parse(DueDate1);
                                        VchDate = sdf.format(VchDateStr1);
                                        DueDate = sdf.format(DueDate2);
                                    } else {
                                        VchDate = "";
                                        DueDate = "";
                                    }
                                    // Appended before the row itself so the tap lists and
                                    // billsrec_list grow together.
                                    m_vchtype.add(VchType2);
                                    m_vchcode.add(m_vchcodestr);
                                    // Example: reference amounts "1500.50" and "250" give totals
                                    // 1500.5 and then 1750.5, each shown through formatter after
                                    // its row is added.
                                    Double refAmt = Double.valueOf(RefAmtStr);
                                    String RefAmt = formatter.format(Double.valueOf(RefAmtStr));
                                    m_TotalRefAmt = m_TotalRefAmt + refAmt;
                                    String TRFAmt = formatter.format(m_TotalRefAmt);
                                    TotalRefAmt.setText("Total : " + TRFAmt);

                                    Double pendAmt = Double.valueOf(PendAmtStr);
                                    String PendAmt = formatter.format(Double.valueOf(PendAmtStr));
                                    m_TotalPendAmt = m_TotalPendAmt + pendAmt;
                                    String TPAMT = formatter.format(m_TotalPendAmt);
                                    // The pending total label gets no "Total : " prefix.
                                    TotalPendAmt.setText(String.valueOf(TPAMT));

                                    BillReceivableGetterSetter itemList = new BillReceivableGetterSetter(VchName, VchDate, Name, DueDate, RefAmt, PendAmt, _controlcode);
                                    billsrec_list.add(itemList);
                                    // A new adapter is built and attached after every row, so the
                                    // list on screen always reflects the rows added so far, with
                                    // asondatestr passed along.
                                    billReceivableAdapter = new BillReceivableAdapter(context, billsrec_list, asondatestr);
                                    recyclerView.setAdapter(billReceivableAdapter);
                                }
                            }
                        } else {
                            // An empty JSON array shows a full-screen "no record" dialog with only
                            // an OK button.
                            final Dialog dialog = new Dialog(BillReceivableData.this);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.dialog_failure);
                            TextView header = dialog.findViewById(R.id.headingtext);
                            TextView tv = dialog.findViewById(R.id.subheader);
                            header.setText("INVALID DATA !");
                            tv.setText("Sorry! No record found!");
                            TextView btn1 = dialog.findViewById(R.id.yestxt);
                            TextView btn2 = dialog.findViewById(R.id.notxt);
                            btn2.setText("OK");
                            btn1.setVisibility(View.GONE);
                            btn2.setOnClickListener(new View.OnClickListener() {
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
                        }
                    } catch (JSONException | ParseException e) {
                        e.printStackTrace();
                        Toast.makeText(BillReceivableData.this, "Error : Some records could not be read. The list may be incomplete.", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures and timeouts after the retry policy end here with no rows
                // loaded.
                progressdialog.dismiss();
                Toast.makeText(BillReceivableData.this, "Unable to connect to remote server", Toast.LENGTH_LONG).show();
            }
        }) {
            // Decodes the body with the charset from the headers and captures the partial-data
            // headers for onResponse.
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                try {
                    String responseString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

                    PartialData = response.headers.get("partialdata");
                    PartialDataStartDate = response.headers.get("partialstartdate");
                    return Response.success(responseString, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                if (GlobalConst.BusyMode.equalsIgnoreCase("1")) {
                    params.put("SC", GlobalConst.SC_GET_BILL_REC_PAY_JSON_FOR_PARTY);
                } else {
                    params.put("SC", GlobalConst.SC_GET_BILL_REC_PAY_JSON);
                }

                try {
                    // If any date fails to parse, the remaining fields keep their previous values,
                    // which are null on a first run, and are sent as they are.
                    Date fromdate = sdf.parse(startdatestr);
                    Date todate = sdf.parse(enddatestr);
                    Date asondate = sdf.parse(asondatestr);
                    StartDate = sdf1.format(fromdate);
                    EndDate = sdf1.format(todate);
                    AsOnDate = sdf1.format(asondate);

                } catch (ParseException e) {
                    e.printStackTrace();
                }
                params.put("Username", GlobalConst.BusyId);
                params.put("Pwd", GlobalConst.Busypwd);
                params.put("AmtType", GlobalConst.BILL_REC);
                params.put("MasterRange", GlobalConst.MAST_RANGE);
                params.put("MasterName", accnamestr.trim());
                params.put("StartDate", StartDate);
                params.put("EndDate", EndDate);
                params.put("RepDate", AsOnDate);
                params.put("EntryStatus", GlobalConst.PENDING_ENTRY);
                // Caps the result at 100 entries, the same number quoted in the partial-data
                // toast.
                params.put("MaxEntries", "100");
                return params;
            }
        };
        // Each call creates its own queue; caching is off so every load reads fresh data, and the
        // retry policy uses MY_SOCKET_TIMEOUT_MS.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        stringRequest.setShouldCache(false);

        RetryPolicy policy = new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        requestQueue.add(stringRequest);
    }

    /**
     * Parses the JSON saved in the local table the same way as the online response, with three
     * differences: it skips the "F" test and the B2 filter, and it keeps only rows dated inside
     * the Intent's start and end dates. A ParseException propagates to the caller, which shows it
     * in a toast.
     */
    private void showBillReceivableinOfflineMode(String response) throws ParseException {
        progressdialog = new Dialog(BillReceivableData.this);
        progressdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressdialog.setContentView(R.layout.progressbarlayout);
        Window window = progressdialog.getWindow();
        WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
        wlp.copyFrom(window.getAttributes());
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlp);
        progressdialog.show();
        progressdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressdialog.setCancelable(false);
        // The dialog is dismissed at once, but the field keeps it, so the PDF button and upload
        // callbacks find a dialog to show or dismiss.
        progressdialog.dismiss();

        if (response.equalsIgnoreCase("")) {
            progressdialog.dismiss();
            Toast.makeText(BillReceivableData.this, "Sorry! No record found!", Toast.LENGTH_LONG).show();
        } else {
            try {
                JSONObject jRequest = new JSONObject(response);
                JSONArray jArray = jRequest.getJSONArray("JSON");

                if (jArray.length() != 0) {
                    for (int i = 0; i < jArray.length(); i++) {
                        count += 1;
                        if (GlobalConst.BdepMode.equalsIgnoreCase("1")) {
                            if (count == 6) {
                                break;
                            }
                        }
                        JSONObject jObjectLogin = jArray.getJSONObject(i);
                        String VchDateStr = jObjectLogin.getString("Date1").trim();
                        String Name = jObjectLogin.getString("C1").trim();
                        String VchType = jObjectLogin.getString("I1").trim();
                        String VchType2 = jObjectLogin.getString("I1").trim();
                        String DueDate1 = jObjectLogin.getString("Date2").trim();
                        String RefAmtStr = jObjectLogin.getString("D1").trim();
                        String PendAmtStr = jObjectLogin.getString("D2").trim();
                        Long m_vchcodestr = jObjectLogin.getLong("VchCode");
                        String _controlcode = jObjectLogin.getString("ControlCode");
                        String VchName = cf.selectVchType(VchType);

                        if (VchDateStr.contains("-")) {
                            Date VchDateStr1 = sdf1.parse(VchDateStr);
                            Date DueDate2 = sdf1.parse(DueDate1);
                            VchDate = sdf.format(VchDateStr1);
                            DueDate = sdf.format(DueDate2);
                        } else {
                            VchDate = "";
                            DueDate = "";
                        }

                        // The display date is parsed back with sdf so it can be compared with the
                        // range dates, which are read with the same formatter.
                        Date newdate = VchDate.equals("") ? null : sdf.parse(VchDate);
                        Date FromDate = sdf.parse(startdatestr);
                        Date ToDate = sdf.parse(enddatestr);

                        // Both bounds are inclusive, and undated rows are always kept. A row dated
                        // on the start date or on the end date is shown; one a day past the end
                        // date is dropped, yet it still counts toward the row limit.
                        if (newdate == null || ((newdate.after(FromDate) || newdate.equals(FromDate)) && (newdate.before(ToDate) || newdate.equals(ToDate)))) {
                            m_vchtype.add(VchType2);
                            m_vchcode.add(m_vchcodestr);

                            Double refAmt = Double.valueOf(RefAmtStr);
                            String RefAmt = formatter.format(Double.valueOf(RefAmtStr));
                            m_TotalRefAmt = m_TotalRefAmt + refAmt;
                            String TRFAmt = formatter.format(m_TotalRefAmt);
                            TotalRefAmt.setText("Total : " + TRFAmt);

                            Double pendAmt = Double.valueOf(PendAmtStr);
                            String PendAmt = formatter.format(Double.valueOf(PendAmtStr));
                            m_TotalPendAmt = m_TotalPendAmt + pendAmt;
                            String TPAMT = formatter.format(m_TotalPendAmt);
                            TotalPendAmt.setText(String.valueOf(TPAMT));

                            BillReceivableGetterSetter itemList = new BillReceivableGetterSetter(VchName, VchDate, Name, DueDate, RefAmt, PendAmt, _controlcode);
                            billsrec_list.add(itemList);
                            billReceivableAdapter = new BillReceivableAdapter(context, billsrec_list, asondatestr);
                            recyclerView.setAdapter(billReceivableAdapter);
                        }
                    }
                } else {
                    final Dialog dialog = new Dialog(BillReceivableData.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_failure);
                    TextView header = dialog.findViewById(R.id.headingtext);
                    TextView tv = dialog.findViewById(R.id.subheader);
                    header.setText("INVALID DATA !");
                    tv.setText("Sorry! No record found!");
                    TextView btn1 = dialog.findViewById(R.id.yestxt);
                    TextView btn2 = dialog.findViewById(R.id.notxt);
                    btn2.setText("OK");
                    btn1.setVisibility(View.GONE);
                    btn2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    Window window1 = dialog.getWindow();
                    lp.copyFrom(window1.getAttributes());
                    lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    window1.setAttributes(lp);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setCancelable(true);
                    dialog.show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /*Fetch Data from local Table*/
    private void fetch_receivable_data_from_table() {
        // Reads the saved JSON for this account and hands it to the offline parser. Any exception
        // from the query or parsing is shown in a toast, and the cursor and helper are always
        // closed.
        Cursor mCursorReceivablePayable = null;
        try {
            dbHandler.openToWrite();
            // The lookup is keyed by account name, GlobalConst.BDEPID, GlobalConst.BusyId and
            // GlobalConst.CurFY.
            mCursorReceivablePayable = dbHandler.fetch_Receivable_Data_From_TABLE(accnamestr.toString(), GlobalConst.BDEPID, GlobalConst.BusyId, GlobalConst.CurFY);
            if (mCursorReceivablePayable.getCount() > 0) {
                // Only the first matching row is used, even if there are several.
                mCursorReceivablePayable.moveToPosition(0);
                String ReceivablePayablePartyJson = mCursorReceivablePayable.getString(mCursorReceivablePayable.getColumnIndex("_partyjson"));
                // Stored globally just like the online response.
                GlobalConst.PDF_BILL_REC = ReceivablePayablePartyJson;
                String PartialData = mCursorReceivablePayable.getString(mCursorReceivablePayable.getColumnIndex("_partialdata"));
                String PartialDataStartDate = mCursorReceivablePayable.getString(mCursorReceivablePayable.getColumnIndex("_partialdatastartdate"));
                // Parsing happens while the cursor is still open; the finally block closes it
                // after this returns or throws.
                showBillReceivableinOfflineMode(ReceivablePayablePartyJson);
            } else {
                Toast.makeText(this, "No Data Found.", Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(this, "Error Description :" + ex, Toast.LENGTH_LONG).show();
        } finally {
            if (mCursorReceivablePayable != null) {
                mCursorReceivablePayable.close();
            }
            dbHandler.close();
        }
    }

    /**
     * Posts EncodedString to GlobalConst.URLForFileUpload. When the reply is "T", it builds a
     * message with the link from the "uploadlink" header and opens it for WhatsApp or SMS
     * according to ShareMsgType. Any other reply, or a network error, only dismisses the progress
     * dialog, and the error also shows a toast.
     */
    private void uploadPDFfile(final Context applicationContext, final String EncodedString, final String ShareMsgType) {
        String url = GlobalConst.URLForFileUpload;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.equalsIgnoreCase("T")) {
                    progressdialog.dismiss();
                    // For account "X" the message reads "Dear X," then a line naming the pending
                    // bills and the company, then UploadLink on its own line.
                    String message = "Dear " + accnamestr + ",\n" + "Please find attached details of 'Pending Bills'. Regards, " + GlobalConst.CompName + "\n" + UploadLink;
                    String phoneNumber = WhatsAppNo;
                    // ShareMsgType is matched ignoring case; a value other than WhatsApp or SMS
                    // sends nothing.
                    if (ShareMsgType.equalsIgnoreCase("WhatsApp")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // The WhatsApp number set in onCreate goes into the phone parameter and
                        // the message into the text parameter.
                        intent.setData(Uri.parse("http://api.whatsapp.com/send?phone=" + phoneNumber + "&text=" + message));
                        startActivity(intent);
                    } else if (ShareMsgType.equalsIgnoreCase("SMS")) {
                        // An sms: Uri with MobileNo, with the message placed in the sms_body
                        // extra.
                        Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + MobileNo));
                        sendIntent.putExtra("sms_body", message);
                        startActivity(sendIntent);
                    }
                } else {
                    progressdialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressdialog.dismiss();
                Toast.makeText(BillReceivableData.this, "Unable to connect to remote server", Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                try {
                    String responseString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    // Captured during parsing so onResponse can append it to the message.
                    UploadLink = response.headers.get("uploadlink");
                    return Response.success(responseString, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                // The encoded string is sent as its bytes in the platform's default charset.
                String base64Encoded = EncodedString;
                return base64Encoded.getBytes();
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("SC", "8");
                // The server file name is built from the account and report names, the same parts
                // as the local PDF name.
                params.put("FileName", accnamestr + "_" + pdfReportName + ".pdf");
                params.put("CompGUID", GlobalConst.CompGUID);
                params.put("CompName", GlobalConst.CompName);
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/jpg;";
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(BillReceivableData.this);
        stringRequest.setShouldCache(false);
        RetryPolicy policy = new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        requestQueue.add(stringRequest);
    }

    /**
     * Sends a POST whose parameters all travel in headers. When the "Result" header is "0", it
     * stores the AccessKey and SecretKey headers in GlobalConst; otherwise it stores
     * ErrDescription in GlobalConst.ErrMsg. All of this happens while the response is parsed, so
     * the success callback has nothing left to do.
     */
    private void getAWSCredentials() {
        String url = GlobalConst.URLForAWSCredentials.trim();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request only shows a toast; the GlobalConst credential fields keep
                // whatever they held before.
                Toast.makeText(BillReceivableData.this, "Error : Please check your Internet Connection or make sure that the company is open in BUSY. ", Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                try {
                    String responseString = "";
                    responseString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

                    // The "Result" header is read without a null check, so the service must always
                    // send it.
                    if (response.headers.get("Result").equalsIgnoreCase("0")) {
                        GlobalConst.ACCESS_KEY = response.headers.get("AccessKey");
                        GlobalConst.SECRET_KEY = response.headers.get("SecretKey");
                    } else {
                        GlobalConst.ErrMsg = response.headers.get("ErrDescription");
                    }
                    return Response.success(responseString, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("SC", GlobalConst.SC_GET_AWS_CREDENTIALS);
                params.put("AppName", GlobalConst.APP_NAME);
                params.put("AppKey", GlobalConst.APP_KEY);
                params.put("ServiceName", GlobalConst.SERVICE_NAME);
                params.put("ResourceName", GlobalConst.RESOURCE_NAME);
                params.put("Action", GlobalConst.ACTION);
                params.put("EncryptionKey", "");
                return params;
            }
        };
        // Unlike the other two requests, this one uses the queue returned by
        // GlobalConst.getInstance() instead of creating a new one.
        RequestQueue requestQueue = GlobalConst.getInstance().getRequestQueue();
        stringRequest.setShouldCache(false);
        RetryPolicy policy = new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        requestQueue.add(stringRequest);
    }

}
