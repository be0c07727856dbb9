/*
 * Lists locally stored receipt vouchers that still need uploading, lets the user tick some or all
 * of them, and sends the ticked ones to a remote server one at a time. fetchvchlist fills
 * modifyarray from the database. The adapter renders those rows and records ticked vouchers in
 * three parallel lists (dates, codes, JSON). The OK button starts sync_receipt_voucher_to_busy at
 * index count, and each successful response marks the stored status, deletes the voucher and
 * chains the next request by incrementing count, so requests run strictly in sequence. A voucher
 * whose stored status is still "Sync Started" triggers a warning dialog that offers delete, cancel
 * or resend.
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
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ReceiptVoucher_Sync extends Fragment {

    int i, j;
    Context context;
    RecyclerView recyclerView;
    TextView errmsg;
    DBhelper dBhelper;
    /**
     * Scratch fields reused for each cursor row in fetchvchlist; JSON is overwritten on every bind
     * with that row's JSON string.
     */
    String amt, JSON,  Partyname,  receiptMode, vchdate, JSONString, m_StatusMsg = "";
    LinearLayout fullayout;
    /**
     * Placeholder; onCreateView replaces it with cf.setDecimalFormatter() before any amount is
     * formatted.
     */
    DecimalFormat formatter = new DecimalFormat("#,##,##,###.00");
    /**
     * One map per stored voucher with keys vchdate, amt, partyname, receiptmode, vchcode,
     * shortnarr, JsonString and MsgStatus. The adapter holds this same list object, so
     * fetchvchlist's clear-and-refill is exactly what the adapter shows.
     */
    ArrayList<HashMap<String, String>> modifyarray = new ArrayList<>();
    HashMap<String, String> modifymap;
    ModifyAdpter adapter;
    /**
     * Display date format; onCreateView replaces this with cf.setDateFormatter() before first use.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
    /**
     * Web-service date format: fetchvchlist parses stored dates with it and getHeaders formats
     * outgoing dates with it.
     */
    SimpleDateFormat sdf1;
    CommonFunctions cf = new CommonFunctions();
    CardView cardView;
    /**
     * StatusMsg holds the status last read by fetchReceiptVchMsg; ErrDescription holds the
     * server's Description header or the Volley error text.
     */
    String VchDate, vchcode, shortNarr, StatusMsg = "", ErrDescription;
    LinearLayout llnodata, btnSelectAll;
    ImageView alldeselect, imgalselect;
    /**
     * Per-attempt timeout in milliseconds (20 s) handed to the Volley retry policy.
     */
    private static final int MY_SOCKET_TIMEOUT_MS = 20000;
    Button btnOk;
    private Dialog progressdialog;
    /**
     * date_array, json_array and data_array are parallel: index k in each refers to the same
     * ticked voucher, so every add and remove touches all three at the same position.
     */
    ArrayList<String> date_array = new ArrayList<>(), json_array = new ArrayList<>();
    ArrayList<Long> data_array = new ArrayList<>();
    Long VoucherCode = 0L;
    /**
     * When true, every bound row is shown ticked and added to the selection lists.
     */
    private Boolean isSelectedAll = false;
    /**
     * Index into the selection lists of the voucher currently being synced; it only moves forward,
     * one step per completed upload.
     */
    int count = 0;
    /**
     * Outgoing date in web-service format, written by getHeaders; being a field, a failed parse
     * leaves its previous value in place.
     */
    String VchDated;

    /**
     * Binds views, installs the date and amount formatters, loads vouchers, then attaches the
     * adapter. btnOk must be bound and sdf1 set before fetchvchlist runs, because that method
     * makes the button visible and parses dates with sdf1.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.receipt_voucher_sync, container, false);

        context = getActivity();
        getActivity().setTitle(GlobalConst.CompName);

        dBhelper = new DBhelper(getActivity());
        context = getActivity();
        GlobalConst.flagclass = "Receipt";

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerviewday);
        imgalselect = (ImageView) view.findViewById(R.id.allselect);
        alldeselect = (ImageView) view.findViewById(R.id.alldeselect);
        llnodata = (LinearLayout) view.findViewById(R.id.nodata);
        btnOk = (Button) view.findViewById(R.id.btnOk);

        sdf = cf.setDateFormatter();
        sdf1 = cf.setDateFormatterForWebService();
        formatter = cf.setDecimalFormatter();

        fetchvchlist(context);

        // An empty list shows the no-data layout in place of the list.
        if (modifyarray.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            llnodata.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            llnodata.setVisibility(View.GONE);
        }

        adapter = new ModifyAdpter(context, modifyarray);
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        // Row touch callbacks do nothing; selection is handled entirely by each row's checkbox
        // listener.
        recyclerView.addOnItemTouchListener(new SaleOrder_BillSundry.RecyclerTouchListener(getActivity(), recyclerView, new SaleOrder_BillSundry.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        return view;
    }

    /**
     * Reloads modifyarray from the stored receipt transactions for the current BDEPID, user and
     * financial year, converting each row for display. It opens its own DBhelper and closes it,
     * together with the cursor, after the loop.
     */
    private void fetchvchlist(Context context) {
        dBhelper = new DBhelper(context);
        dBhelper.openToRead();
        modifyarray.clear();
        Cursor cursor3 = dBhelper.fetch_transactioniondetail(GlobalConst.BDEPID, GlobalConst.BusyId, GlobalConst.CurFY);

        cursor3.getCount();
        if (cursor3.getCount() > 0) {
            // The OK button is made visible only when at least one stored voucher exists.
            btnOk.setVisibility(View.VISIBLE);
            if (cursor3.moveToFirst()) {
                do {
                    vchdate = cursor3.getString(cursor3.getColumnIndex("_date"));

                    amt = cursor3.getString(cursor3.getColumnIndex("_totalamt"));
                    Partyname = cursor3.getString(cursor3.getColumnIndex("_partyname"));
                    receiptMode = cursor3.getString(cursor3.getColumnIndex("_receiptmode"));
                    vchcode = cursor3.getString(cursor3.getColumnIndex("_tmpVchCode"));
                    shortNarr = cursor3.getString(cursor3.getColumnIndex("_shortnarr"));
                    JSONString = cursor3.getString(cursor3.getColumnIndex("_jsonstring"));
                    m_StatusMsg = cursor3.getString(cursor3.getColumnIndex("_errmsg"));

                    // Converts the stored web-service date to display format; on ParseException
                    // the raw stored string is kept and shown as is.
                    try {
                        Date date = sdf1.parse(vchdate);
                        vchdate = sdf.format(date);

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // Double.valueOf throws NumberFormatException on non-numeric text, so the
                    // stored amount must be a plain number.
                    Double amtd = Double.valueOf(amt);

                    amt = formatter.format(amtd);

                    // A fresh map per row, since the list keeps a reference to each map.
                    modifymap = new HashMap<>();

                    modifymap.put("vchdate", vchdate);
                    modifymap.put("amt", amt);
                    modifymap.put("partyname", Partyname);
                    modifymap.put("receiptmode", receiptMode);
                    modifymap.put("vchcode", vchcode);
                    modifymap.put("shortnarr", shortNarr);
                    modifymap.put("JsonString", JSONString);
                    modifymap.put("MsgStatus", m_StatusMsg);
                    modifyarray.add(modifymap);

                }
                while (cursor3.moveToNext());

            }
        }
        cursor3.close();

        dBhelper.close();
    }

    private void sync_receipt_voucher_to_busy(final String cashjson1, final String vchDate) {

        String url = "http://" + GlobalConst.IPAddress + ":" + GlobalConst.PortNo;

        // Non-cancelable progress dialog that blocks input until the response or error listener
        // dismisses it.
        progressdialog = new Dialog(getActivity());
        progressdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        progressdialog.setContentView(R.layout.progressbarlayout);

        // Set dialog width match screen width
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        Window window = progressdialog.getWindow();
        wmlp.copyFrom(window.getAttributes());
        wmlp.width = WindowManager.LayoutParams.FILL_PARENT;
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(wmlp);
        progressdialog.show();
        progressdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressdialog.setCancelable(false);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                // A non-empty body counts as success; an empty body means parseNetworkResponse has
                // already copied the Description header into ErrDescription.
                if (!response.equalsIgnoreCase("")) {
                    progressdialog.dismiss();

                    // Writes Sync Completed to the stored row, then reads it back through
                    // fetchReceiptVchMsg, so the next branch depends on what the database actually
                    // holds for data_array.get(count).
                    updateVoucherMsg(data_array.get(count), "Sync Completed");

                    fetchReceiptVchMsg(context);
                    if ((StatusMsg).equals("Sync Completed")) {
                        // The uploaded voucher is deleted locally before moving on.
                        deletevoucherjson(data_array.get(count));
                        // Index of the last selected voucher. For example, three selected gives 2,
                        // so count runs 0, 1, 2 and the success popup appears after the third
                        // response.
                        int size = Integer.valueOf(data_array.size()) - 1;

                        if (count == size) {
                            success_popup("Voucher Saved in BUSY.");
                        } else {
                            count++;
                            // Marks the next voucher Sync Started before sending it, so an
                            // interrupted run leaves it flagged for the warning dialog on the next
                            // attempt.
                            updateVoucherMsg(data_array.get(count), "Sync Started");
                            sync_receipt_voucher_to_busy(json_array.get(count), date_array.get(count));
                        }
                    } else {
                        // If the read-back status differs, the user chooses whether to delete,
                        // skip or resend the current voucher.
                        warning_popup(data_array.get(count));
                    }
                } else {
                    progressdialog.dismiss();
                    // errmsg is the error text view of whichever row holder was created last.
                    errmsg.setText(ErrDescription);
                    error_popup(ErrDescription);
                }
            }

        },
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressdialog.dismiss();
                    // Volley's error string is shown; the chain stops here and count stays on the
                    // failed voucher.
                    ErrDescription = error.toString();
                    error_popup(ErrDescription);
                }
            }) {

                // Decodes the body with the response charset. This runs before onResponse, so
                // ErrDescription is already set when the empty-body branch reads it. An
                // unsupported charset becomes a ParseError delivered to the error listener.
                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    try {
                        String parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                        // An empty body means the server reports the failure in the "Description" header
                        if (parsed.equalsIgnoreCase("")) {
                            ErrDescription = response.headers.get("Description");
                        }
                        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
                    } catch (UnsupportedEncodingException e) {
                        return Response.error(new ParseError(e));
                    }
                }

                // Supplies the voucher data as headers. The date travels from display format (sdf)
                // back to web-service format (sdf1); if parsing fails, the header carries whatever
                // VchDated held before.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    try {
                        Date date = sdf.parse(vchDate);
                        VchDated = sdf1.format(date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    params.put("JSONStr", cashjson1);
                    params.put("VchType", GlobalConst.RECEIPT);
                    params.put("VchDate", VchDated);
                    params.put("BDEPID", GlobalConst.BDEPID);
                    params.put("SC", GlobalConst.SC_SAVE_VCH);
                    params.put("UserName", GlobalConst.BusyId);
                    params.put("Pwd", GlobalConst.Busypwd);
                    return params;
                }
            };
        // Uses the application-wide queue from GlobalConst rather than creating one per request.
        RequestQueue requestQueue = GlobalConst.getInstance().getRequestQueue();
        // Caching is off, so each voucher save goes to the server rather than being answered from
        // a cached response.
        stringRequest.setShouldCache(false);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Reads the stored status of the voucher at data_array.get(count) into StatusMsg. StatusMsg is
     * reset to empty first, so a missing row yields an empty status; if several rows match, the
     * last one wins.
     */
    private void fetchReceiptVchMsg(Context context) {
        dBhelper = new DBhelper(context);
        dBhelper.openToRead();
        Cursor cursor1 = dBhelper.fetch_receipt_message_details(GlobalConst.BDEPID, GlobalConst.BusyId, GlobalConst.CurFY, data_array.get(count));
        StatusMsg = "";
        if (cursor1.getCount() > 0) {
            if (cursor1.moveToFirst()) {
                do {
                    StatusMsg = cursor1.getString(cursor1.getColumnIndex("_errmsg"));

                } while (cursor1.moveToNext());
            }
        }
        cursor1.close();
        dBhelper.close();
    }

    /**
     * Deletes the stored voucher with the given code for the current BDEPID, user and year. It
     * reuses the dBhelper field, which by then holds the instance last created by fetchvchlist or
     * fetchReceiptVchMsg.
     */
    private void deletevoucherjson(Long vchcode) {
        dBhelper.openToWrite();
        dBhelper.deletevoucherdata(vchcode,  GlobalConst.BDEPID,  GlobalConst.BusyId, GlobalConst.CurFY);
        dBhelper.close();
    }

    /**
     * Writes a sync status string for one voucher. The values used in this class are "Sync
     * Started" and "Sync Completed", which fetchReceiptVchMsg's callers and the row colouring
     * compare against exactly.
     */
    private void updateVoucherMsg(Long VoucherCode, String SyncStatus) {
        dBhelper.openToWrite();
        dBhelper.updateReceiptVoucher(GlobalConst.BDEPID,  GlobalConst.BusyId, GlobalConst.CurFY, VoucherCode, SyncStatus);
        dBhelper.close();
    }

    /**
     * Binds modifyarray to checkbox rows and maintains the fragment's selection lists; it also
     * wires the fragment-level OK and select/deselect buttons from inside onBindViewHolder.
     */
    public class ModifyAdpter extends RecyclerView.Adapter<ModifyAdpter.MyViewHolder> {

        Context context;
        ArrayList<HashMap<String, String>> modifyarray;

        /**
         * Rebinding every row after flipping the flag makes onBindViewHolder tick each row it
         * binds and add it to the selection.
         */
        public void selectAll() {
            isSelectedAll = true;
            notifyDataSetChanged();
        }

        public void unselectall() {
            isSelectedAll = false;
            notifyDataSetChanged();
        }

        /**
         * Besides its own views, the constructor overwrites the fragment's errmsg and fullayout
         * fields, so they refer to the most recently created row.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;
            TextView datevch, receiptmode, trantyp, Partyname, shortnarr;
            CheckBox checkRow;

            public MyViewHolder(View view) {
                super(view);
                datevch = (TextView) view.findViewById(R.id.date);
                receiptmode = (TextView) view.findViewById(R.id.partyname);
                trantyp = (TextView) view.findViewById(R.id.vchtyp);
                Partyname = (TextView) view.findViewById(R.id.txtpartynanme);
                shortnarr = (TextView) view.findViewById(R.id.shortnarration);
                errmsg = (TextView) view.findViewById(R.id.txtErrMsg);
                fullayout = (LinearLayout) view.findViewById(R.id.fullayout);
                checkRow = (CheckBox) view.findViewById(R.id.checkRow);
            }
        }

        public ModifyAdpter(Context context, ArrayList<HashMap<String, String>> modifyarray) {
            this.context = context;
            this.modifyarray = modifyarray;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.checked_adapter_row, parent, false);
            return new MyViewHolder(itemView);

        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            String vchdate = modifyarray.get(position).get("vchdate");
            String amt = modifyarray.get(position).get("amt");
            String partyname = modifyarray.get(position).get("partyname");
            String receiptmode = modifyarray.get(position).get("receiptmode");
            // VoucherCode and JSON are fragment fields overwritten on every bind, so they hold the
            // values of the last bound row.
            VoucherCode = Long.valueOf(modifyarray.get(position).get("vchcode"));
            String shortnarr = modifyarray.get(position).get("shortnarr");
            JSON = modifyarray.get(position).get("JsonString");
            String msgStatus = modifyarray.get(position).get("MsgStatus");


            // Under select-all, rows join the selection as they are bound; the contains check on
            // data_array stops a row that is bound again from being added twice.
            if (!isSelectedAll) {
                holder.checkRow.setChecked(false);
            } else {
                holder.checkRow.setChecked(true);
                if (!data_array.contains(Long.valueOf(modifyarray.get(position).get("vchcode")))) {
                    date_array.add(modifyarray.get(position).get("vchdate"));
                    data_array.add(Long.valueOf(modifyarray.get(position).get("vchcode")));
                    json_array.add(modifyarray.get(position).get("JsonString"));
                }
            }

            holder.checkRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ticking appends to all three lists; unticking removes the same index from
                    // each so they stay aligned. For example, with codes [5, 8, 9], unticking 8
                    // finds index 1 and leaves [5, 9].
                    if (holder.checkRow.isChecked()) {
                        date_array.add(modifyarray.get(position).get("vchdate"));
                        data_array.add(Long.valueOf(modifyarray.get(position).get("vchcode")));
                        json_array.add(modifyarray.get(position).get("JsonString"));
                    } else if (!holder.checkRow.isChecked()) {
                        int idx = data_array.indexOf(Long.valueOf(modifyarray.get(position).get("vchcode")));
                        if (idx >= 0) {
                            date_array.remove(idx);
                            data_array.remove(idx);
                            json_array.remove(idx);
                        }
                    }
                }
            });

            // Reassigned on every bind with the same behaviour. If the current voucher is already
            // marked Sync Started, the warning dialog appears instead of a send; otherwise the
            // voucher is marked and the chain starts at index count.
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (data_array.size() > 0) {
                        fetchReceiptVchMsg(context);
                        if ((StatusMsg).equals("Sync Started")) {
                            warning_popup(data_array.get(count));
                        } else {
                            updateVoucherMsg(data_array.get(count), "Sync Started");
                            sync_receipt_voucher_to_busy(json_array.get(count), date_array.get(count));
                        }
                    } else {
                        Toast.makeText(context, "No vouchers selected to sync.", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // alldeselect clears the selection and switches select-all on. The rebind refills the
            // three lists from rows as they are bound, and the icons swap so that imgalselect can
            // undo it.
            alldeselect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    date_array.clear();
                    data_array.clear();
                    json_array.clear();
                        adapter.selectAll();

                    alldeselect.setVisibility(View.GONE);
                    imgalselect.setVisibility(View.VISIBLE);

                }
            });

            // imgalselect clears the selection and switches select-all off, so every row is
            // rebound unticked.
            imgalselect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    date_array.clear();
                    data_array.clear();
                    json_array.clear();

                        adapter.unselectall();
                    alldeselect.setVisibility(View.VISIBLE);
                    imgalselect.setVisibility(View.GONE);

                }
            });

            // Rows whose stored status is still Sync Started get a distinct text colour on every
            // field. This flags vouchers that the warning dialog treats as possibly already
            // uploaded; the text itself is set the same way in both branches.
            if ((msgStatus).equals("Sync Started")) {
                holder.datevch.setTextColor(-65536);
                holder.receiptmode.setTextColor(-65536);
                holder.Partyname.setTextColor(-65536);
                holder.trantyp.setTextColor(-65536);
                holder.shortnarr.setTextColor(-65536);

                holder.datevch.setText(vchdate);
                holder.receiptmode.setText(receiptmode);
                holder.Partyname.setText(partyname);
                // The formatted amount is shown in the trantyp view.
                holder.trantyp.setText(amt);
                holder.shortnarr.setText(shortnarr);
            } else {
                holder.datevch.setText(vchdate);
                holder.receiptmode.setText(receiptmode);
                holder.Partyname.setText(partyname);
                holder.trantyp.setText(amt);
                holder.shortnarr.setText(shortnarr);
            }
        }

        @Override
        public int getItemCount() {
            return modifyarray.size();
        }
    }

    /**
     * Opens ReceiptVoucher and finishes the hosting activity, so this screen does not stay on the
     * back stack.
     */
    public void onBackPressed() {
        Intent pushintent = new Intent(context, ReceiptVoucher.class);
        startActivity(pushintent);
        getActivity().finish();
    }

    /**
     * Full-screen completion dialog; OK opens BusyMainActivity and finishes the host activity,
     * ending this screen after a full sync.
     */
    private void success_popup(String msg) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_success);

        // set the custom dialog components - text, image and button
        TextView ok = (TextView) dialog.findViewById(R.id.ok);
        TextView msg2 = (TextView) dialog.findViewById(R.id.msg);
        TextView msg3 = (TextView) dialog.findViewById(R.id.msg1);
        TextView title = (TextView) dialog.findViewById(R.id.msgTitle);

        title.setText("Sync Receipt Voucher !!");
        msg2.setText(msg);
        msg3.setVisibility(View.GONE);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent(getActivity(), BusyMainActivity.class);
                startActivity(intent);
                getActivity().finish();

            }
        });

        // Set dialog width match screen width
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        wmlp.copyFrom(window.getAttributes());
        wmlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;

        window.setAttributes(wmlp);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Full-screen failure dialog whose button only dismisses it; the selection and count are left
     * as they were, so the OK button retries the same voucher.
     */
    private void error_popup(String msg) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_failure);
        // set the custom dialog components - text, image and button
        TextView text = (TextView) dialog.findViewById(R.id.okfailure);
        TextView msg2 = (TextView) dialog.findViewById(R.id.Headingmsgfailure);
        TextView msg3 = (TextView) dialog.findViewById(R.id.titlemsgfailure);
        msg2.setText("Can't save voucher !!");
        msg3.setText(msg);

        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Set dialog width match screen width
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        wmlp.copyFrom(window.getAttributes());
        wmlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;

        window.setAttributes(wmlp);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Offers three choices for a voucher whose status suggests an earlier upload: delete it
     * locally (then leave via success_popup1), dismiss, or resend. Delete acts on the VoucherCode
     * argument, while resend uses json_array and date_array at index count.
     */
    private void warning_popup(Long VoucherCode) {
        final Dialog dialogexit = new Dialog(context);

        dialogexit.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialogexit.setContentView(R.layout.dialog_warning);

        TextView notxt = (TextView) dialogexit.findViewById(R.id.notxt);
        TextView deletetxt = (TextView) dialogexit.findViewById(R.id.deletetxt);
        TextView synctxt = (TextView) dialogexit.findViewById(R.id.synctxt);
        TextView msg2 = (TextView) dialogexit.findViewById(R.id.Headingmsgfailure);
        TextView msg3 = (TextView) dialogexit.findViewById(R.id.titlemsgimport);

        msg2.setText("Please Check Before Sync !!");
        msg3.setText("Transactions marked in RED may already synched in BUSY. Kindly relevant option ?");

        deletetxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                deletevoucherjson(VoucherCode);
                dialogexit.dismiss();
                success_popup1("Duplicate Voucher Successfully Deleted.");
            }
        });
        notxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialogexit.dismiss();
            }
        });

        synctxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialogexit.dismiss();
                // Resends without writing Sync Started again; a non-empty response still continues
                // the chain from this voucher.
                sync_receipt_voucher_to_busy(json_array.get(count), date_array.get(count));
            }
        });

        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        Window window = dialogexit.getWindow();
        wmlp.copyFrom(window.getAttributes());
        wmlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;

        window.setAttributes(wmlp);
        dialogexit.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialogexit.setCancelable(true);
        dialogexit.show();
    }

    /**
     * Same layout as success_popup, but msg1 stays visible; OK likewise opens BusyMainActivity and
     * finishes the host activity after a deletion.
     */
    private void success_popup1(String msg) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_success);

        // set the custom dialog components - text, image and button
        TextView ok = (TextView) dialog.findViewById(R.id.ok);
        TextView msg2 = (TextView) dialog.findViewById(R.id.msg);
        TextView msg3 = (TextView) dialog.findViewById(R.id.msg1);
        TextView title = (TextView) dialog.findViewById(R.id.msgTitle);

        title.setText("Successfully Deleted!!");
        msg2.setText(msg);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent(getActivity(), BusyMainActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        });

        // Set dialog width match screen width
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        wmlp.copyFrom(window.getAttributes());
        wmlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;

        window.setAttributes(wmlp);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.show();
    }

}
