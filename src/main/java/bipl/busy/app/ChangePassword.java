/*
 * Sends a password change for the current user to the configured server and records the result
 * locally. Pressing the button builds a Volley GET to the saved IP address and port, with the old,
 * new and re-entered passwords passed as request headers and not in the URL. parseNetworkResponse
 * runs before onResponse and stores the server's description header in ErrMsg when the body is not
 * "T", and the listener then shows that text in the failure dialog. On success the new password
 * goes into GlobalConst and the login table, and the success dialog leads back to
 * BusyMainActivity.
 */
package bipl.busy.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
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
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ChangePassword extends Activity {
    EditText txtCurPwd, txtNewPwd, txtRecheck;
    Context context;
    ImageView imgBack;
    Button btnchangepwd;
    TextView lblComp, lblFY, txtHead1, txtHead2, txtHead3;
    /**
     * Built at construction with this activity as context. onResponse replaces it with a fresh
     * helper before writing.
     */
    DBhelper dbHandler = new DBhelper(this);
    CheckBox checkboxviepwd;
    /**
     * Set in parseNetworkResponse and read in onResponse. It only changes on a failed reply, so it
     * keeps its earlier value otherwise.
     */
    String ErrMsg;
    /**
     * Two seconds per attempt, with Volley's default retry count and backoff multiplier applied
     * below.
     */
    private static final int MY_SOCKET_TIMEOUT_MS = 2000;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password);

        context = getApplicationContext();
        lblComp = (TextView) findViewById(R.id.lblCompany);
        lblFY = (TextView) findViewById(R.id.lblFY);
        imgBack = (ImageView) findViewById(R.id.imgBack);
        txtHead3 = (TextView) findViewById(R.id.txtuser);
        txtCurPwd = (EditText) findViewById(R.id.txtCurPwd);
        txtNewPwd = (EditText) findViewById(R.id.txtNewPwd);
        txtRecheck = (EditText) findViewById(R.id.txtRecheck);
        btnchangepwd = (Button) findViewById(R.id.btnChangePwd);

        lblComp.setText(GlobalConst.CompName);
        // Shows the year span as, for example, ( 2023 - 24 ) from characters 6 to 9 of CurFY and 8
        // to 9 of EndFY. Both strings must be at least 10 characters long or onCreate throws.
        lblFY.setText("(" + " " + GlobalConst.CurFY.substring(6, 10) + " " + "-" + " " + GlobalConst.EndFY.substring(8, 10) + " " + ")");

        txtHead3.setText("BDEPID" + " : " + GlobalConst.BDEPID + " " + "," + "  " + "User" + " : " + GlobalConst.BusyId);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnchangepwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changepassword();
            }
        });

    }

    private void changepassword() {

        // The request goes to the server root with no path or query; all change data travels in
        // the headers from getHeaders.
        String URL = "http://" + GlobalConst.IPAddress + ":" + GlobalConst.PortNo;
        StringRequest request = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // Only a body equal to "T", in any case, counts as success. Any other body,
                // including an empty one, shows the failure dialog.
                if (s.equalsIgnoreCase("T")) {
                    success_popup("Password has been changed successfully.");
                    // Busypwd must be updated before the database call below, because that call
                    // writes the value from GlobalConst.
                    GlobalConst.Busypwd = txtNewPwd.getText().toString();
                    try {
                        dbHandler = new DBhelper(ChangePassword.this);
                        dbHandler.openToWrite();
                        // The success dialog is already showing, so a database failure here is
                        // only printed and the user is not told.
                        dbHandler.update_into_LOGIN_Table_for_changePwd(GlobalConst.BDEPID, GlobalConst.deviceid, GlobalConst.BusyId, GlobalConst.Busypwd,
                                GlobalConst.BusyMode, new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()), GlobalConst.SELECT_CONNECTION, "0", GlobalConst.PortNo, GlobalConst.CompName,
                                GlobalConst.CurFY, GlobalConst.EndFY, GlobalConst.BdepMode, GlobalConst.CurSymbol, GlobalConst.CheckifMobileUser,
                                GlobalConst.ImageCounter, GlobalConst.ImageLink, GlobalConst.SkipPriceInSO, GlobalConst.TIN, GlobalConst.PAN, GlobalConst.TaxType,
                                GlobalConst.TaxTypeCaption, GlobalConst.Country, GlobalConst.CompGUID, GlobalConst.DateFormat, GlobalConst.MillionsFormat);
                        dbHandler.close();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                } else {
                    error_popup(ErrMsg);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network errors and timeouts after retries end up here, and the screen stays open
                // with the values still entered.
                Toast toast = Toast.makeText(ChangePassword.this, "error : " + volleyError, Toast.LENGTH_LONG);
                toast.show();
            }
        }) {

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String parsed;
                try {
                    // Decodes the body with the charset from the response headers. When the
                    // headers name no charset, Volley's HttpHeaderParser falls back to its own
                    // default.
                    parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    if (!(parsed.equalsIgnoreCase("T"))) {
                        // The description header text becomes the failure message. If the server
                        // sends no such header, ErrMsg is set to null.
                        ErrMsg = response.headers.get("description");
                    }

                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                }
                // Cache headers are attached as usual, even though caching is turned off for this
                // request below.
                return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> parmas = new HashMap<>();
                parmas.put("SC", GlobalConst.SC_PARTY_CHANGE_PWD);
                parmas.put("Username", GlobalConst.BusyId);
                parmas.put("BDEPID", GlobalConst.BDEPID);
                parmas.put("OldPwd", txtCurPwd.getText().toString());
                parmas.put("NewPwd", txtNewPwd.getText().toString());
                parmas.put("RecheckPwd", txtRecheck.getText().toString());
                return parmas;
            }
        };
        RequestQueue requestQueue = GlobalConst.getInstance().getRequestQueue();
        // Disables caching so every press reaches the server and never reuses an earlier password
        // reply.
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(
                MY_SOCKET_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The shared queue comes from GlobalConst, so this request shares its queue with the rest
        // of the app.
        requestQueue.add(request);
    }

    private void success_popup(String msg) {
        final Dialog dialogmsgimport;
        dialogmsgimport = new Dialog(this);
        dialogmsgimport.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogmsgimport.setContentView(R.layout.dialog_success);
        TextView ok = (TextView) dialogmsgimport.findViewById(R.id.ok);
        TextView titlemsg = (TextView) dialogmsgimport.findViewById(R.id.msg);
        TextView titlemsg1 = (TextView) dialogmsgimport.findViewById(R.id.msg1);

        titlemsg.setText(msg);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the OK button returns to the main screen. Because the dialog is cancelable,
                // pressing Back closes it and stays on this activity.
                dialogmsgimport.dismiss();
                Intent intent = new Intent(ChangePassword.this, BusyMainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        //full width
        WindowManager.LayoutParams lpSuccess = new WindowManager.LayoutParams();
        Window window = dialogmsgimport.getWindow();
        lpSuccess.copyFrom(window.getAttributes());
        lpSuccess.height = WindowManager.LayoutParams.MATCH_PARENT;
        lpSuccess.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lpSuccess);

        dialogmsgimport.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogmsgimport.setCancelable(true);
        dialogmsgimport.show();
    }

    private void error_popup(String errormsg) {
        final Dialog dialogImport;
        dialogImport = new Dialog(this);
        dialogImport.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogImport.setContentView(R.layout.dialog_failure);
        TextView ok = (TextView) dialogImport.findViewById(R.id.okfailure);
        TextView txtmsg = (TextView) dialogImport.findViewById(R.id.Headingmsgfailure);
        TextView titlemsg = (TextView) dialogImport.findViewById(R.id.titlemsgfailure);

        // The heading is always Access Denied, whatever the server's description says.
        txtmsg.setText("Access Denied");
        titlemsg.setText(errormsg);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing the failure dialog leaves the entered passwords in place so the user can
                // try again.
                dialogImport.dismiss();
            }
        });

        //full width
        WindowManager.LayoutParams lpSuccess = new WindowManager.LayoutParams();
        Window window = dialogImport.getWindow();
        lpSuccess.copyFrom(window.getAttributes());
        lpSuccess.height = WindowManager.LayoutParams.MATCH_PARENT;
        lpSuccess.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lpSuccess);

        dialogImport.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogImport.setCancelable(true);
        dialogImport.show();
    }
}
