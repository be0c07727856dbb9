/*
 * Shows one party's contact details, address and tax number, for the party named in the launching
 * intent's AccountName extra. On creation the views are bound, and the details are loaded either
 * from a server through Volley, when GlobalConst.SELECT_CONNECTION is "0" or "1", or from a Cursor
 * returned by DBhelper otherwise. Both paths write straight into the TextViews, and those views
 * then serve as the screen's state. The PDF and share buttons read the views' text back into
 * extras for PdfPartyDetails. On API 23 and later those buttons first check storage permissions,
 * and if any is missing they show a dialog that can open the app's settings page.
 */
package bipl.busy.app;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity whose onCreate does only layout inflation and setIds; setIds binds the views, starts
 * the data load and attaches every click handler.
 */
public class PartyDetailsData extends Activity {
    /**
     * These views are filled by the load path and read back by the PDF and share handlers, so
     * whatever text they hold at click time, including "  NA" placeholders, is what
     * PdfPartyDetails receives.
     */
    TextView txtHeading,txtContactPerson,txtTelephone,txtMobile,txtWhatsapp,txtEmail,txtAddress1,txtAddress2,txtAddress3,txtAddress4,lblFY;
    TextView txtGSTIN,txtPan,lblCompany,lblGST;
    ImageView imgBack,imgGst,imgTin,imgTrn;
    /**
     * Request code checked in onActivityResult; it has to match the code of any settings request
     * made for a result.
     */
    private static final int REQUEST_APP_SETTINGS = 1;
    LinearLayout btnPDF,llgst,llpan,btnShare;
    /**
     * accnamestr is set from the AccountName extra in setIds. partyTaxType is assigned only in the
     * server path, from the GST or TIN value shown.
     */
    String accnamestr,partyTaxType;

