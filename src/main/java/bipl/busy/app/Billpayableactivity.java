/*
 * Lets the user pick an account and a start, end and as-on date, then opens BillsPayableData with
 * those values and, where found, the party's mobile, WhatsApp and email. GlobalConst.BusyMode
 * chooses between two modes. In payable mode the account is typed, with suggestions from the local
 * database. In receivable mode the account is fixed to GlobalConst.PartyNames.
 * GlobalConst.SELECT_CONNECTION equal to "2" selects an offline path that reads DBhelper; any
 * other value sends Volley requests to GlobalConst.IPAddress and PortNo. onCreate fills the dates
 * from the financial-year bounds or the server's last voucher date, and the button validates, then
 * runs the offline lookup or checkAccountName, which in payable mode continues into
 * showPartyDetails.
 */
package bipl.busy.app;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launch intents use the extra keys AccountName, StartDate, EndDate and AsOnDate. MobileNo,
 * WhatsAppNo and Email are added on every path except the online receivable one.
 */
public class Billpayableactivity extends Activity {

    /**
     * Application context set in onCreate and used by most toasts; the two error listeners pass
     * the activity instead.
     */
    Context context;
    TextView lblCompany, lblFY, lblNote;
    /**
     * Last dates chosen in each picker, already in the sdf display format; validation and the
     * intents read the fields' text, not these strings.
     */
    String startdatestr, enddatestr, asondatestr;
    LinearLayout startDateLayout, endDateLayout, asondateLayout;
    /**
     * One reference shared by all three pickers; each click replaces it with a freshly built
     * dialog.
     */
    private DatePickerDialog fromDatePickerDialog;
    /**
     * sdf is the display format written into the date fields. sdf1 is the web-service format used
     * to parse GlobalConst.CurFY, EndFY and server dates before they are reformatted with sdf.
     */
    SimpleDateFormat sdf, sdf1;
    /**
     * Rebuilt in every onDateSet callback to turn the picked year, month and day into display
     * text.
     */
    Calendar newDate;
    AutoCompleteTextView txtAccountName;
    EditText txtStartDate, txtEndDate, txtAsOnDate;
    Button btnBillsPayable;
    Dialog progressdialog;
    /**
     * LastVchDate receives the date string from the last element of the server's last-voucher
     * reply.
     */
    String LastVchDate, MasterName;
    ImageView imgBack;
    TextView heading;
    RecyclerView recyclerView;

