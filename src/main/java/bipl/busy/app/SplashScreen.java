/*
 * Launch screen that shows a release label, touches the local database once, and then moves on to
 * BusyMainActivity. On platforms above API 22 it first checks both storage permissions. When
 * either is missing it shows a blocking dialog whose buttons either open the app's system settings
 * page and finish, or continue to the main activity. When both are granted it waits three seconds
 * before continuing. getAWSCredentials posts a header-only Volley request and, while parsing,
 * stores the returned result code, credentials or error text in GlobalConst; onResponse then shows
 * an error popup when the code is not "0".
 */
package bipl.busy.app;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import java.util.HashMap;
import java.util.Map;

public class SplashScreen extends AppCompatActivity {

    /**
     * Set to this activity in onCreate; the delayed runnables and dialog listeners use it to start
     * activities after onCreate has returned.
     */
    Context context;
    SharedPreferences sharedPreferences ;
    TextView txtReleaseSplash;

    DBhelper dbhandler;

    /**
     * Request code that onActivityResult looks for before it checks the permissions again.
     */
    private static final int REQUEST_APP_SETTINGS = 1;
    /**
     * Both entries must be granted for hasPermissions to return true.
     */
    private static final String[] requiredPermissions = new String[]{

            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);

        context = this;

        txtReleaseSplash = (TextView) findViewById(R.id.txtReleaseSplash);
        // Fixed label text; it is not read from the package info.
        txtReleaseSplash.setText(" Rel. 5.0");

        // Opening for write and closing at once makes the database open before any later screen
        // uses it; no handle stays open afterwards.
        dbhandler = new DBhelper(context);
        dbhandler.openToWrite();
        dbhandler.close();

        // Private preferences file named "BUSYDATA"; any other code in the app that opens the same
        // name gets the same data.
        sharedPreferences = context.getSharedPreferences("BUSYDATA", Context.MODE_PRIVATE);


