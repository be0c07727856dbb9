/*
 * Loads the sale order vouchers stored locally for the current GlobalConst.BDEPID, BusyId and
 * CurFY through DBhelper, reformats each voucher's date and final amount, and lists them with the
 * inner SaleOrderModifyAdapter. onCreateView sets the formatters and finds the views before it
 * calls fetchSaleOrderVchList, because that method parses with the formatters and toggles the
 * no-data views. The fragment and the adapter share one modifyarray instance: both delete paths
 * remove rows in the database, refill that list in place and call notifyDataSetChanged. Row taps
 * pass data to other screens only through GlobalConst fields, either for modification in
 * MainActivity or for a PDF view after parsejsondata fills GlobalConst.item_list.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleOrder_Modify extends Fragment {

    Context context;
    DBhelper dBhelper;
    /**
     * This pattern is only a default; onCreateView replaces formatter with the one from
     * CommonFunctions before any row is formatted.
     */
    DecimalFormat formatter = new DecimalFormat("#,##,##,###.00");
    /**
     * Also replaced in onCreateView; sdf renders dates for display, while sdf1 parses the stored
     * voucher dates.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
    SimpleDateFormat sdf1;
    CommonFunctions cf = new CommonFunctions();

    RecyclerView recyclerView;
    /**
     * Filled by fetchSaleOrderVchList and passed by reference to the adapter, so it has to be
     * cleared and refilled in place rather than reassigned, or the adapter would keep showing the
     * old list.
     */
    ArrayList<HashMap<String, String>> modifyarray = new ArrayList<>();
    HashMap<String, String> modifymap;
    String JSONString;
    SaleOrderModifyAdapter saleOrderModifyAdapter;
    /**
     * Scratch fields shared by the fetch loop and onBindViewHolder; each value lasts only until
     * the next row is read or bound.
     */
    String VchSeries, VchDate, VchType, NettAmt, VchCodeName, Price, Qty, ListPrice, ItemName, PartyName, FinalAmt, VchCode;
    LinearLayout llnodata,deleteall;
    CardView cardView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.saleorder_modify, container, false);

        context=getActivity();
        getActivity().setTitle(GlobalConst.CompName);
        dBhelper = new DBhelper(getActivity());

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerviewday);
        llnodata = (LinearLayout) view.findViewById(R.id.nodata);
        deleteall = (LinearLayout) view.findViewById(R.id.deleteall);
        cardView = (CardView) view.findViewById(R.id.card);

        GlobalConst.flagclass = "Receipt";

        // These must be set before the fetch below, which parses with sdf1, formats dates with sdf
        // and formats amounts with formatter.
        sdf = cf.setDateFormatter();
        sdf1 = cf.setDateFormatterForWebService();
        formatter = cf.setDecimalFormatter();

        // Runs after the views are found because its empty-result branch hides cardView and shows
        // llnodata.
        fetchSaleOrderVchList(context);

        // This choice is made once; after this, only the empty branch of fetchSaleOrderVchList
        // changes these views.
        if (modifyarray.isEmpty()) {
            cardView.setVisibility(View.GONE);
            llnodata.setVisibility(View.VISIBLE);
        } else {
            cardView.setVisibility(View.VISIBLE);
            llnodata.setVisibility(View.GONE);
        }

        deleteall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteallpopup();
            }
        });

        // Receives the same modifyarray object, so later refills of that list appear after
        // notifyDataSetChanged.
        saleOrderModifyAdapter = new SaleOrderModifyAdapter(context, modifyarray);

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(this.getActivity());
        recyclerView.setLayoutManager(layoutManager1);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.setAdapter(saleOrderModifyAdapter);

        // Both callbacks are empty; row actions come from the click listeners set in
        // onBindViewHolder.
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
     * Asks for confirmation before clearing every sale order voucher of the current BDEPID, BusyId
     * and CurFY; "no" only dismisses the dialog, and "yes" deletes and then reports success.
     */
    private void deleteallpopup() {

        final Dialog dialogexit = new Dialog(context);
        dialogexit.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogexit.setContentView(R.layout.dialog_import);

        final TextView btn_exitn = (TextView) dialogexit.findViewById(R.id.notxt);
        final TextView btn_exity = (TextView) dialogexit.findViewById(R.id.yestxt);
        final TextView Heading = (TextView) dialogexit.findViewById(R.id.Headingmsgfailure);
        final TextView Title = (TextView) dialogexit.findViewById(R.id.titlemsgimport);
        Heading.setText("Delete All Sale Order Voucher !!");
        Title.setText("Do you want to delete all sale order voucher ?");

        btn_exitn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogexit.dismiss();
            }
        });

        btn_exity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog closes first, then the rows are deleted and the list reloaded, and
                // only then is the success dialog shown over the refreshed list.
                dialogexit.dismiss();
                deleteallsaleorderjson();
                success_popup("Voucher has successfully been deleted.");
            }
        });

        // Stretches the dialog window to the full screen with a transparent background, so only
        // the dialog_import layout's own content is visible.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialogexit.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        dialogexit.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogexit.setCancelable(true);
        dialogexit.show();
    }

    /**
     * The write connection is closed before fetchSaleOrderVchList, which builds a new DBhelper and
     * opens it for reading; notifyDataSetChanged then redraws from the refilled modifyarray.
     */
    private void deleteallsaleorderjson() {

        dBhelper.openToWrite();
        dBhelper.deletell_sale_order_data(GlobalConst.BDEPID, GlobalConst.BusyId, GlobalConst.CurFY);
        dBhelper.close();
        fetchSaleOrderVchList(context);
        saleOrderModifyAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the message in the dialog_success layout under a fixed title; it only informs, and its
     * OK button just dismisses it.
     */
    private void success_popup(String message) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_success);
        // Setup view.
        TextView ok = (TextView) dialog.findViewById(R.id.ok);
        TextView Msg = (TextView) dialog.findViewById(R.id.msg);
        TextView Msg1 = (TextView) dialog.findViewById(R.id.msg1);
        TextView MsgT = (TextView) dialog.findViewById(R.id.msgTitle);

        MsgT.setText("Sale Order !!");
        Msg.setText(message);

        // Click listeners
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Same full-screen, transparent window setup as the confirmation dialogs.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Replaces dBhelper with a fresh instance bound to the given context, so callers that closed
     * the previous one can still read. Each row becomes a map keyed VchSeries, VchDate, VchType,
     * VchCode, PartyName, FinalAmt and JSONString, which are the keys the adapter reads.
     */
    private void fetchSaleOrderVchList(Context context) {

        dBhelper = new DBhelper(context);
        dBhelper.openToRead();
        // Cleared before the query, so a reload after a delete keeps no stale rows, and a zero-row
        // result leaves the list empty.
        modifyarray.clear();
        Cursor cursor = dBhelper.fetch_sale_order_details(GlobalConst.BDEPID, GlobalConst.BusyId, GlobalConst.CurFY);

        // With zero rows the card is hidden, the no-data view is shown and the delete-all control
        // is disabled; nothing in this method enables it again.
        if (cursor.getCount() > 0) {

            if (cursor.moveToFirst()) {
                do {
                    VchSeries = cursor.getString(cursor.getColumnIndex("_vchseries"));
                    VchDate = cursor.getString(cursor.getColumnIndex("_vchdate"));
                    VchType = cursor.getString(cursor.getColumnIndex("_vchtype"));
                    VchCode = cursor.getString(cursor.getColumnIndex("_tmpVchCode"));
                    PartyName = cursor.getString(cursor.getColumnIndex("_partyname"));
                    FinalAmt = cursor.getString(cursor.getColumnIndex("_finalamt"));
                    JSONString = cursor.getString(cursor.getColumnIndex("_jsonstring"));

                    try {
                        // Converts the stored date into the display format; if parsing fails, the
                        // stack trace is printed and the stored string is kept unchanged for
                        // display.
                        Date oneWayTripDate = sdf1.parse(VchDate);
                        VchDate = sdf.format(oneWayTripDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // The amount is stored as text, parsed to a double and reformatted for
                    // display, so FinalAmt in the map is a formatted string, not a number.
                    Double finallist = Double.valueOf(FinalAmt);
                    FinalAmt = formatter.format(finallist);

                    modifymap = new HashMap<>();
                    modifymap.put("VchSeries", VchSeries);
                    modifymap.put("VchDate", VchDate);
                    modifymap.put("VchType", VchType);
                    modifymap.put("VchCode", VchCode);
                    modifymap.put("PartyName", PartyName);
                    modifymap.put("FinalAmt", FinalAmt);
                    modifymap.put("JSONString", JSONString);
                    modifyarray.add(modifymap);

                } while (cursor.moveToNext());
            }
        } else {

            cardView.setVisibility(View.GONE);
            llnodata.setVisibility(View.VISIBLE);
            deleteall.setEnabled(false);
        }
        cursor.close();
        dBhelper.close();
    }

    /**
     * Binds each map of the shared list to a saleorder_adapterrow view and wires its delete,
     * modify and PDF actions; the list passed in is the fragment's own modifyarray.
     */
    public class SaleOrderModifyAdapter extends RecyclerView.Adapter<SaleOrderModifyAdapter.MyViewHolder> {

        ArrayList<HashMap<String, String>> modifyarray;
        Context context;

        public class MyViewHolder extends RecyclerView.ViewHolder {

            TextView VchDate, PartyName, NettAmt, ItemDetails;
            ImageView imageView;
            LinearLayout fullayout, modifylayoutview, deleteselect;
            Button modifybtn, deletebtn, btnPDF;

            public MyViewHolder(View view) {
                super(view);
                VchDate = (TextView) view.findViewById(R.id.date);
                PartyName = (TextView) view.findViewById(R.id.txtPartyName);
                ItemDetails = (TextView) view.findViewById(R.id.txtItemDetails);
                NettAmt = (TextView) view.findViewById(R.id.txtnettamt);
                imageView = (ImageView) view.findViewById(R.id.editparty);
                fullayout = (LinearLayout) view.findViewById(R.id.fullayout);
                modifybtn = (Button) view.findViewById(R.id.modifybtn);
                deletebtn = (Button) view.findViewById(R.id.deletebtn);
                modifylayoutview = (LinearLayout) view.findViewById(R.id.modifylayoutview);
                deleteselect = (LinearLayout) view.findViewById(R.id.deleteselect);
                btnPDF = (Button) view.findViewById(R.id.btnPDF);
            }
        }

        public SaleOrderModifyAdapter(Context context, ArrayList<HashMap<String, String>> modifyarray) {
            this.context = context;
            this.modifyarray = modifyarray;
        }

        @NonNull
        @Override
        public SaleOrderModifyAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.saleorder_adapterrow, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(SaleOrderModifyAdapter.MyViewHolder holder, final int position) {

            // This runs on every bind, so GlobalConst.SaleOrderVchCode ends up holding the code of
            // whichever row was bound last; the click handlers below set it again from their own
            // row before they use it.
            String vchDate = modifyarray.get(position).get("VchDate");
            GlobalConst.SaleOrderVchCode = Long.valueOf(modifyarray.get(position).get("VchCode"));
            String partyName = modifyarray.get(position).get("PartyName");
            String finalAmt = modifyarray.get(position).get("FinalAmt");
            String jsodata = modifyarray.get(position).get("JSONString");

            // Reset on every bind so that a row whose JSON fails to parse shows empty item fields
            // instead of the previous row's values.
            ItemName = "";
            Qty = "";
            Price = "";
            try {

                JSONObject jsonObj = new JSONObject(jsodata);
                // Throws JSONException if VchOtherInfo or Narration1 is absent, which skips the
                // item loop. The row then shows empty item fields.
                GlobalConst.SaleOrderVoucherNar = jsonObj.getJSONObject("VchOtherInfo").getString("Narration1");

                JSONArray jsonArray = jsonObj.getJSONArray("ItemEntries");

                // Each pass overwrites the same fields, so the row shows the last element of
                // ItemEntries; an empty array leaves the three displayed fields empty.
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject obj = jsonArray.getJSONObject(i);
                    Qty = obj.getString("Qty").trim();
                    ItemName = obj.getString("ItemName").trim();
                    Price = obj.getString("Price").trim();
                    ListPrice = obj.getString("ListPrice").trim();
                    NettAmt = obj.getString("Amt").trim();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The position is the one captured when the row was bound; after a delete the whole
            // list is rebound, so the captured positions are refreshed.
            holder.deleteselect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    GlobalConst.SaleOrderVchCode = Long.valueOf(modifyarray.get(position).get("VchCode"));
                    question_popup(GlobalConst.SaleOrderVchCode);
                }
            });

            // Switches into modify mode: sets the input mode, the voucher code and flagclass,
            // starts MainActivity and finishes the host activity. The intent carries no extras;
            // these GlobalConst fields are the only data passed on.
            holder.fullayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    GlobalConst.SaleOrderInput_Mode = "1";
                    GlobalConst.SaleOrderVchCode = Long.valueOf(modifyarray.get(position).get("VchCode"));
                    GlobalConst.SaleOrderInput_Mode = "1";
                    GlobalConst.flagclass = "Tran Modify";
                    Intent j = new Intent(context, MainActivity.class);
                    startActivity(j);
                    getActivity().finish();
                }
            });

            // Passes the party name and the already display-formatted date through GlobalConst,
            // rebuilds GlobalConst.item_list from this row's JSON, and opens PdfSaleOrder only if
            // parsejsondata returns true.
            holder.btnPDF.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(context, PdfSaleOrder.class);

                    GlobalConst.SaleOrderPartyName = modifyarray.get(position).get("PartyName");
                    GlobalConst.SaleOrderVoucherDate = modifyarray.get(position).get("VchDate");
                    String Jsonstr = modifyarray.get(position).get("JSONString");

                    // Cleared first because parsejsondata only appends to the list.
                    GlobalConst.item_list.clear();
                    if (parsejsondata(Jsonstr))
                        startActivity(intent);
                }
            });

            // For example, ItemName "Pen", Qty "2" and Price "10" display as "Pen;2;10"; with no
            // items the text is ";;".
            holder.ItemDetails.setText(ItemName + ";" + Qty + ";" + Price);
            holder.VchDate.setText(vchDate);
            holder.PartyName.setText(partyName);
            holder.NettAmt.setText(finalAmt);
        }

        @Override
        public int getItemCount() {
            return modifyarray.size();
        }
    }

    /**
     * Removes one voucher by its code within the current BDEPID, BusyId and CurFY, then reloads
     * the shared list and refreshes the adapter, in the same close-then-refetch order as the
     * delete-all path.
     */
    private void deletevoucherjson(Long SaleOrdervchcode) {

        dBhelper.openToWrite();
        dBhelper.delete_sale_order_data(SaleOrdervchcode, GlobalConst.BDEPID, GlobalConst.BusyId, GlobalConst.CurFY);
        dBhelper.close();
        fetchSaleOrderVchList(context);
        saleOrderModifyAdapter.notifyDataSetChanged();
    }

    /**
     * Confirmation dialog for a single voucher; the code is captured when the dialog opens, so
     * "yes" deletes that voucher even if GlobalConst.SaleOrderVchCode changes while the dialog is
     * shown.
     */
    private void question_popup(final Long SaleOrdervchcode) {

        final Dialog dialogexit = new Dialog(context);
        dialogexit.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogexit.setContentView(R.layout.dialog_import);

        final TextView btn_exitn = (TextView) dialogexit.findViewById(R.id.notxt);
        final TextView btn_exity = (TextView) dialogexit.findViewById(R.id.yestxt);
        final TextView Heading = (TextView) dialogexit.findViewById(R.id.Headingmsgfailure);
        final TextView Title = (TextView) dialogexit.findViewById(R.id.titlemsgimport);
        Heading.setText("Delete Sale Order Voucher !!");
        Title.setText("Do you want to delete sale order voucher ?");

        btn_exitn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogexit.dismiss();
            }
        });

        btn_exity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same order as the delete-all dialog: dismiss, delete and reload, then show
                // success.
                dialogexit.dismiss();
                deletevoucherjson(SaleOrdervchcode);
                success_popup("Voucher has successfully been deleted.");
            }
        });

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialogexit.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        dialogexit.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogexit.setCancelable(true);
        dialogexit.show();
    }

    /**
     * Appends one ItemInfoGetterSetter per ItemEntries element to GlobalConst.item_list and sets
     * the voucher narration. Returns false when the JSON cannot be read whole.
     */
    private boolean parsejsondata(String Json) {

        try {

            JSONObject jsonObj = new JSONObject(Json);
            GlobalConst.SaleOrderVoucherNar = jsonObj.getJSONObject("VchOtherInfo").getString("Narration1");

            final JSONArray jsonArray = jsonObj.getJSONArray("ItemEntries");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                String qty = obj.getString("Qty").trim();
                String itemname = obj.getString("ItemName").trim();
                String price = obj.getString("Price").trim();
                String listprice = obj.getString("ListPrice").trim();
                String unitname = obj.getString("UnitName").trim();
                String hsncode = obj.getString("HSNCode").trim();

                // With disper fixed at "0" the discount is always 0, so nettprice equals the
                // parsed price; for Qty "3" and Price "12.5", nettprice is 12.5 and amt is 37.5,
                // and the description reads "Price : 12.5".
                Double prices = Double.valueOf(price);
                String disper = "0";
                Double disamtper = Double.parseDouble(disper);
                Double discount = (prices * disamtper) / 100;
                Double nettprice = prices - discount;
                Double amt = Double.parseDouble(qty) * nettprice;

                ItemInfoGetterSetter contacts = new ItemInfoGetterSetter(itemname, qty, unitname, price, "Price : " + nettprice, listprice, amt.toString(), "0", hsncode);
                GlobalConst.item_list.add(contacts);
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }
}
