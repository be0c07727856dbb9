/*
 * Shows one accounting voucher. onCreate reads the voucher code from the launching Intent. With
 * the connection setting "2" it loads a stored JSON copy from the local database; otherwise it
 * requests the JSON from the server through Volley. Both paths parse the same shape: header
 * fields, a VchOtherInfo object holding two narration strings, and an AccEntries array. They fill
 * the header views and append one row per entry to the static acc_vch_list, which FrmAccVchAdapter
 * renders. The offline path fills the views before onCreate returns, while the network path fills
 * them later from the Volley response callback.
 */
package bipl.busy.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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

public class FrmAccVch extends Activity {

    /**
     * Timeout per attempt, in milliseconds, passed to DefaultRetryPolicy: 50000 ms is 50 seconds.
     */
    private static final int MY_SOCKET_TIMEOUT_MS = 50000;
    /**
     * Static, so it outlives any one activity instance; the adapter keeps a reference to this same
     * list object, so rows appended here are the rows it shows.
     */
    public static List<FrmAccVchGettrerSetter> acc_vch_list = new ArrayList<>();
    TextView lblHeading;
    ImageView imgBack;
    TextView lblCompany,lblFY;
    TextView txtVchType, txtVchNo,txtDate, lblNatureType;
    String VchDate;
    TextView lblTotalAmt;
    RecyclerView recyclerView;
    FrmAccVchAdapter frmAccVchAdapter;
    Context context;
    /**
     * Built at field initialisation with this activity as argument, before onCreate runs; only the
     * offline path uses it.
     */
    DBhelper dbHandler = new DBhelper(this);
    CommonFunctions cf = new CommonFunctions();
    Dialog progressdialog;
    EditText LongNarration;
    /**
     * Voucher code from the Intent extra, 0 when the extra is absent; it is sent as a request
     * header online and used as a lookup key offline.
     */
    Long vchcodestr;
    LinearLayout llLongNarr;
    SimpleDateFormat sdf,sdf1;
    /**
     * Replaced in onCreate by the formatter from cf, so this pattern only applies until then.
     */
    DecimalFormat formatter = new DecimalFormat("#,##,##,###.00");;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frm_acc_vch);
        context = getApplicationContext();
        lblTotalAmt = (TextView) findViewById(R.id.lblTotalAmt);
        LongNarration = (EditText) findViewById(R.id.longnarration);
        txtVchType = (TextView) findViewById(R.id.txtVchtype);
        txtVchNo = (TextView) findViewById(R.id.txtVchNo);
        txtDate = (TextView) findViewById(R.id.txtDate);
        lblCompany = (TextView) findViewById(R.id.lblCompany);
        lblFY = (TextView) findViewById(R.id.lblFY);
        imgBack = (ImageView) findViewById(R.id.imgBack);

        llLongNarr = (LinearLayout) findViewById(R.id.llLongNarr);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        lblCompany.setText(GlobalConst.CompName);
        // sdf1 parses the voucher date as received and sdf formats it for display; both must be
        // set before either load method runs, because both use them.
        sdf=cf.setDateFormatter();
        sdf1=cf.setDateFormatterForWebService();
        formatter=cf.setDecimalFormatter();
        // Takes four characters starting at index 6 of each financial-year string as its year;
        // strings shorter than 10 characters would throw here.
        String Dt = GlobalConst.CurFY.substring(6,10);
        String Dt2 = GlobalConst.EndFY.substring(6,10);
        // When start and end years differ, the label shows the start year and the last two digits
        // of the end year in parentheses; otherwise it shows just the end year.
        if(!Dt.equals(Dt2)){
            lblFY.setText("( " +Dt  + "-" + Dt2.substring(2,4) + " )");
        }
        else{
            lblFY.setText(Dt2);
        }
        recyclerView = (RecyclerView) findViewById(R.id.recyclerviewday);
        // Cleared before loading because the list is static; without this, rows from a voucher
        // viewed earlier would stay above the new ones.
        acc_vch_list.clear();

        Intent intent = getIntent();
        vchcodestr = intent.getLongExtra("VchCode",0);

        //In case of Offline, read the voucher from the local table
        if (GlobalConst.SELECT_CONNECTION.equals("2")) {
            fetch_voucher_data_from_table();
        }
        else{
            showAccVch();
        }

        // By this point the offline path has already set the adapter; the rows appear once this
        // layout manager is attached.
        LinearLayoutManager llm = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(llm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Shows a progress dialog, then queues a GET request whose parameters travel only in headers.
     * The response is parsed into the header views and list rows. Both the success and error
     * listeners dismiss the dialog.
     */
    private void showAccVch() {
        // The URL is only host and port; the SC header selects what the server returns.
        String SERVER = ("http://" + GlobalConst.IPAddress + ":" + GlobalConst.PortNo);
        progressdialog = new Dialog(FrmAccVch.this);

        progressdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressdialog.setContentView(R.layout.progressbarlayout);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = progressdialog.getWindow();
        lp.copyFrom(window.getAttributes());
        //This makes the dialog take up the full width
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        progressdialog.show();
        progressdialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Not cancelable, so the user cannot dismiss it while the request is pending; only the
        // listeners below close it.
        progressdialog.setCancelable(false);

        StringRequest request = new StringRequest(Request.Method.GET, SERVER, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressdialog.dismiss();
                // An empty body or the single text "F" is treated as no record, and no parsing is
                // tried.
                if (response.equalsIgnoreCase("") || response.equals("F"))
                {
                    progressdialog.dismiss();
                    Toast.makeText(FrmAccVch.this, "Sorry! No record found!", Toast.LENGTH_LONG).show();
                } else {
                    try {
                        //for empty jsonObject
                        JSONObject jsonObject = new JSONObject(response);

                        // A body of "{}" parses to an object with no keys; a full-screen failure
                        // dialog is shown instead of the voucher.
                        if (jsonObject.length() == 0) {
                            final Dialog dialog = new Dialog(FrmAccVch.this);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.dialog_failure);
                            TextView txtheading = (TextView) dialog.findViewById(R.id.headingtext);
                            TextView txtsubheading = (TextView) dialog.findViewById(R.id.subheader);
                            txtheading.setText("INVALID DATA !");
                            txtsubheading.setText("Sorry! No record found!");
                            TextView yes = (TextView) dialog.findViewById(R.id.yestxt);
                            TextView no = (TextView) dialog.findViewById(R.id.notxt);
                            no.setText("OK");
                            // Only one button is shown: the "no" slot is relabelled OK and just
                            // closes the dialog.
                            yes.setVisibility(View.GONE);
                            no.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });
                            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                            Window window = dialog.getWindow();
                            lp.copyFrom(window.getAttributes());
                            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                            window.setAttributes(lp);
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                            dialog.setCancelable(true);
                            dialog.show();
                        } else {
                            String accName,shortNar,AmtMainCur,AmountType,cramt="",dramt="";
                            // getString throws JSONException when a key is missing; the catch
                            // below turns that into a toast.
                            String DateStr = jsonObject.getString("Date").trim();
                            String VchNo = jsonObject.getString("VchNo").trim();
                            String VchType = jsonObject.getString("VchType").trim();
                            jsonObject.getString("GSTRectype").trim();
                            String TotalAmt = jsonObject.getString("tmpTotalAmt").trim();

                            JSONObject VchOtherInfoObj = jsonObject.getJSONObject("VchOtherInfo");
                            String Narration1  = VchOtherInfoObj.getString("Narration1").trim();
                            String Narration2  = VchOtherInfoObj.getString("Narration2").trim();

                            // The long-narration panel is hidden only when both narration parts
                            // are empty after trimming.
                            if(Narration1.equals("") && Narration2.equals("")){
                                llLongNarr.setVisibility(View.GONE);
                            }
                            else {
                                llLongNarr.setVisibility(View.VISIBLE);
                            }
                            txtVchType.setText(" " + cf.selectVchType(VchType) + " Voucher");

                            // Only values containing "-" are parsed with sdf1 and reformatted with
                            // sdf; any other value leaves the date label blank. A value that sdf1
                            // cannot parse raises ParseException, caught below.
                            if (DateStr.contains("-")) {
                                java.util.Date Vdate = sdf1.parse(DateStr);
                                VchDate=sdf.format(Vdate);
                                txtDate.setText(" " + VchDate);
                            }
                            else{
                                txtDate.setText("");
                            }
                            txtVchNo.setText(" " + VchNo);

                            // The single tmpTotalAmt value is shown twice, once marked Dr and once
                            // marked Cr.
                            lblTotalAmt.setText("Total : " + formatter.format(Double.valueOf(TotalAmt)) + " Dr" + "        " + formatter.format(Double.valueOf(TotalAmt)) + " Cr");
                            // The two narration parts are joined with no separator between them.
                            LongNarration.setText(Narration1+Narration2);
                            JSONArray ContentArray = jsonObject.getJSONArray("AccEntries");

                            for (int k = 0; k < ContentArray.length(); k++) {
                                JSONObject ToDoObject = ContentArray.getJSONObject(k);
                                accName=ToDoObject.getString("AccName").trim();
                                shortNar=ToDoObject.getString("ShortNar").trim();
                                AmtMainCur=ToDoObject.getString("AmtMainCur").trim();
                                AmountType=ToDoObject.getString("AmountType").trim();

                                // The entry's AmountType picks the column: a debit fills dramt and
                                // blanks cramt, a credit does the reverse, so a row shows its
                                // amount on one side only.
                                if(AmountType.equals(GlobalConst.DEBIT)){
                                    dramt = (formatter.format(Double.valueOf(AmtMainCur)));
                                    cramt="";
                                }
                                else if(AmountType.equals(GlobalConst.CREDIT)){
                                    dramt="";
                                    cramt = (formatter.format(Double.valueOf(AmtMainCur)));
                                }

                                FrmAccVchGettrerSetter accList = new FrmAccVchGettrerSetter(accName,shortNar,dramt,cramt);
                                acc_vch_list.add(accList);

                                frmAccVchAdapter = new FrmAccVchAdapter(context, acc_vch_list);
                                recyclerView.setAdapter(frmAccVchAdapter);
                            }
                        }

                    } catch (JSONException | ParseException e) {
                        e.printStackTrace();
                        Toast.makeText(FrmAccVch.this, "Unable to read voucher data", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Reached on connection failure, on an error status, or after the timeout and
                // retries run out.
                progressdialog.dismiss();
                Toast.makeText(FrmAccVch.this, "Unable to connect to remote server", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                try {
                    // Decodes the raw bytes with the charset that HttpHeaderParser reads from the
                    // response headers; an unsupported charset becomes a ParseError delivered to
                    // the error listener.
                    return Response.success(new String(response.data, HttpHeaderParser.parseCharset(response.headers)), HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                }
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Username",GlobalConst.BusyId);
                params.put("Pwd",GlobalConst.Busypwd);
                if (GlobalConst.BusyMode.equals("0")) { params.put("SC", GlobalConst.SC_GET_VCH_JSON); }
                else { params.put("SC", GlobalConst.SC_GET_VCH_JSON_FOR_PARTY); }
                params.put("VchCode", vchcodestr.toString());
                return params;
            }
        };

        RequestQueue requestQueue = GlobalConst.getInstance().getRequestQueue();
        // Caching is off, so each opening fetches the voucher from the server again.
        request.setShouldCache(false);
        // Each attempt waits up to 50 seconds; the retry count and backoff multiplier are Volley's
        // defaults.
        request.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

    /**
     * Parses a stored voucher JSON string on the calling thread, with the same rules as the online
     * path. It differs in four ways: there is no "F" check, the type label lacks the " Voucher"
     * suffix, the long-narration panel's visibility is not changed, and the progress dialog is
     * closed at once.
     */
    private void showAccVchInOfflineMode(String response){

        String accName,shortNar,AmtMainCur,AmountType,cramt="",dramt="";
        progressdialog = new Dialog(FrmAccVch.this);

        progressdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressdialog.setContentView(R.layout.progressbarlayout);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = progressdialog.getWindow();
        lp.copyFrom(window.getAttributes());
        //This makes the dialog take up the full width
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        progressdialog.show();
        progressdialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        progressdialog.setCancelable(false);
        // Closed straight after being shown, because the parsing below finishes before this method
        // returns.
        progressdialog.dismiss();


        // An empty stored string is reported as no record, and no parsing is tried.
        if (response.equalsIgnoreCase(""))
        {
            progressdialog.dismiss();
            Toast.makeText(FrmAccVch.this, "Sorry! No record found!", Toast.LENGTH_LONG).show();
        }
        else{

            try {
                //for empty jsonObject
                JSONObject jsonObject = new JSONObject(response);

                if (jsonObject.length() == 0) {
                    final Dialog dialog = new Dialog(FrmAccVch.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_failure);
                    TextView txtheading = (TextView) dialog.findViewById(R.id.headingtext);
                    TextView txtsubheading = (TextView) dialog.findViewById(R.id.subheader);
                    txtheading.setText("INVALID DATA !");
                    txtsubheading.setText("Sorry! No record found!");
                    TextView yes = (TextView) dialog.findViewById(R.id.yestxt);
                    TextView no = (TextView) dialog.findViewById(R.id.notxt);
                    no.setText("OK");
                    yes.setVisibility(View.GONE);
                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    lp = new WindowManager.LayoutParams();
                    window = dialog.getWindow();
                    lp.copyFrom(window.getAttributes());
                    lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    window.setAttributes(lp);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    dialog.setCancelable(true);
                    dialog.show();
                } else {
                    String DateStr = jsonObject.getString("Date").trim();
                    String VchNo = jsonObject.getString("VchNo").trim();
                    String VchType = jsonObject.getString("VchType").trim();
                    jsonObject.getString("GSTRectype").trim();
                    String TotalAmt = jsonObject.getString("tmpTotalAmt").trim();

                    JSONObject VchOtherInfoObj = jsonObject.getJSONObject("VchOtherInfo");
                    String Narration1  = VchOtherInfoObj.getString("Narration1").trim();
                    String Narration2  = VchOtherInfoObj.getString("Narration2").trim();

                    // Same date rule as online: only text containing "-" is parsed and
                    // reformatted, and anything else blanks the label.
                    if (DateStr.contains("-")) {
                        java.util.Date Vdate = sdf1.parse(DateStr);
                        VchDate=sdf.format(Vdate);
                        txtDate.setText(" " + VchDate);
                    }
                    else{
                        txtDate.setText("");
                    }
                    txtVchType.setText(" " + cf.selectVchType(VchType));
                    txtVchNo.setText(" " + VchNo);

                    lblTotalAmt.setText("Total : " + formatter.format(Double.valueOf(TotalAmt)) + " Dr" + "        " + formatter.format(Double.valueOf(TotalAmt)) + " Cr");
                    LongNarration.setText(Narration1+Narration2);
                    JSONArray ContentArray = jsonObject.getJSONArray("AccEntries");

                    for (int k = 0; k < ContentArray.length(); k++) {
                        JSONObject ToDoObject = ContentArray.getJSONObject(k);
                        accName=ToDoObject.getString("AccName").trim();
                        AmtMainCur=ToDoObject.getString("AmtMainCur").trim();
                        AmountType=ToDoObject.getString("AmountType").trim();
                        shortNar=ToDoObject.getString("ShortNar").trim();

                        // Debit or credit decides which column receives the formatted amount; the
                        // other column is set to empty.
                        if(AmountType.equals(GlobalConst.DEBIT)){
                            dramt = (formatter.format(Double.valueOf(AmtMainCur)));
                            cramt="";
                        }
                        else if(AmountType.equals(GlobalConst.CREDIT)){
                            dramt="";
                            cramt = (formatter.format(Double.valueOf(AmtMainCur)));
                        }

                        FrmAccVchGettrerSetter accList = new FrmAccVchGettrerSetter(accName,shortNar,dramt,cramt);
                        acc_vch_list.add(accList);

                        frmAccVchAdapter = new FrmAccVchAdapter(context, acc_vch_list);
                        recyclerView.setAdapter(frmAccVchAdapter);
                    }

                }
            } catch (JSONException | ParseException e) {
                e.printStackTrace();
                Toast.makeText(FrmAccVch.this, "Unable to read voucher data", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Opens the database and asks for the voucher matching BDEPID, the voucher code, and the
     * current financial year. It then passes that row's stored JSON to the offline parser.
     */
    private void fetch_voucher_data_from_table() {
        try {
            dbHandler.openToWrite();
            Cursor cursor = dbHandler.fetch_voucher_Data_From_TABLE(GlobalConst.BDEPID,vchcodestr,GlobalConst.CurFY);
            try {
                if (cursor.getCount() > 0)
                {
                    // Only the first row is read, even when the query returns several.
                    cursor.moveToPosition(0);
                    String response = cursor.getString(cursor.getColumnIndex("_vchjson"));
                    showAccVchInOfflineMode(response);
                }
                else {
                    Toast.makeText(FrmAccVch.this, "No Data Found.", Toast.LENGTH_LONG).show();
                }
            } finally {
                cursor.close();
                dbHandler.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(FrmAccVch.this, "Unable to read voucher data", Toast.LENGTH_LONG).show();
        }
    }
}