          // Runtime permissions exist only from API 23, the first level above LOLLIPOP_MR1; older
          // devices go straight to the timed start below, matching the same cut-off inside
          // hasPermissions.
          if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
              if (!hasPermissions(requiredPermissions))
              {
                  // No timer is posted on this path, so the app leaves the splash only through one
                  // of the dialog's buttons.
                  checkPermission();

              }
              else {
                  // Waits 3000 ms on the main thread, then starts the main activity; finish()
                  // drops the splash from the back stack so Back from the main screen does not
                  // return here.
                  Handler handler = new Handler();
                  handler.postDelayed(new Runnable() {
                      @Override
                      public void run() {
                          Intent i = new Intent(context, BusyMainActivity.class);
                          startActivity(i);
                          finish();
                      }
                  }, 3000);
              }
          }
          else {
              // Same three-second hand-off as above, used on devices without runtime permissions.
              Handler handler = new Handler();
              handler.postDelayed(new Runnable() {
                  @Override
                  public void run() {
                      Intent i = new Intent(context, BusyMainActivity.class);
                      startActivity(i);
                      finish();
                  }
              }, 3000);
          }
    }

    /**
     * Result codes travel in response headers, not the body. parseNetworkResponse reads them first
     * and, on "0", stores the credentials and starts the main activity itself; onResponse then
     * reads the stored result to decide whether to show the error popup.
     */
    private void getAWSCredentials() {
        String weburl = GlobalConst.URLForAWSCredentials.trim();

        StringRequest mStringRequest = new StringRequest(Request.Method.POST,
                weburl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // GlobalConst.RESULT was written by parseNetworkResponse for this same response,
                // because Volley parses on its network thread before delivering onResponse on the
                // main thread.
                if (!GlobalConst.RESULT.equals("0"))
                {

                    error_popup(GlobalConst.ErrMsg);

                }

            }
        }, new Response.ErrorListener() {
            // Timeouts and network errors are ignored: no popup is shown and the screen stays as
            // it is.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String parsed;
                try {
                    // The decoded body is only handed to onResponse, which does not read it.
                    parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));


                    GlobalConst.RESULT = response.headers.get("Result");
                    // On "0" the two credential headers are copied into GlobalConst and navigation
                    // happens here, during parsing. Any other result leaves the screen in place
                    // and keeps the server's Error header for the popup.
                    if (response.headers.get("Result").equalsIgnoreCase("0")) {
                        GlobalConst.ACCESS_KEY=response.headers.get("AccessKey");
                        GlobalConst.SECRET_KEY=response.headers.get("SecretKey");
                        Intent i = new Intent(context, BusyMainActivity.class);
                        startActivity(i);
                        finish();
                    }
                    else{
                        GlobalConst.ErrMsg = response.headers.get("Error");
                    }

                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                }

                return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Every value is sent as an HTTP header; the POST carries no body parameters,
                // since getParams is not overridden.
                Map<String, String> params = new HashMap<String, String>();
                params.put("SC", GlobalConst.SC_GET_AWS_CREDENTIALS);
                params.put("AppName", GlobalConst.APP_NAME);
                params.put("AppKey", GlobalConst.APP_KEY);
                params.put("ServiceName", GlobalConst.SERVICE_NAME);
                params.put("ResourceName", GlobalConst.RESOURCE_NAME);
                params.put("Action", GlobalConst.ACTION);
                params.put("EncryptionKey",  "");

                return params;
            }
        };

        // Adding request to request queue
        RequestQueue mRequestQueue = Volley.newRequestQueue(SplashScreen.this);

        // Caching is off, so every call reaches the server and a stored response cannot replay old
        // credentials.
        mStringRequest.setShouldCache(false);
        // Each attempt times out after MY_SOCKET_TIMEOUT_MS (2000 ms), with Volley's default retry
        // count and backoff multiplier.
        mStringRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Add the request to the RequestQueue.
        mRequestQueue.add(mStringRequest);
    }

    private static final int MY_SOCKET_TIMEOUT_MS = 2000;

    /**
     * Shows a full-screen dialog with a transparent background, headed "Access Denied" and
     * carrying the given message; OK or Back dismisses it.
     */
    public void error_popup(String errormessage) {
        /*Create Object of Dialog class*/
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_failure);

        /*Assign resource id to TextView variables*/
        TextView txtOk = (TextView) dialog.findViewById(R.id.okfailure);
        TextView txtHeadingMsg = (TextView) dialog.findViewById(R.id.Headingmsgfailure);
        TextView txttitleMsg = (TextView) dialog.findViewById(R.id.titlemsgfailure);


        txtHeadingMsg.setText("Access Denied");
        txttitleMsg.setText(errormessage);

        /*Call the onClick Event on ok textview of dialog*/
        txtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        /*Display custom dialog*/
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        // MATCH_PARENT on both axes plus the transparent background lets the dialog layout fill
        // the whole window without the default dialog frame showing.
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        // show() throws BadTokenException when the activity's window is gone, for example if the
        // splash has already finished when the response arrives; the popup is then skipped
        // silently.
        try {
            dialog.show();
        } catch (WindowManager.BadTokenException e) {
        }
    }

    /**
     * Builds the blocking permission prompt with ALLOW and DENY buttons; onCreate shows it only
     * when a storage permission is missing.
     */
    private void checkPermission() {

        /*Create Object of Dialog class*/
        final Dialog dialogdeactivate = new Dialog(this);
        dialogdeactivate.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogdeactivate.setContentView(R.layout.dialog_checkpermission);

        /*Assign resource id to TextView variables*/
        TextView Heading = (TextView) dialogdeactivate.findViewById(R.id.headingtext);
        TextView txtDetail = (TextView) dialogdeactivate.findViewById(R.id.txtdelete);
        Heading.setText("Permission Required!");
        Heading.setTextColor(getResources().getColor(R.color.red));
        txtDetail.setText("Allow access to Phone Storage for seamless functionality of BusyApp.(Settings >> Permissions >> Storage ) ");
        TextView txtyes = (TextView) dialogdeactivate.findViewById(R.id.ok);
        TextView txtno = (TextView) dialogdeactivate.findViewById(R.id.cancle);
        ImageView imageView = (ImageView)dialogdeactivate.findViewById(R.id.overlapImage);
        txtyes.setText("ALLOW");
        txtno.setText("DENY");
        imageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.folder));


        /*Call the onClick Event on yes textview of dialog*/
        txtyes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialogdeactivate.dismiss();

                // Opens this app's system details page in a new task, where the user can grant
                // storage access; the splash finishes right away, so nothing here waits for the
                // user's choice.
                Intent appSettingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
                appSettingsIntent.addCategory(Intent.CATEGORY_DEFAULT);
                appSettingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(appSettingsIntent);
                finish();

            }
        });

        /*Call the onClick Event on no textview of dialog*/
        txtno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialogdeactivate.dismiss();
                // DENY continues to the main activity without the permissions.
                Intent i = new Intent(SplashScreen.this, BusyMainActivity.class);
                startActivity(i);
                finish();

            }
        });

        /*Display custom dialog*/
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialogdeactivate.getWindow();
        lp.copyFrom(window.getAttributes());
        //This makes the dialog take up the full width and height
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        dialogdeactivate.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back and outside taps are ignored, so one of the buttons must be chosen. No timer is
        // pending on this path.
        dialogdeactivate.setCancelable(false);
        dialogdeactivate.show();

    }

    /**
     * Returns false at the first permission that is not granted. Below API 23 the check is
     * skipped, so the result is always true there, as it is for an empty argument list.
     */
    public boolean hasPermissions(@NonNull String... permissions) {
        for (String permission : permissions)
            if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes pass straight to super. For settings results the permissions are
        // checked again and only a toast reports the outcome; no navigation follows.
        if (requestCode == REQUEST_APP_SETTINGS) {


            if (hasPermissions(requiredPermissions)) {
                Toast.makeText(this, "All permissions granted!", Toast.LENGTH_SHORT).show();

            } else {
                Toast.makeText(this, "Permissions not granted.", Toast.LENGTH_LONG).show();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
