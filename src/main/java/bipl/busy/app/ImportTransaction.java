/*
 * Imports ledgers, bills receivable, bills payable or bills summary data from a remote accounting
 * service into the local database, for one account, for every account of a group, or for every
 * account in the local master list. A tap on the import button checks the inputs, may ask to wipe
 * earlier data, and then starts a chain of Volley requests in which each response handler queues
 * the next request. Progress through that chain is kept in shared fields: cnt, m_count, v_count
 * and pdc_count index the account, voucher and PDC-flag lists. GlobalConst.SELECTED_REPORT and
 * SELECTED_ACC_TYPE pick the branch at every step, and fetched JSON is stored through DBhelper.
 */
package bipl.busy.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that runs the import. Every network step is asynchronous, and the next step is started
 * only from the previous step's response listener, so the fields below carry the whole state of an
 * import between callbacks.
 */
public class ImportTransaction extends Activity {
    TextView lblCompany;
    TextView lblFY;
    TextView lblNote;
    TextView txtReportHeading;
    TextView txtTypeHeading;
    LinearLayout llStartDate;
    LinearLayout llEndDate;

    Button btnImportTran;
    EditText txtStartDate;
    EditText txtEndDate;
    AutoCompleteTextView txtAccName;

    /**
     * Formatter in the web-service date form, built by CommonFunctions. It parses
     * GlobalConst.CurFY and GlobalConst.EndFY and formats the StartDate and EndDate request
     * headers.
     */
    SimpleDateFormat sdf1;

    /**
     * VchCode holds the last voucher code read by LoadVchJSON. StartDate and EndDate are rewritten
     * by each getHeaders call. OpBalance, PartialData and PartialDataStartDate are copied from
     * response headers in parseNetworkResponse and read afterwards by the matching onResponse.
     */
    String VchCode, StartDate, EndDate, OpBalance, PartialData, PartialDataStartDate;
    /**
     * Numeric form of OpBalance, parsed in parseNetworkResponse and stored as the opening balance
     * of each ledger row.
     */
    Double OpeningBal;
    /**
     * Value of column I10 for the current account, read by the ledger-type queries. Zero selects
     * SC_GET_ACC_LEDGER_JSON in the ledger requests; any other value selects
     * SC_GET_SUB_ACC_LEDGER_JSON.
     */
    int GeneralLedger;
    ImageView llback;

    /**
     * Loop index stored on the instance instead of locally; the master-list loaders and
     * LoadVchJSON all reuse it.
     */
    int i;


    /**
     * Suggestion list for the account field; each local master row adds two entries, its name and
     * then its alias.
     */
    ArrayList<String> arrayList = new ArrayList<String>();
    /**
     * Account names of the chosen group, filled by fetch_Party_name_for_grp_of_accounts and walked
     * in order by cnt in every Group flow.
     */
    ArrayList<String> lstOfAccounts = new ArrayList<String>();

    /**
     * Database helper created during field initialisation with the activity as its context. Each
     * use opens it and closes it again before the method returns.
     */
    DBhelper dbHandler = new DBhelper(this);

    /**
     * Single request queue for the screen, built lazily from the application context the first
     * time any request is sent, then reused by every later request.
     */
    private RequestQueue requestQueue;
    /**
     * Formatter in the on-screen date form, used to show the financial-year bounds and to parse
     * what the user typed in the date fields.
     */
    SimpleDateFormat sdf;

    /**
     * Socket timeout of 120000 ms, which is two minutes, passed to every request's
     * DefaultRetryPolicy.
     */
    private static final int MY_SOCKET_TIMEOUT_MS = 120000;

    /**
     * Progress dialog shared by all import steps. Each step that builds a new one overwrites this
     * field, and later listeners dismiss whichever dialog it currently holds.
     */
    Dialog progressdialog;

    /**
     * Voucher types and voucher codes from the last LoadVchJSON call, kept as parallel lists so
     * index k of each refers to the same voucher.
     */
    ArrayList<String> m_vchtype = new ArrayList<String>();
    ArrayList<String> m_vchcode = new ArrayList<String>();
    /**
     * Names of every account taken from the local master list for the All flows, walked in order
     * by m_count.
     */
    ArrayList<String> m_mastersname = new ArrayList<String>();

    /**
     * Parsed voucher list of the current account. After LoadVchJSON finishes, jsonArray.length()
     * is the total shown in the "n/total Vouchers Imported" progress label.
     */
    JSONObject jsonObject;
    JSONArray jsonArray;

    /**
     * PDC flags for the bills summary requests, filled in onCreate with "N" then "Y"; pdc_count
     * selects which one is sent, so each account is fetched once without PDC and once with it.
     */
    ArrayList<String> m_selectedpdc = new ArrayList<String>();

    int counter = 0;
    int count = 1;
    /**
     * Position in lstOfAccounts for the Group flows; getInvVchJSON also uses it as its position in
     * m_vchcode.
     */
    int cnt = 0;
    /**
     * Position in m_mastersname for the All flows; it advances only after an account's data and
     * vouchers are done.
     */
    int m_count = 0;
    /**
     * Position in m_vchcode while getInvVchJSONforGrp fetches one account's vouchers; reset to 0
     * before moving to the next account.
     */
    int v_count = 0;
    /**
     * Position in m_selectedpdc, 0 or 1, for the bills summary flows; reaching 2 means both flags
     * are done for the current account.
     */
    int pdc_count = 0;

    /**
     * Application context, used for toasts that outlive a dialog and for building the request
     * queue.
     */
    Context context;

    /**
     * Shared helpers: date formatters, and checkQueryStr, which every query value and server
     * response is passed through here before use.
     */
    CommonFunctions cf = new CommonFunctions();


    private Handler hdlr = new Handler();