    /**
     * Local database helper; each method here that uses it opens it first and closes it in its
     * finally block.
     */
    DBhelper dbHandler = new DBhelper(this);
    /**
     * i is the row loop counter in fetchFromDatabase; counter is incremented once per array
     * element received in selectLastVoucherDate.
     */
    int i = 0;
    int counter = 0;
    /**
     * Per-attempt timeout in milliseconds for every Volley request here, combined with Volley's
     * default retry count and backoff multiplier.
     */
    private static final int MY_SOCKET_TIMEOUT_MS = 5000;
    /**
     * Contact details of the chosen party, written by showPartyDetailsinOfflineMode or
     * showPartyDetails just before they are copied into the launch intent.
     */
    String MobileNo = "";
    String WhatsAppNo = "";
    String Email = "";
    String ContactName = "";
    /**
     * Autocomplete suggestions; fetchFromDatabase appends a name and an alias for each row, so
     * each master contributes two entries.
     */
    ArrayList<String> arrayList = new ArrayList<String>();
    /**
     * Helpers for the two date formats, phone normalisation and validity, the date-range check and
     * the checkQueryStr step applied to account names in queries.
     */
    CommonFunctions cf = new CommonFunctions();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.billpayablelayout);
        imgBack = (ImageView) findViewById(R.id.imgBack);

        lblNote = (TextView) findViewById(R.id.lblNote);
        startDateLayout = (LinearLayout) findViewById(R.id.startdatecalendar);
        endDateLayout = (LinearLayout) findViewById(R.id.enddatecalendar);
        asondateLayout = (LinearLayout) findViewById(R.id.asondatecalendar);
        heading = (TextView) findViewById(R.id.activity_title);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back icon only closes this screen; no result is returned to the caller.
                finish();
            }
        });
        context = getApplicationContext();
        txtAccountName = (AutoCompleteTextView) findViewById(R.id.BPAccName);
        txtStartDate = (EditText) findViewById(R.id.startdate);
        txtEndDate = (EditText) findViewById(R.id.enddate);
        txtAsOnDate = (EditText) findViewById(R.id.asondate);

        btnBillsPayable = (Button) findViewById(R.id.btnBillsPayable);
        sdf = cf.setDateFormatter();
        sdf1 = cf.setDateFormatterForWebService();

        // Demo mode only changes the note text here.
        if (GlobalConst.BdepMode.equalsIgnoreCase("1"))
        {
            lblNote.setText("NOTE : In Demo mode, only 5 transactions will be reflected.");
        }
        // BusyMode "0" is payable mode: the account stays editable and gets local suggestions. Any
        // other value locks the field to GlobalConst.PartyNames and titles the screen Bills
        // Receivable.
        if (GlobalConst.BusyMode.equals("0")) {

            heading.setText("Bills Payable");
            fetchFromDatabase();
        } else {
            heading.setText("Bills Receivable");
            txtAccountName.setText(GlobalConst.PartyNames);
            txtAccountName.setEnabled(false);
        }

        // Offline mode takes its dates from the financial-year bounds with no server call; online
        // mode leaves the fields empty until the last-voucher reply arrives.
        if(GlobalConst.SELECT_CONNECTION.equals("2"))
        {
            try {
                // The bounds are stored in the web-service format, so they are parsed with sdf1
                // and shown with sdf. A ParseException leaves the fields empty, and the button
                // then reports blank dates.
                Date Curfromdate = sdf1.parse(GlobalConst.CurFY);
                Date todate = sdf1.parse(GlobalConst.EndFY);
                Date asondate = sdf1.parse(GlobalConst.EndFY);

                txtStartDate.setText(sdf.format(Curfromdate));
                txtEndDate.setText(sdf.format(todate));
                txtAsOnDate.setText(sdf.format(asondate));
                // The as-on date is pinned to the year end. Disabling its layout as well stops
                // that layout's click listener from opening a picker.
                txtAsOnDate.setEnabled(false);
                asondateLayout.setEnabled(false);
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
        else
        {
            selectLastVoucherDate();
        }
        // Progress overlay used by showPartyDetails. It is non-cancelable, so only that request's
        // response or error listener closes it.
        progressdialog = new Dialog(Billpayableactivity.this);
        progressdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressdialog.setContentView(R.layout.progressbarlayout);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = progressdialog.getWindow();
        // Copying the dialog's current attributes first means only width and height change when
        // they are written back.
        lp.copyFrom(window.getAttributes());
//This makes the dialog take up the full width
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        // ColorDrawable(0) is fully transparent, so only the progressbarlayout content shows.
        progressdialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        progressdialog.setCancelable(false);

        lblFY = (TextView) findViewById(R.id.lblFY);
        lblCompany = (TextView) findViewById(R.id.lblCompany);
        lblCompany.setText(GlobalConst.CompName);
        // Characters 6 to 9 of each bound are the four-digit year, which needs a two-digit day and
        // month before it, as the pickers' split on "-" also expects. A shorter string throws
        // here.
        String str1 = GlobalConst.CurFY.substring(6, 10);
        String str2 = GlobalConst.EndFY.substring(6, 10);
        // A span over two calendar years shows in parentheses as the first year, a dash and the
        // last two digits of the second year (substring 2 to 4). A single-year span shows just
        // that year.
        if (!str1.equals(str2)) {
            lblFY.setText("( " + str1 + "-" + str2.substring(2, 4) + " )");
        } else {
            lblFY.setText(str2);
        }

        // Each picker opens on the CurFY day and is limited to the range from that day to one day
        // after the EndFY day.
        startDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                String date = GlobalConst.EndFY;
                String[] Enddate = date.split("-");
                // The parts are day, month and year in that order; parseInt throws on a malformed
                // bound.
                int fromDay = Integer.parseInt(Enddate[0]);
                int fromMonth = Integer.parseInt(Enddate[1]);
                int fromYear = Integer.parseInt(Enddate[2]);
                Calendar newCalendardata = Calendar.getInstance();

                String date1 = GlobalConst.CurFY; //data from Global.
                String[] StartDate = date1.split("-");
                int curfromDay = Integer.parseInt(StartDate[0]);
                int curfromMonth = Integer.parseInt(StartDate[1]);
                int curfromYear = Integer.parseInt(StartDate[2]);
                Calendar newCalendarenddata = Calendar.getInstance();

                // Calendar months are zero-based, hence the -1. The time of day stays as
                // getInstance set it, so both limits carry the current clock time.
                newCalendardata.set(curfromYear, curfromMonth - 1, curfromDay);
                // fromDay+1 relies on Calendar's lenient roll-over, so a day of 31 in month 3
                // becomes day 1 of month 4.
                newCalendarenddata.set(fromYear, fromMonth - 1, fromDay+1);

                fromDatePickerDialog = new DatePickerDialog(Billpayableactivity.this, new DatePickerDialog.OnDateSetListener() {

                    // DatePicker also reports a zero-based month, so it is passed to Calendar.set
                    // unchanged.
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        newDate = Calendar.getInstance();
                        newDate.set(year, monthOfYear, dayOfMonth);
                        startdatestr = sdf.format(newDate.getTime());
                        txtStartDate.setText(startdatestr);
                    }

                }, newCalendardata.get(Calendar.YEAR), newCalendardata.get(Calendar.MONTH), newCalendardata.get(Calendar.DAY_OF_MONTH));
                // The dialog's limits are the only range control at pick time; onDateSet itself
                // does no range check.
                fromDatePickerDialog.getDatePicker().setMinDate(newCalendardata.getTimeInMillis());
                fromDatePickerDialog.getDatePicker().setMaxDate(newCalendarenddata.getTimeInMillis());
                fromDatePickerDialog.show();
            }
        });
        // Same bounds as the start picker; only the target field differs.
        endDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String date = GlobalConst.EndFY;
                String[] Enddate = date.split("-");
                int fromDay = Integer.parseInt(Enddate[0]);
                int fromMonth = Integer.parseInt(Enddate[1]);
                int fromYear = Integer.parseInt(Enddate[2]);
                Calendar newCalendardata = Calendar.getInstance();

                String date1 = GlobalConst.CurFY; //data from Global.
                String[] StartDate = date1.split("-");
                int curfromDay = Integer.parseInt(StartDate[0]);
                int curfromMonth = Integer.parseInt(StartDate[1]);
                int curfromYear = Integer.parseInt(StartDate[2]);
                Calendar newCalendarenddata = Calendar.getInstance();

                newCalendardata.set(curfromYear, curfromMonth - 1, curfromDay);
                newCalendarenddata.set(fromYear, fromMonth - 1, fromDay+1);
                fromDatePickerDialog = new DatePickerDialog(Billpayableactivity.this, new DatePickerDialog.OnDateSetListener() {

                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        newDate = Calendar.getInstance();
                        newDate.set(year, monthOfYear, dayOfMonth);
                        enddatestr = sdf.format(newDate.getTime());
                        txtEndDate.setText(enddatestr);
                    }

                }, newCalendardata.get(Calendar.YEAR), newCalendardata.get(Calendar.MONTH), newCalendardata.get(Calendar.DAY_OF_MONTH));
                fromDatePickerDialog.getDatePicker().setMinDate(newCalendardata.getTimeInMillis());
                fromDatePickerDialog.getDatePicker().setMaxDate(newCalendarenddata.getTimeInMillis());
                fromDatePickerDialog.show();
            }
        });
        // Same bounds again; in offline mode this picker never opens because its layout is
        // disabled.
        asondateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String date = GlobalConst.EndFY;
                String[] Enddate = date.split("-");
                int fromDay = Integer.parseInt(Enddate[0]);
                int fromMonth = Integer.parseInt(Enddate[1]);
                int fromYear = Integer.parseInt(Enddate[2]);
                Calendar newCalendardata = Calendar.getInstance();

                String date1 = GlobalConst.CurFY; //data from Global.
                String[] StartDate = date1.split("-");
                int curfromDay = Integer.parseInt(StartDate[0]);
                int curfromMonth = Integer.parseInt(StartDate[1]);
                int curfromYear = Integer.parseInt(StartDate[2]);
                Calendar newCalendarenddata = Calendar.getInstance();

                newCalendardata.set(curfromYear, curfromMonth - 1, curfromDay);
                newCalendarenddata.set(fromYear, fromMonth - 1, fromDay+1);
                fromDatePickerDialog = new DatePickerDialog(Billpayableactivity.this, new DatePickerDialog.OnDateSetListener() {

                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        newDate = Calendar.getInstance();
                        newDate.set(year, monthOfYear, dayOfMonth);
                        asondatestr = sdf.format(newDate.getTime());
                        txtAsOnDate.setText(asondatestr);
                    }

                }, newCalendardata.get(Calendar.YEAR), newCalendardata.get(Calendar.MONTH), newCalendardata.get(Calendar.DAY_OF_MONTH));
                fromDatePickerDialog.getDatePicker().setMinDate(newCalendardata.getTimeInMillis());
                fromDatePickerDialog.getDatePicker().setMaxDate(newCalendarenddata.getTimeInMillis());
                fromDatePickerDialog.show();
            }
        });

        // Checks run in order: account, then all three dates, then the lookup for the connection
        // mode. The financial-year range check comes later, inside each lookup, just before
        // launch.
        btnBillsPayable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // equalsIgnoreCase("") is only an emptiness test, so a name made of spaces passes.
                if (txtAccountName.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(context, "Account name cannot blank. ", Toast.LENGTH_LONG).show();
                } else {
                    if (txtStartDate.getText().toString().equalsIgnoreCase("") || txtEndDate.getText().toString().equalsIgnoreCase("") || txtAsOnDate.getText().toString().equalsIgnoreCase("")) {
                        Toast.makeText(context, "Dates cannot be blank.", Toast.LENGTH_LONG).show();
                    } else {
                        // Offline reads contact details locally; online first asks the server
                        // whether the account exists.
                        if(GlobalConst.SELECT_CONNECTION.equals("2"))
                        {
                            showPartyDetailsinOfflineMode();
                        }
                        else
                        {
                            checkAccountName();
                        }

                    }
                }
            }
        });
    }
    /**
     * Looks up the typed account in the local masters data, filtered by BDEPID, BusyId, "2" and
     * CurFY. On a match it launches with that party's contact details; with no matching row
     * nothing happens and no message appears.
     */
    private void showPartyDetailsinOfflineMode() {
        Cursor cursor = null;
        try
        {
            // The finally block closes the cursor and then the database, even after an exception.
            dbHandler.openToWrite();
            cursor = dbHandler.fetch_Masters_Data_For_Party_Details(GlobalConst.BDEPID, GlobalConst.BusyId,txtAccountName.getText().toString(),"2",GlobalConst.CurFY);
            cursor.getCount();
            // Moves to the first row so getString reads it; only that first row is used if several
            // rows match.
            cursor.moveToFirst();

            if (cursor.getCount() > 0)
            {
                MobileNo = cursor.getString(cursor.getColumnIndex("_Mobile"));
                Email = cursor.getString(cursor.getColumnIndex("_Email"));
                WhatsAppNo = cursor.getString(cursor.getColumnIndex("_whatsappno"));
                // checkPhoneNumber1 normalises the number before checkValidNumber judges it.
                // WhatsAppNo and Email pass through as stored.
                MobileNo = cf.checkPhoneNumber1(MobileNo);

                if (cf.checkValidNumber(MobileNo)) {

                    Intent intent = new Intent(Billpayableactivity.this, BillsPayableData.class);
                    try {
                        // A false range result or a ParseException shows a toast and opens
                        // nothing. AsOnDate is sent untrimmed, unlike the other three fields.
                        if (cf.checkDateRange(txtStartDate.getText().toString(), txtEndDate.getText().toString()) ) {
                            intent.putExtra("AccountName", txtAccountName.getText().toString().trim());
                            intent.putExtra("StartDate", txtStartDate.getText().toString().trim());
                            intent.putExtra("EndDate", txtEndDate.getText().toString().trim());
                            intent.putExtra("AsOnDate", txtAsOnDate.getText().toString());
                            intent.putExtra("MobileNo", MobileNo);
                            intent.putExtra("WhatsAppNo", WhatsAppNo);
                            intent.putExtra("Email", Email);
                            startActivity(intent);
                        } else {
                            Toast.makeText(context, "Date should be within financial year.", Toast.LENGTH_LONG).show();
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                        Toast.makeText(context, " Error : " + e, Toast.LENGTH_LONG).show();
                    }
                } else {
                    // This is the only difference from the valid branch: MobileNo is blanked, so
                    // BillsPayableData receives an empty number.
                    MobileNo = "";

                    Intent intent = new Intent(Billpayableactivity.this, BillsPayableData.class);
                    try {
                        if (cf.checkDateRange(txtStartDate.getText().toString(), txtEndDate.getText().toString()) ) {
                            intent.putExtra("AccountName", txtAccountName.getText().toString().trim());
                            intent.putExtra("StartDate", txtStartDate.getText().toString().trim());
                            intent.putExtra("EndDate", txtEndDate.getText().toString().trim());
                            intent.putExtra("AsOnDate", txtAsOnDate.getText().toString());
                            intent.putExtra("MobileNo", MobileNo);
                            intent.putExtra("WhatsAppNo", WhatsAppNo);
                            intent.putExtra("Email", Email);
                            startActivity(intent);
                        } else {
                            Toast.makeText(context, "Date should be within financial year.", Toast.LENGTH_LONG).show();
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                        Toast.makeText(context, " Error : " + e, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Any other failure here, including a null cursor, is only logged, and the user sees
            // nothing.
            e.printStackTrace();
        }
        finally
        {
            if (cursor != null) {
                cursor.close();
            }
            dbHandler.close();
        }
    }
    /**
     * Online counterpart of the offline lookup. It asks the server for the account's contact
     * details, identified by the MasterName header, and launches when the reply arrives. Only
     * checkAccountName calls it, and only in payable mode.
     */
    private void showPartyDetails() {

        // Shown before the request is queued; the first action of both the response and error
        // listeners is to dismiss it.
        progressdialog.show();

        // The endpoint is the bare host and port; the SC header, not the path, selects the server
        // operation.
        String urlstring = "http://" + GlobalConst.IPAddress + ":" + GlobalConst.PortNo;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, urlstring, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressdialog.dismiss();
                // An empty body is reported as Access Denied.
                if (!response.equalsIgnoreCase("")) {
                    try {
                        // Removing every brace and checking for leftovers means a body made only
                        // of braces, such as {}, counts as no data. Nothing further happens then,
                        // since the overlay is already closed.
                        String responseremove = response.replace("{", "");
                        String responseremove1 = responseremove.replace("}", "");
                        if (!responseremove1.equals("")) {
                            // Parsing uses the original response, not the brace-stripped copy.
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray1 = jsonObject.getJSONArray("JSON");
                            int count = jsonArray1.length();
                            // The launch logic runs once per element of the JSON array. Each run
                            // overwrites the contact fields before starting an activity.
                            for (int i = 0; i < count; i++) {
                                JSONObject jsonobj1 = jsonArray1.getJSONObject(i);

                                // WhatsAppNo is optional and defaults to empty. A missing Mobile
                                // or Email throws a JSONException, which is logged with no screen
                                // opened.
                                if (jsonobj1.has("WhatsAppNo"))
                                {
                                    WhatsAppNo = jsonobj1.getString("WhatsAppNo");
                                }
                                else
                                {
                                    WhatsAppNo = "";
                                }
                                MobileNo = jsonobj1.getString("Mobile");
                                Email = jsonobj1.getString("Email");

                                MobileNo = cf.checkPhoneNumber1(MobileNo);

                                if (cf.checkValidNumber(MobileNo)) {

                                    Intent intent = new Intent(Billpayableactivity.this, BillsPayableData.class);

                                    try {
                                        if (cf.checkDateRange(txtStartDate.getText().toString(), txtEndDate.getText().toString()) ) {
                                            intent.putExtra("AccountName", txtAccountName.getText().toString().trim());
                                            intent.putExtra("StartDate", txtStartDate.getText().toString().trim());
                                            intent.putExtra("EndDate", txtEndDate.getText().toString().trim());
                                            intent.putExtra("AsOnDate", txtAsOnDate.getText().toString());
                                            intent.putExtra("MobileNo", MobileNo);
                                            intent.putExtra("WhatsAppNo", WhatsAppNo);
                                            intent.putExtra("Email", Email);
                                            startActivity(intent);
                                        } else {
                                            Toast.makeText(context, "Date should be within financial year.", Toast.LENGTH_LONG).show();
                                        }
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                        Toast.makeText(context, " Error : " + e, Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    MobileNo = "";

                                    Intent intent = new Intent(Billpayableactivity.this, BillsPayableData.class);
                                    try {
                                        if (cf.checkDateRange(txtStartDate.getText().toString(), txtEndDate.getText().toString()) ) {
                                            intent.putExtra("AccountName", txtAccountName.getText().toString().trim());
                                            intent.putExtra("StartDate", txtStartDate.getText().toString().trim());
                                            intent.putExtra("EndDate", txtEndDate.getText().toString().trim());
                                            intent.putExtra("AsOnDate", txtAsOnDate.getText().toString());
                                            intent.putExtra("MobileNo", MobileNo);
                                            intent.putExtra("WhatsAppNo", WhatsAppNo);
                                            intent.putExtra("Email", Email);
                                            startActivity(intent);
                                        } else {
                                            Toast.makeText(context, "Date should be within financial year.", Toast.LENGTH_LONG).show();
                                        }
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                        Toast.makeText(context, " Error : " + e, Toast.LENGTH_LONG).show();
                                    }
                                }
                                // Repeats the dismissal from the top of onResponse; dismissing a
                                // dialog that is not showing has no effect.
                                progressdialog.dismiss();
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(context, "Access Denied", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Called once Volley's retries are used up or on a failure that is not retried;
                // the error's text goes straight into the toast.
                progressdialog.dismiss();
                Toast.makeText(Billpayableactivity.this, "error" + error, Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // UserName and Pwd come from GlobalConst; the account name is sent as typed,
                // untrimmed.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("UserName", GlobalConst.BusyId);
                headers.put("Pwd", GlobalConst.Busypwd);
                headers.put("MasterName", txtAccountName.getText().toString());
                headers.put("SC", GlobalConst.SC_GET_PARTY_OTHER_DETAILS);
                return headers;
            }
        };
        RequestQueue requestQueue = GlobalConst.getInstance().getRequestQueue();
        // With caching off, every call reaches the server instead of reusing a stored reply.
        stringRequest.setShouldCache(false);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Builds the payable-mode suggestions from the local masters list, filtered by BDEPID, BusyId,
     * BusyMode, "2", CurFY and "true". onCreate calls it once, so the list is built once.
     */
    private void fetchFromDatabase() {
        Cursor cursor = null;
        try {

            dbHandler.openToWrite();
            cursor = dbHandler.fetch_Bills_Masters_Data_For_List(GlobalConst.BDEPID, GlobalConst.BusyId,GlobalConst.BusyMode,"2",GlobalConst.CurFY,"true");
            cursor.getCount();

            cursor.moveToFirst();

            // Walks the rows with moveToNext; a zero count leaves the list empty, and the adapter
            // is still attached.
            for(i = 0;i<cursor.getCount();i++)
            {
                String ledgername = "";
                String aliasname = "";

                // Both name and alias go in, so typing either one finds the account;
                // checkAccountName later matches on both columns too.
                ledgername = cursor.getString(cursor.getColumnIndex("_mastername"));
                aliasname = cursor.getString(cursor.getColumnIndex("_masteralias"));
                arrayList.add(ledgername);
                arrayList.add(aliasname);
                cursor.moveToNext();
            }
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, R.layout.support_simple_spinner_dropdown_item, arrayList);
            txtAccountName.setAdapter(arrayAdapter);
            // A threshold of 1 shows suggestions after the first typed character.
            txtAccountName.setThreshold(1);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (cursor != null) {
                cursor.close();
            }
            dbHandler.close();
        }
    }

    /**
     * Online only: fetches the latest voucher date and fills the date fields. It runs
     * asynchronously, so the fields stay empty until the reply, and the button reports blank dates
     * before then.
     */
    private void selectLastVoucherDate() {

        String urlstring = "http://" + GlobalConst.IPAddress + ":" + GlobalConst.PortNo;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlstring, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A "{}" reply means no vouchers. Any other body goes to the JSON parser; a parse
                // failure is logged and leaves the fields as they were.
                if (!response.equalsIgnoreCase("{}")) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonArray1 = jsonObject.getJSONArray("JSON");
                        int count = jsonArray1.length();

                        // Only the last element's date is kept; the TOP 1 query returns at most
                        // one row.
                        for (int i = 0; i < count; i++) {
                            counter = counter + 1;
                            JSONObject jsonobj1 = jsonArray1.getJSONObject(i);
                            LastVchDate = jsonobj1.getString("date");
                        }
                        try {
                            // As-on and end dates become the last voucher date, and the start date
                            // becomes the financial-year start.
                            Date curentdate = sdf1.parse(LastVchDate);
                            Date currdate = sdf1.parse(GlobalConst.CurFY);

                            txtAsOnDate.setText(sdf.format(curentdate));
                            txtEndDate.setText(sdf.format(curentdate));
                            txtStartDate.setText(sdf.format(currdate));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // With no vouchers, all three fields get the financial-year start, so the
                    // range covers a single day.
                    try {
                        Date currdate = sdf1.parse(GlobalConst.CurFY);
                        txtAsOnDate.setText(sdf.format(currdate));
                        txtEndDate.setText(sdf.format(currdate));
                        txtStartDate.setText(sdf.format(currdate));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Billpayableactivity.this, "error" + error, Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("UserName", GlobalConst.BusyId);
                headers.put("Pwd", GlobalConst.Busypwd);
                // The query travels in the Qry header with fixed text; no user input goes into it.
                headers.put("Qry", "SELECT TOP 1 date From Tran1 ORDER BY date DESC");
                // SC picks the server handler for the mode, the same choice checkAccountName
                // makes.
                if (GlobalConst.BusyMode.equals("0")) {
                    headers.put("SC", GlobalConst.SC_GET_JSON_FROM_RST);
                } else {
                    headers.put("SC", GlobalConst.SC_GET_JSON_FROM_RST_FOR_PARTY);
                }
                return headers;
            }
        };
        RequestQueue requestQueue = GlobalConst.getInstance().getRequestQueue();
        stringRequest.setShouldCache(false);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Asks the server whether the typed name matches a master's Name or Alias. In receivable mode
     * a match launches directly with only the account and dates; in payable mode a match hands
     * over to showPartyDetails.
     */
    private void checkAccountName() {

        String urlstring = "http://" + GlobalConst.IPAddress + ":" + GlobalConst.PortNo;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlstring, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!response.equalsIgnoreCase("")) {

                    try {
                        String responseremove = response.replace("{", "");
                        String responseremove1 = responseremove.replace("}", "");
                        // A reply made only of braces means no master matched, which is reported
                        // as an invalid account name.
                        if (!responseremove1.equals("")) {

                            // Receivable mode skips the contact lookup, so the intent carries only
                            // the four extras, all untrimmed.
                            if (GlobalConst.BusyMode.equals("1")) {

                                Intent intent = new Intent(Billpayableactivity.this, BillsPayableData.class);

                                try {
                                    if (cf.checkDateRange(txtStartDate.getText().toString(), txtEndDate.getText().toString()) ) {

                                        intent.putExtra("AccountName", txtAccountName.getText().toString());
                                        intent.putExtra("StartDate", txtStartDate.getText().toString());
                                        intent.putExtra("EndDate", txtEndDate.getText().toString());
                                        intent.putExtra("AsOnDate", txtAsOnDate.getText().toString());
                                        startActivity(intent);
                                    } else {
                                        Toast.makeText(context, "Date should be within financial year.", Toast.LENGTH_LONG).show();
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                    Toast.makeText(context, " Error : " + e, Toast.LENGTH_LONG).show();
                                }

                            } else {
                                // In payable mode the date range is checked later, inside
                                // showPartyDetails.
                                showPartyDetails();
                            }

                        } else {
                            Toast.makeText(context, "Invalid Account Name", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        // Any exception while handling the reply is only logged.
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(context, "Access Denied", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Billpayableactivity.this, "error" + error, Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();

                headers.put("UserName", GlobalConst.BusyId);
                headers.put("Pwd", GlobalConst.Busypwd);
                // The same typed text is used for both Name and Alias. Each copy goes through
                // cf.checkQueryStr before it is placed inside single quotes in the SQL sent in the
                // Qry header.
                headers.put("Qry", "SELECT Code FROM Master1 WHERE Name = '" + cf.checkQueryStr(txtAccountName.getText().toString()) + "' OR Alias = '" + cf.checkQueryStr(txtAccountName.getText().toString()) + "'");
                if (GlobalConst.BusyMode.equals("0")) {
                    // BusyMode "0" uses the general handler; any other mode uses the party
                    // handler.
                    headers.put("SC", GlobalConst.SC_GET_JSON_FROM_RST);
                } else {
                    headers.put("SC", GlobalConst.SC_GET_JSON_FROM_RST_FOR_PARTY);
                }
                return headers;
            }
        };
        RequestQueue requestQueue = GlobalConst.getInstance().getRequestQueue();
        stringRequest.setShouldCache(false);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

}
