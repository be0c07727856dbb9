/*
 * Collects an account name, a date range inside the current financial year and a Yes/No choice
 * from ddlPDC, checks them, then opens AccountLedgerData with them as intent extras. onCreate
 * builds the views, fills the default dates from GlobalConst.CurFY and GlobalConst.EndFY, and
 * either loads name suggestions from the local database (BusyMode "0") or takes a fixed name from
 * the launching intent. On the button, SELECT_CONNECTION "2" reads contact details from the local
 * database. Any other value runs a chain of Volley GET requests: checkAccountName, then
 * checkLedgerType, then (unless BusyMode is "1") showPartyDetails. The callbacks pass results
 * through fields such as GeneralLedger, MobileNo, WhatsAppNo and Email, which are read when the
 * intent is built.
 */
package bipl.busy.app;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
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
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountLedger extends Activity {

    LinearLayout llback,startDateLayout, endDateLayout,llPDC;
    RelativeLayout RLPDC;
    TextView lblCompany, lblFY,lblNote;
    EditText startDate, endDate;
    AutoCompleteTextView txtAccName;
    Context context;
    /**
     * sdf1 parses the GlobalConst financial-year strings and sdf formats dates for the two fields;
     * both come from CommonFunctions, so their patterns are set there.
     */
    SimpleDateFormat sdf, sdf1;
    /**
     * One dialog reference is shared by both date pickers; each click replaces it with a new
     * dialog.
     */
    private DatePickerDialog fromDatePickerDialog;
    Button btnAccLedger;
    ImageView imgBack;
    /**
     * i is the loop index in fetchFromDatabase. GeneralLedger holds the I10 value from the last
     * row of the latest checkLedgerType response and is 0 until one arrives.
     */
    int i,GeneralLedger;
    Calendar newDate;
    /**
     * These keep a copy of the last picked dates; the request code reads the EditText contents
     * instead.
     */
    String startdatestr, endatestr;
    /**
     * Autocomplete source, filled with two entries per database row: the name, then the alias.
     */
    ArrayList<String> arrayList;
    CommonFunctions cf;
    /**
     * Contact details that are copied into the ledger screen's extras. They start empty and are
     * overwritten by whichever lookup runs last.
     */
    String MobileNo ="",WhatsAppNo = "", Email ="" ,ContactName = "";
    Dialog progressdialog;
    /**
     * Incremented once for every JSON row in each checkLedgerType response and never reset while
     * the activity lives.
     */
    int counter = 0;
    /**
     * SelectedPDC is "Y" or "N", set only by the spinner listener; it stays null until that
     * listener fires.
     */
    String SelectedPDC, MasterName;
    UnitAdapter unitAdapter;
    Spinner ddlPDC;
    /**
     * Built with the activity at field initialisation, before onCreate runs; each method opens it
     * with openToWrite and closes it after use.
     */
    DBhelper dbHandler = new DBhelper(this);
    /**
     * The order matters: the spinner listener maps position 0 ("Yes") to "Y" and any other
     * position to "N".
     */
    public List<String> m_PDCList = new ArrayList<>();
    /**
     * Per-attempt socket timeout in milliseconds for every Volley request here; retries and
     * backoff use Volley's defaults.
     */
    private static final int MY_SOCKET_TIMEOUT_MS = 2000;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acntledgerlayout);

        arrayList = new ArrayList<>();
        cf = new CommonFunctions();
        // The application context is used for most Toasts and for the spinner adapter, so they do
        // not hold a reference to this activity.
        context = this.getApplicationContext();

        llback = findViewById(R.id.backlayout);
        lblNote = findViewById(R.id.lblNote);
        startDateLayout =  findViewById(R.id.startdatecalendar);
        endDateLayout =  findViewById(R.id.enddatecalendar);
        txtAccName = findViewById(R.id.txtAccName);
        startDate =  findViewById(R.id.startdate);
        endDate =  findViewById(R.id.enddate);
        btnAccLedger =  findViewById(R.id.btnAccLedger);
        imgBack = findViewById(R.id.imgBack);
        lblCompany = findViewById(R.id.lblCompany);
        lblFY = findViewById(R.id.lblFY);
        ddlPDC = findViewById(R.id.ddlPDC);
        llPDC = findViewById(R.id.llPDC);

        // The spinner row is always shown for SELECT_CONNECTION "2" or BusyMode "1". In every
        // other case the EnablePDC flag decides, and only "Y" shows it.
        if(GlobalConst.SELECT_CONNECTION.equals("2") || GlobalConst.BusyMode.equals("1")){
            llPDC.setVisibility(View.VISIBLE);
        }
        else {
            if(GlobalConst.EnablePDC.equals("Y")){
                llPDC.setVisibility(View.VISIBLE);
            }
            else {
                llPDC.setVisibility(View.GONE);
            }
        }

        m_PDCList.add("Yes");
        m_PDCList.add("No");
        lblCompany.setText(GlobalConst.CompName);

        sdf1 = cf.setDateFormatterForWebService();
        sdf = cf.setDateFormatter();

        // Assumes a ten-character day-month-year string with the four-digit year at index 6, which
        // matches the split("-") into day, month and year used by the pickers.
        String curfy = GlobalConst.CurFY.substring(6, 10);
        String endfy = GlobalConst.EndFY.substring(6, 10);

        // With different years the label shows the start year and the last two digits of the end
        // year, so years 2030 and 2031 give "( 2030-31 )". With equal years it shows the year
        // alone.
        if(!curfy.equals(endfy)){
            lblFY.setText("( "+curfy + "-" + endfy.substring(2,4)+" )");
        }
        else {
            lblFY.setText(endfy);
        }

        // Parsing with sdf1 and reformatting with sdf converts the stored strings to the display
        // format. On a ParseException both fields stay empty, and the button then refuses to
        // continue with "Dates cannot be blank."
        try {
            Date curfydate  = sdf1.parse(GlobalConst.CurFY);
            Date endfydate = sdf1.parse(GlobalConst.EndFY);
            startDate.setText(sdf.format(curfydate));
            endDate.setText(sdf.format(endfydate));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        unitAdapter = new UnitAdapter(context, m_PDCList);
        ddlPDC.setAdapter(unitAdapter);

        // Keeps SelectedPDC in step with the spinner. onNothingSelected leaves the last value in
        // place.
        ddlPDC.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if(i == 0){
                    SelectedPDC = "Y";
                }
                else {
                    SelectedPDC = "N";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // In demo mode the note warns that results are cut down. Otherwise lblNote keeps its
        // layout text.
        if (GlobalConst.BdepMode.equalsIgnoreCase("1")) {
            lblNote.setText("NOTE : In Demo mode, only 5 transactions will be reflected.");
        }

        // The progress dialog is non-cancelable, full width and has a transparent background. Only
        // showPartyDetails shows it, and every result path of that request dismisses it.
        progressdialog = new Dialog(AccountLedger.this);
        progressdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressdialog.setContentView(R.layout.progressbarlayout);
        WindowManager.LayoutParams lp=new WindowManager.LayoutParams();
        Window window=progressdialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width=WindowManager.LayoutParams.MATCH_PARENT;
        lp.height=WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        progressdialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        progressdialog.setCancelable(false);

        // Both pickers are limited to the current financial year
        startDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // EndFY sets the upper bound and CurFY (below) the lower bound. Each is split on
                // "-" into day, month and year, so a string without three numeric parts throws
                // here, inside the click.
                final String result[] = GlobalConst.EndFY.split("-");
                final int d2 = Integer.parseInt(result[0]);
                final int m2 = Integer.parseInt(result[1]);
                final int y2 = Integer.parseInt(result[2]);
                final Calendar atleastDate = Calendar.getInstance();

                final String result1[] = GlobalConst.CurFY.split("-");
                final int d1 = Integer.parseInt(result1[0]);
                final int m1 = Integer.parseInt(result1[1]);
                final int y1 = Integer.parseInt(result1[2]);

                final Calendar maxdate = Calendar.getInstance();

                // Calendar months are zero-based, hence m-1. The maximum is set one day past EndFY
                // so that the last day can still be picked. Calendar's lenient rollover turns day
                // 32 of a 31-day month into day 1 of the next month. Both calendars keep the
                // current time of day from getInstance.
                atleastDate.set(y1, m1-1, d1);
                maxdate.set(y2, m2-1, d2+1);

                // The picker always opens on the first day of the financial year, not on the date
                // already in the field.
                fromDatePickerDialog = new DatePickerDialog(AccountLedger.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {

                        newDate = Calendar.getInstance();
                        // The picked day is formatted with sdf, so the field stays in the same
                        // format that checkDateRange receives later.
                        newDate.set(year, monthOfYear, dayOfMonth);
                        startdatestr = sdf.format(newDate.getTime());
                        startDate.setText(startdatestr);
                    }

                }, atleastDate.get(Calendar.YEAR), atleastDate.get(Calendar.MONTH), atleastDate.get(Calendar.DAY_OF_MONTH));
                fromDatePickerDialog.getDatePicker().setMinDate(atleastDate.getTimeInMillis());
                fromDatePickerDialog.getDatePicker().setMaxDate(maxdate.getTimeInMillis());
                fromDatePickerDialog.show();


            }
        });

        // The same bounds as the start picker, and it also opens on the CurFY date. Nothing here
        // stops an end date earlier than the start date; checkDateRange gets both strings when the
        // button is pressed.
        endDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final String result[] = GlobalConst.EndFY.split("-");
                final int d2 = Integer.parseInt(result[0]);
                final int m2 = Integer.parseInt(result[1]);
                final int y2 = Integer.parseInt(result[2]);
                final Calendar atleastDate = Calendar.getInstance();

                final String result1[] = GlobalConst.CurFY.split("-");
                final int d1 = Integer.parseInt(result1[0]);
                final int m1 = Integer.parseInt(result1[1]);
                final int y1 = Integer.parseInt(result1[2]);

                final Calendar maxdate = Calendar.getInstance();

                atleastDate.set(y1, m1-1, d1);
                maxdate.set(y2, m2-1, d2+1);

                fromDatePickerDialog = new DatePickerDialog(AccountLedger.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {

                        newDate = Calendar.getInstance();
                        newDate.set(year, monthOfYear, dayOfMonth);
                        // endatestr keeps a copy of the picked end date; the requests read
                        // endDate's text.
                        endatestr = sdf.format(newDate.getTime());
                        endDate.setText(endatestr);
                    }

                }, atleastDate.get(Calendar.YEAR), atleastDate.get(Calendar.MONTH), atleastDate.get(Calendar.DAY_OF_MONTH));
                fromDatePickerDialog.getDatePicker().setMinDate(atleastDate.getTimeInMillis());
                fromDatePickerDialog.getDatePicker().setMaxDate(maxdate.getTimeInMillis());
                fromDatePickerDialog.show();

            }
        });

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Closes this screen without sending anything back.
                finish();

            }
        });

        // BusyMode "0" lets the user type a name with suggestions. Any other mode takes the name
        // from the "PartyName" extra, stores it in GlobalConst.PartyNames and locks the field so
        // the lookups use that exact name.
        if (GlobalConst.BusyMode.equals("0")) {
            fetchFromDatabase();
        }
        else {
            GlobalConst.PartyNames = getIntent().getStringExtra("PartyName");
            txtAccName.setText(GlobalConst.PartyNames);
            txtAccName.setEnabled(false);
        }

        btnAccLedger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in order: the name first, then both dates. The first failure shows a
                // toast and stops.
                if (txtAccName.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(context, "Account name cannot blank. ", Toast.LENGTH_LONG).show();

                } else if (startDate.getText().toString().equalsIgnoreCase("")
                        || endDate.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(context, "Dates cannot be blank.", Toast.LENGTH_LONG).show();
                } else {
                    // "2" uses the local database only. Any other value needs the server to
                    // confirm the name before the ledger screen opens.
                    if(GlobalConst.SELECT_CONNECTION.equals("2")){
                        showPartyDetailsinOfflineMode();
                    }
                    else {
                        checkAccountName();
                    }
                }
            }
        });
    }

    /**
     * Offline path: it takes contact details for the typed name from the local masters table and
     * opens the ledger screen. Unlike the online path, it adds no LedgerType extra.
     */
    private void showPartyDetailsinOfflineMode() {
        try {

            dbHandler.openToWrite();

            // The lookup uses the BDEPID and BusyId from GlobalConst, the untrimmed field text,
            // the literal "2" and CurFY. Only the first row is read.
            Cursor PartyCursor = dbHandler.fetch_Masters_Data_For_Party_Details(GlobalConst.BDEPID, GlobalConst.BusyId, txtAccName.getText().toString(), "2",GlobalConst.CurFY);
            PartyCursor.getCount();
            PartyCursor.moveToFirst();
            // With no matching row nothing happens: no toast and no navigation.
            if (PartyCursor.getCount() > 0) {

                MobileNo = PartyCursor.getString(PartyCursor.getColumnIndex("_Mobile"));
                Email = PartyCursor.getString(PartyCursor.getColumnIndex("_Email"));
                WhatsAppNo = PartyCursor.getString(PartyCursor.getColumnIndex("_whatsappno"));

                // checkPhoneNumber1 normalises the stored number first, so checkValidNumber tests
                // the normalised form.
                MobileNo = cf.checkPhoneNumber1(MobileNo);

                if (cf.checkValidNumber(MobileNo)) {


                    Intent inBack = new Intent(this, AccountLedgerData.class);
                    try {

                        // The date range is checked only after the contact lookup. A range that
                        // fails gives the financial-year toast, and a date that cannot be parsed
                        // gives an error toast. Both keep the user on this screen.
                        if (cf.checkDateRange(startDate.getText().toString(), endDate.getText().toString())) {

                            inBack.putExtra("AccountName", txtAccName.getText().toString().trim());
                            inBack.putExtra("StartDate", startDate.getText().toString().trim());
                            inBack.putExtra("EndDate", endDate.getText().toString().trim());
                            inBack.putExtra("SelectedPDC", SelectedPDC);
                            inBack.putExtra("MobileNo", MobileNo);
                            inBack.putExtra("WhatsAppNo", WhatsAppNo);
                            inBack.putExtra("Email", Email);

                            startActivity(inBack);
                        } else {
                            Toast.makeText(context, "Date should be within financial year.", Toast.LENGTH_LONG).show();
                        }

                    } catch (ParseException e) {
                        e.printStackTrace();
                        Toast.makeText(context, " Error : " + e, Toast.LENGTH_LONG).show();
                    }


                }
                else {

                    // An invalid number is sent as an empty string. This branch otherwise builds
                    // the same extras and opens the same screen.
                    MobileNo = "";

                    Intent inBack = new Intent(this, AccountLedgerData.class);
                    try {

                        if (cf.checkDateRange(startDate.getText().toString(), endDate.getText().toString())) {

                            inBack.putExtra("AccountName", txtAccName.getText().toString().trim());
                            inBack.putExtra("StartDate", startDate.getText().toString().trim());
                            inBack.putExtra("EndDate", endDate.getText().toString().trim());
                            inBack.putExtra("SelectedPDC", SelectedPDC);
                            inBack.putExtra("MobileNo", MobileNo);
                            inBack.putExtra("WhatsAppNo", WhatsAppNo);
                            inBack.putExtra("Email", Email);

                            startActivity(inBack);
                        } else {
                            Toast.makeText(context, "Date should be within financial year.", Toast.LENGTH_LONG).show();
                        }

                    } catch (ParseException e) {
                        e.printStackTrace();
                        Toast.makeText(context, " Error : " + e, Toast.LENGTH_LONG).show();
                    }
                }
            }

            PartyCursor.close();
            dbHandler.close();

        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(context, " Error : " + ex, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fills the autocomplete with every master name and alias from the local database, for
     * BusyMode "0" only.
     */
    private void fetchFromDatabase() {
        String MasterName, MasterAlias;

        try {

            dbHandler.openToWrite();

            // Rows are filtered by BDEPID, BusyId, BusyMode, the literal "2" and CurFY. Five rows
            // give ten suggestions, because the name and the alias are added separately.
            Cursor PartyCursor = dbHandler.fetch_Masters_Data_For_List(GlobalConst.BDEPID, GlobalConst.BusyId,GlobalConst.BusyMode,"2",GlobalConst.CurFY);
            PartyCursor.getCount();
            PartyCursor.moveToFirst();
            for (i = 0; i < PartyCursor.getCount(); i++) {

                MasterName = PartyCursor.getString(PartyCursor.getColumnIndex("_mastername"));
                MasterAlias = PartyCursor.getString(PartyCursor.getColumnIndex("_masteralias"));
                arrayList.add(MasterName);
                arrayList.add(MasterAlias);
                PartyCursor.moveToNext();
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.support_simple_spinner_dropdown_item, arrayList);
            txtAccName.setAdapter(adapter);
            // Suggestions appear after the first typed character.
            txtAccName.setThreshold(1);
            PartyCursor.close();

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // The database is closed whether or not loading failed. On failure the autocomplete
            // keeps no adapter and the user types freely.
            dbHandler.close();
        }
    }

    /**
     * First step of the online flow. It asks the server whether the typed text matches a master
     * Name or Alias, and on a match goes on to checkLedgerType.
     */
    private void checkAccountName() {

        // The request goes to the server root; all parameters travel as HTTP headers.
        String url ="http://" + GlobalConst.IPAddress + ":" + GlobalConst.PortNo;

        StringRequest sr = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // Single quotes are doubled before the tests below. Those tests only look at
                // whether the body is empty, so the doubling does not change which branch runs.
                String jsonString = response.replace("'", "''");

                if (!jsonString.equalsIgnoreCase("")) {

                    try {
                        // The body is not parsed here. A body that is empty once braces are
                        // removed, such as "{}", means no match, and any other content counts as
                        // found.
                        if (!jsonString.replace("{", "").replace("}", "").equals("")) {
                            checkLedgerType();
                        } else {
                            Toast.makeText(context, "Invalid Account Name", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    Toast.makeText(context, "Access Denied", Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors and timeouts, after the retries, show Volley's error text and
                // stop the chain.
                Toast.makeText(AccountLedger.this, "error" + error, Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("UserName", GlobalConst.BusyId);
                headers.put("Pwd", GlobalConst.Busypwd);
                // The query text repeats the field value for Name and Alias after
                // cf.checkQueryStr. The server runs it with the credentials sent in the headers
                // above.
                headers.put("Qry", "SELECT Code FROM Master1 WHERE Name = '" + cf.checkQueryStr(txtAccName.getText().toString()) + "' OR Alias = '" + cf.checkQueryStr(txtAccName.getText().toString()) + "'");
                // The service code depends on BusyMode: "0" uses SC_GET_JSON_FROM_RST, and any
                // other value uses the party variant.
                if(GlobalConst.BusyMode.equals("0")){
                    headers.put("SC",GlobalConst.SC_GET_JSON_FROM_RST);
                }
                else {
                    headers.put("SC",GlobalConst.SC_GET_JSON_FROM_RST_FOR_PARTY);
                }
                return headers;
            }
        };

        RequestQueue MyRequestQueue = GlobalConst.getInstance().getRequestQueue();
        // With caching off, each press asks the server again instead of reusing an older answer.
        sr.setShouldCache(false);
        sr.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyRequestQueue.add(sr);
    }

    /**
     * Second step: it reads the account's I10 value into GeneralLedger, then either opens the
     * ledger screen directly (BusyMode "1") or moves on to showPartyDetails for contact details.
     */
    private void checkLedgerType() {

        String url = "http://" + GlobalConst.IPAddress + ":" + GlobalConst.PortNo;

        StringRequest sr = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if (!response.equalsIgnoreCase("")) {

                    try {

                        // The body must be an object with a "JSON" array. A missing key, a
                        // non-object body or a row without I10 throws JSONException, which shows
                        // an error toast.
                        JSONObject jsonObj = new JSONObject(response);
                        JSONArray jsonArray = jsonObj.getJSONArray("JSON");

                        for (int j = 0; j < jsonArray.length(); j++) {

                            counter = counter + 1;
                            JSONObject jsonObj1 = jsonArray.getJSONObject(j);

                            // Each row overwrites GeneralLedger, so the last row wins. An empty
                            // array leaves the previous value, 0 on the first lookup.
                            GeneralLedger = jsonObj1.getInt("I10");

                        }

                        // BusyMode "1" sends LedgerType but no contact extras. Any other mode
                        // first fetches Mobile, Email and WhatsAppNo.
                        if (GlobalConst.BusyMode.equals("1")) {

                            Intent inBack = new Intent(AccountLedger.this, AccountLedgerData.class);
                            try {

                                if (cf.checkDateRange(startDate.getText().toString(), endDate.getText().toString())) {

                                    inBack.putExtra("LedgerType", GeneralLedger);
                                    inBack.putExtra("AccountName", txtAccName.getText().toString().trim());
                                    inBack.putExtra("StartDate", startDate.getText().toString().trim());
                                    inBack.putExtra("EndDate", endDate.getText().toString().trim());
                                    inBack.putExtra("SelectedPDC",SelectedPDC);
                                    startActivity(inBack);
                                } else {
                                    Toast.makeText(context, "Date should be within financial year.", Toast.LENGTH_LONG).show();
                                }

                            } catch (ParseException e) {
                                e.printStackTrace();
                                Toast.makeText(context, " Error : " + e, Toast.LENGTH_LONG).show();
                            }

                        } else {
                            showPartyDetails();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(context, " Error : " + e, Toast.LENGTH_LONG).show();
                    }

                } else {
                    Toast.makeText(context, "Access Denied", Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(AccountLedger.this, "error" + error, Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("UserName", GlobalConst.BusyId);
                headers.put("Pwd", GlobalConst.Busypwd);
                headers.put("Qry", "SELECT I10 FROM Master1 WHERE Name = '" + cf.checkQueryStr(txtAccName.getText().toString()) + "' OR Alias = '" + cf.checkQueryStr(txtAccName.getText().toString()) + "'");
                if(GlobalConst.BusyMode.equals("0")){
                    headers.put("SC",GlobalConst.SC_GET_JSON_FROM_RST);
                }
                else {
                    headers.put("SC",GlobalConst.SC_GET_JSON_FROM_RST_FOR_PARTY);
                }
                return headers;
            }
        };

        RequestQueue MyRequestQueue = GlobalConst.getInstance().getRequestQueue();
        sr.setShouldCache(false);
        sr.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyRequestQueue.add(sr);
    }

    /**
     * Last step for modes other than BusyMode "1". It fetches the party's contact details by name
     * and opens the ledger screen with the ledger type, dates, spinner choice and contacts.
     */
    private void showPartyDetails() {

        // Shown before the request is queued so the user cannot press again while it runs. Each
        // branch below dismisses it.
        progressdialog.show();
        String url = "http://" + GlobalConst.IPAddress + ":" + GlobalConst.PortNo;

        StringRequest sr = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if (!response.equalsIgnoreCase("")) {

                    try {
                        // A body that is empty once braces are removed gives "No records found."
                        if (!response.replace("{", "").replace("}", "").equals("")) {

                            JSONObject jsonObj = new JSONObject(response);
                            JSONArray jsonArray = jsonObj.getJSONArray("JSON");

                            // startActivity runs once per row, so a response with two rows would
                            // open the ledger screen twice.
                            for (int j = 0; j < jsonArray.length(); j++) {

                                JSONObject jsonObj1 = jsonArray.getJSONObject(j);
                                // WhatsAppNo is optional and defaults to an empty string. Mobile
                                // and Email are required, and if either is missing getString
                                // throws JSONException, which dismisses the dialog without a
                                // toast.
                                if(jsonObj1.has("WhatsAppNo")){
                                    WhatsAppNo = jsonObj1.getString("WhatsAppNo");
                                }
                                else {
                                    WhatsAppNo = "";
                                }

                                MobileNo = jsonObj1.getString("Mobile");
                                Email = jsonObj1.getString("Email");

                                MobileNo = cf.checkPhoneNumber1(MobileNo);

                                // An invalid normalised number is replaced by an empty string in
                                // the else branch. Both branches send the same set of extras.
                                if (cf.checkValidNumber(MobileNo)) {


                                    Intent inBack = new Intent(AccountLedger.this, AccountLedgerData.class);
                                    try {

                                        if (cf.checkDateRange(startDate.getText().toString(), endDate.getText().toString())) {

                                            inBack.putExtra("LedgerType", GeneralLedger);
                                            inBack.putExtra("AccountName", txtAccName.getText().toString().trim());
                                            inBack.putExtra("StartDate", startDate.getText().toString().trim());
                                            inBack.putExtra("EndDate", endDate.getText().toString().trim());
                                            inBack.putExtra("SelectedPDC", SelectedPDC);
                                            inBack.putExtra("MobileNo", MobileNo);
                                            inBack.putExtra("WhatsAppNo", WhatsAppNo);
                                            inBack.putExtra("Email", Email);
                                            startActivity(inBack);
                                        } else {
                                            Toast.makeText(context, "Date should be within financial year.", Toast.LENGTH_LONG).show();
                                        }

                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                        Toast.makeText(context, " Error : " + e, Toast.LENGTH_LONG).show();
                                    }


                                } else {

                                    MobileNo = "";

                                    Intent inBack = new Intent(AccountLedger.this, AccountLedgerData.class);
                                    try {

                                        if (cf.checkDateRange(startDate.getText().toString(), endDate.getText().toString())) {

                                            inBack.putExtra("LedgerType", GeneralLedger);
                                            inBack.putExtra("AccountName", txtAccName.getText().toString().trim());
                                            inBack.putExtra("StartDate", startDate.getText().toString().trim());
                                            inBack.putExtra("EndDate", endDate.getText().toString().trim());
                                            inBack.putExtra("SelectedPDC", SelectedPDC);
                                            inBack.putExtra("MobileNo", MobileNo);
                                            inBack.putExtra("WhatsAppNo", WhatsAppNo);
                                            inBack.putExtra("Email", Email);
                                            startActivity(inBack);
                                        } else {
                                            Toast.makeText(context, "Date should be within financial year.", Toast.LENGTH_LONG).show();
                                        }

                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                        Toast.makeText(context, " Error : " + e, Toast.LENGTH_LONG).show();
                                    }
                                }

                                progressdialog.dismiss();
                            }
                            progressdialog.dismiss();
                        } else {
                            progressdialog.dismiss();
                            Toast.makeText(context, "No records found.", Toast.LENGTH_LONG).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressdialog.dismiss();
                    }

                } else {
                    progressdialog.dismiss();
                    Toast.makeText(context, "Access Denied", Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Dismisses before the toast so the screen does not stay blocked after a network
                // failure.
                progressdialog.dismiss();
                Toast.makeText(AccountLedger.this, "error" + error, Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("UserName", GlobalConst.BusyId);
                headers.put("Pwd", GlobalConst.Busypwd);
                // This request looks the party up by the trimmed name, not by the query used in
                // the two earlier steps.
                headers.put("MasterName", txtAccName.getText().toString().trim());
                headers.put("SC", GlobalConst.SC_GET_PARTY_OTHER_DETAILS);
                return headers;
            }
        };

        RequestQueue MyRequestQueue = GlobalConst.getInstance().getRequestQueue();
        sr.setShouldCache(false);
        sr.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyRequestQueue.add(sr);
    }

    /**
     * Snaps the density of the given configuration to one of three buckets, then reapplies it
     * together with font scaling.
     */
    public void adjustDisplayScale(Configuration configuration) {

        if (configuration != null) {
            Log.d("TAG", "adjustDisplayScale: " + configuration.densityDpi);

            // 485 dpi and above becomes 500; 300 to 484 becomes 400; 100 to 299 becomes 200; below
            // 100 is left as is. For example, 420 dpi becomes 400. The passed Configuration object
            // is changed in place.
            if (configuration.densityDpi >= 485) {
                configuration.densityDpi = 500;
            } else if (configuration.densityDpi >= 300) {
                configuration.densityDpi = 400;
            } else if (configuration.densityDpi >= 100) {
                configuration.densityDpi = 200;
            }

            // The metrics are refreshed from the default display before scaledDensity is set. A
            // fontScale of 1.2 with density 2.0 gives a scaledDensity of 2.4.
            DisplayMetrics metrics = this.getResources().getDisplayMetrics();
            WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(metrics);

            metrics.scaledDensity = configuration.fontScale * metrics.density;
            // Applies the changed density and metrics to this activity's resources; later
            // inflation and resource lookups use them.
            getResources().updateConfiguration(configuration, metrics);
        }
    }
}
