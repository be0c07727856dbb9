/*
 * Collects a profile ID, user credentials, a company-or-party mode and an internet-or-LAN
 * connection choice, checks them against a server through a chain of Volley requests, and saves
 * the profile through DBhelper. A login tap runs checkForImageCounter, which may pass through
 * checkForImageLink, then loginservice, then either checkIfUserAllowedForMobileApp (possibly
 * through fetchLogindataForUserRights and checkcredentialsForCompany) or
 * checkIfPartyAllowedForMobileApp. Each branch of the chain ends in fetchLogindata and
 * success_popup. Each step is queued only from the previous step's response listener. Steps pass
 * data through static GlobalConst fields, which parseNetworkResponse fills on Volley's worker
 * thread before the matching listener reads them on the main thread. A separate button fetches the
 * server's local address list so the LAN boxes can be filled from a pick list.
 */
package bipl.busy.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GlobalConst.Activity_Title, set before this screen opens, decides between a blank new profile
 * and editing a saved one. In the edit case, GlobalConst.BDEPID and SELECT_CONNECTION must already
 * identify the saved row to load.
 */
public class Configurenew extends Activity {
    Button btnlogin, btnLocalIp;
    Context context;
    EditText txtIp1, txtIp2, txtIp3, txtIp4, txtPort;
    DBhelper dbHandler;
    /**
     * Progress dialog shared by the whole request chain. It is created only in
     * checkForImageCounter or loginserviceforLocalIP, so every later step that calls dismiss() on
     * it relies on one of those two having run first.
     */
    Dialog progressdialog;
    /**
     * DBImageCount and DBImageLink hold the image counter and link from the last saved row for
     * this profile. ErrorMsg is filled from the description header of a non-T reply to
     * checkForImageCounter, checkForImageLink or loginservice. jsonString keeps the raw body of
     * the user-permission reply so its listener can parse it as JSON.
     */
    String DBImageCount, DBImageLink, ErrorMsg, jsonString;
    /**
     * Initial timeout for DefaultRetryPolicy with one retry and backoff multiplier 1. Volley adds
     * timeout times multiplier on each retry, so the first attempt waits 10,000 ms and the single
     * retry 10,000 + 10,000 × 1 = 20,000 ms.
     */
    private static final int MY_SOCKET_TIMEOUT_MS = 10000;
    RadioButton radiocomp, radioparty, radioInternet, radioLan;
    TextView txtbdepid, txtuserid, txttpwd, txtcredentialheading, txtHeading;
    ImageView imgopeneye, imgcloseye;
    /**
     * llLanMode wraps the four octet boxes and the port box and is visible only while the LAN
     * connection is selected; lanLayout and llbtnLocalIp are looked up but not toggled in this
     * class.
     */
    LinearLayout compmodelayout, lanLayout, llbtnLocalIp, llLanMode;
    /**
     * Checkbox that toggles the password between hidden and visible, alongside the two eye icons.
     */
    CheckBox checViewPwd;
    TextView txt1, txt2;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.configurenewprofile);
        // The application context serves DBhelper, toasts and the list adapter. Every Dialog here
        // is built on Configurenew.this instead, because a dialog window needs an activity to
        // attach to.
        context = this.getApplicationContext();
        dbHandler = new DBhelper(context);

        imgopeneye = (ImageView) findViewById(R.id.openeye);
        imgcloseye = (ImageView) findViewById(R.id.closeye);
        // The open-eye icon switches the password box to a visible-password text type and swaps
        // which eye is shown. The close-eye handler below reverses both steps, so exactly one icon
        // is visible at a time.
        imgopeneye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txttpwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                imgcloseye.setVisibility(View.VISIBLE);
                imgopeneye.setVisibility(View.GONE);
            }
        });
        imgcloseye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 129 is the input type this screen uses for hidden password entry; the checkbox
                // handler below sets the same value when unchecked.
                txttpwd.setInputType(129);
                imgcloseye.setVisibility(View.GONE);
                imgopeneye.setVisibility(View.VISIBLE);
            }
        });

        radiocomp = (RadioButton) findViewById(R.id.rdcomp);
        radioparty = (RadioButton) findViewById(R.id.rdparty);
        txtbdepid = (TextView) findViewById(R.id.txtbdepid);
        txtuserid = (TextView) findViewById(R.id.txtusername);
        txttpwd = (TextView) findViewById(R.id.txtpwd);
        lanLayout = (LinearLayout) findViewById(R.id.lanlayout);
        llbtnLocalIp = (LinearLayout) findViewById(R.id.llbtnLocalIp);
        llLanMode = (LinearLayout) findViewById(R.id.llLanMode);

        radioInternet = (RadioButton) findViewById(R.id.rbtninternet);
        radioLan = (RadioButton) findViewById(R.id.rbtnlan);

        txtcredentialheading = (TextView) findViewById(R.id.textbusycredentialheading);
        txtHeading = (TextView) findViewById(R.id.txtheading);

        btnlogin = (Button) findViewById(R.id.buttonlogin);
        btnLocalIp = (Button) findViewById(R.id.btnLocalIp);

        compmodelayout = (LinearLayout) findViewById(R.id.companymodelayout);
        checViewPwd = (CheckBox) findViewById(R.id.checkboxviepwd);
        txtIp1 = (EditText) findViewById(R.id.lannoone);
        txtIp2 = (EditText) findViewById(R.id.lannotwo);
        txtIp3 = (EditText) findViewById(R.id.lannothree);
        txtIp4 = (EditText) findViewById(R.id.lannofour);
        txtPort = (EditText) findViewById(R.id.lannofive);

        if (GlobalConst.BDEPID.equalsIgnoreCase("")) {
            txtHeading.setText(GlobalConst.Activity_Title);
        } else {
            txtHeading.setText(GlobalConst.Activity_Title);
        }
        // A title of exactly Configure New Profile means a fresh profile: the connection resets to
        // internet ("0") and the three credential boxes are cleared. Any other title loads the
        // last saved row for the current GlobalConst.BDEPID and SELECT_CONNECTION into GlobalConst
        // and the form.
        if (GlobalConst.Activity_Title.equals("Configure New Profile")) {
            try {
                GlobalConst.SELECT_CONNECTION = "0";
                txtbdepid.setText("");
                txtuserid.setText("");
                txttpwd.setText("");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            fetchLogindatamodify(context);
        }
        // The listener reads the box's own checked state on every change, so the result always
        // matches the tick regardless of what the eye icons did before.
        checViewPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (checViewPwd.isChecked()) {
                    txttpwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                } else {
                    txttpwd.setInputType(129);
                }
            }
        });
        // Party mode ("1") is internet-only. The handler sets SELECT_CONNECTION to "0", checks the
        // internet radio, unchecks and disables LAN, and hides the IP boxes, so a LAN choice made
        // earlier cannot carry into a party login.
        radioparty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalConst.BusyMode = "1";
                GlobalConst.SELECT_CONNECTION = "0";
                txtcredentialheading.setText("PARTY LOGIN CREDENTIALS");
                txtuserid.setHint("Enter User Name");
                txttpwd.setHint("Enter Password");
                radioLan.setEnabled(false);
                radioInternet.setChecked(true);
                radioLan.setChecked(false);
                llLanMode.setVisibility(View.GONE);
            }
        });
        // Company mode ("0") only re-enables the LAN radio. It leaves SELECT_CONNECTION, the
        // checked connection radio and the visibility of the IP boxes as they were.
        radiocomp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalConst.BusyMode = "0";
                txtcredentialheading.setText("BUSY COMPANY LOGIN CREDENTIALS");
                txtuserid.setHint("Enter BUSY User Name");
                txttpwd.setHint("Enter BUSY Password");
                radioLan.setEnabled(true);
            }
        });
        // The connection radios write SELECT_CONNECTION at once. getHeaders, parseNetworkResponse
        // and the database lookups read it later, so the last tap before login decides the mode
        // for the whole chain.
        radioInternet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalConst.SELECT_CONNECTION = "0";
                llLanMode.setVisibility(View.GONE);
            }
        });
        radioLan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalConst.SELECT_CONNECTION = "1";
                llLanMode.setVisibility(View.VISIBLE);
            }
        });
        // Each octet box hands focus to the next once it holds more than two characters. For
        // example, typing 1, 9, 2 leaves length 3 > 2, so focus jumps to box 2 on the third key.
        // setText calls in code trigger the same watchers, so filling boxes with three-digit
        // octets also moves focus along.
        txtIp1.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Integer value_length = Integer.valueOf(txtIp1.getText().length());
                if (value_length > 2) {
                    txtIp2.requestFocus();
                    txtIp1.clearFocus();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Same three-character rule, moving focus from the second octet box to the third.
        txtIp2.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Integer value_length = Integer.valueOf(txtIp2.getText().length());
                if (value_length > 2) {
                    txtIp3.requestFocus();
                    txtIp2.clearFocus();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Same rule again, moving focus from the third octet box to the fourth.
        txtIp3.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Integer value_length = Integer.valueOf(txtIp3.getText().length());
                if (value_length > 2) {
                    txtIp4.requestFocus();
                    txtIp3.clearFocus();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The fourth octet box hands focus to the port box, which has no watcher and so ends the
        // sequence.
        txtIp4.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Integer value_length = Integer.valueOf(txtIp4.getText().length());
                if (value_length > 2) {
                    txtPort.requestFocus();
                    txtIp4.clearFocus();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        // Permission requests are asynchronous: onCreate carries on at once, and the answers
        // arrive later under request codes 99 and 199.
        if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_SMS}, 99);
        }
        if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_PHONE_STATE}, 199);
        }
        TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The ANDROID_ID string becomes GlobalConst.deviceid. It is sent as the DeviceID header by
        // loginserviceforLocalIP, and by loginservice on the internet path, and it is stored with
        // the saved profile row.
        GlobalConst.deviceid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        btnlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login copies the three text boxes into GlobalConst before starting the chain,
                // since every later request and database call reads the credentials from there.
                // GlobalConst.BusyMode is not set here; it keeps whatever a radio tap or a loaded
                // row last gave it.
                GlobalConst.BDEPID = txtbdepid.getText().toString();
                GlobalConst.BusyId = txtuserid.getText().toString();
                GlobalConst.Busypwd = txttpwd.getText().toString();
                // Only the profile ID is checked here; an empty user name or password is caught
                // later inside loginservice, and only for BdepMode 1.
                if (!GlobalConst.BDEPID.equals(""))
                    checkForImageCounter();
                else {
                    Toast.makeText(context, "Sorry! User ID cannot be blank.", Toast.LENGTH_SHORT).show();
                    // No request is queued on this path. The null check allows for the case where
                    // no progress dialog has been created yet, and otherwise closes one that an
                    // earlier attempt left.
                    if (progressdialog != null) {
                        progressdialog.dismiss();
                    }
                }
            }
        });
        // Fetches the local address list for the entered profile ID. Unlike login, it copies only
        // the profile ID into GlobalConst and not the user name or password.
        btnLocalIp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalConst.BDEPID = txtbdepid.getText().toString();
                loginserviceforLocalIP(GlobalConst.BDEPID);
            }
        });

    }

    @Override
    public void onBackPressed() {
        Intent i = new Intent(Configurenew.this, BusyMainActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * Copies every column of the last matching login row into GlobalConst, then sets the form and
     * radios to match. With no matching row, neither GlobalConst nor the form changes.
     */
    private void fetchLogindatamodify(Context context) {
        dbHandler.openToRead();
        Cursor cursor = dbHandler.fetch_Login_Data_From_TABLE(GlobalConst.BDEPID, GlobalConst.SELECT_CONNECTION);
        int icount = cursor.getCount();
        if (cursor.getCount() > 0) {
            // moveToLast picks the final row of the cursor when several rows match the profile ID
            // and connection.
            if (cursor.moveToLast()) {
                GlobalConst.BDEPID = cursor.getString(cursor.getColumnIndex("_bdepid"));
                GlobalConst.BusyId = cursor.getString(cursor.getColumnIndex("_busyuser"));
                GlobalConst.Busypwd = cursor.getString(cursor.getColumnIndex("_busypwd"));
                GlobalConst.BusyMode = cursor.getString(cursor.getColumnIndex("_busysmode"));
                GlobalConst.SELECT_CONNECTION = cursor.getString(cursor.getColumnIndex("_connection_type"));
                GlobalConst.IPAddress = cursor.getString(cursor.getColumnIndex("_ipaddress"));
                GlobalConst.PortNo = cursor.getString(cursor.getColumnIndex("_portno"));
                GlobalConst.CompName = cursor.getString(cursor.getColumnIndex("_company_name"));
                GlobalConst.CurSymbol = cursor.getString(cursor.getColumnIndex("_cursymbol"));
                GlobalConst.CurFY = cursor.getString(cursor.getColumnIndex("_curfy"));
                GlobalConst.EndFY = cursor.getString(cursor.getColumnIndex("_endfy"));
                GlobalConst.CheckifMobileUser = cursor.getString(cursor.getColumnIndex("_checkifmobuser"));
                GlobalConst.ImageCounter = cursor.getString(cursor.getColumnIndex("_imgcount"));
                GlobalConst.ImageLink = cursor.getString(cursor.getColumnIndex("_imglink"));
                GlobalConst.SkipPriceInSO = cursor.getString(cursor.getColumnIndex("_skippriceinso"));
                GlobalConst.TaxType = cursor.getString(cursor.getColumnIndex("_taxtype"));
                GlobalConst.TaxTypeCaption = cursor.getString(cursor.getColumnIndex("_taxtypecaption"));
                GlobalConst.TIN = cursor.getString(cursor.getColumnIndex("_tin"));
                GlobalConst.PAN = cursor.getString(cursor.getColumnIndex("_pan"));
                GlobalConst.Country = cursor.getString(cursor.getColumnIndex("_country"));
                GlobalConst.CompGUID = cursor.getString(cursor.getColumnIndex("_compguid"));
                GlobalConst.DateFormat = cursor.getString(cursor.getColumnIndex("_dateformat"));
                GlobalConst.MillionsFormat = cursor.getString(cursor.getColumnIndex("_millionsformat"));

                txtbdepid.setText(GlobalConst.BDEPID);
                txtuserid.setText(GlobalConst.BusyId);
                txttpwd.setText(GlobalConst.Busypwd);

                // Only "0" counts as company mode. Any other stored value is shown as party mode,
                // which repeats the party radio handler's forcing of internet and disabling of
                // LAN.
                if (GlobalConst.BusyMode.equals("0")) {
                    radiocomp.setChecked(true);
                } else {
                    radioparty.setChecked(true);
                    radioInternet.setChecked(true);
                    radioLan.setChecked(false);
                    txtcredentialheading.setText("PARTY LOGIN CREDENTIALS");
                    radioLan.setEnabled(false);
                }

                if (GlobalConst.SELECT_CONNECTION.equalsIgnoreCase("0")) {
                    radioInternet.setChecked(true);
                    llLanMode.setVisibility(View.GONE);
                } else if (GlobalConst.SELECT_CONNECTION.equalsIgnoreCase("1")) {
                    radioLan.setChecked(true);
                    llLanMode.setVisibility(View.VISIBLE);
                    String[] splitIp = GlobalConst.IPAddress.split("\\.");
                    txtIp1.setText(splitIp[0]);
                    txtIp2.setText(splitIp[1]);
                    txtIp3.setText(splitIp[2]);
                    txtIp4.setText(splitIp[3]);

                    txtPort.setText(GlobalConst.PortNo);
                }

            }
        }

        // The cursor and helper are closed whether or not a row was found.
        cursor.close();
        dbHandler.close();
    }

    private void loginservice(final String bdepid, final String busyuser, final String busypwd) {
        String url = GlobalConst.URL.
                trim();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,

                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response.equalsIgnoreCase("T")) {
                            // Only the text False, in any case, blocks here; any other value of
                            // the header goes on to the version check.
                            if (GlobalConst.AllowMobileApp.equalsIgnoreCase("False")) {
                                error_popup("Mobile App feature is not enabled in BUSY company.");
                                progressdialog.dismiss();
                            } else {
                                // The compatibility version is compared with 3. Equal continues, a
                                // smaller value shows the first upgrade popup and a larger one the
                                // second. For example, 2 gives the first message and 4 the second.
                                // The header must hold digits, or Integer.valueOf throws.
                                if (3 == Integer.valueOf(GlobalConst.MobileCompatibilityVersion)) {
                                    // BdepMode 1 requires both credentials to be non-empty before
                                    // asking whether this user or party may use the app. Mode 3
                                    // goes straight to that check, and modes 2 and 4 end with a
                                    // licence message. These are separate ifs, so a value outside
                                    // 1 to 4 matches none of them.
                                    if (GlobalConst.BdepMode.equals("1")) {
                                        if (!GlobalConst.BusyId.equals("") && !GlobalConst.Busypwd.equals("")) {
                                            // BusyMode "0" takes the company-user check; every
                                            // other value takes the party check.
                                            if (GlobalConst.BusyMode.equals("0")) {
                                                checkIfUserAllowedForMobileApp();
                                            } else {
                                                checkIfPartyAllowedForMobileApp();
                                            }
                                        } else {
                                            progressdialog.dismiss();
                                            Toast.makeText(context, "Enter Busy UserName and Password", Toast.LENGTH_SHORT).show();
                                        }

                                    }
                                    if (GlobalConst.BdepMode.equals("2")) {
                                        error_popup("Mobile App is not available in Basic Edition. Kindly upgrade your license to Standard or Enterprise.");
                                        progressdialog.dismiss();
                                    }
                                    if (GlobalConst.BdepMode.equals("3")) {
                                        if (GlobalConst.BusyMode.equals("0")) {
                                            checkIfUserAllowedForMobileApp();
                                        } else {
                                            checkIfPartyAllowedForMobileApp();
                                        }

                                    }
                                    if (GlobalConst.BdepMode.equals("4")) {
                                        error_popup("Your BUSY License Subscription has expired. Please renew your subscription to continue.");
                                        progressdialog.dismiss();
                                    }

                                } else if (3 > Integer.valueOf(GlobalConst.MobileCompatibilityVersion)) {
                                    error_popup1("Upgrade BUSY 18", "BusyApp is not compatible to Busy 18 release being run on your computer. Kindly upgrade to latest release of Busy 18.");
                                    progressdialog.dismiss();
                                } else {
                                    error_popup1("Upgrade BUSYApp", "Busy App Version is not compatible to Busy 18 being run on computer. Kindly upgrade to latest release of BusyApp.");
                                    progressdialog.dismiss();
                                }
                            }
                        } else {
                            // A non-T body shows ErrorMsg, which the parse step below filled from
                            // the reply's description header.
                            error_popup(ErrorMsg);
                            progressdialog.dismiss();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error or timeout, after the one retry, ends the chain: the shared
                // dialog closes and a general connection message is shown.
                progressdialog.dismiss();
                error_popup("Please check your Internet Connection or make sure that the company is open in BUSY.");
            }
        }) {
            @Override
            protected com.android.volley.Response<String> parseNetworkResponse(NetworkResponse response) {
                String parsed;
                try {
                    // The body is decoded with the charset named in the reply headers. Volley's
                    // parseCharset falls back to ISO-8859-1 when none is named.
                    parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    if (parsed.equalsIgnoreCase("T")) {
                        if (GlobalConst.SELECT_CONNECTION.equalsIgnoreCase("0")) {
                            GlobalConst.IPAddress = response.headers.get("ipaddress");
                            GlobalConst.PortNo = response.headers.get("portno");
                        } else if (GlobalConst.SELECT_CONNECTION.equalsIgnoreCase("1")) {
                            // The LAN address is joined from the four boxes; for example, 10, 0, 0
                            // and 7 give 10.0.0.7.
                            GlobalConst.IPAddress = txtIp1.getText().toString() + "." + txtIp2.getText().toString() + "." + txtIp3.getText().toString() + "." +
                                    txtIp4.getText().toString();

                            GlobalConst.PortNo = txtPort.getText().toString();
                        }
                        GlobalConst.LastDateTime = response.headers.get("lastdatetime");
                        GlobalConst.BdepMode = response.headers.get("mode");
                        GlobalConst.Provider = response.headers.get("provider");
                        GlobalConst.AllowMobileApp = response.headers.get("allowmobileapp");
                        GlobalConst.CompName = response.headers.get("compname");
                        GlobalConst.CurFY = response.headers.get("curfy");
                        GlobalConst.EndFY = response.headers.get("curfyenddate");
                        GlobalConst.CurSymbol = response.headers.get("cursymbol");
                        GlobalConst.DongleSrNo = response.headers.get("donglesrno");
                        GlobalConst.MobileCompatibilityVersion = response.headers.get("mobilecompatibilityver");
                        GlobalConst.LocalIpStr = response.headers.get("localipstr");
                        GlobalConst.ComputerName = response.headers.get("computername");
                        GlobalConst.GSTIN = response.headers.get("gstin");
                        GlobalConst.TelNo = response.headers.get("telno");
                        // Four address lines are joined with commas. Java string concatenation
                        // turns a missing header into the text null, so a reply with only Address1
                        // A and Address2 B yields A,B,null,null.
                        GlobalConst.Address = response.headers.get("Address1") + "," + response.headers.get("Address2") + "," + response.headers.get("Address3") + "," + response.headers.get("Address4");
                        GlobalConst.EmailId = response.headers.get("email");
                        GlobalConst.TIN = response.headers.get("tin");
                        GlobalConst.TaxType = response.headers.get("taxtype");
                        GlobalConst.TaxTypeCaption = response.headers.get("taxtypecaption");
                        GlobalConst.PAN = response.headers.get("pan");
                        GlobalConst.Country = response.headers.get("Country");
                        GlobalConst.CompGUID = response.headers.get("compguid");

                        // When the dateformat header is absent, the format falls back to 1 and
                        // MillionsFormat to False. When it is present, millionsformat is read with
                        // it and taken as sent.
                        if (response.headers.containsKey("dateformat")) {
                            GlobalConst.DateFormat = response.headers.get("dateformat");
                            GlobalConst.MillionsFormat = response.headers.get("millionsformat");
                        } else {
                            GlobalConst.DateFormat = "1";
                            GlobalConst.MillionsFormat = "False";
                        }
                    } else
                        ErrorMsg = response.headers.get("description");

                    // onResponse receives the decoded body, not a header, so its T test matches
                    // the one made here.
                    return com.android.volley.Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return com.android.volley.Response.error(new ParseError(e));
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                if (GlobalConst.SELECT_CONNECTION.equalsIgnoreCase("0")) {
                    params.put("BDEPID", GlobalConst.BDEPID);
                    params.put("DeviceID", GlobalConst.deviceid);
                    params.put("SC", "9");
                } else if (GlobalConst.SELECT_CONNECTION.equalsIgnoreCase("1")) {
                    params.put("SC", "2001");
                    params.put("Username", txtuserid.getText().toString());
                    params.put("Pwd", txttpwd.getText().toString());
                }
                return params;
            }
        };
        // All requests share the queue held by GlobalConst's instance. Caching is off so each
        // login reaches the server instead of replaying a stored reply.
        RequestQueue requestQueue = GlobalConst.getInstance().getRequestQueue();
        stringRequest.setShouldCache(false);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                MY_SOCKET_TIMEOUT_MS,
                1,
                1f
        ));
        requestQueue.add(stringRequest);

    }

    /**
     * First request of the login chain. It creates and shows the non-cancelable progress dialog
     * that later steps dismiss, then POSTs the profile ID to URL1 to fetch the current image
     * counter. On a T reply it compares that counter with the one in the last saved row for this
     * profile and connection.
     */
    private void checkForImageCounter() {
        String url = GlobalConst.URL1.
                trim();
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
        // The dialog window gets a transparent background so only the progress layout shows.
        // Setting it non-cancelable keeps the back key from closing it while the chain runs.
        progressdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressdialog.setCancelable(false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {


                        if (response.equalsIgnoreCase("T")) {
                            // The cursor and helper are closed at the end of this block.
                            // loginservice and checkForImageLink only queue requests, so closing
                            // right after calling them does not cut their work short.
                            dbHandler.openToWrite();
                            Cursor cursor = dbHandler.fetch_Login_Data_From_TABLE(GlobalConst.BDEPID, GlobalConst.SELECT_CONNECTION);
                            int icount = cursor.getCount();
                            if (cursor.getCount() > 0) {
                                if (cursor.moveToLast()) {
                                    DBImageCount = cursor.getString(cursor.getColumnIndex("_imgcount"));
                                    DBImageLink = cursor.getString(cursor.getColumnIndex("_imglink"));
                                    // Equal counters reuse the saved link. For example, a saved
                                    // counter of 5 and a server counter of 5 keep DBImageLink,
                                    // while a server counter of 6 goes to checkForImageLink for a
                                    // fresh link.
                                    if (DBImageCount.equals(GlobalConst.ImageCounter)) {
                                        GlobalConst.ImageLink = DBImageLink;
                                        if (GlobalConst.SELECT_CONNECTION.equalsIgnoreCase("0")) {
                                            GlobalConst.URL = GlobalConst.URL1;
                                            loginservice(GlobalConst.BDEPID, GlobalConst.BusyId, GlobalConst.Busypwd);
                                        } else if (GlobalConst.SELECT_CONNECTION.equalsIgnoreCase("1")) {
                                            GlobalConst.IPAddress = txtIp1.getText().toString() + "." + txtIp2.getText().toString() + "." + txtIp3.getText().toString() + "." +
                                                    txtIp4.getText().toString();

                                            GlobalConst.PortNo = txtPort.getText().toString();
                                            GlobalConst.URL = "http://" + GlobalConst.IPAddress.trim().toString() + ":" + GlobalConst.PortNo.toString();
                                            loginservice(GlobalConst.BDEPID, GlobalConst.BusyId, GlobalConst.Busypwd);
                                        } else {
                                            Intent i = new Intent(Configurenew.this, BusyMainActivity.class);
                                            startActivity(i);
                                            finish();
                                        }
                                    } else {
                                        checkForImageLink();
                                    }
                                }
                            } else {
                                // With no saved row for this profile and connection, there is
                                // nothing to compare, so the link is always fetched.
                                checkForImageLink();
                            }
                            cursor.close();
                            dbHandler.close();

                        } else {
                            // A non-T reply ends the chain here with ErrorMsg from the description
                            // header, and the dialog created above is closed.
                            error_popup(ErrorMsg);
                            progressdialog.dismiss();
                        }
                    }

                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressdialog.dismiss();
                error_popup("Please check your Internet Connection or make sure that the company is open in BUSY.");
            }
        }) {
            @Override
            protected com.android.volley.Response<String> parseNetworkResponse(NetworkResponse response) {

                String parsed;
                try {
                    parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    if (parsed.equalsIgnoreCase("T")) {
                        // The imagectr header lands in GlobalConst.ImageCounter before onResponse
                        // compares it with the stored value. fetchLogindata later saves it with
                        // the profile.
                        GlobalConst.ImageCounter = response.headers.get("imagectr");
                    } else
                        ErrorMsg = response.headers.get("description");

                    return com.android.volley.Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return com.android.volley.Response.error(new ParseError(e));
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("BDEPID", GlobalConst.BDEPID);
                // The SC value for this request comes from GlobalConst.SC_BDEP_GET_IMAGE_CTR.
                params.put("SC", GlobalConst.SC_BDEP_GET_IMAGE_CTR);
                return params;
            }
        };
        RequestQueue requestQueue = GlobalConst.getInstance().getRequestQueue();
        stringRequest.setShouldCache(false);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                MY_SOCKET_TIMEOUT_MS,
                1,
                1f
        ));
        requestQueue.add(stringRequest);
    }

    /**
     * Reached from checkForImageCounter when the counter changed or no row was saved. It GETs URL1
     * with the profile ID and parses the ImageLink header into GlobalConst.ImageLink. It then
     * takes the same three-way connection branch to loginservice. The progress dialog from
     * checkForImageCounter stays up and is closed here only on failure.
     */
    private void checkForImageLink() {
        String url = GlobalConst.URL1.
                trim();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        if (response.equalsIgnoreCase("T")) {
                            if (GlobalConst.SELECT_CONNECTION.equalsIgnoreCase("0")) {
                                GlobalConst.URL = GlobalConst.URL1;
                                loginservice(GlobalConst.BDEPID, GlobalConst.BusyId, GlobalConst.Busypwd);
                            } else if (GlobalConst.SELECT_CONNECTION.equalsIgnoreCase("1")) {
                                GlobalConst.IPAddress = txtIp1.getText().toString() + "." + txtIp2.getText().toString() + "." + txtIp3.getText().toString() + "." +
                                        txtIp4.getText().toString();

                                GlobalConst.PortNo = txtPort.getText().toString();
                                GlobalConst.URL = "http://" + GlobalConst.IPAddress.trim().toString() + ":" + GlobalConst.PortNo.toString();
                                loginservice(GlobalConst.BDEPID, GlobalConst.BusyId, GlobalConst.Busypwd);
                            } else {
                                Intent i = new Intent(Configurenew.this, BusyMainActivity.class);
                                startActivity(i);
                                finish();
                            }
                        } else {
                            // Failure shows ErrorMsg, refreshed from this reply's description
                            // header in the parse step below.
                            error_popup(ErrorMsg);
                            progressdialog.dismiss();
                        }
                    }

                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressdialog.dismiss();
                error_popup("Please check your Internet Connection or make sure that the company is open in BUSY.");
            }
        }) {
            @Override
            protected com.android.volley.Response<String> parseNetworkResponse(NetworkResponse
                                                                                       response) {
                String parsed;
                try {
                    parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    if (parsed.equalsIgnoreCase("T")) {
                        // The new link replaces whatever GlobalConst.ImageLink held, and
                        // fetchLogindata saves it with the profile at the end of the chain.
                        GlobalConst.ImageLink = response.headers.get("ImageLink");
                    } else
                        ErrorMsg = response.headers.get("description");

                    return com.android.volley.Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return com.android.volley.Response.error(new ParseError(e));
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("BDEPID", GlobalConst.BDEPID);
                params.put("SC", GlobalConst.SC_BDEP_GET_IMAGE_LINK);
                return params;
            }
        };
        RequestQueue requestQueue = GlobalConst.getInstance().getRequestQueue();
        stringRequest.setShouldCache(false);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                MY_SOCKET_TIMEOUT_MS,
                1,
                1f
        ));
        requestQueue.add(stringRequest);
    }

    /**
     * Request behind the local-IP button, outside the login chain. It shows its own progress
     * dialog and GETs URL1 with the profile ID, device ID and SC 9. On T it opens a pick list
     * built from the localipstr header. Choosing a row fills the octet and port boxes, which the
     * user then submits with the login button.
     */
    private void loginserviceforLocalIP(final String bdepid) {

        String url = GlobalConst.URL1;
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
        progressdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressdialog.setCancelable(false);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        if (response.equalsIgnoreCase("T")) {
                            progressdialog.dismiss();
                            final Dialog dialog = new Dialog(Configurenew.this);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.local_iplist_layout);
                            lstLocalIps = (ListView) dialog.findViewById(R.id.lstLocalIps);
                            TextView lblCompName = (TextView) dialog.findViewById(R.id.lblCompName);
                            // GlobalConst.ComputerName was filled from the computername header in
                            // the parse step, which ran before this listener.
                            lblCompName.setText("Computer Name : " + GlobalConst.ComputerName);
                            listItems.clear();
                            // localipstr is a semicolon-separated run of pairs, and each pair
                            // becomes one row joined by a comma. Example: a;b;c;d has length 4, so
                            // i=0 adds a,b and i=2 adds c,d; then i=4 exceeds 4-2=2 and the loop
                            // ends. An odd count such as a;b;c adds a,b and drops the trailing c.
                            String[] localIps = GlobalConst.LocalIpStr.split(";");
                            listItems = new ArrayList<String>();
                            for (int i = 0; i <= localIps.length - 2; i = i + 2) {
                                listItems.add(localIps[i] + "," + localIps[i + 1]);
                            }
                            cs = new ListLocalIps(context, listItems);
                            lstLocalIps.setAdapter(cs);
                            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                            Window window = dialog.getWindow();
                            layoutParams.copyFrom(window.getAttributes());
                            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                            window.setAttributes(layoutParams);
                            // The list dialog is cancelable, so back closes it and leaves the
                            // boxes unchanged.
                            dialog.setCancelable(true);
                            window.getAttributes().windowAnimations = R.style.DialogTheme;
                            dialog.show();

                            lstLocalIps.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    dialog.dismiss();
                                    String strLocalIP = listItems.get(position).split(",")[0].trim();
                                    String[] ipOctet = strLocalIP.split("\\.");
                                    txtIp1.setText(ipOctet[0].trim());
                                    txtIp2.setText(ipOctet[1].trim());
                                    txtIp3.setText(ipOctet[2].trim());
                                    txtIp4.setText(ipOctet[3].trim());
                                    // The port comes from GlobalConst.PortNo, set while parsing
                                    // this reply: the server's portno on internet, or on LAN the
                                    // typed port, falling back to portno when the box was blank.
                                    txtPort.setText(GlobalConst.PortNo.trim());
                                }
                            });
                        } else {
                            // A non-T reply shows GlobalConst.ErrMsg, which the parse step filled
                            // from the description header.
                            error_popup(GlobalConst.ErrMsg);
                            progressdialog.dismiss();
                        }
                    }

                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressdialog.dismiss();
                error_popup("Please check your Internet Connection or make sure that the company is open in BUSY.");
            }
        }) {
            @Override
            protected com.android.volley.Response<String> parseNetworkResponse(NetworkResponse
                                                                                       response) {
                String parsed;
                try {
                    parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    if (parsed.equalsIgnoreCase("T")) {
                        if (GlobalConst.SELECT_CONNECTION.equalsIgnoreCase("0")) {
                            GlobalConst.IPAddress = response.headers.get("ipaddress");
                            GlobalConst.PortNo = response.headers.get("portno");
                        } else if (GlobalConst.SELECT_CONNECTION.equalsIgnoreCase("1")) {
                            GlobalConst.IPAddress = txtIp1.getText().toString() + "." + txtIp2.getText().toString() + "." + txtIp3.getText().toString() + "." +
                                    txtIp4.getText().toString().trim();
                            // On LAN a typed port takes priority. An empty port box falls back to
                            // the server's portno header; for example, a blank box and a header of
                            // 8080 give 8080.
                            if (!txtPort.getText().toString().equals(""))
                                GlobalConst.PortNo = txtPort.getText().toString();
                            else
                                GlobalConst.PortNo = response.headers.get("portno");
                        }
                        GlobalConst.LastDateTime = response.headers.get("lastdatetime");
                        GlobalConst.BdepMode = response.headers.get("mode");
                        GlobalConst.Provider = response.headers.get("provider");
                        GlobalConst.AllowMobileApp = response.headers.get("allowmobileapp");
                        GlobalConst.CompName = response.headers.get("compname");
                        GlobalConst.CurFY = response.headers.get("curfy");
                        GlobalConst.EndFY = response.headers.get("curfyenddate");
                        GlobalConst.CurSymbol = response.headers.get("cursymbol");
                        GlobalConst.DongleSrNo = response.headers.get("donglesrno");
                        GlobalConst.MobileCompatibilityVersion = response.headers.get("mobilecompatibilityver");
                        // localipstr and computername feed the pick list and its title in
                        // onResponse above.
                        GlobalConst.LocalIpStr = response.headers.get("localipstr");
                        GlobalConst.ComputerName = response.headers.get("computername");
                        GlobalConst.GSTIN = response.headers.get("gstin");
                        GlobalConst.TelNo = response.headers.get("telno");
                        GlobalConst.Address = response.headers.get("Address1") + "," + response.headers.get("Address2") + "," + response.headers.get("Address3") + "," + response.headers.get("Address4");
                        GlobalConst.EmailId = response.headers.get("email");
                    } else
                        GlobalConst.ErrMsg = response.headers.get("description");

                    return com.android.volley.Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return com.android.volley.Response.error(new ParseError(e));
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("BDEPID", GlobalConst.BDEPID);
                params.put("DeviceID", GlobalConst.deviceid);
                params.put("SC", "9");
                return params;
            }
        };
        RequestQueue requestQueue = GlobalConst.getInstance().getRequestQueue();
        stringRequest.setShouldCache(false);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                MY_SOCKET_TIMEOUT_MS,
                1,
                1f
        ));
        requestQueue.add(stringRequest);
    }

    private void checkIfPartyAllowedForMobileApp() {
        String url = "http://" + GlobalConst.IPAddress + ":" + GlobalConst.PortNo;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressdialog.dismiss();
                        // Empty and F are the only refusals; any other text, including a party
                        // name, passes.
                        if (!response.equalsIgnoreCase("") && !response.equalsIgnoreCase("F")) {
                            fetchLogindata(getApplicationContext());
                            success_popup();
                        } else {
                            error_popup(GlobalConst.ErrMsg);
                            progressdialog.dismiss();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressdialog.dismiss();
                error_popup("Please check your Internet Connection or make sure that the company is open in BUSY.");
            }
        }) {
            @Override
            protected com.android.volley.Response<String> parseNetworkResponse(NetworkResponse
                                                                                       response) {
                String parsed;
                try {
                    parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    // On success the mastername header is kept in GlobalConst.PartyNames; on
                    // refusal, the description header becomes the message the listener shows.
                    if (!parsed.equals("") && !parsed.equalsIgnoreCase("F"))
                        GlobalConst.PartyNames = response.headers.get("mastername");
                    else
                        GlobalConst.ErrMsg = response.headers.get("description");

                    return com.android.volley.Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return com.android.volley.Response.error(new ParseError(e));
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("BDEPID", GlobalConst.BDEPID);
                params.put("Username", GlobalConst.BusyId);
                params.put("Pwd", GlobalConst.Busypwd);
                params.put("SC", GlobalConst.SC_PARTY_ALLOWED_FOR_MOBILE_APP);
                return params;
            }
        };
        RequestQueue requestQueue = GlobalConst.getInstance().getRequestQueue();
        stringRequest.setShouldCache(false);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                MY_SOCKET_TIMEOUT_MS,
                1,
                1f
        ));
        requestQueue.add(stringRequest);
    }

    /**
     * Stores the SO and receipt voucher rights, parsed from the user-permission JSON, for this
     * profile, user and financial year. An existing row for the profile and user is updated;
     * otherwise a row is inserted when the connection is "0" or "1". The chain then continues to
     * checkcredentialsForCompany. With no row and any other connection value, nothing is written
     * and the chain stops here.
     */
    private void fetchLogindataForUserRights(Context context) {
        try {
            dbHandler.openToRead();
            Cursor cursor = dbHandler.fetch_User_Rights_Data_From_TABLE(GlobalConst.BDEPID, GlobalConst.BusyId);
            int i = cursor.getCount();
            if (cursor.getCount() > 0) {
                dbHandler.update_into_RIGHTS_Table(GlobalConst.BDEPID, GlobalConst.BusyId, GlobalConst.CurFY, GlobalConst.ShowSOVch, GlobalConst.ShowRcptVch);
                checkcredentialsForCompany();
            } else if (GlobalConst.SELECT_CONNECTION.equals("0")) {
                dbHandler.insert_data_into_tblRights(GlobalConst.BDEPID, GlobalConst.BusyId, GlobalConst.CurFY, GlobalConst.ShowSOVch, GlobalConst.ShowRcptVch);
                checkcredentialsForCompany();
            } else if (GlobalConst.SELECT_CONNECTION.equals("1")) {
                dbHandler.insert_data_into_tblRights(GlobalConst.BDEPID, GlobalConst.BusyId, GlobalConst.CurFY, GlobalConst.ShowSOVch, GlobalConst.ShowRcptVch);
                checkcredentialsForCompany();
            }
            cursor.close();
            dbHandler.close();
        } catch (Exception e) {
            e.printStackTrace();
            error_popup("" + e);
        }
    }

    private void checkIfUserAllowedForMobileApp() {
        String url = "http://" + GlobalConst.IPAddress + ":" + GlobalConst.PortNo;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response.equalsIgnoreCase("T")) {
                            if (GlobalConst.CheckifMobileUser.equals("T"))
                            {
                                try {
                                    // getString throws JSONException for a missing key, so a reply
                                    // lacking any of the nine keys ends the chain with the
                                    // exception text shown. Each value is trimmed before storing.
                                    JSONObject jsonobj = new JSONObject(jsonString);
                                    GlobalConst.ShowBillsRec = jsonobj.getString("ShowBillRec").trim();
                                    GlobalConst.ShowBillsPay = jsonobj.getString("ShowBillPay").trim();
                                    GlobalConst.ShowAccLedger = jsonobj.getString("ShowAccLedger").trim();
                                    GlobalConst.ShowDayBook = jsonobj.getString("ShowDaybook").trim();
                                    GlobalConst.ShowStockStatus = jsonobj.getString("ShowStkStatus").trim();
                                    GlobalConst.ShowPartyDet = jsonobj.getString("ShowPartyDet").trim();
                                    GlobalConst.ShowSOVch = jsonobj.getString("SOVch").trim();
                                    GlobalConst.ShowRcptVch = jsonobj.getString("RcptVch").trim();
                                    GlobalConst.SkipPriceInSO = jsonobj.getString("SkipPriceInSO").trim();
                                    fetchLogindataForUserRights(context);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    progressdialog.dismiss();
                                    error_popup("" + e);
                                }
                            } else
                                checkcredentialsForCompany();
                        } else {
                            // A refusal shows GlobalConst.ErrMsg from the description header and
                            // closes the shared dialog.
                            error_popup(GlobalConst.ErrMsg);
                            progressdialog.dismiss();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressdialog.dismiss();
                error_popup("Please check your Internet Connection or make sure that the company is open in BUSY.");
            }
        }) {
            @Override
            protected com.android.volley.Response<String> parseNetworkResponse(NetworkResponse
                                                                                       response) {
                String parsed;
                try {
                    // The whole body is kept in jsonString for the listener's JSON parse, because
                    // what gets delivered to onResponse is a header, not the body.
                    jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    // The pass/fail flag travels in the Result header, so onResponse sees T or F
                    // while the rights JSON stays in jsonString.
                    parsed = response.headers.get("Result");
                    if (parsed.equalsIgnoreCase("T")) {
                        GlobalConst.CheckifMobileUser = response.headers.get("ChkIfMobileUser");
                    } else
                        GlobalConst.ErrMsg = response.headers.get("description");

                    return com.android.volley.Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return com.android.volley.Response.error(new ParseError(e));
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("BDEPID", GlobalConst.BDEPID);
                params.put("Username", GlobalConst.BusyId);
                params.put("Pwd", GlobalConst.Busypwd);
                params.put("SC", GlobalConst.SC_USER_ALLOWED_FOR_MOBILE_APP);
                return params;
            }
        };
        RequestQueue requestQueue = GlobalConst.getInstance().getRequestQueue();
        stringRequest.setShouldCache(false);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                MY_SOCKET_TIMEOUT_MS,
                1,
                1f
        ));
        requestQueue.add(stringRequest);
    }

    private void checkcredentialsForCompany() {
        String url = "http://" + GlobalConst.IPAddress + ":" + GlobalConst.PortNo;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressdialog.dismiss();
                        if (!response.equalsIgnoreCase("")) {
                            fetchLogindata(getApplicationContext());
                            success_popup();
                        } else {
                            progressdialog.dismiss();
                            error_popup("Please check your Internet Connection or make sure that the company is open in BUSY.");
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressdialog.dismiss();
                error_popup("Please check your Internet Connection or make sure that the company is open in BUSY.");
            }
        }) {
            @Override
            protected com.android.volley.Response<String> parseNetworkResponse(NetworkResponse
                                                                                       response) {
                String parsed;
                try {
                    parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    // The body passes through unchanged; unlike the earlier steps, nothing is
                    // copied into GlobalConst.
                    return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Username", GlobalConst.BusyId);
                params.put("Pwd", GlobalConst.Busypwd);
                // The query travels as a header value; the listener only checks whether the reply
                // is empty, not what it contains.
                params.put("Qry", "SELECT Top 1 (Name) FROM Master1");
                params.put("SC", GlobalConst.SC_GET_JSON_FROM_RST);
                return params;
            }
        };
        RequestQueue requestQueue = GlobalConst.getInstance().getRequestQueue();
        stringRequest.setShouldCache(false);

        requestQueue.add(stringRequest);
    }

    /**
     * Writes a new login row through DBhelper, taking the GST number, phone, e-mail, address,
     * mobile-user flag, tax and format settings straight from GlobalConst alongside the
     * parameters. Internet rows store the literal 0 as the address, since that path reads its
     * address from the server's reply at each login. LAN rows store the typed address. Any other
     * connection value writes nothing.
     */
    private void insert_intodatabase(String bdepid, String deviceid, String busyuser, String busypwd, String busymode, String created_datetime, String connectiontype, String ipaddress, String portno, String compname, String curfy, String endfy, String bdepmode, String curSymbol, String imagecounter, String imagelink, String SkipPriceInSO) {
        try {
            dbHandler.openToWrite();
            if (GlobalConst.SELECT_CONNECTION.equals("0")) {
                dbHandler.insert_LoginTime_into_database(bdepid, deviceid, busyuser, busypwd, busymode, created_datetime, connectiontype, "0", portno, compname,
                        GlobalConst.GSTIN, GlobalConst.TelNo, GlobalConst.EmailId, GlobalConst.Address, curfy, endfy, bdepmode, curSymbol, GlobalConst.CheckifMobileUser, imagecounter, imagelink,
                        GlobalConst.SkipPriceInSO, GlobalConst.TIN, GlobalConst.PAN, GlobalConst.TaxType, GlobalConst.TaxTypeCaption, GlobalConst.Country, GlobalConst.CompGUID, GlobalConst.DateFormat, GlobalConst.MillionsFormat);
            } else if (GlobalConst.SELECT_CONNECTION.equals("1")) {
                dbHandler.insert_LoginTime_into_database(bdepid, deviceid, busyuser, busypwd, busymode, created_datetime, connectiontype, ipaddress, portno, compname,
                        GlobalConst.GSTIN, GlobalConst.TelNo, GlobalConst.EmailId, GlobalConst.Address, curfy, endfy, bdepmode, curSymbol, GlobalConst.CheckifMobileUser, imagecounter, imagelink,
                        GlobalConst.SkipPriceInSO, GlobalConst.TIN, GlobalConst.PAN, GlobalConst.TaxType, GlobalConst.TaxTypeCaption, GlobalConst.Country, GlobalConst.CompGUID, GlobalConst.DateFormat, GlobalConst.MillionsFormat);
            }
            dbHandler.close();
        } catch (Exception e) {
            // Exceptions are logged and their text is shown in an error popup, even though the
            // success popup may follow from the caller.
            e.printStackTrace();
            error_popup(" " + e);
        }
    }

    /**
     * Rewrites the existing row through update_into_LOGIN_Table. The row is stamped with the
     * current time in yyyyMMdd_HHmmss form: eight date digits, an underscore and six time digits.
     * As in insert_intodatabase, internet rows get 0 as the address and LAN rows the typed one.
     */
    private void update_intodatabase(String bdepid, String deviceid, String busyuser, String busypwd, String busymode, String modified_datetime, String connectiontype, String ipaddress, String portno, String compname, String curfy, String endfy, String bdepmode, String curSymbol, String imagecounter, String imagelink, String SkipPriceInSO) {
        try {
            String modifyDateTime = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String modify_datetime = modifyDateTime;
            // Closes the helper that fetchLogindata opened for reading and builds a fresh DBhelper
            // on the activity to open for writing. After this, the dbHandler field points at the
            // new helper, so fetchLogindata's later close() acts on that one.
            dbHandler.close();
            dbHandler = new DBhelper(Configurenew.this);
            dbHandler.openToWrite();
            if (GlobalConst.SELECT_CONNECTION.equals("0")) {
                dbHandler.update_into_LOGIN_Table(bdepid, deviceid, busyuser, busypwd, busymode, modify_datetime, connectiontype, "0", portno, compname, curfy, endfy, bdepmode, curSymbol, GlobalConst.CheckifMobileUser, imagecounter, imagelink,
                        GlobalConst.SkipPriceInSO, GlobalConst.TIN, GlobalConst.PAN, GlobalConst.TaxType, GlobalConst.TaxTypeCaption, GlobalConst.Country, GlobalConst.CompGUID, GlobalConst.DateFormat, GlobalConst.MillionsFormat);
            } else if (GlobalConst.SELECT_CONNECTION.equals("1")) {
                dbHandler.update_into_LOGIN_Table(bdepid, deviceid, busyuser, busypwd, busymode, modify_datetime, connectiontype, ipaddress, portno, compname, curfy, endfy, bdepmode, curSymbol, GlobalConst.CheckifMobileUser, imagecounter, imagelink,
                        GlobalConst.SkipPriceInSO, GlobalConst.TIN, GlobalConst.PAN, GlobalConst.TaxType, GlobalConst.TaxTypeCaption, GlobalConst.Country, GlobalConst.CompGUID, GlobalConst.DateFormat, GlobalConst.MillionsFormat);
            }
            dbHandler.close();
        } catch (Exception e) {
            // Unlike insert_intodatabase, a failure here is only logged and no popup appears.
            e.printStackTrace();
        }
    }

    /**
     * Full-screen confirmation that shows GlobalConst.CompName as set by the chain. Its OK button
     * opens BusyMainActivity and finishes this screen. Being cancelable, the back key only closes
     * the dialog and leaves the user on this screen with the profile already saved.
     */
    private void success_popup() {
        final Dialog dialog = new Dialog(Configurenew.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_success);
        TextView ok = (TextView) dialog.findViewById(R.id.ok);
        TextView msg = (TextView) dialog.findViewById(R.id.msg);
        TextView msg1 = (TextView) dialog.findViewById(R.id.msg1);
        msg.setText("You have successfully been authenticated. ");
        msg1.setText("Company Name : " + GlobalConst.CompName);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(Configurenew.this, BusyMainActivity.class);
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
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Failure dialog with a fixed Access Denied heading and the given text as its body. A null
     * message, such as an ErrorMsg that was never filled, leaves the body blank, because TextView
     * shows null as empty text.
     */
    private void error_popup(String errormsg) {
        final Dialog dialog = new Dialog(Configurenew.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_failure);
        TextView ok = (TextView) dialog.findViewById(R.id.okfailure);
        TextView Heading = (TextView) dialog.findViewById(R.id.Headingmsgfailure);
        TextView title = (TextView) dialog.findViewById(R.id.titlemsgfailure);
        Heading.setText("Access Denied");
        title.setText(errormsg);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Same failure layout as error_popup but with a caller-supplied heading; loginservice uses it
     * for the two version-mismatch messages.
     */
    private void error_popup1(String head_errormsg, String body_msg) {
        final Dialog dialog = new Dialog(Configurenew.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_failure);
        TextView ok = (TextView) dialog.findViewById(R.id.okfailure);
        TextView Heading = (TextView) dialog.findViewById(R.id.Headingmsgfailure);
        TextView title = (TextView) dialog.findViewById(R.id.titlemsgfailure);
        Heading.setText(head_errormsg);
        title.setText(body_msg);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Saves the authenticated profile. When a row exists for GlobalConst.BDEPID and
     * SELECT_CONNECTION, it calls update_intodatabase; otherwise it calls insert_intodatabase for
     * connection "0" or "1". All values come from GlobalConst as filled by the chain, with the
     * current time in yyyyMMdd_HHmmss form as the creation stamp. It runs on the main thread from
     * the last response listener, just before success_popup.
     */
    private void fetchLogindata(Context context) {
        try {
            dbHandler.openToRead();
            String currentDateTime = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String created_datetime = currentDateTime;
            Cursor cursor = dbHandler.fetch_Login_Data_From_TABLE(GlobalConst.BDEPID, GlobalConst.SELECT_CONNECTION);
            int i = cursor.getCount();
            if (cursor.getCount() > 0) {
                update_intodatabase(GlobalConst.BDEPID, GlobalConst.deviceid, GlobalConst.BusyId, GlobalConst.Busypwd, GlobalConst.BusyMode, created_datetime, GlobalConst.SELECT_CONNECTION, GlobalConst.IPAddress, GlobalConst.PortNo, GlobalConst.CompName, GlobalConst.CurFY, GlobalConst.EndFY, GlobalConst.BdepMode, GlobalConst.CurSymbol, GlobalConst.ImageCounter, GlobalConst.ImageLink, GlobalConst.SkipPriceInSO);
            } else if (GlobalConst.SELECT_CONNECTION.equals("0")) {
                // Internet passes the literal 0 as the address, the same value insert_intodatabase
                // writes for that path.
                insert_intodatabase(GlobalConst.BDEPID, GlobalConst.deviceid, GlobalConst.BusyId, GlobalConst.Busypwd, GlobalConst.BusyMode, created_datetime, GlobalConst.SELECT_CONNECTION, "0", GlobalConst.PortNo, GlobalConst.CompName, GlobalConst.CurFY, GlobalConst.EndFY, GlobalConst.BdepMode, GlobalConst.CurSymbol, GlobalConst.ImageCounter, GlobalConst.ImageLink, GlobalConst.SkipPriceInSO);
            } else if (GlobalConst.SELECT_CONNECTION.equals("1")) {
                insert_intodatabase(GlobalConst.BDEPID, GlobalConst.deviceid, GlobalConst.BusyId, GlobalConst.Busypwd, GlobalConst.BusyMode, created_datetime, GlobalConst.SELECT_CONNECTION, GlobalConst.IPAddress, GlobalConst.PortNo, GlobalConst.CompName, GlobalConst.CurFY, GlobalConst.EndFY, GlobalConst.BdepMode, GlobalConst.CurSymbol, GlobalConst.ImageCounter, GlobalConst.ImageLink, GlobalConst.SkipPriceInSO);
            }
            // When the update branch ran, update_intodatabase has already swapped dbHandler for a
            // new helper. This close() then targets that helper, while the cursor still belongs to
            // the first one.
            cursor.close();
            dbHandler.close();
        } catch (Exception e) {
            // Any exception is logged and shown in an error popup; the caller still opens the
            // success popup afterwards.
            e.printStackTrace();
            error_popup("" + e);
        }
    }



    /**
     * Rows for the local-IP pick list; each row is the two parts of one localipstr pair joined by
     * a comma. The list is created here so that the clear() call in the local-IP response has a
     * list to work on the first time.
     */
    private List<String> listItems = new ArrayList<String>();
    /**
     * The adapter and list view are reassigned each time the local-IP pick list dialog is built,
     * and the item click handler reads rows back through listItems.
     */
    ListLocalIps cs;
    ListView lstLocalIps;

}
