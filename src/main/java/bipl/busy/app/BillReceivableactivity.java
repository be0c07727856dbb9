/*
 * Lets the user pick an account and a date range, checks them, and opens BillReceivableData with
 * the choices as intent extras. onCreate fills labels and default dates from GlobalConst. When
 * BusyMode is "0" it loads account suggestions from the local database; otherwise the account is
 * fixed to GlobalConst.PartyNames. When SELECT_CONNECTION is "2" the defaults come straight from
 * CurFY and EndFY and the party's contact details are read from the local database. Otherwise the
 * defaults come from a server query for the latest voucher date, and the account is checked by a
 * server query before contact details are fetched. Server calls are Volley GET requests whose
 * parameters travel as headers, and their callbacks write into the same text fields and contact
 * fields that the launch code reads.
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

public class BillReceivableactivity extends Activity {
    ImageView imgBack;
    TextView lblNote,lblFY,lblCompany,heading;
    LinearLayout startDateLayout, endDateLayout,asondateLayout,llback;
    EditText txtStartDate, txtEndDate,txtAsOnDate;
    AutoCompleteTextView txtAccName;
    Button btnBillsReceivable;
    /**
     * One dialog reference is reused by all three date fields; each click builds a new picker and
     * overwrites it, so only the latest one is held.
     */
    private DatePickerDialog fromDatePickerDialog;
    /**
     * sdf formats dates for the on-screen fields; sdf1 parses the CurFY, EndFY and server date
     * strings, so a date is parsed with sdf1 and then shown with sdf.
     */
    SimpleDateFormat sdf,sdf1;
    /**
     * Scratch calendar shared by the three date callbacks; each callback replaces it before use.
     */
    Calendar newDate;
    Context context;
    /**
     * enddatestr, startdatestr and asondatestr are set only by the picker callbacks, and
     * LastVchDate only by the latest-voucher response; the launch code reads the text fields, not
     * these strings.
     */
    String MasterName,enddatestr,startdatestr,asondatestr,LastVchDate;
    /**
     * i is the loop index in fetchFromDatabase; counter grows by one for each array element in a
     * latest-voucher response and is not reset in this class.
     */
    int i = 0,counter=0;
    /**
     * Suggestion list for the account field, holding two entries per master row: its name, then
     * its alias.
     */
    ArrayList<String> arrayList;
    DBhelper dbHandler;
    /**
     * Built once in onCreate and shown only while showPartyDetails waits for the server.
     */
    Dialog progressdialog;
    /**
     * Per-attempt socket timeout in milliseconds for every Volley request in this class.
     */
    private static final int MY_SOCKET_TIMEOUT_MS = 5000;
    /**
     * Contact details of the chosen party, filled by the local or server lookup just before
     * BillReceivableData is launched; they start as empty strings and keep the last lookup's
     * values between clicks.
     */
    String MobileNo="",WhatsAppNo="",Email="",ContactName="";
    CommonFunctions cf;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.billreceivablelayout);
        // The helper is opened and closed around each query in fetchFromDatabase and
        // showPartyDetailsinOfflineMode rather than kept open.
        dbHandler=new DBhelper(this);
        arrayList=new ArrayList<>();
        cf=new CommonFunctions();
        imgBack=findViewById(R.id.imgBack);
        lblNote=findViewById(R.id.lblNote);
        startDateLayout=findViewById(R.id.startdatecalendar);
        endDateLayout=findViewById(R.id.enddatecalendar);
        asondateLayout=findViewById(R.id.asondatecalendar);
        heading=findViewById(R.id.activity_heading);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        context=getApplicationContext();
        txtAccName=findViewById(R.id.BRAccName);
        txtStartDate=findViewById(R.id.startdate);
        txtEndDate=findViewById(R.id.enddate);
        txtAsOnDate=findViewById(R.id.asondate);
        btnBillsReceivable=findViewById(R.id.btnBillsReceivable);
        lblFY=findViewById(R.id.lblFY);
        lblCompany=findViewById(R.id.lblCompany);

        lblCompany.setText(GlobalConst.CompName);
        sdf=cf.setDateFormatter();
        sdf1=cf.setDateFormatterForWebService();
        // CurFY and EndFY are handled as day-month-year strings joined by "-", so characters 6 to
        // 9 are the year. With year parts 2023 and 2024 the label reads "( 2023-24 )"; when both
        // years are the same it shows just that year.
        String fromyr= GlobalConst.CurFY.substring(6, 10);
        String toyr= GlobalConst.EndFY.substring(6, 10);
        if(!fromyr.equals(toyr))
        {
            lblFY.setText("( "+fromyr+"-"+toyr.substring(2,4)+" )");

        }else
        {
            lblFY.setText(toyr);

        }

        // BdepMode "1" only adds the demo notice; nothing in this class limits the data itself.
        if(GlobalConst.BdepMode.equalsIgnoreCase("1"))
        {
            lblNote.setText("NOTE : In Demo mode, only 5 transactions will be reflected.");
        }


        // BusyMode "0" lets the user pick any account from local suggestions; any other value
        // locks the field to GlobalConst.PartyNames, so no suggestion list is loaded.
        if(GlobalConst.BusyMode.equals("0"))
        {
            heading.setText("Bills Receivable");
            fetchFromDatabase();
        }else
        {
            heading.setText("Bills Payable");
            txtAccName.setText(GlobalConst.PartyNames);
            txtAccName.setEnabled(false);
        }
        // In connection mode "2" the range defaults to the whole financial year and the as-on date
        // is locked to EndFY. Otherwise the fields stay empty until the latest-voucher response
        // arrives, and the button rejects empty dates in the meantime.
        if(GlobalConst.SELECT_CONNECTION.equals("2"))
        {
            try
            {
                // All parsing happens before any setText, so a ParseException leaves all three
                // fields empty, which the button then reports as blank dates.
                Date startDate = sdf1.parse(GlobalConst.CurFY);
                Date endDate1=sdf1.parse(GlobalConst.EndFY);

                Date endDate = sdf1.parse(GlobalConst.EndFY);
                txtStartDate.setText(sdf.format(startDate));
                txtEndDate.setText(sdf.format(endDate1));
                txtAsOnDate.setText(sdf.format(endDate));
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
        // The progress dialog spans the screen width, has a transparent window background and
        // cannot be cancelled by the user, so only the request callbacks in showPartyDetails close
        // it.
        progressdialog = new Dialog(BillReceivableactivity.this);
        progressdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressdialog.setContentView(R.layout.progressbarlayout);
        WindowManager.LayoutParams lp= new WindowManager.LayoutParams();
        Window window = progressdialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        progressdialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        progressdialog.setCancelable(false);

        // The three date listeners differ only in which field and string they fill. Each one
        // rebuilds the allowed range from GlobalConst on every click, so a changed financial year
        // takes effect at once.
        startDateLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // EndFY is split into day, month and year; a value without three numeric parts
                // throws here and the picker is not shown.
                String endfyyear=GlobalConst.EndFY;
                String[] endfy=endfyyear.split("-");
                int endfyd=Integer.parseInt(endfy[0]);
                int endfym=Integer.parseInt(endfy[1]);
                int endfyy=Integer.parseInt(endfy[2]);

                Calendar minDate = Calendar.getInstance();
                String curfyyear=GlobalConst.CurFY;
                String[] curfy=curfyyear.split("-");
                int curfyd=Integer.parseInt(curfy[0]);
                int curfym=Integer.parseInt(curfy[1]);
                int curfyy=Integer.parseInt(curfy[2]);

                // Calendar months are zero-based, hence month minus 1. Adding one to the EndFY day
                // lets the picker reach the day after EndFY; Calendar rolls an overflowing day
                // over, so day 31 of month 3 becomes day 1 of month 4. Both calendars keep the
                // current time of day from getInstance.
                Calendar maxDate = Calendar.getInstance();

                //Setting the Min Date given date
                minDate.set(curfyy, curfym - 1, curfyd);

                //Setting the Max Date to next date
                maxDate.set(endfyy, endfym - 1, endfyd + 1);


                // The picker opens on the first day of the financial year, not on the date already
                // in the field.
                fromDatePickerDialog = new DatePickerDialog(BillReceivableactivity.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        newDate = Calendar.getInstance();
                        newDate.set(year, monthOfYear, dayOfMonth);
                        // Only sdf is used, so the field holds the display format that the
                        // button's date check reads.
                        startdatestr = sdf.format(newDate.getTime());
                        txtStartDate.setText(startdatestr);
                    }
                }, minDate.get(Calendar.YEAR), minDate.get(Calendar.MONTH), minDate.get(Calendar.DAY_OF_MONTH));

                fromDatePickerDialog.getDatePicker().setMinDate(minDate.getTimeInMillis());
                fromDatePickerDialog.getDatePicker().setMaxDate(maxDate.getTimeInMillis());

                fromDatePickerDialog.show();
            }
        });


        // Same range as the start picker; this picker does not compare the chosen end date with
        // the start date.
        endDateLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String endfyyear=GlobalConst.EndFY;
                String[] endfy=endfyyear.split("-");
                int endfyd=Integer.parseInt(endfy[0]);
                int endfym=Integer.parseInt(endfy[1]);
                int endfyy=Integer.parseInt(endfy[2]);

                Calendar minDate = Calendar.getInstance();
                String curfyyear=GlobalConst.CurFY;
                String[] curfy=curfyyear.split("-");
                int curfyd=Integer.parseInt(curfy[0]);
                int curfym=Integer.parseInt(curfy[1]);
                int curfyy=Integer.parseInt(curfy[2]);

                Calendar maxDate = Calendar.getInstance();

                //Setting the Min Date given date
                minDate.set(curfyy, curfym - 1, curfyd);

                //Setting the Max Date to next date
                maxDate.set(endfyy, endfym - 1, endfyd + 1);


                fromDatePickerDialog = new DatePickerDialog(BillReceivableactivity.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        newDate = Calendar.getInstance();
                        newDate.set(year, monthOfYear, dayOfMonth);
                        enddatestr = sdf.format(newDate.getTime());
                        txtEndDate.setText(enddatestr);
                    }
                }, minDate.get(Calendar.YEAR), minDate.get(Calendar.MONTH), minDate.get(Calendar.DAY_OF_MONTH));

                fromDatePickerDialog.getDatePicker().setMinDate(minDate.getTimeInMillis());
                fromDatePickerDialog.getDatePicker().setMaxDate(maxDate.getTimeInMillis());

                fromDatePickerDialog.show();
            }
        });

        // This listener stays attached in mode "2", but the layout is disabled there, so taps on
        // it do not reach the listener.
        asondateLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String endfyyear=GlobalConst.EndFY;
                String[] endfy=endfyyear.split("-");
                int endfyd=Integer.parseInt(endfy[0]);
                int endfym=Integer.parseInt(endfy[1]);
                int endfyy=Integer.parseInt(endfy[2]);

                Calendar minDate = Calendar.getInstance();
                String curfyyear=GlobalConst.CurFY;
                String[] curfy=curfyyear.split("-");
                int curfyd=Integer.parseInt(curfy[0]);
                int curfym=Integer.parseInt(curfy[1]);
                int curfyy=Integer.parseInt(curfy[2]);

                Calendar maxDate = Calendar.getInstance();

                //Setting the Min Date given date
                minDate.set(curfyy, curfym - 1, curfyd);

                //Setting the Max Date to next date
                maxDate.set(endfyy, endfym - 1, endfyd + 1);


                fromDatePickerDialog = new DatePickerDialog(BillReceivableactivity.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        newDate = Calendar.getInstance();
                        newDate.set(year, monthOfYear, dayOfMonth);
                        asondatestr = sdf.format(newDate.getTime());
                        txtAsOnDate.setText(asondatestr);
                    }
                }, minDate.get(Calendar.YEAR), minDate.get(Calendar.MONTH), minDate.get(Calendar.DAY_OF_MONTH));

                fromDatePickerDialog.getDatePicker().setMinDate(minDate.getTimeInMillis());
                fromDatePickerDialog.getDatePicker().setMaxDate(maxDate.getTimeInMillis());

                fromDatePickerDialog.show();
            }
        });
        // The PDF globals are cleared on every press, even when validation then stops the launch.
        btnBillsReceivable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalConst.PDF_BILL_PAY="";
                GlobalConst.PDF_BILL_REC="";
                // Only exact emptiness is rejected; a name made only of spaces passes this check.
                if(txtAccName.getText().toString().equalsIgnoreCase(""))
                {
                    Toast.makeText(context,"Account name cannot blank. ",Toast.LENGTH_LONG).show();
                }
                else
                {
                    // All three dates must be filled; in online mode they stay empty until the
                    // latest-voucher response arrives.
                    if(txtStartDate.getText().toString().equalsIgnoreCase("")|| txtEndDate.getText().toString().equalsIgnoreCase("") || txtAsOnDate.getText().toString().equalsIgnoreCase(""))
                    {
                        Toast.makeText(context,"Dates cannot be blank.",Toast.LENGTH_LONG).show();
                    }else
                    {

                        // Mode "2" resolves contact details from the local database; every other
                        // mode goes to the server, which first checks that the account exists.
                        if(GlobalConst.SELECT_CONNECTION.equals("2"))
                        {
                            showPartyDetailsinOfflineMode();
                        }else
                        {
                            checkAccountName();
                        }

                    }
                }
            }
        });
    }

    /**
     * Reads the first party row that matches the typed account name, "2" and CurFY together with
     * the GlobalConst IDs, and launches BillReceivableData with the dates and contact details. If
     * no row matches, nothing is launched and no message is shown. Any other exception is printed
     * and swallowed.
     */
    private void showPartyDetailsinOfflineMode() {
        Cursor cr=null;
        try
        {
            dbHandler.openToWrite();
            cr=dbHandler.fetch_Masters_Data_For_Party_Details(GlobalConst.BDEPID,GlobalConst.BusyId,txtAccName.getText().toString(),"2",GlobalConst.CurFY);
            cr.getCount();
            cr.moveToFirst();
            if (cr.getCount() > 0)
            {
                MobileNo=cr.getString(cr.getColumnIndex("_Mobile"));
                Email=cr.getString(cr.getColumnIndex("_Email"));
                WhatsAppNo=cr.getString(cr.getColumnIndex("_whatsappno"));
                // The mobile number is normalised by checkPhoneNumber1 before checkValidNumber
                // tests it; WhatsAppNo and Email are passed exactly as read from the row.
                MobileNo=cf.checkPhoneNumber1(MobileNo);
                if(cf.checkValidNumber(MobileNo ))
                {
                    Intent intent= new Intent(BillReceivableactivity.this, BillReceivableData.class);
                    try {
                        // A false result from checkDateRange blocks the launch with a toast, and a
                        // ParseException from it is shown as a toast too. AccountName, StartDate
                        // and EndDate are trimmed; AsOnDate is not.
                        if(cf.checkDateRange(txtStartDate.getText().toString(),txtEndDate.getText().toString()))
                        {
                            intent.putExtra("AccountName",txtAccName.getText().toString().trim());
                            intent.putExtra("StartDate",txtStartDate.getText().toString().trim());
                            intent.putExtra("EndDate",txtEndDate.getText().toString().trim());
                            intent.putExtra("AsOnDate",txtAsOnDate.getText().toString());
                            intent.putExtra("MobileNo",MobileNo);
                            intent.putExtra("WhatsAppNo",WhatsAppNo);
                            intent.putExtra("Email",Email);
                            startActivity(intent);

                        }
                        else
                        {
                            Toast.makeText(context,"Date should be within financial year.",Toast.LENGTH_LONG).show();
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                        Toast.makeText(context," Error : "+e,Toast.LENGTH_LONG).show();
                    }
                }
                else
                {
                    // Same launch as above but with an empty mobile number, so the next screen
                    // never receives a number that failed checkValidNumber.
                    MobileNo="";
                    Intent intent = new Intent(BillReceivableactivity.this, BillReceivableData.class);
                    try {
                        if(cf.checkDateRange(txtStartDate.getText().toString(),txtEndDate.getText().toString()))
                        {
                            intent.putExtra("AccountName", txtAccName.getText().toString().trim());
                            intent.putExtra("StartDate", txtStartDate.getText().toString().trim());
                            intent.putExtra("EndDate", txtEndDate.getText().toString().trim());
                            intent.putExtra("AsOnDate", txtAsOnDate.getText().toString());
                            intent.putExtra("MobileNo", MobileNo);
                            intent.putExtra("WhatsAppNo",WhatsAppNo);
                            intent.putExtra("Email",Email);
                            startActivity(intent);
                        }
                        else
                        {
                            Toast.makeText(context,"Date should be within financial year.",Toast.LENGTH_LONG).show();
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                        Toast.makeText(context," Error : "+e,Toast.LENGTH_LONG).show();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs whether or not the query threw, so neither the cursor nor the database is left
            // open.
            if(cr!=null)
            {
                cr.close();
            }
            dbHandler.close();
        }
    }

    /**
     * Fills the account suggestions from the local masters table for the current BusyMode and
     * financial year. Each row adds its name and then its alias, so n rows give 2n entries, and an
     * alias may repeat a name. An exception before the adapter is set leaves the field without
     * suggestions.
     */
    private void fetchFromDatabase() {
        Cursor cr=null;
        try
        {
            dbHandler.openToWrite();
            cr=dbHandler.fetch_Bills_Masters_Data_For_List(GlobalConst.BDEPID,GlobalConst.BusyId,GlobalConst.BusyMode,"2",GlobalConst.CurFY,"true");
            cr.getCount();
            // moveToFirst before the loop and moveToNext at its end keep the cursor on row i for
            // each pass.
            cr.moveToFirst();
            for(i=0 ; i<cr.getCount() ; i++)
            {
                String name=cr.getString(cr.getColumnIndex("_mastername"));
                String alias=cr.getString(cr.getColumnIndex("_masteralias"));
                arrayList.add(name);
                arrayList.add(alias);
                cr.moveToNext();
            }
            ArrayAdapter adapter = new ArrayAdapter<>(BillReceivableactivity.this, R.layout.support_simple_spinner_dropdown_item, arrayList);
            txtAccName.setAdapter(adapter);
            // Suggestions appear after the first typed character.
            txtAccName.setThreshold(1);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cr!=null)
            {
                cr.close();
            }
            dbHandler.close();
        }
    }

    /**
     * Asks the server for the newest voucher date and uses it as the default end and as-on dates,
     * with CurFY as the start. The request is asynchronous and Volley delivers the reply on the
     * main thread, so the date fields stay empty until onResponse runs.
     */
    private void selectLastVoucherDate() {
        // Base address only; the query and service code travel in the headers built below.
        String webservice="http://"+ GlobalConst.IPAddress+":"+GlobalConst.PortNo;
        StringRequest stringRequest1 = new StringRequest(Request.Method.GET,webservice, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // "{}" means no result, and all three fields then default to the start of the
                // financial year.
                if (!response.equalsIgnoreCase("{}")) {
                    try {
                        JSONObject jsonobj1 = new JSONObject(response);
                        JSONArray jsonArray = jsonobj1.getJSONArray("JSON");
                        // Each element overwrites LastVchDate, so the last element's date wins;
                        // the query asks for the top row only, so normally there is just one
                        // element.
                        for(int i=0 ; i<jsonArray.length() ; i++)
                        {
                            counter++;
                            JSONObject obj2 = jsonArray.getJSONObject(i);
                            LastVchDate = obj2.getString("date");
                        }
                        try {
                            // The server date is parsed with sdf1, the same format used for CurFY,
                            // and then shown with sdf.
                            Date lastdate = sdf1.parse(LastVchDate);
                            Date date2 = sdf1.parse(GlobalConst.CurFY);
                            txtAsOnDate.setText(sdf.format(lastdate));
                            txtEndDate.setText(sdf.format(lastdate));
                            txtStartDate.setText(sdf.format(date2));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else
                    {
                    try {
                        Date currentdate = sdf1.parse(GlobalConst.CurFY);
                        txtAsOnDate.setText(sdf.format(currentdate));
                        txtEndDate.setText(sdf.format(currentdate));
                        txtStartDate.setText(sdf.format(currentdate));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network or server failure only shows a toast; the date fields stay
                        // empty, so the button will refuse to continue.
                        Toast.makeText(BillReceivableactivity.this,"error"+error, Toast.LENGTH_LONG).show();
                    }
                }
        ){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String>  params = new HashMap<String, String>();

                params.put("UserName",GlobalConst.BusyId);
                params.put("Pwd",GlobalConst.Busypwd);
                params.put("Qry","SELECT TOP 1 date From Tran1 ORDER BY date DESC");
                if(GlobalConst.BusyMode.equals("0"))
                {
                    params.put("SC",GlobalConst.SC_GET_JSON_FROM_RST);
                }else
                {
                    params.put("SC",GlobalConst.SC_GET_JSON_FROM_RST_FOR_PARTY);
                }
                return params;
            }
        };
        final RequestQueue requestQueue = GlobalConst.getInstance().getRequestQueue();
        // Caching is off, so every opening of the screen asks the server again; the retry policy
        // allows 5000 ms per attempt with Volley's default retry count and backoff multiplier.
        stringRequest1.setShouldCache(false);
        stringRequest1.setRetryPolicy(new DefaultRetryPolicy(
                MY_SOCKET_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest1);
    }

    /**
     * Checks on the server that the typed text matches a master Name or Alias before launching. An
     * empty body is treated as a refusal ("Access Denied"), and a body that is empty once braces
     * are removed means no match. On a match, BusyMode "1" launches BillReceivableData straight
     * away with the account and dates only, and any other mode fetches contact details through
     * showPartyDetails first.
     */
    private void checkAccountName()
    {
        String webservice="http://"+ GlobalConst.IPAddress+":"+GlobalConst.PortNo;
        StringRequest stringRequest = new StringRequest(Request.Method.GET,webservice, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if(!response.equalsIgnoreCase(""))
                {
                    try
                    {
                        // Stripping braces turns "{}" into "", so a reply with no content reads as
                        // no match without any JSON parsing.
                        String str=response.replace("{","").replace("}","");
                        if(!str.equals(""))
                        {
                            if(GlobalConst.BusyMode.equals("1"))
                            {
                                Intent intent=new Intent(BillReceivableactivity.this,BillReceivableData.class);
                                try {
                                    // This launch sends untrimmed values and no contact extras,
                                    // unlike the other launch paths.
                                    if(cf.checkDateRange(txtStartDate.getText().toString(),txtEndDate.getText().toString()))
                                    {
                                        intent.putExtra("AccountName",txtAccName.getText().toString());
                                        intent.putExtra("StartDate",txtStartDate.getText().toString());
                                        intent.putExtra("EndDate",txtEndDate.getText().toString());
                                        intent.putExtra("AsOnDate",txtAsOnDate.getText().toString());
                                        startActivity(intent);
                                    }
                                    else
                                    {
                                        Toast.makeText(context,"Date should be within financial year.",Toast.LENGTH_LONG).show();
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                    Toast.makeText(context," Error : "+e,Toast.LENGTH_LONG).show();
                                }

                            }  else
                            {
                                showPartyDetails();
                            }
                        }
                        else
                        {
                            Toast.makeText(context,"Invalid Account Name",Toast.LENGTH_LONG).show();
                        }
                    }
                    catch (Exception e)
                    {
                        // Any exception from the launch path is printed and swallowed, leaving the
                        // screen as it was.
                        e.printStackTrace();
                    }

                } else
                {
                    Toast.makeText(context,"Access Denied",Toast.LENGTH_LONG).show();
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(BillReceivableactivity.this,"error"+error, Toast.LENGTH_LONG).show();
                    }
                }
        ){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String>  params = new HashMap<String, String>();

                params.put("UserName",GlobalConst.BusyId);
                params.put("Pwd",GlobalConst.Busypwd);
                // The typed text goes through checkQueryStr before it is placed in the quoted Name
                // and Alias conditions, and it is read from the field when the headers are built.
                params.put("Qry","SELECT Code FROM Master1 WHERE Name = '"+cf.checkQueryStr(txtAccName.getText().toString())+"' OR Alias = '"+cf.checkQueryStr(txtAccName.getText().toString())+"'");
                if(GlobalConst.BusyMode.equals("0"))
                {
                    params.put("SC",GlobalConst.SC_GET_JSON_FROM_RST);
                }else
                {
                    params.put("SC",GlobalConst.SC_GET_JSON_FROM_RST_FOR_PARTY);
                }
                return params;
            }
        };
        // Same shared queue and retry settings as selectLastVoucherDate.
        final RequestQueue requestQueue = GlobalConst.getInstance().getRequestQueue();
        stringRequest.setShouldCache(false);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                MY_SOCKET_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Fetches the party's WhatsApp number, mobile number and email from the server by master name
     * and launches BillReceivableData with them. The progress dialog is shown before the request,
     * and each callback dismisses it first, so it closes once the request finishes either way.
     */
    private void showPartyDetails()
    {
        progressdialog.show();
        String webservice="http://"+ GlobalConst.IPAddress+":"+GlobalConst.PortNo;
        StringRequest stringRequest = new StringRequest(Request.Method.GET,webservice, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressdialog.dismiss();
                if(!response.equalsIgnoreCase(""))
                {
                    try {
                        // An empty body shows "Access Denied"; a body made only of braces launches
                        // nothing and shows no message.
                        String str=response.replace("{","").replace("}","");
                        if(!str.equals(""))
                        {
                            JSONObject jsonobj1 = new JSONObject(response);
                            JSONArray jsonArray = jsonobj1.getJSONArray("JSON");
                            // A launch is attempted for each array element. WhatsAppNo may be
                            // absent and then becomes empty, but a missing Mobile or Email throws
                            // JSONException and ends the loop.
                            for(int i=0 ; i<jsonArray.length() ; i++)
                            {
                                JSONObject obj2 = jsonArray.getJSONObject(i);
                                if(obj2.has("WhatsAppNo"))
                                {
                                    WhatsAppNo=obj2.getString("WhatsAppNo");
                                }else
                                {
                                    WhatsAppNo="";
                                }
                                MobileNo=obj2.getString("Mobile");
                                Email=obj2.getString("Email");
                                // Same rule as the offline path: normalise first, then validate,
                                // and send an invalid mobile number as an empty string.
                                MobileNo=cf.checkPhoneNumber1(MobileNo);
                                if(cf.checkValidNumber(MobileNo ))
                                {
                                    Intent intent= new Intent(BillReceivableactivity.this, BillReceivableData.class);
                                    try {
                                        if(cf.checkDateRange(txtStartDate.getText().toString(),txtEndDate.getText().toString()))
                                        {
                                            intent.putExtra("AccountName",txtAccName.getText().toString().trim());
                                            intent.putExtra("StartDate",txtStartDate.getText().toString().trim());
                                            intent.putExtra("EndDate",txtEndDate.getText().toString().trim());
                                            intent.putExtra("AsOnDate",txtAsOnDate.getText().toString());
                                            intent.putExtra("MobileNo",MobileNo);
                                            intent.putExtra("WhatsAppNo",WhatsAppNo);
                                            intent.putExtra("Email",Email);
                                            startActivity(intent);

                                        }
                                        else
                                            {
                                            Toast.makeText(context,"Date should be within financial year.",Toast.LENGTH_LONG).show();
                                        }
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                        Toast.makeText(context," Error : "+e,Toast.LENGTH_LONG).show();
                                    }
                                }
                                else
                                {
                                    MobileNo="";
                                    Intent intent = new Intent(BillReceivableactivity.this, BillReceivableData.class);
                                    try {
                                        if(cf.checkDateRange(txtStartDate.getText().toString(),txtEndDate.getText().toString()))
                                        {
                                            intent.putExtra("AccountName", txtAccName.getText().toString().trim());
                                            intent.putExtra("StartDate", txtStartDate.getText().toString().trim());
                                            intent.putExtra("EndDate", txtEndDate.getText().toString().trim());
                                            intent.putExtra("AsOnDate", txtAsOnDate.getText().toString());
                                            intent.putExtra("MobileNo", MobileNo);
                                            intent.putExtra("WhatsAppNo",WhatsAppNo);
                                            intent.putExtra("Email",Email);
                                            startActivity(intent);
                                        }
                                        else
                                        {
                                            Toast.makeText(context,"Date should be within financial year.",Toast.LENGTH_LONG).show();
                                        }
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                        Toast.makeText(context," Error : "+e,Toast.LENGTH_LONG).show();
                                    }
                                }
                                progressdialog.dismiss();
                            }
                        }
                    }
                    catch (JSONException e)
                    {
                        // A malformed reply is only printed; the dialog is already closed and the
                        // user sees no message.
                        e.printStackTrace();
                    }

                } else
                {
                    Toast.makeText(context,"Access Denied",Toast.LENGTH_LONG).show();
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Dismissed before the toast so the non-cancellable dialog does not stay
                        // up after a failed request.
                        progressdialog.dismiss();
                        Toast.makeText(BillReceivableactivity.this,"error"+error, Toast.LENGTH_LONG).show();
                    }
                }
        ){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String>  params = new HashMap<String, String>();

                params.put("UserName", GlobalConst.BusyId);
                params.put("Pwd", GlobalConst.Busypwd);
                // MasterName carries the raw, untrimmed field text, while the launch extras use
                // the trimmed name.
                params.put("MasterName",txtAccName.getText().toString());
                params.put("SC",GlobalConst.SC_GET_PARTY_OTHER_DETAILS);

                return params;
            }
        };
        // Same shared queue and retry settings as the other two requests.
        final RequestQueue requestQueue = GlobalConst.getInstance().getRequestQueue();
        stringRequest.setShouldCache(false);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                MY_SOCKET_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

}
