/*
 * Lets the user pick an account from names and aliases cached in the local database and then opens
 * PartyDetailsData for it. onCreate fills the header with the company and financial-year labels,
 * loads the suggestions through fetchFromDatabase, and sets up the button. When
 * GlobalConst.SELECT_CONNECTION is "2" the typed name is passed on directly. Otherwise
 * checkAccountName first asks the server for a matching Master1 code and opens the details screen
 * only when the reply is not empty.
 */
package bipl.busy.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PartyDetailsLayout extends Activity {

    /**
     * Built with the activity instance during construction; fetchFromDatabase opens it for reading
     * and closes it around each load.
     */
    DBhelper dbHandler = new DBhelper(PartyDetailsLayout.this);
    ImageView imgBack;
    TextView lblCompany, lblFY;
    LinearLayout llback, llDetails;
    Context context;
    AutoCompleteTextView txtAccName;
    Button btnShowDetails;
    CommonFunctions cf = new CommonFunctions();
    int i;
    /**
     * Autocomplete source; fetchFromDatabase appends two entries per cached master, its name and
     * then its alias.
     */
    ArrayList<String> arrayList = new ArrayList<String>();
    /**
     * Per-attempt timeout in milliseconds for the server lookup in checkAccountName.
     */
    private static final int MY_SOCKET_TIMEOUT_MS = 2000;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.party_details_layout);
        context = getApplicationContext();
        imgBack = (ImageView) findViewById(R.id.imgBack);
        llDetails = (LinearLayout) findViewById(R.id.llDetails);
        txtAccName = (AutoCompleteTextView) findViewById(R.id.txtAccName);
        btnShowDetails = (Button) findViewById(R.id.btnShowDetails);
        lblCompany = (TextView) findViewById(R.id.lblCompany);
        lblFY = (TextView) findViewById(R.id.lblFY);

        lblCompany.setText(GlobalConst.CompName);
        // Characters 6 to 9 of each FY string are taken as the four-digit year, so both strings
        // must be at least ten characters long or substring throws.
        String yrstart = GlobalConst.CurFY.substring(6, 10);
        String yrend = GlobalConst.EndFY.substring(6, 10);
        // A single-year range shows just that year; otherwise a start of 2023 and an end of 2024
        // give "( 2023-24 )", using the last two digits of the end year.
        if (yrstart.equals(yrend)) {
            lblFY.setText(yrend);
        } else {
            lblFY.setText("( " + yrstart + "-" + yrend.substring(2, 4) + " )");
        }

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Runs before the button listener is set, so suggestions are ready when the screen
        // appears; the read happens on the UI thread.
        fetchFromDatabase();

        btnShowDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty field is rejected; text made only of spaces gets past this
                // check and is trimmed to an empty name when passed on.
                if (txtAccName.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(context, "Account name cannot blank. ", Toast.LENGTH_LONG).show();
                } else {
                    String Connection = GlobalConst.SELECT_CONNECTION;

                    // Connection "2" skips server validation and hands the name straight to the
                    // details screen; any other value checks it remotely first.
                    if (Connection.equals("2")) {
                        llDetails.setVisibility(View.VISIBLE);
                        Intent intent = new Intent(PartyDetailsLayout.this, PartyDetailsData.class);
                        intent.putExtra("AccountName", txtAccName.getText().toString().trim());
                        startActivity(intent);
                    } else {
                        checkAccountName();
                    }
                }
            }
        });
    }

    private void checkAccountName() {
        // The URL holds only host and port; the query and credentials travel as request headers
        // built in getHeaders.
        String url = ("http://" + GlobalConst.IPAddress + ":" + GlobalConst.PortNo);
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An empty body is treated as a refused login and shown as Access Denied.
                if (!response.equalsIgnoreCase("")) {
                    try {
                        // Stripping the braces leaves nothing when the server returns an empty
                        // object such as "{}", which means no Master1 row matched the name or
                        // alias.
                        String result = response.replace("{", "").replace("}", "");
                        if (result.equals("")) {
                            Toast.makeText(context, "Invalid Account Name", Toast.LENGTH_LONG).show();
                        } else {
                            //for Party Details
                            Intent intent = new Intent(PartyDetailsLayout.this, PartyDetailsData.class);
                            intent.putExtra("AccountName", txtAccName.getText().toString().trim());
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(context, "Access Denied", Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(PartyDetailsLayout.this, "error" + error, Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> hashMap = new HashMap<String, String>();
                // Headers are built when Volley sends the request, so the field is read at send
                // time; the name goes through checkQueryStr and is compared against both Name and
                // Alias.
                String qry = "SELECT Code FROM Master1 WHERE Name = '"+cf.checkQueryStr(txtAccName.getText().toString())+"' OR Alias = '"+cf.checkQueryStr(txtAccName.getText().toString())+"'";
                hashMap.put("UserName", GlobalConst.BusyId);
                hashMap.put("Pwd", GlobalConst.Busypwd);
                hashMap.put("Qry", qry);
                // BusyMode "0" sends SC_GET_JSON_FROM_RST; any other mode sends
                // SC_GET_JSON_FROM_RST_FOR_PARTY.
                if (GlobalConst.BusyMode.equals("0")) {
                    hashMap.put("SC", GlobalConst.SC_GET_JSON_FROM_RST);
                } else {
                    hashMap.put("SC", GlobalConst.SC_GET_JSON_FROM_RST_FOR_PARTY);
                }
                return hashMap;
            }
        };
        RequestQueue requestQueue = GlobalConst.getInstance().getRequestQueue();
        // Caching is off so each tap reaches the server; since the account name is only in the
        // headers, a cached answer for this URL would be the same for every name.
        request.setShouldCache(false);
        // Each attempt waits 2000 ms, with Volley's default retry count and backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

    private void fetchFromDatabase() {
        Cursor cur = null;
        try {
            dbHandler.openToRead();
            // The literal "2" is passed to the helper as is, together with GlobalConst.BDEPID, the
            // user id, the mode and the current FY.
            cur = dbHandler.fetch_Masters_Data_For_List(GlobalConst.BDEPID, GlobalConst.BusyId, GlobalConst.BusyMode, "2", GlobalConst.CurFY);
            cur.getCount();
            cur.moveToFirst();
            // Visits every row once, and each row adds two suggestions, so n rows give 2n entries;
            // a name equal to its alias appears twice.
            for (i = 0; i < cur.getCount(); i++) {
                String mastername = cur.getString(cur.getColumnIndex("_mastername"));
                String masteralias = cur.getString(cur.getColumnIndex("_masteralias"));
                arrayList.add(mastername);
                arrayList.add(masteralias);
                cur.moveToNext();
            }

            ArrayAdapter arrayAdapter = new ArrayAdapter(this, R.layout.support_simple_spinner_dropdown_item, arrayList);
            txtAccName.setAdapter(arrayAdapter);
            // Suggestions start to show after the first typed character.
            txtAccName.setThreshold(1);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
            dbHandler.close();
        }
    }

}
