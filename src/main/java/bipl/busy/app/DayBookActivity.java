/*
 * Lets the user choose a start and end date for a day book and then opens DayBookData with them.
 * On creation it binds the views, shows the company name and a financial-year label from
 * GlobalConst, and queues a Volley request for the newest voucher date, which later pre-fills both
 * date fields. Both date pickers are bounded by GlobalConst.CurFY and EndFY. The day book button
 * checks the range with CommonFunctions.checkDateRange before starting the next screen. sdf
 * formats dates for display and sdf1 parses server-format dates; both are assigned before the
 * request is queued, so the response handler can rely on them.
 */
package bipl.busy.app;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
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
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DayBookActivity extends Activity {


    Context context;
    Button btndayBook;
    LinearLayout llback, startDateLayout, endDateLayout;
    TextView lblNote, lblCompany, lblFY;
    /**
     * LastVchDate keeps the "date" of the last row read from the server response and stays empty
     * if no row arrives.
     */
    String startdatestr, endatestr, LastVchDate = "";

    EditText startdate, enddate;
    SimpleDateFormat sdf, sdf1;

    private DatePickerDialog fromDatePickerDialog;
    Calendar newDate;
    /**
     * counter is incremented once per JSON row read in selectLastVoucherDate.
     */
    int count, counter = 0;
    CommonFunctions cf = new CommonFunctions();
    ImageView imgBack;

    /**
     * Per-attempt socket timeout of 20 seconds handed to DefaultRetryPolicy.
     */
    private static final int MY_SOCKET_TIMEOUT_MS = 20000;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.daybooklayout);
        context = getApplicationContext();
        llback = (LinearLayout) findViewById(R.id.backlayout);
        lblNote = (TextView) findViewById(R.id.lblNote);
        startDateLayout = (LinearLayout) findViewById(R.id.startdatecalendar);
        endDateLayout = (LinearLayout) findViewById(R.id.endatecalendar);
        startdate = (EditText) findViewById(R.id.startDate);
        enddate = (EditText) findViewById(R.id.endDate);
        btndayBook = (Button) findViewById(R.id.btnDayBook);
        lblCompany = (TextView) findViewById(R.id.lblCompany);
        lblFY = (TextView) findViewById(R.id.lblFY);
        imgBack = (ImageView) findViewById(R.id.imgBack);
        sdf = cf.setDateFormatter();
        sdf1 = cf.setDateFormatterForWebService(); //for web service
        selectLastVoucherDate();
        lblCompany.setText(GlobalConst.CompName);
        // Characters 6 to 9 are taken as the year, matching the day-month-year order that the
        // split("-") parsing in the click handlers also assumes.
        String curyear = GlobalConst.CurFY.substring(6, 10);
        String endyear = GlobalConst.EndFY.substring(6, 10);
        // When the financial year spans two calendar years the label shows the full start year and
        // the last two digits of the end year; otherwise it shows only the single year.
        if (!curyear.equals(endyear)) {
            lblFY.setText("( " + curyear + "-" + endyear.substring(2, 4) + " )");
        } else {
            lblFY.setText(endyear);
        }

        // A BdepMode of "1" marks demo mode, and the note tells the user only five transactions
        // will show.
        if (GlobalConst.BdepMode.equalsIgnoreCase("1")) {
            lblNote.setText("NOTE : In Demo mode, only 5 transactions will be reflected.");
        }
        startDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String[] strAryEndFY = GlobalConst.EndFY.split("-");

                // EndFY must hold three dash-separated numbers; anything else makes parseInt or
                // the array index throw inside the click.
                int mdayEndFY = Integer.parseInt(strAryEndFY[0]);
                int mmonthEndFY = Integer.parseInt(strAryEndFY[1]);
                int myearEndFY = Integer.parseInt(strAryEndFY[2]);

                Calendar minDate = Calendar.getInstance();

                String[] strAryCurFY = GlobalConst.CurFY.split("-");

                int mdayCurFY = Integer.parseInt(strAryCurFY[0]);
                int mmonthCurFY = Integer.parseInt(strAryCurFY[1]);
                int myearCurFY = Integer.parseInt(strAryCurFY[2]);
                Calendar maxDate = Calendar.getInstance();

                // Calendar months are zero-based, hence the minus one. maxDate gets one day past
                // EndFY, and lenient Calendar rolls an overflow into the next month, so day 31 of
                // a 31-day month becomes day 1 of the following month; the picker therefore also
                // allows that extra day.
                minDate.set(myearCurFY, mmonthCurFY - 1, mdayCurFY);
                maxDate.set(myearEndFY, mmonthEndFY - 1, mdayEndFY + 1);

                // The start picker opens on the financial-year start.
                fromDatePickerDialog = new DatePickerDialog(DayBookActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker arg0, int year, int month, int dayOfMonth) {
                        Calendar newDate = Calendar.getInstance();
                        newDate.set(year, month, dayOfMonth);
                        // The text written here in display format is what the day book button
                        // later reads and validates.
                        startdatestr = sdf.format(newDate.getTime());
                        startdate.setText(startdatestr);
                    }
                }, minDate.get(Calendar.YEAR), minDate.get(Calendar.MONTH), minDate.get(Calendar.DAY_OF_MONTH));

                fromDatePickerDialog.getDatePicker().setMinDate(minDate.getTimeInMillis());
                fromDatePickerDialog.getDatePicker().setMaxDate(maxDate.getTimeInMillis());
                fromDatePickerDialog.show();

            }
        });

        endDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] strAryEndFY = GlobalConst.EndFY.split("-");

                int mdayEndFY = Integer.parseInt(strAryEndFY[0]);
                int mmonthEndFY = Integer.parseInt(strAryEndFY[1]);
                int myearEndFY = Integer.parseInt(strAryEndFY[2]);

                Calendar minDate = Calendar.getInstance();

                String[] strAryCurFY = GlobalConst.CurFY.split("-");

                int mdayCurFY = Integer.parseInt(strAryCurFY[0]);
                int mmonthCurFY = Integer.parseInt(strAryCurFY[1]);
                int myearCurFY = Integer.parseInt(strAryCurFY[2]);
                Calendar maxDate = Calendar.getInstance();

                minDate.set(myearCurFY, mmonthCurFY - 1, mdayCurFY);
                maxDate.set(myearEndFY, mmonthEndFY - 1, mdayEndFY + 1);

                // The end picker opens on maxDate, one day after EndFY, and reuses the same dialog
                // field as the start picker.
                fromDatePickerDialog = new DatePickerDialog(DayBookActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker arg0, int year, int month, int dayOfMonth) {

                        newDate = Calendar.getInstance();
                        newDate.set(year, month, dayOfMonth);
                        endatestr = sdf.format(newDate.getTime());
                        enddate.setText(endatestr);
                    }
                }, maxDate.get(Calendar.YEAR), maxDate.get(Calendar.MONTH), maxDate.get(Calendar.DAY_OF_MONTH));

                fromDatePickerDialog.getDatePicker().setMinDate(minDate.getTimeInMillis());
                fromDatePickerDialog.getDatePicker().setMaxDate(maxDate.getTimeInMillis());
                fromDatePickerDialog.show();

            }
        });

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        btndayBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Both strings are in display format; a parse failure inside checkDateRange is
                    // caught below and shown as a toast instead of crashing.
                    if (cf.checkDateRange(startdate.getText().toString(), enddate.getText().toString())) {
                        Intent intent = new Intent(DayBookActivity.this, DayBookData.class);
                        intent.putExtra("startdate", startdate.getText().toString());
                        // The receiving screen must read these exact keys, including the differing
                        // capitalisation of "startdate" and "EndDate".
                        intent.putExtra("EndDate", enddate.getText().toString());
                        startActivity(intent);
                    } else {
                        Toast.makeText(context, "Date should be within financial year.", Toast.LENGTH_LONG).show();
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                    Toast.makeText(context, " Error : " + e, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    //Fetches the last voucher date from the Busy server.
    public void selectLastVoucherDate() {
        // The URL is just host and port; the query itself travels in the request headers.
        String URL_YOUR = "http://" + GlobalConst.IPAddress + ":" + GlobalConst.PortNo;
        final StringRequest stringRequest = new StringRequest(Request.Method.GET, URL_YOUR, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An empty object "{}" means no voucher exists, so both fields fall back to the
                // financial-year start.
                if (!response.equalsIgnoreCase("{}")) {
                    JSONObject obj = null;
                    try {
                        obj = new JSONObject(response);
                        JSONArray json_array = obj.getJSONArray("JSON");
                        // Each row overwrites LastVchDate, so the last row wins; the query asks
                        // for one row only.
                        for (int i = 0; i < json_array.length(); i++) {
                            counter = counter + 1;
                            JSONObject jsonResponse = json_array.getJSONObject(i);
                            LastVchDate = jsonResponse.getString("date");
                        }
                        Date date;
                        try {
                            // The server-format date is parsed with sdf1 and redisplayed with sdf.
                            // An empty LastVchDate or a bad format only prints the stack trace and
                            // leaves both fields blank.
                            date = sdf1.parse(LastVchDate);
                            startdate.setText(sdf.format(date));
                            enddate.setText(sdf.format(date));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    Date date;
                    try {
                        // CurFY is parsed with the web-service formatter here, not the display
                        // one.
                        date = sdf1.parse(GlobalConst.CurFY);
                        startdate.setText(sdf.format(date));
                        enddate.setText(sdf.format(date));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network error or timeout the date fields stay empty, and the user must pick
                // both dates.
                Toast.makeText(DayBookActivity.this, "error" + volleyError, Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                params.put("UserName", GlobalConst.BusyId);
                params.put("Pwd", GlobalConst.Busypwd);
                params.put("Qry", "SELECT TOP 1 date From Tran1 ORDER BY date DESC");
                params.put("SC",GlobalConst.SC_GET_JSON_FROM_RST);
                return params;
            }
        };
        RequestQueue requestQueue = GlobalConst.getInstance().getRequestQueue();
        // Caching is off, so each opening of the screen fetches the current last voucher date.
        stringRequest.setShouldCache(false);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }
}
