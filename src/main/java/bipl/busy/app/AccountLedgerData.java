/*
 * Shows one account's ledger for a date range as a list, with opening and closing balance labels,
 * and launches PDF export and sharing of that ledger. onCreate reads the account, dates, PDC
 * choice and contact numbers from the launching Intent. It then fills the list either from a
 * Volley POST to the configured server (showAccountLedger) or from JSON stored in the local
 * database (fetch_ledger_data_from_table, which hands each stored row to one of two offline
 * parsers). Each parser appends rows to the static accLedger_list and, in step, a voucher code and
 * type number to m_vchcode and m_vchtype; the row tap handler indexes those by position to open
 * the voucher screen. The parsers also leave the balance texts and start date in pdfOpBal,
 * pdfClBal and pdfstartdate, which the PDF, share, email, SMS and WhatsApp actions pass as extras
 * to PdfAccLedger before finishing this activity.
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
import android.content.res.Configuration;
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
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
 * Most state lives in package-private fields shared by onCreate, the parsers and the Volley
 * callbacks. Volley runs parseNetworkResponse on a worker thread before delivering the result to
 * the listener on the main thread, so fields written in parseNetworkResponse are already set when
 * onResponse reads them.
 */
public class AccountLedgerData extends Activity
{
    ImageView imgBack;
    TextView txtCallNow;
    LinearLayout btnCallNow,llDropDown,llBottomExport;
    TextView AccountName,DateRange,OpBal,ClBal,lblCompany,lblFY;
    LinearLayout btnPDF,btnShare;
    RecyclerView recyclerView;
    /**
     * Recreated by each loader. The offline parsers show and dismiss it before parsing, because
     * their work runs synchronously on the main thread; the online path dismisses it from the
     * Volley listeners.
     */
    Dialog progressdialog;
    /**
     * Compared with "N" and "Y". In the offline path, exactly "N" selects the parser that keeps
     * its own running balance. "Y" lets a "PDC Dated" row be merged into the held row before it.
     * The value is also sent to the server as the IncludePDC header.
     */
    String SelectedPDC;
    /**
     * Balance is the last formatted running balance of the without-PDC parser, and VchDate is the
     * display form of the current row's date. The other two parsers declare local Balance, Debit1
     * and Credit1 that shadow these fields.
     */
    String Balance,Credit1,VchDate,Debit1,OpBalance;
    /**
     * startdatestr and endDatestr arrive in the display format (sdf). StartDate and EndDate are
     * their web-service-format (sdf1) copies, written in getHeaders just before they are sent.
     */
    String accnamestr, startdatestr, endDatestr, EndDate, StartDate;
    /**
     * pdfstartdate, pdfOpBal and pdfClBal stay null until a parser sets them. They carry the shown
     * start date and the balance label texts to PdfAccLedger.
     */
    String pdfstartdate,pdfOpBal,pdfClBal,pdfJSON;
    String MobileNo="",Email="";
    /**
     * Written from the online response headers in parseNetworkResponse and read in onResponse.
     * When PartialData equals "T", the shown range starts at PartialDataStartDate instead of the
     * requested start.
     */
    String PartialData,PartialDataStartDate;
    /**
     * Copy of the most recent row whose I3 is "1". A following "PDC Dated" row with the same L2
     * entry number is merged into it, and only then is a row added to the list.
     */
    String tmpVchDate, tmpVchNo, tmpVchType, tmpVchTypeNo, tmpParticulars, tmpDebit, tmpCredit, tmpBalance,tmpEntryNo;
    /**
     * A resolved name N is stored as "(N)". These stay empty when no number was given or contacts
     * permission is missing, and the popup prints them under the numbers.
     */
    String AccNameForCall="",ContactName="";
    /**
     * Replaced in onCreate by cf.setDecimalFormatter(), so this pattern only applies until then.
     */
    DecimalFormat formatter=new DecimalFormat("#,##,##,###.00");
    CommonFunctions cf = new CommonFunctions();
    String WhatsAppNo;
    /**
     * sdf is the display date format and sdf1 the web-service format, both supplied by
     * CommonFunctions. Conversions between the two parse with one and format with the other.
     */
    SimpleDateFormat sdf,sdf1;
    String WhatsAppContactName="",WhatsAppNoToShow="";
    int counter=0;
    /**
     * Counts rows visited by the parse loops and is never reset within this activity. With
     * BdepMode "1" the offline loops stop when it reaches 6, which allows five rows in total even
     * when several stored rows are parsed.
     */
    int count = 0;
    /**
     * Application context set in onCreate. Inside showStatusPopup it is shadowed by that method's
     * Activity parameter.
     */
    Context context;
    PopupWindow changeStatusPopUp;
    SharedPreferences sharedPreferences;
    /**
     * Request code tested in onActivityResult.
     */
    private static final int REQUEST_APP_SETTINGS = 1;
    /**
     * Both storage permissions must be granted before the PDF and share actions run on SDK levels
     * above 22.
     */
    private static final String[] requiredPermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Running balance of the without-PDC offline parser. It is seeded with the stored opening
     * balance negated, so a positive value is shown as Dr and a negative one as Cr.
     */
    Double Balance1=0.0,OpeningBal;
    /**
     * Built during field initialization with this activity as argument.
     * fetch_ledger_data_from_table opens and closes it around each read.
     */
    DBhelper dbHandler=new DBhelper(this);
    /**
     * Intent extra, 0 when absent. Together with GlobalConst.BusyMode it picks the service code
     * sent with the online request.
     */
    int ledgerType;
    AccLedgerAdapter accLedgerAdapter;
    /**
     * Static, so it outlives this activity instance. onCreate clears it before loading, so rows
     * from an earlier ledger are not shown again.
     */
    public static List<AccLedgerGetterSetter> accLedger_list = new ArrayList<>();
    /**
     * Parallel to accLedger_list. Every row added there also adds its voucher code here and its
     * type number to m_vchtype, so list position i maps to index i in both. Adding a row without
     * both entries makes taps open the wrong voucher.
     */
    public List<Long> m_vchcode = new ArrayList<>();
    public List<String> m_vchtype=new ArrayList<>();
    /**
     * Per-attempt timeout, 50 000 ms, for every Volley request here. It is used with Volley's
     * default retry count and backoff multiplier.
     */
    private static final int MY_SOCKET_TIMEOUT_MS = 50000;
    /**
     * Filled from the "uploadlink" header in the upload request's parseNetworkResponse, then
     * appended to the share message in onResponse, which runs afterwards.
     */
    String UploadLink="";

