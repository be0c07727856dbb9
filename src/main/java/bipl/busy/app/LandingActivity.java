/*
 * Shows a grid of report tiles and, on a tap, runs a chain of local database checks and Volley
 * HTTP requests before opening the matching report screen. A tap disables its tile, usually stores
 * the chosen report in GlobalConst.REPORT_NAME, and then goes through these steps in order: a
 * master-data count, checkcredentials or checkcredentialsForLAN, a user or party permission
 * request, and checkRightsForReports. Each step starts the next one from its Volley callback. The
 * steps share state in two ways: GlobalConst fields that one parseNetworkResponse writes and the
 * next onResponse reads, and the enabled state of the tiles, which later steps test to learn which
 * tile began the chain. One progressdialog covers the chain, and most ending paths dismiss it and
 * then either launch a screen or show a failure dialog.
 */
package bipl.busy.app;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LandingActivity extends Fragment {
    /**
     * Hidden by checkIfPartyAllowedForStkStatus on an empty reply, and only when it is non-null.
     */
    CardView stkstatuslayout;
    /**
     * Report tiles. A tile is disabled as soon as it is tapped, and it is re-enabled when its
     * report opens or when a failure dialog's OK is pressed. Later callbacks call isEnabled() on
     * these views to tell which tile began the current request chain, so each click handler must
     * disable its tile before it starts that chain.
     */
    LinearLayout stocklayout,daybooklayout,acntledgerlayout,partydetailslayout,
            billrecivablelayout,billpayablelayout,billsSummarylayout,llOfflineBillsSummary,llAccLedger, llBillsPayable,
            llBillsReceivable,llPartyAccLedger,llPartyStockStatus,llPartyBR,llPartyBP;
    /**
     * Alternative tile panels. When SELECT_CONNECTION is "2" or BusyMode is "1", onCreateView
     * makes one of them visible and hides the other two.
     */
    LinearLayout OnlineModePage,OfflineModePage,PartyModePage;
    /**
     * Shared by the whole request chain. checkcredentials or checkcredentialsForLAN creates and
     * shows it, and whichever later callback ends the chain dismisses it. Each new chain replaces
     * the reference, and the field is null until one of those two methods has run once.
     */
    Dialog progressdialog;
    TextView financialyrtxt,txtBR,txtBP;
    /**
     * Each local check assigns a fresh DBhelper to this field, opens it for reading and closes it
     * when finished.
     */
    DBhelper dbHandler;
    /**
     * Per-attempt socket timeout for each Volley request in this class. The policy allows one
     * retry with Volley's default backoff multiplier of 1, so the second attempt waits 10000 +
     * 10000 × 1 = 20000 ms. An unreachable server therefore reaches onErrorResponse after about 30
     * seconds.
     */
    private static final int MY_SOCKET_TIMEOUT_MS =10000;
    /**
     * Captured from getActivity() in onCreateView and used for the dialogs, intents and DBhelper
     * instances built here, including those built later in Volley callbacks.
     */
    Context context;
    ImageView imgBack;

    /**
     * Inflates the tile layout, binds the views, chooses which panel to show and attaches a click
     * handler to each tile. The handlers share one shape: disable the tile, then branch on
     * GlobalConst.BusyMode and GlobalConst.SELECT_CONNECTION. The branch either opens a screen
     * directly (connection "2"), starts a master-data check, starts the credential chain, or shows
     * a refusal dialog.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is inflated without attaching it to the container, because the returned view is
        // what the fragment framework attaches.
        View v = inflater.inflate(R.layout.landinglayout, container, false);
        // Stored before any handler can run, so dialogs and intents built in later callbacks have
        // a Context.
        context=getActivity();

        llAccLedger=(LinearLayout)v.findViewById(R.id.llAccLedger);
        llBillsPayable=(LinearLayout)v.findViewById(R.id.llBillsPayable);
        llBillsReceivable=(LinearLayout)v.findViewById(R.id.llBillsReceivable);
        OnlineModePage=(LinearLayout)v.findViewById(R.id.OnlineModePage);
        OfflineModePage=(LinearLayout)v.findViewById(R.id.OfflineModePage);
        PartyModePage=(LinearLayout)v.findViewById(R.id.PartyModePage);
        llPartyAccLedger=(LinearLayout)v.findViewById(R.id.llPartyAccLedger);
        llPartyStockStatus=(LinearLayout)v.findViewById(R.id.llPartyStockStatus);
        llPartyBP=(LinearLayout)v.findViewById(R.id.llPartyBP);
        llPartyBR=(LinearLayout)v.findViewById(R.id.llPartyBR);
        acntledgerlayout=(LinearLayout)v.findViewById(R.id.acntledgerlayout);
        daybooklayout=(LinearLayout)v.findViewById(R.id.daybooklayou);
        stocklayout=(LinearLayout)v.findViewById(R.id.stockstatuslayout);
        partydetailslayout=(LinearLayout)v.findViewById(R.id.partydetailslayout);
        financialyrtxt=(TextView)v.findViewById(R.id.fytxt);
        billrecivablelayout=(LinearLayout)v.findViewById(R.id.billreceivablelayout);
        billpayablelayout=(LinearLayout)v.findViewById(R.id.billpayablelayout);
        billsSummarylayout=(LinearLayout)v.findViewById(R.id.billsummarylayout);
        llOfflineBillsSummary=(LinearLayout)v.findViewById(R.id.llOfflineBillsSummary);
        // The title comes from GlobalConst.CompName, which the credential requests refresh from
        // reply headers. The title set here shows the value held at the moment the view is built.
        getActivity().setTitle(GlobalConst.CompName);
        financialyrtxt.setText("Reports");
        // Both bills-summary tiles start hidden, so their click handlers below run only after
        // something makes those tiles visible.
        billsSummarylayout.setVisibility(View.GONE);
        llOfflineBillsSummary.setVisibility(View.GONE);

        // Panel choice: connection "2" shows the offline panel. The BusyMode test runs afterwards,
        // so when both conditions hold the party panel wins. When neither holds, the panels keep
        // the visibility the layout gives them.
        if(GlobalConst.SELECT_CONNECTION.equals("2"))
        {
            OnlineModePage.setVisibility(View.GONE);
            OfflineModePage.setVisibility(View.VISIBLE);
            PartyModePage.setVisibility(View.GONE);
        }
        if(GlobalConst.BusyMode.equals("1"))
        {
            OnlineModePage.setVisibility(View.GONE);
            PartyModePage.setVisibility(View.VISIBLE);
            OfflineModePage.setVisibility(View.GONE);
        }

        llPartyAccLedger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling first blocks repeat taps while requests are in flight, and it marks
                // this tile for checkIfPartyAllowedForMobileApp, which opens the ledger for
                // GlobalConst.PartyNames.
                llPartyAccLedger.setEnabled(false);
                GlobalConst.REPORT_NAME="AccLedger";
                checkcredentials();
            }
        });

        // Party stock first asks the server whether this party may see stock. Only a non-empty
        // answer starts the credential chain.
        llPartyStockStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llPartyStockStatus.setEnabled(false);
                // No report name is set here. The stock right is asked here and asked again in
                // checkIfPartyAllowedForStkStatus at the end of the chain.
                checkIfPartyAllowedtoViewStock();
            }
        });

        // The party receivable and payable tiles set no report name. The last step,
        // checkIfPartyAllowedForMobileApp, recognises them by their disabled state alone.
        llPartyBR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llPartyBR.setEnabled(false);
                checkcredentials();
            }
        });

        llPartyBP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same path as the receivable tile. checkIfPartyAllowedForMobileApp tests this
                // tile after the ledger and receivable tiles.
                llPartyBP.setEnabled(false);
                checkcredentials();
            }
        });

        // Account ledger branches are tested in else-if order, and the first match decides.
        // BusyMode "0" with connection "0" or "1" counts local account masters first, BusyMode "1"
        // skips that count, and connection "2" opens the screen at once. For example, BusyMode "0"
        // with connection "2" fails the first three tests and reaches the last one.
        acntledgerlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acntledgerlayout.setEnabled(false);

                if (GlobalConst.BusyMode.equals("0") && GlobalConst.SELECT_CONNECTION.equals("0"))
                {
                    GlobalConst.REPORT_NAME="AccLedger";
                    checkIfAccountMastersExists();
                }
                else if (GlobalConst.BusyMode.equals("0") && GlobalConst.SELECT_CONNECTION.equals("1"))
                {
                    GlobalConst.REPORT_NAME="AccLedger";
                    checkIfAccountMastersExists();
                }
                else if(GlobalConst.BusyMode.equals("1")) {
                    // Party mode skips the local master count and sets no report name before
                    // entering the chain.
                    checkcredentials();
                }
                else if(GlobalConst.SELECT_CONNECTION.equals("2"))
                {
                    // Re-enabled immediately because no request follows on this path.
                    acntledgerlayout.setEnabled(true);
                    Intent intent = new Intent(context, AccountLedger.class);
                    startActivity(intent);
                }
            }
        });

        llAccLedger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llAccLedger.setEnabled(false);
                // Acts only on connection "2", the same condition under which onCreateView shows
                // the offline panel that holds this tile.
                if(GlobalConst.SELECT_CONNECTION.equals("2"))
                {
                    llAccLedger.setEnabled(true);
                    Intent intent = new Intent(context, AccountLedger.class);
                    startActivity(intent);
                }
            }
        });

        daybooklayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                daybooklayout.setEnabled(false);
                // Day book takes no local master count. Connection "0" goes to checkcredentials
                // and connection "1" to checkcredentialsForLAN, while BusyMode "1" on connection
                // "0" is refused with a dialog.
                if (GlobalConst.BusyMode.equals("0") && GlobalConst.SELECT_CONNECTION.equals("0"))
                {
                    GlobalConst.REPORT_NAME="AccDayBook";
                    checkcredentials();
                }
                else if (GlobalConst.BusyMode.equals("0") && GlobalConst.SELECT_CONNECTION.equals("1"))
                {
                    GlobalConst.REPORT_NAME="AccDayBook";
                    checkcredentialsForLAN();
                }
                else if (GlobalConst.BusyMode.equals("1") && GlobalConst.SELECT_CONNECTION.equals("0"))
                {
                    GlobalConst.REPORT_NAME="AccDayBook";
                    // Refusal dialog built inline with the same full-screen, transparent window
                    // setup as error_popup. Its OK button re-enables only the day book tile.
                    final Dialog dialogimport = new Dialog(context);
                    dialogimport.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialogimport.setContentView(R.layout.dialog_failure);
                    TextView ok = (TextView) dialogimport.findViewById(R.id.okfailure);
                    TextView heading = (TextView) dialogimport.findViewById(R.id.Headingmsgfailure);
                    TextView title = (TextView) dialogimport.findViewById(R.id.titlemsgfailure);
                    heading.setText("Access Denied");
                    title.setText("You are not allowed to view Day Book Report in Party Mode.");
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogimport.dismiss();
                            daybooklayout.setEnabled(true);

                        }
                    });
                    // Copying the current window attributes before changing width and height keeps
                    // every other attribute. MATCH_PARENT on both sides lets the dialog layout
                    // cover the screen, and the transparent background leaves only the layout's
                    // own drawing visible.
                    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                    Window window = dialogimport.getWindow();
                    layoutParams.copyFrom(window.getAttributes());
                    layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
                    layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    window.setAttributes(layoutParams);
                    dialogimport.getWindow().setBackgroundDrawable(
                            new ColorDrawable(Color.TRANSPARENT));
                    // Cancelable, so the back key can close the dialog without running the OK
                    // handler that re-enables the tile.
                    dialogimport.setCancelable(true);
                    dialogimport.show();
                }
            }



        });

        stocklayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stocklayout.setEnabled(false);
                // With BusyMode "0", stock requires local item masters rather than account masters
                // before the credential chain. With BusyMode "1", it takes the party permission
                // route through checkIfPartyAllowedtoViewStock.
                if (GlobalConst.BusyMode.equals("0") && GlobalConst.SELECT_CONNECTION.equals("0")) {
                    GlobalConst.REPORT_NAME="StockStatus";
                    checkIfItemMastersExists();
                }
                else if (GlobalConst.BusyMode.equals("0") && GlobalConst.SELECT_CONNECTION.equals("1")) {
                    GlobalConst.REPORT_NAME="StockStatus";
                    checkIfItemMastersExists();
                }
                else if(GlobalConst.BusyMode.equals("1"))
                {
                    checkIfPartyAllowedtoViewStock();
                }
            }
        });

        billrecivablelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                billrecivablelayout.setEnabled(false);
                // Receivable uses the same report name as payable, "BillsPay". AMT_TYPE is what
                // separates them: checkRightsForReports sets it from this tile's disabled state.
                // This tile must therefore still be disabled when that request's headers are
                // built.
                if (GlobalConst.BusyMode.equals("0") && GlobalConst.SELECT_CONNECTION.equals("0"))
                {
                    GlobalConst.REPORT_NAME="BillsPay";
                    checkIfAccountMastersExists();
                }
                else if (GlobalConst.BusyMode.equals("0") && GlobalConst.SELECT_CONNECTION.equals("1"))
                {
                    GlobalConst.REPORT_NAME="BillsPay";
                    checkIfAccountMastersExists();
                }
                else if(GlobalConst.BusyMode.equals("1"))
                {
                    // Party mode enters the credential chain directly, with no report name set.
                    checkcredentials();
                }
                else if(GlobalConst.SELECT_CONNECTION.equals("2"))
                {
                    billrecivablelayout.setEnabled(true);
                    Intent intent = new Intent(context, BillReceivableactivity.class);
                    startActivity(intent);
                }
            }
        });

        llBillsReceivable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llBillsReceivable.setEnabled(false);
                // Offline-panel receivable acts only on connection "2" and opens
                // BillReceivableactivity without any request.
                if(GlobalConst.SELECT_CONNECTION.equals("2")){
                    llBillsReceivable.setEnabled(true);
                    Intent intent = new Intent(context, BillReceivableactivity.class);
                    startActivity(intent);
                }
            }
        });

        billpayablelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Payable leaves both billrecivablelayout and billsSummarylayout enabled, and that
                // is how checkRightsForReports picks GlobalConst.BILL_PAY for it.
                billpayablelayout.setEnabled(false);
                if (GlobalConst.BusyMode.equals("0") && GlobalConst.SELECT_CONNECTION.equals("0"))
                {
                    GlobalConst.REPORT_NAME="BillsPay";
                    checkIfAccountMastersExists();
                }
                else if (GlobalConst.BusyMode.equals("0") && GlobalConst.SELECT_CONNECTION.equals("1"))
                {
                    GlobalConst.REPORT_NAME="BillsPay";
                    checkIfAccountMastersExists();
                }
                else if(GlobalConst.BusyMode.equals("1"))
                {
                    checkcredentials();
                }
                else if(GlobalConst.SELECT_CONNECTION.equals("2"))
                {
                    billpayablelayout.setEnabled(true);
                    Intent intent = new Intent(context, Billpayableactivity.class);
                    startActivity(intent);
                }
            }
        });


        billsSummarylayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                billsSummarylayout.setEnabled(false);
                // With BusyMode "0", bills summary follows the chain until checkRightsForReports
                // opens BillsSummary. Because this tile is disabled during that request, the
                // AmtType header sent is BILL_REC. On connection "2", this tile opens
                // BillReceivableactivity directly.
                if (GlobalConst.BusyMode.equals("0") && GlobalConst.SELECT_CONNECTION.equals("0"))
                {
                    GlobalConst.REPORT_NAME="BillsSummary";
                    checkIfAccountMastersExists();
                }
                else if (GlobalConst.BusyMode.equals("0") && GlobalConst.SELECT_CONNECTION.equals("1"))
                {
                    GlobalConst.REPORT_NAME="BillsSummary";
                    checkIfAccountMastersExists();
                }
                else if(GlobalConst.BusyMode.equals("1"))
                {
                    checkcredentials();
                }
                else if(GlobalConst.SELECT_CONNECTION.equals("2"))
                {
                    billsSummarylayout.setEnabled(true);
                    Intent intent = new Intent(context, BillReceivableactivity.class);
                    startActivity(intent);
                }
            }
        });

        llOfflineBillsSummary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llOfflineBillsSummary.setEnabled(false);
                // Offline summary opens BillsSummary directly and acts only on connection "2".
                if(GlobalConst.SELECT_CONNECTION.equals("2"))
                {
                    llOfflineBillsSummary.setEnabled(true);
                    Intent intent = new Intent(context, BillsSummary.class);
                    startActivity(intent);
                }
            }
        });

        llBillsPayable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llBillsPayable.setEnabled(false);
                // Offline payable opens Billpayableactivity directly and acts only on connection
                // "2".
                if(GlobalConst.SELECT_CONNECTION.equals("2")){
                    llBillsPayable.setEnabled(true);
                    Intent intent = new Intent(context, Billpayableactivity.class);
                    startActivity(intent);
                }
            }
        });

        partydetailslayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                partydetailslayout.setEnabled(false);
                // Party details: BusyMode "0" counts account masters before the chain, BusyMode
                // "1" is refused with a dialog, and connection "2" opens PartyDetailsLayout
                // directly.
                if (GlobalConst.BusyMode.equals("0") && GlobalConst.SELECT_CONNECTION.equals("0"))
                {
                    GlobalConst.REPORT_NAME="ShowPartyDetails";
                    checkIfAccountMastersExists();
                }

                else if (GlobalConst.BusyMode.equals("0") && GlobalConst.SELECT_CONNECTION.equals("1"))
                {
                    GlobalConst.REPORT_NAME="ShowPartyDetails";
                    checkIfAccountMastersExists();
                }
                else if(GlobalConst.BusyMode.equals("1")){
                    final Dialog dialogimport = new Dialog(context);
                    dialogimport.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialogimport.setContentView(R.layout.dialog_failure);
                    TextView ok = (TextView) dialogimport.findViewById(R.id.okfailure);
                    TextView heading = (TextView) dialogimport.findViewById(R.id.Headingmsgfailure);
                    TextView title = (TextView) dialogimport.findViewById(R.id.titlemsgfailure);

                    heading.setText("Access Denied");
                    title.setText("You are not allowed to view Day Book Report in Party Mode.");
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogimport.dismiss();
                            daybooklayout.setEnabled(true);

                        }

                    });
                    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                    Window window = dialogimport.getWindow();
                    layoutParams.copyFrom(window.getAttributes());
                    layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
                    layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    window.setAttributes(layoutParams);
                    dialogimport.getWindow().setBackgroundDrawable(
                            new ColorDrawable(Color.TRANSPARENT));
                    dialogimport.setCancelable(true);
                    dialogimport.show();
                }
                else if(GlobalConst.SELECT_CONNECTION.equals("2"))
                {
                    partydetailslayout.setEnabled(true);
                    Intent intent = new Intent(context, PartyDetailsLayout.class);
                    startActivity(intent);
                }
            }
        });


        return v;
    }

    /**
     * Asks the server, at the address saved from the last credentials reply, whether the current
     * party may view stock. Any non-empty body counts as permission and starts checkcredentials.
     * An empty body shows a refusal dialog whose OK re-enables the party stock tile. No progress
     * dialog is shown for this request itself.
     */
    private void checkIfPartyAllowedtoViewStock() {
        // Built from GlobalConst.IPAddress and PortNo, which checkcredentials copies from its
        // reply headers, so this request goes to the address learned there.
        String URL = "http://" + GlobalConst.IPAddress + ":" + GlobalConst.PortNo;

        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // There is no parseNetworkResponse override here, so StringRequest's own
                        // decoding produces the body and no GlobalConst field is updated from the
                        // headers.
                        if (!response.equalsIgnoreCase("")) {
                            checkcredentials();
                        }
                        else
                        {
                            final Dialog dialogimport = new Dialog(context);
                            dialogimport.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialogimport.setContentView(R.layout.dialog_failure);
                            TextView ok = (TextView) dialogimport.findViewById(R.id.okfailure);
                            TextView heading = (TextView) dialogimport.findViewById(R.id.Headingmsgfailure);
                            TextView title = (TextView) dialogimport.findViewById(R.id.titlemsgfailure);
                            heading.setText("Access Denied");
                            title.setText("You are not allowed to view Stock Status Report for this Party.");
                            ok.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialogimport.dismiss();
                                    llPartyStockStatus.setEnabled(true);
                                }

                            });
                            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                            Window window = dialogimport.getWindow();
                            layoutParams.copyFrom(window.getAttributes());
                            layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
                            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                            window.setAttributes(layoutParams);
                            dialogimport.getWindow().setBackgroundDrawable(
                                    new ColorDrawable(Color.TRANSPARENT));
                            dialogimport.setCancelable(true);
                            dialogimport.show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error_popup("Please check your Internet connection or make sure that company is open in BUSY.");
                // no progress dialog exists yet if this is the first request
                if (progressdialog != null) {
                    progressdialog.dismiss();
                }
            }
        }) {
            // The party user name, password and service code travel as HTTP headers. This GET has
            // no query string or body.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Username", GlobalConst.BusyId);
                params.put("Pwd", GlobalConst.Busypwd);
                params.put("SC", GlobalConst.SC_CHK_RIGHT_OF_STOCK_STATUS_JSON_FOR_PARTY);
                return params;
            }
        };
        // The queue comes from the GlobalConst singleton and is shared across the app rather than
        // created for each fragment.
        RequestQueue requestQueue = GlobalConst.getInstance().getRequestQueue();
        // Caching is off, so each tap asks the server again instead of reusing an earlier answer.
        stringRequest.setShouldCache(false);
        // First timeout of 10 seconds with one retry, giving the total wait worked out at
        // MY_SOCKET_TIMEOUT_MS.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                MY_SOCKET_TIMEOUT_MS,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Final party step: confirms that the party may use the app, then opens the report for
     * whichever party tile is still disabled. parseNetworkResponse runs first and leaves either
     * the party name or the error description in GlobalConst. onResponse then uses that value for
     * the intent extra or for the failure dialog.
     */
    private void checkIfPartyAllowedForMobileApp() {
        String URL = "http://" + GlobalConst.IPAddress + ":" + GlobalConst.PortNo;

        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Dismissed before branching, so the stock path that continues into
                        // checkIfPartyAllowedForStkStatus runs with no progress dialog visible.
                        progressdialog.dismiss();
                        // A body that is empty or "F" in any case means refusal, and the
                        // description header stored in ErrMsg is shown.
                        if (!response.equalsIgnoreCase("") && !response.equalsIgnoreCase("F")) {
                            // When more than one party tile is disabled, the order of tests
                            // decides: ledger first, then receivable, then payable, then stock.
                            // Each of the first three re-enables its tile just before starting its
                            // screen with the PartyName extra.
                            if(!llPartyAccLedger.isEnabled()){
                                Intent intent = new Intent(context, AccountLedger.class);
                                intent.putExtra("PartyName", GlobalConst.PartyNames);
                                llPartyAccLedger.setEnabled(true);
                                startActivity(intent);
                            }
                            else if(!llPartyBR.isEnabled()){
                                Intent intent = new Intent(context, Billpayableactivity.class);
                                intent.putExtra("PartyName", GlobalConst.PartyNames);
                                llPartyBR.setEnabled(true);
                                startActivity(intent);
                            }
                            else if(!llPartyBP.isEnabled()){
                                Intent intent = new Intent(context, BillReceivableactivity.class);
                                intent.putExtra("PartyName", GlobalConst.PartyNames);
                                llPartyBP.setEnabled(true);
                                startActivity(intent);
                            }
                            else if(!llPartyStockStatus.isEnabled()){
                                // The stock tile stays disabled here, because
                                // checkIfPartyAllowedForStkStatus re-enables it when it opens
                                // StockActivity or when the import dialog is answered.
                                checkIfPartyAllowedForStkStatus();
                            }
                        }
                        else {
                            error_popup(GlobalConst.ErrMsg);
                            progressdialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressdialog.dismiss();
                error_popup("Please check your Internet Connection or make sure that the company is open in BUSY.");
            }
        }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {

                try {
                    String jsonString = new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers));
                    if (!jsonString.equals("") && !jsonString.equalsIgnoreCase("F")) {
                        // The party name comes from the mastername header. For example, body "T"
                        // with mastername "X" leaves GlobalConst.PartyNames as "X".
                        GlobalConst.PartyNames = response.headers.get("mastername");
                    } else {
                        GlobalConst.ErrMsg = response.headers.get("description");
                    }


                    // parseCacheHeaders is passed to Response.success, but setShouldCache(false)
                    // keeps the reply out of the cache.
                    return Response.success(jsonString,
                            HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Adds BDEPID to the party credential headers. The two stock-right requests send
                // the same user name and password without it.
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
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Second stock gate for a party. It asks the stock right again with the same service code as
     * checkIfPartyAllowedtoViewStock. On a non-empty reply, it opens StockActivity only if local
     * masters exist for this company and current year; otherwise it offers to import item masters.
     */
    private void checkIfPartyAllowedForStkStatus() {
        String URL = "http://" + GlobalConst.IPAddress + ":" + GlobalConst.PortNo;

        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        if (!response.equalsIgnoreCase("")) {
                                try {
                                    // Counts local master rows for this BDEPID and financial year.
                                    // The cursor and the helper are closed before any dialog or
                                    // screen starts.
                                    dbHandler = new DBhelper(context);
                                    dbHandler.openToRead();
                                    Cursor importmaster=dbHandler.fetch_masters_data(GlobalConst.BDEPID,GlobalConst.CurFY);
                                    int count_rec= importmaster.getCount();
                                    importmaster.close();
                                    dbHandler.close();
                                    // Any row at all counts: a count of 1 opens StockActivity, and
                                    // a count of 0 offers the import.
                                    if(count_rec>0)
                                    {
                                        Intent intent1 = new Intent(context, StockActivity.class);
                                        // Re-enabled just before leaving for the report screen, so
                                        // the tile is usable on return.
                                        llPartyStockStatus.setEnabled(true);
                                        startActivity(intent1);
                                    }
                                    else {
                                        final Dialog dialogimport = new Dialog(context);
                                        dialogimport.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        dialogimport.setContentView(R.layout.dialog_import);
                                        TextView no = (TextView) dialogimport.findViewById(R.id.notxt);
                                        TextView yes = (TextView) dialogimport.findViewById(R.id.yestxt);
                                        TextView heading = (TextView) dialogimport.findViewById(R.id.Headingmsgfailure);
                                        TextView title = (TextView) dialogimport.findViewById(R.id.titlemsgimport);
                                        heading.setText("Import Item Masters");
                                        title.setText("Do you want to import Items and its dependent Masters ? This will take few minutes.");
                                        no.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Declining re-enables the tile and leaves the user
                                                // on this page.
                                                dialogimport.dismiss();
                                                llPartyStockStatus.setEnabled(true);

                                            }
                                        });
                                        yes.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // The tile is re-enabled and MastersFilter is set
                                                // for ImportMasters to read before that screen is
                                                // started; the dialog is dismissed last.
                                                llPartyStockStatus.setEnabled(true);
                                                GlobalConst.MastersFilter = "6";
                                                Intent intent = new Intent(context, ImportMasters.class);
                                                startActivity(intent);
                                                dialogimport.dismiss();
                                            }
                                        });
                                        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                                        Window window1 = dialogimport.getWindow();
                                        layoutParams.copyFrom(window1.getAttributes());
                                        layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
                                        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                                        window1.setAttributes(layoutParams);
                                        dialogimport.getWindow().setBackgroundDrawable(
                                                new ColorDrawable(Color.TRANSPARENT));
                                        dialogimport.setCancelable(true);
                                        dialogimport.show();
                                    }
                                } catch (Exception e) {
                                    // Any failure in the database calls ends in a long toast that
                                    // shows the exception text.
                                    e.printStackTrace();
                                    Toast.makeText(context, "Error" + e, Toast.LENGTH_LONG).show();
                                }
                        } else {
                            // Empty reply: the GlobalConst.ErrMsg shown here is whatever an
                            // earlier request stored, because this request has no
                            // parseNetworkResponse of its own.
                            if (stkstatuslayout != null) {
                                stkstatuslayout.setVisibility(View.GONE);
                            }
                            error_popup(GlobalConst.ErrMsg);
                            progressdialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressdialog.dismiss();
                error_popup("Please check your Internet Connection or make sure that the company is open in BUSY.");
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Username", GlobalConst.BusyId);
                params.put("Pwd", GlobalConst.Busypwd);
                params.put("SC", GlobalConst.SC_CHK_RIGHT_OF_STOCK_STATUS_JSON_FOR_PARTY);
                return params;
            }
        };
        RequestQueue requestQueue = GlobalConst.getInstance().getRequestQueue();
        stringRequest.setShouldCache(false);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                MY_SOCKET_TIMEOUT_MS,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Starts the credential chain. It shows a non-cancelable progress dialog, sends the device or
     * user identity to GlobalConst.URL and stores the company settings from the reply headers. It
     * then checks that the app feature is allowed, that the compatibility version equals 3 and
     * that the license mode permits use. Only then does it hand over to the user or party
     * permission request.
     */
    private void checkcredentials() {
        String URL = GlobalConst.URL;
        // The progress dialog is created and shown before the request is queued, so it stays
        // visible across the whole chain. setCancelable(false) stops the user from backing out
        // while callbacks may still launch screens.
        progressdialog = new Dialog(context);
        progressdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressdialog.setContentView(R.layout.progressbarlayout);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = progressdialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        // Width fills the screen while height wraps the progress layout, unlike the full-screen
        // failure dialogs.
        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        progressdialog.show();
        progressdialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        progressdialog.setCancelable(false);


        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // Body "T" in any case is the only success value; any other body ends with
                        // the unknown-ID failure dialog.
                        if (response.equalsIgnoreCase("T")) {
                            // AllowMobileApp and the other GlobalConst values tested below were
                            // copied from this same reply's headers in parseNetworkResponse, which
                            // Volley runs before this listener.
                            if (GlobalConst.AllowMobileApp.equalsIgnoreCase("False")) {
                                error_popup("Mobile App feature is not enabled in BUSY company.");
                                progressdialog.dismiss();
                            } else {
                                // Version check against 3: an equal value continues. For example,
                                // "2" gives 3 > 2 and asks for a newer server-side release, while
                                // "4" falls to the last branch and asks for a newer app.
                                // Integer.valueOf needs the header to hold a plain number.
                                if (3 == Integer.valueOf(GlobalConst.MobileCompatibilityVersion)) {

                                    // Mode "1" also requires a non-empty stored user name and
                                    // password before the permission step. Mode "3" goes to the
                                    // permission step without that check, and modes "2" and "4"
                                    // end with a failure dialog. These are separate ifs, but
                                    // BdepMode holds one value, so at most one of them runs.
                                    if (GlobalConst.BdepMode.equals("1")) {
                                        if (!GlobalConst.BusyId.equals("") && !GlobalConst.Busypwd.equals("")) {
                                            // BusyMode "0" routes to the user-rights request; any
                                            // other value routes to the party request.
                                            if (GlobalConst.BusyMode.equals("0")) {
                                                checkIfUserAllowedForMobileApp();
                                            } else {
                                                checkIfPartyAllowedForMobileApp();
                                            }
                                        } else {
                                            // Missing stored credentials end the chain with a
                                            // short toast instead of a failure dialog.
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
                                    error_popup("BusyApp is not compatible to Busy 18 release being run on your computer. Kindly upgrade to latest release of Busy 18." + "Upgrade BUSY 18");
                                    progressdialog.dismiss();
                                } else {
                                    error_popup("Busy App Version is not compatible to Busy 18 being run on computer. Kindly upgrade to latest release of BusyApp." + "Upgrade BUSYApp");
                                    progressdialog.dismiss();
                                }
                            }
                        } else {
                            // The progress dialog is dismissed before the failure dialog appears,
                            // so the two never overlap.
                            progressdialog.dismiss();
                            error_popup("BDEP ID does not exists.");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressdialog.dismiss();
                error_popup("Please check your Internet Connection or make sure that the company is open in BUSY.");
            }
        }) {
            // Company details are copied from the headers only on body "T". On any other body,
            // only the description header is kept, for the failure dialogs. Lookups use exactly
            // the header names written here.
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                try {

                    String jsonString = new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers));
                    if (jsonString.equalsIgnoreCase("T")) {
                        // The IPAddress and PortNo saved here are the address that the other
                        // requests in this class are sent to.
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
                        GlobalConst.MobileCompatibilityVersion = response.headers.get("mobilecompatibilityver");
                        GlobalConst.GSTIN = response.headers.get("gstin");
                        GlobalConst.TelNo = response.headers.get("telno");
                        // Address is the four address headers joined with commas. For example,
                        // "A", "B", "C" and "D" give "A,B,C,D".
                        GlobalConst.Address = response.headers.get("Address1")+","+response.headers.get("Address2")+","+response.headers.get("Address3")+","+response.headers.get("Address4");
                        GlobalConst.EmailId = response.headers.get("email");
                        GlobalConst.TIN = response.headers.get("tin");
                        GlobalConst.TaxType = response.headers.get("taxtype");
                        GlobalConst.TaxTypeCaption = response.headers.get("taxtypecaption");
                        GlobalConst.PAN = response.headers.get("pan");
                        GlobalConst.Country = response.headers.get("Country");
                        GlobalConst.CompGUID = response.headers.get("compguid");
                        // Replies without a dateformat header get the defaults "1" and "False".
                        // The millionsformat header is read only when dateformat is present.
                        if(response.headers.containsKey("dateformat")){
                            GlobalConst.DateFormat=response.headers.get("dateformat");
                            GlobalConst.MillionsFormat=response.headers.get("millionsformat");
                        }
                        else {
                            GlobalConst.DateFormat="1";
                            GlobalConst.MillionsFormat="False";
                        }
                    } else {
                        GlobalConst.ErrMsg = response.headers.get("description");
                    }


                    return Response.success(jsonString,
                            HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();

                // Connection "0" identifies by BDEPID and device ID with service code "9".
                // Connection "1" sends service code "2001" with the user name and password. Any
                // other value sends no headers at all.
                if (GlobalConst.SELECT_CONNECTION.equalsIgnoreCase("0")) {
                    headers.put("BDEPID", GlobalConst.BDEPID);
                    headers.put("DeviceID", GlobalConst.deviceid);
                    headers.put("SC", "9");
                } else if (GlobalConst.SELECT_CONNECTION.equalsIgnoreCase("1")) {
                    headers.put("SC", "2001");
                    headers.put("Username", GlobalConst.BusyId);
                    headers.put("Pwd", GlobalConst.Busypwd);
                }

                return headers;
            }
        };
        RequestQueue requestQueue = GlobalConst.getInstance().getRequestQueue();
        stringRequest.setShouldCache(false);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                MY_SOCKET_TIMEOUT_MS,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Counterpart of checkcredentials, reached from the master checks and the day book when the
     * connection is "1". The request goes directly to the saved IPAddress and PortNo instead of
     * GlobalConst.URL, and the reply's result header, not its body, decides whether company
     * details are copied. The follow-on checks match checkcredentials, except that version
     * mismatches use error_popup1 with a separate heading.
     */
    private void checkcredentialsForLAN() {
        String URL = "http://" + GlobalConst.IPAddress + ":" + GlobalConst.PortNo;
        progressdialog = new Dialog(context);
        progressdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressdialog.setContentView(R.layout.progressbarlayout);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = progressdialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        progressdialog.show();
        progressdialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        progressdialog.setCancelable(false);


        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // Continuing needs a body of "T". Refreshing the company fields needs a
                        // result header of "T". A reply with a "T" body but another result header
                        // therefore proceeds on the values left by an earlier reply.
                        if (response.equalsIgnoreCase("T")) {
                            if (GlobalConst.AllowMobileApp.equalsIgnoreCase("False")) {
                                error_popup("Mobile App feature is not enabled in BUSY company.");
                                progressdialog.dismiss();
                            } else {
                                if (3 == Integer.valueOf(GlobalConst.MobileCompatibilityVersion)) {

                                    if (GlobalConst.BdepMode.equals("1")) {
                                        if (!GlobalConst.BusyId.equals("") && !GlobalConst.Busypwd.equals("")) {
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
                                    // Both version mismatches use error_popup1, whose OK button
                                    // re-enables no tile.
                                    error_popup1("Upgrade BUSY 18","BusyApp is not compatible to Busy 18 release being run on your computer. Kindly upgrade to latest release of Busy 18.");
                                    progressdialog.dismiss();
                                } else {
                                    error_popup1("Upgrade BUSYApp","Busy App Version is not compatible to Busy 18 being run on computer. Kindly upgrade to latest release of BusyApp.");
                                    progressdialog.dismiss();
                                }
                            }
                        } else {
                            progressdialog.dismiss();
                            error_popup("BDEPID does not exists.");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressdialog.dismiss();
                error_popup("Please check your Internet Connection or make sure that the company is open in BUSY.");
            }
        }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                try {

                    String jsonString = new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers));
                    // Requires a result header. Unlike checkcredentials, IPAddress and PortNo are
                    // not taken from this reply, since the request was already sent to them.
                    if (response.headers.get("result").equalsIgnoreCase("T")) {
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
                        GlobalConst.Address = response.headers.get("Address1")+","+response.headers.get("Address2")+","+response.headers.get("Address3")+","+response.headers.get("Address4");
                        GlobalConst.EmailId = response.headers.get("email");
                        GlobalConst.TIN = response.headers.get("tin");
                        GlobalConst.TaxType = response.headers.get("taxtype");
                        GlobalConst.TaxTypeCaption = response.headers.get("taxtypecaption");
                        GlobalConst.PAN = response.headers.get("pan");
                        GlobalConst.Country = response.headers.get("Country");
                        GlobalConst.CompGUID = response.headers.get("compguid");
                        if(response.headers.containsKey("dateformat")){
                            GlobalConst.DateFormat=response.headers.get("dateformat");
                            GlobalConst.MillionsFormat=response.headers.get("millionsformat");
                        }
                        else {
                            GlobalConst.DateFormat="1";
                            GlobalConst.MillionsFormat="False";
                        }
                    } else {
                        GlobalConst.ErrMsg = response.headers.get("description");
                    }

                    return Response.success(jsonString,
                            HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();

                // Same header rules as checkcredentials. With connection "1", it sends service
                // code "2001" together with the user name and password.
                if (GlobalConst.SELECT_CONNECTION.equalsIgnoreCase("0")) {
                    headers.put("BDEPID", GlobalConst.BDEPID);
                    headers.put("DeviceID", GlobalConst.deviceid);
                    headers.put("SC", "9");
                } else if (GlobalConst.SELECT_CONNECTION.equalsIgnoreCase("1")) {
                    headers.put("SC", "2001");
                    headers.put("Username", GlobalConst.BusyId);
                    headers.put("Pwd", GlobalConst.Busypwd);
                }

                return headers;
            }
        };
        RequestQueue requestQueue = GlobalConst.getInstance().getRequestQueue();
        stringRequest.setShouldCache(false);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                MY_SOCKET_TIMEOUT_MS,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Asks whether the signed-in user may use the app. A non-empty body continues. When
     * GlobalConst.CheckifMobileUser is "T", the body is read as a JSON object of right flags,
     * stored in GlobalConst and saved locally before the report-rights request; otherwise the
     * report-rights request is sent directly. An empty body ends the chain with the server's
     * description and re-enables the main tiles.
     */
    private void checkIfUserAllowedForMobileApp() {

        String URL = "http://" + GlobalConst.IPAddress + ":" + GlobalConst.PortNo;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (!response.equalsIgnoreCase("")) {
                            if (GlobalConst.CheckifMobileUser.equals("T")) {
                                try {
                                    // getString throws JSONException when any of the nine keys is
                                    // missing, and that is caught below and shown as a failure, so
                                    // all nine must be present. Values are trimmed, so " T " is
                                    // stored as "T".
                                    JSONObject jsonObject1=new JSONObject(response);
                                    GlobalConst.ShowBillsRec=jsonObject1.getString("ShowBillRec").trim();
                                    GlobalConst.ShowBillsPay=jsonObject1.getString("ShowBillPay").trim();
                                    GlobalConst.ShowAccLedger=jsonObject1.getString("ShowAccLedger").trim();
                                    GlobalConst.ShowDayBook=jsonObject1.getString("ShowDaybook").trim();
                                    GlobalConst.ShowStockStatus=jsonObject1.getString("ShowStkStatus").trim();
                                    GlobalConst.ShowPartyDet=jsonObject1.getString("ShowPartyDet").trim();
                                    GlobalConst.ShowSOVch=jsonObject1.getString("SOVch").trim();
                                    GlobalConst.ShowRcptVch=jsonObject1.getString("RcptVch").trim();
                                    GlobalConst.SkipPriceInSO=jsonObject1.getString("SkipPriceInSO").trim();
                                    // fetchLogindataForUserRights saves the ShowSOVch and
                                    // ShowRcptVch values locally and then sends
                                    // checkRightsForReports itself, so this path does not call it
                                    // here.
                                    fetchLogindataForUserRights(context);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    progressdialog.dismiss();
                                    error_popup("" + e);
                                }
                            }
                            else {
                                // When CheckifMobileUser is not "T", no flag is read from this
                                // body and the GlobalConst flags keep their earlier values.
                                checkRightsForReports();
                            }

                        } else {
                            // Re-enables the seven main-panel tiles directly, because error_popup
                            // re-enables its own list only when its OK is pressed.
                            progressdialog.dismiss();
                            error_popup(GlobalConst.ErrMsg);
                            acntledgerlayout.setEnabled(true);
                            daybooklayout.setEnabled(true);
                            stocklayout.setEnabled(true);
                            billrecivablelayout.setEnabled(true);
                            billpayablelayout.setEnabled(true);
                            partydetailslayout.setEnabled(true);
                            billsSummarylayout.setEnabled(true);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failure, or timeout after the one retry: the dialog is dismissed and the
                // main tiles are given back.
                progressdialog.dismiss();
                error_popup("Please check your Internet Connection or make sure that the company is open in BUSY.");
                acntledgerlayout.setEnabled(true);
                daybooklayout.setEnabled(true);
                stocklayout.setEnabled(true);
                billrecivablelayout.setEnabled(true);
                billpayablelayout.setEnabled(true);
                partydetailslayout.setEnabled(true);
                billsSummarylayout.setEnabled(true);
            }
        }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                try {
                    String jsonString = new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers));
                    // The body passes through unchanged. Only a result header other than "T"
                    // stores the description, for the empty-body branch in onResponse to show.
                    if (!response.headers.get("result").equalsIgnoreCase("T")) {
                        GlobalConst.ErrMsg = response.headers.get("description");
                    }
                    return Response.success(jsonString,
                            HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("BDEPID",GlobalConst.BDEPID);
                params.put("Username", GlobalConst.BusyId);
                params.put("Pwd", GlobalConst.Busypwd);
                params.put("SC",  GlobalConst.SC_USER_ALLOWED_FOR_MOBILE_APP);
                return params;
            }
        };
        RequestQueue requestQueue = GlobalConst.getInstance().getRequestQueue();
        stringRequest.setShouldCache(false);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                MY_SOCKET_TIMEOUT_MS,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Writes GlobalConst.CurFY, ShowSOVch and ShowRcptVch into the local rights table for this
     * BDEPID and user, updating the row when one exists and inserting otherwise. It then sends
     * checkRightsForReports.
     */
    private void fetchLogindataForUserRights(Context context) {
        try {
            dbHandler = new DBhelper(context);
            dbHandler.openToRead();
            Cursor c = dbHandler.fetch_User_Rights_Data_From_TABLE(GlobalConst.BDEPID,GlobalConst.BusyId);
            // Only the row count is used, and the cursor is closed before any write.
            int reirs_count = c.getCount();
            c.close();
            // An existing row is updated in place with the current year and the two flags, so
            // repeated taps do not add rows.
            if (reirs_count > 0) {
                dbHandler.update_into_RIGHTS_Table(GlobalConst.BDEPID,GlobalConst.BusyId, GlobalConst.CurFY, GlobalConst.ShowSOVch, GlobalConst.ShowRcptVch);
                checkRightsForReports();
            } else {
                // With no existing row, the insert and the follow-up request happen only for
                // connection "0" or "1". For any other value, neither happens.
                if (GlobalConst.SELECT_CONNECTION.equals("0")) {
                    dbHandler.insert_data_into_tblRights(GlobalConst.BDEPID,GlobalConst.BusyId, GlobalConst.CurFY, GlobalConst.ShowSOVch, GlobalConst.ShowRcptVch);
                    checkRightsForReports();
                } else if (GlobalConst.SELECT_CONNECTION.equals("1")) {
                    dbHandler.insert_data_into_tblRights(GlobalConst.BDEPID,GlobalConst.BusyId, GlobalConst.CurFY, GlobalConst.ShowSOVch, GlobalConst.ShowRcptVch);
                    checkRightsForReports();
                }

            }
            // Closed after checkRightsForReports returns. That method only queues its request and
            // does not use this helper.
            dbHandler.close();

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from the database calls closes the helper if it was created, then
            // shows the exception text.
            if (dbHandler != null) {
                dbHandler.close();
            }
            error_popup("" + e);
        }
    }

    /**
     * Last step of the user chain. It asks whether the user may view GlobalConst.REPORT_NAME, and
     * on "T" it opens the screen for that report and re-enables its tile. It is a POST with every
     * value in headers and no body. Its getHeaders also decides GlobalConst.AMT_TYPE, which
     * onResponse needs because receivable and payable share the report name "BillsPay".
     */
    private void checkRightsForReports() {
        String URL = "http://" + GlobalConst.IPAddress + ":" + GlobalConst.PortNo;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // Three outcomes: an empty body shows the stored description, "T" opens a
                        // report, and any other non-empty body shows the connection message.
                        if (!response.equalsIgnoreCase("")) {
                            if (response.equalsIgnoreCase("T")) {
                                progressdialog.dismiss();
                                // REPORT_NAME holds one value, so at most one branch runs; the two
                                // BillsPay branches are told apart by AMT_TYPE. Example: a
                                // receivable tap disables that tile, getHeaders then sets AMT_TYPE
                                // to BILL_REC, and the second BillsPay branch opens
                                // BillReceivableactivity.
                                if (GlobalConst.REPORT_NAME.equalsIgnoreCase("AccLedger")) {
                                    acntledgerlayout.setEnabled(true);
                                    Intent intent = new Intent(context, AccountLedger.class);
                                    startActivity(intent);
                                }
                                if (GlobalConst.REPORT_NAME.equalsIgnoreCase("AccDayBook")) {
                                    daybooklayout.setEnabled(true);
                                    Intent intent = new Intent(context, DayBookActivity.class);
                                    startActivity(intent);
                                }

                                if (GlobalConst.REPORT_NAME.equalsIgnoreCase("StockStatus")) {
                                    stocklayout.setEnabled(true);
                                    Intent intent = new Intent(context, StockActivity.class);
                                    startActivity(intent);
                                }

                                if (GlobalConst.REPORT_NAME.equalsIgnoreCase("BillsPay")
                                        && GlobalConst.AMT_TYPE.equals(GlobalConst.BILL_PAY)) {
                                    billpayablelayout.setEnabled(true);
                                    Intent intent = new Intent(context, Billpayableactivity.class);
                                    startActivity(intent);
                                }

                                if (GlobalConst.REPORT_NAME.equalsIgnoreCase("BillsPay")
                                        && GlobalConst.AMT_TYPE.equals(GlobalConst.BILL_REC)) {
                                    billrecivablelayout.setEnabled(true);
                                    Intent intent = new Intent(context, BillReceivableactivity.class);
                                    startActivity(intent);
                                }

                                if (GlobalConst.REPORT_NAME.equalsIgnoreCase("ShowPartyDetails")) {
                                    partydetailslayout.setEnabled(true);
                                    Intent intent = new Intent(context, PartyDetailsLayout.class);
                                    startActivity(intent);
                                }
                                // A summary tap also sets AMT_TYPE to BILL_REC, but its report
                                // name is "BillsSummary", so neither BillsPay branch matches and
                                // only this one does.
                                if (GlobalConst.REPORT_NAME.equalsIgnoreCase("BillsSummary")) {
                                    billsSummarylayout.setEnabled(true);
                                    Intent intent = new Intent(context, BillsSummary.class);
                                    startActivity(intent);
                                }
                            } else {
                                error_popup("Please check your Internet connection or make sure that company is open in BUSY.");
                                progressdialog.dismiss();
                            }
                        } else {
                            error_popup(GlobalConst.ErrMsg);
                            progressdialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressdialog.dismiss();
                error_popup("Please check your Internet Connection or make sure that the company is open in BUSY.");
                // Network failure or timeout: the main tiles are re-enabled, including
                // billsSummarylayout, which error_popup's OK does not touch.
                acntledgerlayout.setEnabled(true);
                daybooklayout.setEnabled(true);
                stocklayout.setEnabled(true);
                billrecivablelayout.setEnabled(true);
                billpayablelayout.setEnabled(true);
                billsSummarylayout.setEnabled(true);
                partydetailslayout.setEnabled(true);
            }
        }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                try {
                    String jsonString = new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers));
                    // EnablePDC is refreshed only when the result header is "T"; otherwise the
                    // description is stored for the empty-body branch.
                    if (response.headers.get("result").equalsIgnoreCase("T")) {
                        GlobalConst.EnablePDC = response.headers.get("EnablePDC");
                    } else {
                        GlobalConst.ErrMsg = response.headers.get("description");
                    }


                    return Response.success(jsonString,
                            HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Username", GlobalConst.BusyId);
                params.put("ReportName", GlobalConst.REPORT_NAME);
                // the disabled layout tells which report was clicked: "2" payable, "1" receivable
                if (billrecivablelayout.isEnabled() && billsSummarylayout.isEnabled()) {
                    params.put("AmtType", GlobalConst.BILL_PAY);
                    GlobalConst.AMT_TYPE = GlobalConst.BILL_PAY;
                } else {
                    params.put("AmtType", GlobalConst.BILL_REC);
                    GlobalConst.AMT_TYPE = GlobalConst.BILL_REC;
                }
                params.put("SC",  GlobalConst.SC_CHK_RIGHT_OF_REPORT);
                return params;
            }
        };
        RequestQueue requestQueue = GlobalConst.getInstance().getRequestQueue();
        stringRequest.setShouldCache(false);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                MY_SOCKET_TIMEOUT_MS,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Gate for account-based reports. It counts the rows that fetch_masters_data_for_accmast
     * returns for "2", the current BDEPID, user and year. With any rows, it starts the credential
     * chain for connection "0" or "1"; with none, it shows a dialog asking the user to import
     * account masters.
     */
    private void checkIfAccountMastersExists() {
        dbHandler = new DBhelper(context);
        dbHandler.openToRead();
        Cursor importmaster=dbHandler.fetch_masters_data_for_accmast("2",GlobalConst.BDEPID,GlobalConst.BusyId,GlobalConst.CurFY);
        int mastercount = importmaster.getCount();
        importmaster.close();
        // The cursor is closed before branching. The helper is closed on both paths, after the
        // next step has been queued or the dialog shown.
        if(mastercount>0)
        {
            if (GlobalConst.SELECT_CONNECTION.equals("0"))
            {
                checkcredentials();
            }
            else if (GlobalConst.SELECT_CONNECTION.equals("1")) {
                checkcredentialsForLAN();
            }
            dbHandler.close();
        }
        else {
            final Dialog dialogimport = new Dialog(context);
            dialogimport.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogimport.setContentView(R.layout.dialog_failure);
            TextView ok = (TextView) dialogimport.findViewById(R.id.okfailure);
            TextView heading = (TextView) dialogimport.findViewById(R.id.Headingmsgfailure);
            TextView title = (TextView) dialogimport.findViewById(R.id.titlemsgfailure);
            heading.setText("Masters not imported");
            title.setText("Please import Account Masters to continue.");
            // OK re-enables the ledger, payable, receivable and summary tiles, since any of them
            // can lead here.
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogimport.dismiss();
                    acntledgerlayout.setEnabled(true);
                    billpayablelayout.setEnabled(true);
                    billrecivablelayout.setEnabled(true);
                    billsSummarylayout.setEnabled(true);
                }

            });
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            Window window1 = dialogimport.getWindow();
            layoutParams.copyFrom(window1.getAttributes());
            layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            window1.setAttributes(layoutParams);
            dialogimport.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            dialogimport.setCancelable(true);
            dialogimport.show();
            dbHandler.close();
        }
    }

    /**
     * Same gate as checkIfAccountMastersExists, used by the stock tile. It counts rows for
     * GlobalConst.ITEM_MAST instead, and its dialog's OK re-enables only stocklayout.
     */
    private void checkIfItemMastersExists() {
        dbHandler = new DBhelper(context);
        dbHandler.openToRead();
        Cursor importmaster=dbHandler.fetch_masters_data_for_accmast(GlobalConst.ITEM_MAST,GlobalConst.BDEPID,GlobalConst.BusyId,GlobalConst.CurFY);
        int mastercount = importmaster.getCount();
        importmaster.close();
        if(mastercount>0)
        {
            // Only connections "0" and "1" start a request here. The helper is closed afterwards
            // in either case.
            if (GlobalConst.SELECT_CONNECTION.equals("0"))
            {
                checkcredentials();
            }
            else if (GlobalConst.SELECT_CONNECTION.equals("1")) {
                checkcredentialsForLAN();
            }
            dbHandler.close();
        }
        else {

            final Dialog dialogimport = new Dialog(context);
            dialogimport.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogimport.setContentView(R.layout.dialog_failure);
            TextView ok = (TextView) dialogimport.findViewById(R.id.okfailure);
            TextView heading = (TextView) dialogimport.findViewById(R.id.Headingmsgfailure);
            TextView title = (TextView) dialogimport.findViewById(R.id.titlemsgfailure);
            heading.setText("Masters not imported");
            title.setText("Please import Item Masters to continue.");
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogimport.dismiss();
                    stocklayout.setEnabled(true);
                }

            });
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            Window window1 = dialogimport.getWindow();
            layoutParams.copyFrom(window1.getAttributes());
            layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            window1.setAttributes(layoutParams);
            dialogimport.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            dialogimport.setCancelable(true);
            dialogimport.show();
            dbHandler.close();
        }
    }

    /**
     * Shared failure dialog with the fixed heading "Access Denied" and the given message. Its OK
     * re-enables the six main-panel report tiles and the four party tiles, which is how most
     * failed chains give the tapped tile back. Closing it with the back key, which
     * setCancelable(true) allows, skips that re-enabling.
     */
    private void error_popup(String title) {
        final Dialog dialogimport = new Dialog(context);
        dialogimport.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogimport.setContentView(R.layout.dialog_failure);
        TextView ok = (TextView) dialogimport.findViewById(R.id.okfailure);
        TextView heading = (TextView) dialogimport.findViewById(R.id.Headingmsgfailure);
        TextView titlemsg = (TextView) dialogimport.findViewById(R.id.titlemsgfailure);
        heading.setText("Access Denied");
        titlemsg.setText(title);
        // The OK handler re-enables tiles that were never disabled as well; setEnabled(true) on an
        // enabled view leaves it as it is.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogimport.dismiss();
                acntledgerlayout.setEnabled(true);
                daybooklayout.setEnabled(true);
                stocklayout.setEnabled(true);
                billrecivablelayout.setEnabled(true);
                billpayablelayout.setEnabled(true);
                partydetailslayout.setEnabled(true);
                llPartyAccLedger.setEnabled(true);
                llPartyStockStatus.setEnabled(true);
                llPartyBR.setEnabled(true);
                llPartyBP.setEnabled(true);
            }

        });
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window1 = dialogimport.getWindow();
        layoutParams.copyFrom(window1.getAttributes());
        layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        window1.setAttributes(layoutParams);
        dialogimport.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        dialogimport.setCancelable(true);
        dialogimport.show();
    }

    /**
     * Same full-screen failure dialog as error_popup, but with a heading chosen by the caller. Its
     * OK only dismisses it and leaves every tile's enabled state unchanged.
     */
    private void error_popup1(String Heading,String title) {
        final Dialog dialogimport = new Dialog(context);
        dialogimport.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogimport.setContentView(R.layout.dialog_failure);
        TextView ok = (TextView) dialogimport.findViewById(R.id.okfailure);
        TextView heading = (TextView) dialogimport.findViewById(R.id.Headingmsgfailure);
        TextView titlemsg = (TextView) dialogimport.findViewById(R.id.titlemsgfailure);
        heading.setText(Heading);
        titlemsg.setText(title);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogimport.dismiss();
            }

        });
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window1 = dialogimport.getWindow();
        layoutParams.copyFrom(window1.getAttributes());
        layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        window1.setAttributes(layoutParams);
        dialogimport.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        dialogimport.setCancelable(true);
        dialogimport.show();
    }
}
