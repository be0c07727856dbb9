/*
 * Runs the home screen of a configured profile. On every resume it loads the last stored login row
 * from the local database into GlobalConst and fills the company, financial-year, mode and
 * connection views. For internet or LAN connections it then re-checks the profile with the server
 * through Volley. Each menu button gates its action on that shared GlobalConst state
 * (configuration present, company or party mode, compatibility version, imported masters,
 * server-side rights), then either shows a full-screen message dialog or starts another activity,
 * usually MainActivity with GlobalConst.flagclass naming the page. The connection and profile
 * dialogs rewrite the stored login row and reload the screen.
 */
package bipl.busy.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the widgets of the configure_acnt layout and the radio buttons of its dialogs as fields.
 * Profile and connection state lives in GlobalConst static fields, which this activity both reads
 * and overwrites, so the screens it starts see the values it set.
 */
public class BusyMainActivity extends Activity {

    /**
     * Socket timeout in milliseconds for the check_connection, checkIfPartyAllowedForMobileApp,
     * checkifUserAllowedForMobileApp and checkRightsForReports requests. With one retry and a
     * backoff multiplier of 1, Volley waits 2000 ms, then 4000 ms on the retry, so an unreachable
     * server reaches the error listener after about 6 seconds.
     */
    private static final int MY_SOCKET_TIMEOUT_MS = 2000;
    private static final int PERMISSION_REQUEST_CONTACT = 1;

    /**
     * Application context, used for Toasts and for the DBhelper. Dialogs are built with
     * BusyMainActivity.this instead, because a Dialog needs an activity window to attach to.
     */
    Context context;

    /**
     * Private preferences file, read in onResume for the notification badge text.
     */
    SharedPreferences sharedPreferences;
    Cursor cursor;
    int number = 1;
    TextView txtCompany, txtFinancial, tctClick;
    LinearLayout llType,llConnectionType, llProfile, llMode, OnlineModePage, PartyModePage, btnChangePwd, btnPartyReport,
            btnPartyHelpSupport,
            OfflineModePage, btnOfflineReports, btnOfflineTran, btnOfflineHelp, llImageAndSupport, llSupport, btnUploadImage, Support_button1;

