/*
 * Hosts the main drawer screen, which swaps feature fragments into the single frammainlayout
 * container. onCreate reads the shared GlobalConst.flagclass value to pick the fragment. Drawer
 * items, back presses and network callbacks change that flag and relaunch this activity, so each
 * screen switch passes through a fresh onCreate. Before opening voucher screens, the activity
 * counts locally imported masters through DBhelper and shows a full-screen failure dialog when
 * there are none. Every Volley string request goes through the queue from
 * GlobalConst.getInstance(), sends its parameters as HTTP headers and reads a short status body
 * such as "T" or "F".
 */
package bipl.busy.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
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
import com.bumptech.glide.Glide;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Read and toggled by the OTP flow in fcmregisterservice. The success path touches them
     * without null checks, so they must be bound to views before that response arrives.
     */
    EditText enterno,otpnumber;
    /**
     * numberstr, otpstr and refreshedToken are read in getHeaders of the registration and OTP
     * requests, so they must hold their values by the time those requests are sent. description is
     * written on Volley's worker thread in parseNetworkResponse and read afterwards in onResponse
     * on the main thread.
     */
    String numberstr,refreshedToken,notificationenablevalue,otpstr,description;
    /**
     * The headingtext field is the one the OTP flow relabels. Several dialogs declare a local of
     * the same name that shadows it. txtnavOrgName, txtNavUserName and unregistertxt live in the
     * drawer header, not in the main layout.
     */
    TextView resendotp,submitnumber,txtNavUserName,unregistertxt,headingtext,txtnavOrgName;
    /**
     * progressdialog is shared by the registration, resend, verify and unregister calls. Each call
     * replaces it with a new Dialog, so only the most recently created one can be dismissed
     * through this field.
     */
    Dialog dialogmobilenumber,progressdialog;
    /**
     * Sale order and receipt tiles. Their click listeners are attached only when onCreate runs
     * with flagclass "Transaction", so in every other mode tapping them does nothing.
     */
    LinearLayout llsaleorderadd,llsaleordermodify,llsaleordersync;
    LinearLayout llist;
    /**
     * Set to the application context, not the activity. It serves DBhelper and plain intents;
     * dialogs are always built with the activity itself instead.
     */
    Context context;
    LinearLayout lladd;
    LinearLayout llmodify;
    /**
     * Each masters check replaces this with a new DBhelper, so code must open and close whichever
     * instance is current rather than keep a reference to an older one.
     */
    DBhelper dbHandler;
    /**
     * Opened in onCreate. In the shown code it is written only after a successful unregistration,
     * where the "badgeskey" entry is cleared.
     */
    SharedPreferences sharedPreferences;
    /**
     * When the org lookup returns "T", orgName is filled from its "name" header and shown in the
     * drawer. Otherwise ErrMsg receives the "description" header.
     */
    String ErrMsg,orgName;
    ImageView nav_profile_image;
    /**
     * Both are filled from response headers in checkchangenumber's parse step. gettoken is then
     * compared with GlobalConst.token to decide whether the number is registered to a different
     * device.
     */
    private String descriptionTOken,gettoken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        context = getApplicationContext();
        setTitle(GlobalConst.CompName);
        sharedPreferences = getSharedPreferences("BUSYDATA", Context.MODE_PRIVATE);
        // The helper is only constructed here. Each query opens it, reads a cursor, then closes
        // the cursor before the helper.
        dbHandler = new DBhelper(context);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });
        // SELECT_CONNECTION "2" is the offline mode throughout this class. In that mode the
        // organisation-name lookup is skipped, so the drawer's org label keeps its layout text.
        if (!(GlobalConst.SELECT_CONNECTION.equals("2"))) {
            fetchBdepIddetails(GlobalConst.BDEPID);
        }


        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
//sale order linear
        llsaleorderadd= (LinearLayout) findViewById(R.id.addsaleorder);
        llsaleordermodify= (LinearLayout) findViewById(R.id.modifysaleorder);
        llsaleordersync= (LinearLayout) findViewById(R.id.sync_saleorder);
