/*
 * Shows the receipt voucher menu and sends each of its three tiles to another fragment in the main
 * frame. Before opening the add or modify screen, a tile sets the shared GlobalConst.Input_Mode
 * flag. The sync tile is refused with a popup when GlobalConst.SELECT_CONNECTION is "2". Helper
 * methods read the stored vouchers for the current company scope into a list of maps and send a
 * voucher's JSON to the server at GlobalConst.IPAddress and PortNo. When a save fails, the
 * response parser passes the failure text to the listener through the errordescription field.
 */
package bipl.busy.app;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ReceiptVoucher extends Fragment
{
    /**
     * Created in saveVoucherjson and dismissed by both the success and the error listener, so it
     * must be assigned before the request is queued.
     */
    Dialog progressdialog;
    LinearLayout lladd, llmodify,llist;
    HashMap<String, String> modifymap;
    /**
     * Holds one map per stored voucher. fetchVchListFromDB appends to it without clearing it
     * first, so each call adds the rows again.
     */
    ArrayList<HashMap<String, String>> modifyarray = new ArrayList<>();
    Context context;
    /**
     * errordescription is written by parseNetworkResponse when the body is empty and read later by
     * onResponse, which Volley calls with that parsed result. After the loop, jsonstr holds only
     * the last row's JSON.
     */
    String jsonstr, vchcode, Partyname, vchdate, amt, errordescription;
    DBhelper dBhelper;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.receipt_voucher,container,false);
        context = getActivity();
        dBhelper = new DBhelper(getActivity());
        lladd = (LinearLayout)view.findViewById(R.id.addrecipt);
        llmodify = (LinearLayout)view.findViewById(R.id.modifylayout);
        llist = (LinearLayout)view.findViewById(R.id.llist);

       getActivity().setTitle(GlobalConst.CompName);

        lladd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "0" marks a new voucher. The modify list also opens ReceiptVoucher_Add, with
                // "1", so this flag must be set before the transaction.
                GlobalConst.Input_Mode = "0";
                ReceiptVoucher_Add receiptVoucher_add = new ReceiptVoucher_Add();
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                // replace swaps this fragment out of frammainlayout, and no back stack entry is
                // added.
                fragmentTransaction.replace(R.id.frammainlayout,receiptVoucher_add);
                fragmentTransaction.commit();
            }
        });

        llmodify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalConst.Input_Mode = "1";
                ReceiptVoucher_modify receiptVoucher_modify = new ReceiptVoucher_modify();
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.frammainlayout,receiptVoucher_modify);
                fragmentTransaction.commit();
            }
        });

        llist.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A connection setting of "2" shows the error popup instead of the sync screen;
                // any other value opens ReceiptVoucher_Sync.
                if(GlobalConst.SELECT_CONNECTION.equals("2"))
                {
                    error_popup("Syncing of vouchers is not allowed in Offline Mode");
                }
                else
                {
                    ReceiptVoucher_Sync receiptVoucher_sync = new ReceiptVoucher_Sync();
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.frammainlayout, receiptVoucher_sync);
                    fragmentTransaction.commit();
                }
            }
        });

        return view;
    }

    /**
     * Reads the vouchers for the current GlobalConst.BDEPID, BusyId and CurFY and adds one map per
     * row with the keys vchdate, amt, partyname and vchcode. Any exception is shown as a short
     * toast containing the exception's text.
     */
    private void fetchVchListFromDB(Context context) {
        dBhelper.openToRead();
        try {
            Cursor res = dBhelper.fetch_transactioniondetail(GlobalConst.BDEPID, GlobalConst.BusyId,GlobalConst.CurFY);
            // Check whether res is not empty and put the rows into a list
            if (res.getCount() > 0 && res.moveToFirst()) {
                do {
                    vchdate = res.getString(res.getColumnIndex("_date"));
                    amt = res.getString(res.getColumnIndex("_totalamt"));
                    Partyname = res.getString(res.getColumnIndex("_partyname"));
                    vchcode = res.getString(res.getColumnIndex("_tmpVchCode"));
                    jsonstr=res.getString(res.getColumnIndex("_jsonstring"));

                    modifymap = new HashMap<String, String>();
                    modifymap.put("vchdate", vchdate);
                    modifymap.put("amt", amt);
                    modifymap.put("partyname", Partyname);
                    modifymap.put("vchcode", vchcode);
                    modifyarray.add(modifymap);
                } while (res.moveToNext());
                res.close();
            }
            dBhelper.close();

        } catch (Exception e) {
            Toast.makeText(context,""+e,Toast.LENGTH_SHORT).show();
        }
    }
    private void saveVoucherjson( final String jsonStr) {
        String url = "http://" + GlobalConst.IPAddress + ":" + GlobalConst.PortNo;

        progressdialog = new Dialog(getActivity());
        progressdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressdialog.setContentView(R.layout.progressbarlayout);
        WindowManager.LayoutParams lWindowParams = new WindowManager.LayoutParams();
        Window window = progressdialog.getWindow();
        lWindowParams.copyFrom(window.getAttributes());
        // The dialog window spans the full width but is only as tall as its content.
        lWindowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        lWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lWindowParams);
        progressdialog.show();
        progressdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressdialog.setCancelable(false);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // An empty body is the failure case; its message was stored in
                        // errordescription while the response was parsed.
                        if (!response.equalsIgnoreCase("")) {

                            progressdialog.dismiss();
                            Toast.makeText(context, "Voucher Saved",Toast.LENGTH_LONG).show();
                            GlobalConst.VoucherCode = 0L;
                        } else {
                            progressdialog.dismiss();
                            Toast.makeText(context, errordescription, Toast.LENGTH_LONG).show();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressdialog.dismiss();
                // Every Volley error, timeouts included, is reported with the same connection
                // message.
                Toast.makeText(getActivity(), "Check your Internet Connection", Toast.LENGTH_LONG).show();
            }
        }
        ) {
            @Override
            protected Response parseNetworkResponse(NetworkResponse response) {
                try {
                    // Decodes the body with the charset named in the response headers before it is
                    // tested for emptiness.
                    String utf8String = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    if(utf8String.equalsIgnoreCase(""))
                    {
                        // An empty body carries the error text in the "Description" header
                        errordescription= response.headers.get("Description");
                    }
                    return Response.success(utf8String, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                // The payload travels as header values, alongside the receipt voucher type and the
                // save service code.
                params.put("JSONStr",jsonStr);
                params.put("VchType", GlobalConst.RECEIPT);
                params.put("SC", GlobalConst.SC_SAVE_VCH);
                return params;
            }

        };
        // A new request queue is built on every call.
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        // Caching is off, so every save goes to the server.
        stringRequest.setShouldCache(false);

        // setting timeout
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        queue.add(stringRequest);
    }

    /**
     * Shows a full-screen failure dialog with the fixed heading "Access Denied" and the given text
     * as its body. Because it is cancelable, it closes from OK, Back or a tap outside.
     */
    private void error_popup(String text)
    {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_failure);

        TextView ok = (TextView) dialog.findViewById(R.id.okfailure);
        TextView txt = (TextView) dialog.findViewById(R.id.Headingmsgfailure);
        TextView title = (TextView) dialog.findViewById(R.id.titlemsgfailure);

        txt.setText("Access Denied");
        title.setText(text);
        ok.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        WindowManager.LayoutParams lWindowParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lWindowParams.copyFrom(window.getAttributes());
        lWindowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        lWindowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lWindowParams);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setCancelable(true);
        dialog.show();
    }


}