    /**
     * Binds views, reads the launch extras, resolves contact names and sets the company and year
     * labels. It then starts the online or offline load before wiring the list and button
     * handlers.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.accledger);


        // Application context, not the activity. The dialogs below are built with
        // AccountLedgerData.this instead, since a dialog needs an activity window.
        context = getApplicationContext();
        sharedPreferences = context.getSharedPreferences("BUSYDATA", MODE_PRIVATE);


        AccountName = (TextView) findViewById(R.id.accname);
        DateRange = (TextView) findViewById(R.id.accdate);
        OpBal = (TextView) findViewById(R.id.accOpBal);
        ClBal = (TextView) findViewById(R.id.ClBalFooter);
        lblCompany = (TextView) findViewById(R.id.lblCompany);
        lblFY = (TextView) findViewById(R.id.lblFY);
        imgBack = (ImageView) findViewById(R.id.imgBack);
        btnPDF = (LinearLayout) findViewById(R.id.btnPDF);
        btnShare = (LinearLayout) findViewById(R.id.bbtnShare);
        llDropDown = (LinearLayout) findViewById(R.id.llDropdown);
        llBottomExport = (LinearLayout) findViewById(R.id.llBottomExport);
        txtCallNow = (TextView) findViewById(R.id.txtCallNow);
        btnCallNow = (LinearLayout) findViewById(R.id.btnCallNow);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerviewday);

        // MobileNo and WhatsAppNo are used with equalsIgnoreCase below. When BusyMode is "0" and
        // contacts permission is granted, the caller must supply them, using an empty string when
        // a number is unknown.
        Intent intent = getIntent();
        startdatestr = intent.getStringExtra("StartDate");
        endDatestr = intent.getStringExtra("EndDate");
        accnamestr = intent.getStringExtra("AccountName");
        ledgerType = intent.getIntExtra("LedgerType",0);
        SelectedPDC = intent.getStringExtra("SelectedPDC");
        MobileNo=intent.getStringExtra("MobileNo");
        WhatsAppNo=intent.getStringExtra("WhatsAppNo");
        Email=intent.getStringExtra("Email");

        // These three must be set before any loader runs, because every parser formats dates and
        // amounts with them.
        sdf = cf.setDateFormatter();
        sdf1 = cf.setDateFormatterForWebService();
        formatter=cf.setDecimalFormatter();

        // BusyMode "0" shows the dropdown that opens the contact and share dialog and resolves
        // contact names. Any other value shows the bottom PDF and share buttons and skips the
        // lookup.
        if(GlobalConst.BusyMode.equals("0"))
        {
            llDropDown.setVisibility(View.VISIBLE);
            llBottomExport.setVisibility(View.GONE);

            // Without READ_CONTACTS the lookup is skipped and the permission dialog is shown,
            // leaving both contact name fields empty.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS)!= PackageManager.PERMISSION_GRANTED) {
                checkPermission("Contacts");
            } else {
                if (!MobileNo.equalsIgnoreCase("")) {
                    ContactName = cf.getContactName(MobileNo, context);
                    ContactName = "(" + ContactName + ")";
                } else {
                    MobileNo = "";
                    ContactName = "";
                }
                // When no WhatsApp number was supplied but a mobile number was, the WhatsApp
                // number becomes the fixed prefix "91" followed by the mobile number. The mobile's
                // contact name is reused for it.
                if (!WhatsAppNo.equalsIgnoreCase("")) {
                    WhatsAppContactName = cf.getContactName(WhatsAppNo, context);
                    WhatsAppContactName = "(" + WhatsAppContactName + ")";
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
        }
        else
        {
            llDropDown.setVisibility(View.GONE);
            llBottomExport.setVisibility(View.VISIBLE);
        }

        lblCompany.setText(GlobalConst.CompName);
        // Characters 6 to 9 of CurFY and EndFY are taken as the opening and closing years. Both
        // strings must therefore be at least 10 characters long, with the year at that position.
        String getOpeningFY = GlobalConst.CurFY.substring(6,10);
        String getClosingFY = GlobalConst.EndFY.substring(6,10);

        // Different years give "( yyyy-yy )", with the closing year cut to its last two digits.
        // When both years are the same, only that year is shown.
        if(!getOpeningFY.equals(getClosingFY))
        {
            lblFY.setText("( " + getOpeningFY + "-" + getClosingFY.substring(2,4) + " )");
        }
        else
        {
            lblFY.setText(getClosingFY);
        }
        // Back arrow closes this screen with nothing else to clean up.
        imgBack.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The account name is trimmed only for display. The untrimmed name is what is sent to the
        // server, the database query and the PDF screen.
        AccountName.setText("A/c : " + accnamestr.trim());
        DateRange.setText("( From " + startdatestr + " To " + endDatestr + " )");

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
            builder.detectFileUriExposure();

        // All three lists are cleared together, so positions stay aligned before a new load starts
        // appending.
        accLedger_list.clear();
        m_vchcode.clear();
        m_vchtype.clear();
        // The online load runs when SELECT_CONNECTION is "0" or "1", or when BusyMode is "1". Any
        // other connection value in BusyMode "0" reads the stored JSON from the local table
        // instead.
        if(GlobalConst.SELECT_CONNECTION.equals("0") || GlobalConst.SELECT_CONNECTION.equals("1") || GlobalConst.BusyMode.equals("1"))
        {
            showAccountLedger();
        }
        else
        {
            fetch_ledger_data_from_table();
        }

        // The layout manager is attached after the load has started. The offline parsers may
        // already have set an adapter by this point, which RecyclerView accepts before layout.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Tap handler. The tapped position indexes m_vchtype and m_vchcode, which are filled in
        // step with the adapter's list.
        recyclerView.addOnItemTouchListener(new SaleOrder_BillSundry.RecyclerTouchListener(getApplicationContext(), recyclerView, new SaleOrder_BillSundry.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                String vchType = m_vchtype.get(position);
                Long vchCode=m_vchcode.get(position);

                // Type numbers equal to any of these inventory-style constants open FrmInvVch, and
                // every other type opens FrmAccVch. Both screens receive only the voucher code, as
                // the "VchCode" extra.
                if (vchType.equals(GlobalConst.SALE)|| vchType.equals(GlobalConst.PURCHASE)|| vchType.equals(GlobalConst.SALE_RETURN)||vchType.equals(GlobalConst.PURCHASE_RETURN)||vchType.equals(GlobalConst.MATERIAL_ISSUE)
                        ||vchType.equals(GlobalConst.MATERIAL_RECEIPT)||vchType.equals(GlobalConst.PRODUCTION)||vchType.equals(GlobalConst.STOCK_TRANSFER)||vchType.equals(GlobalConst.SALE_ORDER)||vchType.equals(GlobalConst.PURCHASE_ORDER)
                        ||vchType.equals(GlobalConst.UNASSEMBLE)||vchType.equals(GlobalConst.STOCK_JOURNAL)||vchType.equals(GlobalConst.SALE_QUOTATION)||vchType.equals(GlobalConst.PURCHASE_QUOTATION)||vchType.equals(GlobalConst.PURCHASE_INDENT))
                {
                    Intent intent;
                    intent = new Intent(AccountLedgerData.this, FrmInvVch.class);
                    intent.putExtra("VchCode",vchCode);
                    startActivity(intent);
                }
                else
                {
                    Intent intent;
                    intent = new Intent(AccountLedgerData.this, FrmAccVch.class);
                    intent.putExtra("VchCode",vchCode);
                    startActivity(intent);
                }

            }

            // Long press does nothing.
            @Override
            public void onLongClick(View view, int position) {
            }
        }));

        // Bottom call button. Like the dialog's call row, it is gated on CALL_PHONE.
        btnCallNow.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View view) {

                // ACTION_DIAL only opens the dialer with the number filled in. The CALL_PHONE
                // check below still gates it, so without that permission the settings dialog
                // appears instead.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + MobileNo));

                //check whether app has permission to place phone calls or not.
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)!= PackageManager.PERMISSION_GRANTED)
                {
                    checkPermission("Phone");
                }
                else
                {
                    startActivity(intent);
                }

            }
        });

        llDropDown.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {

                // The credential request is queued first and the dialog opens immediately. The
                // request completes asynchronously and only updates GlobalConst fields.
                getAWSCredentials();
                showStatusPopup(AccountLedgerData.this, new Point(1, 0));

            }
        });

        // Opens PdfAccLedger with every share flag set to "False", then finishes this activity. On
        // SDK 23 and above both storage permissions are required first; lower levels grant them at
        // install, so the else branch skips the check.
        btnPDF.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View view) {
                try {
                    sharedPreferences = context.getSharedPreferences("BUSYDATA", MODE_PRIVATE);
                    if (Build.VERSION.SDK_INT > 22) {
                        if (!AccountLedgerData.this.hasPermissions(requiredPermissions)) {
                            checkPermission("Phone Storage");
                        }
                        else
                        {
                            Intent intent = new Intent(AccountLedgerData.this, PdfAccLedger.class);
                            intent.putExtra("AccountName", accnamestr);

                            // BusyMode "1" passes the requested start date. Otherwise it passes
                            // pdfstartdate, which a parser may have moved to the partial-data
                            // start.
                            if(GlobalConst.BusyMode.equalsIgnoreCase("1")) {
                                intent.putExtra("StartDate", startdatestr);
                            }
                            else
                            {
                                intent.putExtra("StartDate", pdfstartdate);
                            }
                            intent.putExtra("EndDate", endDatestr);
                            // pdfOpBal and pdfClBal are the label texts left by whichever parser
                            // ran. If none set them, null is sent.
                            intent.putExtra("OpBal", pdfOpBal);
                            intent.putExtra("ClBal", pdfClBal);
                            intent.putExtra("SelectedPDC", SelectedPDC);
                            intent.putExtra("m_pdfShare", "False");
                            intent.putExtra("WhatsAppShare", "False");
                            intent.putExtra("WhatsAppPDFShare", "False");
                            intent.putExtra("WhatsAppMobileNo", WhatsAppNo);
                            intent.putExtra("MobileNo", MobileNo);
                            intent.putExtra("SMSShare", "False");
                            intent.putExtra("Email", Email);
                            intent.putExtra("DateRange", DateRange.getText().toString());
                            intent.putExtra("EmailShare", "False");
                            startActivity(intent);

                            // Finishing means that returning from the PDF screen does not come
                            // back to this ledger.
                            finish();
                        }
                    }
                    else
                    {
                        // Below SDK 23 the same extras are sent without a permission check.
                        Intent intent = new Intent(AccountLedgerData.this, PdfAccLedger.class);
                        intent.putExtra("AccountName", accnamestr);

                        if(GlobalConst.BusyMode.equalsIgnoreCase("1")) {
                            intent.putExtra("StartDate", startdatestr);
                        }
                        else
                        {
                            intent.putExtra("StartDate", pdfstartdate);
                        }
                        intent.putExtra("EndDate", endDatestr);
                        intent.putExtra("OpBal", pdfOpBal);
                        intent.putExtra("ClBal", pdfClBal);
                        intent.putExtra("SelectedPDC", SelectedPDC);
                        intent.putExtra("m_pdfShare", "False");
                        intent.putExtra("WhatsAppShare", "False");
                        intent.putExtra("WhatsAppPDFShare", "False");
                        intent.putExtra("WhatsAppMobileNo", WhatsAppNo);
                        intent.putExtra("MobileNo", MobileNo);
                        intent.putExtra("SMSShare", "False");
                        intent.putExtra("Email", Email);
                        intent.putExtra("DateRange", DateRange.getText().toString());
                        intent.putExtra("EmailShare", "False");
                        startActivity(intent);

                        finish();
                    }

                }
                catch (Exception e)
                {
                    Toast.makeText(context, "Error Description : " + e, Toast.LENGTH_LONG).show();
                }
            }
        });

        // Bottom share button. It reuses a PDF already present for this account; otherwise it asks
        // PdfAccLedger to build one with m_pdfShare set to "True".
        btnShare.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View view) {
                try {
                    sharedPreferences = context.getSharedPreferences("BUSYDATA", MODE_PRIVATE);
                    if (Build.VERSION.SDK_INT > 22) {
                        if (!AccountLedgerData.this.hasPermissions(requiredPermissions)) {
                            checkPermission("Phone Storage");
                        }
                        else
                        {
                            // The file name is the account name with every "/" removed plus
                            // "_Ledger.pdf", inside the BUSYAPP folder on external storage. For
                            // example, account "X/Y" gives "XY_Ledger.pdf".
                            final File file = new File(Environment.getExternalStorageDirectory()
                                    , "BUSYAPP/" + accnamestr.replace("/", "") + "_Ledger.pdf");

                            if (file.exists()) {
                                Uri uri = Uri.fromFile(file);
                                Intent shareIntent = new Intent();
                                shareIntent.setAction(Intent.ACTION_SEND);
                                shareIntent.setType("application/pdf");
                                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                startActivity(shareIntent);
                            }
                            else
                            {
                                // No file yet, so the PDF screen is started to build it with the
                                // share flag on, and this screen finishes.
                                Intent intent = new Intent(AccountLedgerData.this, PdfAccLedger.class);
                                intent.putExtra("AccountName", accnamestr);

                                if(GlobalConst.BusyMode.equalsIgnoreCase("1")) {
                                    intent.putExtra("StartDate", startdatestr);
                                }
                                else
                                {
                                    intent.putExtra("StartDate", pdfstartdate);
                                }
                                intent.putExtra("EndDate", endDatestr);
                                intent.putExtra("OpBal", pdfOpBal);
                                intent.putExtra("ClBal", pdfClBal);
                                intent.putExtra("ClBal", pdfClBal);
                                intent.putExtra("SelectedPDC", SelectedPDC);
                                intent.putExtra("m_pdfShare", "True");
                                intent.putExtra("WhatsAppShare", "False");
                                intent.putExtra("WhatsAppPDFShare", "False");
                                intent.putExtra("WhatsAppMobileNo", WhatsAppNo);
                                intent.putExtra("MobileNo", MobileNo);
                                intent.putExtra("SMSShare", "False");
                                intent.putExtra("Email", Email);
                                intent.putExtra("DateRange", DateRange.getText().toString());
                                intent.putExtra("EmailShare", "False");
                                startActivity(intent);
                                finish();
                            }

                        }
                    }
                    else
                    {
                        final File file = new File(Environment.getExternalStorageDirectory()
                                , "BUSYAPP/" + accnamestr.replace("/", "") + "_Ledger.pdf");

                        // Same lookup and share as above for SDK levels without runtime
                        // permissions.
                        if (file.exists()) {
                            Uri uri = Uri.fromFile(file);
                            Intent shareIntent = new Intent();
                            shareIntent.setAction(Intent.ACTION_SEND);
                            shareIntent.setType("application/pdf");
                            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                            startActivity(shareIntent);
                        }
                        else
                        {
                            Intent intent = new Intent(AccountLedgerData.this, PdfAccLedger.class);
                            intent.putExtra("AccountName", accnamestr);
                            if(GlobalConst.BusyMode.equalsIgnoreCase("1")) {
                                intent.putExtra("StartDate", startdatestr);
                            }
                            else
                            {
                                intent.putExtra("StartDate", pdfstartdate);
                            }
                            intent.putExtra("EndDate", endDatestr);
                            intent.putExtra("OpBal", pdfOpBal);
                            intent.putExtra("ClBal", pdfClBal);
                            intent.putExtra("ClBal", pdfClBal);
                            intent.putExtra("SelectedPDC", SelectedPDC);
                            intent.putExtra("m_pdfShare", "True");
                            intent.putExtra("WhatsAppShare", "False");
                            intent.putExtra("WhatsAppPDFShare", "False");
                            intent.putExtra("WhatsAppMobileNo", WhatsAppNo);
                            intent.putExtra("MobileNo", MobileNo);
                            intent.putExtra("SMSShare", "False");
                            intent.putExtra("Email", Email);
                            intent.putExtra("DateRange", DateRange.getText().toString());
                            intent.putExtra("EmailShare", "False");
                            startActivity(intent);

                            finish();
                        }
                    }

                }
                catch (Exception e)
                {
                    Toast.makeText(context, "Error Description :" + e, Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    /**
     * Builds a full-width, title-less dialog. Its rows call, email, send a WhatsApp text or PDF,
     * export, SMS or share the ledger, and are labelled with the numbers and contact names
     * resolved in onCreate. The Activity parameter shadows the context field, so the permission
     * checks here run against it.
     */
    private void showStatusPopup(final Activity context, Point p)
    {
        final Dialog dialog = new Dialog(AccountLedgerData.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.transactiondialog);
        LinearLayout lltxtCall = (LinearLayout) dialog.findViewById(R.id.lltxtCall);
        LinearLayout llWhatsappText = (LinearLayout) dialog.findViewById(R.id.llWhatsapp);
        LinearLayout llExportPDF = (LinearLayout) dialog.findViewById(R.id.llExportPDF);
        LinearLayout llSharePdf = (LinearLayout) dialog.findViewById(R.id.llSharePDF);
        LinearLayout llSMS = (LinearLayout) dialog.findViewById(R.id.llSMS);
        LinearLayout llEmail = (LinearLayout) dialog.findViewById(R.id.llEmail);
        LinearLayout llWhatsappShare = (LinearLayout) dialog.findViewById(R.id.llWhatsappShare);
        TextView txtCall = (TextView) dialog.findViewById(R.id.txtCall);
        TextView txtWhatsapp = (TextView) dialog.findViewById(R.id.txtWhatsapp);
        TextView txtWhatsappShare = (TextView) dialog.findViewById(R.id.txtWhatsappShare);
        TextView txtSMS = (TextView) dialog.findViewById(R.id.txtSMS);
        TextView txtEmail=(TextView) dialog.findViewById(R.id.txtEmail);
        TextView txtHeading=(TextView) dialog.findViewById(R.id.txtHeadingLayout);
        // Heading and row labels are built from fields filled in onCreate. An empty number or name
        // simply leaves a blank line in the label.
        txtHeading.setText("Connect to -> " + accnamestr);

        txtCall.setText("Call @ \n"+MobileNo+"\n"+ContactName);
        txtWhatsapp.setText("WhatsApp Text with PDF link @ \n"+WhatsAppNo+"\n"+WhatsAppContactName);
        txtWhatsappShare.setText("WhatsApp PDF @ \n"+WhatsAppNo+"\n"+WhatsAppContactName);
        txtSMS.setText("SMS Text with PDF link @ \n" + MobileNo+"\n"+ContactName);
        txtEmail.setText("Email with PDF Attachment \n" + Email);

        //action performed if user clicks on "Call" button(means lltxtCall)
        lltxtCall.setOnClickListener(new View.OnClickListener() {
            // Call row of the dialog.
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + MobileNo));

                //check whether app has permission to place phone calls or not.
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    checkPermission("Phone");
                } else {
                    // The dialog is dismissed only after the dialer starts. On the permission path
                    // it stays open underneath the settings dialog.
                    startActivity(intent);
                    dialog.dismiss();
                }

            }
        });

        // Sets EmailShare to "True". Unlike the export actions, it always sends pdfstartdate. The
        // dropdown that opens this dialog is made visible only in BusyMode "0".
        llEmail.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View view) {
                try {

                    sharedPreferences = context.getSharedPreferences("BUSYDATA", MODE_PRIVATE);

                    // SDK 23 and above need both storage permissions before the PDF screen is
                    // started.
                    if (Build.VERSION.SDK_INT > 22) {
                        if (!AccountLedgerData.this.hasPermissions(requiredPermissions)) {
                            checkPermission("Phone Storage");
                        } else {
                            Intent intent = new Intent(AccountLedgerData.this, PdfAccLedger.class);
                            intent.putExtra("AccountName", accnamestr);
                            intent.putExtra("StartDate", pdfstartdate);
                            intent.putExtra("EndDate", endDatestr);
                            intent.putExtra("OpBal", pdfOpBal);
                            intent.putExtra("ClBal", pdfClBal);
                            intent.putExtra("ClBal", pdfClBal);
                            intent.putExtra("SelectedPDC", SelectedPDC);
                            intent.putExtra("m_pdfShare", "False");
                            intent.putExtra("WhatsAppShare", "False");
                            intent.putExtra("WhatsAppPDFShare", "False");
                            intent.putExtra("WhatsAppMobileNo", WhatsAppNo);
                            intent.putExtra("MobileNo", MobileNo);
                            intent.putExtra("Email", Email);
                            intent.putExtra("DateRange", DateRange.getText().toString());
                            intent.putExtra("SMSShare", "False");
                            intent.putExtra("EmailShare", "True");
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        Intent intent = new Intent(AccountLedgerData.this, PdfAccLedger.class);
                        intent.putExtra("AccountName", accnamestr);
                        intent.putExtra("StartDate", pdfstartdate);
                        intent.putExtra("EndDate", endDatestr);
                        intent.putExtra("OpBal", pdfOpBal);
                        intent.putExtra("ClBal", pdfClBal);
                        intent.putExtra("ClBal", pdfClBal);
                        intent.putExtra("SelectedPDC", SelectedPDC);
                        intent.putExtra("m_pdfShare", "False");
                        intent.putExtra("WhatsAppShare", "False");
                        intent.putExtra("WhatsAppPDFShare", "False");
                        intent.putExtra("WhatsAppMobileNo", WhatsAppNo);
                        intent.putExtra("MobileNo", MobileNo);
                        intent.putExtra("Email", Email);
                        intent.putExtra("DateRange", DateRange.getText().toString());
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

        // WhatsApp text row. It needs a live connection (cf.isConnected) before anything else,
        // then sets WhatsAppShare to "True" and leaves the other flags "False".
        llWhatsappText.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View view) {
                if (cf.isConnected(AccountLedgerData.this)) {
                    try {
                        sharedPreferences = context.getSharedPreferences("BUSYDATA", MODE_PRIVATE);
                        if (Build.VERSION.SDK_INT > 22) {
                            if (!AccountLedgerData.this.hasPermissions(requiredPermissions)) {
                                checkPermission("Phone Storage");
                            } else {
                                Intent intent = new Intent(AccountLedgerData.this, PdfAccLedger.class);
                                intent.putExtra("AccountName", accnamestr);
                                intent.putExtra("StartDate", pdfstartdate);
                                intent.putExtra("EndDate", endDatestr);
                                intent.putExtra("OpBal", pdfOpBal);
                                intent.putExtra("ClBal", pdfClBal);
                                intent.putExtra("SelectedPDC", SelectedPDC);
                                intent.putExtra("SMSShare", "False");
                                intent.putExtra("m_pdfShare", "False");
                                intent.putExtra("WhatsAppShare", "True");
                                intent.putExtra("WhatsAppPDFShare", "False");
                                intent.putExtra("WhatsAppMobileNo", WhatsAppNo);
                                intent.putExtra("MobileNo", MobileNo);
                                intent.putExtra("Email", Email);
                                intent.putExtra("DateRange", DateRange.getText().toString());
                                intent.putExtra("SMSShare", "False");
                                intent.putExtra("EmailShare", "False");
                                startActivity(intent);
                                finish();
                            }
                        } else {
                            Intent intent = new Intent(AccountLedgerData.this, PdfAccLedger.class);
                            intent.putExtra("AccountName", accnamestr);
                            intent.putExtra("StartDate", pdfstartdate);
                            intent.putExtra("EndDate", endDatestr);
                            intent.putExtra("OpBal", pdfOpBal);
                            intent.putExtra("ClBal", pdfClBal);
                            intent.putExtra("SelectedPDC", SelectedPDC);
                            intent.putExtra("SMSShare", "False");
                            intent.putExtra("m_pdfShare", "False");
                            intent.putExtra("WhatsAppShare", "True");
                            intent.putExtra("WhatsAppPDFShare", "False");
                            intent.putExtra("WhatsAppMobileNo", WhatsAppNo);
                            intent.putExtra("MobileNo", MobileNo);
                            intent.putExtra("Email", Email);
                            intent.putExtra("DateRange", DateRange.getText().toString());
                            intent.putExtra("SMSShare", "False");
                            intent.putExtra("EmailShare", "False");
                            startActivity(intent);
                            finish();
                        }


                    } catch (Exception e) {
                        Toast.makeText(context, "Error Description :" + e, Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Without a connection only a toast is shown and the dialog stays open.
                    Toast.makeText(context, "Error : No Internet Connectivity, Make sure you are connected to internet.", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Export row. It sends the same extras, including the BusyMode start-date choice, as the
        // bottom PDF button.
        llExportPDF.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View view) {
                try
                {
                    sharedPreferences = context.getSharedPreferences("BUSYDATA", MODE_PRIVATE);
                    if (Build.VERSION.SDK_INT > 22) {
                        if (!AccountLedgerData.this.hasPermissions(requiredPermissions)) {
                            checkPermission("Phone Storage");
                        }
                        else
                        {
                            Intent intent = new Intent(AccountLedgerData.this, PdfAccLedger.class);
                            intent.putExtra("AccountName", accnamestr);

                            if(GlobalConst.BusyMode.equalsIgnoreCase("1")) {
                                intent.putExtra("StartDate", startdatestr);
                            }
                            else
                            {
                                intent.putExtra("StartDate", pdfstartdate);
                            }
                            intent.putExtra("EndDate", endDatestr);
                            intent.putExtra("OpBal", pdfOpBal);
                            intent.putExtra("ClBal", pdfClBal);
                            intent.putExtra("SelectedPDC", SelectedPDC);
                            intent.putExtra("m_pdfShare", "False");
                            intent.putExtra("WhatsAppShare", "False");
                            intent.putExtra("WhatsAppPDFShare", "False");
                            intent.putExtra("WhatsAppMobileNo", WhatsAppNo);
                            intent.putExtra("MobileNo", MobileNo);
                            intent.putExtra("SMSShare", "False");
                            intent.putExtra("Email", Email);
                            intent.putExtra("DateRange", DateRange.getText().toString());
                            intent.putExtra("EmailShare", "False");
                            startActivity(intent);

                            finish();
                        }
                    }
                    else
                    {
                        Intent intent = new Intent(AccountLedgerData.this, PdfAccLedger.class);
                        intent.putExtra("AccountName", accnamestr);
                        if(GlobalConst.BusyMode.equalsIgnoreCase("1")) {
                            intent.putExtra("StartDate",startdatestr);
                        }
                        else
                        {
                            intent.putExtra("StartDate", pdfstartdate);
                        }
                        intent.putExtra("EndDate", endDatestr);
                        intent.putExtra("OpBal", pdfOpBal);
                        intent.putExtra("ClBal", pdfClBal);
                        intent.putExtra("SelectedPDC", SelectedPDC);
                        intent.putExtra("m_pdfShare", "False");
                        intent.putExtra("WhatsAppShare", "False");
                        intent.putExtra("WhatsAppPDFShare", "False");
                        intent.putExtra("WhatsAppMobileNo", WhatsAppNo);
                        intent.putExtra("MobileNo", MobileNo);
                        intent.putExtra("SMSShare", "False");
                        intent.putExtra("Email", Email);
                        intent.putExtra("DateRange", DateRange.getText().toString());
                        intent.putExtra("EmailShare", "False");
                        startActivity(intent);
                        finish();
                    }

                }
                catch (Exception e)
                {
                    Toast.makeText(context, "Error Description :" + e, Toast.LENGTH_LONG).show();
                }
            }
        });

        // Sets WhatsAppPDFShare to "True". Unlike the WhatsApp text row, there is no connectivity
        // check here.
        llWhatsappShare.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View view) {
                try {
                    sharedPreferences = context.getSharedPreferences("BUSYDATA", MODE_PRIVATE);
                    if (Build.VERSION.SDK_INT > 22) {
                        if (!AccountLedgerData.this.hasPermissions(requiredPermissions)) {
                            checkPermission("Phone Storage");
                        } else {
                            Intent intent = new Intent(AccountLedgerData.this, PdfAccLedger.class);
                            intent.putExtra("AccountName", accnamestr);
                            intent.putExtra("StartDate", pdfstartdate);
                            intent.putExtra("EndDate", endDatestr);
                            intent.putExtra("OpBal", pdfOpBal);
                            intent.putExtra("ClBal", pdfClBal);
                            intent.putExtra("ClBal", pdfClBal);
                            intent.putExtra("SelectedPDC", SelectedPDC);
                            intent.putExtra("m_pdfShare", "False");
                            intent.putExtra("WhatsAppShare", "False");
                            intent.putExtra("WhatsAppPDFShare", "True");
                            intent.putExtra("WhatsAppMobileNo", WhatsAppNo);
                            intent.putExtra("MobileNo", MobileNo);
                            intent.putExtra("SMSShare", "False");
                            intent.putExtra("Email", Email);
                            intent.putExtra("DateRange", DateRange.getText().toString());
                            intent.putExtra("EmailShare", "False");
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        Intent intent = new Intent(AccountLedgerData.this, PdfAccLedger.class);
                        intent.putExtra("AccountName", accnamestr);
                        intent.putExtra("StartDate", pdfstartdate);
                        intent.putExtra("EndDate", endDatestr);
                        intent.putExtra("OpBal", pdfOpBal);
                        intent.putExtra("ClBal", pdfClBal);
                        intent.putExtra("ClBal", pdfClBal);
                        intent.putExtra("SelectedPDC", SelectedPDC);
                        intent.putExtra("m_pdfShare", "False");
                        intent.putExtra("WhatsAppShare", "False");
                        intent.putExtra("WhatsAppPDFShare", "True");
                        intent.putExtra("WhatsAppMobileNo", WhatsAppNo);
                        intent.putExtra("MobileNo", MobileNo);
                        intent.putExtra("SMSShare", "False");
                        intent.putExtra("Email", Email);
                        intent.putExtra("DateRange", DateRange.getText().toString());
                        intent.putExtra("EmailShare", "False");
                        startActivity(intent);
                        finish();
                    }

                } catch (Exception e) {
                    Toast.makeText(context, "Error Description :" + e, Toast.LENGTH_LONG).show();
                }
            }
        });

        // SMS row. It checks connectivity, then checks only READ_EXTERNAL_STORAGE on every SDK
        // level instead of calling hasPermissions, and sets SMSShare to "True".
        llSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cf.isConnected(AccountLedgerData.this)) {

                    try
                    {
                        // If READ_EXTERNAL_STORAGE is missing, the settings dialog is shown with
                        // the "SMS" wording.
                        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                        {
                            checkPermission("SMS");
                        }
                        else
                        {
                            Intent intent = new Intent(AccountLedgerData.this, PdfAccLedger.class);
                            intent.putExtra("AccountName", accnamestr);
                            intent.putExtra("StartDate", pdfstartdate);
                            intent.putExtra("EndDate", endDatestr);
                            intent.putExtra("OpBal", pdfOpBal);
                            intent.putExtra("ClBal", pdfClBal);
                            intent.putExtra("ClBal", pdfClBal);
                            intent.putExtra("SelectedPDC", SelectedPDC);
                            intent.putExtra("m_pdfShare", "False");
                            intent.putExtra("SMSShare", "True");
                            intent.putExtra("WhatsAppShare", "False");
                            intent.putExtra("WhatsAppPDFShare", "False");
                            intent.putExtra("WhatsAppMobileNo", WhatsAppNo);
                            intent.putExtra("MobileNo", MobileNo);
                            intent.putExtra("Email", Email);
                            intent.putExtra("DateRange", DateRange.getText().toString());
                            intent.putExtra("EmailShare", "False");
                            startActivity(intent);

                            finish();


                        }

                    }
                    catch (Exception e)
                    {
                        Toast.makeText(context, "Error Description :" + e, Toast.LENGTH_LONG).show();
                    }
                }
                else
                {
                    Toast.makeText(context,"Error : No Internet Connectivity, Make sure you are connected to internet.", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Share row. It always goes through PdfAccLedger with m_pdfShare set to "True"; unlike the
        // bottom share button, it does not look for an existing file first.
        llSharePdf.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View view) {
                try
                {
                    sharedPreferences = context.getSharedPreferences("BUSYDATA", MODE_PRIVATE);
                    if (Build.VERSION.SDK_INT > 22)
                    {
                        if (!AccountLedgerData.this.hasPermissions(requiredPermissions))
                        {
                            checkPermission("Phone Storage");
                        }
                        else
                        {
                            Intent intent = new Intent(AccountLedgerData.this, PdfAccLedger.class);
                            intent.putExtra("AccountName", accnamestr);
                            intent.putExtra("StartDate", pdfstartdate);
                            intent.putExtra("EndDate", endDatestr);
                            intent.putExtra("OpBal", pdfOpBal);
                            intent.putExtra("ClBal", pdfClBal);
                            intent.putExtra("ClBal", pdfClBal);
                            intent.putExtra("SelectedPDC", SelectedPDC);
                            intent.putExtra("m_pdfShare", "True");
                            intent.putExtra("WhatsAppShare", "False");
                            intent.putExtra("WhatsAppPDFShare", "False");
                            intent.putExtra("WhatsAppMobileNo", WhatsAppNo);
                            intent.putExtra("MobileNo", MobileNo);
                            intent.putExtra("SMSShare", "False");
                            intent.putExtra("Email", Email);
                            intent.putExtra("DateRange", DateRange.getText().toString());
                            intent.putExtra("EmailShare", "False");
                            startActivity(intent);
                            finish();


                        }
                    }
                    else
                    {
                        Intent intent = new Intent(AccountLedgerData.this, PdfAccLedger.class);
                        intent.putExtra("AccountName", accnamestr);
                        intent.putExtra("StartDate",pdfstartdate);
                        intent.putExtra("EndDate", endDatestr);
                        intent.putExtra("OpBal", pdfOpBal);
                        intent.putExtra("ClBal", pdfClBal);
                        intent.putExtra("ClBal", pdfClBal);
                        intent.putExtra("SelectedPDC", SelectedPDC);
                        intent.putExtra("m_pdfShare", "True");
                        intent.putExtra("WhatsAppShare", "False");
                        intent.putExtra("WhatsAppPDFShare", "False");
                        intent.putExtra("WhatsAppMobileNo", WhatsAppNo);
                        intent.putExtra("MobileNo", MobileNo);
                        intent.putExtra("SMSShare", "False");
                        intent.putExtra("Email", Email);
                        intent.putExtra("DateRange", DateRange.getText().toString());
                        intent.putExtra("EmailShare", "False");
                        startActivity(intent);
                        finish();
                    }
                }
                catch (Exception e)
                {
                    Toast.makeText(context, "Error Description :" + e, Toast.LENGTH_LONG).show();
                }
            }

        });


        // The window attributes are copied, changed to full width and wrap-content height, and
        // written back. The edits only take effect once setAttributes is called.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        android.view.Window window = dialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width =  WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        dialog.setCancelable(true);
        // The animation style is set on the attributes object after setAttributes, just before
        // show.
        window.getAttributes().windowAnimations = R.style.DialogTheme;

        dialog.show();
    }

    /**
     * Shows a full-screen, transparent dialog naming the missing permission group. ALLOW dismisses
     * it, opens this app's details page in system settings and finishes this activity; DENY only
     * dismisses it. No runtime permission request is made, so access is granted in settings and
     * the ledger is reopened afterwards.
     */
    private void checkPermission(String permitTo)
    {
        final Dialog dialogdeactivate = new Dialog(AccountLedgerData.this);
        dialogdeactivate.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogdeactivate.setContentView(R.layout.dialog_checkpermission);
        TextView txtHeading = (TextView) dialogdeactivate.findViewById(R.id.headingtext);
        TextView txt = (TextView) dialogdeactivate.findViewById(R.id.txtdelete);
        txtHeading.setText("Permission Required!");
        txtHeading.setTextColor(getResources().getColor(R.color.red));
        // The permission group named in the text is the caller's argument, e.g. "Contacts",
        // "Phone" or "Phone Storage".
        txt.setText("Allow access to " + permitTo + " for seamless functionality of BusyApp." + "(Settings >> Permissions >> Storage ) ");
        TextView ok = (TextView) dialogdeactivate.findViewById(R.id.ok);
        TextView cancle = (TextView) dialogdeactivate.findViewById(R.id.cancle);
        ImageView img=(ImageView)  dialogdeactivate.findViewById(R.id.overlapImage);
        ok.setText("ALLOW");
        cancle.setText("DENY");
        img.setBackgroundDrawable(getResources().getDrawable(R.drawable.folder));
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                dialogdeactivate.dismiss();
                // The details page is addressed by this app's package name. Starting it from the
                // application context needs FLAG_ACTIVITY_NEW_TASK, which is set just below.
                final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:" + context.getPackageName()));
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                // Closes this ledger, so it has to be opened again after permissions change.
                finish();
            }
        });

        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogdeactivate.dismiss();
            }
        });

        // Full-screen transparent window, so the layout's own background and card supply the look.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        android.view.Window window = dialogdeactivate.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        dialogdeactivate.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        dialogdeactivate.setCancelable(true);

        dialogdeactivate.show();
    }

    /**
     * Returns false at the first permission not granted on API 23 and above. Below 23 the SDK test
     * fails first, so every permission counts as granted. An empty argument list returns true.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public boolean hasPermissions(@NonNull String... permissions) {
        for (String permission : permissions)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
                return false;
        return true;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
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


    /**
     * Reads the stored ledger JSON for this account, department, user and financial year from the
     * local database. Each cursor row is handed to the parser that SelectedPDC selects. Any
     * exception, including a ParseException from date parsing, ends in a toast, and the finally
     * block closes the cursor and the database whether or not parsing failed.
     */
    private void fetch_ledger_data_from_table() {
        Cursor selectQuery = null;
        try {
            // Opened here and closed in finally, so each call pairs one open with one close.
            dbHandler.openToWrite();

            selectQuery = dbHandler.fetch_Ledger_Data_From_TABLE(accnamestr.toString(), GlobalConst.BDEPID, GlobalConst.BusyId, GlobalConst.CurFY);
            selectQuery.getCount();

            if (selectQuery.moveToFirst()) {

                do {
                    String partyJSON = selectQuery.getString(selectQuery.getColumnIndex("_partyjson"));
                    // Stored globally before parsing, so it is set even if parsing then fails.
                    // With several cursor rows, the last one is the value that remains.
                    GlobalConst.PDF_ACC_LEDGER=partyJSON;
                    Double opBal=selectQuery.getDouble(selectQuery.getColumnIndex("_opbal"));
                    String PartialData = selectQuery.getString(selectQuery.getColumnIndex("_partialdata"));
                    String PartialDataStartDate = selectQuery.getString(selectQuery.getColumnIndex("_partialdatastartdate"));

                    // Exactly "N" selects the parser that accumulates its own balance. Any other
                    // value, including "Y", selects the one that reads each row's balance from D3.
                    if(SelectedPDC.equals("N"))
                    {
                        showAccountLedgerinOfflineModeWithoutPDC(partyJSON,opBal,PartialData,PartialDataStartDate);

                    }
                    else
                    {
                        showAccountLedgerinOfflineMode(partyJSON,opBal,PartialData,PartialDataStartDate);
                    }

                } while (selectQuery.moveToNext());

            } else {
                // No stored row for this account and year shows only a toast, and the list stays
                // empty.
                Toast.makeText(AccountLedgerData.this, "No Data Found.", Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(AccountLedgerData.this, "Error Description : " + e, Toast.LENGTH_LONG).show();
        } finally {
            if (selectQuery != null) {
                // The cursor is closed before the handler, so no cursor is left open if a parser
                // throws.
                selectQuery.close();
            }
            dbHandler.close();
        }
    }


    /**
     * Parses the stored JSON and computes the running balance itself from D1 and D2, starting at
     * the stored opening balance. Rows dated before the start date only move the opening balance.
     * Rows inside the range, inclusive at both ends, are listed with the balance after them, and
     * later rows are ignored. A ParseException propagates to the caller, while a JSONException is
     * only printed.
     */
    private void showAccountLedgerinOfflineModeWithoutPDC(String PartyJSON, Double opBal, String PartialData, String PartialDataStartdate) throws ParseException
    {

        // Negating flips the sign convention. A stored -500 gives Balance1 = 500, which is later
        // shown with Dr, matching the Dr label the opening balance gets below for a negative
        // stored value.
        Balance1 =  opBal*-1;

        // The progress dialog is shown and then dismissed before parsing begins, since everything
        // below runs synchronously on the main thread.
        progressdialog = new Dialog(AccountLedgerData.this);
        progressdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressdialog.setContentView(R.layout.progressbarlayout);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window windo = progressdialog.getWindow();
        layoutParams.copyFrom(windo.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        windo.setAttributes(layoutParams);
        progressdialog.show();
        progressdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressdialog.setCancelable(false);

        DateRange.setText("( From " + startdatestr + " To " + endDatestr + " )");

        // Removing every brace leaves an empty string only when the stored JSON has nothing
        // besides braces, e.g. "{}". In that case the opening balance is shown as both opening and
        // closing balance, followed by a toast.
        String response=PartyJSON.replace("{", "").replace("}", "");

        progressdialog.dismiss();

        if (response.equals("")) {
           progressdialog.dismiss();

            // A negative stored balance shows as Dr and a positive one as Cr. Zero shows with no
            // currency symbol and no suffix.
            if (Double.valueOf(opBal) < 0)
            {

                Double DBbalance = Math.abs(Double.valueOf(opBal));

                OpBal.setText("Op. Bal. : " + GlobalConst.CurSymbol + formatter.format(DBbalance)+" Dr");
                pdfOpBal = OpBal.getText().toString();
                ClBal.setText("Cl. Bal. : " + GlobalConst.CurSymbol + formatter.format(DBbalance) + " Dr");

            } else if (Double.valueOf(opBal) == 0)
            {

                Double CRbalance = opBal;
                OpBal.setText("Op. Bal. : " + formatter.format(CRbalance));
                pdfOpBal = OpBal.getText().toString();
                ClBal.setText("Cl. Bal. : " + formatter.format(CRbalance));
            } else
            {
                Double CRbalance = opBal;
                OpBal.setText("Op. Bal. : " + GlobalConst.CurSymbol + formatter.format(CRbalance) +" Cr");
                pdfOpBal = OpBal.getText().toString();
                ClBal.setText("Cl. Bal. : " + GlobalConst.CurSymbol + formatter.format(CRbalance) + " Cr");
            }

            Toast.makeText(AccountLedgerData.this, "Sorry! No record found!", Toast.LENGTH_LONG).show();
        }
        else
        {
            try {


                // The labels start at the opening balance, so if no row falls inside the range,
                // the closing label keeps that value.
                if (Double.valueOf(opBal) < 0) {

                    Double DBbalance = Math.abs(Double.valueOf(opBal));

                    OpBal.setText("Op. Bal. : " + GlobalConst.CurSymbol + formatter.format(DBbalance) + " Dr");
                    pdfOpBal = OpBal.getText().toString();
                    ClBal.setText("Cl. Bal. : " + GlobalConst.CurSymbol + formatter.format(DBbalance) + " Dr");

                } else if (Double.valueOf(opBal) == 0) {

                    Double CRbalance = opBal;
                    OpBal.setText("Op. Bal. : " + formatter.format(CRbalance));
                    pdfOpBal = OpBal.getText().toString();
                    ClBal.setText("Cl. Bal. : " + formatter.format(CRbalance));
                } else {
                    Double CRbalance = opBal;
                    OpBal.setText("Op. Bal. : " + GlobalConst.CurSymbol + formatter.format(CRbalance) + " Cr");
                    pdfOpBal = OpBal.getText().toString();
                    ClBal.setText("Cl. Bal. : " + GlobalConst.CurSymbol + formatter.format(CRbalance) + " Cr");
                }

                // The rows are under the "JSON" key. An object without that key makes getJSONArray
                // throw, and the catch at the end only prints the error.
                JSONObject obj = new JSONObject(PartyJSON);
                JSONArray jsonArray = obj.getJSONArray("JSON");


                if(jsonArray.length()!=0)
                {

                    Date PartialDataStartDate = null;
                    Date StartDate = null;
                    String PartialStartDate="";

                    // DateFormat "1" compares everything in dd-MM-yyyy. Otherwise service-format
                    // dates (sdf1) are rendered as MM-dd-yyyy and parsed back, which drops any
                    // time of day, and the range bounds are parsed as MM-dd-yyyy. All comparisons
                    // are therefore by calendar day.
                    if (GlobalConst.DateFormat.equals("1"))
                    {
                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");

                        PartialDataStartDate = sdf.parse(PartialDataStartdate);
                        PartialStartDate = sdf.format(PartialDataStartDate);
                        StartDate = sdf.parse(startdatestr);
                        pdfstartdate = startdatestr;
                    }
                    else
                    {
                        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");

                        Date dateobj = sdf1.parse(PartialDataStartdate);

                        SimpleDateFormat sdf2 = new SimpleDateFormat("MM-dd-yyyy");
                        PartialStartDate = sdf2.format(dateobj);

                        PartialDataStartDate = sdf.parse(PartialStartDate);
                        StartDate = sdf.parse(startdatestr);
                        pdfstartdate = startdatestr;
                    }



                    // If the requested start is earlier than the first stored date, the shown
                    // range and pdfstartdate move to that stored start. StartDate itself keeps the
                    // requested value for the filtering below.
                    if(StartDate.before(PartialDataStartDate))
                    {
                        Toast.makeText(AccountLedgerData.this, "Due to heavy data, around last 100 transactions are available in Offline Mode.", Toast.LENGTH_LONG).show();
                        DateRange.setText("( From " + PartialStartDate + " To " + endDatestr + " )");
                        pdfstartdate=PartialStartDate;
                    }

                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        // count is shared with every other parse loop in this activity. With
                        // BdepMode "1", the loop stops when it reaches 6, so at most five rows are
                        // examined in total.
                        count++;


                        if(GlobalConst.BdepMode.equalsIgnoreCase("1") && count==6)
                        {
                            break;
                        }

                        // A missing key in any row throws JSONException, which abandons the
                        // remaining rows; rows already added stay in the list.
                        JSONObject obj2 = jsonArray.getJSONObject(i);

                        String Date = obj2.getString("Date1").trim();
                        String VchNo = obj2.getString("C3").trim();
                        String VchType = obj2.getString("C2").trim();
                        String VchTypeNo = obj2.getString("I1").trim();
                        String EntryFlag = obj2.getString("I3").trim();
                        String C4 = obj2.getString("C4").trim();
                        String Debit = obj2.getString("D1").trim();
                        String Credit = obj2.getString("D2").trim();
                        String b3 = obj2.getString("B3").trim();
                        String EntryNo = obj2.getString("L2").trim();
                        Long VchCode = obj2.getLong("VchCode");

                        Date dateObj = null;
                        Date dateObj2 = null;

                        if (GlobalConst.DateFormat.equals("1"))
                        {
                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");

                            // Each row's date and the end date are parsed with the same pattern,
                            // so the comparison below is consistent within a call.
                            dateObj = sdf.parse(Date);
                            dateObj2 = sdf.parse(endDatestr);
                        }
                        else
                        {
                            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");

                            Date dateobj = sdf1.parse(Date);

                            SimpleDateFormat sdf2 = new SimpleDateFormat("MM-dd-yyyy");
                            String strDate = sdf2.format(dateobj);

                            dateObj = sdf.parse(strDate);
                            dateObj2 = sdf.parse(endDatestr);
                        }

                        // Inclusive range test: rows on the start day or the end day count as
                        // inside.
                        if ((dateObj.after(StartDate) || (dateObj.equals(StartDate))) && (dateObj.before(dateObj2) || (dateObj.equals(dateObj2)))) {

                            // A date without a hyphen gives an empty date cell. A hyphenated date
                            // is parsed with the service format and shown in the display format.
                            if (Date.contains("-")) {
                                Date Date2 = sdf1.parse(Date);
                                VchDate = sdf.format(Date2);

                            } else {

                                VchDate = "";

                            }

                            // The formatted amounts are what the row shows. The raw D1 and D2
                            // strings are what the balance arithmetic uses.
                            Debit1 = formatter.format(Double.valueOf(Debit));
                            Credit1 = formatter.format(Double.valueOf(Credit));

                            // A row with I3 "1" is held in the tmp fields rather than shown, so
                            // that a PDC row for the same L2 entry can be merged into it. This
                            // parser keeps the raw debit and credit strings in tmpDebit and
                            // tmpCredit.
                            if (EntryFlag.equals("1")) {
                                tmpVchDate = VchDate;
                                tmpVchNo = VchNo;
                                tmpVchType = VchType;
                                tmpVchTypeNo = VchTypeNo;
                                tmpParticulars = C4;
                                tmpDebit = Debit;
                                tmpCredit = Credit;
                                tmpBalance = Balance;
                                tmpEntryNo=EntryNo;

                            }
                            else if (C4.contains("PDC Dated") && EntryFlag.equals("0") && tmpEntryNo.equals(EntryNo))
                            {
                                // A "PDC Dated" row that matches the held entry is listed only
                                // when SelectedPDC is "Y". Otherwise it is neither listed nor
                                // added to the balance.
                                if (SelectedPDC.equals("Y")) {

                                    m_vchtype.add(VchTypeNo);
                                    m_vchcode.add(VchCode);
                                    tmpVchDate = " * " + tmpVchDate;
                                    tmpParticulars = tmpParticulars + "; " + C4;

                                    // The merged row shows the held balance, and the closing label
                                    // follows it.
                                    ClBal.setText("Cl. Bal. : " + GlobalConst.CurSymbol + tmpBalance);
                                    pdfClBal = ClBal.getText().toString();
                                    AccLedgerGetterSetter ldgrDetail = new AccLedgerGetterSetter(tmpVchDate, tmpVchNo, tmpVchType, tmpParticulars, tmpDebit, tmpCredit, tmpBalance);
                                    accLedger_list.add(ldgrDetail);
                                    accLedgerAdapter = new AccLedgerAdapter(context, accLedger_list);
                                    recyclerView.setAdapter(accLedgerAdapter);

                                }
                            }
                            else if (!b3.equals("true"))
                            {
                                // Rows whose B3 is "true" are skipped entirely. For the others, a
                                // row counts as a debit unless its formatted debit reads exactly
                                // ".00"; in that case the credit is subtracted instead. Example:
                                // Balance1 500 plus a debit of 200 gives 700.
                                if(!Debit1.equals(".00")) {
                                    Balance1= Balance1+Double.valueOf(Debit);
                                    //this is debit case
                                }else{
                                    Balance1= Balance1-Double.valueOf(Credit);
                                    //this is credit case
                                }
                                // Negative running balances show as Cr and positive ones as Dr.
                                // Continuing the example, a credit of 1000 after 700 gives -300,
                                // shown as 300 with Cr.
                                if(Double.valueOf(Balance1)<0){

                                    Double CrBalance=Math.abs(Double.valueOf(Balance1));
                                    Balance=formatter.format(CrBalance)+" Cr";

                                }else if(Double.valueOf(Balance1)==0){
                                    Balance=formatter.format(Double.valueOf(Balance1));
                                }else{
                                    Double DrBalance = Double.valueOf(Balance1);
                                    Balance = formatter.format(DrBalance)+" Dr";
                                }

                                // Adding to both voucher lists before the row keeps tap positions
                                // aligned. A new adapter over the same list is set after each row,
                                // and the closing label follows the last listed row.
                                m_vchtype.add(VchTypeNo);
                                m_vchcode.add(VchCode);
                                ClBal.setText("Cl. Bal. : " + GlobalConst.CurSymbol + Balance);
                                pdfClBal = ClBal.getText().toString();
                                AccLedgerGetterSetter ldgrDetail = new AccLedgerGetterSetter(VchDate,VchNo,VchType,C4,Debit1,Credit1,Balance);
                                accLedger_list.add(ldgrDetail);
                                accLedgerAdapter = new AccLedgerAdapter(context, accLedger_list);
                                recyclerView.setAdapter(accLedgerAdapter);
                            }
                        }
                        else if (dateObj.before(StartDate)) {


                            // Before-start rows, except those with I3 "1", fold their amounts into
                            // Balance1. The opening label is rewritten each time, so it ends at
                            // the balance after the last such row. Here the debit test compares
                            // the raw D1 string with "0".
                            if(!EntryFlag.equals("1"))
                            {

                                if(!Debit.equals("0")) {
                                    Balance1= Balance1+Double.valueOf(Debit);
                                    //this is debit case
                                }else{
                                    Balance1= Balance1-Double.valueOf(Credit);
                                    //this is credit case
                                }
                                if(Double.valueOf(Balance1)<0){

                                    Double CrBalance=Math.abs(Double.valueOf(Balance1));
                                    OpBal.setText("Op. Bal. : " + GlobalConst.CurSymbol + formatter.format(CrBalance) + " Cr");
                                    ClBal.setText("Cl. Bal. : " + GlobalConst.CurSymbol + formatter.format(CrBalance) + " Cr");

                                }else if(Double.valueOf(Balance1)==0){
                                    Double CrBalance=Balance1;
                                    OpBal.setText("Op. Bal. : " + formatter.format(CrBalance));
                                    ClBal.setText("Cl. Bal. : " + formatter.format(CrBalance));

                                }else{
                                    Double DrBalance = Balance1;
                                    OpBal.setText("Op. Bal. : " + GlobalConst.CurSymbol + formatter.format(DrBalance) + " Dr");
                                    ClBal.setText("Cl. Bal. : " + GlobalConst.CurSymbol + formatter.format(DrBalance) + " Dr");

                                }
                                // pdfOpBal follows each rewrite, so the PDF screen receives the
                                // final opening text.
                                pdfOpBal = OpBal.getText().toString();
                            }

                        }

                    }


                }
                else
                {
                    // An empty "JSON" array shows a one-button failure dialog. Its only visible
                    // button, the notxt view relabelled OK, just dismisses it, and the balance
                    // labels set above remain.
                    final Dialog dialog = new Dialog(AccountLedgerData.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_failure);
                    TextView txtHeading = (TextView) dialog.findViewById(R.id.headingtext);
                    TextView txt = (TextView) dialog.findViewById(R.id.subheader);
                    txtHeading.setText("INVALID DATA !");
                    txt.setText("Sorry! No record found!");
                    TextView ok = (TextView) dialog.findViewById(R.id.yestxt);
                    TextView cancle = (TextView) dialog.findViewById(R.id.notxt);
                    cancle.setText("OK");
                    ok.setVisibility(View.GONE);

                    cancle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });

                    // Full-screen transparent window for the failure dialog, set up the same way
                    // as the permission dialog.
                    layoutParams = new WindowManager.LayoutParams();
                    android.view.Window window = dialog.getWindow();
                    layoutParams.copyFrom(window.getAttributes());
                    layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                    window.setAttributes(layoutParams);
                    dialog.getWindow().setBackgroundDrawable(
                            new ColorDrawable(Color.TRANSPARENT));
                    dialog.setCancelable(true);

                    dialog.show();
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Parses the stored JSON like the method above, but takes each row's balance from its D3 field
     * instead of adding up amounts, and shows a negative D3 as Dr. In-range rows are listed, with
     * I3 "1" rows held back for PDC merging. Before-start rows set the opening balance from their
     * D3 unless they are PDC detail rows, and later rows are ignored.
     */
    private void showAccountLedgerinOfflineMode(String PartyJSON, Double opBal, String PartialData, String PartialDataStartdate) throws ParseException {

        progressdialog = new Dialog(AccountLedgerData.this);
        progressdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressdialog.setContentView(R.layout.progressbarlayout);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window windo = progressdialog.getWindow();
        layoutParams.copyFrom(windo.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        windo.setAttributes(layoutParams);
        progressdialog.show();
        progressdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressdialog.setCancelable(false);


        DateRange.setText("( From " + startdatestr + " To " + endDatestr + " )");

        // Same brace-stripped emptiness test as the other parser. An empty result shows the
        // opening balance as both labels.
        String response=PartyJSON.replace("{", "").replace("}", "");
        progressdialog.dismiss();
        if (response.equals(""))
        {

            if (Double.valueOf(opBal) < 0) {

                Double DBbalance = Math.abs(Double.valueOf(opBal));

                OpBal.setText("Op. Bal. : " + GlobalConst.CurSymbol + formatter.format(DBbalance)+" Dr");
                pdfOpBal = OpBal.getText().toString();
                ClBal.setText("Cl. Bal. : " + GlobalConst.CurSymbol + formatter.format(DBbalance) + " Dr");

            } else if (Double.valueOf(opBal) == 0) {

                Double CRbalance = opBal;
                OpBal.setText("Op. Bal. : " + formatter.format(CRbalance));
                pdfOpBal = OpBal.getText().toString();
                ClBal.setText("Cl. Bal. : " + formatter.format(CRbalance));
            } else {
                Double CRbalance = opBal;
                OpBal.setText("Op. Bal. : " + GlobalConst.CurSymbol + formatter.format(CRbalance)+" Cr");
                pdfOpBal = OpBal.getText().toString();
                ClBal.setText("Cl. Bal. : " + GlobalConst.CurSymbol + formatter.format(CRbalance)+" Cr");
            }

            progressdialog.dismiss();
            Toast.makeText(AccountLedgerData.this, "Sorry! No record found!", Toast.LENGTH_LONG).show();
        } else {
            try {

                // Opening balance labels use the same sign convention as the stored D3 values
                // below: negative shows as Dr.
                if (Double.valueOf(opBal) < 0) {

                    Double DBbalance = Math.abs(Double.valueOf(opBal));

                    OpBal.setText("Op. Bal. : " + GlobalConst.CurSymbol + formatter.format(DBbalance) + " Dr");
                    pdfOpBal = OpBal.getText().toString();
                    ClBal.setText("Cl. Bal. : " + GlobalConst.CurSymbol + formatter.format(DBbalance) + " Dr");

                } else if (Double.valueOf(opBal) == 0) {

                    Double CRbalance = opBal;
                    OpBal.setText("Op. Bal. : " + formatter.format(CRbalance));
                    pdfOpBal = OpBal.getText().toString();
                    ClBal.setText("Cl. Bal. : " + formatter.format(CRbalance));
                } else {
                    Double CRbalance = opBal;
                    OpBal.setText("Op. Bal. : " + GlobalConst.CurSymbol + formatter.format(CRbalance) + " Cr");
                    pdfOpBal = OpBal.getText().toString();
                    ClBal.setText("Cl. Bal. : " + GlobalConst.CurSymbol + formatter.format(CRbalance) + " Cr");
                }



                JSONObject obj = new JSONObject(PartyJSON);
                JSONArray jsonArray = obj.getJSONArray("JSON");

                if(jsonArray.length()!=0)
                {
                    Date PartialDataStartDate = null;
                    Date StartDate = null;
                    String PartialStartDate="";

                    // Same day-level date handling as the without-PDC parser: dd-MM-yyyy when
                    // DateFormat is "1", otherwise a service-format to MM-dd-yyyy round trip.
                    if (GlobalConst.DateFormat.equals("1"))
                    {
                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");

                        PartialDataStartDate = sdf.parse(PartialDataStartdate);
                        PartialStartDate = sdf.format(PartialDataStartDate);
                        StartDate = sdf.parse(startdatestr);
                        pdfstartdate = startdatestr;
                    }
                    else
                    {
                        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");

                        Date dateobj = sdf1.parse(PartialDataStartdate);

                        SimpleDateFormat sdf2 = new SimpleDateFormat("MM-dd-yyyy");
                        PartialStartDate = sdf2.format(dateobj);

                        PartialDataStartDate = sdf.parse(PartialStartDate);
                        StartDate = sdf.parse(startdatestr);
                        pdfstartdate = startdatestr;
                    }

                    // A requested start earlier than the stored data's first date narrows only the
                    // shown range and pdfstartdate. StartDate keeps the requested value for
                    // filtering.
                    if(StartDate.before(PartialDataStartDate))
                    {
                        Toast.makeText(AccountLedgerData.this, "Due to heavy data, around last 100 transactions are available in Offline Mode.", Toast.LENGTH_LONG).show();
                        DateRange.setText("( From " + PartialStartDate + " To " + endDatestr + " )");
                        pdfstartdate=PartialStartDate;
                    }

                    for (int i = 0; i < jsonArray.length(); i++)
                    {

                        // Shares the count cap with the other loops. With BdepMode "1", at most
                        // five rows are examined across all calls.
                        count++;

                        if(GlobalConst.BdepMode.equalsIgnoreCase("1") && count==6)
                        {
                            break;
                        }

                        JSONObject obj2 = jsonArray.getJSONObject(i);
                        String Date = obj2.getString("Date1").trim();
                        String VchNo = obj2.getString("C3").trim();
                        String VchType = obj2.getString("C2").trim();
                        String VchTypeNo = obj2.getString("I1").trim();
                        String EntryFlag = obj2.getString("I3").trim();
                        String C4 = obj2.getString("C4").trim();
                        String Debit = obj2.getString("D1").trim();
                        String Credit = obj2.getString("D2").trim();
                        // D3 carries the balance after this row, so nothing is accumulated here
                        // and the row order does not affect the amounts.
                        String ClosingBalance = obj2.getString("D3").trim();
                        String EntryNo = obj2.getString("L2").trim();
                        Long VchCode=obj2.getLong("VchCode");

                        Date dateObj = null;
                        Date dateObj2 = null;

                        if (GlobalConst.DateFormat.equals("1"))
                        {
                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");

                            dateObj = sdf.parse(Date);
                            dateObj2 = sdf.parse(endDatestr);
                        }
                        else
                        {
                            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");

                            Date dateobj = sdf1.parse(Date);

                            SimpleDateFormat sdf2 = new SimpleDateFormat("MM-dd-yyyy");
                            String strDate = sdf2.format(dateobj);

                            dateObj = sdf.parse(strDate);
                            dateObj2 = sdf.parse(endDatestr);
                        }

                        // Inclusive at both ends, checked by calendar day.
                        if ((dateObj.after(StartDate) || dateObj.equals(StartDate)) && (dateObj.before(dateObj2) || dateObj.equals(dateObj2)))
                        {

                            if (Date.contains("-")) {
                                Date Date2 = sdf1.parse(Date);
                                VchDate = sdf.format(Date2);
                            } else {
                                VchDate = "";
                            }

                            // Local Debit1, Credit1 and Balance shadow the fields of the same
                            // names, so this parser leaves those fields untouched.
                            String Debit1 = formatter.format(Double.valueOf(Debit));
                            String Credit1 = formatter.format(Double.valueOf(Credit));
                            String Balance;

                            // Follows the stored sign: negative shows with Dr, positive with Cr,
                            // zero with no suffix. For example, D3 = -250 shows 250 with Dr.
                            if (Double.valueOf(ClosingBalance)<0){

                                Double DBbalance = Math.abs(Double.valueOf(ClosingBalance));
                                Balance= formatter.format(DBbalance)+" Dr";

                            } else if (Double.valueOf(ClosingBalance)==0){
                                Balance= formatter.format(Double.valueOf(ClosingBalance));

                            } else{
                                Double CRbalance = Double.valueOf(ClosingBalance);
                                Balance= formatter.format(CRbalance)+" Cr";
                            }
                            // The closing label is updated for every in-range row, including held
                            // I3 "1" rows and PDC rows that are not listed.
                            ClBal.setText("Cl. Bal. : " + GlobalConst.CurSymbol + Balance);
                            pdfClBal = ClBal.getText().toString();

                            if (dateObj.equals(StartDate) || !dateObj.before(StartDate)) {

                                 // The held row keeps the formatted debit and credit, so a merged
                                 // row shows them in the same form as ordinary rows.
                                 if (EntryFlag.equals("1")) {
                                    tmpVchDate = VchDate;
                                    tmpVchNo = VchNo;
                                    tmpVchType = VchType;
                                    tmpVchTypeNo = VchTypeNo;
                                    tmpParticulars = C4;
                                    tmpDebit = Debit1;
                                    tmpCredit = Credit1;
                                    tmpBalance = Balance;
                                    tmpEntryNo = EntryNo;

                                } else if (C4.contains("PDC Dated") && EntryFlag.equals("0") && tmpEntryNo.equals(EntryNo)) {
                                    // When SelectedPDC is "Y", the matching PDC row's voucher code
                                    // and type go into the tap lists. The listed row shows the
                                    // held row's date prefixed with " * " and both particulars
                                    // joined by "; ".
                                    if (SelectedPDC.equals("Y")) {
                                       m_vchtype.add(VchTypeNo);
                                        m_vchcode.add(VchCode);
                                        tmpVchDate = " * " + tmpVchDate;
                                        tmpParticulars = tmpParticulars + "; " + C4;
                                        ClBal.setText("Cl. Bal. : " + GlobalConst.CurSymbol + tmpBalance);
                                        pdfClBal = ClBal.getText().toString();
                                        AccLedgerGetterSetter ldgrDetail = new AccLedgerGetterSetter(tmpVchDate, tmpVchNo, tmpVchType, tmpParticulars, tmpDebit, tmpCredit, tmpBalance);
                                        accLedger_list.add(ldgrDetail);
                                        accLedgerAdapter = new AccLedgerAdapter(context, accLedger_list);
                                        recyclerView.setAdapter(accLedgerAdapter);

                                    }
                                }
                                else
                                {
                                  // Ordinary in-range row. The voucher lists and the row list grow
                                  // together, keeping tap positions aligned.
                                  m_vchtype.add(VchTypeNo);
                                    m_vchcode.add(VchCode);
                                    ClBal.setText("Cl. Bal. : " + GlobalConst.CurSymbol + Balance);
                                    pdfClBal = ClBal.getText().toString();
                                    AccLedgerGetterSetter ldgrDetail = new AccLedgerGetterSetter(VchDate,VchNo,VchType,C4,Debit1,Credit1,Balance);
                                    accLedger_list.add(ldgrDetail);
                                    accLedgerAdapter = new AccLedgerAdapter(context, accLedger_list);
                                    recyclerView.setAdapter(accLedgerAdapter);
                                }
                            }

                        }
                        else if (dateObj.before(StartDate) && (!EntryFlag.equals("0") || !C4.contains("PDC Dated")))
                        {
                            // entries before the start date carry the running balance into the opening balance
                            if (Double.valueOf(ClosingBalance)<0){

                                // Each qualifying before-start row overwrites both labels from its
                                // D3, so the last one read before the start date decides the
                                // opening balance. A negative value shows as Dr here as well.
                                Double DBbalance = Math.abs(Double.valueOf(ClosingBalance));
                                OpBal.setText("Op. Bal. : " + GlobalConst.CurSymbol + formatter.format(DBbalance) + " Dr");
                                ClBal.setText("Cl. Bal. : " + GlobalConst.CurSymbol + formatter.format(DBbalance) + " Dr");

                            } else if (Double.valueOf(ClosingBalance)==0){
                                Double CRbalance = Double.valueOf(ClosingBalance);
                                OpBal.setText("Op. Bal. : " + formatter.format(CRbalance));
                                ClBal.setText("Cl. Bal. : " + formatter.format(CRbalance));

                            } else{
                                Double CRbalance = Double.valueOf(ClosingBalance);
                                OpBal.setText("Op. Bal. : " + GlobalConst.CurSymbol + formatter.format(CRbalance) + " Cr");
                                ClBal.setText("Cl. Bal. : " + GlobalConst.CurSymbol + formatter.format(CRbalance) + " Cr");
                            }
                            pdfOpBal = OpBal.getText().toString();
                        }

                    }


                }
                else
                {

                    // An empty "JSON" array shows the same one-button failure dialog as the other
                    // parser.
                    final Dialog dialog = new Dialog(AccountLedgerData.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_failure);
                    TextView txtHeading = (TextView) dialog.findViewById(R.id.headingtext);
                    TextView txt = (TextView) dialog.findViewById(R.id.subheader);
                    txtHeading.setText("INVALID DATA !");
                    txt.setText("Sorry! No record found!");
                    TextView ok = (TextView) dialog.findViewById(R.id.yestxt);
                    TextView cancle = (TextView) dialog.findViewById(R.id.notxt);
                    cancle.setText("OK");
                    ok.setVisibility(View.GONE);

                    cancle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            dialog.dismiss();

                        }
                    });

                    layoutParams = new WindowManager.LayoutParams();
                    android.view.Window window = dialog.getWindow();
                    layoutParams.copyFrom(window.getAttributes());
                    layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT; //height
                    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                    window.setAttributes(layoutParams);
                    dialog.getWindow().setBackgroundDrawable(
                            new ColorDrawable(Color.TRANSPARENT));
                    dialog.setCancelable(true);

                    dialog.show();

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }




    /**
     * Posts a request with no body parameters to the configured server, sending all parameters as
     * HTTP headers from getHeaders. parseNetworkResponse copies the opbal, partialdata and
     * partialstartdate headers into fields before onResponse reads them. The server applies the
     * date range and the entry limit, and its rows already carry their balances in D3, so no date
     * filtering happens here.
     */
    private void showAccountLedger()
    {


        // Plain http to the configured address and port. The service code in the headers selects
        // the operation.
        String url = "http://" + GlobalConst.IPAddress+":"+ GlobalConst.PortNo;
        progressdialog = new Dialog(AccountLedgerData.this);
        progressdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressdialog.setContentView(R.layout.progressbarlayout);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window windo = progressdialog.getWindow();
        layoutParams.copyFrom(windo.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        windo.setAttributes(layoutParams);
        progressdialog.show();
        // The dialog cannot be cancelled, so only the response or error listener closes it.
        windo.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressdialog.setCancelable(false);



        StringRequest OpBalRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // BusyMode "1" always shows the requested range. Otherwise a partialdata
                        // value of "T" narrows the shown range and pdfstartdate to the partial
                        // start date, which parseNetworkResponse has already converted to the
                        // display format.
                        if(GlobalConst.BusyMode.equals("1"))
                        {
                            DateRange.setText("( From " + startdatestr + " To " + endDatestr + " )");
                        }
                        else
                        {
                            if(PartialData.equals("T"))
                            {
                                Toast.makeText(AccountLedgerData.this, "Due to heavy data, around last 100 transactions are available in Online Mode.", Toast.LENGTH_LONG).show();
                                DateRange.setText("( From " + PartialDataStartDate + " To " + endDatestr + " )");
                                pdfstartdate=PartialDataStartDate;
                            }
                            else
                            {
                                DateRange.setText("( From " + startdatestr + " To " + endDatestr + " )");
                                pdfstartdate=startdatestr;
                            }
                        }

                        // Brace stripping is used only for the emptiness test. The unstripped
                        // response is what gets parsed.
                        String strippedResponse=response.replace("{","").replace("}","");

                        progressdialog.dismiss();


                        // Only a zero opening balance together with an empty body counts as no
                        // data. A nonzero balance with an empty body still sets the labels and
                        // then reaches the JSON parse.
                        if (OpBalance.equals("0") && strippedResponse.equals("")) {
                            progressdialog.dismiss();

                            Toast.makeText(AccountLedgerData.this, "Sorry! No record found!", Toast.LENGTH_LONG).show();
                        } else {
                            try {


                                // OpBalance is the raw opbal header text. Negative shows as Dr,
                                // positive as Cr and zero with no suffix, the same as the offline
                                // parsers.
                                if (Double.valueOf(OpBalance) < 0) {

                                    Double DBbalance = Math.abs(Double.valueOf(OpBalance));

                                    OpBal.setText("Op. Bal. : " + GlobalConst.CurSymbol + formatter.format(DBbalance)+" Dr");
                                    pdfOpBal = OpBal.getText().toString();
                                    ClBal.setText("Cl. Bal. : " + GlobalConst.CurSymbol + formatter.format(DBbalance) + " Dr");

                                } else if (Double.valueOf(OpBalance) == 0) {

                                    Double CRbalance = Double.valueOf(OpBalance);
                                    OpBal.setText("Op. Bal. : " + formatter.format(CRbalance));
                                    ClBal.setText("Cl. Bal. : " + formatter.format(CRbalance));
                                    pdfOpBal = OpBal.getText().toString();
                                } else {
                                    Double CRbalance = Double.valueOf(OpBalance);
                                    OpBal.setText("Op. Bal. : " + GlobalConst.CurSymbol + formatter.format(CRbalance)+" Cr");
                                    ClBal.setText("Cl. Bal. : " + GlobalConst.CurSymbol + formatter.format(CRbalance)+" Cr");
                                    pdfOpBal = OpBal.getText().toString();
                                }

                                // The raw response is kept globally before parsing, as the offline
                                // loader does with the stored JSON.
                                GlobalConst.PDF_ACC_LEDGER=response;

                                JSONObject obj = new JSONObject(response);
                                JSONArray jsonArray = obj.getJSONArray("JSON");


                                // An empty "JSON" array shows the one-button failure dialog
                                // instead of rows.
                                if (jsonArray.length()== 0) {

                                    final Dialog dialog = new Dialog(AccountLedgerData.this);
                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dialog.setContentView(R.layout.dialog_failure);
                                    TextView txtHeading = (TextView) dialog.findViewById(R.id.headingtext);
                                    TextView txt = (TextView) dialog.findViewById(R.id.subheader);
                                    txtHeading.setText("INVALID DATA !");
                                    txt.setText("Sorry! No record found!");
                                    TextView ok = (TextView) dialog.findViewById(R.id.yestxt);
                                    TextView cancle = (TextView) dialog.findViewById(R.id.notxt);
                                    cancle.setText("OK");
                                    ok.setVisibility(View.GONE);

                                cancle.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                            dialog.dismiss();

                                        }
                                    });

                                    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                                    android.view.Window window = dialog.getWindow();
                                    layoutParams.copyFrom(window.getAttributes());
                                    layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT; //height
                                    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                                    window.setAttributes(layoutParams);
                                    dialog.getWindow().setBackgroundDrawable(
                                            new ColorDrawable(Color.TRANSPARENT));
                                    dialog.setCancelable(true);

                                    dialog.show();

                                }
                                else
                                {
                                    // Every returned row is taken, because the server already
                                    // limited the range and the count. count is incremented here
                                    // but not tested.
                                    for (int i = 0; i < jsonArray.length(); i++) {

                                        count++;
                                        JSONObject obj2 = jsonArray.getJSONObject(i);
                                        String Date = obj2.getString("Date1").trim();
                                        String VchNo = obj2.getString("C3").trim();
                                        String VchType = obj2.getString("C2").trim();
                                        String VchTypeNo = obj2.getString("I1").trim();
                                        String EntryFlag = obj2.getString("I3").trim();
                                        String C4 = obj2.getString("C4").trim();
                                        String Debit = obj2.getString("D1").trim();
                                        String Credit = obj2.getString("D2").trim();
                                        String ClosingBalance = obj2.getString("D3").trim();
                                        String EntryNo = obj2.getString("L2").trim();
                                        Long VchCode=obj2.getLong("VchCode");

                                        // The formatted amounts are shown, and the row's balance
                                        // comes from D3 below.
                                        String Debit1 = formatter.format(Double.valueOf(Debit));
                                        String Credit1 = formatter.format(Double.valueOf(Credit));

                                        if (Date.contains("-")) {
                                            Date Date2 = sdf1.parse(Date);
                                            VchDate = sdf.format(Date2);
                                        } else {
                                            VchDate = "";
                                        }

                                        String Balance;
                                        if (Double.valueOf(ClosingBalance)<0){

                                            Double DBbalance = Math.abs(Double.valueOf(ClosingBalance));
                                            Balance= formatter.format(DBbalance)+" Dr";

                                        } else if (Double.valueOf(ClosingBalance)==0){
                                            Balance= formatter.format(Double.valueOf(ClosingBalance));

                                        } else{
                                            Double CRbalance = Double.valueOf(ClosingBalance);
                                            Balance= formatter.format(CRbalance)+" Cr";
                                        }

                                        // Same hold-and-merge logic as the offline parser with D3
                                        // balances, except that a merged date is prefixed with "*"
                                        // without spaces.
                                        if (EntryFlag.equals("1"))
                                        {
                                            tmpVchDate = VchDate;
                                            tmpVchNo = VchNo;
                                            tmpVchType = VchType;
                                            tmpVchTypeNo = VchTypeNo;
                                            tmpParticulars = C4;
                                            tmpDebit = Debit1;
                                            tmpCredit = Credit1;
                                            tmpBalance = Balance;
                                            tmpEntryNo=EntryNo;
                                        }
                                         else if(C4.contains("PDC Dated") && EntryFlag.equals("0") && tmpEntryNo.equals(EntryNo))
                                        {
                                            if (SelectedPDC.equals("Y"))
                                            {
                                                m_vchtype.add(VchTypeNo);
                                                m_vchcode.add(VchCode);
                                                // Merged row: the held row's date, number, type and
                                                // amounts, with the PDC particulars appended, under
                                                // the PDC row's voucher code.
                                                tmpVchDate = "*" + tmpVchDate;
                                                tmpParticulars = tmpParticulars + "; " + C4;
                                                ClBal.setText("Cl. Bal. : " +GlobalConst.CurSymbol +  tmpBalance);
                                                pdfClBal = ClBal.getText().toString();
                                                AccLedgerGetterSetter ldgrDetail = new AccLedgerGetterSetter(tmpVchDate,tmpVchNo,tmpVchType,tmpParticulars, tmpDebit, tmpCredit, tmpBalance);
                                                accLedger_list.add(ldgrDetail);
                                                accLedgerAdapter = new AccLedgerAdapter(context,accLedger_list);
                                                recyclerView.setAdapter(accLedgerAdapter);
                                            }
                                        }
                                        else
                                        {
                                            // Ordinary row. Voucher code and type are added before
                                            // the row so tap positions stay aligned.
                                            m_vchtype.add(VchTypeNo);
                                            m_vchcode.add(VchCode);
                                            ClBal.setText("Cl. Bal. : " + GlobalConst.CurSymbol + Balance);
                                            pdfClBal = ClBal.getText().toString();
                                            AccLedgerGetterSetter ldgrDetail = new AccLedgerGetterSetter(VchDate,VchNo,VchType,C4,Debit1,Credit1,Balance);
                                            accLedger_list.add(ldgrDetail);
                                            accLedgerAdapter = new AccLedgerAdapter(context,accLedger_list);
                                            recyclerView.setAdapter(accLedgerAdapter);
                                        }
                                    }

                                }

                            } catch (JSONException  | ParseException e) {
                                // JSON and date parse failures are only printed. Rows added before
                                // the failure stay in the list.
                                e.printStackTrace();
                            }


                        }}
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Any network error, or a timeout after the retries, closes the progress
                        // dialog and leaves the list as cleared in onCreate.
                        progressdialog.dismiss();
                        Toast.makeText(AccountLedgerData.this, "Unable to connect to remote server", Toast.LENGTH_LONG).show();
                    }
                })
        {

            // The body is decoded with the charset named in the response headers; an unsupported
            // charset becomes a ParseError delivered to the error listener. Header fields set here
            // are read later by onResponse.
            @Override
            protected Response parseNetworkResponse(NetworkResponse response) {
                try {
                    String utf8String = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    // Header lookups return null when the server omits a header, and that null is
                    // stored in the field as is.
                    OpBalance=response.headers.get("opbal");
                    PartialData=response.headers.get("partialdata");
                    PartialDataStartDate=response.headers.get("partialstartdate");

            // In any BusyMode other than "1", the partial start date arrives in the service format
            // and is converted to the display format. If parsing fails, the raw header value is
            // kept.
            if(!GlobalConst.BusyMode.equals("1")) {

                        try {
                            Date openDate = sdf1.parse(PartialDataStartDate);
                            PartialDataStartDate = sdf.format(openDate);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                    }

                    return Response.success(utf8String, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                }
            }

            // Service code choice: ledgerType 0 or 1 in BusyMode "0" selects the account or
            // sub-account ledger code, ledgerType 0 in BusyMode "1" selects the party account
            // code, and every other combination selects the party sub-account code.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> params = new HashMap<String, String>();
                if(ledgerType == 0 && GlobalConst.BusyMode.equals("0"))
                {
                    params.put("SC",GlobalConst.SC_GET_ACC_LEDGER_JSON);
                }
                else if(ledgerType == 1 && GlobalConst.BusyMode.equals("0"))
                {
                    params.put("SC",GlobalConst.SC_GET_SUB_ACC_LEDGER_JSON);
                }
                else if(ledgerType == 0 && GlobalConst.BusyMode.equals("1"))
                {
                    params.put("SC",GlobalConst.SC_GET_ACC_LEDGER_JSON_FOR_PARTY);
                }
                else
                {
                    params.put("SC",GlobalConst.SC_GET_SUB_ACC_LEDGER_JSON_FOR_PARTY);
                }

                // Converts the display-format range to the service format into StartDate and
                // EndDate. If parsing fails, these keep their previous values, which are null on
                // the first request.
                try {
                    Date openDate = sdf.parse(startdatestr);
                    Date endDate = sdf.parse(endDatestr);
                    StartDate = sdf1.format(openDate);
                    EndDate = sdf1.format(endDate);

                } catch (ParseException e) {
                    e.printStackTrace();
                }


                // Login, account name, range and PDC choice all travel as request headers.
                params.put("Username", GlobalConst.BusyId);
                params.put("Pwd", GlobalConst.Busypwd);
                params.put("MasterName", accnamestr);
                params.put("StartDate", StartDate);
                params.put("EndDate", EndDate);
                params.put("IncludePDC", SelectedPDC);

                // BdepMode "1" asks the server for 5 entries, otherwise 100, in line with the
                // offline cap of five rows.
                if(GlobalConst.BdepMode.equalsIgnoreCase("1"))
                {
                    params.put("MaxEntries", "5");
                }
                else
                {
                    params.put("MaxEntries", "100");
                }

                return params;
            }
        };

        // A new request queue is created for each load, whereas the credential request uses the
        // shared queue from GlobalConst.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        // Caching is disabled so every load fetches fresh data.
        OpBalRequest.setShouldCache(false);
        OpBalRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(OpBalRequest);

    }

    /**
     * Uploads an already-encoded file string as the raw request body, with the file and company
     * details in headers. When the server answers "T", the link from the uploadlink header is
     * appended to a greeting and opened in WhatsApp (to WhatsAppNo) or the SMS app (to MobileNo),
     * depending on ShareMsgType. Any other answer only dismisses progressdialog, so a progress
     * dialog must exist before this is called.
     */
    private void uploadPDFfile(Context context,final String EncodedString, final String ShareMsgType)
    {

        String uRL = GlobalConst.URLForFileUpload;

        StringRequest postRequest = new StringRequest(Request.Method.POST, uRL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        if (response.equalsIgnoreCase("T"))
                        {

                            progressdialog.dismiss();

                            // UploadLink was set in parseNetworkResponse, which runs before this
                            // listener.
                            String msgText = "Dear " + accnamestr + ",\n" +
                                    "Please find attached your 'Account Ledger'. Regards, " + GlobalConst.CompName + "\n" +UploadLink;
                            String mobileNumber=WhatsAppNo;

                            // Any ShareMsgType other than "WhatsApp" or "SMS" closes the dialog
                            // and sends nothing.
                            if (ShareMsgType.equalsIgnoreCase("WhatsApp"))
                            {
                                Intent whatsapp = new Intent(Intent.ACTION_VIEW);
                                String s1 = "http://api.whatsapp.com/send?phone=" + mobileNumber + "&text=" + msgText;
                                whatsapp.setData(Uri.parse(s1));
                                startActivity(whatsapp);

                            }
                            else if (ShareMsgType.equalsIgnoreCase("SMS"))
                            {
                                // The "sms:" Uri carries the recipient, and the message goes in
                                // the "sms_body" extra.
                                Intent message = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + MobileNo));
                                message.putExtra("sms_body", msgText);
                                startActivity(message);
                            }

                        } else {
                            progressdialog.dismiss();

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        progressdialog.dismiss();
                        Toast.makeText(AccountLedgerData.this, "Unable to connect to remote server", Toast.LENGTH_LONG).show();
                    }
                }

        )
        {

            @Override
            protected Response parseNetworkResponse(NetworkResponse response) {
                try {
                    String utf8String = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

                    // Captures the link header before the listener builds the message.
                    UploadLink=response.headers.get("uploadlink");

                    return Response.success(utf8String, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                }
            }
            @Override
            public byte[] getBody() throws AuthFailureError {
                // getBytes uses the platform default charset, which is UTF-8 on Android.
                return EncodedString.getBytes();
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String,String> params = new HashMap<String, String>();
                // Fixed service code "8". The file name is the untrimmed account name followed by
                // "_Ledger.pdf".
                params.put("SC","8");
                params.put("FileName",accnamestr+"_Ledger.pdf");
                params.put("CompGUID", GlobalConst.CompGUID);
                params.put("CompName", GlobalConst.CompName);

                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/jpg;";
            }

        };

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        postRequest.setShouldCache(false);
        postRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(postRequest);

    }

    /**
     * Requests access keys for the configured service and resource, with the app identity in
     * headers. The answer is handled only in parseNetworkResponse: a Result header of "0" copies
     * the AccessKey and SecretKey headers into GlobalConst, and any other value copies
     * ErrDescription into GlobalConst.ErrMsg. The listener ignores the body, and a failure only
     * shows a toast.
     */
    private void getAWSCredentials() {

        String uRL = GlobalConst.URLForAWSCredentials.trim();
        StringRequest getACCESSKEYS = new StringRequest(Request.Method.POST, uRL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Toast.makeText(AccountLedgerData.this, "Error : Please check your Internet Connection or make sure that the company is open in BUSY. ", Toast.LENGTH_LONG).show();
                    }
                }
        ) {

            @Override
            protected Response parseNetworkResponse(NetworkResponse response) {
                try {
                    String utf8String = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

                    // The outcome is read from the Result header, not from the body.
                    String Result=response.headers.get("Result");

                    if(Result.equalsIgnoreCase("0"))
                    {
                        GlobalConst.ACCESS_KEY=response.headers.get("AccessKey");
                        GlobalConst.SECRET_KEY=response.headers.get("SecretKey");
                    }
                    else
                    {
                        GlobalConst.ErrMsg=response.headers.get("ErrDescription");
                    }

                    // Success is reported to Volley in both branches. The listener does nothing
                    // with it, so the credential outcome exists only in GlobalConst.
                    return Response.success(utf8String, HttpHeaderParser.parseCacheHeaders(response));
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

        // Uses the shared queue from GlobalConst instead of creating one.
        RequestQueue awsRequestQueue = GlobalConst.getInstance().getRequestQueue();
        getACCESSKEYS.setShouldCache(false);
        getACCESSKEYS.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        awsRequestQueue.add(getACCESSKEYS);

    }

    /**
     * Snaps the screen density to a few fixed values and rewrites the resources' configuration.
     * 485 dpi and above becomes 500, 300 to 484 becomes 400, and 100 to 299 becomes 200, while
     * values below 100 are unchanged; for example, 420 gives 400 and 560 gives 500. A null
     * configuration is ignored.
     */
    public void adjustDisplayScale(Configuration configuration) {
        if(configuration != null)
        {
            Log.d("TAG", "adjustDisplayScale: " + configuration.densityDpi);

            if (configuration.densityDpi >= 485)
            {
                configuration.densityDpi = 500;
            }
            else if (configuration.densityDpi >= 300)
            {
                configuration.densityDpi = 400;
            }
            else if (configuration.densityDpi >= 100)
            {
                configuration.densityDpi = 200;
            }
            DisplayMetrics metrics =getResources().getDisplayMetrics();

            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // getMetrics overwrites the resource metrics with the real display values, so the
            // density used below is the device's own, not the snapped value.
            display.getMetrics(metrics);

           // scaledDensity is recomputed as fontScale times density, so text sizes follow the
           // user's font scale. For example, fontScale 1.15 with density 2.0 gives 2.3.
           metrics.scaledDensity =  configuration.fontScale*metrics.density;
            // Applies the snapped density and the refreshed metrics to this activity's resources.
            getResources().updateConfiguration(configuration, metrics);

        }

    }
}