    SharedPreferences sharedPreferences;
    /**
     * Holds the application context rather than the activity, which is why the settings launch in
     * checkPermission adds FLAG_ACTIVITY_NEW_TASK.
     */
    Context context;
    /**
     * Loop counter kept as a field and used only by showPartyDetailsinOfflineMode.
     */
    int i;
    /**
     * Built when the activity instance is constructed, with the activity itself as argument; it is
     * opened and closed around each offline fetch.
     */
    DBhelper dbHandler = new DBhelper(this);
    /**
     * Both storage permissions must be granted for hasPermissions to return true and let the PDF
     * or share flow go ahead on API 23 and later.
     */
    private static final String[] requiredPermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * First-attempt socket timeout for the party-details request; DefaultRetryPolicy grows it on
     * each retry.
     */
    private static final int MY_SOCKET_TIMEOUT_MS = 2000;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.party_details_data);
        context=getApplicationContext();
        // setIds must run after setContentView, because every findViewById in it depends on the
        // inflated layout.
        setIds();
    }
    private void setIds() {
        txtHeading = (TextView)findViewById(R.id.txtHeading);
        txtContactPerson = (TextView) findViewById(R.id.txtPerson);
        txtGSTIN = (TextView)findViewById(R.id.txtGSTIN);
        lblGST = (TextView)findViewById(R.id.lblGSTIN);
        llgst=(LinearLayout)findViewById(R.id.llGst);
        llpan=(LinearLayout)findViewById(R.id.llPan);
        txtPan = (TextView)findViewById(R.id.txtPAN);
        txtTelephone = (TextView)findViewById(R.id.txtTelephone);
        txtMobile = (TextView)findViewById(R.id.txtMobile);
        txtWhatsapp = (TextView)findViewById(R.id.txtWhatsapp);
        txtEmail = (TextView)findViewById(R.id.txtEmail);
        txtAddress1 = (TextView)findViewById(R.id.txtAddress1);
        txtAddress2 = (TextView)findViewById(R.id.txtAddress2);
        txtAddress3 = (TextView)findViewById(R.id.txtAddress3);
        txtAddress4 = (TextView)findViewById(R.id.txtAddress4);
        imgGst = (ImageView)findViewById(R.id.imgGst);
        imgTin = (ImageView)findViewById(R.id.imgTin);
        imgTrn = (ImageView)findViewById(R.id.imgTrn);
        // Stays null if the extra is absent; showPartyDetails later calls trim() on it inside
        // getHeaders, so the server path needs this extra.
        accnamestr=getIntent().getStringExtra("AccountName");
        txtHeading.setText(accnamestr);
        lblCompany=(TextView)findViewById(R.id.lblCompany);
        lblFY=(TextView)findViewById(R.id.lblFY);
        imgBack=(ImageView)findViewById(R.id.imgBack);
        btnPDF=(LinearLayout)findViewById(R.id.btnPDF);
        btnShare=(LinearLayout)findViewById(R.id.bbtnShare);
        lblCompany.setText(GlobalConst.CompName);
        String fisstart = GlobalConst.CurFY;
        // Takes the four characters at indexes 6 to 9 of CurFY as the start year. CurFY must be at
        // least 10 characters long, or substring throws StringIndexOutOfBoundsException and setIds
        // stops here.
        String fisyearStart =fisstart.substring(6,10) ;
        String fisyearend = GlobalConst.EndFY;
        // Takes the same four-character slice from EndFY, with the same length requirement.
        String fisyearends = fisyearend.substring(6,10);
        // Keeps the last two characters of the end year. For a year slice "WXYZ" this gives "YZ".
        String fisyeararr =fisyearends.substring(2,4);

        // When the start and end years differ the label reads "( start-YZ )", for example "(
        // ABCD-YZ )". When they match it shows only the four-character end year, with no brackets.
        if(!fisyearStart.equals(fisyearends))
            lblFY.setText("( "+fisyearStart+"-"+fisyeararr+" )");
        else
            lblFY.setText(fisyearends);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes this screen and returns to the previous activity on the back stack.
                finish();
            }
        });

        // A value of "0" or "1" sends the load to the server request; any other value reads from
        // the DBhelper cursor instead. Each call returns at once, and the server path fills the
        // views later in its callback.
        if(GlobalConst.SELECT_CONNECTION.equals("0") || GlobalConst.SELECT_CONNECTION.equals("1"))
        {
            showPartyDetails();
        }else
        {
            showPartyDetailsinOfflineMode();
        }

        // Builds the PDF intent from the current view text. If this runs before the server
        // response arrives, the extras carry the layout's initial text.
        btnPDF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sharedPreferences =context.getSharedPreferences("BUSYDATA", MODE_PRIVATE);
                // SDK_INT greater than LOLLIPOP_MR1 means API 23 or later, where storage
                // permissions are granted at run time. On older versions the intent is started
                // without any check.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    if (hasPermissions(requiredPermissions)) {
                        Intent i = new Intent(PartyDetailsData.this,PdfPartyDetails.class);
                        i.putExtra("AccountName", accnamestr);
                        i.putExtra("Contact", txtContactPerson.getText().toString());
                        i.putExtra("Telephone", txtTelephone.getText().toString());
                        i.putExtra("Mobile", txtMobile.getText().toString());
                        i.putExtra("WhatsAppNo", txtWhatsapp.getText().toString());
                        i.putExtra("EmailId", txtEmail.getText().toString());
                        // Passes partyTaxType under the key gst_icon. Offline it keeps its default
                        // null, because only the server path assigns it.
                        i.putExtra("gst_icon",partyTaxType);
                        i.putExtra("ITPAN", txtPan.getText().toString());
                        i.putExtra("Add1", txtAddress1.getText().toString());
                        i.putExtra("Add2", txtAddress2.getText().toString());
                        i.putExtra("Add3", txtAddress3.getText().toString());
                        i.putExtra("Add4", txtAddress4.getText().toString());
                        // "False" is the only extra that differs from the share handler, which
                        // sends "True".
                        i.putExtra("m_pdfShare", "False");
                        startActivity(i);
                        // Finishes this screen after starting PdfPartyDetails, so going back from
                        // there does not return to this activity.
                        finish();

                    } else {
                        // On a missing permission nothing is launched; the dialog is the only
                        // outcome of this click.
                        checkPermission();
                    }
                } else {
                    Intent i = new Intent(PartyDetailsData.this,PdfPartyDetails.class);
                    i.putExtra("AccountName", accnamestr);
                    i.putExtra("Contact", txtContactPerson.getText().toString());
                    i.putExtra("Telephone", txtTelephone.getText().toString());
                    i.putExtra("Mobile", txtMobile.getText().toString());
                    i.putExtra("WhatsAppNo", txtWhatsapp.getText().toString());
                    i.putExtra("EmailId", txtEmail.getText().toString());
                    i.putExtra("gst_icon", partyTaxType);
                    i.putExtra("ITPAN", txtPan.getText().toString());
                    i.putExtra("Add1", txtAddress1.getText().toString());
                    i.putExtra("Add2", txtAddress2.getText().toString());
                    i.putExtra("Add3", txtAddress3.getText().toString());
                    i.putExtra("Add4", txtAddress4.getText().toString());
                    i.putExtra("m_pdfShare", "False");
                    startActivity(i);
                    finish();
                }
            }
        });
        // Same checks and extras as the PDF handler, except that m_pdfShare is "True".
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sharedPreferences =context.getSharedPreferences("BUSYDATA", MODE_PRIVATE);
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    if (hasPermissions(requiredPermissions)) {
                        Intent i = new Intent(PartyDetailsData.this, PdfPartyDetails.class);
                        i.putExtra("AccountName", accnamestr);
                        i.putExtra("Contact", txtContactPerson.getText().toString());
                        i.putExtra("Telephone", txtTelephone.getText().toString());
                        i.putExtra("Mobile", txtMobile.getText().toString());
                        i.putExtra("WhatsAppNo", txtWhatsapp.getText().toString());
                        i.putExtra("EmailId", txtEmail.getText().toString());
                        i.putExtra("gst_icon",partyTaxType);
                        i.putExtra("ITPAN", txtPan.getText().toString());
                        i.putExtra("Add1", txtAddress1.getText().toString());
                        i.putExtra("Add2", txtAddress2.getText().toString());
                        i.putExtra("Add3", txtAddress3.getText().toString());
                        i.putExtra("Add4", txtAddress4.getText().toString());
                        i.putExtra("m_pdfShare", "True");
                        startActivity(i);
                        finish();

                    } else {
                        checkPermission();
                    }
                } else {
                    Intent i = new Intent(PartyDetailsData.this,PdfPartyDetails.class);
                    i.putExtra("AccountName", accnamestr);
                    i.putExtra("Contact", txtContactPerson.getText().toString());
                    i.putExtra("Telephone", txtTelephone.getText().toString());
                    i.putExtra("Mobile", txtMobile.getText().toString());
                    i.putExtra("WhatsAppNo", txtWhatsapp.getText().toString());
                    i.putExtra("EmailId", txtEmail.getText().toString());
                    i.putExtra("gst_icon", partyTaxType);
                    i.putExtra("ITPAN", txtPan.getText().toString());
                    i.putExtra("Add1", txtAddress1.getText().toString());
                    i.putExtra("Add2", txtAddress2.getText().toString());
                    i.putExtra("Add3", txtAddress3.getText().toString());
                    i.putExtra("Add4", txtAddress4.getText().toString());
                    i.putExtra("m_pdfShare", "True");
                    startActivity(i);
                    finish();
                }
            }
        });
    }
    private void showPartyDetails()
    {
        String IpAdd = "http://" + GlobalConst.IPAddress+":" + GlobalConst.PortNo;
        // Volley delivers both listeners on the main thread, which is why they can call setText
        // directly.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, IpAdd,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // An empty body is treated as a rejection and only raises the "Access
                        // Denied" toast; the views keep their current text.
                        if(!response.equalsIgnoreCase("")) {
                            try {
                                // Removing every brace and testing for an empty rest skips bodies
                                // that hold only braces. For example, "{}" becomes "", so nothing
                                // is parsed and the placeholder step is skipped too.
                                String value = response.replace("{", "").replace("}", "");
                                if (!value.equals("")) {
                                    JSONObject obj = new JSONObject(response);
                                    // The payload must be an object with a "JSON" array; otherwise
                                    // getJSONArray throws and the catch block only logs the error.
                                    JSONArray jsonArray = obj.getJSONArray("JSON");

                                    // Each element overwrites the same views, so with several
                                    // elements the last one wins. An empty array leaves the fields
                                    // untouched but still runs the "  NA" substitution below.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                                        // getString throws JSONException when a key is missing,
                                        // which aborts the rest of the parse, including the
                                        // placeholder step. WhatsAppNo is the only field tested
                                        // with has() first.
                                        txtContactPerson.setText(jsonObject.getString("Contact"));
                                        txtTelephone.setText(jsonObject.getString("TelNo"));
                                        txtMobile.setText(jsonObject.getString("Mobile"));
                                        if (jsonObject.has("WhatsAppNo"))
                                            txtWhatsapp.setText(jsonObject.getString("WhatsAppNo"));
                                        else
                                            txtWhatsapp.setText("");
                                        txtEmail.setText(jsonObject.getString("Email"));
                                        txtAddress1.setText(jsonObject.getString("Address1"));
                                        txtAddress2.setText(jsonObject.getString("Address2"));
                                        txtAddress3.setText(jsonObject.getString("Address3"));
                                        txtAddress4.setText(jsonObject.getString("Address4"));
                                        txtPan.setText(jsonObject.getString("PAN"));
                                        // The response must carry a Country field
                                        jsonObject.getString("Country");

                                        // For India the GST type reads GSTNo and shows imgGst, the
                                        // VAT type reads TIN and shows imgTin, and any other type
                                        // hides the whole tax row.
                                        if(GlobalConst.Country.equals("India")) {

                                            if (GlobalConst.TaxType.equals(GlobalConst.TYPE_GST)) {
                                                //GST Case
                                                lblGST.setText(GlobalConst.TaxTypeCaption);
                                                // Showing llgst again matters because a previous
                                                // no-tax branch may have hidden it.
                                                llgst.setVisibility(LinearLayout.VISIBLE);
                                                imgGst.setVisibility(View.VISIBLE);
                                                imgTin.setVisibility(View.GONE);
                                                txtGSTIN.setText(jsonObject.getString("GSTNo"));
                                                // Copies the displayed number so the PDF and share
                                                // intents can pass it as gst_icon.
                                                partyTaxType = txtGSTIN.getText().toString();
                                            } else if (GlobalConst.TaxType.equals(GlobalConst.TYPE_VAT)) {
                                                //Tin Case
                                                llgst.setVisibility(LinearLayout.VISIBLE);
                                                lblGST.setText(GlobalConst.TaxTypeCaption);
                                                imgGst.setVisibility(View.GONE);
                                                imgTin.setVisibility(View.VISIBLE);
                                                txtGSTIN.setText(jsonObject.getString("TIN"));
                                                partyTaxType = txtGSTIN.getText().toString();
                                            } else {
                                                //No TAx Case
                                                llgst.setVisibility(LinearLayout.GONE);
                                            }
                                        }else if(GlobalConst.Country.equals("Nepal")){

                                            // Nepal has no hidden-row case: every tax type other
                                            // than GST falls into the TIN branch, so the row is
                                            // always shown.
                                            if (GlobalConst.TaxType.equals(GlobalConst.TYPE_GST)) {
                                                //GST Case
                                                lblGST.setText(GlobalConst.TaxTypeCaption);
                                                llgst.setVisibility(LinearLayout.VISIBLE);
                                                imgGst.setVisibility(View.VISIBLE);
                                                imgTin.setVisibility(View.GONE);
                                                txtGSTIN.setText(jsonObject.getString("GSTNo"));
                                                partyTaxType = txtGSTIN.getText().toString();
                                            } else {
                                                //Tin Case
                                                llgst.setVisibility(LinearLayout.VISIBLE);
                                                lblGST.setText(GlobalConst.TaxTypeCaption);
                                                imgGst.setVisibility(View.GONE);
                                                imgTin.setVisibility(View.VISIBLE);
                                                txtGSTIN.setText(jsonObject.getString("TIN"));
                                                partyTaxType = txtGSTIN.getText().toString();
                                            }
                                        }else if(GlobalConst.Country.equals("U.A.E")) {

                                            // For U.A.E. both tax types show imgTrn instead of the
                                            // other two icons. GST reads GSTNo and VAT reads TIN.
                                            // imgTrn is made visible only in this branch and is
                                            // never hidden by this code.
                                            if (GlobalConst.TaxType.equals(GlobalConst.TYPE_GST)) {
                                                //GST Case
                                                llgst.setVisibility(LinearLayout.VISIBLE);
                                                lblGST.setText(GlobalConst.TaxTypeCaption);
                                                imgGst.setVisibility(View.GONE);
                                                imgTin.setVisibility(View.GONE);
                                                imgTrn.setVisibility(View.VISIBLE);
                                                txtGSTIN.setText(jsonObject.getString("GSTNo"));
                                                partyTaxType = txtGSTIN.getText().toString();
                                            } else if (GlobalConst.TaxType.equals(GlobalConst.TYPE_VAT)) {
                                                //Tin Case
                                                llgst.setVisibility(LinearLayout.VISIBLE);
                                                lblGST.setText(GlobalConst.TaxTypeCaption);
                                                imgGst.setVisibility(View.GONE);
                                                imgTin.setVisibility(View.GONE);
                                                imgTrn.setVisibility(View.VISIBLE);
                                                txtGSTIN.setText(jsonObject.getString("TIN"));
                                                partyTaxType = txtGSTIN.getText().toString();
                                            } else {
                                                //No TAx Case
                                                llgst.setVisibility(LinearLayout.GONE);
                                            }
                                        } else {
                                            // Any other country follows the same rules as India:
                                            // GSTNo with imgGst, TIN with imgTin, or a hidden row.
                                            if (GlobalConst.TaxType.equals(GlobalConst.TYPE_GST)) {
                                                //GST Case
                                                llgst.setVisibility(LinearLayout.VISIBLE);
                                                lblGST.setText(GlobalConst.TaxTypeCaption);
                                                imgGst.setVisibility(View.VISIBLE);
                                                imgTin.setVisibility(View.GONE);
                                                txtGSTIN.setText(jsonObject.getString("GSTNo"));
                                                partyTaxType= txtGSTIN.getText().toString();
                                            } else if (GlobalConst.TaxType.equals(GlobalConst.TYPE_VAT)) {
                                                //Tin Case
                                                llgst.setVisibility(LinearLayout.VISIBLE);
                                                lblGST.setText(GlobalConst.TaxTypeCaption);
                                                imgGst.setVisibility(View.GONE);
                                                imgTin.setVisibility(View.VISIBLE);
                                                txtGSTIN.setText(jsonObject.getString("TIN"));
                                                partyTaxType= txtGSTIN.getText().toString();
                                            } else {
                                                //No TAx Case
                                                llgst.setVisibility(LinearLayout.GONE);
                                            }
                                        }
                                    }

                                    // Runs once after the loop. It fills "  NA", with two leading
                                    // spaces, into empty fields; Address2 to Address4 are left
                                    // blank. The GSTIN text is filled even when the tax row is
                                    // hidden, and these placeholders then reach PdfPartyDetails as
                                    // real text.
                                    if (txtGSTIN.getText().toString().equalsIgnoreCase(""))
                                        txtGSTIN.setText("  NA");

                                    if (txtPan.getText().toString().equalsIgnoreCase(""))
                                        txtPan.setText("  NA");
                                    if (txtTelephone.getText().toString().equalsIgnoreCase(""))
                                        txtTelephone.setText("  NA");
                                    if (txtMobile.getText().toString().equalsIgnoreCase(""))
                                        txtMobile.setText("  NA");
                                    if (txtWhatsapp.getText().toString().equalsIgnoreCase(""))
                                        txtWhatsapp.setText("  NA");
                                    if (txtEmail.getText().toString().equalsIgnoreCase(""))
                                        txtEmail.setText("  NA");
                                    if (txtAddress1.getText().toString().equalsIgnoreCase(""))
                                        txtAddress1.setText("  NA");
                                    if (txtContactPerson.getText().toString().equalsIgnoreCase(""))
                                        txtContactPerson.setText("  NA");

                                }
                            } catch (JSONException e) {
                                // A parse failure is only logged. The user sees no message, and
                                // the views keep whatever was set before the failing key.
                                e.printStackTrace();
                            }
                        }
                        else
                            Toast.makeText(context, "Access Denied", Toast.LENGTH_LONG).show();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures and timeouts, after the retries below run out, surface as a
                // long toast holding the VolleyError text.
                Toast.makeText(PartyDetailsData.this, "error"+ error,Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("UserName", GlobalConst.BusyId);
                params.put("Pwd", GlobalConst.Busypwd);
                params.put("MasterName", accnamestr.trim());
                params.put("SC", GlobalConst.SC_GET_PARTY_OTHER_DETAILS);
                return params;
            }
        };

        // Uses the shared queue held by the GlobalConst singleton instead of making a new queue
        // for each request.
        RequestQueue requestQueue = GlobalConst.getInstance().getRequestQueue();

        //Disable Caching
        stringRequest .setShouldCache(false);

        //Retry Request if TimeOut Occurred
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                MY_SOCKET_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queuing returns at once, and the response is handled later by the listener above. With
        // Volley's defaults of one retry and a backoff multiplier of 1, the first attempt waits
        // 2000 ms and the retry waits 2000 + 2000 × 1 = 4000 ms.
        requestQueue.add(stringRequest);
    }
    private void showPartyDetailsinOfflineMode()
    {
        // Declared outside the try so the finally block can close it even when the fetch throws.
        Cursor cr = null;
        try
        {

            dbHandler.openToWrite();
            // The fetch is keyed by department id, user id, party name, the literal "2" and the
            // current financial year. The column names read below must exist in the cursor it
            // returns.
            cr = dbHandler.fetch_Masters_Data_For_Party_Details(
                    GlobalConst.BDEPID,
                    GlobalConst.BusyId,
                    accnamestr,
                    "2",
                    GlobalConst.CurFY);
            cr.getCount();
            // Moves to the first row; on an empty cursor it returns false and the loop below runs
            // zero times, leaving the layout's initial text.
            cr.moveToFirst();

            for (i = 0 ;i<cr.getCount();i++)
            {
                // This path fills only GSTIN, phone, mobile, email and the four address lines.
                // Contact, WhatsApp and PAN keep their layout text, no "  NA" substitution runs,
                // and partyTaxType is never set.
                txtGSTIN.setText(cr.getString(cr.getColumnIndex("_GSTIN")));
                txtTelephone.setText(cr.getString(cr.getColumnIndex("_TelNo")));
                txtMobile.setText(cr.getString(cr.getColumnIndex("_Mobile")));
                txtEmail.setText(cr.getString(cr.getColumnIndex("_Email")));
                txtAddress1.setText(cr.getString(cr.getColumnIndex("_Add1")));
                txtAddress2.setText(cr.getString(cr.getColumnIndex("_Add2")));
                txtAddress3.setText(cr.getString(cr.getColumnIndex("_Add3")));
                txtAddress4.setText(cr.getString(cr.getColumnIndex("_Add4")));
            }
        }
        catch (Exception ex)
        {
            // Any failure, from opening the database to reading a column, is only logged, and the
            // finally block still runs.
            ex.printStackTrace();
        }
        finally
        {
            // Closing the cursor before the helper releases the cursor's resources first; the
            // helper is closed even when the fetch failed.
            if (cr != null)
                cr.close();
            dbHandler.close();
        }
    }
    /**
     * Builds and shows a full-screen dialog explaining the storage requirement. It does not
     * request the permissions itself; it can only send the user to the system settings page.
     */
    private void checkPermission() {

        final Dialog dialogdeactivate = new Dialog(this);
        dialogdeactivate.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogdeactivate.setContentView(R.layout.dialog_checkpermission);

        TextView heading = (TextView) dialogdeactivate.findViewById(R.id.headingtext);
        TextView txt = (TextView) dialogdeactivate.findViewById(R.id.txtdelete);
        heading.setText("Permission Required!");
        heading.setTextColor(getResources().getColor(R.color.red));
        txt.setText("Allow access to Phone Storage for seamless functionality of BusyApp.(Settings >> Permissions >> Storage ) ");

        // The view named cancel, bound to R.id.ok, is relabelled ALLOW, and the view named Delete,
        // bound to R.id.cancle, becomes DENY. The listeners below follow that relabelling.
        TextView cancel = (TextView) dialogdeactivate.findViewById(R.id.ok);
        TextView Delete = (TextView) dialogdeactivate.findViewById(R.id.cancle);
        ImageView folder = (ImageView) dialogdeactivate.findViewById(R.id.overlapImage);
        cancel.setText("ALLOW");
        Delete.setText("DENY");
        folder.setBackgroundDrawable(getResources().getDrawable(R.drawable.folder));
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogdeactivate.dismiss();

                // Opens this package's application-details settings page. NEW_TASK is needed
                // because the launch goes through the application context, not the activity.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" +context.getPackageName()));
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                // This screen closes once settings open, so returning from settings does not land
                // here.
                finish();

            }
        });

        Delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DENY only closes the dialog and leaves this screen as it was; the user can press
                // PDF or share again to reopen the dialog.
                dialogdeactivate.dismiss();
            }
        });
        // Copies the window's current attributes and widens them to MATCH_PARENT in both
        // directions, so the dialog layout covers the screen.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialogdeactivate.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        // A transparent window background lets only the layout's own drawing show, without the
        // default dialog frame.
        dialogdeactivate.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // A cancelable dialog can also be closed with the back key, which has the same effect as
        // DENY.
        dialogdeactivate.setCancelable(true);
        dialogdeactivate.show();
    }
    /**
     * Returns false on the first permission that is not granted. Below API 23 the version test is
     * always false, so the method returns true; an empty argument list also gives true.
     */
    public boolean hasPermissions(@NonNull String... permissions) {
        for (String permission : permissions)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        return true;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for REQUEST_APP_SETTINGS are acted on. They re-check the storage
        // permissions and report the outcome in a toast without starting the PDF flow.
        if (requestCode == REQUEST_APP_SETTINGS) {
            if (hasPermissions(requiredPermissions)) {
                Toast.makeText(PartyDetailsData.this,
                        "All permissions granted!", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(PartyDetailsData.this,
                        "Permissions not granted.", Toast.LENGTH_LONG).show();
            }
        }
        // Called for every request code so the superclass still gets results it handles.
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Snaps the density to one of three buckets before applying the configuration: 485 dpi and
     * above become 500, 300 to 484 become 400, and 100 to 299 become 200. Values below 100 are
     * left unchanged. For example, 440 dpi falls in the middle bucket and becomes 400.
     */
    public void adjustDisplayScale(Configuration configuration) {
        // A null configuration is ignored, so the current resources stay untouched.
        if(configuration != null) {
            Log.d("TAG", "adjustDisplayScale: " + configuration.densityDpi);
            if(configuration.densityDpi >= 485) {
                configuration.densityDpi = 500;
            }else if(configuration.densityDpi >= 300) {
                configuration.densityDpi = 400;
            }else if(configuration.densityDpi >= 100){
                configuration.densityDpi = 200;
            }
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            // Refreshes the metrics from the default display before the scaled density is
            // recomputed.
            wm.getDefaultDisplay().getMetrics(metrics);
            // The scaled density is recalculated as fontScale × density. For example, a fontScale
            // of 1.15 and a density of 2.0 give 2.3.
            metrics.scaledDensity = configuration.fontScale * metrics.density;
            // Applies the changed density and the recomputed metrics to this activity's resources,
            // which affects resources looked up after this call.
            getResources().updateConfiguration(configuration, metrics);
        }
    }
}