    ImageView imgImportMast, imgChangePass, img_lan, img_internet, profileImage, img_offline;
    TextView txtName,txtrelease;
    TextView txtcurrentId,connectiontext,modetext;
    TextView txtGSTNo, txtHeadingSecond;
    Button exitbutton;
    LinearLayout btnImportmaster , btnImportTran ,btnReport, btntransaction,btnsupport;
    LinearLayout editConnection,llProfileEdit ;
    LinearLayout editmode;
    Button editaccount;
    LinearLayout btnnoti;
    TextView notificationbtn;
    Dialog dialogmobilenumber;
    EditText enterno,otpnumber;
    TextView submitnumber ,resendotp,cancelpopup,headingtext;
    String numberstr,otpstr;
    ImageView notificationbell;
    /**
     * Local database helper. Each use here opens it with openToRead or openToWrite and closes it
     * once the count, read or write is done.
     */
    DBhelper dbHandler;
    NotificationBadge badgesbell;
    ImageView enablenotification,disablenotification;
    String badges;
    int badgeCount;
    NotificationBadge badgestxt;
    String notificationenablevalue;
    Dialog progressdialog;
    TextView txtunregister;
    String phname;
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    /**
     * Raw response body of the user-rights request. parseNetworkResponse stores it on Volley's
     * worker thread, and the listener parses it as JSON later on the main thread.
     */
    String jsonString;
    RadioButton radioparty,radiocomp,radioInternet,radioLan,radioOffline;
    RadioButton radioNew,radioModify,radioSwitch,radioDelete,radioLedgers , radioBillsReceivable,radioBillsPayable,radioBillsSummary, radioOneAcc,radioGrpAcc,radioAllAcc;
    RadioButton radioAccMasters, radioItemMasters, radioAllMasters;
    LinearLayout llSecond;
    TextView txtCancel,txtOk;
    String description ;
    String gettoken ;
    String refreshedToken;
    String descriptionTOken;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.configure_acnt);
        context = getApplicationContext();
        sharedPreferences = getSharedPreferences("BUSYDATA", Context.MODE_PRIVATE);
        badgestxt = (NotificationBadge) findViewById(R.id.badge);
        txtunregister = (TextView) findViewById(R.id.unregistertxt);



        dbHandler = new DBhelper(context);

        txtcurrentId = (TextView) findViewById(R.id.profile_id_txt);
        notificationbtn = (TextView) findViewById(R.id.buttonnotification);
        btnnoti = (LinearLayout) findViewById(R.id.noti_button);
        exitbutton = (Button) findViewById(R.id.btnLogout);
        btnImportmaster = (LinearLayout) findViewById(R.id.Importmasters_button);
        btnImportTran = (LinearLayout) findViewById(R.id.btnImportTran);
        btnReport = (LinearLayout) findViewById(R.id.Report_button);
        btnsupport = (LinearLayout) findViewById(R.id.Support_button);
        btntransaction = (LinearLayout) findViewById(R.id.Transaction_button);
        txtCompany = (TextView) findViewById(R.id.txtCompName);
        txtFinancial = (TextView) findViewById(R.id.txtFY);
        tctClick = (TextView) findViewById(R.id.txtClick);
        txtName = (TextView) findViewById(R.id.txtName);
        editConnection = (LinearLayout) findViewById(R.id.conection_edi);
        llProfileEdit = (LinearLayout) findViewById(R.id.profile_edit);
        llProfile = (LinearLayout) findViewById(R.id.llProfile);
        llMode = (LinearLayout) findViewById(R.id.llMode);
        llType = (LinearLayout) findViewById(R.id.llType);
        llConnectionType = (LinearLayout) findViewById(R.id.llConnectionType);
        OnlineModePage = (LinearLayout) findViewById(R.id.OnlineModePage);
        PartyModePage = (LinearLayout) findViewById(R.id.PartyModePage);
        btnPartyReport = (LinearLayout) findViewById(R.id.btnReport);
        btnChangePwd = (LinearLayout) findViewById(R.id.btnChangePwd);
        btnPartyHelpSupport = (LinearLayout) findViewById(R.id.btnHelpSupport);
        imgImportMast = (ImageView) findViewById(R.id.imgImportMast);
        imgChangePass = (ImageView) findViewById(R.id.imgChangePass);
        img_lan = (ImageView) findViewById(R.id.img_lan);
        img_internet = (ImageView) findViewById(R.id.img_internet);
        img_offline = (ImageView) findViewById(R.id.img_offline);
        profileImage = (ImageView) findViewById(R.id.profileimage);
        OfflineModePage = (LinearLayout) findViewById(R.id.OfflineModePage);
        btnOfflineReports = (LinearLayout) findViewById(R.id.btnOfflineReport);
        btnOfflineTran = (LinearLayout) findViewById(R.id.btnOfflineTRan);
        btnOfflineHelp = (LinearLayout) findViewById(R.id.btnOfflineHelp);
        txtrelease = (TextView) findViewById(R.id.txtRelease);
        llImageAndSupport = (LinearLayout) findViewById(R.id.llImageAndSupport);
        llSupport = (LinearLayout) findViewById(R.id.llSupport);
        btnUploadImage = (LinearLayout) findViewById(R.id.btnUploadImage);
        Support_button1 = (LinearLayout) findViewById(R.id.Support_button1);
        modetext = (TextView) findViewById(R.id.modetxtchanges);
        connectiontext = (TextView) findViewById(R.id.connectiontxt);

        txtrelease.setText(" ( Rel. 5.0 )");

        // The plain support row is shown and the combined image-and-support row is hidden. Both
        // rows have their own support button, and both are wired below.
        llSupport.setVisibility(View.VISIBLE);
        llImageAndSupport.setVisibility(View.GONE);


        // Exit asks for confirmation in a full-screen dialog built from dialog_import, reusing its
        // title and message views with exit text.
        exitbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Dialog dialogexit =new Dialog(BusyMainActivity.this);
                dialogexit.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogexit.setContentView(R.layout.dialog_import);

                final TextView txtno=(TextView)dialogexit.findViewById(R.id.notxt);
                final TextView txtyes=(TextView)dialogexit.findViewById(R.id.yestxt);
                TextView title=(TextView)dialogexit.findViewById(R.id.Headingmsgfailure);
                TextView msg=(TextView)dialogexit.findViewById(R.id.titlemsgimport);
                title.setText("Exit Application");
                msg.setText("Do you want to close this application ?");

                txtno.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogexit.dismiss();
                    }
                });
                txtyes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogexit.dismiss();
                        // System.exit ends the whole process with status 1, rather than only
                        // finishing this activity.
                        System.exit(1);
                    }
                });

                // Stretches the dialog window to fill the screen and clears its background, so
                // only the layout's own drawing is visible. The same block is repeated for every
                // full-screen message dialog in this class.
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                Window window = dialogexit.getWindow();
                layoutParams.copyFrom(window.getAttributes());
                layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(layoutParams);

                dialogexit.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialogexit.setCancelable(true);
                dialogexit.show();
            }
        });


        // Navigation pattern shared by several buttons: the page name is written to
        // GlobalConst.flagclass, MainActivity is started, and this activity finishes so it leaves
        // the back stack.
        btnUploadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalConst.flagclass="UploadImage";
                Intent i=new Intent(BusyMainActivity.this,MainActivity.class);
                startActivity(i);
                finish();
            }
        });

        // Notification button: the same hand-off, with flagclass set to "notification".
        btnnoti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalConst.flagclass="notification";
                startActivity(new Intent(BusyMainActivity.this,MainActivity.class));
                finish();
            }
        });

        // Import Transactions runs its gates in order: profile configured and mobile app allowed,
        // then party mode refused, then company mode needs locally imported masters before the
        // import dialog opens. Any exception, such as a null GlobalConst string, ends in the
        // generic connection error popup.
        btnImportTran.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // An empty BDEPID, or an AllowMobileApp that is empty or "False" in any letter
                    // case, counts as unfinished configuration. In this class AllowMobileApp is
                    // filled only by the credential checks' parseNetworkResponse. If it is still
                    // null, equalsIgnoreCase throws and the catch below shows the connection
                    // message.
                    if (GlobalConst.BDEPID.equals("") || GlobalConst.AllowMobileApp.equalsIgnoreCase("False") || GlobalConst.AllowMobileApp.equals("")) {

                        final Dialog dialog = new Dialog(BusyMainActivity.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_failure);
                        final TextView okbtnfailure = (TextView) dialog.findViewById(R.id.okfailure);
                        final TextView heading = (TextView) dialog.findViewById(R.id.Headingmsgfailure);
                        final TextView message = (TextView) dialog.findViewById(R.id.titlemsgfailure);
                        heading.setText("Configuration not done");
                        message.setText("Please provide valid configuration details to continue.");

                        okbtnfailure.setOnClickListener(new View.OnClickListener() {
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

                    } else {
                        // BusyMode "1" is party mode and "0" is company mode, as fetchLogindata
                        // labels them. Party mode is refused with a standard AlertDialog rather
                        // than the custom layout. Any other BusyMode value does nothing on this
                        // button.
                        if (GlobalConst.BusyMode.equals("1")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(BusyMainActivity.this);
                            builder.setTitle("Access Denied");
                            builder.setMessage("You are not allowed to Import Transactions in Party Mode.");
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            AlertDialog dialog = builder.create();
                            dialog.show();
                        } else if (GlobalConst.BusyMode.equals("0")) {

                            // Counts the masters stored for this profile, user, mode and current
                            // financial year. The cursor and database are closed before branching,
                            // so neither stays open while a dialog is up.
                            dbHandler.openToWrite();
                            Cursor cursorMasters = dbHandler.fetch_Masters_Data_From_TABLE(GlobalConst.BDEPID, GlobalConst.BusyId, GlobalConst.BusyMode, GlobalConst.CurFY);
                            int size = cursorMasters.getCount();
                            cursorMasters.close();
                            dbHandler.close();
                            // One or more stored master rows allow the import dialog. Zero rows
                            // shows the Import Masters prompt instead.
                            if (size > 0) {
                                openImportTranDialog();
                            } else {

                                // Masters are missing: the same full-screen failure dialog, worded
                                // for transactions.
                                final Dialog dialog = new Dialog(BusyMainActivity.this);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.dialog_failure);
                                final TextView okbtnfailure = (TextView) dialog.findViewById(R.id.okfailure);
                                final TextView heading = (TextView) dialog.findViewById(R.id.Headingmsgfailure);
                                final TextView message = (TextView) dialog.findViewById(R.id.titlemsgfailure);
                                heading.setText("Import Masters");
                                message.setText("Please import masters to continue with transactions.");

                                okbtnfailure.setOnClickListener(new View.OnClickListener() {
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
                        }

                    }
                } catch (Exception e) {
                    // Any exception thrown by the checks above, for example from a null
                    // GlobalConst string, is logged and reported with the generic connection
                    // message.
                    e.printStackTrace();
                    error_popup("Please check your Internet Connection or make sure that the company is open in BUSY.");
                }
            }
        });


        // Transactions runs the configuration and party-mode checks first. Offline company mode
        // then goes straight to MainActivity, while online company mode needs imported masters and
        // then a mobile-user check.
        btntransaction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String BDEP = GlobalConst.BDEPID;

                    // Unlike Import Transactions and Reports, only BDEPID is checked here.
                    // AllowMobileApp is not consulted.
                    if (GlobalConst.BDEPID.equals("")) {
                        final Dialog dialog = new Dialog(BusyMainActivity.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_failure);
                        final TextView okbtnfailure = (TextView) dialog.findViewById(R.id.okfailure);
                        final TextView heading = (TextView) dialog.findViewById(R.id.Headingmsgfailure);
                        final TextView message = (TextView) dialog.findViewById(R.id.titlemsgfailure);
                        heading.setText("Configuration not done");
                        message.setText("Please provide valid configuration details to continue.");

                        okbtnfailure.setOnClickListener(new View.OnClickListener() {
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

                    } else {
                        // Party mode cannot view transactions, whatever the connection type.
                        if (GlobalConst.BusyMode.equals("1")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(BusyMainActivity.this);
                            builder.setTitle("Access Denied");
                            builder.setMessage("You are not allowed to view transactions in Party Mode.");
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            AlertDialog dialog = builder.create();
                            dialog.show();
                        } else {
                            // SELECT_CONNECTION "2" is offline, as fetchLogindata shows it. On
                            // this path no masters count or server check is made.
                            if (GlobalConst.SELECT_CONNECTION.equals("2") && GlobalConst.BusyMode.equals("0")) {
                                GlobalConst.flagclass="Transaction";
                                Intent i=new Intent(BusyMainActivity.this,MainActivity.class);
                                startActivity(i);
                                finish();
                            } else {
                                // Online company mode: masters must be present before the
                                // mobile-user check.
                                if (GlobalConst.BusyMode.equals("0")) {
                                    dbHandler.openToWrite();
                                    Cursor cursorMasters = dbHandler.fetch_Masters_Data_From_TABLE(GlobalConst.BDEPID, GlobalConst.BusyId, GlobalConst.BusyMode, GlobalConst.CurFY);
                                    int size = cursorMasters.getCount();
                                    cursorMasters.close();
                                    dbHandler.close();
                                    if (size > 0) {
                                        // CheckifMobileUser comes from the stored login row and is
                                        // refreshed by checkifUserAllowedForMobileApp. "F" refuses
                                        // locally without a request; any other value sends the
                                        // server check.
                                        if (GlobalConst.CheckifMobileUser.equals("F")) {

                                            // No request has been sent on this path. The progress
                                            // dialog is dismissed only if one exists.
                                            error_popup("Not a valid Mobile user for Transactions.");
                                            if (progressdialog != null) {
                                                progressdialog.dismiss();
                                            }

                                        } else {
                                            // The server check continues asynchronously.
                                            // Navigation happens in its listener, not here.
                                            checkifUserAllowedForMobileApp();
                                        }
                                    } else {

                                        final Dialog dialog = new Dialog(BusyMainActivity.this);
                                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        dialog.setContentView(R.layout.dialog_failure);
                                        final TextView okbtnfailure = (TextView) dialog.findViewById(R.id.okfailure);
                                        final TextView heading = (TextView) dialog.findViewById(R.id.Headingmsgfailure);
                                        final TextView message = (TextView) dialog.findViewById(R.id.titlemsgfailure);
                                        heading.setText("Import Masters");
                                        message.setText("Please import masters to continue with transactions.");

                                        okbtnfailure.setOnClickListener(new View.OnClickListener() {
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

                                }

                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    error_popup("Please check your Internet Connection or make sure that the company is open in BUSY.");
                }

            }
        });

        // Four support entries (this one, Support_button1, the party-mode help button and the
        // offline help button) all hand off to MainActivity with flagclass "Support".
        btnsupport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                GlobalConst.flagclass="Support";
                Intent i=new Intent(BusyMainActivity.this,MainActivity.class);
                startActivity(i);
                finish();
            }
        });


        Support_button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalConst.flagclass="Support";
                Intent i=new Intent(BusyMainActivity.this,MainActivity.class);
                startActivity(i);
                finish();
            }
        });


        btnPartyHelpSupport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalConst.flagclass="Support";
                Intent i=new Intent(BusyMainActivity.this,MainActivity.class);
                startActivity(i);
                finish();
            }
        });

        btnOfflineHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalConst.flagclass="Support";
                Intent i=new Intent(BusyMainActivity.this,MainActivity.class);
                startActivity(i);
                finish();
            }
        });

        // Offline Reports acts only in offline company mode. In any other state the tap is
        // ignored.
        btnOfflineReports.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GlobalConst.SELECT_CONNECTION.equals("2") && GlobalConst.BusyMode.equals("0")) {
                    Intent i=new Intent(BusyMainActivity.this,MainActivity.class);
                    startActivity(i);
                    // flagclass is written after startActivity here. The launch is only queued
                    // until this handler returns, so the value is in place before MainActivity is
                    // created.
                    GlobalConst.flagclass="Reports";
                    finish();
                }
            }
        });

        // Offline Transactions uses the same condition and the same ordering as the offline
        // Reports button.
        btnOfflineTran.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GlobalConst.SELECT_CONNECTION.equals("2") && GlobalConst.BusyMode.equals("0")) {
                    Intent i=new Intent(BusyMainActivity.this,MainActivity.class);
                    startActivity(i);
                    GlobalConst.flagclass="Transaction";
                    finish();
                }
            }
        });

        // Change Password opens ChangePassword without finishing, so Back returns here and
        // onResume reloads the profile.
        btnChangePwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    Intent intent1 = new Intent(BusyMainActivity.this, ChangePassword.class);
                    startActivity(intent1);
            }
        });


        // Party-page Reports button. Its body is the same decision chain as btnReport further
        // down.
        btnPartyReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String BDEP=GlobalConst.BDEPID;

               // Party mode skips every local check and asks the server whether the party may use
               // the app. The outcome arrives in the listener of checkIfPartyAllowedForMobileApp.
               if (GlobalConst.BusyMode.equals("1")) {
                   checkIfPartyAllowedForMobileApp();
                }
               else if (GlobalConst.SELECT_CONNECTION.equals("2") && GlobalConst.BusyMode.equals("0")) {
                    Intent i=new Intent(BusyMainActivity.this,MainActivity.class);
                    startActivity(i);
                    GlobalConst.flagclass="Reports";
                    finish();
                } else {
                    try {
                        // Online company-mode path, shared with btnReport: configuration first,
                        // then compatibility, then masters.
                        if (GlobalConst.BDEPID.equals("") || GlobalConst.AllowMobileApp.equalsIgnoreCase("False") || GlobalConst.AllowMobileApp.equals("")) {

                            final Dialog dialog = new Dialog(BusyMainActivity.this);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.dialog_failure);
                            final TextView okbtnfailure = (TextView) dialog.findViewById(R.id.okfailure);
                            final TextView heading = (TextView) dialog.findViewById(R.id.Headingmsgfailure);
                            final TextView message = (TextView) dialog.findViewById(R.id.titlemsgfailure);
                            heading.setText("Configuration not done");
                            message.setText("Please provide valid configuration details to continue.");

                            okbtnfailure.setOnClickListener(new View.OnClickListener() {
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

                        } else {
                            // MobileCompatibilityVersion is the header value captured by the
                            // credential checks and must equal 3. Below 3 asks to upgrade the
                            // release run on the computer; above 3 asks to upgrade this app. A
                            // null or non-numeric value makes Integer.valueOf throw
                            // NumberFormatException, which the catch turns into the connection
                            // message.
                            if (3 > Integer.valueOf(GlobalConst.MobileCompatibilityVersion)) {
                                if (progressdialog != null) {
                                    progressdialog.dismiss();
                                }
                                error_popup("BusyApp is not compatible to Busy 18 release being run on your computer. Kindly upgrade to latest release of Busy 18.");
                            } else if (3 < Integer.valueOf(GlobalConst.MobileCompatibilityVersion)) {
                                if (progressdialog != null) {
                                    progressdialog.dismiss();
                                }
                                error_popup("Busy App Version is not compatible to Busy 18 being run on computer. Kindly upgrade to latest release of BusyApp.");
                            } else {
                                if (GlobalConst.BusyMode == "1") {

                                    checkIfPartyAllowedForMobileApp();

                                }  else {

                                    dbHandler.openToWrite();
                                    Cursor cursorMasters = dbHandler.fetch_Masters_Data_From_TABLE(GlobalConst.BDEPID, GlobalConst.BusyId, GlobalConst.BusyMode, GlobalConst.CurFY);
                                    int size = cursorMasters.getCount();
                                    cursorMasters.close();
                                    dbHandler.close();
                                    // With masters present, a live query confirms the server
                                    // answers before Reports opens. Without them, the user is
                                    // asked to import masters first.
                                    if (size > 0) {

                                        check_connection();

                                    } else {

                                        final Dialog dialog = new Dialog(BusyMainActivity.this);
                                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        dialog.setContentView(R.layout.dialog_failure);
                                        final TextView okbtnfailure = (TextView) dialog.findViewById(R.id.okfailure);
                                        final TextView heading = (TextView) dialog.findViewById(R.id.Headingmsgfailure);
                                        final TextView message = (TextView) dialog.findViewById(R.id.titlemsgfailure);
                                        heading.setText("Import Masters");
                                        message.setText("Please import masters to continue with Reports.");

                                        okbtnfailure.setOnClickListener(new View.OnClickListener() {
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
                                }
                            }
                        }
                    } catch (Exception e) {
                        // This also catches the NumberFormatException from a missing or
                        // non-numeric compatibility version.
                        e.printStackTrace();
                        error_popup("Please check your Internet Connection or make sure that the company is open in BUSY.");

                    }
                }
            }
        });

        // The financial-year label reacts only in offline mode.
        tctClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changing the financial year is only possible in offline mode
                if (GlobalConst.SELECT_CONNECTION.equals("2")) {
                    try {
                        // Opens ChangeFY only when the local database holds more than one
                        // financial-year row for this profile and user. A count of one or zero
                        // just shows the Toast.
                        dbHandler.openToRead();
                        Cursor cursorFY = dbHandler.fetch_Financial_Year_Data(GlobalConst.BDEPID, GlobalConst.BusyId);
                        int fyCount = cursorFY.getCount();
                        cursorFY.close();
                        dbHandler.close();
                        if (fyCount > 1) {
                            Intent i = new Intent(BusyMainActivity.this, ChangeFY.class);
                            startActivity(i);
                        } else {
                            Toast.makeText(context, "Only one financial year imported in Offline Mode.", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // Database failures on this label are only logged; no popup appears.
                        e.printStackTrace();
                    }
                }
            }
        });

        // Import Masters. In party mode this button opens ChangePassword and finishes this screen.
        // Offline it only shows a Toast. Otherwise configuration and compatibility are checked
        // before the masters choice dialog opens.
        btnImportmaster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike btnChangePwd, this path finishes the screen, so Back does not return
                // here.
                if (GlobalConst.BusyMode.equals("1")) {
                    Intent intent1 = new Intent(BusyMainActivity.this, ChangePassword.class);
                    startActivity(intent1);
                    finish();
                } else if (GlobalConst.SELECT_CONNECTION.equals("2")) {
                    Toast.makeText(context, "You Are In Offline Mode", Toast.LENGTH_LONG).show();
                } else {
                    try {
                        if (GlobalConst.BDEPID.equals("") || GlobalConst.AllowMobileApp.equals("False") || GlobalConst.AllowMobileApp.equals("")) {

                            final Dialog dialog = new Dialog(BusyMainActivity.this);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.dialog_failure);
                            final TextView okbtnfailure = (TextView) dialog.findViewById(R.id.okfailure);
                            final TextView heading = (TextView) dialog.findViewById(R.id.Headingmsgfailure);
                            final TextView message = (TextView) dialog.findViewById(R.id.titlemsgfailure);
                            heading.setText("Configuration not done");
                            message.setText("Please provide valid configuration details to continue.");

                            okbtnfailure.setOnClickListener(new View.OnClickListener() {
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

                        } else {
                            if (GlobalConst.BDEPID.equals("")) {
                                error_popup("Please make sure that the company is open in BUSY.");
                                progressdialog.dismiss();

                            } else if (3 == Integer.valueOf(GlobalConst.MobileCompatibilityVersion)) {
                                // Reached only when the compatibility version is exactly 3. Any
                                // other number falls to the upgrade dialog below.
                                openimportmastersdialog();
                            } else {

                                final Dialog dialog = new Dialog(BusyMainActivity.this);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.dialog_failure);
                                final TextView okbtnfailure = (TextView) dialog.findViewById(R.id.okfailure);
                                final TextView heading = (TextView) dialog.findViewById(R.id.Headingmsgfailure);
                                final TextView message = (TextView) dialog.findViewById(R.id.titlemsgfailure);

                                okbtnfailure.setOnClickListener(new View.OnClickListener() {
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

                                // The heading and message are set after show(). setText redraws a
                                // visible TextView, so the shown dialog still displays the upgrade
                                // text.
                                if (3 > Integer.valueOf(GlobalConst.MobileCompatibilityVersion)) {
                                    message.setText("BusyApp is not compatible to Busy 18 release being run on your computer. Kindly upgrade to latest release of Busy 18.");
                                    heading.setText("Upgrade BUSY 18");
                                    if (progressdialog != null) {
                                        progressdialog.dismiss();
                                    }
                                } else {
                                    message.setText("Busy App Version is not compatible to Busy 18 being run on computer. Kindly upgrade to latest release of BusyApp.");
                                    heading.setText("Upgrade BUSYApp");
                                    if (progressdialog != null) {
                                        progressdialog.dismiss();
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        error_popup("Please check your Internet Connection or make sure that the company is open in BUSY.");
                    }
                }
            }
        });

        // Reports. Party mode goes to the server party check. Offline company mode opens
        // MainActivity directly. Online mode runs the configuration, compatibility and masters
        // checks before check_connection probes the server.
        btnReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String BDEP=GlobalConst.BDEPID;

                if (GlobalConst.BusyMode.equals("1")) {
                    checkIfPartyAllowedForMobileApp();
                }
                else if (GlobalConst.SELECT_CONNECTION.equals("2") && GlobalConst.BusyMode.equals("0")) {
                    Intent i=new Intent(BusyMainActivity.this,MainActivity.class);
                    startActivity(i);
                    GlobalConst.flagclass="Reports";
                    finish();
                } else {
                    try {
                        if (GlobalConst.BDEPID.equals("") || GlobalConst.AllowMobileApp.equalsIgnoreCase("False") || GlobalConst.AllowMobileApp.equals("")) {

                            final Dialog dialog = new Dialog(BusyMainActivity.this);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.dialog_failure);
                            final TextView okbtnfailure = (TextView) dialog.findViewById(R.id.okfailure);
                            final TextView heading = (TextView) dialog.findViewById(R.id.Headingmsgfailure);
                            final TextView message = (TextView) dialog.findViewById(R.id.titlemsgfailure);
                            heading.setText("Configuration not done");
                            message.setText("Please provide valid configuration details to continue.");

                            okbtnfailure.setOnClickListener(new View.OnClickListener() {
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

                        } else {
                            if (3 > Integer.valueOf(GlobalConst.MobileCompatibilityVersion)) {
                                if (progressdialog != null) {
                                    progressdialog.dismiss();
                                }
                                error_popup("BusyApp is not compatible to Busy 18 release being run on your computer. Kindly upgrade to latest release of Busy 18.");
                            } else if (3 < Integer.valueOf(GlobalConst.MobileCompatibilityVersion)) {
                                if (progressdialog != null) {
                                    progressdialog.dismiss();
                                }
                                error_popup("Busy App Version is not compatible to Busy 18 being run on computer. Kindly upgrade to latest release of BusyApp.");
                            } else {
                                if (GlobalConst.BusyMode == "1") {

                                    checkIfPartyAllowedForMobileApp();

                                }  else {

                                    // The same masters count as the other buttons, with the cursor
                                    // closed before any dialog or request starts.
                                    dbHandler.openToWrite();
                                    Cursor cursorMasters = dbHandler.fetch_Masters_Data_From_TABLE(GlobalConst.BDEPID, GlobalConst.BusyId, GlobalConst.BusyMode, GlobalConst.CurFY);
                                    int size = cursorMasters.getCount();
                                    cursorMasters.close();
                                    dbHandler.close();
                                    if (size > 0) {

                                        // check_connection opens Reports itself once the server
                                        // answers with a non-empty body.
                                        check_connection();

                                    } else {

                                        final Dialog dialog = new Dialog(BusyMainActivity.this);
                                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        dialog.setContentView(R.layout.dialog_failure);
                                        final TextView okbtnfailure = (TextView) dialog.findViewById(R.id.okfailure);
                                        final TextView heading = (TextView) dialog.findViewById(R.id.Headingmsgfailure);
                                        final TextView message = (TextView) dialog.findViewById(R.id.titlemsgfailure);
                                        heading.setText("Import Masters");
                                        message.setText("Please import masters to continue with Reports.");

                                        okbtnfailure.setOnClickListener(new View.OnClickListener() {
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
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        error_popup("Please check your Internet Connection or make sure that the company is open in BUSY.");

                    }
                }
            }
        });

        // Sets the initial connection badge from whatever GlobalConst.SELECT_CONNECTION holds when
        // the screen is created. onResume then calls fetchLogindata, which redraws it from the
        // stored profile. Exactly one of the three icons is left visible; values other than "0",
        // "1" or "2" leave the layout defaults.
        if (GlobalConst.SELECT_CONNECTION.equalsIgnoreCase("0")){
            connectiontext.setText("Internet");
            img_internet.setVisibility(View.VISIBLE);
            img_lan.setVisibility(View.GONE);
            img_offline.setVisibility(View.GONE);
        }
        if (GlobalConst.SELECT_CONNECTION.equalsIgnoreCase("1")){
            connectiontext.setText("LAN");
            img_lan.setVisibility(View.VISIBLE);
            img_internet.setVisibility(View.GONE);
            img_offline.setVisibility(View.GONE);
        }
        if (GlobalConst.SELECT_CONNECTION.equalsIgnoreCase("2")){
            connectiontext.setText("Offline");
            img_offline.setVisibility(View.VISIBLE);
            img_internet.setVisibility(View.GONE);
            img_lan.setVisibility(View.GONE);
        }

        // The profile menu variant depends on the number of stored login rows: more than one gives
        // all options, none gives only New, and exactly one disables Switch.
        llProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A read-only open is enough for counting the stored login rows. The cursor is
                // counted up to three times but closed once, after the branch.
                dbHandler.openToRead();
                Cursor cursorid = dbHandler.fetch_Login_Data_MainScreen_From_TABLE();

                if (cursorid.getCount()>1) {
                       configureAccountprofile();
                   }
                 else if (cursorid.getCount()<1){
                    configureAccountprofile1();
                }
                 else if (cursorid.getCount()==1){
                    configureAccountprofile2();
                }
                cursorid.close();
                dbHandler.close();
            }
        });


         // The type row and the connection row both open the same connection chooser.
         llType.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 editConnectiondialog();
             }
         });

        llConnectionType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editConnectiondialog();
            }
        });

    }


    /**
     * Loads the most recent login row into GlobalConst, fills the header views from it, and starts
     * the server check that matches the connection type. It then loads the stored user-rights
     * flags. It runs from onResume and after the offline connection is stored.
     */
    private void fetchLogindata(Context context2) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String lastlogin = sdf.format(new Date());
        String BDEP = GlobalConst.BDEPID;

        try {
            dbHandler.openToRead();
            Cursor cursorid = dbHandler.fetch_Login_Data_MainScreen_From_TABLE();
            cursorid.getCount();

            if (cursorid.getCount() > 0) {
                // moveToLast picks the final row the query returns, so with several stored
                // profiles the last one in that order becomes the active profile.
                if (cursorid.moveToLast()) {
                    GlobalConst.BDEPID = cursorid.getString(cursorid.getColumnIndex("_bdepid"));
                    GlobalConst.deviceid = cursorid.getString(cursorid.getColumnIndex("_deviceid"));
                    GlobalConst.BusyId = cursorid.getString(cursorid.getColumnIndex("_busyuser"));
                    GlobalConst.Busypwd = cursorid.getString(cursorid.getColumnIndex("_busypwd"));
                    GlobalConst.BusyMode = cursorid.getString(cursorid.getColumnIndex("_busysmode"));
                    GlobalConst.SELECT_CONNECTION = cursorid.getString(cursorid.getColumnIndex("_connection_type"));

                    GlobalConst.IPAddress = cursorid.getString(cursorid.getColumnIndex("_ipaddress"));
                    GlobalConst.PortNo = cursorid.getString(cursorid.getColumnIndex("_portno"));
                    GlobalConst.CompName = cursorid.getString(cursorid.getColumnIndex("_company_name"));
                    GlobalConst.CurFY = cursorid.getString(cursorid.getColumnIndex("_curfy"));
                    GlobalConst.EndFY = cursorid.getString(cursorid.getColumnIndex("_endfy"));

                    GlobalConst.BdepMode = cursorid.getString(cursorid.getColumnIndex("_bdepmode"));

                    GlobalConst.CurSymbol = cursorid.getString(cursorid.getColumnIndex("_cursymbol"));
                    GlobalConst.CheckifMobileUser = cursorid.getString(cursorid.getColumnIndex("_checkifmobuser"));

                    GlobalConst.ImageCounter = cursorid.getString(cursorid.getColumnIndex("_imgcount"));
                    GlobalConst.ImageLink = cursorid.getString(cursorid.getColumnIndex("_imglink"));
                    GlobalConst.SkipPriceInSO = cursorid.getString(cursorid.getColumnIndex("_skippriceinso"));

                    GlobalConst.GSTIN = cursorid.getString(cursorid.getColumnIndex("_gstin"));
                    GlobalConst.TelNo = cursorid.getString(cursorid.getColumnIndex("_telno"));
                    GlobalConst.EmailId = cursorid.getString(cursorid.getColumnIndex("_emailid"));
                    GlobalConst.Address = cursorid.getString(cursorid.getColumnIndex("_address"));

                    GlobalConst.TaxType = cursorid.getString(cursorid.getColumnIndex("_taxtype"));
                    GlobalConst.TaxTypeCaption = cursorid.getString(cursorid.getColumnIndex("_taxtypecaption"));
                    GlobalConst.TIN = cursorid.getString(cursorid.getColumnIndex("_tin"));
                    GlobalConst.PAN = cursorid.getString(cursorid.getColumnIndex("_pan"));
                    GlobalConst.Country = cursorid.getString(cursorid.getColumnIndex("_country"));
                    GlobalConst.CompGUID = cursorid.getString(cursorid.getColumnIndex("_compguid"));

                    GlobalConst.DateFormat = cursorid.getString(cursorid.getColumnIndex("_dateformat"));
                    GlobalConst.MillionsFormat = cursorid.getString(cursorid.getColumnIndex("_millionsformat"));

                    if (GlobalConst.ImageLink.equals("")){
                        profileImage.setImageResource(R.drawable.profile_pic);
                    }
                    else {
                        String link="http://"+GlobalConst.ImageLink;
                        Glide.with(this).load(link).centerCrop().into(profileImage);
                    }

                    txtcurrentId.setText(GlobalConst.BDEPID);

                    txtCompany.setText(GlobalConst.CompName);

                    // Characters 6 to 9 of the start and end dates are taken as years. For a start
                    // slice "ABCD" and an end slice "WXYZ" the label is "( ABCD-YZ )"; when both
                    // slices match, only the end year is shown. A string shorter than 10
                    // characters throws here and lands in the catch below.
                    String a = GlobalConst.CurFY.substring(6, 10);
                    String b = GlobalConst.EndFY.substring(6, 10);
                    if (!a.equals(b)) {
                        String c = b.substring(2, 4);
                        txtFinancial.setText("( " + a + "-" + c + " )");
                    } else {

                        txtFinancial.setText("( " + b + " )");
                    }

                    // Only "0" selects company mode. Any other value, including an empty string,
                    // shows the party-mode page.
                    if (GlobalConst.BusyMode.equalsIgnoreCase("0")) {
                        modetext.setText("Company Mode");
                        OnlineModePage.setVisibility(View.VISIBLE);
                        PartyModePage.setVisibility(View.GONE);

                    } else {
                        modetext.setText("Party mode");
                        OnlineModePage.setVisibility(View.GONE);
                        PartyModePage.setVisibility(View.VISIBLE);

                    }

                    // Besides the label and icon, each online type triggers its own server check.
                    if (GlobalConst.SELECT_CONNECTION.equals("0")) {

                        connectiontext.setText("Internet");
                        img_internet.setVisibility(View.VISIBLE);
                        img_lan.setVisibility(View.GONE);
                        img_offline.setVisibility(View.GONE);

                        // The internet check refreshes IPAddress, PortNo and the company details
                        // in GlobalConst from the response headers. It completes later, and the
                        // views set above are not redrawn when it does.
                        checkcredential();

                    } else if (GlobalConst.SELECT_CONNECTION.equals("1")) {
                        connectiontext.setText("LAN");
                        img_lan.setVisibility(View.VISIBLE);
                        img_internet.setVisibility(View.GONE);
                        img_offline.setVisibility(View.GONE);

                        // The LAN check contacts the stored IPAddress and PortNo directly. It
                        // refreshes the company details but not the address itself.
                        checkcredentialforLAN();


                    } else {

                        // Any other connection value is treated as offline: the FY label becomes
                        // tappable and the offline page replaces the online one, with no server
                        // call.
                        tctClick.setVisibility(View.VISIBLE);
                        OnlineModePage.setVisibility(View.GONE);
                        OfflineModePage.setVisibility(View.VISIBLE);
                        connectiontext.setText("Offline");
                        img_offline.setVisibility(View.VISIBLE);
                        img_internet.setVisibility(View.GONE);
                        img_lan.setVisibility(View.GONE);

                    }
                }
            } else {
                // No stored profile: the identity fields are blanked so the button checks see an
                // unconfigured profile, and the id view invites the user to add one.
                modetext.setText("........");
                txtcurrentId.setText("Click to add profile");
                GlobalConst.BDEPID = "";
                GlobalConst.BusyId = "";
                GlobalConst.BusyMode = "";
                GlobalConst.Busypwd = "";
            }
            cursorid.close();
            dbHandler.close();

        } catch (Exception e) {
            // Any failure while reading the row or formatting the year label shows the connection
            // message.
            error_popup("Please check your Internet Connection or make sure that the company is open in BUSY.");

        }

        // Second read: the rights row for the current BDEPID and user supplies ShowSOVch and
        // ShowRcptVch, again taking the last row when several exist. With no stored profile the
        // lookup runs with empty ids.
        try {
            dbHandler.openToRead();
            Cursor cursor = dbHandler.fetch_User_Rights_Data_From_TABLE(GlobalConst.BDEPID, GlobalConst.BusyId);

            if (cursor.getCount() > 0) {
                if (cursor.moveToLast()) {

                    GlobalConst.ShowSOVch = cursor.getString(cursor.getColumnIndex("_showslordvch"));

                    GlobalConst.ShowRcptVch = cursor.getString(cursor.getColumnIndex("_showrcptvch"));

                }
            }
            cursor.close();
            dbHandler.close();
        } catch (Exception e) {
            error_popup("Please check your Internet Connection or make sure that the company is open in BUSY.");
        }
    }

    /**
     * Shows the connection chooser. The radio matching SELECT_CONNECTION is pre-checked, and each
     * radio click immediately switches and persists the connection. Radio clicks never dismiss the
     * chooser; only OK does.
     */
    private void editConnectiondialog() {

        final Dialog dialog1 = new Dialog(this);
        // Feature 1 is the value of Window.FEATURE_NO_TITLE, the same request the other dialogs
        // make by name.
        dialog1.requestWindowFeature(1);
        dialog1.setContentView(R.layout.connectiondialog);

        radioInternet = (RadioButton) dialog1.findViewById(R.id.rbtninternet);
        radioLan = (RadioButton) dialog1.findViewById(R.id.rbtnlan);
        radioOffline = (RadioButton) dialog1.findViewById(R.id.rbtnoffline);

        TextView okdialogconnection = (TextView)dialog1.findViewById(R.id.okconnection);

        // The main screen's badge is also redrawn here from the current type, before the user
        // picks anything.
        if (GlobalConst.SELECT_CONNECTION.equalsIgnoreCase("0")){
            radioInternet.setChecked(true);
            connectiontext.setText("Internet");
            img_internet.setVisibility(View.VISIBLE);
            img_lan.setVisibility(View.GONE);
            img_offline.setVisibility(View.GONE);

        }
        if (GlobalConst.SELECT_CONNECTION.equalsIgnoreCase("1")){
            radioLan.setChecked(true);
            connectiontext.setText("LAN");
            img_lan.setVisibility(View.VISIBLE);
            img_internet.setVisibility(View.GONE);
            img_offline.setVisibility(View.GONE);
        }
        if (GlobalConst.SELECT_CONNECTION.equalsIgnoreCase("2")){
            radioOffline.setChecked(true);
            connectiontext.setText("Offline");
            img_offline.setVisibility(View.VISIBLE);
            img_internet.setVisibility(View.GONE);
            img_lan.setVisibility(View.GONE);
        }


        // Party mode only supports the internet connection
        if (!GlobalConst.BusyMode.equalsIgnoreCase("0")){
            // Any mode other than "0" disables LAN and Offline and forces Internet to be checked,
            // whatever the stored connection. The badge drawn above still reflects the stored
            // value.
            radioOffline.setEnabled(false);
            radioLan.setEnabled(false);
            radioInternet.setChecked(true);
            radioLan.setChecked(false);
            radioOffline.setChecked(false);

        }


        // OK saves nothing, because the radio handlers already did. It dismisses the chooser and
        // redraws the badge from SELECT_CONNECTION as those handlers left it.
        okdialogconnection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.dismiss();

                if (GlobalConst.SELECT_CONNECTION.equalsIgnoreCase("0")){
                    connectiontext.setText("Internet");
                    img_internet.setVisibility(View.VISIBLE);
                    img_lan.setVisibility(View.GONE);
                    img_offline.setVisibility(View.GONE);
                }
                if (GlobalConst.SELECT_CONNECTION.equalsIgnoreCase("1")){
                    connectiontext.setText("LAN");
                    img_lan.setVisibility(View.VISIBLE);
                    img_internet.setVisibility(View.GONE);
                    img_offline.setVisibility(View.GONE);
                }
                if (GlobalConst.SELECT_CONNECTION.equalsIgnoreCase("2")){
                    connectiontext.setText("Offline");
                    img_offline.setVisibility(View.VISIBLE);
                    img_internet.setVisibility(View.GONE);
                    img_lan.setVisibility(View.GONE);
                }
            }
        });

        // Internet. SELECT_CONNECTION is set to "0" before the lookup, so the query looks for this
        // profile's internet row. If one exists, it is rewritten with a fresh lastlogin and the
        // screen switches to the online pages; otherwise the user is sent to Configurenew.
        radioInternet.setOnClickListener(new RadioButton.OnClickListener(){
            @Override
            public void onClick(View v) {
                try {

                    GlobalConst.SELECT_CONNECTION = "0";

                    // The last-login timestamp is formatted as yyyyMMdd_HHmmss: four-digit year,
                    // month, day, an underscore, then 24-hour time with seconds.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
                    String lastlogin = sdf.format(new Date());

                    dbHandler.openToWrite();
                    // The lookup filters on BDEPID and the connection type just set.
                    Cursor cursorid =dbHandler.fetch_Login_Data_From_TABLE(GlobalConst.BDEPID, GlobalConst.SELECT_CONNECTION);
                    cursorid.getCount();
                    dbHandler.close();
                    // Row found: its stored type is read back and written with a new lastlogin. No
                    // row: Configurenew is opened.
                    if (cursorid.getCount() > 0) {

                        try {

                            dbHandler.openToWrite();
                            cursorid.moveToPosition(0);

                            GlobalConst.SELECT_CONNECTION = cursorid.getString(cursorid.getColumnIndex("_connection_type"));
                            // The literal "0" goes in the argument slot where the LAN handler
                            // passes GlobalConst.IPAddress. Every other field comes from the
                            // current GlobalConst values.
                            dbHandler.update_into_LOGIN_Table(GlobalConst.BDEPID, GlobalConst.deviceid, GlobalConst.BusyId, GlobalConst.Busypwd, GlobalConst.BusyMode, lastlogin, GlobalConst.SELECT_CONNECTION,"0" ,
                                    GlobalConst.PortNo, GlobalConst.CompName, GlobalConst.CurFY, GlobalConst.EndFY, GlobalConst.BdepMode,GlobalConst.CurSymbol
                                    ,GlobalConst.CheckifMobileUser
                                    ,GlobalConst.ImageCounter,GlobalConst.ImageLink,GlobalConst.SkipPriceInSO,GlobalConst.TIN,GlobalConst.PAN,
                                    GlobalConst.TaxType,GlobalConst.TaxTypeCaption,GlobalConst.Country,GlobalConst.CompGUID,GlobalConst.DateFormat,GlobalConst.MillionsFormat);
                            dbHandler.close();

                            // The online page shows only in company mode. The FY label and the
                            // offline page are hidden.
                            OnlineModePage.setVisibility(GlobalConst.BusyMode.equalsIgnoreCase("0") ? View.VISIBLE : View.GONE);
                            tctClick.setVisibility(View.GONE);
                            OfflineModePage.setVisibility(View.GONE);

                            // Re-runs the internet credential check for the newly chosen
                            // connection.
                            checkcredential();


                        } catch (Exception e) {
                            // Update failures are only logged, and the chooser stays open with
                            // Internet checked.
                            e.printStackTrace();
                        }

                    } else {

                        Toast.makeText(context, "Please provide valid configuration", Toast.LENGTH_SHORT).show();
                        // Configurenew is opened as a new profile, with SELECT_CONNECTION left at
                        // "0".
                        GlobalConst.Activity_Title = "Configure New Profile";
                        GlobalConst.SELECT_CONNECTION = "0";
                        Intent nav = new Intent(BusyMainActivity.this, Configurenew.class);
                        startActivity(nav);
                        // finish() removes this screen, so Back from Configurenew does not return
                        // here.
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    error_popup("Please check your Internet Connection or make sure that the company is open in BUSY.");
                }

            }
        });

        // LAN follows the same flow as Internet, with SELECT_CONNECTION "1". The stored row
        // supplies IPAddress and PortNo, which are written back with the update and then used by
        // checkcredentialforLAN.
        radioLan.setOnClickListener(new RadioButton.OnClickListener(){
            @Override
            public void onClick(View v) {

                    GlobalConst.SELECT_CONNECTION = "1";

                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
                    String lastlogin = sdf.format(new Date());

                    dbHandler.openToWrite();
                    Cursor getFromTable = dbHandler.fetch_Login_Data_From_TABLE(GlobalConst.BDEPID, GlobalConst.SELECT_CONNECTION);
                    getFromTable.getCount();
                    dbHandler.close();
                    // Found: the IP address and port are taken from the stored LAN row before the
                    // update.
                    if (getFromTable.getCount() > 0) {

                        //update
                        try {

                            dbHandler.openToWrite();
                            getFromTable.moveToPosition(0);

                            GlobalConst.IPAddress = getFromTable.getString(getFromTable.getColumnIndex("_ipaddress"));
                            GlobalConst.PortNo = getFromTable.getString(getFromTable.getColumnIndex("_portno"));

                            dbHandler.update_into_LOGIN_Table(GlobalConst.BDEPID, GlobalConst.deviceid, GlobalConst.BusyId, GlobalConst.Busypwd, GlobalConst.BusyMode, lastlogin,
                                    GlobalConst.SELECT_CONNECTION, GlobalConst.IPAddress, GlobalConst.PortNo, GlobalConst.CompName, GlobalConst.CurFY,
                                    GlobalConst.EndFY, GlobalConst.BdepMode,GlobalConst.CurSymbol, GlobalConst.CheckifMobileUser
                                    , GlobalConst.ImageCounter,GlobalConst.ImageLink,GlobalConst.SkipPriceInSO,GlobalConst.TIN,GlobalConst.PAN,
                                    GlobalConst.TaxType,GlobalConst.TaxTypeCaption,GlobalConst.Country,GlobalConst.CompGUID
                                    ,GlobalConst.DateFormat,GlobalConst.MillionsFormat);
                            dbHandler.close();

                            OnlineModePage.setVisibility(GlobalConst.BusyMode.equalsIgnoreCase("0") ? View.VISIBLE : View.GONE);
                            tctClick.setVisibility(View.GONE);
                            OfflineModePage.setVisibility(View.GONE);

                            // Starts the LAN check against the address just loaded.
                            checkcredentialforLAN();


                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    } else {
                        // No LAN row for this profile yet: the user has to configure it in
                        // Configurenew.
                        Toast.makeText(context, "Please provide valid configuration", Toast.LENGTH_SHORT).show();

                        GlobalConst.Activity_Title = "Configure New Profile";
                        GlobalConst.SELECT_CONNECTION = "1";

                        Intent nav = new Intent(BusyMainActivity.this, Configurenew.class);
                        startActivity(nav);
                        finish();
                    }
                }
        });
        // Offline uses SELECT_CONNECTION "2". An existing offline row is refreshed; otherwise a
        // new row is inserted from the current GlobalConst values. In both cases fetchLogindata
        // then reloads the screen from the stored rows.
        radioOffline.setOnClickListener(new RadioButton.OnClickListener(){
            @Override
            public void onClick(View v) {

                    GlobalConst.SELECT_CONNECTION = "2";

                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
                    String lastlogin = sdf.format(new Date());
                    // The database stays open across the count and the write, and is closed after
                    // the update or insert.
                    dbHandler.openToWrite();
                    Cursor getFromTable = dbHandler.fetch_Login_Data_From_TABLE(GlobalConst.BDEPID, GlobalConst.SELECT_CONNECTION);
                    getFromTable.getCount();

                    // Existing offline row: it is rewritten with the new timestamp and the current
                    // details.
                    if (getFromTable.getCount() > 0) {

                        try {
                            // The literal "0" fills the address slot, as in the internet handler.
                            dbHandler.update_into_LOGIN_Table(GlobalConst.BDEPID, GlobalConst.deviceid, GlobalConst.BusyId, GlobalConst.Busypwd,
                                    GlobalConst.BusyMode, lastlogin, GlobalConst.SELECT_CONNECTION, "0", GlobalConst.PortNo, GlobalConst.CompName,
                                    GlobalConst.CurFY, GlobalConst.EndFY, GlobalConst.BdepMode,GlobalConst.CurSymbol,
                                    GlobalConst.CheckifMobileUser, GlobalConst.ImageCounter,GlobalConst.ImageLink,GlobalConst.SkipPriceInSO,GlobalConst.TIN,GlobalConst.PAN,
                                    GlobalConst.TaxType,GlobalConst.TaxTypeCaption,GlobalConst.Country,GlobalConst.CompGUID,
                                    GlobalConst.DateFormat,GlobalConst.MillionsFormat);
                            dbHandler.close();

                            // fetchLogindata opens and closes the database itself, so it runs
                            // after the close above.
                            fetchLogindata(context);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    else {

                        // no offline profile yet: store one for the current profile

                        try {
                            dbHandler.openToWrite();

                            // Unlike the update calls, the insert also stores GSTIN, TelNo,
                            // EmailId and Address.
                            dbHandler.insert_LoginTime_into_database(GlobalConst.BDEPID, GlobalConst.deviceid, GlobalConst.BusyId
                                    , GlobalConst.Busypwd, GlobalConst.BusyMode, lastlogin, GlobalConst.SELECT_CONNECTION, "0", GlobalConst.PortNo
                                    , GlobalConst.CompName, GlobalConst.GSTIN, GlobalConst.TelNo, GlobalConst.EmailId
                                    , GlobalConst.Address, GlobalConst.CurFY, GlobalConst.EndFY, GlobalConst.BdepMode,GlobalConst.CurSymbol
                                    , GlobalConst.CheckifMobileUser,GlobalConst.ImageCounter,GlobalConst.ImageLink
                                    ,GlobalConst.SkipPriceInSO,GlobalConst.TIN,GlobalConst.PAN,
                                    GlobalConst.TaxType,GlobalConst.TaxTypeCaption,GlobalConst.Country,GlobalConst.CompGUID,
                                    GlobalConst.DateFormat,GlobalConst.MillionsFormat);

                            // reload the stored profile into the screen
                            fetchLogindata(context);
                            dbHandler.close();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
            }
        });


        // The chooser spans the width (FILL_PARENT has the same value as MATCH_PARENT) and is as
        // tall as its content.
        WindowManager.LayoutParams layoutParams;
        layoutParams = new WindowManager.LayoutParams();
        Window window = dialog1.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.FILL_PARENT;
        window.setAttributes(layoutParams);
        dialog1.setCancelable(true);
        window.getAttributes().windowAnimations = R.style.DialogTheme;
        dialog1.show();
    }

    /**
     * Full profile menu, used when several login rows exist. New clears the identity fields before
     * Configurenew. Modify opens Configurenew on the current values. Switch and Delete open their
     * own screens without finishing this one.
     */
    private void configureAccountprofile(){
        final Dialog dialog = new Dialog(BusyMainActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_configure_profile);

        radioNew = (RadioButton) dialog.findViewById(R.id.radioNew);
        radioModify = (RadioButton) dialog.findViewById(R.id.radioModify);
        radioSwitch = (RadioButton) dialog.findViewById(R.id.radioSwitch);
        radioDelete = (RadioButton) dialog.findViewById(R.id.radioDelete);

        radioNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
                GlobalConst.Activity_Title = "Configure New Profile";
                Intent nav = new Intent(BusyMainActivity.this, Configurenew.class);
                // The current profile's identity fields are blanked and BusyMode is set to "0"
                // before Configurenew starts, so these globals no longer describe the old profile.
                GlobalConst.BusyId = "";
                GlobalConst.BDEPID = "";
                GlobalConst.Busypwd = "";
                GlobalConst.BusyMode = "0";
                startActivity(nav);
                finish();

            }
        });
        radioModify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
                Intent nav = new Intent(BusyMainActivity.this, Configurenew.class);
                // Modify leaves every GlobalConst value in place and only changes the title text.
                GlobalConst.Activity_Title = " Modify Current Profile ";
                startActivity(nav);
                finish();

            }
        });
        radioSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                // Switch refuses only when BDEPID is null. Its screen starts without finishing
                // this one, so onResume reloads the profile on return.
                if (GlobalConst.BDEPID == null) {
                    Toast.makeText(context, "Configure your profile first to Switch", Toast.LENGTH_SHORT).show();
                } else {
                    Intent nav = new Intent(BusyMainActivity.this, Switchprofile.class);
                    startActivity(nav);
                }

            }
        });
        // Delete uses the same null check and the same return path as Switch.
        radioDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (GlobalConst.BDEPID == null) {
                    Toast.makeText(context, "Configure your profile first to Delete", Toast.LENGTH_SHORT).show();
                } else {
                    Intent nav = new Intent(BusyMainActivity.this, Deleteprofile.class);
                    startActivity(nav);
                }

            }
        });

        WindowManager.LayoutParams layoutParams;
        layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.FILL_PARENT;
        window.setAttributes(layoutParams);
        dialog.setCancelable(true);
        window.getAttributes().windowAnimations = R.style.DialogTheme;
        dialog.show();
    }

    /**
     * Menu for no stored profile: only New is enabled and wired; the disabled options get no
     * listeners.
     */
    private void configureAccountprofile1(){
        final Dialog dialog = new Dialog(BusyMainActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_configure_profile);

        radioNew = (RadioButton) dialog.findViewById(R.id.radioNew);
        radioModify = (RadioButton) dialog.findViewById(R.id.radioModify);
        radioSwitch = (RadioButton) dialog.findViewById(R.id.radioSwitch);
        radioDelete = (RadioButton) dialog.findViewById(R.id.radioDelete);

        radioModify.setEnabled(false);
        radioSwitch.setEnabled(false);
        radioDelete.setEnabled(false);

        radioNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
                GlobalConst.Activity_Title = "Configure New Profile";
                Intent nav = new Intent(BusyMainActivity.this, Configurenew.class);
                GlobalConst.BusyId = "";
                GlobalConst.BDEPID = "";
                GlobalConst.Busypwd = "";
                GlobalConst.BusyMode = "0";
                startActivity(nav);
                finish();

            }
        });

        WindowManager.LayoutParams layoutParams;
        layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.FILL_PARENT;
        window.setAttributes(layoutParams);
        dialog.setCancelable(true);
        window.getAttributes().windowAnimations = R.style.DialogTheme;
        dialog.show();
    }

    /**
     * Menu for exactly one stored profile: Switch is disabled, while New, Modify and Delete behave
     * as in the full menu.
     */
    private void configureAccountprofile2(){
        final Dialog dialog = new Dialog(BusyMainActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_configure_profile);

        radioNew = (RadioButton) dialog.findViewById(R.id.radioNew);
        radioModify = (RadioButton) dialog.findViewById(R.id.radioModify);
        radioSwitch = (RadioButton) dialog.findViewById(R.id.radioSwitch);
        radioDelete = (RadioButton) dialog.findViewById(R.id.radioDelete);

        radioSwitch.setEnabled(false);

        radioNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
                GlobalConst.Activity_Title = "Configure New Profile";
                Intent nav = new Intent(BusyMainActivity.this, Configurenew.class);
                GlobalConst.BusyId = "";
                GlobalConst.BDEPID = "";
                GlobalConst.Busypwd = "";
                GlobalConst.BusyMode = "0";
                startActivity(nav);
                finish();

            }
        });
        radioModify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
                Intent nav = new Intent(BusyMainActivity.this, Configurenew.class);
                GlobalConst.Activity_Title = " Modify Current Profile ";
                startActivity(nav);
                finish();

            }
        });

        radioDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (GlobalConst.BDEPID == null) {
                    Toast.makeText(context, "Configure your profile first to Delete", Toast.LENGTH_SHORT).show();
                } else {
                    Intent nav = new Intent(BusyMainActivity.this, Deleteprofile.class);
                    startActivity(nav);
                }

            }
        });

        WindowManager.LayoutParams layoutParams;
        layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.FILL_PARENT;
        window.setAttributes(layoutParams);
        dialog.setCancelable(true);
        window.getAttributes().windowAnimations = R.style.DialogTheme;
        dialog.show();
    }


    /**
     * The profile is reloaded on every resume, not only in onCreate, so returning from
     * ChangePassword, ChangeFY, Switchprofile or Deleteprofile (started without finish()) re-reads
     * the stored profile. The badge text comes from preferences under GlobalConst.Badges and is
     * blank when unset.
     */
    @Override
    protected void onResume() {
        super.onResume();
        fetchLogindata(context);
        badges = sharedPreferences.getString(GlobalConst.Badges, "");
        badgestxt.setText(badges);
    }

    /**
     * Internet credential check against GlobalConst.URL1. parseNetworkResponse runs on Volley's
     * worker thread and, when the body is "T", copies the connection and company details from the
     * response headers into GlobalConst before the listener runs on the main thread. Any other
     * body shows Access Denied with that body appended.
     */
    private void checkcredential() {
        String url1 = GlobalConst.URL1.trim();
        final StringRequest stringRequest = new StringRequest(Request.Method.GET, url1, new Response.Listener<String>() {

            @Override
            public void onResponse(final String response) {

                // Only the body "T", in any case, means accepted. On refusal the parser has
                // already stored the description header in GlobalConst.ErrMsg.
                if (!response.equalsIgnoreCase("T"))
                {
                    error_popup("Access Denied :" + response);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {

                // Timeouts, refused connections and non-2xx HTTP statuses all end here with the
                // same message.
                error_popup("Please check your Internet Connection or make sure that the company is open in BUSY.");
            }
        }) {

            @Override
            protected Response parseNetworkResponse(NetworkResponse response) {
                String parsed;
                try {

                    // The charset comes from the Content-Type header, or Volley's default when it
                    // is absent. An unsupported charset raises UnsupportedEncodingException, which
                    // is returned as a ParseError and reaches the error listener.
                    parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    if (parsed.equalsIgnoreCase("T")) {

                        GlobalConst.IPAddress = response.headers.get("ipaddress");
                        GlobalConst.PortNo = response.headers.get("portno");
                        GlobalConst.LastDateTime = response.headers.get("lastdatetime");
                        GlobalConst.BdepMode = response.headers.get("mode");
                        GlobalConst.Provider = response.headers.get("provider");
                        GlobalConst.AllowMobileApp = response.headers.get("allowmobileapp");

                        GlobalConst.CompName = response.headers.get("compname");
                        GlobalConst.CurFY = response.headers.get("curfy");
                        GlobalConst.EndFY = response.headers.get("curfyenddate");

                        GlobalConst.CurSymbol = response.headers.get("cursymbol");

                        GlobalConst.DongleSrNo = response.headers.get("donglesrno");

                        // The Reports and Import Masters buttons later compare this value with 3.
                        GlobalConst.MobileCompatibilityVersion = response.headers.get("mobilecompatibilityver");

                        GlobalConst.GSTIN = response.headers.get("gstin");
                        GlobalConst.TelNo = response.headers.get("telno");
                        // The four address headers are joined with commas, so "A", "B", "C" and
                        // "D" give "A,B,C,D".
                        GlobalConst.Address = response.headers.get("Address1") + "," + response.headers.get("Address2") + "," + response.headers.get("Address3") + "," + response.headers.get("Address4");

                        GlobalConst.EmailId = response.headers.get("email");

                        GlobalConst.TIN = response.headers.get("tin");
                        GlobalConst.TaxType = response.headers.get("taxtype");
                        GlobalConst.TaxTypeCaption = response.headers.get("taxtypecaption");
                        GlobalConst.PAN = response.headers.get("pan");
                        GlobalConst.Country = response.headers.get("Country");
                        GlobalConst.CompGUID = response.headers.get("compguid");
                        // When no dateformat header is sent, the defaults "1" and "False" are
                        // used.
                        if (response.headers.containsKey("dateformat")) {
                            GlobalConst.DateFormat = response.headers.get("dateformat");
                            GlobalConst.MillionsFormat = response.headers.get("millionsformat");

                        } else {
                            GlobalConst.DateFormat = "1";
                            GlobalConst.MillionsFormat = "False";

                        }

                    } else {
                        // A refusal keeps only the description header, as GlobalConst.ErrMsg.
                        GlobalConst.ErrMsg = response.headers.get("description");
                    }
                    // The body string is passed to the listener unchanged.
                    return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                }
            }

            // The headers select the call. Internet sends BDEPID, DeviceID and SC "9". LAN sends
            // SC "2001" with the user name and password. Any other connection sends no headers.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                if (GlobalConst.SELECT_CONNECTION.equalsIgnoreCase("0")) {
                    // internet connection

                    params.put("BDEPID", GlobalConst.BDEPID);
                    params.put("DeviceID", GlobalConst.deviceid);

                    params.put("SC", "9");


                } else if (GlobalConst.SELECT_CONNECTION.equalsIgnoreCase("1")) {
                    // LAN connection
                    params.put("SC", "2001");
                    params.put("Username", GlobalConst.BusyId);
                    params.put("Pwd", GlobalConst.Busypwd);
                }
                return params;
            }
        };

        // The request queue is shared through GlobalConst.getInstance().
        RequestQueue requestQueue = GlobalConst.getInstance().getRequestQueue();
        // Caching is off, so every check reaches the server instead of replaying an earlier
        // answer.
        stringRequest.setShouldCache(false);
        int socketTimeout = 2000;
        RetryPolicy retryPolicy;
        // 2000 ms timeout, one retry and backoff multiplier 1.0, so the retry waits 4000 ms: the
        // same schedule as MY_SOCKET_TIMEOUT_MS elsewhere.
        retryPolicy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        stringRequest.setRetryPolicy(retryPolicy);
        requestQueue.add(stringRequest);
    }

    private void checkcredentialforLAN() {
        String LINK = "http://" + GlobalConst.IPAddress + ":" + GlobalConst.PortNo;
        StringRequest request = new StringRequest(Request.Method.GET, LINK, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // An accepted LAN check needs no action. A refusal shows only a Toast, not the
                // popup used by the internet check.
                if (response.equalsIgnoreCase("T")) {

                } else {
                    Toast.makeText(context, "Access Denied", Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                error_popup("Please check your Internet Connection or make sure that the company is open in BUSY.");
            }

        }
        ) {
            @Override
            protected Response parseNetworkResponse(NetworkResponse response) {
                String parsed;
                try {
                    parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    if (parsed.equalsIgnoreCase("T")) {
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

                        GlobalConst.GSTIN = response.headers.get("gstin");
                        GlobalConst.TelNo = response.headers.get("telno");
                        GlobalConst.Address = response.headers.get("Address1") + "," + response.headers.get("Address2") + "," + response.headers.get("Address3") + "," + response.headers.get("Address4");

                        GlobalConst.EmailId = response.headers.get("email");

                        GlobalConst.TIN = response.headers.get("tin");
                        GlobalConst.TaxType = response.headers.get("taxtype");
                        GlobalConst.TaxTypeCaption = response.headers.get("taxtypecaption");
                        GlobalConst.PAN = response.headers.get("pan");
                        GlobalConst.Country = response.headers.get("Country");
                        GlobalConst.CompGUID = response.headers.get("compguid");
                        if (response.headers.containsKey("dateformat")) {
                            GlobalConst.DateFormat = response.headers.get("dateformat");
                            GlobalConst.MillionsFormat = response.headers.get("millionsformat");

                        } else {
                            GlobalConst.DateFormat = "1";
                            GlobalConst.MillionsFormat = "False";

                        }
                    } else {
                        GlobalConst.ErrMsg = response.headers.get("description");
                    }

                    return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));

                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                }
            }

            // Same header builder as checkcredential. It is called when the request is sent, so it
            // reads SELECT_CONNECTION at that moment; both callers reach here with "1".
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                if (GlobalConst.SELECT_CONNECTION.equalsIgnoreCase("0")) {
                    // internet connection

                    params.put("BDEPID", GlobalConst.BDEPID);
                    params.put("DeviceID", GlobalConst.deviceid);

                    params.put("SC", "9");


                } else if (GlobalConst.SELECT_CONNECTION.equalsIgnoreCase("1")) {
                    // LAN connection
                    params.put("SC", "2001");
                    params.put("Username", GlobalConst.BusyId);
                    params.put("Pwd", GlobalConst.Busypwd);
                }
                return params;
            }
        };
        RequestQueue requestQueue = GlobalConst.getInstance().getRequestQueue();
        request.setShouldCache(false);
        int socketTimeout = 2000;
        RetryPolicy retryPolicy;
        // DEFAULT_BACKOFF_MULT is 1.0, so this is the same timing as checkcredential.
        retryPolicy = new DefaultRetryPolicy(socketTimeout, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(retryPolicy);
        requestQueue.add(request);
    }

    /**
     * Probes the company server before opening Reports. The headers carry the stored user, the
     * password, a one-row query and the SC code from GlobalConst. Any non-empty body counts as
     * reachable and opens MainActivity with flagclass "Reports"; an empty body shows a Toast.
     */
    private void check_connection() {

        String LINK = "http://" + GlobalConst.IPAddress + ":" + GlobalConst.PortNo;
        StringRequest request = new StringRequest(Request.Method.GET, LINK, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if (!response.equalsIgnoreCase("")) {
                    Intent i=new Intent(BusyMainActivity.this,MainActivity.class);
                    startActivity(i);
                    GlobalConst.flagclass="Reports";
                    finish();
                } else {
                    Toast.makeText(context, "Access Denied", Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                error_popup("Please check your Internet Connection or make sure that the company is open in BUSY.");
            }

        }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("UserName", GlobalConst.BusyId);
                params.put("Pwd", GlobalConst.Busypwd);
                // The query asks for a single name. Its content is not used, only whether anything
                // came back.
                params.put("Qry", "SELECT Top 1 (Name) FROM Master1");
                params.put("SC", GlobalConst.SC_GET_JSON_FROM_RST);
                return params;
            }
        };
        RequestQueue requestQueue = GlobalConst.getInstance().getRequestQueue();
        request.setShouldCache(false);
        RetryPolicy retryPolicy;
        retryPolicy = new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(retryPolicy);
        requestQueue.add(request);
    }

    /**
     * Party-mode gate for Reports. It sends BDEPID, the user, the password and the party SC code.
     * Any body other than empty or "F" opens Reports; otherwise the generic connection message is
     * shown.
     */
    private void checkIfPartyAllowedForMobileApp() {
        String LINK = "http://" + GlobalConst.IPAddress + ":" + GlobalConst.PortNo;

        StringRequest request = new StringRequest(Request.Method.GET, LINK, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if (!response.equalsIgnoreCase("") && !response.equalsIgnoreCase("F")) {
                    Intent i=new Intent(BusyMainActivity.this,MainActivity.class);
                    startActivity(i);
                    GlobalConst.flagclass="Reports";
                    finish();
                }
                else {
                    error_popup("Please check your Internet Connection or make sure that the company is open in BUSY.");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                error_popup("Please check your Internet Connection or make sure that the company is open in BUSY.");
            }

        }
        ) {
            // Decodes the plain body with the charset from the response headers.
            @Override
            protected Response parseNetworkResponse(NetworkResponse response) {
                String parsed;
                try {

                    parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));

                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                }
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                params.put("BDEPID",GlobalConst.BDEPID);
                params.put("Username",GlobalConst.BusyId);
                params.put("Pwd",GlobalConst.Busypwd);
                params.put("SC", GlobalConst.SC_PARTY_ALLOWED_FOR_MOBILE_APP);
                return params;
            }
        };
        RequestQueue requestQueue = GlobalConst.getInstance().getRequestQueue();
        request.setShouldCache(false);
        RetryPolicy retryPolicy;
        retryPolicy = new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(retryPolicy);
        requestQueue.add(request);
    }

    /**
     * Company-mode gate for Transactions, sent as a POST with identity headers and no body. The
     * parser keeps the whole body in jsonString and passes the Result header on as the response,
     * so the listener branches on that header while reading rights from the stored JSON.
     */
    private void checkifUserAllowedForMobileApp() {
        String LINK = "http://" + GlobalConst.IPAddress + ":" + GlobalConst.PortNo;

        StringRequest request = new StringRequest(Request.Method.POST, LINK, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if (response.equalsIgnoreCase("T")) {

                    // The parser has just refreshed CheckifMobileUser from the ChkIfMobileUser
                    // header. "T" means the body holds rights JSON to read; any other value opens
                    // Transactions without updating rights.
                    if (GlobalConst.CheckifMobileUser.equals("T")) {

                        try{
                            // Every key must be present. A missing one throws JSONException, which
                            // is only logged, and the user stays on this screen.
                            JSONObject jsonchkifuserallowedformobileapp = new JSONObject(jsonString);
                            GlobalConst.ShowBillsRec = jsonchkifuserallowedformobileapp.getString("ShowBillRec").trim();
                            GlobalConst.ShowBillsPay = jsonchkifuserallowedformobileapp.getString("ShowBillPay").trim();
                            GlobalConst.ShowAccLedger = jsonchkifuserallowedformobileapp.getString("ShowAccLedger").trim();
                            GlobalConst.ShowDayBook = jsonchkifuserallowedformobileapp.getString("ShowDaybook").trim();
                            GlobalConst.ShowStockStatus = jsonchkifuserallowedformobileapp.getString("ShowStkStatus").trim();
                            GlobalConst.ShowPartyDet = jsonchkifuserallowedformobileapp.getString("ShowPartyDet").trim();
                            GlobalConst.ShowSOVch = jsonchkifuserallowedformobileapp.getString("SOVch").trim();
                            GlobalConst.ShowRcptVch = jsonchkifuserallowedformobileapp.getString("RcptVch").trim();
                            GlobalConst.SkipPriceInSO = jsonchkifuserallowedformobileapp.getString("SkipPriceInSO").trim();

                            // Stores the two voucher flags in the rights table, then opens
                            // Transactions.
                            fetchLogindataForUserRights(context);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    else{
                        GlobalConst.flagclass="Transaction";
                        Intent i=new Intent(BusyMainActivity.this,MainActivity.class);
                        startActivity(i);
                        finish();
                    }
                }
                else {

                    // The parser set ErrMsg from the description header when Result was not "T".
                    error_popup(GlobalConst.ErrMsg);
                    if (progressdialog != null) {
                        progressdialog.dismiss();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                error_popup("Please check your Internet Connection or make sure that the company is open in BUSY.");
            }

        }
        ) {

            @Override
            protected Response parseNetworkResponse(NetworkResponse response) {
                String parsed;
                try {

                    jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

                    // The result travels in the Result header, not in the body. The body is the
                    // rights JSON used by the listener.
                    parsed = response.headers.get("Result");

                    if(parsed.equalsIgnoreCase("T")) {

                        // Only a successful result refreshes CheckifMobileUser, and the listener
                        // reads it right afterwards.
                        GlobalConst.CheckifMobileUser = response.headers.get("ChkIfMobileUser");
                    }
                    else{
                        GlobalConst.ErrMsg = response.headers.get("description");
                    }

                    // parsed is the header value, so a refused request reaches the listener with
                    // that value rather than the body.
                    return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                params.put("BDEPID", GlobalConst.BDEPID);
                params.put("Username",GlobalConst.BusyId);
                params.put("Pwd",GlobalConst.Busypwd);
                params.put("SC", GlobalConst.SC_USER_ALLOWED_FOR_MOBILE_APP);
                return params;
            }
        };
        RequestQueue requestQueue = GlobalConst.getInstance().getRequestQueue();
        request.setShouldCache(false);
        RetryPolicy retryPolicy;
        retryPolicy = new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(retryPolicy);
        requestQueue.add(request);
    }

    /**
     * Persists ShowSOVch and ShowRcptVch for the current profile, user and year, then opens
     * MainActivity on the Transaction page. An existing row is updated. Otherwise a row is
     * inserted only for internet ("0") or LAN ("1"); for any other connection nothing is written
     * and no screen opens.
     */
    private void fetchLogindataForUserRights(Context context) {

        try {
            dbHandler.openToRead();

            Cursor getFromTable = dbHandler.fetch_User_Rights_Data_From_TABLE(GlobalConst.BDEPID, GlobalConst.BusyId);

            // A count above zero means the row already exists, so it is updated in place.
            if (getFromTable.getCount() > 0){
                dbHandler.update_into_RIGHTS_Table(GlobalConst.BDEPID,GlobalConst.BusyId,GlobalConst.CurFY,GlobalConst.ShowSOVch,GlobalConst.ShowRcptVch);

                GlobalConst.flagclass="Transaction";
                startActivity(new Intent(this,MainActivity.class));
                finish();

            } else {
                if (GlobalConst.SELECT_CONNECTION.equals("0")) {

                    dbHandler.insert_data_into_tblRights(GlobalConst.BDEPID, GlobalConst.BusyId, GlobalConst.CurFY,GlobalConst.ShowSOVch,GlobalConst.ShowRcptVch);
                   GlobalConst.flagclass="Transaction";
                   startActivity(new Intent(this,MainActivity.class));
                    finish();

                }
                else if (GlobalConst.SELECT_CONNECTION.equals("1")) {
                    dbHandler.insert_data_into_tblRights(GlobalConst.BDEPID, GlobalConst.BusyId, GlobalConst.CurFY,GlobalConst.ShowSOVch,GlobalConst.ShowRcptVch);

                    GlobalConst.flagclass="Transaction";
                    startActivity(new Intent(this,MainActivity.class));
                    finish();
                }
            }
            // finish() does not end this method, so the close still runs after the activity is
            // started.
            dbHandler.close();

        } catch (Exception e) {
            e.printStackTrace();
            // The exception's text itself becomes the popup message.
            error_popup(""+e);
        }
    }

    /**
     * Asks for confirmation before importing masters. If masters are already stored for this
     * profile, user, mode and year, Yes deletes them and starts ImportMasters. If none are stored,
     * Yes starts ImportMasters directly.
     */
    private void check_database(String cmpname, String currentfin, String currentbdep, String businyso) {

        try {
            dbHandler.openToWrite();
            Cursor cursorMasters = dbHandler.fetch_Masters_Data_From_TABLE(GlobalConst.BDEPID, GlobalConst.BusyId, GlobalConst.BusyMode, GlobalConst.CurFY);
            int size = cursorMasters.getCount();

            if (cursorMasters.getCount() > 0) {

                final Dialog dialogimport = new Dialog(BusyMainActivity.this);
                dialogimport.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogimport.setContentView(R.layout.dialog_import);
                final TextView txtno = (TextView) dialogimport.findViewById(R.id.notxt);
                final TextView txtyes = (TextView) dialogimport.findViewById(R.id.yestxt);
                final TextView heading = (TextView) dialogimport.findViewById(R.id.Headingmsgfailure);
                final TextView message = (TextView) dialogimport.findViewById(R.id.titlemsgimport);
                heading.setText("Update/ Insert Masters");
                message.setText("Do you want to Update/ Insert Masters again ?");

                txtno.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogimport.dismiss();
                    }
                });

                txtyes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogimport.dismiss();
                        dbHandler.openToWrite();
                        // Existing rows are deleted before ImportMasters starts, so the import
                        // begins from an empty set for this profile and year.
                        dbHandler.deleteMastersData(GlobalConst.BDEPID, GlobalConst.BusyId, GlobalConst.BusyMode, GlobalConst.CurFY);
                        dbHandler.close();

                        Intent i=new Intent(BusyMainActivity.this,ImportMasters.class);
                        startActivity(i);
                        finish();
                    }
                });
                WindowManager.LayoutParams layoutParams;
                layoutParams = new WindowManager.LayoutParams();
                Window window = dialogimport.getWindow();
                layoutParams.copyFrom(window.getAttributes());
                layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(layoutParams);
                dialogimport.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                dialogimport.setCancelable(true);
                window.getAttributes().windowAnimations = R.style.DialogTheme;
                dialogimport.show();
            } else {
                // No masters yet: the same confirmation layout, worded as a first import, where
                // Yes starts ImportMasters without deleting anything.
                final Dialog dialogimport = new Dialog(BusyMainActivity.this);
                dialogimport.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogimport.setContentView(R.layout.dialog_import);
                final TextView txtno = (TextView) dialogimport.findViewById(R.id.notxt);
                final TextView txtyes = (TextView) dialogimport.findViewById(R.id.yestxt);
                final TextView heading = (TextView) dialogimport.findViewById(R.id.Headingmsgfailure);
                final TextView message = (TextView) dialogimport.findViewById(R.id.titlemsgimport);
                heading.setText("Import Masters");
                message.setText("Do you want to import MASTERS ? This will take few minutes.");

                txtno.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogimport.dismiss();
                    }
                });

                txtyes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogimport.dismiss();
                        Intent i=new Intent(BusyMainActivity.this,ImportMasters.class);
                        startActivity(i);
                        finish();
                    }
                });
                WindowManager.LayoutParams layoutParams;
                layoutParams = new WindowManager.LayoutParams();

                Window window = dialogimport.getWindow();
                layoutParams.copyFrom(window.getAttributes());
                layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(layoutParams);
                dialogimport.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialogimport.setCancelable(true);

                dialogimport.show();

            }
            // The database is closed right after the dialog is shown. The Yes handler reopens it
            // only when it needs to delete.
            dbHandler.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets the user choose which masters to import. The choice is kept in
     * GlobalConst.MastersFilter, which is reset to "0" (All Masters) each time the dialog opens,
     * and Continue hands over to check_database.
     */
    private void openimportmastersdialog() {
        final Dialog dialogImportMasters = new Dialog(BusyMainActivity.this);
        dialogImportMasters.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogImportMasters.setContentView(R.layout.dialog_importmasters);

        radioAccMasters = (RadioButton) dialogImportMasters.findViewById(R.id.radioAccMasters);
        radioItemMasters = (RadioButton) dialogImportMasters.findViewById(R.id.radioItemMasters);
        radioAllMasters = (RadioButton) dialogImportMasters.findViewById(R.id.radioAllMasters);
        GlobalConst.MastersFilter = "0";

        TextView btnokimport = (TextView) dialogImportMasters.findViewById(R.id.btnContinue);
        TextView btnnoimport = (TextView) dialogImportMasters.findViewById(R.id.btnNo);

        btnokimport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogImportMasters.dismiss();

                check_database(GlobalConst.BDEPID, GlobalConst.BusyId, GlobalConst.BusyMode,GlobalConst.CurFY);
            }
        });
        btnnoimport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogImportMasters.dismiss();
            }

        });

        // Each radio handler unchecks the other two itself and records its filter code: accounts
        // "2", items "6", all "0".
        radioAccMasters.setOnClickListener(new RadioButton.OnClickListener(){
            @Override
            public void onClick(View v) {

                radioAllMasters.setChecked(false);
                radioItemMasters.setChecked(false);
                radioAccMasters.setChecked(true);
                GlobalConst.MastersFilter = "2";

            }
        });

        radioItemMasters.setOnClickListener(new RadioButton.OnClickListener(){
            @Override
            public void onClick(View v) {

                radioAllMasters.setChecked(false);
                radioAccMasters.setChecked(false);
                radioItemMasters.setChecked(true);
                GlobalConst.MastersFilter = "6";

            }
        });

        radioAllMasters.setOnClickListener(new RadioButton.OnClickListener(){
            @Override
            public void onClick(View v) {

                radioAccMasters.setChecked(false);
                radioItemMasters.setChecked(false);
                radioAllMasters.setChecked(true);
                GlobalConst.MastersFilter = "0";

            }
        });

        WindowManager.LayoutParams layoutParams;
        layoutParams = new WindowManager.LayoutParams();
        Window window = dialogImportMasters.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.FILL_PARENT;
        window.setAttributes(layoutParams);
        dialogImportMasters.setCancelable(true);
        window.getAttributes().windowAnimations = R.style.DialogTheme;
        dialogImportMasters.show();
    }

    /**
     * Chooses the data to import or view. The report radios store "0" to "3" in SELECTED_REPORT,
     * and the account radios store One, Group or All in SELECTED_ACC_TYPE. Neither global is reset
     * when the dialog opens, so an earlier choice stays in effect until Cancel resets them.
     */
    private void openImportTranDialog()
    {
        final Dialog dialogImportTran = new Dialog(BusyMainActivity.this);
        dialogImportTran.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogImportTran.setContentView(R.layout.dialog_import_tran);

        llSecond = (LinearLayout) dialogImportTran.findViewById(R.id.llsecond);
        radioLedgers = (RadioButton) dialogImportTran.findViewById(R.id.radioLedgers);
        radioBillsReceivable = (RadioButton) dialogImportTran.findViewById(R.id.radioBillsReceivable);
        radioBillsPayable = (RadioButton) dialogImportTran.findViewById(R.id.radioBillsPayable);
        radioBillsSummary = (RadioButton) dialogImportTran.findViewById(R.id.radioSummary);
        radioOneAcc = (RadioButton) dialogImportTran.findViewById(R.id.radioOneAcc);
        radioGrpAcc = (RadioButton) dialogImportTran.findViewById(R.id.radioGrpAcc);
        radioAllAcc = (RadioButton) dialogImportTran.findViewById(R.id.radioAllAcc);

        txtOk = (TextView) dialogImportTran.findViewById(R.id.btnContinue);
        txtCancel = (TextView) dialogImportTran.findViewById(R.id.btnNo);


        // Each report radio unchecks the other three by hand and stores its index in
        // SELECTED_REPORT.
        radioLedgers.setOnClickListener(new RadioButton.OnClickListener(){
            @Override
            public void onClick(View v) {

               radioBillsReceivable.setChecked(false);
               radioBillsPayable.setChecked(false);
               radioLedgers.setChecked(true);
               radioBillsSummary.setChecked(false);

                GlobalConst.SELECTED_REPORT = "0";

            }
        });

        radioBillsReceivable.setOnClickListener(new RadioButton.OnClickListener(){
            @Override
            public void onClick(View v) {

                radioLedgers.setChecked(false);
                radioBillsPayable.setChecked(false);
                radioBillsReceivable.setChecked(true);
                radioBillsSummary.setChecked(false);

                GlobalConst.SELECTED_REPORT = "1";

            }
        });

        radioBillsPayable.setOnClickListener(new RadioButton.OnClickListener(){
            @Override
            public void onClick(View v) {

                radioLedgers.setChecked(false);
                radioBillsReceivable.setChecked(false);
                radioBillsPayable.setChecked(true);
                radioBillsSummary.setChecked(false);

                GlobalConst.SELECTED_REPORT = "2";

            }
        });

        radioBillsSummary.setOnClickListener(new RadioButton.OnClickListener(){
            @Override
            public void onClick(View v) {

                radioLedgers.setChecked(false);
                radioBillsReceivable.setChecked(false);
                radioBillsPayable.setChecked(false);
                radioBillsSummary.setChecked(true);

                GlobalConst.SELECTED_REPORT = "3";

            }
        });

        // The account-scope radios work the same way, with the text values One, Group and All.
        radioOneAcc.setOnClickListener(new RadioButton.OnClickListener(){
            @Override
            public void onClick(View v) {

                radioGrpAcc.setChecked(false);
                radioAllAcc.setChecked(false);

                radioOneAcc.setChecked(true);

                GlobalConst.SELECTED_ACC_TYPE = "One";

            }
        });

        radioGrpAcc.setOnClickListener(new RadioButton.OnClickListener(){
            @Override
            public void onClick(View v) {

                radioOneAcc.setChecked(false);
                radioAllAcc.setChecked(false);

                radioGrpAcc.setChecked(true);

                GlobalConst.SELECTED_ACC_TYPE = "Group";

            }
        });

        radioAllAcc.setOnClickListener(new RadioButton.OnClickListener(){
            @Override
            public void onClick(View v) {

                radioOneAcc.setChecked(false);
                radioGrpAcc.setChecked(false);

                radioAllAcc.setChecked(true);

                GlobalConst.SELECTED_ACC_TYPE = "All";
            }
        });

        // Ledgers ("0") starts ImportTransaction at once. The other reports first ask the server
        // whether the user may see them.
        txtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (GlobalConst.SELECTED_REPORT == "0")
                {
                    Intent i=new Intent(BusyMainActivity.this,ImportTransaction.class);
                    startActivity(i);
                    dialogImportTran.dismiss();
                    finish();
                }
                else {
                    dialogImportTran.dismiss();
                    checkRightsForReports();
                }
            }
        });

        // Cancel restores the default values "0" and "One" before closing.
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalConst.SELECTED_REPORT = "0";
                GlobalConst.SELECTED_ACC_TYPE = "One";
                dialogImportTran.dismiss();
            }
        });

        WindowManager.LayoutParams layoutParams;
        layoutParams = new WindowManager.LayoutParams();
        Window window = dialogImportTran.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.FILL_PARENT;
        window.setAttributes(layoutParams);
        dialogImportTran.setCancelable(true);
        window.getAttributes().windowAnimations = R.style.DialogTheme;
        dialogImportTran.show();
    }

    /**
     * Back simply finishes this activity, without the exit confirmation.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Writes a notification-setting row for a mobile number and token. Failures are only logged.
     */
    private void insert_intodatabase(String mobilenum, String mobiletoken, String notificationval) {
        try{
            dbHandler.openToWrite();
            dbHandler.insert_Notificationvalue_into_database(mobilenum,mobiletoken,notificationval);
            dbHandler.close();

        }
        catch (Exception e){
            e.printStackTrace();

        }
    }

    /**
     * Shared full-screen error dialog with the heading Access Denied and the given message. It is
     * also called from Volley listeners, which can fire after this screen has finished.
     */
    private void error_popup(String msg) {
        final Dialog dialog = new Dialog(BusyMainActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_failure);
        final TextView okbtnfailure = (TextView) dialog.findViewById(R.id.okfailure);
        final TextView heading = (TextView) dialog.findViewById(R.id.Headingmsgfailure);
        final TextView message = (TextView) dialog.findViewById(R.id.titlemsgfailure);
        heading.setText("Access Denied");
        message.setText(msg);

        okbtnfailure.setOnClickListener(new View.OnClickListener() {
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
        try {
            dialog.show();
        }catch (WindowManager.BadTokenException e) {
            // the activity window is no longer available
        }

    }
    /**
     * The same failure dialog, with the heading Not Available !!.
     */
    private void error_popup1(String msg) {
        final Dialog dialog = new Dialog(BusyMainActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_failure);
        final TextView okbtnfailure = (TextView) dialog.findViewById(R.id.okfailure);
        final TextView heading = (TextView) dialog.findViewById(R.id.Headingmsgfailure);
        final TextView message = (TextView) dialog.findViewById(R.id.titlemsgfailure);
        heading.setText("Not Available !!");
        message.setText(msg);

        okbtnfailure.setOnClickListener(new View.OnClickListener() {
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
     * Asks the server whether the user may see the chosen report, sending ReportName BillsPay and
     * GlobalConst.BILL_REC as the amount type. A "T" body opens ImportTransaction; anything else
     * shows GlobalConst.ErrMsg.
     */
    private void checkRightsForReports() {
        String LINK = "http://" + GlobalConst.IPAddress + ":" + GlobalConst.PortNo;

        StringRequest request = new StringRequest(Request.Method.GET, LINK, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // An empty body and a non-"T" body both show GlobalConst.ErrMsg, which holds the
                // last description stored by any parser in this class.
                if (!response.equalsIgnoreCase("")) {

                    if (response.equalsIgnoreCase("T")) {
                        Intent i=new Intent(BusyMainActivity.this,ImportTransaction.class);
                        startActivity(i);
                        finish();
                    }
                    else {
                        error_popup(GlobalConst.ErrMsg);

                    }


                } else {
                    error_popup(GlobalConst.ErrMsg);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                error_popup("Please check your Internet Connection or make sure that the company is open in BUSY.");
            }

        }
        ) {
            @Override
            protected Response parseNetworkResponse(NetworkResponse response) {
                String parsed;
                try {
                    parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

                    // The parser reads the lower-case result header only to capture the
                    // description on refusal. The listener decides on the body.
                    if(response.headers.get("result").equalsIgnoreCase("T")) {

                    } else {
                        GlobalConst.ErrMsg = response.headers.get("description");
                    }

                    return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));

                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                params.put("Username", GlobalConst.BusyId);
                params.put("ReportName", "BillsPay");
                params.put("AmtType", GlobalConst.BILL_REC);
                params.put("SC", GlobalConst.SC_CHK_RIGHT_OF_REPORT);
                return params;
            }
        };
        RequestQueue requestQueue = GlobalConst.getInstance().getRequestQueue();
        request.setShouldCache(false);
        RetryPolicy retryPolicy;
        retryPolicy = new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(retryPolicy);
        requestQueue.add(request);
    }

    /**
     * Clamps the screen density into three buckets before updating the resources. 485 dpi or more
     * becomes 500, 300 to 484 becomes 400, 100 to 299 becomes 200, and anything below 100 is left
     * as is; for example, 480 becomes 400. scaledDensity is then recomputed as fontScale times
     * density: 1.15 × 3.0 gives 3.45.
     */
    public void adjustDisplayScale(Configuration configuration) {
        if (configuration != null) {
            Log.d("TAG", "adjustDisplayScale: " + configuration.densityDpi);
            if (configuration.densityDpi >= 485) {
                configuration.densityDpi = 500;
            } else if (configuration.densityDpi >= 300) {
                configuration.densityDpi = 400;
            } else if (configuration.densityDpi >= 100) {
                configuration.densityDpi = 200;
            }
            DisplayMetrics metrics = this.getResources().getDisplayMetrics();
            WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            // getMetrics refills the metrics from the real display, so density here is the device
            // value, not the clamped densityDpi.
            wm.getDefaultDisplay().getMetrics(metrics);
            metrics.scaledDensity = configuration.fontScale * metrics.density;
            this.getResources().updateConfiguration(configuration, metrics);

        }
    }


}
