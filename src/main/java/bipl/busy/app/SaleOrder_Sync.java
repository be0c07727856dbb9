/*
 * Shows the locally stored sale order vouchers in a checkable list and sends the selected ones to
 * a remote server one at a time. fetchSaleOrderVchList fills modifyarray from the database, and
 * the adapter draws one row per map. Checking a row appends its date, code and JSON to three
 * parallel lists. The OK button starts a chain in which each successful response marks the voucher
 * completed, deletes it locally and sends the next entry, with count as the shared cursor into the
 * lists. A stored status of "Sync Started" makes the code ask the user before a voucher is sent
 * again.
 */
package bipl.busy.app;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleOrder_Sync extends Fragment {
    Context context;
    CommonFunctions cf = new CommonFunctions();
    /**
     * Three parallel selection lists, kept the same length: index i of date_array, data_array and
     * json_array all describe the same voucher, so every add or remove must touch all three at the
     * same index.
     */
    ArrayList<String> date_array = new ArrayList<>();
    ArrayList<Long> data_array = new ArrayList<>();
    ArrayList<String> json_array = new ArrayList<>();
    RecyclerView recyclerView;
    LinearLayout llSelectAll;
    CardView cardView;
    TextView txtSelectAll,txtErrMsg;
    ImageView imgalselect,alldeselect;
    SaleOrderSyncAdapter saleOrderSyncAdapter;
    LinearLayout llnodata;
    DBhelper dBhelper;
    Dialog progressdialog;
    SimpleDateFormat sdf1;
    /**
     * StatusMsg holds the status most recently read by fetchSaleOrderVchMsg, and the send flow
     * branches on it; m_StatusMsg is the per-row status read while the list is being built.
     */
    String StatusMsg = "",m_StatusMsg="";
    HashMap<String, String> modifymap;
    /**
     * One map per stored voucher, keyed VchSeries, VchDate, VchType, VchCode, PartyName, FinalAmt,
     * JSONString and MsgStatus; the adapter is given this same list object.
     */
    ArrayList<HashMap<String, String>> modifyarray = new ArrayList<>();
    /**
     * Index into the three selection lists of the voucher now being sent; it moves forward only
     * after a confirmed save and is reset to 0 whenever the selection is rebuilt.
     */
    int count = 0;
    DecimalFormat formatter = new DecimalFormat("#,##,##,###.00");
    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
    String VchSeries,VchDate,VchType,PartyName,FinalAmt,Qty,ItemName,Price,NettAmt,JSONString,VchDated;
    String VchCode;
    String VchCodeName;
    /**
     * Overwritten with each bound row's voucher code; nothing in this class reads it.
     */
    Long VoucherCode = 0L;
    /**
     * Set from the response's "Description" header when the body is empty, or from the Volley
     * error text, and then shown to the user.
     */
    String ErrDescription;
    Button btnOk;
    /**
     * When true, every row bound from now on is drawn checked and added to the selection lists if
     * its code is not already there.
     */
    private Boolean isSelectedAll = false;
    /**
     * 2,000,000 ms is 2,000 seconds, about 33 minutes, so a single save request can wait that long
     * before Volley gives up or retries.
     */
    private static final int MY_SOCKET_TIMEOUT_MS = 2000000;

    /**
     * Inflates the layout, loads the stored vouchers and wires up the list. btnOk is looked up
     * before fetchSaleOrderVchList runs, because that method sets the button's visibility. The
     * date and number formatters are replaced from CommonFunctions before the fetch, since the
     * fetch uses them to reformat every row. The empty-list check runs after the fetch, so the
     * no-data panel appears exactly when the query returned no rows.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.sale_order_sync, container, false);
        context = getActivity();
        dBhelper = new DBhelper(getActivity());
        getActivity().setTitle(GlobalConst.CompName);
        imgalselect = rootview.findViewById(R.id.allselect);
        alldeselect = rootview.findViewById(R.id.alldeselect);
        recyclerView = (RecyclerView) rootview.findViewById(R.id.recyclerviewday);
        llnodata = (LinearLayout) rootview.findViewById(R.id.nodata);
        btnOk =(Button)rootview.findViewById(R.id.btnOk);
        GlobalConst.flagclass = "Receipt";
        sdf = cf.setDateFormatter();
        sdf1 = cf.setDateFormatterForWebService();
        formatter = cf.setDecimalFormatter();
        fetchSaleOrderVchList(context);
        if (modifyarray.isEmpty()){
            recyclerView.setVisibility(View.GONE);
            llnodata.setVisibility(View.VISIBLE);
        }else {
            recyclerView.setVisibility(View.VISIBLE);
            llnodata.setVisibility(View.GONE);
        }
        saleOrderSyncAdapter = new SaleOrderSyncAdapter(context, modifyarray);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(saleOrderSyncAdapter);

        // The touch listener is attached with empty click handlers, so row taps do nothing;
        // selection goes through each row's checkbox.
        recyclerView.addOnItemTouchListener(new SaleOrder_BillSundry.RecyclerTouchListener(getActivity(), recyclerView, new SaleOrder_BillSundry.ClickListener() {
            @Override
            public void onClick(View view, final int position) {

            }

            @Override
            public void onLongClick(View view, int position) {
            }

        }));
        return rootview;
    }

    /**
     * Rebuilds modifyarray from the sale-order rows stored for the current department, user and
     * financial year. Each row's date is converted from the web-service format to the display
     * format, and the amount is reformatted for display. The list is cleared first, so calling
     * this again does not duplicate rows.
     */
    private void fetchSaleOrderVchList(Context context) {
        dBhelper = new DBhelper(context);
        dBhelper.openToRead();
        modifyarray.clear();
        Cursor cursor = dBhelper.fetch_sale_order_details(GlobalConst.BDEPID,GlobalConst.BusyId,GlobalConst.CurFY);
        // The OK button is only made visible here; when there are no rows its layout default is
        // left unchanged.
        if (cursor.getCount() > 0){
            btnOk.setVisibility(View.VISIBLE);
            if (cursor.moveToFirst()) {
                do {
                    VchSeries = cursor.getString(cursor.getColumnIndex("_vchseries"));
                    VchDate = cursor.getString(cursor.getColumnIndex("_vchdate"));
                    VchType = cursor.getString(cursor.getColumnIndex("_vchtype"));
                    VchCode = cursor.getString(cursor.getColumnIndex("_tmpVchCode"));
                    PartyName = cursor.getString(cursor.getColumnIndex("_partyname"));
                    FinalAmt = cursor.getString(cursor.getColumnIndex("_finalamt"));
                    JSONString = cursor.getString(cursor.getColumnIndex("_jsonstring"));
                    m_StatusMsg = cursor.getString(cursor.getColumnIndex("_errmsg"));

                    // If the stored date does not match the web-service format, the exception is
                    // printed and the raw stored string is shown unchanged.
                    try {
                        Date date = sdf1.parse(VchDate);
                        VchDate = sdf.format(date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // Double.valueOf throws NumberFormatException on a non-numeric or null amount,
                    // and that exception is not caught here.
                    Double FAmt = Double.valueOf(FinalAmt);
                    FinalAmt = formatter.format(FAmt);

                    modifymap = new HashMap<>();
                    modifymap.put("VchSeries", VchSeries);
                    modifymap.put("VchDate", VchDate);
                    modifymap.put("VchType", VchType);
                    modifymap.put("VchCode", VchCode);
                    modifymap.put("PartyName", PartyName);
                    modifymap.put("FinalAmt", FinalAmt);
                    modifymap.put("JSONString", JSONString);
                    modifymap.put("MsgStatus", m_StatusMsg);
                    modifyarray.add(modifymap);

                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        dBhelper.close();
    }
    /**
     * Reads the stored status message of the voucher at data_array[count] into StatusMsg.
     * StatusMsg is reset to "" first, so a voucher with no row yields "". With several rows, the
     * last one wins. The caller must make sure data_array is non-empty and count is in range, or
     * get throws IndexOutOfBoundsException.
     */
    private void fetchSaleOrderVchMsg(Context context) {
        dBhelper = new DBhelper(context);
        dBhelper.openToRead();
        Cursor cursor = dBhelper.fetch_sale_order_message_details(GlobalConst.BDEPID,GlobalConst.BusyId,GlobalConst.CurFY,data_array.get(count));
        StatusMsg = "";
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    StatusMsg = cursor.getString(cursor.getColumnIndex("_errmsg"));

                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        dBhelper.close();
    }
    /**
     * Binds each voucher map to a checkable row, and also installs the OK, select-all and deselect
     * handlers on the fragment's views. Those handlers are re-set on every bind, which is harmless
     * because each one reads only fragment fields.
     */
    public class SaleOrderSyncAdapter extends RecyclerView.Adapter<SaleOrderSyncAdapter.MyViewHolder> {

        Context context;
        ArrayList<HashMap<String, String>> modifyarray;

        /**
         * Only flips the flag and rebinds every row; the selection lists fill as onBindViewHolder
         * runs for each row.
         */
        public void selectAll() {
            isSelectedAll = true;
            notifyDataSetChanged();
        }
        public void unselectall() {
            isSelectedAll = false;
            notifyDataSetChanged();
        }

        public SaleOrderSyncAdapter(Context context1, ArrayList<HashMap<String, String>> modifyarray) {
            this.context = context1;
            this.modifyarray = modifyarray;
        }

        @Override
        @NonNull
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.checked_sale_order_adapter_row, parent, false);

            return new MyViewHolder(itemView);
        }

        /**
         * Fills one row and keeps the fragment's selection lists in step with its checkbox. The
         * selection happens at bind time, so with select-all on, a row's voucher joins the lists
         * when that row is bound.
         */
        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            String date = modifyarray.get(position).get("VchDate");
            // Long.valueOf throws NumberFormatException if the stored code is not numeric.
            VoucherCode = Long.valueOf(modifyarray.get(position).get("VchCode"));
            String partyname = modifyarray.get(position).get("PartyName");
            String finalamt = modifyarray.get(position).get("FinalAmt");
            String jsonstring = modifyarray.get(position).get("JSONString");
            String msgstatus = modifyarray.get(position).get("MsgStatus");

            try {
                JSONObject jsonObject = new JSONObject(jsonstring);
                JSONArray jsonArray = jsonObject.getJSONArray("ItemEntries");

                // Each pass overwrites the shared Qty, ItemName, Price and NettAmt fields, so
                // after the loop they hold the last item entry. That entry is what the row's item
                // line shows. On a JSON error they keep whatever an earlier row left in them.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    Qty = object.getString("Qty").trim();
                    ItemName = object.getString("ItemName").trim();
                    Price = object.getString("Price").trim();
                    NettAmt = object.getString("Amt").trim();

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            holder.checkRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.checkRow.isChecked()) {
                        date_array.add(modifyarray.get(position).get("VchDate"));
                        data_array.add(Long.valueOf(modifyarray.get(position).get("VchCode")));
                        json_array.add(modifyarray.get(position).get("JSONString"));
                    } else {
                        // Unchecking looks up the voucher by code and removes that index from all
                        // three lists together. If the removed entry sits before count, count is
                        // decremented so it still points at the same pending voucher. For example,
                        // with selections [A,B,C] and count 2 (C), unchecking A leaves [B,C] and
                        // count 1, still C.
                        int idx = data_array.indexOf(Long.valueOf(modifyarray.get(position).get("VchCode")));
                        if (idx >= 0) {
                            date_array.remove(idx);
                            data_array.remove(idx);
                            json_array.remove(idx);
                            if (idx < count) {
                                count--;
                            }
                        }
                    }
                }
            });

            if (!isSelectedAll) {
                holder.checkRow.setChecked(false);
            } else {
                holder.checkRow.setChecked(true);
                // The contains check stops a voucher from being added twice when its row is bound
                // again, for example on scrolling or after notifyDataSetChanged.
                if (!data_array.contains(Long.valueOf(modifyarray.get(position).get("VchCode")))) {
                    date_array.add(modifyarray.get(position).get("VchDate"));
                    data_array.add(Long.valueOf(modifyarray.get(position).get("VchCode")));
                    json_array.add(modifyarray.get(position).get("JSONString"));
                }

            }
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing happens until at least one voucher is selected. The current
                    // voucher's stored status is re-read from the database rather than taken from
                    // the row map. "Sync Started" means an earlier attempt may already have
                    // reached the server, so the user is asked before it is sent again. Otherwise
                    // the status is written first, so an interrupted send is caught next time, and
                    // then the request goes out.
                    if (json_array.size() > 0) {
                        fetchSaleOrderVchMsg(context);
                        if (StatusMsg.equals("Sync Started")) {
                            warning_popup(data_array.get(count));
                        } else {
                            updateVoucherMsg(data_array.get(count), "Sync Started");
                            sync_sale_order_voucher_to_busy(json_array.get(count), date_array.get(count));
                        }
                    }
                }
            });

            // Clicking this icon clears the selection and count, and then selects every row
            // through selectAll; the two icons swap visibility so that only one is shown at a
            // time.
            alldeselect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    date_array.clear();
                    data_array.clear();
                    json_array.clear();
                    count = 0;
                    saleOrderSyncAdapter.selectAll();
                    alldeselect.setVisibility(View.GONE);
                    imgalselect.setVisibility(View.VISIBLE);
                }
            });
            // Clicking this icon clears the selection and count, and then unchecks every row
            // through unselectall, swapping the icons back.
            imgalselect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    date_array.clear();
                    data_array.clear();
                    json_array.clear();
                    count = 0;
                    saleOrderSyncAdapter.unselectall();
                    alldeselect.setVisibility(View.VISIBLE);
                    imgalselect.setVisibility(View.GONE);
                }
            });
            // Rows whose stored status is "Sync Started" get red date, party and amount text, to
            // match the warning dialog's note about rows marked in red; the text content is the
            // same in both branches.
            if (msgstatus.equals("Sync Started")){

                holder.VchDate.setTextColor(Color.RED);
                holder.PartyName.setTextColor(Color.RED);
                holder.NettAmt.setTextColor(Color.RED);

                holder.VchDate.setText(date);
                holder.PartyName.setText(partyname);
                holder.ItemDetails.setText(ItemName + ";" + Qty + ";" + Price);
                holder.NettAmt.setText(finalamt);
            }else {
                holder.VchDate.setText(date);
                holder.PartyName.setText(partyname);
                holder.ItemDetails.setText(ItemName + ";" + Qty + ";" + Price);
                holder.NettAmt.setText(finalamt);
            }

        }

        @Override
        public int getItemCount() {
            return modifyarray.size();
        }

        /**
         * Holds one row's views. Constructing it also stores this row's error text view in the
         * fragment-wide txtErrMsg field, so that field refers to the most recently created row's
         * view.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView VchDate, PartyName, ItemDetails, NettAmt;
            CheckBox checkRow;
            LinearLayout fullayout;
            ImageView imageView;
            Button modifybtn, deletebtn;
            LinearLayout modifylayoutview;

            public MyViewHolder(View view) {
                super(view);
                VchDate = (TextView) view.findViewById(R.id.date);
                txtErrMsg = (TextView) view.findViewById(R.id.txtErrMsg);
                PartyName = (TextView) view.findViewById(R.id.txtpartyname);
                ItemDetails = (TextView) view.findViewById(R.id.txtitemnanme);
                NettAmt = (TextView) view.findViewById(R.id.txtNetAmt);
                imageView = (ImageView) view.findViewById(R.id.editparty);
                fullayout = (LinearLayout) view.findViewById(R.id.fullayout);
                modifybtn = (Button) view.findViewById(R.id.modifybtn);
                deletebtn = (Button) view.findViewById(R.id.deletebtn);
                modifylayoutview = (LinearLayout) view.findViewById(R.id.modifylayoutview);
                checkRow = (CheckBox) view.findViewById(R.id.checkRow);
            }
        }
    }
    /**
     * Removes the voucher's stored row for the current department, user and year; the in-memory
     * lists and modifyarray are left as they are.
     */
    private void deletevoucherjson(Long Vchcode) {
        dBhelper.openToWrite();
        dBhelper.delete_sale_order_data(Vchcode, GlobalConst.BDEPID, GlobalConst.BusyId, GlobalConst.CurFY);
        dBhelper.close();
    }

    /**
     * Writes the status text into the voucher's stored row; fetchSaleOrderVchMsg reads this value
     * back to choose the next step.
     */
    private void updateVoucherMsg(Long Vchcode,String MsgStatus) {
        dBhelper.openToWrite();
        dBhelper.updateSaleOrderVoucher(GlobalConst.BDEPID, GlobalConst.BusyId, GlobalConst.CurFY,Vchcode,MsgStatus);
        dBhelper.close();
    }

    /**
     * Sends one voucher to the server at the configured host and port as a GET request, with the
     * voucher JSON and credentials carried in request headers. A non-cancelable progress dialog
     * blocks the screen until a response or error arrives. On a non-empty response the voucher is
     * marked completed, confirmed by reading the status back, and deleted. The method then calls
     * itself for the next selected voucher, so vouchers go one at a time in selection order.
     */
    private void sync_sale_order_voucher_to_busy(final String jsonString,final String DateNew) {
        final String finalUrl = "http://" + GlobalConst.IPAddress + ":" + GlobalConst.PortNo;

        progressdialog = new Dialog(getActivity());
        progressdialog.requestWindowFeature(progressdialog.getWindow().FEATURE_NO_TITLE);
        progressdialog.setContentView(R.layout.progressbarlayout);
        WindowManager.LayoutParams lWParams = new WindowManager.LayoutParams();
        Window window = progressdialog.getWindow();
        lWParams.copyFrom(window.getAttributes());
        lWParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        lWParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lWParams);
        progressdialog.show();
        progressdialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        progressdialog.setCancelable(false);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, finalUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // An empty body counts as failure; parseNetworkResponse has already copied
                        // the "Description" header into ErrDescription for this case.
                        if (!response.equalsIgnoreCase("")) {
                            progressdialog.dismiss();
                            updateVoucherMsg(data_array.get(count),"Sync Completed");
                            fetchSaleOrderVchMsg(context);

                            // Deletion depends on reading "Sync Completed" back from the database;
                            // if that status was not stored, the user gets the warning dialog for
                            // this voucher instead.
                            if (StatusMsg.equals("Sync Completed")) {
                                deletevoucherjson(data_array.get(count));
                                // When count reaches the last index, every selected voucher has
                                // been saved and the success dialog is shown. Otherwise count
                                // moves on and the next voucher is marked started before it is
                                // sent. With three selections, success follows the response for
                                // count 2.
                                int lastIndex = Integer.valueOf(data_array.size()) - 1;
                                if (count == lastIndex) {
                                    success_popup("Voucher Saved in BUSY.");
                                } else {
                                    count++;
                                    updateVoucherMsg(data_array.get(count),"Sync Started");
                                    sync_sale_order_voucher_to_busy(json_array.get(count), date_array.get(count));
                                }
                            } else {
                                warning_popup(data_array.get(count));

                            }
                        } else {
                            progressdialog.dismiss();
                            txtErrMsg.setText(ErrDescription);
                            error_popup(ErrDescription);
                        }
                    }
                }, new Response.ErrorListener() {
            // On a network error or timeout the stored status stays "Sync Started", so the next OK
            // press for this voucher opens the warning dialog.
            @Override
            public void onErrorResponse(VolleyError error) {
                progressdialog.dismiss();
                ErrDescription = error.toString();
                error_popup(ErrDescription);
            }
        }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                try {
                    String Json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    if (Json.equalsIgnoreCase("")){
                        ErrDescription = response.headers.get("Description");
                    }
                    return Response.success(Json, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                }
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                final Map<String, String> params = new HashMap<>();
                try{
                    Date date = sdf.parse(DateNew);
                    VchDated = sdf1.format(date);
                }catch (ParseException e) {
                    e.printStackTrace();
                }
                params.put("JSONStr", jsonString);
                params.put("VchType", GlobalConst.SALE_ORDER);
                params.put("VchDate", VchDated);
                params.put("BDEPID", GlobalConst.BDEPID);
                params.put("SC", GlobalConst.SC_SAVE_VCH);
                params.put("UserName", GlobalConst.BusyId);
                params.put("Pwd", GlobalConst.Busypwd);
                return params;
            }
        };
        RequestQueue queue = GlobalConst.getInstance().getRequestQueue();
        stringRequest.setShouldCache(false);
        // One retry with the default backoff multiplier; caching is turned off so every attempt
        // reaches the server.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        queue.add(stringRequest);
    }
    /**
     * Shows a full-screen failure dialog with the given message; OK only dismisses it, so the user
     * stays on this list and the selection lists keep their state.
     */
    private void error_popup(String Errormsg) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_failure);

        TextView textView = (TextView) dialog.findViewById(R.id.okfailure);
        TextView Heading = (TextView) dialog.findViewById(R.id.Headingmsgfailure);
        TextView Titile = (TextView) dialog.findViewById(R.id.titlemsgfailure);
        Heading.setText("Can't save voucher !!");
        Titile.setText(Errormsg);

        // OK Button
        textView.setOnClickListener(new View.OnClickListener() {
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
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setCancelable(true);
        dialog.show();
    }
    /**
     * Confirmation shown after a duplicate voucher is deleted from the warning dialog; OK restarts
     * the main activity and finishes this one, so the list is rebuilt when the user comes back.
     */
    private void success_popup1(String msg) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_success);

        TextView textView = dialog.findViewById(R.id.ok);
        TextView msg1 = dialog.findViewById(R.id.msg);
        TextView msg2 = dialog.findViewById(R.id.msg1);
        TextView Title = dialog.findViewById(R.id.msgTitle);
        Title.setText("Successfully Deleted!!");
        msg1.setText(msg);

        // OK Button
        textView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent(getActivity(), BusyMainActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        });

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Final success dialog shown after the last selected voucher is saved; OK starts the main
     * activity and finishes the current one.
     */
    private void success_popup(String msg) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_success);

        TextView textView = (TextView) dialog.findViewById(R.id.ok);
        TextView msg1 = (TextView) dialog.findViewById(R.id.msg);
        TextView msg2 = (TextView) dialog.findViewById(R.id.msg1);
        TextView Title = (TextView) dialog.findViewById(R.id.msgTitle);
        Title.setText("Sync Sale Order Voucher !!");
        msg1.setText(msg);

        // OK Button
        textView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent(getActivity(), BusyMainActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        });

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setCancelable(true);
        dialog.show();
    }
    /**
     * Asks what to do with a voucher whose status says an earlier send may already have reached
     * the server. Delete removes only the local copy of the given voucher. No closes the dialog.
     * Sync Now sends the voucher at count again without rewriting its "Sync Started" status.
     */
    private void warning_popup(final Long VoucherCode) {
        final Dialog dialogexit = new Dialog(context);
        dialogexit.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogexit.setContentView(R.layout.dialog_warning);

        TextView No = (TextView) dialogexit.findViewById(R.id.notxt);
        TextView Delete = (TextView) dialogexit.findViewById(R.id.deletetxt);
        TextView SyncNow = (TextView) dialogexit.findViewById(R.id.synctxt);
        TextView Heading = (TextView) dialogexit.findViewById(R.id.Headingmsgfailure);
        TextView Titile = (TextView) dialogexit.findViewById(R.id.titlemsgimport);
        Heading.setText("Please Check Before Sync !!");
        String msg = "Transactions marked in RED may already synched in BUSY. Kindly relevant option ?";
        Titile.setText(msg);

        // After the local delete, success_popup1 leaves this screen, so count is not advanced and
        // the remaining selections are not sent from here.
        Delete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                deletevoucherjson(VoucherCode);
                dialogexit.dismiss();
                success_popup1("Duplicate Voucher Successfully Deleted.");
            }
        });
        No.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialogexit.dismiss();
            }
        });

        SyncNow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialogexit.dismiss();
                sync_sale_order_voucher_to_busy(json_array.get(count), date_array.get(count));
            }
        });

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialogexit.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        dialogexit.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialogexit.setCancelable(true);
        dialogexit.show();
    }
}