//receipt linear
        lladd= (LinearLayout) findViewById(R.id.addrecipt);
        llmodify= (LinearLayout) findViewById(R.id.modifylayout);
        llist= (LinearLayout) findViewById(R.id.llist);

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // The drawer header is the first inflated header view, index 0. Its child views are found
        // through it, not through the activity, because they are not part of the main content
        // layout.
        View headerView = navigationView.getHeaderView(0);
        nav_profile_image = (ImageView) headerView.findViewById(R.id.nav_profile_image);
        unregistertxt = (TextView) headerView.findViewById(R.id.unregistertxt);
        txtnavOrgName = (TextView) headerView.findViewById(R.id.navtxtOrgName);
        txtNavUserName = (TextView) headerView.findViewById(R.id.txtNavUserName);
        txtNavUserName.setText("BDEP ID : "+GlobalConst.BDEPID);
        try {
            if (GlobalConst.ImageLink.equals("")) {
                nav_profile_image.setImageResource(R.drawable.profile_pic);

            } else {
                Glide.with(MainActivity.this).load("http://" + GlobalConst.ImageLink).centerCrop().into(nav_profile_image);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The "channel_id" extra is tested in the first condition, so it forces the notification
        // list even when flagclass names another screen. Each matched branch replaces whatever
        // fragment is in frammainlayout. A flag matching none of the branches leaves the container
        // as the layout inflated it.
        if (GlobalConst.flagclass.equalsIgnoreCase("notification") || getIntent().hasExtra("channel_id")) {
            NotificationList obj = new NotificationList();

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frammainlayout, obj);
            transaction.commit();
        }
       else  if (GlobalConst.flagclass.equalsIgnoreCase("Reports")) {
            LandingActivity obj = new LandingActivity();

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frammainlayout, obj);
            transaction.commit();
        }
       else if  (GlobalConst.flagclass.equalsIgnoreCase("Support")) {
            HelpAndSupport obj = new HelpAndSupport();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frammainlayout, obj);
            transaction.commit();
        }
       else if  (GlobalConst.flagclass.equalsIgnoreCase("UploadImage")) {
            UploadVchImage obj = new UploadVchImage();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frammainlayout, obj);
            transaction.commit();
        }
       else if (GlobalConst.flagclass.equalsIgnoreCase("Tran Add")) {
            // Opens the sale order add screen only after both the account-masters check and the
            // item-masters check pass. Otherwise a "Masters not imported" dialog stays on the
            // empty container.
            checkIfAccountMastersExists();
        }
       else if (GlobalConst.flagclass.equalsIgnoreCase("Tran Modify")) {
            // SaleOrderInput_Mode is a shared flag that must be set before the fragment's
            // transaction is committed. The add path sets "0", this branch sets "2" on
            // SaleOrder_Add, and both SaleOrder_Modify entries set "1".
            SaleOrder_Add sale_modify = new SaleOrder_Add();
            GlobalConst.SaleOrderInput_Mode = "2";

            FragmentTransaction transaction2 = getSupportFragmentManager().beginTransaction();
            transaction2.replace(R.id.frammainlayout, sale_modify);
            transaction2.commit();
        }

       else if (GlobalConst.flagclass.equalsIgnoreCase("Sale Order Modify")) {
            SaleOrder_Modify sale_order_modify = new SaleOrder_Modify();
            GlobalConst.SaleOrderInput_Mode = "1";

            FragmentTransaction transaction3 = getSupportFragmentManager().beginTransaction();
            transaction3.replace(R.id.frammainlayout, sale_order_modify);
            transaction3.commit();
        }
       else if (GlobalConst.flagclass.equalsIgnoreCase("Transaction")) {
            // Rights are checked when the tile is tapped, not when the listener is attached. Only
            // the exact string "Y" in ShowSOVch passes, so "y", "N" or an empty value all show the
            // access denied popup. A null value would throw.
            llsaleorderadd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(GlobalConst.ShowSOVch.equals("Y"))
                        checkIfAccountMastersExists();
                    else
                        error_popup("User don't have rights to feed Sale Order.");

                }
            });
            llsaleordermodify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(GlobalConst.ShowSOVch.equals("Y")) {
                        SaleOrder_Modify obj = new SaleOrder_Modify();
                        GlobalConst.SaleOrderInput_Mode = "1";
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.frammainlayout, obj);
                        transaction.commit();
                    }
                    else
                        error_popup("User don't have rights to modify Sale Order.");

                }
            });
            // Syncing needs a server connection. When SELECT_CONNECTION is "2" (offline), a popup
            // is shown and the sync fragment is never created.
            llsaleordersync.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (GlobalConst.SELECT_CONNECTION.equals("2")) {
                        error_popup("Syncing of vouchers is not allowed in Offline Mode");

                    } else {
                        SaleOrder_Sync obj = new SaleOrder_Sync();
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.frammainlayout, obj);
                        transaction.commit();
                    }

                }
            });
            //receipt
            lladd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Receipt rights use ShowRcptVch with the same exact "Y" rule. Entry then goes
                    // through the account-masters check, which sets Input_Mode to "0" before
                    // opening the add fragment.
                    if(GlobalConst.ShowRcptVch.equals("Y"))
                        checkIfAccountMastersExistsForReceipt();
                    else
                        error_popup("User don't have rights to feed Receipt Voucher.");

                }
            });
            llmodify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(GlobalConst.ShowRcptVch.equals("Y")) {
                        // Input_Mode is set to "1" before the modify fragment is created, so the
                        // fragment sees modify mode as soon as it starts.
                        GlobalConst.Input_Mode = "1";
                        ReceiptVoucher_modify obj = new ReceiptVoucher_modify();
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.frammainlayout, obj);
                        transaction.commit();
                    }
                    else
                        error_popup("User don't have rights to modify Receipt Voucher.");

                }
            });
            llist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Receipt sync follows the same offline rule as sale order sync: mode "2"
                    // blocks it with a popup.
                    if (GlobalConst.SELECT_CONNECTION.equals("2")) {
                        error_popup("Syncing of vouchers is not allowed in Offline Mode");

                    } else {
                        ReceiptVoucher_Sync obj = new ReceiptVoucher_Sync();
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.frammainlayout, obj);
                        transaction.commit();
                    }
                }
            });
        }

    }

    @Override
    public void onBackPressed() {

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back presses are handled in a fixed order. An open drawer is closed first and nothing
        // else happens. Next, a "Receipt" flag sends the user back to the Transaction tiles. Any
        // other state returns to BusyMainActivity.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }
        else if (GlobalConst.flagclass.equalsIgnoreCase("Receipt")) {
            // The flag is changed before the relaunch because the new instance's onCreate reads it
            // to wire the Transaction tiles. finish removes this instance, so back presses do not
            // stack copies of the screen.
            GlobalConst.flagclass = "Transaction";
            Intent in = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(in);
            finish();
        }
        else {
            // super.onBackPressed already finishes this activity. BusyMainActivity is then started
            // explicitly, so back always lands there whatever lies below in the task.
            super.onBackPressed();
            Intent in = new Intent(this, BusyMainActivity.class);
            startActivity(in);
            finish();
        }
    }
    /**
     * Removes this mobile's notification registration on the server. On success it deletes the
     * stored notifications and returns to BusyMainActivity. The request carries the mobile, app id
     * and command code as headers and expects a body of "T".
     */
    private void unregistermobileservice()
    {
        progressdialog = new Dialog(this);
        progressdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressdialog.setContentView(R.layout.progressbarlayout);
        // The window is made full width and as tall as its content. The layout params are copied
        // from the window first, so all other attributes keep their values.
        WindowManager.LayoutParams wlmp = new WindowManager.LayoutParams();
        Window window = progressdialog.getWindow();
        wlmp.copyFrom(window.getAttributes());
        wlmp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlmp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlmp);
        progressdialog.show();
        progressdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable, so the user cannot dismiss the spinner with back or an outside tap while
        // the request is pending. It goes away only where a listener dismisses it.
        progressdialog.setCancelable(false);
        String GET_Url = "http://notify.example/FCMServices.ashx?";
        // A POST with no body: every parameter travels in the headers built by getHeaders below.
        StringRequest postRequest = new StringRequest(Request.Method.POST, GET_Url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // The body is compared case-insensitively, so "t" also counts as success.
                        // Any other body, including an empty one, shows the access-denied toast
                        // and leaves the registration in place.
                        if (response.equalsIgnoreCase("T")) {

                            progressdialog.dismiss();
                            Toast.makeText(MainActivity.this, "MOBILE UNREGISTER", Toast.LENGTH_LONG).show();
                            // Local data is cleared before navigating. The sequence is: delete
                            // stored notifications and blank GlobalConst.mobile and token, hide
                            // the unregister label, start BusyMainActivity, then finish.
                            delete_ALlNotifcation_Database(MainActivity.this);
                            unregistertxt.setVisibility(View.GONE);
                            Intent intent = new Intent(MainActivity.this, BusyMainActivity.class);
                            startActivity(intent);
                            MainActivity.this.finish();
                            // This still runs after finish because finish only schedules the
                            // teardown; the callback continues to its end. commit writes the
                            // cleared badge value synchronously.
                            sharedPreferences.edit().putString("badgeskey", "").commit();
                        }
                        else
                        {
                            progressdialog.dismiss();
                            Toast.makeText(MainActivity.this, "Access Denied,Try Again", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(MainActivity.this, "error"+error, Toast.LENGTH_LONG).show();
                    }
                }
        ) {


            // Decodes the body with the charset named in the response headers. Volley falls back
            // to its default when none is given. An unsupported charset becomes a ParseError,
            // which Volley delivers to the error listener instead of onResponse.
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {

                try {
                    String stringresponse = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    return Response.success(stringresponse, HttpHeaderParser
                            .parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Volley calls getHeaders when it sends the request, so GlobalConst.mobile and
                // AppID are read at send time, not when this request object is built.
                Map<String, String> params = new HashMap<String, String>();
                params.put("mobile", GlobalConst.mobile);
                params.put("AppIDNo", GlobalConst.AppID);
                params.put("SC", GlobalConst.SC_FCM_UNREGISTER_MOBILE);

                return params;
            }

            ;
        };
        RequestQueue postRequestQueue = GlobalConst.getInstance().getRequestQueue();
        // With caching off, Volley neither stores nor reuses this response, so every call reaches
        // the server.
        postRequest.setShouldCache(false);
        postRequestQueue.add(postRequest);
    }
    private void delete_ALlNotifcation_Database(Context mContext)
    {

        // openToWrite's return value replaces the field, so later calls use the instance it
        // returns. Both notification tables are emptied. GlobalConst.mobile and token are then
        // blanked in memory before the helper is closed.
        dbHandler = dbHandler.openToWrite();
        dbHandler.removeALLNotification();
        dbHandler.removeALLLOGINNotification();
        GlobalConst.mobile ="";
        GlobalConst.token ="";
        dbHandler.close();


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflates the toolbar menu. Returning true makes the menu visible.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is consumed without any action. Every other item is passed to the
        // superclass.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // Each drawer item either shows a dialog or changes flagclass and relaunches this
        // activity. The drawer is closed at the end in every case.
        int id = item.getItemId();

        if (id == R.id.nav_notification) {
            startActivity(new Intent(context, BusyMainActivity.class));
            finish();

        } else if (id == R.id.nav_transaction) {

            // flagclass is cleared first. If a dialog then stops the switch, the flag stays empty
            // rather than keeping the previous screen's value, which also affects the "Receipt"
            // test in onBackPressed.
            GlobalConst.flagclass = "";

            // Configuration counts as missing when BDEPID is empty or AllowMobileApp is "False" in
            // any letter case or empty. For example, AllowMobileApp "false" shows this dialog. A
            // null value would throw instead.
            if (GlobalConst.BDEPID.equals("") ||  GlobalConst.AllowMobileApp.equalsIgnoreCase("False") ||  GlobalConst.AllowMobileApp.equals("")) {

                final Dialog dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // This dialog uses the dialogfailure layout, which has headingtext, txtsubheading,
                // yestxt and notxt. The reports path uses dialog_failure, which has different ids,
                // so the two cannot be swapped without changing the lookups.
                dialog.setContentView(R.layout.dialogfailure);
                TextView yestxt = (TextView) dialog.findViewById(R.id.yestxt);
                TextView subheadingtxt = (TextView) dialog.findViewById(R.id.txtsubheading);
                TextView headingtext = (TextView) dialog.findViewById(R.id.headingtext);
                headingtext.setText("Configuration not done");
                subheadingtxt.setText("Please provide valid configuration details to continue.");
                TextView notxt = (TextView) dialog.findViewById(R.id.notxt);
                yestxt.setVisibility(View.GONE);
                notxt.setText("Ok");
                notxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                    }
                });
                // Sizing happens after the content is set. A full-screen window with a transparent
                // background leaves only the layout's own views visible over the activity.
                WindowManager.LayoutParams wlmp = new WindowManager.LayoutParams();
                Window window = dialog.getWindow();
                wlmp.copyFrom(window.getAttributes());
                wlmp.height = WindowManager.LayoutParams.MATCH_PARENT;
                wlmp.width = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(wlmp);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setCancelable(true);
                dialog.show();
            } else {

                // BusyMode "1" blocks transactions with an alert, and "0" checks for imported
                // masters. Any other BusyMode value shows nothing at all, and the drawer simply
                // closes.
                if (GlobalConst.BusyMode.equals("1")) { //Party Mode
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Access Denied");
                    builder.setMessage("You are not allowed to view transactions in Party Mode.");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                } else if (GlobalConst.BusyMode.equals("0")) { // account mode
                    // The query is filtered by BDEPID, BusyId, BusyMode and CurFY. Only the row
                    // count is used, and the cursor is closed before the helper.
                    dbHandler.openToRead();
                    Cursor cur = dbHandler.fetch_Masters_Data_From_TABLE(GlobalConst.BDEPID, GlobalConst.BusyId, GlobalConst.BusyMode, GlobalConst.CurFY);
                    int count = cur.getCount();
                    cur.close();
                    dbHandler.close();
                    // Any matching row counts as imported. The flag is set to "Transaction" before
                    // the relaunch so the new onCreate wires up the tiles.
                    if (count > 0) {//imported
                        GlobalConst.flagclass = "Transaction";
                        startActivity(new Intent(this, MainActivity.class));
                        finish();
                    } else {
                        final Dialog dialog = new Dialog(this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialogfailure);
                        TextView yestxt = (TextView) dialog.findViewById(R.id.yestxt);
                        TextView notxt = (TextView) dialog.findViewById(R.id.notxt);
                        TextView headingtext = (TextView) dialog.findViewById(R.id.headingtext);
                        TextView subheadingtxt = (TextView) dialog.findViewById(R.id.txtsubheading);
                        headingtext.setText("Masters not imported");
                        yestxt.setVisibility(View.GONE);
                        notxt.setText("OK");
                        subheadingtxt.setText("Please import the masters to continue.");
                        notxt.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();

                            }
                        });
                        WindowManager.LayoutParams wlmp = new WindowManager.LayoutParams();
                        Window window = dialog.getWindow();
                        wlmp.copyFrom(window.getAttributes());
                        wlmp.height = WindowManager.LayoutParams.MATCH_PARENT;
                        wlmp.width = WindowManager.LayoutParams.MATCH_PARENT;
                        window.setAttributes(wlmp);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.setCancelable(true);
                        dialog.show();
                    }
                }

            }

        } else if (id == R.id.nav_reports) {
            Intent in;

            String BDEP=GlobalConst.BDEPID;
            // Party mode goes straight to the server permission check. Neither the configuration
            // test nor the version check below runs for it.
            if (GlobalConst.BusyMode.equals("1")){
                checkIfPartyAllowedForMobileApp();
            } else {


                // Offline account mode opens reports directly from local data, with no server
                // contact and no configuration test.
                if (GlobalConst.SELECT_CONNECTION.equals("2") && GlobalConst.BusyMode.equals("0")) {
                    in = new Intent(context, MainActivity.class);
                    GlobalConst.flagclass = "Reports";
                    startActivity(in);
                    finish();
                } else {
                    try {

                        BDEP=GlobalConst.BDEPID;

                        // Same configuration test as the transaction item, but the dialog_failure
                        // layout is used here. Its ids are Headingmsgfailure, titlemsgfailure and
                        // okfailure.
                        if (GlobalConst.BDEPID.equals("") || GlobalConst.AllowMobileApp.equalsIgnoreCase("False") || GlobalConst.AllowMobileApp.equals("")) {

                            final Dialog dialog = new Dialog(this);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.dialog_failure);
                            TextView headingmsgfailure = (TextView) dialog.findViewById(R.id.Headingmsgfailure);
                            TextView titlemsgfailure = (TextView) dialog.findViewById(R.id.titlemsgfailure);
                            headingmsgfailure.setText("Configuration not done");
                            titlemsgfailure.setText("Please provide valid configuration details to continue.");
                            TextView notxt = (TextView) dialog.findViewById(R.id.okfailure);

                            notxt.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();

                                }
                            });
                            WindowManager.LayoutParams wlmp = new WindowManager.LayoutParams();
                            Window window = dialog.getWindow();
                            wlmp.copyFrom(window.getAttributes());
                            wlmp.height = WindowManager.LayoutParams.MATCH_PARENT;
                            wlmp.width = WindowManager.LayoutParams.MATCH_PARENT;
                            window.setAttributes(wlmp);
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            dialog.setCancelable(true);
                            dialog.show();
                        } else {
                            // The compatibility value must equal 3 to continue. For example, "2"
                            // gives 3 > 2 and asks for a desktop upgrade, "4" gives 3 < 4 and asks
                            // for an app upgrade, and "3" falls through to the mode checks. A
                            // non-numeric or empty value makes Integer.valueOf throw, which the
                            // catch below turns into a toast.
                            if (3 > Integer.valueOf(GlobalConst.MobileCompatibilityVersion)) {
                                // error_popup returns the dialog it has already shown, so only its
                                // heading is changed afterwards. The body text is the message
                                // passed in.
                                Dialog dialog = error_popup("BusyApp is not compatible to Busy 18 release being run on your computer. Kindly upgrade to latest release of Busy 18.");
                                TextView headingmsgfailure = (TextView) dialog.findViewById(R.id.Headingmsgfailure);
                                headingmsgfailure.setText("Upgrade BUSY 18");

                            } else if (3 < Integer.valueOf(GlobalConst.MobileCompatibilityVersion)) {
                                Dialog dialog = error_popup("Busy App Version is not compatible to Busy 18 being run on computer. Kindly upgrade to latest release of BusyApp.");
                                TextView headingmsgfailure = (TextView) dialog.findViewById(R.id.Headingmsgfailure);
                                headingmsgfailure.setText("Upgrade BUSYApp");

                            } else if (GlobalConst.BusyMode == "1") {//party mode
                                checkIfPartyAllowedForMobileApp();
                            } else {//account mode
                                // Account mode needs imported masters for the current BDEPID,
                                // user, mode and year. With at least one row, reachability is
                                // confirmed with check_connection before reports open.
                                dbHandler.openToRead();
                                Cursor cur = dbHandler.fetch_Masters_Data_From_TABLE(GlobalConst.BDEPID, GlobalConst.BusyId, GlobalConst.BusyMode, GlobalConst.CurFY);
                                int count = cur.getCount();
                                cur.close();
                                dbHandler.close();
                                if (count > 0) {//imported

                                    check_connection();

                                } else {
                                    final Dialog dialog = new Dialog(this);
                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dialog.setContentView(R.layout.dialog_failure);

                                    TextView notxt = (TextView) dialog.findViewById(R.id.okfailure);
                                    TextView headingtext = (TextView) dialog.findViewById(R.id.Headingmsgfailure);
                                    TextView subheadingtxt = (TextView) dialog.findViewById(R.id.titlemsgfailure);
                                    headingtext.setText("Masters not imported");
                                    subheadingtxt.setText("Please import the masters to continue.");
                                    notxt.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();

                                        }
                                    });
                                    WindowManager.LayoutParams wlmp = new WindowManager.LayoutParams();
                                    Window window = dialog.getWindow();
                                    wlmp.copyFrom(window.getAttributes());
                                    wlmp.height = WindowManager.LayoutParams.MATCH_PARENT;
                                    wlmp.width = WindowManager.LayoutParams.MATCH_PARENT;
                                    window.setAttributes(wlmp);
                                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                    dialog.setCancelable(true);
                                    dialog.show();
                                }

                            }
                        }
                    }

                    catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(MainActivity.this, "Please make sure that the company is open in BUSY", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } else if (id == R.id.nav_helpsupport) {
            Intent in = new Intent(context, MainActivity.class);
            GlobalConst.flagclass = "Support";
            startActivity(in);
            finish();
        }

        // Reached on every path, including those that show a dialog or finish the activity.
        // Returning true marks the item as handled, so the drawer highlights it.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Asks the server at IPAddress and PortNo whether this party may use the app, sending BDEPID,
     * user name, password and command code as headers. A body that is neither empty nor "F" in any
     * case opens reports.
     */
    private void checkIfPartyAllowedForMobileApp() {
        final String GET_URL = "http://" + GlobalConst.IPAddress + ":" + GlobalConst.PortNo;

        StringRequest postRequest = new StringRequest(Request.Method.GET, GET_URL,
                new Response.Listener<String>() {
                    @SuppressWarnings("unused")
                    @Override
                    public void onResponse(String response) {

                        if (!response.equalsIgnoreCase("") && !response.equalsIgnoreCase("F")) {
                            // startActivity only queues the launch; the new instance's onCreate
                            // runs after this callback returns. So setting flagclass after the
                            // call is still seen by the new screen.
                            Intent intent = new Intent(MainActivity.this, MainActivity.class);
                            startActivity(intent);
                            GlobalConst.flagclass = "Reports";
                            MainActivity.this.finish();

                        } else {
                            // The toast appends GlobalConst.ErrMsg, a shared value, not the ErrMsg
                            // field of this activity.
                            Toast.makeText(getApplicationContext(), "Please check your Internet connection or make sure that company is open in BUSY." + "Connection Error" + GlobalConst.ErrMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(MainActivity.this, "error" + error, Toast.LENGTH_LONG).show();
                    }
                }
        ) {


            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {

                try {
                    String stringresponse = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    return Response.success(stringresponse, HttpHeaderParser
                            .parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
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

            ;
        };
        RequestQueue postRequestQueue = GlobalConst.getInstance().getRequestQueue();
        postRequest.setShouldCache(false);
        // Each attempt waits up to 5000 ms. With Volley's defaults of one retry and a backoff
        // multiplier of 1, the retry's timeout grows to 5000 + 5000 × 1 = 10000 ms before the
        // error listener fires.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        postRequestQueue.add(postRequest);

    }
/**
 * Checks that the server at IPAddress and PortNo answers a query before reports open. Any
 * non-empty body counts as success, and an empty one shows "Access Denied". There is no parse
 * override here, so StringRequest's own charset handling decodes the body.
 */
private void check_connection()

{
    final String GET_URL = "http://" + GlobalConst.IPAddress + ":" + GlobalConst.PortNo;

    StringRequest postRequest = new StringRequest(Request.Method.GET, GET_URL,
            new Response.Listener<String>() {
                @SuppressWarnings("unused")
                @Override
                public void onResponse(String response) {

                    if (!response.equalsIgnoreCase("")) {



                        Intent intent = new Intent(MainActivity.this, MainActivity.class);
                        startActivity(intent);
                        GlobalConst.flagclass = "Reports";
                        MainActivity.this.finish();

                    } else {
                        Toast.makeText(getApplicationContext(), "Access Denied", Toast.LENGTH_LONG).show();
                    }
                }
            },
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(MainActivity.this, "error" + error, Toast.LENGTH_LONG).show();
                }
            }
    ) {




        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            Map<String, String> params = new HashMap<String, String>();
            params.put("UserName", GlobalConst.BusyId);
            params.put("Pwd", GlobalConst.Busypwd);
            // A query for a single name serves only as a reachability probe. Its content is not
            // read; only whether the body is empty matters.
            params.put("Qry", "SELECT Top 1 (Name) FROM Master1");
            params.put("SC", GlobalConst.SC_GET_JSON_FROM_RST);

            return params;
        }
    };
    RequestQueue postRequestQueue = GlobalConst.getInstance().getRequestQueue();
    postRequest.setShouldCache(false);
    postRequest.setRetryPolicy(new DefaultRetryPolicy(5000,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    postRequestQueue.add(postRequest);
}

    /**
     * First step of mobile registration: the server is asked to send an OTP to numberstr. On "T",
     * the same dialog switches to OTP entry and its submit button is rebound to otpservice. On any
     * other body, the server's description is shown in a dialog.
     */
    private void fcmregisterservice()
    {
        progressdialog = new Dialog(this);
        progressdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressdialog.setContentView(R.layout.progressbarlayout);
        WindowManager.LayoutParams wlmp = new WindowManager.LayoutParams();
        Window window = progressdialog.getWindow();
        wlmp.copyFrom(window.getAttributes());
        wlmp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlmp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlmp);
        progressdialog.show();
        progressdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressdialog.setCancelable(false);
        String GET_Url = "http://notify.example/FCMServices.ashx?";
        StringRequest postRequest = new StringRequest(Request.Method.POST, GET_Url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        if (response.equalsIgnoreCase("T")) {
                            progressdialog.dismiss();
                            Toast.makeText(getApplicationContext(), "OTP sent on Your mobile number", Toast.LENGTH_LONG).show();
                            // The number field is hidden and the OTP field and resend link shown
                            // in the same dialog. The heading changes to match.
                            enterno.setVisibility(View.GONE);
                            otpnumber.setVisibility(View.VISIBLE);
                            resendotp.setVisibility(View.VISIBLE);
                            headingtext.setText("Enter OTP to Verify");
                            // Setting a new listener replaces the previous one on submitnumber, so
                            // after this point a tap verifies the OTP instead of requesting a new
                            // one.
                            submitnumber.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    otpstr = otpnumber.getText().toString();
                                    // An empty OTP only shows a toast and sends nothing. For any
                                    // other text, otpstr is stored first because otpservice reads
                                    // it in getHeaders.
                                    if (!otpstr.equalsIgnoreCase("")) {
                                        otpservice();
                                    } else {
                                        Toast.makeText(getApplicationContext(), "Enter OTP", Toast.LENGTH_SHORT).show();

                                    }
                                }
                            });
                            resendotp.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    resendotpservice();
                                }
                            });

                        }
                        else
                        {
                            progressdialog.dismiss();
                            final Dialog dialog = new Dialog(MainActivity.this);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.dialog_failure);
                            TextView yestxt = (TextView) dialog.findViewById(R.id.headingtext);
                            TextView subheadingtxt = (TextView) dialog.findViewById(R.id.Headingmsgfailure);
                            yestxt.setText("INfORMATION !");
                            // description was set from the response's "description" header during
                            // parsing. A missing header leaves it null, and the text view then
                            // shows nothing.
                            subheadingtxt.setText(description);

                            TextView yes_Txt = (TextView) dialog.findViewById(R.id.yestxt);
                            TextView no_Txt = (TextView) dialog.findViewById(R.id.notxt);
                            no_Txt.setText("OK");
                            yes_Txt.setVisibility(View.GONE);
                            // if button is clicked, close the custom dialog
                            no_Txt.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();

                                }
                            });
                            WindowManager.LayoutParams wlmp = new WindowManager.LayoutParams();
                            Window window = dialog.getWindow();
                            wlmp.copyFrom(window.getAttributes());
                            wlmp.height = WindowManager.LayoutParams.MATCH_PARENT;
                            wlmp.width = WindowManager.LayoutParams.MATCH_PARENT;
                            window.setAttributes(wlmp);
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            dialog.setCancelable(true);
                            dialog.show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Unlike the unregister and resend calls, this error path dismisses the
                        // spinner before showing the toast.
                        progressdialog.dismiss();
                        Toast.makeText(MainActivity.this, "Network Issue", Toast.LENGTH_LONG).show();
                    }
                }
        ) {


            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {

                try {
                    String stringresponse = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    // The "description" header is read in both branches. On "T" the "otp" header
                    // is also read, into a local variable.
                    if(stringresponse.equalsIgnoreCase("T"))
                    {
                        String otp_str = response.headers.get("otp");
                        // This runs on Volley's network thread. Volley posts the parsed result to
                        // onResponse on the main thread afterwards, so the value stored here is
                        // visible there.
                        description  = response.headers.get("description");

                    }
                    else
                    {
                        description  = response.headers.get("description");
                    }


                    return Response.success(stringresponse, HttpHeaderParser
                            .parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // numberstr is read when the request is sent, so it must be set before this
                // request is queued.
                params.put("mobile", numberstr);
                params.put("AppIDNo", GlobalConst.AppID);
                params.put("SC", GlobalConst.SC_FCM_REGISTER_MOBILE);

                return params;
            }

            ;
        };
        RequestQueue postRequestQueue = GlobalConst.getInstance().getRequestQueue();
        postRequest.setShouldCache(false);
        // Same 5000 ms timeout and retry settings as the server checks.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        postRequestQueue.add(postRequest);
    }
    /**
     * Asks the server to send the OTP to numberstr again. No retry policy is set here, so Volley's
     * default applies: a 2500 ms timeout and one retry.
     */
    private void resendotpservice()
    {
        progressdialog = new Dialog(this);
        progressdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressdialog.setContentView(R.layout.progressbarlayout);
        WindowManager.LayoutParams wlmp = new WindowManager.LayoutParams();
        Window window = progressdialog.getWindow();
        wlmp.copyFrom(window.getAttributes());
        wlmp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlmp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlmp);
        progressdialog.show();
        progressdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressdialog.setCancelable(false);
        String GET_Url = "http://notify.example/FCMServices.ashx?";
        StringRequest postRequest = new StringRequest(Request.Method.POST, GET_Url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // "T" only toasts "OTP sent". The dialog stays on the OTP step, and the
                        // submit listener set earlier is kept.
                        if (response.equalsIgnoreCase("T")) {
                            progressdialog.dismiss();
                            Toast.makeText(getApplicationContext(), "OTP sent", Toast.LENGTH_LONG).show();
                        }
                        else
                        {
                            progressdialog.dismiss();
                            Toast.makeText(getApplicationContext(), "Access Denied", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(MainActivity.this, "error"+error, Toast.LENGTH_LONG).show();
                    }
                }
        ) {


            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {

                try {
                    String stringresponse = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    return Response.success(stringresponse, HttpHeaderParser
                            .parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("mobile", numberstr);
                params.put("AppIDNo", GlobalConst.AppID);
                params.put("SC", GlobalConst.SC_FCM_RESEND_OTP);

                return params;
            }

            ;
        };
        RequestQueue postRequestQueue = GlobalConst.getInstance().getRequestQueue();
        postRequest.setShouldCache(false);
        postRequestQueue.add(postRequest);
    }
    /**
     * Verifies the entered OTP for numberstr and sends refreshedToken along with it. On "T" the
     * number becomes the active mobile, the number dialog closes, and the number, token and
     * notification flag are stored locally.
     */
    private void otpservice()
    {
        progressdialog = new Dialog(this);
        progressdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressdialog.setContentView(R.layout.progressbarlayout);
        WindowManager.LayoutParams wlmp = new WindowManager.LayoutParams();
        Window window = progressdialog.getWindow();
        wlmp.copyFrom(window.getAttributes());
        wlmp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlmp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlmp);
        progressdialog.show();
        progressdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressdialog.setCancelable(false);
        String GET_Url = "http://notify.example/FCMServices.ashx?";
        StringRequest postRequest = new StringRequest(Request.Method.POST, GET_Url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        if (response.equalsIgnoreCase("T")) {
                            progressdialog.dismiss();
                            // The sequence is: record the mobile globally, close the registration
                            // dialog, set notificationval to "true", then store the same three
                            // values. dialogmobilenumber must be non-null here.
                            GlobalConst.mobile=numberstr;
                            dialogmobilenumber.dismiss();
                            GlobalConst.notificationval="true";
                            insert_intodatabase(numberstr,refreshedToken,GlobalConst.notificationval);
                            Toast.makeText(getApplicationContext(), "Successfully Verified", Toast.LENGTH_LONG).show();
                        }
                        else
                        {
                            progressdialog.dismiss();
                            Toast.makeText(getApplicationContext(), "Access Denied", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressdialog.dismiss();
                        Toast.makeText(MainActivity.this, "error"+error, Toast.LENGTH_LONG).show();
                    }
                }
        ) {


            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {

                try {
                    String stringresponse = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    return Response.success(stringresponse, HttpHeaderParser
                            .parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("mobile", numberstr);
                params.put("AppIDNo", GlobalConst.AppID);
                params.put("otp", otpstr);
                // refreshedToken is sent as the Token header. Whatever value it holds when the
                // request is sent is what the server receives.
                params.put("Token",refreshedToken);
                params.put("SC", GlobalConst.SC_FCM_VERIFY_OTP);

                return params;
            }

            ;
        };
        RequestQueue postRequestQueue = GlobalConst.getInstance().getRequestQueue();
        postRequest.setShouldCache(false);
        postRequestQueue.add(postRequest);
    }
    /**
     * Writes the number, token and notification flag as one notification row. Any exception is
     * only printed, so the caller's success toast still shows even if nothing was stored.
     */
    private void insert_intodatabase(String numerstr,String fcmnewtoken,String notification)
    {
        try
        {

            MainActivity.this.dbHandler.openToWrite();
            MainActivity.this.dbHandler.insert_Notificationvalue_into_database(numerstr,fcmnewtoken,notification);
            MainActivity.this.dbHandler.close();
        }catch (Exception e){

            e.printStackTrace();
        }
    }
    /**
     * Fetches the token the server holds for GlobalConst.mobile. If the call succeeds and that
     * token differs from GlobalConst.token, a blocking dialog says the number is registered on
     * another device. Its Ok button starts unregistration.
     */
    private void checkchangenumber()
    {
        StringRequest postRequest = new StringRequest(Request.Method.POST, "http://notify.example/FCMServices.ashx?",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                         // The comparison is case-insensitive. If the "Token" header was missing,
                         // gettoken is null, equalsIgnoreCase(null) returns false, and the dialog
                         // is shown. Any non-"T" body shows nothing at all.
                         if (response.equalsIgnoreCase("T") && !GlobalConst.token.equalsIgnoreCase(gettoken)) {
                            final Dialog dialog = new Dialog(MainActivity.this);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.dialogfailure);
                            TextView yestxt = (TextView) dialog.findViewById(R.id.headingtext);
                            TextView subheadingtxt = (TextView) dialog.findViewById(R.id.txtsubheading);
                            yestxt.setText("INFORMATION !");
                            subheadingtxt.setText("Your "+GlobalConst.mobile+" is Registered with other device for receiving Notification ");
                            TextView yes_Txt = (TextView) dialog.findViewById(R.id.yestxt);
                            TextView no_Txt = (TextView) dialog.findViewById(R.id.notxt);
                            // Here the yes view carries "Ok" and the no view is hidden, the
                            // reverse of the other dialogs built from this layout.
                            yes_Txt.setText("Ok");
                            no_Txt.setVisibility(View.GONE);
                            yes_Txt.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                  // The dialog is not dismissed on tap. It stays until
                                  // unregistration succeeds, at which point this activity
                                  // finishes.
                                  unregistermobileservice();

                                }
                            });
                            WindowManager.LayoutParams wlmp = new WindowManager.LayoutParams();
                            Window window = dialog.getWindow();
                            wlmp.copyFrom(window.getAttributes());
                            wlmp.height = WindowManager.LayoutParams.MATCH_PARENT;
                            wlmp.width = WindowManager.LayoutParams.MATCH_PARENT;
                            window.setAttributes(wlmp);
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            // Not cancelable, so back or an outside tap cannot skip the
                            // unregistration prompt.
                            dialog.setCancelable(false);
                            dialog.show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(MainActivity.this, "error"+error, Toast.LENGTH_LONG).show();
                    }
                }
        ) {


            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {

                try {
                    String stringresponse = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    if(stringresponse.equalsIgnoreCase("T"))
                    {
                        // Header names here are "Token" and "Description". Other requests in this
                        // class read lowercase names.
                        gettoken = response.headers.get("Token");
                        descriptionTOken  = response.headers.get("Description");

                    }
                    else
                    {
                        descriptionTOken  = response.headers.get("Description");
                    }

                    return Response.success(stringresponse, HttpHeaderParser
                            .parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("mobile", GlobalConst.mobile);
                params.put("AppIDNo", GlobalConst.AppID);
                params.put("SC", GlobalConst.SC_FCM_GET_TOKEN);

                return params;
            }

            ;
        };
        RequestQueue postRequestQueue = GlobalConst.getInstance().getRequestQueue();
        postRequest.setShouldCache(false);
        postRequestQueue.add(postRequest);
    }
    /**
     * First gate for adding a sale order: account masters of type "2" must exist for the current
     * BDEPID, user and year. If they do, the item-masters check runs next; otherwise the add
     * screen never opens.
     */
    private void checkIfAccountMastersExists() {

        // A fresh helper replaces the field, so this check never shares an open connection with
        // earlier code.
        dbHandler = new DBhelper(context);
        dbHandler.openToRead();
        Cursor account_masters = dbHandler.fetch_masters_data_for_accmast("2",GlobalConst.BDEPID,GlobalConst.BusyId ,GlobalConst.CurFY);

        // On success, the cursor and helper are closed before chaining, because
        // checkIfItemMastersExists creates and opens its own helper.
        if (account_masters.getCount() > 0) {
            account_masters.close();
            dbHandler.close();
            checkIfItemMastersExists();
        } else {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_failure);

            TextView notxt = (TextView) dialog.findViewById(R.id.okfailure);
            TextView headingtext = (TextView) dialog.findViewById(R.id.Headingmsgfailure);
            TextView subheadingtxt = (TextView) dialog.findViewById(R.id.titlemsgfailure);


            headingtext.setText("Masters not imported");
            subheadingtxt.setText("Please import Account Masters to continue.");

            notxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // In the empty case the helper is closed only when OK is tapped, not when the
                    // dialog is shown.
                    MainActivity.this.dbHandler.close();

                }
            });
            WindowManager.LayoutParams wlmp = new WindowManager.LayoutParams();
            Window window = dialog.getWindow();
            wlmp.copyFrom(window.getAttributes());
            wlmp.height = WindowManager.LayoutParams.MATCH_PARENT;
            wlmp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(wlmp);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(true);
            dialog.show();
        }
    }

    /**
     * Second gate for adding a sale order, using the GlobalConst.ITEM_MAST type. With any matching
     * row, SaleOrder_Add opens in mode "0"; otherwise a dialog asks for item masters.
     */
    private void checkIfItemMastersExists() {

        dbHandler = new DBhelper(context);
        dbHandler.openToRead();
        Cursor account_masters = dbHandler.fetch_masters_data_for_accmast(GlobalConst.ITEM_MAST,GlobalConst.BDEPID,GlobalConst.BusyId ,GlobalConst.CurFY);

        // The count is taken and the cursor closed before branching, so both branches only need to
        // close the helper.
        int count = account_masters.getCount();
        account_masters.close();
        if (count > 0) {

            SaleOrder_Add sale_add = new SaleOrder_Add();
            // Mode "0" is set before the transaction is committed, so the add fragment reads it
            // when it starts.
            GlobalConst.SaleOrderInput_Mode = "0";
            FragmentTransaction transaction3 = getSupportFragmentManager().beginTransaction();
            transaction3.replace(R.id.frammainlayout, sale_add);
            transaction3.commit();
            dbHandler.close();

        } else {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_failure);

            TextView notxt = (TextView) dialog.findViewById(R.id.okfailure);
            TextView headingtext = (TextView) dialog.findViewById(R.id.Headingmsgfailure);
            TextView subheadingtxt = (TextView) dialog.findViewById(R.id.titlemsgfailure);


            headingtext.setText("Masters not imported");
            subheadingtxt.setText("Please import Item Masters to continue.");

            notxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                }
            });
            WindowManager.LayoutParams wlmp = new WindowManager.LayoutParams();
            Window window = dialog.getWindow();
            wlmp.copyFrom(window.getAttributes());
            wlmp.height = WindowManager.LayoutParams.MATCH_PARENT;
            wlmp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(wlmp);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(true);
            dialog.show();
            dbHandler.close();
        }
    }

    /**
     * Gate for adding a receipt: the same account-masters query as the sale order path, but
     * success opens ReceiptVoucher_Add directly, with no item-masters check.
     */
    private void checkIfAccountMastersExistsForReceipt() {

        dbHandler = new DBhelper(context);
        dbHandler.openToRead();
        Cursor account_masters = dbHandler.fetch_masters_data_for_accmast("2",GlobalConst.BDEPID,GlobalConst.BusyId ,GlobalConst.CurFY);

        if (account_masters.getCount() > 0) {
            // Input_Mode "0" here and "1" on the modify tile, both set before the fragment is
            // created.
            GlobalConst.Input_Mode="0";
            ReceiptVoucher_Add add_receipt = new ReceiptVoucher_Add();
            FragmentTransaction transcation = getSupportFragmentManager().beginTransaction();
            transcation.replace(R.id.frammainlayout, add_receipt);
            transcation.commit();
            dbHandler.close();

        } else {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_failure);

            TextView notxt = (TextView) dialog.findViewById(R.id.okfailure);
            TextView headingtext = (TextView) dialog.findViewById(R.id.Headingmsgfailure);
            TextView subheadingtxt = (TextView) dialog.findViewById(R.id.titlemsgfailure);


            headingtext.setText("Masters not imported");
            subheadingtxt.setText("Please import Account Masters to continue.");

            notxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                }
            });
            WindowManager.LayoutParams wlmp = new WindowManager.LayoutParams();
            Window window = dialog.getWindow();
            wlmp.copyFrom(window.getAttributes());
            wlmp.height = WindowManager.LayoutParams.MATCH_PARENT;
            wlmp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(wlmp);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(true);
            dialog.show();
            dbHandler.close();
        }
    }
    /**
     * Looks up the organisation for the current BDEPID at GlobalConst.URL1, trimmed of surrounding
     * spaces. The drawer then shows "Name : " plus the name on "T", or "-" on any other body. A
     * network error shows a toast and leaves the label untouched.
     */
    private void fetchBdepIddetails(String bdepid)
    {
        String url= GlobalConst.URL1.trim();

        StringRequest postRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        if (response.equalsIgnoreCase("T"))
                        {
                            // orgName was filled from the "name" header during parsing. A missing
                            // header makes the label read "Name : null".
                            txtnavOrgName.setText("Name : " +orgName);
                        } else {
                            txtnavOrgName.setText("-");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(MainActivity.this, "Access Denied : " + error, Toast.LENGTH_LONG).show();
                    }
                }
        ) {


            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {

                try {
                    String stringresponse = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    // On "T" only the name header is kept. Any other body stores the description
                    // header in ErrMsg and skips the name.
                    if(stringresponse.equalsIgnoreCase("T"))
                    {
                        orgName = response.headers.get("name");

                    }
                    else
                    {
                        ErrMsg  = response.headers.get("description");
                    }
                    return Response.success(stringresponse, HttpHeaderParser
                            .parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // The header carries GlobalConst.BDEPID, read when the request is sent.
                params.put("BDEPID",  GlobalConst.BDEPID);

                params.put("SC","21");

                return params;
            }

            ;
        };
        RequestQueue postRequestQueue = GlobalConst.getInstance().getRequestQueue();
        postRequest.setShouldCache(false);
        // Same 5000 ms timeout and retry settings as the other server lookups.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        postRequestQueue.add(postRequest);

    }
    /**
     * Shows a cancelable full-screen failure dialog with the heading "Access Denied" and the given
     * message as body text. OK dismisses it. The dialog is returned already showing, so callers
     * such as the version check can replace the heading afterwards.
     */
    private Dialog error_popup(String errorMsg)
    {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_failure);

            TextView notxt = (TextView) dialog.findViewById(R.id.okfailure);
            TextView headingtext = (TextView) dialog.findViewById(R.id.Headingmsgfailure);
            TextView subheadingtxt = (TextView) dialog.findViewById(R.id.titlemsgfailure);


            headingtext.setText("Access Denied");
            subheadingtxt.setText(errorMsg);

            notxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                }
            });
            WindowManager.LayoutParams wlmp = new WindowManager.LayoutParams();
            Window window = dialog.getWindow();
            wlmp.copyFrom(window.getAttributes());
            wlmp.height = WindowManager.LayoutParams.MATCH_PARENT;
            wlmp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(wlmp);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(true);
            dialog.show();
            return dialog;
    }
}