    /**
     * Sets up the screen from the global selection: the company and financial-year labels, the
     * report heading, the default date range, and the account field's mode. It then wires the
     * import button and the back image. Nothing is fetched from the network until the button is
     * pressed.
     */
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.import_tran_layout);
        // Toasts and the request queue use the application context rather than the activity.
        context = getApplicationContext();

        llback = (ImageView) findViewById(R.id.imgBack);
        lblCompany = (TextView) findViewById(R.id.lblCompany);
        lblFY = (TextView) findViewById(R.id.lblFY);
        txtReportHeading = (TextView) findViewById(R.id.txtReportHeading);
        txtTypeHeading = (TextView) findViewById(R.id.txtTypeHeading);

        btnImportTran = (Button) findViewById(R.id.btnImportTran);
        txtStartDate = (EditText) findViewById(R.id.startdate);
        txtEndDate = (EditText) findViewById(R.id.enddate);

        lblNote = (TextView) findViewById(R.id.lblNote);
        txtAccName = (AutoCompleteTextView) findViewById(R.id.txtAccName);
        llStartDate = (LinearLayout) findViewById(R.id.llStartDate);
        llEndDate = (LinearLayout) findViewById(R.id.llEndDate);

        lblCompany.setText(GlobalConst.CompName);
        // Fixed order of the PDC flags: summary requests first send "N", then "Y", because
        // pdc_count starts at 0.
        m_selectedpdc.add("N");
        m_selectedpdc.add("Y");

        // sdf1 reads and writes dates in the web-service form; sdf shows them on screen. Every
        // request converts the typed dates from sdf to sdf1.
        sdf1 = cf.setDateFormatterForWebService();
        sdf = cf.setDateFormatter();

        // Characters 6 to 9 of each financial-year bound are taken as its four-digit year, so both
        // strings must be at least ten characters long or substring throws.
        String FROM_YEAR = GlobalConst.CurFY.substring(6, 10);
        String TO_YEAR = GlobalConst.EndFY.substring(6, 10);

        // When the start and end years differ, the label shows the full start year, a dash, and
        // the last two digits of the end year, which substring(2, 4) takes from the four-character
        // year; a year that does not change is shown alone.
        if (!FROM_YEAR.equals(TO_YEAR)) {
            lblFY.setText("( " + FROM_YEAR + "-" + TO_YEAR.substring(2, 4) + " )");
        } else {
            lblFY.setText(TO_YEAR);
        }

        // Demo mode is marked by BdepMode "1"; importBillsRecPayReport limits MaxEntries to 5 in
        // that mode, matching this note.
        if (GlobalConst.BdepMode.equals("1")) {
            lblNote.setText("NOTE:- In Demo mode, only 5 transactions will be reflected.");
        }

        // Report code "0" means ledgers, "1" bills receivable and "2" bills payable. Any other
        // code is treated as bills summary, which is fetched by report date only, so both date
        // rows are hidden for it.
        if (GlobalConst.SELECTED_REPORT == "0") {
            txtReportHeading.setText("Import Ledgers");
            btnImportTran.setText("Import Ledgers");
        } else if (GlobalConst.SELECTED_REPORT.equals("1")) {
            txtReportHeading.setText("Import Bills Receivable");
            btnImportTran.setText("Import Bills Receivable");
        } else if (GlobalConst.SELECTED_REPORT.equals("2")) {
            txtReportHeading.setText("Import Bills Payable");
            btnImportTran.setText("Import Bills Payable");
        } else {
            txtReportHeading.setText("Import Bills Summary");
            btnImportTran.setText("Import Bills Summary");
            llStartDate.setVisibility(LinearLayout.GONE);
            llEndDate.setVisibility(LinearLayout.GONE);
        }

        // Pre-fills the date fields with the whole financial year, converting from the web-service
        // form to the on-screen form.
        try {
            Date date1 = sdf1.parse(GlobalConst.CurFY);
            Date date2 = sdf1.parse(GlobalConst.EndFY);

            txtStartDate.setText(sdf.format(date1));
            txtEndDate.setText(sdf.format(date2));

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Single-account mode fills the autocomplete with master type "2": the ledger report reads
        // the full master list, while the bills reports read the bills master list.
        if (GlobalConst.SELECTED_ACC_TYPE.equals("One")) {
            txtTypeHeading.setText("Select Account");
            txtAccName.setHint("Enter Account Name");

            if (GlobalConst.SELECTED_REPORT == "0") {
                LoadAccountMasterFromDB("2");
            } else {
                LoadBillsReportAccountMasterFromDB("2");
            }
        }

        // Group mode fills the autocomplete with master type "1"; the typed value is sent as
        // ParentGrpName by fetch_Party_name_for_grp_of_accounts.
        if (GlobalConst.SELECTED_ACC_TYPE.equals("Group")) {
            txtTypeHeading.setText("Select Group");
            txtAccName.setHint("Enter Group Name");
            LoadAccountMasterFromDB("1");
        }

        // All mode needs no typed account, so the field is filled with fixed text that passes the
        // blank-name check and is then locked. The All flows later overwrite it with each
        // account's name.
        if (GlobalConst.SELECTED_ACC_TYPE.equals("All")) {
            txtTypeHeading.setText("All Accounts");
            txtAccName.setText("All Accounts");
            txtAccName.setEnabled(false);

        }

        // Validates the inputs, then dispatches on the pair (report code, account mode).
        // Single-account imports start at checkAccountName. Group and All imports first count
        // existing local rows and show a confirmation dialog; when data already exists, the yes
        // button deletes it before refetching.
        btnImportTran.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both checks only reject empty text; the account name itself is checked on the
                // server by checkAccountName.
                if (txtAccName.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(context, "Account name cannot blank. ", Toast.LENGTH_LONG).show();
                } else {

                    if (txtStartDate.getText().toString().equalsIgnoreCase("") || txtEndDate.getText().toString().equalsIgnoreCase("")) {
                        Toast.makeText(context, "Dates cannot be blank.", Toast.LENGTH_LONG).show();
                    } else {

                        if (GlobalConst.SELECTED_REPORT.equals("0") && GlobalConst.SELECTED_ACC_TYPE.equals("One")) {
                            // The voucher lists are cleared before a single-ledger import so that
                            // no codes from a previous import are still present; LoadVchJSON
                            // clears them again when new vouchers arrive.
                            m_vchtype.clear();
                            m_vchcode.clear();
                            checkAccountName();
                        } else if (GlobalConst.SELECTED_REPORT.equals("1") && GlobalConst.SELECTED_ACC_TYPE.equals("One")) {
                            checkAccountName();
                        } else if (GlobalConst.SELECTED_REPORT.equals("2") && GlobalConst.SELECTED_ACC_TYPE.equals("One")) {
                            checkAccountName();
                        } else if (GlobalConst.SELECTED_REPORT.equals("3") && GlobalConst.SELECTED_ACC_TYPE.equals("One")) {
                            checkAccountName();
                        } else if (GlobalConst.SELECTED_REPORT.equals("0") && GlobalConst.SELECTED_ACC_TYPE.equals("Group")) {

                            // fetch_Party_name_for_grp_of_accounts appends to lstOfAccounts, so it
                            // is emptied first to stop a second import from mixing in the previous
                            // group's accounts.
                            lstOfAccounts.clear();

                            // Rows are counted only to decide which confirmation to show; the
                            // cursor is closed at once, and the helper is closed after the dialog
                            // is built.
                            dbHandler.openToRead();
                            final Cursor cursor = dbHandler.fetch_Ledgers_data_from_table(GlobalConst.BDEPID, GlobalConst.BusyId, GlobalConst.CurFY);
                            final int rows = cursor.getCount();
                            cursor.close();

                            // With no local rows, the dialog only confirms a fresh import.
                            // Otherwise the "again" dialog deletes existing data in its yes
                            // handler before fetching.
                            if (rows < 1) {
                                final Dialog dialogimport = new Dialog(ImportTransaction.this);
                                dialogimport.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialogimport.setContentView(R.layout.dialog_import);

                                TextView notxt = (TextView) dialogimport.findViewById(R.id.notxt);
                                TextView yestxt = (TextView) dialogimport.findViewById(R.id.yestxt);
                                TextView Headingmsg = (TextView) dialogimport.findViewById(R.id.Headingmsgfailure);
                                TextView titlemsg = (TextView) dialogimport.findViewById(R.id.titlemsgimport);

                                Headingmsg.setText("Import Group of Ledgers");
                                titlemsg.setText("Do you want to import Group of Ledgers ? This will take few minutes.");

                                notxt.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialogimport.dismiss();
                                    }
                                });

                                // Yes closes the dialog and starts the group flow by fetching the
                                // group's account names; no closes the dialog and nothing else
                                // happens.
                                yestxt.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialogimport.dismiss();
                                        fetch_Party_name_for_grp_of_accounts();
                                    }
                                });

                                // The dialog window is stretched to fill the screen, and its
                                // background is made transparent, so only the layout's own content
                                // is drawn over the screen.
                                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                                Window window = dialogimport.getWindow();
                                layoutParams.copyFrom(window.getAttributes());
                                layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                                window.setAttributes(layoutParams);
                                dialogimport.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                                // Unlike the progress dialog, the confirmation can be dismissed
                                // with back or by tapping outside, which acts like pressing no.
                                dialogimport.setCancelable(true);
                                dialogimport.show();
                                dbHandler.close();
                            } else {
                                final Dialog dialogimport = new Dialog(ImportTransaction.this);
                                dialogimport.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialogimport.setContentView(R.layout.dialog_import);

                                TextView notxt = (TextView) dialogimport.findViewById(R.id.notxt);
                                TextView yestxt = (TextView) dialogimport.findViewById(R.id.yestxt);
                                TextView Headingmsg = (TextView) dialogimport.findViewById(R.id.Headingmsgfailure);
                                TextView titlemsg = (TextView) dialogimport.findViewById(R.id.titlemsgimport);

                                dbHandler.close();
                                Headingmsg.setText("Import Group of Ledgers Again");
                                titlemsg.setText("Do you want to import Group of Ledgers again ? All the existing data will be lost.");

                                notxt.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialogimport.dismiss();
                                    }
                                });

                                yestxt.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialogimport.dismiss();

                                        dbHandler.openToRead();

                                        // A group ledger re-import clears the ledger, payable,
                                        // receivable and voucher tables for the current dep id and
                                        // financial year, not only the ledger rows, before the new
                                        // data is fetched.
                                        dbHandler.delete_into_LEDGERS_Table(GlobalConst.BDEPID, GlobalConst.CurFY);
                                        dbHandler.delete_into_PAY_Table(GlobalConst.BDEPID, GlobalConst.CurFY);
                                        dbHandler.delete_into_REC_Table(GlobalConst.BDEPID, GlobalConst.CurFY);
                                        dbHandler.delete_into_VOUCHERS_Table(GlobalConst.BDEPID, GlobalConst.CurFY);

                                        dbHandler.close();

                                        // Starts the same account-name fetch as a first import,
                                        // now on emptied tables.
                                        fetch_Party_name_for_grp_of_accounts();
                                    }
                                });

                                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                                Window window = dialogimport.getWindow();
                                layoutParams.copyFrom(window.getAttributes());
                                layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                                window.setAttributes(layoutParams);
                                dialogimport.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                                dialogimport.setCancelable(true);
                                dialogimport.show();
                            }
                        } else if (GlobalConst.SELECTED_REPORT.equals("1") && GlobalConst.SELECTED_ACC_TYPE.equals("Group")) {

                            // Same confirmation pattern as the ledger group branch, but the
                            // existing-data check reads the receivable table.
                            lstOfAccounts.clear();

                            dbHandler.openToRead();
                            final Cursor cursor = dbHandler.fetch_Receivable_Data_from_table(GlobalConst.BDEPID, GlobalConst.BusyId, GlobalConst.CurFY);
                            final int rows = cursor.getCount();
                            cursor.close();

                            if (rows < 1) {
                                final Dialog dialogimport = new Dialog(ImportTransaction.this);
                                dialogimport.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialogimport.setContentView(R.layout.dialog_import);

                                TextView notxt = (TextView) dialogimport.findViewById(R.id.notxt);
                                TextView yestxt = (TextView) dialogimport.findViewById(R.id.yestxt);
                                TextView Headingmsg = (TextView) dialogimport.findViewById(R.id.Headingmsgfailure);
                                TextView titlemsg = (TextView) dialogimport.findViewById(R.id.titlemsgimport);

                                Headingmsg.setText("Import Group of Bills Receivable");
                                titlemsg.setText("Do you want to import Group of Bills Receivable ? This will take few minutes.");

                                notxt.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialogimport.dismiss();
                                    }
                                });

                                yestxt.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialogimport.dismiss();
                                        fetch_Party_name_for_grp_of_accounts();
                                    }
                                });

                                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                                Window window = dialogimport.getWindow();
                                layoutParams.copyFrom(window.getAttributes());
                                layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                                window.setAttributes(layoutParams);
                                dialogimport.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                                dialogimport.setCancelable(true);
                                dialogimport.show();
                                dbHandler.close();
                            } else {
                                final Dialog dialogimport = new Dialog(ImportTransaction.this);
                                dialogimport.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialogimport.setContentView(R.layout.dialog_import);

                                TextView notxt = (TextView) dialogimport.findViewById(R.id.notxt);
                                TextView yestxt = (TextView) dialogimport.findViewById(R.id.yestxt);
                                TextView Headingmsg = (TextView) dialogimport.findViewById(R.id.Headingmsgfailure);
                                TextView titlemsg = (TextView) dialogimport.findViewById(R.id.titlemsgimport);

                                dbHandler.close();
                                Headingmsg.setText("Import Bills Receivable Again");
                                titlemsg.setText("Do you want to import Group of Bills Receivable again ? All the existing data will be lost.");

                                notxt.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialogimport.dismiss();
                                    }
                                });

                                // The yes handler clears the same four tables as the ledger
                                // branch, so a receivable re-import also removes stored ledgers,
                                // payables and vouchers for this year.
                                yestxt.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialogimport.dismiss();

                                        dbHandler.openToRead();

                                        dbHandler.delete_into_LEDGERS_Table(GlobalConst.BDEPID, GlobalConst.CurFY);
                                        dbHandler.delete_into_PAY_Table(GlobalConst.BDEPID, GlobalConst.CurFY);
                                        dbHandler.delete_into_REC_Table(GlobalConst.BDEPID, GlobalConst.CurFY);
                                        dbHandler.delete_into_VOUCHERS_Table(GlobalConst.BDEPID, GlobalConst.CurFY);

                                        dbHandler.close();

                                        fetch_Party_name_for_grp_of_accounts();
                                    }
                                });

                                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                                Window window = dialogimport.getWindow();
                                layoutParams.copyFrom(window.getAttributes());
                                layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                                window.setAttributes(layoutParams);
                                dialogimport.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                                dialogimport.setCancelable(true);
                                dialogimport.show();
                            }

                        } else if (GlobalConst.SELECTED_REPORT.equals("2") && GlobalConst.SELECTED_ACC_TYPE.equals("Group")) {

                            // Payable group import: the existing-data check reads the payable
                            // table, and the re-import path clears the same four tables.
                            lstOfAccounts.clear();

                            dbHandler.openToRead();
                            final Cursor cursor = dbHandler.fetch_Payable_Data_from_table(GlobalConst.BDEPID, GlobalConst.BusyId, GlobalConst.CurFY);
                            final int rows = cursor.getCount();
                            cursor.close();

                            if (rows < 1) {
                                final Dialog dialogimport = new Dialog(ImportTransaction.this);
                                dialogimport.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialogimport.setContentView(R.layout.dialog_import);

                                TextView notxt = (TextView) dialogimport.findViewById(R.id.notxt);
                                TextView yestxt = (TextView) dialogimport.findViewById(R.id.yestxt);
                                TextView Headingmsg = (TextView) dialogimport.findViewById(R.id.Headingmsgfailure);
                                TextView titlemsg = (TextView) dialogimport.findViewById(R.id.titlemsgimport);

                                Headingmsg.setText("Import Bills Payable");
                                titlemsg.setText("Do you want to import all Group of Bills Payable ? This will take few minutes.");

                                notxt.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialogimport.dismiss();
                                    }
                                });

                                yestxt.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialogimport.dismiss();
                                        fetch_Party_name_for_grp_of_accounts();
                                    }
                                });

                                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                                Window window = dialogimport.getWindow();
                                layoutParams.copyFrom(window.getAttributes());
                                layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                                window.setAttributes(layoutParams);
                                dialogimport.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                                dialogimport.setCancelable(true);
                                dialogimport.show();
                                dbHandler.close();
                            } else {
                                final Dialog dialogimport = new Dialog(ImportTransaction.this);
                                dialogimport.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialogimport.setContentView(R.layout.dialog_import);

                                TextView notxt = (TextView) dialogimport.findViewById(R.id.notxt);
                                TextView yestxt = (TextView) dialogimport.findViewById(R.id.yestxt);
                                TextView Headingmsg = (TextView) dialogimport.findViewById(R.id.Headingmsgfailure);
                                TextView titlemsg = (TextView) dialogimport.findViewById(R.id.titlemsgimport);

                                dbHandler.close();
                                Headingmsg.setText("Import Bills Payable Again");
                                titlemsg.setText("Do you want to import all Bills Payable again ? All the existing data will be lost.");

                                notxt.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialogimport.dismiss();
                                    }
                                });

                                yestxt.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialogimport.dismiss();

                                        dbHandler.openToRead();

                                        dbHandler.delete_into_LEDGERS_Table(GlobalConst.BDEPID, GlobalConst.CurFY);
                                        dbHandler.delete_into_PAY_Table(GlobalConst.BDEPID, GlobalConst.CurFY);
                                        dbHandler.delete_into_REC_Table(GlobalConst.BDEPID, GlobalConst.CurFY);
                                        dbHandler.delete_into_VOUCHERS_Table(GlobalConst.BDEPID, GlobalConst.CurFY);

                                        dbHandler.close();

                                        fetch_Party_name_for_grp_of_accounts();
                                    }
                                });

                                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                                Window window = dialogimport.getWindow();
                                layoutParams.copyFrom(window.getAttributes());
                                layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                                window.setAttributes(layoutParams);
                                dialogimport.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                                dialogimport.setCancelable(true);
                                dialogimport.show();
                            }
                        } else if (GlobalConst.SELECTED_REPORT.equals("3") && GlobalConst.SELECTED_ACC_TYPE.equals("Group")) {

                            // Summary group import: the existing-data check reads the bills
                            // summary table.
                            lstOfAccounts.clear();

                            dbHandler.openToRead();
                            final Cursor cursor = dbHandler.fetch_Summary_Data_from_table(GlobalConst.BDEPID, GlobalConst.BusyId, GlobalConst.CurFY);
                            final int rows = cursor.getCount();
                            cursor.close();

                            if (rows < 1) {
                                final Dialog dialogimport = new Dialog(ImportTransaction.this);
                                dialogimport.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialogimport.setContentView(R.layout.dialog_import);

                                TextView notxt = (TextView) dialogimport.findViewById(R.id.notxt);
                                TextView yestxt = (TextView) dialogimport.findViewById(R.id.yestxt);
                                TextView Headingmsg = (TextView) dialogimport.findViewById(R.id.Headingmsgfailure);
                                TextView titlemsg = (TextView) dialogimport.findViewById(R.id.titlemsgimport);

                                Headingmsg.setText("Import Bills Summary");
                                titlemsg.setText("Do you want to import all Group of Bills Summary ? This will take few minutes.");

                                notxt.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialogimport.dismiss();
                                    }
                                });

                                yestxt.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialogimport.dismiss();
                                        fetch_Party_name_for_grp_of_accounts();
                                    }
                                });

                                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                                Window window = dialogimport.getWindow();
                                layoutParams.copyFrom(window.getAttributes());
                                layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                                window.setAttributes(layoutParams);
                                dialogimport.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                                dialogimport.setCancelable(true);
                                dialogimport.show();
                                dbHandler.close();
                            } else {
                                final Dialog dialogimport = new Dialog(ImportTransaction.this);
                                dialogimport.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialogimport.setContentView(R.layout.dialog_import);

                                TextView notxt = (TextView) dialogimport.findViewById(R.id.notxt);
                                TextView yestxt = (TextView) dialogimport.findViewById(R.id.yestxt);
                                TextView Headingmsg = (TextView) dialogimport.findViewById(R.id.Headingmsgfailure);
                                TextView titlemsg = (TextView) dialogimport.findViewById(R.id.titlemsgimport);

                                dbHandler.close();
                                Headingmsg.setText("Import Bills Summary Again");
                                titlemsg.setText("Do you want to import all Bills Summary again ? All the existing data will be lost.");

                                notxt.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialogimport.dismiss();
                                    }
                                });

                                yestxt.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialogimport.dismiss();

                                        dbHandler.openToRead();

                                        // A summary re-import clears only the bills summary table;
                                        // ledgers, bills and vouchers are kept.
                                        dbHandler.delete_into_BillsSummary_Table(GlobalConst.BDEPID, GlobalConst.CurFY);

                                        dbHandler.close();

                                        fetch_Party_name_for_grp_of_accounts();
                                    }
                                });

                                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                                Window window = dialogimport.getWindow();
                                layoutParams.copyFrom(window.getAttributes());
                                layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                                window.setAttributes(layoutParams);
                                dialogimport.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                                dialogimport.setCancelable(true);
                                dialogimport.show();
                            }
                        } else if (GlobalConst.SELECTED_REPORT.equals("0") && GlobalConst.SELECTED_ACC_TYPE.equals("All")) {

                            // Ledgers for every account: the names are reloaded from the local
                            // master list by LoadAccountMasterNameFromDBForAllAccounts, which
                            // clears this list again itself.
                            m_mastersname.clear();

                            dbHandler.openToRead();
                            final Cursor cursor = dbHandler.fetch_Ledgers_data_from_table(GlobalConst.BDEPID, GlobalConst.BusyId, GlobalConst.CurFY);
                            final int rows = cursor.getCount();
                            cursor.close();

                            if (rows < 1) {
                                final Dialog dialogimport = new Dialog(ImportTransaction.this);
                                dialogimport.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialogimport.setContentView(R.layout.dialog_import);

                                TextView notxt = (TextView) dialogimport.findViewById(R.id.notxt);
                                TextView yestxt = (TextView) dialogimport.findViewById(R.id.yestxt);
                                TextView Headingmsg = (TextView) dialogimport.findViewById(R.id.Headingmsgfailure);
                                TextView titlemsg = (TextView) dialogimport.findViewById(R.id.titlemsgimport);

                                Headingmsg.setText("Import Ledgers");
                                titlemsg.setText("Do you want to import all Ledgers ? This will take few minutes.");

                                notxt.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialogimport.dismiss();
                                    }
                                });

                                yestxt.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        dialogimport.dismiss();
                                        // The import button is disabled once an All import starts.
                                        // No path in this class enables it again; the success
                                        // popup's OK leaves the screen.
                                        btnImportTran.setEnabled(false);
                                        LoadAccountMasterNameFromDBForAllAccounts();
                                    }
                                });

                                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                                Window window = dialogimport.getWindow();
                                layoutParams.copyFrom(window.getAttributes());
                                layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                                window.setAttributes(layoutParams);
                                dialogimport.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                                dialogimport.setCancelable(true);
                                dialogimport.show();
                                dbHandler.close();
                            } else {

                                final Dialog dialogimport = new Dialog(ImportTransaction.this);
                                dialogimport.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialogimport.setContentView(R.layout.dialog_import);

                                TextView notxt = (TextView) dialogimport.findViewById(R.id.notxt);
                                TextView yestxt = (TextView) dialogimport.findViewById(R.id.yestxt);
                                TextView Headingmsg = (TextView) dialogimport.findViewById(R.id.Headingmsgfailure);
                                TextView titlemsg = (TextView) dialogimport.findViewById(R.id.titlemsgimport);

                                dbHandler.close();
                                Headingmsg.setText("Import Ledgers Again");
                                titlemsg.setText("Do you want to import all Ledgers again ? All the existing data will be lost.");

                                notxt.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialogimport.dismiss();
                                    }
                                });

                                yestxt.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Disabling the button before the delete stops a second
                                        // tap from starting another import while this one is
                                        // running.
                                        btnImportTran.setEnabled(false);
                                        dialogimport.dismiss();

                                        dbHandler.openToRead();

                                        dbHandler.delete_into_LEDGERS_Table(GlobalConst.BDEPID, GlobalConst.CurFY);
                                        dbHandler.delete_into_PAY_Table(GlobalConst.BDEPID, GlobalConst.CurFY);
                                        dbHandler.delete_into_REC_Table(GlobalConst.BDEPID, GlobalConst.CurFY);
                                        dbHandler.delete_into_VOUCHERS_Table(GlobalConst.BDEPID, GlobalConst.CurFY);

                                        dbHandler.close();

                                        LoadAccountMasterNameFromDBForAllAccounts();
                                    }
                                });

                                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                                Window window = dialogimport.getWindow();
                                layoutParams.copyFrom(window.getAttributes());
                                layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                                window.setAttributes(layoutParams);
                                dialogimport.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                                dialogimport.setCancelable(true);
                                dialogimport.show();
                            }

                        } else if (GlobalConst.SELECTED_REPORT.equals("1") && GlobalConst.SELECTED_ACC_TYPE.equals("All")) {

                            // Receivable for every account: the names come from the bills master
                            // list through LoadBillsAccountMasterNameFromDBForAllAccounts, which
                            // goes on to GetJsonForAllAccountsInBillsRecPay.
                            lstOfAccounts.clear();
                            m_mastersname.clear();

                            dbHandler.openToRead();
                            final Cursor cursor = dbHandler.fetch_Receivable_Data_from_table(GlobalConst.BDEPID, GlobalConst.BusyId, GlobalConst.CurFY);
                            final int rows = cursor.getCount();
                            cursor.close();

                            if (rows < 1) {
                                final Dialog dialogimport = new Dialog(ImportTransaction.this);
                                dialogimport.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialogimport.setContentView(R.layout.dialog_import);

                                TextView notxt = (TextView) dialogimport.findViewById(R.id.notxt);
                                TextView yestxt = (TextView) dialogimport.findViewById(R.id.yestxt);
                                TextView Headingmsg = (TextView) dialogimport.findViewById(R.id.Headingmsgfailure);
                                TextView titlemsg = (TextView) dialogimport.findViewById(R.id.titlemsgimport);

                                Headingmsg.setText("Import Bills Receivable");
                                titlemsg.setText("Do you want to import all Bills Receivable Data ? This will take few minutes.");

                                notxt.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialogimport.dismiss();
                                    }
                                });

                                yestxt.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialogimport.dismiss();
                                        btnImportTran.setEnabled(false);
                                        LoadBillsAccountMasterNameFromDBForAllAccounts();
                                    }
                                });

                                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                                Window window = dialogimport.getWindow();
                                layoutParams.copyFrom(window.getAttributes());
                                layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                                window.setAttributes(layoutParams);
                                dialogimport.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                                dialogimport.setCancelable(true);
                                dialogimport.show();
                                dbHandler.close();
                            } else {

                                final Dialog dialogimport = new Dialog(ImportTransaction.this);
                                dialogimport.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialogimport.setContentView(R.layout.dialog_import);

                                TextView notxt = (TextView) dialogimport.findViewById(R.id.notxt);
                                TextView yestxt = (TextView) dialogimport.findViewById(R.id.yestxt);
                                TextView Headingmsg = (TextView) dialogimport.findViewById(R.id.Headingmsgfailure);
                                TextView titlemsg = (TextView) dialogimport.findViewById(R.id.titlemsgimport);

                                dbHandler.close();
                                Headingmsg.setText("Import Bills Receivable Again");
                                titlemsg.setText("Do you want to import all Bills Receivable again ? All the existing data will be lost.");

                                notxt.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialogimport.dismiss();
                                    }
                                });

                                yestxt.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        btnImportTran.setEnabled(false);
                                        dialogimport.dismiss();

                                        dbHandler.openToRead();

                                        dbHandler.delete_into_LEDGERS_Table(GlobalConst.BDEPID, GlobalConst.CurFY);
                                        dbHandler.delete_into_PAY_Table(GlobalConst.BDEPID, GlobalConst.CurFY);
                                        dbHandler.delete_into_REC_Table(GlobalConst.BDEPID, GlobalConst.CurFY);
                                        dbHandler.delete_into_VOUCHERS_Table(GlobalConst.BDEPID, GlobalConst.CurFY);

                                        dbHandler.close();

                                        LoadBillsAccountMasterNameFromDBForAllAccounts();
                                    }
                                });

                                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                                Window window = dialogimport.getWindow();
                                layoutParams.copyFrom(window.getAttributes());
                                layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                                window.setAttributes(layoutParams);
                                dialogimport.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                                dialogimport.setCancelable(true);
                                dialogimport.show();
                            }
                        } else if (GlobalConst.SELECTED_REPORT.equals("2") && GlobalConst.SELECTED_ACC_TYPE.equals("All")) {

                            // Payable for every account follows the receivable branch; the report
                            // code alone decides whether rows go to the payable or the receivable
                            // table later.
                            lstOfAccounts.clear();
                            m_mastersname.clear();

                            dbHandler.openToRead();
                            final Cursor cursor = dbHandler.fetch_Payable_Data_from_table(GlobalConst.BDEPID, GlobalConst.BusyId, GlobalConst.CurFY);
                            final int rows = cursor.getCount();
                            cursor.close();

                            if (rows < 1) {
                                final Dialog dialogimport = new Dialog(ImportTransaction.this);
                                dialogimport.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialogimport.setContentView(R.layout.dialog_import);

                                TextView notxt = (TextView) dialogimport.findViewById(R.id.notxt);
                                TextView yestxt = (TextView) dialogimport.findViewById(R.id.yestxt);
                                TextView Headingmsg = (TextView) dialogimport.findViewById(R.id.Headingmsgfailure);
                                TextView titlemsg = (TextView) dialogimport.findViewById(R.id.titlemsgimport);

                                Headingmsg.setText("Import Bills Payable");
                                titlemsg.setText("Do you want to import all Bills Payable Data ? This will take few minutes.");

                                notxt.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialogimport.dismiss();
                                    }
                                });

                                yestxt.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialogimport.dismiss();
                                        btnImportTran.setEnabled(false);
                                        LoadBillsAccountMasterNameFromDBForAllAccounts();
                                    }
                                });

                                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                                Window window = dialogimport.getWindow();
                                layoutParams.copyFrom(window.getAttributes());
                                layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                                window.setAttributes(layoutParams);
                                dialogimport.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                                dialogimport.setCancelable(true);
                                dialogimport.show();
                                dbHandler.close();
                            } else {

                                final Dialog dialogimport = new Dialog(ImportTransaction.this);
                                dialogimport.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialogimport.setContentView(R.layout.dialog_import);

                                TextView notxt = (TextView) dialogimport.findViewById(R.id.notxt);
                                TextView yestxt = (TextView) dialogimport.findViewById(R.id.yestxt);
                                TextView Headingmsg = (TextView) dialogimport.findViewById(R.id.Headingmsgfailure);
                                TextView titlemsg = (TextView) dialogimport.findViewById(R.id.titlemsgimport);

                                dbHandler.close();
                                Headingmsg.setText("Import Bills Payable Again");
                                titlemsg.setText("Do you want to import all Bills Payable again ? All the existing data will be lost.");

                                notxt.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialogimport.dismiss();
                                    }
                                });

                                yestxt.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        btnImportTran.setEnabled(false);
                                        dialogimport.dismiss();

                                        dbHandler.openToRead();

                                        dbHandler.delete_into_LEDGERS_Table(GlobalConst.BDEPID, GlobalConst.CurFY);
                                        dbHandler.delete_into_PAY_Table(GlobalConst.BDEPID, GlobalConst.CurFY);
                                        dbHandler.delete_into_REC_Table(GlobalConst.BDEPID, GlobalConst.CurFY);
                                        dbHandler.delete_into_VOUCHERS_Table(GlobalConst.BDEPID, GlobalConst.CurFY);

                                        dbHandler.close();

                                        LoadBillsAccountMasterNameFromDBForAllAccounts();
                                    }
                                });

                                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                                Window window = dialogimport.getWindow();
                                layoutParams.copyFrom(window.getAttributes());
                                layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                                window.setAttributes(layoutParams);
                                dialogimport.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                                dialogimport.setCancelable(true);
                                dialogimport.show();
                            }

                        } else if (GlobalConst.SELECTED_REPORT.equals("3") && GlobalConst.SELECTED_ACC_TYPE.equals("All")) {

                            // Summary for every account; the loader sends report "3" to
                            // GetJsonForAllAccountsInBillsSummary, which walks both PDC flags for
                            // each name.
                            lstOfAccounts.clear();
                            m_mastersname.clear();

                            dbHandler.openToRead();
                            final Cursor cursor = dbHandler.fetch_Summary_Data_from_table(GlobalConst.BDEPID, GlobalConst.BusyId, GlobalConst.CurFY);
                            final int rows = cursor.getCount();
                            cursor.close();

                            if (rows < 1) {
                                final Dialog dialogimport = new Dialog(ImportTransaction.this);
                                dialogimport.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialogimport.setContentView(R.layout.dialog_import);

                                TextView notxt = (TextView) dialogimport.findViewById(R.id.notxt);
                                TextView yestxt = (TextView) dialogimport.findViewById(R.id.yestxt);
                                TextView Headingmsg = (TextView) dialogimport.findViewById(R.id.Headingmsgfailure);
                                TextView titlemsg = (TextView) dialogimport.findViewById(R.id.titlemsgimport);

                                Headingmsg.setText("Import Bills Summary");
                                titlemsg.setText("Do you want to import all Bills Summary Data ? This will take few minutes.");

                                notxt.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialogimport.dismiss();
                                    }
                                });

                                yestxt.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialogimport.dismiss();
                                        btnImportTran.setEnabled(false);
                                        LoadBillsAccountMasterNameFromDBForAllAccounts();
                                    }
                                });

                                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                                Window window = dialogimport.getWindow();
                                layoutParams.copyFrom(window.getAttributes());
                                layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                                window.setAttributes(layoutParams);
                                dialogimport.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                                dialogimport.setCancelable(true);
                                dialogimport.show();
                                dbHandler.close();
                            } else {

                                final Dialog dialogimport = new Dialog(ImportTransaction.this);
                                dialogimport.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialogimport.setContentView(R.layout.dialog_import);

                                TextView notxt = (TextView) dialogimport.findViewById(R.id.notxt);
                                TextView yestxt = (TextView) dialogimport.findViewById(R.id.yestxt);
                                TextView Headingmsg = (TextView) dialogimport.findViewById(R.id.Headingmsgfailure);
                                TextView titlemsg = (TextView) dialogimport.findViewById(R.id.titlemsgimport);

                                dbHandler.close();
                                Headingmsg.setText("Import Bills Summary Again");
                                titlemsg.setText("Do you want to import all Bills Summary again ? All the existing data will be lost.");

                                notxt.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialogimport.dismiss();
                                    }
                                });

                                yestxt.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        btnImportTran.setEnabled(false);
                                        dialogimport.dismiss();

                                        dbHandler.openToRead();

                                        // As in the group summary branch, only the bills summary
                                        // table is cleared before the All summary import.
                                        dbHandler.delete_into_BillsSummary_Table(GlobalConst.BDEPID, GlobalConst.CurFY);

                                        dbHandler.close();

                                        LoadBillsAccountMasterNameFromDBForAllAccounts();
                                    }
                                });

                                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                                Window window = dialogimport.getWindow();
                                layoutParams.copyFrom(window.getAttributes());
                                layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                                window.setAttributes(layoutParams);
                                dialogimport.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                                dialogimport.setCancelable(true);
                                dialogimport.show();
                            }
                        }
                    }
                }
            }
        });

        // The back image behaves like the system back key: it resets the selection, reopens the
        // main screen and closes this one.
        llback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The global selection is reset to ledgers for one account so the next visit to
                // this screen starts in that default mode.
                GlobalConst.SELECTED_REPORT = "0";
                GlobalConst.SELECTED_ACC_TYPE = "One";
                final Intent intent = new Intent(ImportTransaction.this, BusyMainActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Overrides back without calling the superclass; it starts BusyMainActivity explicitly and
     * finishes, after resetting the same global selection as the back image.
     */
    public void onBackPressed() {
        GlobalConst.SELECTED_REPORT = "0";
        GlobalConst.SELECTED_ACC_TYPE = "One";
        final Intent intent = new Intent(ImportTransaction.this, BusyMainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Fills the account autocomplete from the local master list for the given master type, adding
     * each row's name and then its alias. Any exception, such as a missing column, is printed and
     * the helper is still closed.
     */
    private void LoadAccountMasterFromDB(String MasterType) {

        try {
            dbHandler.openToWrite();
            Cursor cursor = dbHandler.fetch_Masters_Data_For_List(GlobalConst.BDEPID, GlobalConst.BusyId, GlobalConst.BusyMode, MasterType, GlobalConst.CurFY);
            int rows = cursor.getCount();
            // The cursor is moved to its first row before the loop, and the loop then runs
            // getCount() times, calling moveToNext after each row.
            cursor.moveToFirst();
            for (i = 0; i < cursor.getCount(); i++) {
                String MasterName = cursor.getString(cursor.getColumnIndex("_mastername"));
                String Alias = cursor.getString(cursor.getColumnIndex("_masteralias"));
                arrayList.add(MasterName);
                arrayList.add(Alias);
                cursor.moveToNext();
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.support_simple_spinner_dropdown_item, arrayList);
            txtAccName.setAdapter(adapter);
            // A threshold of 1 shows suggestions as soon as one character is typed.
            txtAccName.setThreshold(1);
            cursor.close();
            dbHandler.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            dbHandler.close();
        }
    }

    /**
     * Same as LoadAccountMasterFromDB but reads the bills master list, passing "true" as the extra
     * argument the helper takes; it is used when a single account is picked for a bills report.
     */
    private void LoadBillsReportAccountMasterFromDB(String MasterType) {

        try {
            dbHandler.openToWrite();
            Cursor cursor = dbHandler.fetch_Bills_Masters_Data_For_List(GlobalConst.BDEPID, GlobalConst.BusyId, GlobalConst.BusyMode, MasterType, GlobalConst.CurFY, "true");
            int rows = cursor.getCount();
            cursor.moveToFirst();
            for (i = 0; i < cursor.getCount(); i++) {
                String MasterName = cursor.getString(cursor.getColumnIndex("_mastername"));
                String Alias = cursor.getString(cursor.getColumnIndex("_masteralias"));
                arrayList.add(MasterName);
                arrayList.add(Alias);
                cursor.moveToNext();
            }


            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.support_simple_spinner_dropdown_item, arrayList);
            txtAccName.setAdapter(adapter);
            txtAccName.setThreshold(1);
            cursor.close();
            dbHandler.close();
        } catch (Exception e) {
            e.printStackTrace();
            dbHandler.close();
        }
    }

    /**
     * Looks the typed name up by name or alias and, if the server returns a match, starts the
     * import for the current report. The reply is judged only by whether anything is left after
     * all braces are removed: for example a reply of "{}" leaves "" and shows "Invalid Account
     * Name", while an empty reply shows "Access Denied".
     */
    private void checkAccountName() {
        String URL = "http://" + GlobalConst.IPAddress + ":" + GlobalConst.PortNo;

        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (!response.equalsIgnoreCase("")) {
                            String responseCode = response;

                            try {
                                String json11 = responseCode.replace("{", "");
                                String json12 = json11.replace("}", "");

                                if (!json12.equals("")) {
                                    // Report "0" first asks for the ledger type, because the
                                    // ledger service code depends on I10; reports "1" and "2"
                                    // share one bills request; anything else imports the summary.
                                    if (GlobalConst.SELECTED_REPORT.equals("0")) {
                                        checkLedgerType();
                                    } else if (GlobalConst.SELECTED_REPORT.equalsIgnoreCase("1") || GlobalConst.SELECTED_REPORT.equals("2")) {
                                        importBillsRecPayReport();
                                    } else {
                                        importBillsSummaryReport();
                                    }
                                } else {
                                    Toast.makeText(context, "Invalid Account Name", Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(context, "Access Denied", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any Volley failure, including the two-minute timeout, ends the check
                        // with the failure popup; no progress dialog is open at this step.
                        error_popup("Please check your Internet Connection or make sure that the company is open in BUSY.");
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("UserName", GlobalConst.BusyId);
                headers.put("Pwd", GlobalConst.Busypwd);
                // The query is built as text and sent in the Qry header together with the SC
                // service code; the typed name goes through checkQueryStr before it is placed
                // inside the quotes.
                headers.put("Qry", "SELECT Code FROM Master1 WHERE Name = '" + cf.checkQueryStr(txtAccName.getText().toString()) + "' OR Alias = '" + cf.checkQueryStr(txtAccName.getText().toString()) + "'");
                headers.put("SC", GlobalConst.SC_GET_JSON_FROM_RST);
                return headers;
            }
        };

        // The queue is created on first use and then kept in the field, so every step of a long
        // import shares it.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }

        // Caching is switched off so each step reaches the server, since the import relies on
        // fresh data and on response headers such as opbal.
        stringRequest.setShouldCache(false);
        // Two-minute socket timeout with Volley's default retry count and backoff multiplier, so a
        // slow server can delay a step by more than two minutes before the error popup appears.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Reads I10 for the typed ledger name, limited to MasterType 2, and stores it in GeneralLedger
     * before starting the import for the current mode. Only the first row of the reply is used; a
     * reply whose JSON array is empty makes getJSONObject throw, and the exception is printed
     * without any message to the user.
     */
    private void checkLedgerType() {
        String URL = "http://" + GlobalConst.IPAddress + ":" + GlobalConst.PortNo;

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        if (!response.equalsIgnoreCase("")) {
                            try {

                                JSONObject obj = new JSONObject(response);
                                JSONArray jsonarray = obj.getJSONArray("JSON");
                                // The loop runs exactly once, so only element 0 of the array is
                                // read even when several masters match the name.
                                for (int i = 0; i < 1; i++) {
                                    counter++;
                                    JSONObject jsonObject = jsonarray.getJSONObject(i);
                                    GeneralLedger = jsonObject.getInt("I10");

                                    // Only report "0" reaches this method from checkAccountName,
                                    // so in practice only the ledger branches are used here.
                                    if (GlobalConst.SELECTED_REPORT.equals("0") && GlobalConst.SELECTED_ACC_TYPE.equals("One")) {
                                        importAccLedger();
                                    } else if (GlobalConst.SELECTED_REPORT.equals("0") && GlobalConst.SELECTED_ACC_TYPE.equals("Group")) {
                                        importAccLedgerForGrpofAcc();
                                    } else if (GlobalConst.SELECTED_REPORT.equals("1") && GlobalConst.SELECTED_ACC_TYPE.equals("Group")) {
                                        importBillsRecPayForGrpOfAcc();
                                    } else if (GlobalConst.SELECTED_REPORT.equals("2") && GlobalConst.SELECTED_ACC_TYPE.equals("Group")) {
                                        importBillsRecPayForGrpOfAcc();
                                    } else if (GlobalConst.SELECTED_REPORT.equals("0") && GlobalConst.SELECTED_ACC_TYPE.equals("All")) {
                                        GetJsonForAllAccountsInAccLedger();
                                    }
                                }
                            } catch (JSONException ex) {
                                ex.printStackTrace();
                            }
                        } else {
                            Toast.makeText(context, "Access Denied", Toast.LENGTH_LONG).show();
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
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("UserName", GlobalConst.BusyId);
                headers.put("Pwd", GlobalConst.Busypwd);
                headers.put("Qry", "SELECT I10 FROM Master1 WHERE MasterType = 2 And (Name = '" + cf.checkQueryStr(txtAccName.getText().toString()) + "' OR Alias = '" + cf.checkQueryStr(txtAccName.getText().toString()) + "')");
                headers.put("SC", GlobalConst.SC_GET_JSON_FROM_RST);
                return headers;
            }
        };

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }

        stringRequest.setShouldCache(false);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Same as checkLedgerType, but the name is taken from m_mastersname at position m_count, so it
     * can be re-run for each account of an All ledger import.
     */
    private void checkLedgerTypeForAllAccounts() {
        String URL = "http://" + GlobalConst.IPAddress + ":" + GlobalConst.PortNo;

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        if (!response.equalsIgnoreCase("")) {
                            try {

                                JSONObject obj = new JSONObject(response);
                                JSONArray jsonarray = obj.getJSONArray("JSON");
                                for (int i = 0; i < 1; i++) {
                                    counter++;
                                    JSONObject jsonObject = jsonarray.getJSONObject(i);
                                    GeneralLedger = jsonObject.getInt("I10");

                                    if (GlobalConst.SELECTED_REPORT.equals("0") && GlobalConst.SELECTED_ACC_TYPE.equals("One")) {
                                        importAccLedger();
                                    } else if (GlobalConst.SELECTED_REPORT.equals("0") && GlobalConst.SELECTED_ACC_TYPE.equals("Group")) {
                                        importAccLedgerForGrpofAcc();
                                    } else if (GlobalConst.SELECTED_REPORT.equals("1") && GlobalConst.SELECTED_ACC_TYPE.equals("Group")) {
                                        importBillsRecPayForGrpOfAcc();
                                    } else if (GlobalConst.SELECTED_REPORT.equals("2") && GlobalConst.SELECTED_ACC_TYPE.equals("Group")) {
                                        importBillsRecPayForGrpOfAcc();
                                    } else if (GlobalConst.SELECTED_REPORT.equals("0") && GlobalConst.SELECTED_ACC_TYPE.equals("All")) {
                                        GetJsonForAllAccountsInAccLedger();
                                    }
                                }
                            } catch (JSONException ex) {
                                ex.printStackTrace();
                            }
                        } else {
                            Toast.makeText(context, "Access Denied", Toast.LENGTH_LONG).show();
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
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("UserName", GlobalConst.BusyId);
                headers.put("Pwd", GlobalConst.Busypwd);
                // getHeaders runs when Volley sends the request, so it reads m_count at that time;
                // callers move m_count forward before calling this method.
                headers.put("Qry", "SELECT I10 FROM Master1 WHERE MasterType = 2 And (Name = '" + cf.checkQueryStr(m_mastersname.get(m_count)) + "' OR Alias = '" + cf.checkQueryStr(m_mastersname.get(m_count)) + "')");
                headers.put("SC", GlobalConst.SC_GET_JSON_FROM_RST);
                return headers;
            }
        };

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }

        stringRequest.setShouldCache(false);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Fetches one ledger with a progress dialog, stores it under the typed account name, and then
     * loads its vouchers. The ledger service code depends on GeneralLedger, which checkLedgerType
     * must have set first.
     */
    private void importAccLedger() {
        final int m_socketTimeout = MY_SOCKET_TIMEOUT_MS;
        String URL = "http://" + GlobalConst.IPAddress + ":" + GlobalConst.PortNo;

        progressdialog = new Dialog(this);
        progressdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressdialog.setContentView(R.layout.progressbarlayout);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = progressdialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        progressdialog.show();
        progressdialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // The progress dialog cannot be cancelled, so it stays until a listener in this chain
        // dismisses it.
        progressdialog.setCancelable(false);

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The reply is passed through checkQueryStr before the empty check and
                        // before storage, so the stored ledger is the processed text, not the raw
                        // body.
                        String responseCode = cf.checkQueryStr(response);
                        String json1 = responseCode.replace("{", "");
                        String json2 = json1.replace("}", "");

                        // Three outcomes, based on the opbal header and the body with braces
                        // removed. For example, opbal "0" with body "{}" shows "No record found";
                        // opbal "1500" with body "{}" stores the ledger with OpeningBal 1500.0 and
                        // reports success; any non-empty body stores the ledger and then fetches
                        // each voucher.
                        if (OpBalance.equals("0") && json2.equals("")) {
                            progressdialog.dismiss();
                            Toast.makeText(ImportTransaction.this, "Sorry! No record found!", Toast.LENGTH_LONG).show();
                        } else if (!OpBalance.equals("0") && json2.equals("")) {
                            dbHandler.openToRead();
                            // The existing row for this party is deleted first so the insert
                            // replaces it rather than adding a second copy.
                            dbHandler.delete_into_LEDGERS_Table_party_name(txtAccName.getText().toString(), GlobalConst.BDEPID, GlobalConst.CurFY);
                            insertIntoTableLedgers(cf.checkQueryStr(txtAccName.getText().toString()), responseCode, OpeningBal, GlobalConst.BDEPID, GlobalConst.BusyId, GlobalConst.BusyMode, GlobalConst.CurFY, PartialData, PartialDataStartDate);
                            dbHandler.close();
                            progressdialog.dismiss();
                            success_popup("All the vouchers have been imported successfully.");
                        } else {
                            dbHandler.openToRead();
                            dbHandler.delete_into_LEDGERS_Table_party_name(txtAccName.getText().toString(), GlobalConst.BDEPID, GlobalConst.CurFY);
                            insertIntoTableLedgers(cf.checkQueryStr(txtAccName.getText().toString()), responseCode, OpeningBal, GlobalConst.BDEPID, GlobalConst.BusyId, GlobalConst.BusyMode, GlobalConst.CurFY, PartialData, PartialDataStartDate);
                            dbHandler.close();

                            try {
                                // Success for this path is shown later, by getInvVchJSON after the
                                // last voucher; if the vouchers cannot be parsed, only the
                                // progress dialog is closed.
                                LoadVchJSON(responseCode);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                progressdialog.dismiss();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressdialog.dismiss();
                        error_popup("Please check your Internet Connection or make sure that the company is open in BUSY.");
                    }
                }
        ) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                try {
                    String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    OpBalance = response.headers.get("opbal");
                    // The opbal header must hold a number; its value becomes the opening balance
                    // stored with the ledger.
                    OpeningBal = Double.valueOf(OpBalance);

                    PartialData = response.headers.get("partialdata");
                    PartialDataStartDate = response.headers.get("partialstartdate");

                    return Response.success(jsonString, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                // The service code is chosen from GeneralLedger as it is when the request is sent.
                if (GeneralLedger == 0) {
                    headers.put("SC", GlobalConst.SC_GET_ACC_LEDGER_JSON);
                } else {
                    headers.put("SC", GlobalConst.SC_GET_SUB_ACC_LEDGER_JSON);
                }

                // The typed dates are converted from the on-screen form to the web-service form;
                // if either fails to parse, StartDate and EndDate keep their previous values,
                // which are null if no request has set them yet.
                Date date1, date2;
                try {
                    date1 = sdf.parse(txtStartDate.getText().toString());
                    date2 = sdf.parse(txtEndDate.getText().toString());

                    StartDate = sdf1.format(date1);
                    EndDate = sdf1.format(date2);

                } catch (ParseException e) {
                    e.printStackTrace();
                }
                headers.put("IncludePDC", "Y");
                headers.put("Username", GlobalConst.BusyId);
                headers.put("Pwd", GlobalConst.Busypwd);
                headers.put("MasterName", txtAccName.getText().toString());
                headers.put("StartDate", StartDate);
                headers.put("EndDate", EndDate);
                // Single-ledger and All-ledger requests ask for at most "100" entries; the group
                // ledger request sends "0" instead.
                headers.put("MaxEntries", "100");

                return headers;
            }
        };

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }

        stringRequest.setShouldCache(false);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(m_socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Fetches the receivable or payable bills of the typed account as pending entries up to the
     * report date, stores them in the matching table, and then loads their vouchers. Unlike
     * importAccLedger, nothing is deleted before the insert.
     */
    private void importBillsRecPayReport() {
        String URL = "http://" + GlobalConst.IPAddress + ":" + GlobalConst.PortNo;

        progressdialog = new Dialog(this);
        progressdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressdialog.setContentView(R.layout.progressbarlayout);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = progressdialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        progressdialog.show();
        progressdialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        progressdialog.setCancelable(false);

        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String res = cf.checkQueryStr(response);
                        String json1 = res.replace("{", "");
                        String json2 = json1.replace("}", "");

                        if (json2.equals("")) {
                            progressdialog.dismiss();
                            Toast.makeText(ImportTransaction.this, "Sorry! No record found!", Toast.LENGTH_LONG).show();
                        } else {
                            // Report "1" stores into the receivable table and any other report
                            // that reaches here into the payable one; the AmtType header below is
                            // chosen by the same code.
                            if (GlobalConst.SELECTED_REPORT.equals("1")) {
                                insertIntoTableRec(cf.checkQueryStr(txtAccName.getText().toString()), res, GlobalConst.BDEPID, GlobalConst.BusyId, GlobalConst.BusyMode, GlobalConst.CurFY, PartialData, PartialDataStartDate);
                            } else {
                                insertIntoTablePay(cf.checkQueryStr(txtAccName.getText().toString()), res, GlobalConst.BDEPID, GlobalConst.BusyId, GlobalConst.BusyMode, GlobalConst.CurFY, PartialData, PartialDataStartDate);
                            }

                            try {
                                LoadVchJSON(res);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                progressdialog.dismiss();
                                // A body that is not valid voucher JSON closes the progress dialog
                                // and shows a toast, but the bills row inserted just before stays
                                // stored.
                                Toast.makeText(ImportTransaction.this, "Invalid data received.", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressdialog.dismiss();
                        error_popup("Please check your Internet Connection or make sure that the company is open in BUSY.");
                    }
                }
        ) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                try {
                    String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

                    // Only the partial-data headers are read here; bills requests carry no opening
                    // balance.
                    PartialData = response.headers.get("partialdata");
                    PartialDataStartDate = response.headers.get("partialstartdate");

                    return Response.success(jsonString, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> headers = new HashMap<String, String>();
                headers.put("SC", GlobalConst.SC_GET_BILL_REC_PAY_JSON);
                headers.put("Username", GlobalConst.BusyId);
                headers.put("Pwd", GlobalConst.Busypwd);

                if (GlobalConst.SELECTED_REPORT.equals("1")) {
                    headers.put("AmtType", GlobalConst.BILL_REC);
                } else if (GlobalConst.SELECTED_REPORT.equals("2")) {
                    headers.put("AmtType", GlobalConst.BILL_PAY);
                }

                Date date1, date2;
                try {
                    date1 = sdf.parse(txtStartDate.getText().toString());
                    date2 = sdf.parse(txtEndDate.getText().toString());

                    StartDate = sdf1.format(date1);
                    EndDate = sdf1.format(date2);

                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // MasterRange, RepDate and EntryStatus are fixed values from GlobalConst; RepDate
                // is always the end of the current financial year, whatever dates were typed.
                headers.put("MasterRange", GlobalConst.MAST_RANGE);
                headers.put("MasterName", txtAccName.getText().toString());
                headers.put("StartDate", StartDate);
                headers.put("EndDate", EndDate);
                headers.put("RepDate", GlobalConst.EndFY);
                headers.put("EntryStatus", GlobalConst.PENDING_ENTRY);

                // In demo mode the request asks for 5 entries instead of 100, matching the note
                // shown in onCreate.
                if (GlobalConst.BdepMode.equals("1")) {
                    headers.put("MaxEntries", "5");
                } else {
                    headers.put("MaxEntries", "100");
                }

                return headers;
            }
        };

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }

        stringRequest.setShouldCache(false);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Fetches the bills summary of the typed account twice, first with IncludePDC "N" and then
     * with "Y", and stores each non-empty reply with its flag. pdc_count tracks which pass is
     * running, and the method calls itself from its own listener to start the second pass.
     */
    private void importBillsSummaryReport() {
        String URL = "http://" + GlobalConst.IPAddress + ":" + GlobalConst.PortNo;

        progressdialog = new Dialog(this);
        progressdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressdialog.setContentView(R.layout.progressbarlayout);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = progressdialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        progressdialog.show();
        progressdialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        progressdialog.setCancelable(false);

        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String res = cf.checkQueryStr(response);
                        String json1 = res.replace("{", "");
                        String json2 = json1.replace("}", "");

                        if (json2.equals("")) {

                            // Empty reply: at pdc_count 0 the method moves to "Y" and asks again;
                            // at pdc_count 1 both passes are done and success is shown. For
                            // example, "N" with data stores one row, pdc_count becomes 1, and the
                            // "Y" pass then either stores a second row and reaches 2 or returns
                            // empty and finishes here.
                            if (m_selectedpdc.size() - 1 == pdc_count) {
                                progressdialog.dismiss();
                                success_popup("All the transactions have been imported successfully.");
                                GlobalConst.SELECTED_REPORT = "0";
                                GlobalConst.SELECTED_ACC_TYPE = "One";
                            } else {
                                pdc_count++;
                                importBillsSummaryReport();
                            }
                        } else {
                            // The row is stored with the PDC flag that produced it, read at the
                            // current pdc_count before the increment.
                            insertIntoTableSummary(cf.checkQueryStr(txtAccName.getText().toString()), res, GlobalConst.BDEPID, GlobalConst.BusyId, GlobalConst.BusyMode, GlobalConst.CurFY, m_selectedpdc.get(pdc_count));
                            pdc_count++;

                            // Reaching 2 means both flags were fetched; pdc_count is reset so a
                            // later summary import starts again from "N".
                            if (pdc_count == 2) {
                                progressdialog.dismiss();
                                pdc_count = 0;
                                success_popup("All the transactions have been imported successfully.");
                                GlobalConst.SELECTED_REPORT = "0";
                                GlobalConst.SELECTED_ACC_TYPE = "One";
                            } else {
                                importBillsSummaryReport();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressdialog.dismiss();
                        error_popup("Please check your Internet Connection or make sure that the company is open in BUSY.");
                    }
                }
        ) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                try {
                    String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

                    return Response.success(jsonString, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> headers = new HashMap<String, String>();
                headers.put("SC", GlobalConst.SC_GET_BILLS_SUMMARY_JSON);
                headers.put("Username", GlobalConst.BusyId);
                headers.put("Pwd", GlobalConst.Busypwd);
                headers.put("MasterName", txtAccName.getText().toString());
                headers.put("RepDate", GlobalConst.EndFY);
                // IncludePDC is read from m_selectedpdc at send time, so it follows the value of
                // pdc_count when Volley builds this request.
                headers.put("IncludePDC", m_selectedpdc.get(pdc_count));

                return headers;
            }
        };

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }

        stringRequest.setShouldCache(false);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Reads I10 for the group account at position cnt and then starts that account's import for
     * the current report. Each row of the reply sets GeneralLedger and starts its own import call,
     * so a name that matches several masters starts several.
     */
    private void checkLedgerTypeForGrpofAcc() {
        String URL = "http://" + GlobalConst.IPAddress + ":" + GlobalConst.PortNo;

        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        if (!response.equalsIgnoreCase("")) {
                            try {

                                JSONObject obj = new JSONObject(response);
                                JSONArray jsonarray = obj.getJSONArray("JSON");
                                for (int i = 0; i < jsonarray.length(); i++) {
                                    counter++;
                                    JSONObject jsonObject = jsonarray.getJSONObject(i);
                                    GeneralLedger = jsonObject.getInt("I10");

                                    if (GlobalConst.SELECTED_REPORT.equals("0") && GlobalConst.SELECTED_ACC_TYPE.equals("One")) {
                                        importAccLedger();
                                    } else if (GlobalConst.SELECTED_REPORT.equals("0") && GlobalConst.SELECTED_ACC_TYPE.equals("Group")) {
                                        importAccLedgerForGrpofAcc();
                                    } else if (GlobalConst.SELECTED_REPORT.equals("1") && GlobalConst.SELECTED_ACC_TYPE.equals("Group")) {
                                        importBillsRecPayForGrpOfAcc();
                                    } else if (GlobalConst.SELECTED_REPORT.equals("2") && GlobalConst.SELECTED_ACC_TYPE.equals("Group")) {
                                        importBillsRecPayForGrpOfAcc();
                                    } else if (GlobalConst.SELECTED_REPORT.equals("3") && GlobalConst.SELECTED_ACC_TYPE.equals("Group")) {
                                        // Only this variant sends report "3" onward: the summary
                                        // group import begins here for the first account and
                                        // afterwards moves from account to account by itself.
                                        importBillsSummaryForGrpOfAcc();
                                    }
                                }
                            } catch (JSONException ex) {
                                ex.printStackTrace();
                            }
                        } else {
                            Toast.makeText(context, "Access Denied", Toast.LENGTH_LONG).show();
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
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("UserName", GlobalConst.BusyId);
                headers.put("Pwd", GlobalConst.Busypwd);
                // The name is taken from lstOfAccounts at position cnt when the request is sent.
                headers.put("Qry", "SELECT I10 FROM Master1 WHERE Name = '" + cf.checkQueryStr(lstOfAccounts.get(cnt)) + "' OR Alias = '" + cf.checkQueryStr(lstOfAccounts.get(cnt)) + "'");
                headers.put("SC", GlobalConst.SC_GET_JSON_FROM_RST);
                return headers;
            }
        };

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }

        stringRequest.setShouldCache(false);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Fetches the ledger of the group account at position cnt. Empty results move on to the next
     * account through checkLedgerTypeForGrpofAcc; otherwise the ledger is stored and
     * getInvVchJSONforGrp fetches its vouchers before moving on.
     */
    private void importAccLedgerForGrpofAcc() {
        String URL = "http://" + GlobalConst.IPAddress + ":" + GlobalConst.PortNo;

        // This method runs once per account; the earlier progress dialog is dismissed before the
        // field is overwritten, so only one progress dialog stays on screen.
        if (progressdialog != null) {
            progressdialog.dismiss();
        }
        progressdialog = new Dialog(this);
        progressdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressdialog.setContentView(R.layout.progressbarlayout);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = progressdialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        progressdialog.show();
        progressdialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        progressdialog.setCancelable(false);

        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String responseCode = cf.checkQueryStr(response);
                        String json1 = responseCode.replace("{", "");
                        String json2 = json1.replace("}", "");

                        // Both empty-body cases end the group on its last account and otherwise
                        // re-check the ledger type of the next one. The difference is that a
                        // non-zero opening balance is still stored, with no voucher data.
                        if (OpBalance.equals("0") && json2.equals("")) {
                            if (lstOfAccounts.size() - 1 == cnt) {
                                progressdialog.dismiss();
                                success_popup("All the vouchers have been imported successfully.");
                                GlobalConst.SELECTED_REPORT = "0";
                                GlobalConst.SELECTED_ACC_TYPE = "One";
                            } else {
                                cnt++;
                                checkLedgerTypeForGrpofAcc();
                            }
                        } else if (!OpBalance.equals("0") && json2.equals("")) {
                            insertIntoTableLedgers(cf.checkQueryStr(lstOfAccounts.get(cnt)), responseCode, OpeningBal, GlobalConst.BDEPID, GlobalConst.BusyId, GlobalConst.BusyMode, GlobalConst.CurFY, PartialData, PartialDataStartDate);
                            if (lstOfAccounts.size() - 1 == cnt) {
                                progressdialog.dismiss();
                                success_popup("All the vouchers have been imported successfully.");
                                GlobalConst.SELECTED_REPORT = "0";
                                GlobalConst.SELECTED_ACC_TYPE = "One";
                            } else {
                                cnt++;
                                checkLedgerTypeForGrpofAcc();
                            }
                        } else {
                            // A ledger with entries is stored and the walk continues through the
                            // vouchers; cnt advances only when getInvVchJSONforGrp reaches this
                            // account's last voucher.
                            insertIntoTableLedgers(cf.checkQueryStr(lstOfAccounts.get(cnt)), responseCode, OpeningBal, GlobalConst.BDEPID, GlobalConst.BusyId, GlobalConst.BusyMode, GlobalConst.CurFY, PartialData, PartialDataStartDate);
                            try {
                                LoadVchJSON(responseCode);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressdialog.dismiss();
                        error_popup("Please check your Internet Connection or make sure that the company is open in BUSY.");
                    }
                }
        ) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                try {
                    String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    OpBalance = response.headers.get("opbal");
                    OpeningBal = Double.valueOf(OpBalance);

                    PartialData = response.headers.get("partialdata");
                    PartialDataStartDate = response.headers.get("partialstartdate");

                    return Response.success(jsonString, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                if (GeneralLedger == 0) {
                    headers.put("SC", GlobalConst.SC_GET_ACC_LEDGER_JSON);
                } else {
                    headers.put("SC", GlobalConst.SC_GET_SUB_ACC_LEDGER_JSON);
                }

                Date date1, date2;
                try {
                    date1 = sdf.parse(txtStartDate.getText().toString());
                    date2 = sdf.parse(txtEndDate.getText().toString());

                    StartDate = sdf1.format(date1);
                    EndDate = sdf1.format(date2);

                } catch (ParseException e) {
                    e.printStackTrace();
                }
                headers.put("IncludePDC", "Y");
                headers.put("Username", GlobalConst.BusyId);
                headers.put("Pwd", GlobalConst.Busypwd);
                headers.put("MasterName", lstOfAccounts.get(cnt));
                headers.put("StartDate", StartDate);
                headers.put("EndDate", EndDate);
                // Group ledger requests send MaxEntries "0", while the single and All ledger
                // requests send "100".
                headers.put("MaxEntries", "0");

                return headers;
            }
        };

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }

        stringRequest.setShouldCache(false);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Fetches receivable or payable bills for the group account at position cnt. An empty reply
     * moves to the next account directly in this method; a non-empty one is stored and its
     * vouchers are loaded, and getInvVchJSONforGrp calls this method again for the next account.
     */
    private void importBillsRecPayForGrpOfAcc() {

        String URL = "http://" + GlobalConst.IPAddress + ":" + GlobalConst.PortNo;

        if (progressdialog != null) {
            progressdialog.dismiss();
        }
        progressdialog = new Dialog(this);
        progressdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressdialog.setContentView(R.layout.progressbarlayout);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = progressdialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        progressdialog.show();
        progressdialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        progressdialog.setCancelable(false);

        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String res = cf.checkQueryStr(response);
                        String json1 = res.replace("{", "");
                        String json2 = json1.replace("}", "");

                        // Empty result: finish after the last account, otherwise advance cnt and
                        // request the next account, with no ledger-type check in between.
                        if (json2.equals("")) {

                            if (lstOfAccounts.size() - 1 == cnt) {
                                progressdialog.dismiss();
                                success_popup("All the vouchers have been imported successfully.");
                                GlobalConst.SELECTED_REPORT = "0";
                                GlobalConst.SELECTED_ACC_TYPE = "One";
                            } else {
                                cnt++;
                                importBillsRecPayForGrpOfAcc();
                            }
                        } else {
                            // The report code chooses the receivable or payable table; both paths
                            // then load the vouchers the same way.
                            if (GlobalConst.SELECTED_REPORT.equals("1")) {
                                insertIntoTableRec(cf.checkQueryStr(lstOfAccounts.get(cnt)), res, GlobalConst.BDEPID, GlobalConst.BusyId, GlobalConst.BusyMode, GlobalConst.CurFY, PartialData, PartialDataStartDate);
                                try {
                                    LoadVchJSON(res);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    progressdialog.dismiss();
                                    Toast.makeText(ImportTransaction.this, "Invalid data received.", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                insertIntoTablePay(cf.checkQueryStr(lstOfAccounts.get(cnt)), res, GlobalConst.BDEPID, GlobalConst.BusyId, GlobalConst.BusyMode, GlobalConst.CurFY, PartialData, PartialDataStartDate);
                                try {
                                    LoadVchJSON(res);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    progressdialog.dismiss();
                                    Toast.makeText(ImportTransaction.this, "Invalid data received.", Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressdialog.dismiss();
                        error_popup("Please check your Internet Connection or make sure that the company is open in BUSY.");
                    }
                }
        ) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                try {
                    String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

                    PartialData = response.headers.get("partialdata");
                    PartialDataStartDate = response.headers.get("partialstartdate");

                    return Response.success(jsonString, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> headers = new HashMap<String, String>();
                headers.put("SC", GlobalConst.SC_GET_BILL_REC_PAY_JSON);
                headers.put("Username", GlobalConst.BusyId);
                headers.put("Pwd", GlobalConst.Busypwd);

                if (GlobalConst.SELECTED_REPORT.equals("1")) {
                    headers.put("AmtType", GlobalConst.BILL_REC);
                } else if (GlobalConst.SELECTED_REPORT.equals("2")) {
                    headers.put("AmtType", GlobalConst.BILL_PAY);
                }

                Date date1, date2;
                try {
                    date1 = sdf.parse(txtStartDate.getText().toString());
                    date2 = sdf.parse(txtEndDate.getText().toString());

                    StartDate = sdf1.format(date1);
                    EndDate = sdf1.format(date2);

                } catch (ParseException e) {
                    e.printStackTrace();
                }

                headers.put("MasterRange", GlobalConst.MAST_RANGE);
                headers.put("MasterName", lstOfAccounts.get(cnt));
                headers.put("StartDate", StartDate);
                headers.put("EndDate", EndDate);
                headers.put("RepDate", GlobalConst.EndFY);
                headers.put("EntryStatus", GlobalConst.PENDING_ENTRY);
                headers.put("MaxEntries", "100");

                return headers;
            }
        };

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }

        stringRequest.setShouldCache(false);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);

    }

    /**
     * Fetches the bills summary of each group account for both PDC flags in turn, pdc_count
     * stepping through "N" and "Y" inside each account and cnt stepping through the accounts. No
     * vouchers are loaded; the method calls itself until the last account's second pass is done.
     */
    private void importBillsSummaryForGrpOfAcc() {
        String URL = "http://" + GlobalConst.IPAddress + ":" + GlobalConst.PortNo;

        if (progressdialog != null) {
            progressdialog.dismiss();
        }
        progressdialog = new Dialog(this);
        progressdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressdialog.setContentView(R.layout.progressbarlayout);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = progressdialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        progressdialog.show();
        progressdialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        progressdialog.setCancelable(false);

        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String res = cf.checkQueryStr(response);
                        String json1 = res.replace("{", "");
                        String json2 = json1.replace("}", "");

                        // Empty reply: if the "Y" pass is still to come, ask again with it; else
                        // finish on the last account or reset pdc_count and move to the next one.
                        // For two accounts with no data that is four requests: account 0 with N
                        // then Y, then account 1 with N then Y, then success.
                        if (json2.equals("")) {
                            if (pdc_count < m_selectedpdc.size() - 1) {
                                pdc_count++;
                                importBillsSummaryForGrpOfAcc();
                            } else if (lstOfAccounts.size() - 1 == cnt) {
                                progressdialog.dismiss();
                                pdc_count = 0;
                                success_popup("All the transactions have been imported successfully.");
                                GlobalConst.SELECTED_REPORT = "0";
                                GlobalConst.SELECTED_ACC_TYPE = "One";
                            } else {
                                pdc_count = 0;
                                cnt++;
                                importBillsSummaryForGrpOfAcc();
                            }
                        } else {
                            insertIntoTableSummary(cf.checkQueryStr(lstOfAccounts.get(cnt)), res, GlobalConst.BDEPID, GlobalConst.BusyId, GlobalConst.BusyMode, GlobalConst.CurFY, m_selectedpdc.get(pdc_count));
                            pdc_count++;

                            // After a stored reply, pdc_count 2 means both passes for this account
                            // are done; on the last account this ends the import, otherwise the
                            // next account starts again from "N".
                            if (pdc_count == 2 && lstOfAccounts.size() - 1 == cnt) {
                                progressdialog.dismiss();
                                pdc_count = 0;
                                success_popup("All the transactions have been imported successfully.");
                                GlobalConst.SELECTED_REPORT = "0";
                                GlobalConst.SELECTED_ACC_TYPE = "One";
                            } else if (pdc_count == 2) {
                                pdc_count = 0;
                                cnt++;
                                importBillsSummaryForGrpOfAcc();
                            } else {
                                importBillsSummaryForGrpOfAcc();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressdialog.dismiss();
                        error_popup("Please check your Internet Connection or make sure that the company is open in BUSY.");
                    }
                }
        ) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                try {
                    String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

                    return Response.success(jsonString, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> headers = new HashMap<String, String>();
                headers.put("SC", GlobalConst.SC_GET_BILLS_SUMMARY_JSON);
                headers.put("Username", GlobalConst.BusyId);
                headers.put("Pwd", GlobalConst.Busypwd);
                headers.put("MasterName", lstOfAccounts.get(cnt));
                headers.put("RepDate", GlobalConst.EndFY);
                headers.put("IncludePDC", m_selectedpdc.get(pdc_count));

                return headers;
            }
        };

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }

        stringRequest.setShouldCache(false);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Loads every ledger name (master type "2", names only, without aliases) from the local master
     * list into m_mastersname and starts the All import. The click handler calls it only for the
     * ledger report, so the checkLedgerTypeForAllAccounts branch is the one taken.
     */
    private void LoadAccountMasterNameFromDBForAllAccounts() {

        m_mastersname.clear();
        try {
            dbHandler.openToWrite();
            Cursor cursor = dbHandler.fetch_Masters_Data_For_List(GlobalConst.BDEPID, GlobalConst.BusyId, GlobalConst.BusyMode, "2", GlobalConst.CurFY);
            int rows = cursor.getCount();
            // Each row is read by absolute position, so the loop does not depend on a moveToFirst
            // call.
            for (i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                m_mastersname.add(cursor.getString(cursor.getColumnIndex("_mastername")));
            }
            cursor.close();
            dbHandler.close();

            // Report "0" first reads the ledger type of m_mastersname at m_count; other reports go
            // straight to the bills request.
            if (GlobalConst.SELECTED_REPORT.equals("0")) {
                checkLedgerTypeForAllAccounts();
            } else {
                GetJsonForAllAccountsInBillsRecPay();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Loads every name from the bills master list into m_mastersname and starts the All flow for
     * the current report. It is used by the bills branches of the click handler.
     */
    private void LoadBillsAccountMasterNameFromDBForAllAccounts() {

        m_mastersname.clear();
        try {
            dbHandler.openToWrite();
            Cursor cursor = dbHandler.fetch_Bills_Masters_Data_For_List(GlobalConst.BDEPID, GlobalConst.BusyId, GlobalConst.BusyMode, "2", GlobalConst.CurFY, "true");
            int rows = cursor.getCount();
            for (i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                m_mastersname.add(cursor.getString(cursor.getColumnIndex("_mastername")));
            }
            cursor.close();
            dbHandler.close();

            // Report "3" goes to the summary walk; any other report except "0" goes to the
            // receivable/payable walk.
            if (GlobalConst.SELECTED_REPORT.equals("0")) {
                GetJsonForAllAccountsInAccLedger();
            } else if (GlobalConst.SELECTED_REPORT.equals("3")) {
                GetJsonForAllAccountsInBillsSummary();
            } else {
                GetJsonForAllAccountsInBillsRecPay();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fetches the ledger of the account at position m_count in an All import. Empty results move
     * to the next account through checkLedgerTypeForAllAccounts; otherwise the ledger is stored
     * and getInvVchJSON fetches its vouchers, advancing m_count after the last one.
     */
    private void GetJsonForAllAccountsInAccLedger() {

        // This method is always called on the main thread (from click handlers and Volley
        // listeners), so runOnUiThread runs the update at once and txtAccName already holds this
        // account's name when the listener stores the ledger.
        ImportTransaction.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                txtAccName.setText(m_mastersname.get(m_count));
            }
        });

        progressdialog = new Dialog(this);
        progressdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressdialog.setContentView(R.layout.progressbarlayout);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = progressdialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);

        progressdialog.dismiss();
        progressdialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        progressdialog.setCancelable(false);


        final int m_socketTimeout = MY_SOCKET_TIMEOUT_MS;
        String URL = "http://" + GlobalConst.IPAddress + ":" + GlobalConst.PortNo;

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String responseCode = cf.checkQueryStr(response);
                        String json1 = responseCode.replace("{", "");
                        String json2 = json1.replace("}", "");

                        // The same three outcomes as importAccLedger, but without deleting an
                        // earlier row first and with the walk moving on to the next name instead
                        // of stopping.
                        if (OpBalance.equals("0") && json2.equals("")) {
                            if (m_mastersname.size() - 1 == m_count) {
                                progressdialog.dismiss();
                                success_popup("All the vouchers have been imported successfully.");
                                GlobalConst.SELECTED_REPORT = "0";
                                GlobalConst.SELECTED_ACC_TYPE = "One";
                            } else {
                                m_count++;
                                checkLedgerTypeForAllAccounts();
                                progressdialog.dismiss();
                            }
                        } else if (!OpBalance.equals("0") && json2.equals("")) {
                            // The party name comes from txtAccName, which was set to m_mastersname
                            // at m_count at the start of this step.
                            insertIntoTableLedgers(cf.checkQueryStr(txtAccName.getText().toString()), responseCode, OpeningBal, GlobalConst.BDEPID, GlobalConst.BusyId, GlobalConst.BusyMode, GlobalConst.CurFY, PartialData, PartialDataStartDate);
                            if (m_mastersname.size() - 1 == m_count) {
                                progressdialog.dismiss();
                                success_popup("All the vouchers have been imported successfully.");
                                GlobalConst.SELECTED_REPORT = "0";
                                GlobalConst.SELECTED_ACC_TYPE = "One";
                            } else {
                                m_count++;
                                checkLedgerTypeForAllAccounts();
                            }
                        } else {
                            // A ledger with entries is stored and getInvVchJSON takes over; it
                            // moves m_count forward and re-checks the ledger type once this
                            // account's vouchers are done.
                            insertIntoTableLedgers(cf.checkQueryStr(txtAccName.getText().toString()), responseCode, OpeningBal, GlobalConst.BDEPID, GlobalConst.BusyId, GlobalConst.BusyMode, GlobalConst.CurFY, PartialData, PartialDataStartDate);
                            try {
                                LoadVchJSON(responseCode);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressdialog.dismiss();
                        error_popup("Please check your Internet Connection or make sure that the company is open in BUSY.");
                    }
                }
        ) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                try {
                    String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

                    OpBalance = response.headers.get("opbal");
                    OpeningBal = Double.valueOf(OpBalance);

                    PartialData = response.headers.get("partialdata");
                    PartialDataStartDate = response.headers.get("partialstartdate");

                    return Response.success(jsonString, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                if (GeneralLedger == 0) {
                    headers.put("SC", GlobalConst.SC_GET_ACC_LEDGER_JSON);
                } else {
                    headers.put("SC", GlobalConst.SC_GET_SUB_ACC_LEDGER_JSON);
                }

                Date date1, date2;
                try {
                    date1 = sdf.parse(txtStartDate.getText().toString());
                    date2 = sdf.parse(txtEndDate.getText().toString());

                    StartDate = sdf1.format(date1);
                    EndDate = sdf1.format(date2);

                } catch (ParseException e) {
                    e.printStackTrace();
                }

                headers.put("IncludePDC", "Y");
                headers.put("Username", GlobalConst.BusyId);
                headers.put("Pwd", GlobalConst.Busypwd);
                // MasterName is read from the list at send time; it matches the text set in
                // txtAccName as long as m_count has not changed since.
                headers.put("MasterName", m_mastersname.get(m_count));
                headers.put("StartDate", StartDate);
                headers.put("EndDate", EndDate);
                headers.put("MaxEntries", "100");

                return headers;
            }
        };

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }

        stringRequest.setShouldCache(false);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(m_socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);

    }

    /**
     * Fetches receivable or payable bills for the account at position m_count. An empty reply
     * moves straight to the next name by calling this method again; a stored reply goes through
     * LoadVchJSON and getInvVchJSON, which calls this method again for the next name.
     */
    private void GetJsonForAllAccountsInBillsRecPay() {

        ImportTransaction.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                txtAccName.setText(m_mastersname.get(m_count));
            }
        });

        progressdialog = new Dialog(this);
        progressdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressdialog.setContentView(R.layout.progressbarlayout);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = progressdialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        progressdialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        progressdialog.setCancelable(false);


        String URL = "http://" + GlobalConst.IPAddress + ":" + GlobalConst.PortNo;

        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String res = cf.checkQueryStr(response);
                        String json1 = res.replace("{", "");
                        String json2 = json1.replace("}", "");

                        // Empty result: finish after the last name, otherwise advance m_count and
                        // request the next account.
                        if (json2.equals("")) {

                            if (m_mastersname.size() - 1 == m_count) {
                                progressdialog.dismiss();
                                success_popup("All the vouchers have been imported successfully.");
                                GlobalConst.SELECTED_REPORT = "0";
                                GlobalConst.SELECTED_ACC_TYPE = "One";
                            } else {
                                m_count++;
                                GetJsonForAllAccountsInBillsRecPay();
                            }
                        } else {
                            // Only reports "1" and "2" store a row; the vouchers are loaded either
                            // way.
                            if (GlobalConst.SELECTED_REPORT.equals("1")) {
                                insertIntoTableRec(cf.checkQueryStr(txtAccName.getText().toString()), res, GlobalConst.BDEPID, GlobalConst.BusyId, GlobalConst.BusyMode, GlobalConst.CurFY, PartialData, PartialDataStartDate);
                            } else if (GlobalConst.SELECTED_REPORT.equals("2")) {
                                insertIntoTablePay(cf.checkQueryStr(txtAccName.getText().toString()), res, GlobalConst.BDEPID, GlobalConst.BusyId, GlobalConst.BusyMode, GlobalConst.CurFY, PartialData, PartialDataStartDate);
                            }

                            try {
                                LoadVchJSON(res);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                progressdialog.dismiss();
                                Toast.makeText(ImportTransaction.this, "Invalid data received.", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressdialog.dismiss();
                        error_popup("Please check your Internet Connection or make sure that the company is open in BUSY.");
                    }
                }
        ) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                try {
                    String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

                    PartialData = response.headers.get("partialdata");
                    PartialDataStartDate = response.headers.get("partialstartdate");

                    return Response.success(jsonString, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> headers = new HashMap<String, String>();
                headers.put("SC", GlobalConst.SC_GET_BILL_REC_PAY_JSON);
                headers.put("Username", GlobalConst.BusyId);
                headers.put("Pwd", GlobalConst.Busypwd);

                if (GlobalConst.SELECTED_REPORT.equals("1")) {
                    headers.put("AmtType", GlobalConst.BILL_REC);
                } else if (GlobalConst.SELECTED_REPORT.equals("2")) {
                    headers.put("AmtType", GlobalConst.BILL_PAY);
                }

                Date date1, date2;
                try {
                    date1 = sdf.parse(txtStartDate.getText().toString());
                    date2 = sdf.parse(txtEndDate.getText().toString());

                    StartDate = sdf1.format(date1);
                    EndDate = sdf1.format(date2);

                } catch (ParseException e) {
                    e.printStackTrace();
                }

                headers.put("MasterRange", GlobalConst.MAST_RANGE);
                // Here the name is read from txtAccName, which was set when the method was called,
                // rather than from the list.
                headers.put("MasterName", txtAccName.getText().toString());
                headers.put("StartDate", StartDate);
                headers.put("EndDate", EndDate);
                headers.put("RepDate", GlobalConst.EndFY);
                headers.put("EntryStatus", GlobalConst.PENDING_ENTRY);
                headers.put("MaxEntries", "100");

                return headers;
            }
        };

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }

        stringRequest.setShouldCache(false);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);

    }

    /**
     * Fetches the bills summary of every name in m_mastersname for both PDC flags, without loading
     * vouchers. It follows the same two-counter walk as importBillsSummaryForGrpOfAcc, with
     * m_count in place of cnt.
     */
    private void GetJsonForAllAccountsInBillsSummary() {
        ImportTransaction.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                txtAccName.setText(m_mastersname.get(m_count));
            }
        });

        progressdialog = new Dialog(this);
        progressdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressdialog.setContentView(R.layout.progressbarlayout);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = progressdialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        progressdialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        progressdialog.setCancelable(false);

        String URL = "http://" + GlobalConst.IPAddress + ":" + GlobalConst.PortNo;

        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String res = cf.checkQueryStr(response);
                        String json1 = res.replace("{", "");
                        String json2 = json1.replace("}", "");

                        // Empty reply: move to "Y" if it is still to come; otherwise finish on the
                        // last name or start the next name from "N". For example, with two names
                        // whose "N" passes are empty and "Y" passes return data, the order is:
                        // name 0 N, name 0 Y (stored), name 1 N, name 1 Y (stored), success.
                        if (json2.equals("")) {

                            if (pdc_count < m_selectedpdc.size() - 1) {
                                pdc_count++;
                                GetJsonForAllAccountsInBillsSummary();
                            } else if (m_mastersname.size() - 1 == m_count) {
                                progressdialog.dismiss();
                                pdc_count = 0;
                                success_popup("All the transactions have been imported successfully.");
                                GlobalConst.SELECTED_REPORT = "0";
                                GlobalConst.SELECTED_ACC_TYPE = "One";
                            } else {
                                m_count++;
                                pdc_count = 0;
                                GetJsonForAllAccountsInBillsSummary();
                            }
                        } else {
                            // The stored row takes its PDC flag from m_selectedpdc at the current
                            // pdc_count, before that count is increased.
                            insertIntoTableSummary(cf.checkQueryStr(txtAccName.getText().toString()), res, GlobalConst.BDEPID, GlobalConst.BusyId, GlobalConst.BusyMode, GlobalConst.CurFY, m_selectedpdc.get(pdc_count));
                            pdc_count++;

                            if (pdc_count == 2 && m_mastersname.size() - 1 == m_count) {
                                progressdialog.dismiss();
                                pdc_count = 0;
                                success_popup("All the transactions have been imported successfully.");
                                GlobalConst.SELECTED_REPORT = "0";
                                GlobalConst.SELECTED_ACC_TYPE = "One";
                            } else if (pdc_count == 2) {
                                pdc_count = 0;
                                m_count++;
                                GetJsonForAllAccountsInBillsSummary();
                            } else {
                                GetJsonForAllAccountsInBillsSummary();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressdialog.dismiss();
                        error_popup("Please check your Internet Connection or make sure that the company is open in BUSY.");
                    }
                }
        ) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                try {
                    String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

                    return Response.success(jsonString, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> headers = new HashMap<String, String>();
                headers.put("SC", GlobalConst.SC_GET_BILLS_SUMMARY_JSON);
                headers.put("Username", GlobalConst.BusyId);
                headers.put("Pwd", GlobalConst.Busypwd);
                headers.put("MasterName", txtAccName.getText().toString());
                headers.put("RepDate", GlobalConst.EndFY);
                headers.put("IncludePDC", m_selectedpdc.get(pdc_count));

                return headers;
            }
        };

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }

        stringRequest.setShouldCache(false);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);

    }

    /**
     * Parses a ledger or bills reply into the parallel voucher lists and starts fetching each
     * voucher. Group imports go to getInvVchJSONforGrp; single and All imports go to
     * getInvVchJSON. A reply with no "JSON" array, or an element missing "C2" or "VchCode", throws
     * JSONException to the caller.
     */
    private void LoadVchJSON(String VchJson) throws JSONException {

        m_vchcode.clear();
        m_vchtype.clear();

        jsonObject = new JSONObject(VchJson);
        jsonArray = jsonObject.getJSONArray("JSON");

        // The loop uses the shared field i and leaves jsonObject holding the last element;
        // jsonArray stays set for the progress labels.
        for (i = 0; i < jsonArray.length(); i++) {
            jsonObject = jsonArray.getJSONObject(i);
            String VchType = jsonObject.getString("C2").trim();
            VchCode = jsonObject.getString("VchCode").trim();

            m_vchtype.add(VchType);
            m_vchcode.add(VchCode);
        }

        if (GlobalConst.SELECTED_ACC_TYPE.equals("Group")) {
            getInvVchJSONforGrp();
        } else {
            getInvVchJSON();
        }
    }

    /**
     * Fetches each voucher of the current group account in order, using v_count as the index into
     * m_vchcode, and stores non-empty replies. After the account's last voucher it either finishes
     * the group or moves cnt to the next account.
     */
    private void getInvVchJSONforGrp() {
        String URL = "http://" + GlobalConst.IPAddress + ":" + GlobalConst.PortNo;

        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String responseCode = cf.checkQueryStr(response);

                        String json1 = responseCode.replace("{", "");
                        String json2 = json1.replace("}", "");

                        // An empty voucher reply is skipped, but it still counts towards progress.
                        if (!json2.equals("")) {
                            insertIntoTableVouchers(m_vchcode.get(v_count), responseCode, GlobalConst.BDEPID, GlobalConst.BusyId, GlobalConst.BusyMode, GlobalConst.CurFY);
                        }

                        Integer last = Integer.valueOf(m_vchcode.size());
                        Integer lastAccount = Integer.valueOf(lstOfAccounts.size());

                        // v_count is the zero-based index of the voucher just fetched. For an
                        // account with three vouchers, indices 0 and 1 take the else branch and
                        // request the next one; index 2 equals last - 1, so the label shows "3/3"
                        // and the next account starts.
                        if (v_count == (last - 1)) {
                            if (cnt == lastAccount - 1) {
                                v_count = v_count + 1;
                                // v_count is raised only to show the finished count in the label,
                                // then reset to 0 for the next account.
                                lblNote.setText(" Importing  " + lstOfAccounts.get(cnt) + " : " + v_count + "/" + jsonArray.length() + " Vouchers Imported ");
                                v_count = 0;
                                success_popup("All the vouchers have been imported successfully.");
                                GlobalConst.SELECTED_REPORT = "0";
                                GlobalConst.SELECTED_ACC_TYPE = "One";
                            } else {
                                v_count = v_count + 1;
                                lblNote.setText(" Importing  " + lstOfAccounts.get(cnt) + " : " + v_count + "/" + jsonArray.length() + " Vouchers Imported ");
                                v_count = 0;
                                cnt++;
                                // Ledger groups re-check I10 for the next account because its
                                // service code depends on it; bills groups go straight to the next
                                // bills request.
                                if (GlobalConst.SELECTED_REPORT.equals("0")) {
                                    checkLedgerTypeForGrpofAcc();
                                } else {
                                    importBillsRecPayForGrpOfAcc();
                                }
                            }
                        } else {
                            // The listener runs on the main thread, so this runs at once and
                            // v_count is already increased when getInvVchJSONforGrp builds the
                            // next request.
                            ImportTransaction.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    v_count = v_count + 1;
                                    lblNote.setText(" Importing  " + lstOfAccounts.get(cnt) + " : " + v_count + "/" + jsonArray.length() + " Vouchers Imported ");
                                }
                            });

                            // Pauses the main thread for 20 ms before queuing the next voucher
                            // request.
                            try {
                                Thread.sleep(20);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            getInvVchJSONforGrp();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressdialog.dismiss();
                        error_popup("Please check your Internet Connection or make sure that the company is open in BUSY.");
                    }
                }
        ) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                try {
                    return Response.success(
                            new String(response.data, HttpHeaderParser.parseCharset(response.headers)),
                            HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("SC", GlobalConst.SC_GET_VCH_JSON);
                headers.put("Username", GlobalConst.BusyId);
                headers.put("Pwd", GlobalConst.Busypwd);
                // The voucher code is read at send time, after v_count has been increased for this
                // request.
                headers.put("VchCode", m_vchcode.get(v_count));
                return headers;
            }
        };

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }

        stringRequest.setShouldCache(false);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Fetches each voucher in m_vchcode in order for single-account and All imports, using cnt as
     * the index, and stores non-empty replies. After the last voucher it either reports success
     * or, in All mode, advances m_count and starts the next account.
     */
    private void getInvVchJSON() {
        String URL = "http://" + GlobalConst.IPAddress + ":" + GlobalConst.PortNo;

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String responseCode = cf.checkQueryStr(response);

                        String json1_0 = responseCode.replace("{", "");
                        String json2_0 = json1_0.replace("}", "");

                        if (!json2_0.equals("")) {
                            // In this flow cnt indexes m_vchcode; the Group flows use cnt as an
                            // account index and fetch vouchers through getInvVchJSONforGrp
                            // instead.
                            insertIntoTableVouchers(m_vchcode.get(cnt), responseCode, GlobalConst.BDEPID, GlobalConst.BusyId, GlobalConst.BusyMode, GlobalConst.CurFY);
                        }

                        Integer last = Integer.valueOf(m_vchcode.size());
                        // For three vouchers, cnt goes 0, 1, 2; at 2 it equals last - 1, so the
                        // label shows "3/3", cnt is reset to 0 and the import ends or goes on to
                        // the next account.
                        if (last - 1 == cnt) {
                            // In All mode, the next account is reached through
                            // checkLedgerTypeForAllAccounts for ledgers and through
                            // GetJsonForAllAccountsInBillsRecPay for bills; success is shown only
                            // after the last name in m_mastersname.
                            if (GlobalConst.SELECTED_ACC_TYPE.equals("All")) {
                                if (m_mastersname.size() - 1 == m_count) {
                                    cnt++;
                                    lblNote.setText(cnt + "/" + jsonArray.length() + " Vouchers Imported ");
                                    cnt = 0;
                                    success_popup("All the vouchers have been imported successfully.");
                                    GlobalConst.SELECTED_REPORT = "0";
                                    GlobalConst.SELECTED_ACC_TYPE = "One";
                                } else {
                                    cnt++;
                                    lblNote.setText(cnt + "/" + jsonArray.length() + " Vouchers Imported ");
                                    cnt = 0;
                                    m_count++;

                                    if (GlobalConst.SELECTED_REPORT.equals("0")) {
                                        checkLedgerTypeForAllAccounts();
                                    } else {
                                        GetJsonForAllAccountsInBillsRecPay();
                                    }

                                }
                            } else {
                                cnt++;
                                lblNote.setText(cnt + "/" + jsonArray.length() + " Vouchers Imported ");
                                cnt = 0;
                                success_popup("All the vouchers have been imported successfully.");
                                GlobalConst.SELECTED_REPORT = "0";
                                GlobalConst.SELECTED_ACC_TYPE = "One";
                            }
                        } else {
                            // cnt is increased before the label update and before the next
                            // request, so the next getHeaders call reads the following voucher
                            // code.
                            cnt++;
                            ImportTransaction.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    lblNote.setText(cnt + "/" + jsonArray.length() + " Vouchers Imported ");
                                }
                            });
                            try {
                                Thread.sleep(20);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            getInvVchJSON();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        progressdialog.dismiss();
                        error_popup("Please check your Internet Connection or make sure that the company is open in BUSY.");
                    }
                }
        ) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                try {
                    return Response.success(
                            new String(response.data, HttpHeaderParser.parseCharset(response.headers)),
                            HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("SC", GlobalConst.SC_GET_VCH_JSON);
                headers.put("Username", GlobalConst.BusyId);
                headers.put("Pwd", GlobalConst.Busypwd);
                headers.put("VchCode", m_vchcode.get(cnt));
                return headers;
            }
        };

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }

        stringRequest.setShouldCache(false);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }


    /**
     * Stores one ledger reply with its opening balance and partial-data values, opening and
     * closing the helper around the insert. Any failure is printed and the import goes on.
     */
    private void insertIntoTableLedgers(String PartyName, String data, Double OpBal, String mDepId, String mDepcode, String mDepmode, String mFY, String PartialData, String PDStartDate) {
        try {
            dbHandler.openToWrite();
            dbHandler.insert_data_into_tblLedgers(PartyName, data, OpBal, mDepId, mDepcode, mDepmode, mFY, PartialData, PDStartDate);
            dbHandler.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stores one receivable reply for a party; failures are printed and do not stop the import.
     */
    private void insertIntoTableRec(String PartyName, String data, String mDepId, String mDepcode, String mDepmode, String mFY, String PartialData, String PDStartDate) {
        try {
            dbHandler.openToWrite();
            dbHandler.insert_data_into_tblRec(PartyName, data, mDepId, mDepcode, mDepmode, mFY, PartialData, PDStartDate);
            dbHandler.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stores one payable reply for a party; failures are printed and do not stop the import.
     */
    private void insertIntoTablePay(String PartyName, String data, String mDepId, String mDepcode, String mDepmode, String mFY, String PartialData, String PDStartDate) {
        try {
            dbHandler.openToWrite();
            dbHandler.insert_data_into_tblPay(PartyName, data, mDepId, mDepcode, mDepmode, mFY, PartialData, PDStartDate);
            dbHandler.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stores one bills summary reply; SumType carries the PDC flag ("N" or "Y") that produced it,
     * so each party can have one row per flag.
     */
    private void insertIntoTableSummary(String PartyName, String data, String mDepId, String mDepcode, String mDepmode, String mFY, String SumType) {
        try {
            dbHandler.openToWrite();
            dbHandler.insert_data_into_tblSum(PartyName, data, mDepId, mDepcode, mDepmode, mFY, SumType);
            dbHandler.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stores a voucher only if none with the same code is already stored for the current dep id
     * and financial year, so vouchers shared by several accounts are kept once.
     */
    private void insertIntoTableVouchers(String VoucherCode, String data, String mDepId, String mDepcode, String mDepmode, String mFY) {
        try {
            dbHandler.openToWrite();

            // The lookup uses GlobalConst.BDEPID, while the insert uses the mDepId argument; every
            // caller in this class passes GlobalConst.BDEPID for it.
            final Cursor cursor = dbHandler.fetch_Voucher_Data_From_TABLE(GlobalConst.BDEPID, VoucherCode, mFY);

            int rows = cursor.getCount();

            // When a row exists, the cursor is only moved to it and nothing is written.
            if (rows > 0) {
                cursor.moveToPosition(0);
            } else {
                dbHandler.insert_data_into_tblVouchers(VoucherCode, data, mDepId, mDepcode, mDepmode, mFY);
            }

            cursor.close();

            dbHandler.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Asks the server for the account names under the typed group, appends them to lstOfAccounts,
     * and starts the group walk at cnt with checkLedgerTypeForGrpofAcc. An empty group shows "No
     * record found", and a reply that is not JSON shows "Invalid data received."
     */
    private void fetch_Party_name_for_grp_of_accounts() {
        String URL = "http://" + GlobalConst.IPAddress + ":" + GlobalConst.PortNo;

        progressdialog = new Dialog(this);
        progressdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressdialog.setContentView(R.layout.progressbarlayout);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = progressdialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        progressdialog.show();
        progressdialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        progressdialog.setCancelable(false);

        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {

                            JSONObject obj = new JSONObject(response);
                            JSONArray jsonarray = obj.has("JSON") ? obj.getJSONArray("JSON") : new JSONArray(); // {} = a group without accounts
                            // Names are appended in the server's order, and that order decides the
                            // order in which the group is imported.
                            for (int i = 0; i < jsonarray.length(); i++) {

                                JSONObject jsonObject = jsonarray.getJSONObject(i);
                                String PartyName = jsonObject.getString("Name");
                                lstOfAccounts.add(PartyName);
                            }

                            // The walk only starts when there is at least one name, since every
                            // later step reads lstOfAccounts at position cnt.
                            if (lstOfAccounts.isEmpty()) {
                                progressdialog.dismiss();
                                Toast.makeText(ImportTransaction.this, "Sorry! No record found!", Toast.LENGTH_LONG).show();
                            } else {
                                checkLedgerTypeForGrpofAcc();
                            }
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                            progressdialog.dismiss();
                            Toast.makeText(ImportTransaction.this, "Invalid data received.", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressdialog.dismiss();
                        error_popup("Please check your Internet Connection or make sure that the company is open in BUSY.");
                    }
                }
        ) {

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                try {
                    return Response.success(
                            new String(response.data, HttpHeaderParser.parseCharset(response.headers)),
                            HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                // The group is sent by name in ParentGrpName, with AGRP_MAST as the parent master
                // type and the SC code that selects the party-name service.
                headers.put("SC", GlobalConst.SC_GET_PARTY_NAMES_FROM_GROUP);
                headers.put("Username", GlobalConst.BusyId);
                headers.put("Pwd", GlobalConst.Busypwd);
                headers.put("ParentMasterType", GlobalConst.AGRP_MAST);
                headers.put("ParentGrpName", txtAccName.getText().toString());
                return headers;
            }
        };

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }

        stringRequest.setShouldCache(false);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Shows a full-screen success dialog. Its OK button leaves the screen for the main activity,
     * so an import always ends by closing this screen once the user confirms.
     */
    private void success_popup(String message) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_success);

        TextView btnok = (TextView) dialog.findViewById(R.id.ok);
        TextView title = (TextView) dialog.findViewById(R.id.msg);
        TextView msg1 = (TextView) dialog.findViewById(R.id.msg1);
        TextView titlemsg = (TextView) dialog.findViewById(R.id.msgTitle);

        titlemsg.setText("Import Transactions !!");
        title.setText(message);

        // OK dismisses the dialog and then starts the main screen and finishes this one;
        // dismissing the dialog any other way leaves this screen open.
        btnok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                final Intent intent = new Intent(ImportTransaction.this, BusyMainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Shows a full-screen failure dialog with the given message. OK only dismisses it, so the user
     * stays on this screen and can try again.
     */
    private void error_popup(String message) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_failure);

        TextView ok = (TextView) dialog.findViewById(R.id.okfailure);
        TextView Headingmsg = (TextView) dialog.findViewById(R.id.Headingmsgfailure);
        TextView titlemsg = (TextView) dialog.findViewById(R.id.titlemsgfailure);

        // Every failure is shown under the same "Access Denied" heading, whatever the message
        // says.
        Headingmsg.setText("Access Denied");
        titlemsg.setText(message);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.show();
    }


}
