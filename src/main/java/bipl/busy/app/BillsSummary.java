/*
 * Collects an account name, a report date inside the financial year and a PDC Yes/No choice, then
 * opens BillsSummaryData with those three values as intent extras. When BusyMode is "0", account
 * names and aliases come from the local database as autocomplete suggestions; otherwise the party
 * name arrives fixed in the launching intent. When SELECT_CONNECTION is "2", the date controls are
 * locked and the report opens straight away. For other connections, checkAccountName first asks
 * the server whether the name or alias exists, and opens the report only if the answer has
 * content. GlobalConst must already hold the company, year and connection values, because onCreate
 * reads them without checks.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class BillsSummary extends Activity {
    LinearLayout llback,startDateLayout,llPDC,llReportDate;
    private DatePickerDialog fromDatePickerDialog;
    SimpleDateFormat dateFormatter;
    Calendar newDate;
    Button btnSummary;
    TextView lblNote,lblFY,lblCompany;
    /**
     * SelectedPDC holds "N" or "Y" from the spinner listener and stays null until that listener
     * fires; startdatestr holds the last date picked, in dd-MM-yyyy form.
     */
    String SelectedPDC,startdatestr;
    ImageView imgBack;
    Dialog progressdialog;
    EditText reportDate;
    AutoCompleteTextView txtAccName;
    Context context;
    Spinner ddlPDC;
    /**
     * The helper is only opened inside fetchFromDatabase, and that method closes it again in its
     * finally block.
     */
    DBhelper dbHandler = new DBhelper(this);
    int rowIndex;
    String MasterName;
    int counter = 0;
    /**
     * The spinner position maps onto this array: index 0 sends "N" and index 1 sends "Y".
     */
    String[] PDCList = {"No", "Yes"};
    /**
     * Holds autocomplete suggestions with each master's name and alias added one after the other,
     * so n rows give 2n entries.
     */
    ArrayList<String> arrayList = new ArrayList<>();
    /**
     * Per-attempt timeout in milliseconds for the account check request.
     */
    private static final int MY_SOCKET_TIMEOUT_MS = 5000;
    CommonFunctions cf = new CommonFunctions();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bills_summary_layout);
        // The application context serves toasts and the spinner adapter, while dialogs are built
        // with BillsSummary.this because they need an activity window.
        context = getApplicationContext();
        llback = (LinearLayout) findViewById(R.id.backlayout);
        lblNote = (TextView) findViewById(R.id.lblNote);
        startDateLayout=(LinearLayout)findViewById(R.id.reportcalendar);
        txtAccName = (AutoCompleteTextView) findViewById(R.id.txtAccName);
        reportDate = (EditText) findViewById(R.id.reportDate);
        btnSummary = (Button) findViewById(R.id.btnSummaryReport);
        imgBack = (ImageView) findViewById(R.id.imgBack);
        lblCompany = (TextView) findViewById(R.id.lblCompany);
        lblFY = (TextView) findViewById(R.id.lblFY);
        ddlPDC = (Spinner) findViewById(R.id.ddlPDC);
        llPDC = (LinearLayout) findViewById(R.id.llPDC);
        llReportDate = (LinearLayout) findViewById(R.id.llReportDate);

        imgBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        // With BusyMode "0" the user picks any account from local suggestions; in every other mode
        // the account is fixed by the caller and the field is disabled.
        if(GlobalConst.BusyMode.equals("0"))
        {
            fetchFromDatabase();
        }
        else
        {
            // Also stored in GlobalConst.PartyNames, so the value passed in by the caller is
            // shared beyond this screen.
            GlobalConst.PartyNames=getIntent().getStringExtra("PartyName");
            txtAccName.setText(GlobalConst.PartyNames);
            txtAccName.setEnabled(false);
        }
        // With connection "2" the date cannot be changed, so the report always uses the year-end
        // date written into reportDate further down.
        if(GlobalConst.SELECT_CONNECTION.equals("2"))
        {
            llReportDate.setEnabled(false);
            reportDate.setEnabled(false);
            startDateLayout.setEnabled(false);
        }
        else {
            llReportDate.setEnabled(true);
        }
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, PDCList);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ddlPDC.setAdapter(spinnerAdapter);

        ddlPDC.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String item = (String) parent.getItemAtPosition(position);
                Log.v("item", item);
                // Position 0 is "No", so only the first entry maps to "N" and any other position
                // maps to "Y".
                if (position == 0) {
                    SelectedPDC = "N";
                } else {
                    SelectedPDC = "Y";
                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        lblCompany.setText(GlobalConst.CompName);
        // CurFY and EndFY are dd-MM-yyyy strings, so characters 6 to 9 are the year, and a string
        // shorter than 10 characters throws here. Differing years show as "( start-yy )" using the
        // last two digits of the end year; a single year shows alone.
        String SD = GlobalConst.CurFY.substring(6, 10);
        String ED = GlobalConst.EndFY.substring(6, 10);
        if (!SD.equals(ED)) {
            lblFY.setText("( " + SD + "-" + ED.substring(2, 4)+" )");
        } else {
            lblFY.setText(ED);
        }
        // The report date defaults to the last day of the financial year until the user picks
        // another.
        reportDate.setText(GlobalConst.EndFY);
        if (GlobalConst.BdepMode.equalsIgnoreCase("1")) {
            String Data = "NOTE : In Demo mode, only 5 transactions will be reflected.";
            lblNote.setText(Data);
        }

        // Builds a title-less, non-cancelable dialog from progressbarlayout, stretched to full
        // width with wrap-content height and a transparent background so only the layout content
        // is visible.
        progressdialog = new Dialog(this);
        progressdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressdialog.setContentView(R.layout.progressbarlayout);
        WindowManager.LayoutParams addAlert = new WindowManager.LayoutParams();
        Window window = progressdialog.getWindow();
        addAlert.copyFrom(window.getAttributes());
        addAlert.width = WindowManager.LayoutParams.MATCH_PARENT;
        addAlert.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(addAlert);
        progressdialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        progressdialog.setCancelable(false);

        startDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                // EndFY is split on "-" into day, month and year; a part that is not a number
                // throws NumberFormatException inside this click handler.
                String[] strArray = GlobalConst.EndFY.split("-");
                int ED = Integer.parseInt(strArray[0]);
                int EM = Integer.parseInt(strArray[1]);
                int EY = Integer.parseInt(strArray[2]);
                Calendar M = Calendar.getInstance();


                dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                String[] strCrrArray = GlobalConst.CurFY.split("-");
                int CD = Integer.parseInt(strCrrArray[0]);
                int CM = Integer.parseInt(strCrrArray[1]);
                int CY = Integer.parseInt(strCrrArray[2]);
                Calendar N = Calendar.getInstance();

                // Picker range: start of the financial year up to the day after its end
                M.set(CY, CM - 1, CD);
                // Calendar months are zero-based, hence the minus one. Calendar is lenient by
                // default, so a day of ED+1 past the month's last day rolls into the next month.
                N.set(EY, EM - 1, ED+1);
                // The picker always opens on the first day of the financial year, not on the date
                // currently in reportDate.
                fromDatePickerDialog = new DatePickerDialog(BillsSummary.this, new DatePickerDialog.OnDateSetListener() {

                    public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
                        newDate = Calendar.getInstance();
                        // monthOfYear from the picker is already zero-based, matching
                        // Calendar.set, and the result is written back as dd-MM-yyyy.
                        newDate.set(year, monthOfYear, dayOfMonth);
                        startdatestr = dateFormatter.format(newDate.getTime());
                        reportDate.setText(startdatestr);
                    }
                }, M.get(Calendar.YEAR), M.get(Calendar.MONTH), M.get(Calendar.DAY_OF_MONTH));
                // Min and max are set from M and N, so dates outside that span cannot be chosen.
                fromDatePickerDialog.getDatePicker().setMinDate(M.getTimeInMillis());
                fromDatePickerDialog.getDatePicker().setMaxDate(N.getTimeInMillis());
                fromDatePickerDialog.show();

            }
        });

        btnSummary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both globals are reset to empty on every tap, before validation, so they are
                // cleared even when the input is rejected.
                GlobalConst.PDF_BILL_PAY="";
                GlobalConst.PDF_BILL_REC="";
                // The account name is checked before the date, so only one message shows per tap
                // even when both fields are empty.
                if(txtAccName.getText().toString().equalsIgnoreCase("")){
                    Toast.makeText(context, "Account name cannot blank. ", Toast.LENGTH_LONG).show();
                }else if(reportDate.getText().toString().equalsIgnoreCase("")){
                    Toast.makeText(context, "Dates cannot be blank.", Toast.LENGTH_LONG).show();
                }else {
                    // Connection "2" opens the report without checking the account on the server;
                    // every other connection goes through checkAccountName.
                    if (GlobalConst.SELECT_CONNECTION.equals("2"))
                    {
                        Intent intent = new Intent(BillsSummary.this, BillsSummaryData.class);
                        try {
                            // The account name is trimmed before sending, but the date text is
                            // passed unchanged.
                            intent.putExtra("AccountName", txtAccName.getText().toString().trim());
                            intent.putExtra("ReportDate", reportDate.getText().toString());
                            intent.putExtra("SelectedPDC", SelectedPDC);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(context, " Error : " + e, Toast.LENGTH_LONG).show();
                        }
                    }
                    else
                    {
                        checkAccountName();
                    }
                }
            }
        });
    }

    /**
     * Fills the autocomplete list from local master data for the current financial year. An
     * exception only prints a stack trace, leaving the suggestions empty, and the finally block
     * closes both the cursor and the helper even after a failure.
     */
    private void fetchFromDatabase()
    {
        Cursor cursor = null;
        try
        {
            dbHandler.openToWrite();
            // Filters by GlobalConst BDEPID, BusyId, BusyMode and CurFY, along with the fixed "2"
            // and "true" arguments.
            cursor = dbHandler.fetch_Bills_Masters_Data_For_List(GlobalConst.BDEPID, GlobalConst.BusyId, GlobalConst.BusyMode,"2",GlobalConst.CurFY,"true");
            cursor.getCount();
            cursor.moveToFirst();
            // The loop steps with moveToNext once per counted row, so it reads exactly getCount
            // rows, starting from the position set by moveToFirst.
            for(rowIndex=0; rowIndex<cursor.getCount();rowIndex++)
            {
                String masterName= cursor.getString(cursor.getColumnIndex("_mastername"));
                String MasterAlias= cursor.getString(cursor.getColumnIndex("_masteralias"));
                arrayList.add(masterName);
                // Adding the alias as its own suggestion lets the user pick a master by either
                // name or alias; the server query in checkAccountName accepts both.
                arrayList.add(MasterAlias);
                cursor.moveToNext();
            }
            ArrayAdapter adapter = new ArrayAdapter(this, R.layout.support_simple_spinner_dropdown_item, arrayList);
            txtAccName.setAdapter(adapter);
            // A threshold of 1 shows suggestions after the first typed character.
            txtAccName.setThreshold(1);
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
     * Sends a GET with credentials and a lookup query in headers to the configured host and port.
     * It opens the report only when the reply still has content after braces are removed, and
     * reports an empty reply, a brace-only reply or a Volley error with a toast instead.
     */
    private void checkAccountName()
    {
        // The URL has no path, so everything the server needs travels in the headers built below.
        String AuthUrl = "http://" + GlobalConst.IPAddress+":"+GlobalConst.PortNo;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, AuthUrl,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String Response)
                    {
                        // A wholly empty body is shown as "Access Denied", separate from an
                        // account that was not found.
                        if(!Response.equalsIgnoreCase(""))
                        {
                            try
                            {
                                Response = Response.replace("{", "");
                                Response = Response.replace("}", "");
                                // Example: a reply of "{}" becomes "" after stripping and is shown
                                // as "Invalid Account Name", while any reply with content between
                                // the braces opens the report.
                                if (!Response.equals(""))
                                {
                                    Intent intent = new Intent(BillsSummary.this, BillsSummaryData.class);
                                    try
                                    {
                                        intent.putExtra("AccountName", txtAccName.getText().toString().trim());
                                        intent.putExtra("ReportDate", reportDate.getText().toString());
                                        intent.putExtra("SelectedPDC", SelectedPDC);
                                        startActivity(intent);
                                    }
                                    catch (Exception e)
                                    {
                                        e.printStackTrace();
                                        Toast.makeText(context, " Error : " + e, Toast.LENGTH_LONG).show();
                                    }
                                }
                                else {
                                    Toast.makeText(context, "Invalid Account Name", Toast.LENGTH_LONG).show();

                                }

                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }

                        }
                        else {
                            Toast.makeText(context, "Access Denied", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // Network failures and timeouts, after the retries set below, end here and
                        // show only a toast.
                        Toast.makeText(BillsSummary.this, "error" + error, Toast.LENGTH_LONG).show();
                    }
                })
        {
            // The headers carry the user name, password, query text and an SC selector, and they
            // read txtAccName when Volley builds them.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                Map<String, String> map = new HashMap<String, String>();
                map.put("UserName", GlobalConst.BusyId);
                map.put("Pwd", GlobalConst.Busypwd);
                // Matches the typed text against both Name and Alias, mirroring the name and alias
                // suggestions. Each copy of the text is passed through cf.checkQueryStr before
                // being placed inside the quotes.
                map.put("Qry", "SELECT Code FROM Master1 WHERE Name = '"+ cf.checkQueryStr(txtAccName.getText().toString()) +"' OR Alias = '"+ cf.checkQueryStr(txtAccName.getText().toString()) +"'");
                // The SC value follows the same BusyMode "0" split used in onCreate.
                if (GlobalConst.BusyMode.equals("0")) {
                    map.put("SC", GlobalConst.SC_GET_JSON_FROM_RST);
                } else {
                    map.put("SC", GlobalConst.SC_GET_JSON_FROM_RST_FOR_PARTY);
                }
                return map;

            }
        };
        RequestQueue requestQueue = GlobalConst.getInstance().getRequestQueue();
        // Caching is off, so every tap asks the server again instead of reusing an earlier answer.
        stringRequest.setShouldCache(false);
        // Each attempt waits up to 5000 ms, with Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request runs asynchronously on the queue from GlobalConst.getInstance(), and the
        // result arrives later in one of the two listeners.
        requestQueue.add(stringRequest);
    }
}
