/*
 * Shows a sale order voucher assembled from the shared item and tax lists in GlobalConst, totals
 * it, and stores it in the local database as one JSON string. onCreate branches on
 * GlobalConst.SaleOrderInput_Mode: "0" reserves the next voucher code and sums the lists, "1"
 * reloads a stored voucher and rebuilds the item list from its JSON, and "2" sums lists already
 * filled for an edit. Save runs generatevchjson, which builds the voucher JSON, checks the date
 * against the financial year and asks for confirmation. Confirming goes through insertIntoDBvch,
 * then a success dialog, then a print prompt that restarts MainActivity and can open PdfSaleOrder.
 * State passes between screens through static GlobalConst fields, and each database access opens
 * and closes dbHandler around one query.
 */
package bipl.busy.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that both displays and saves the voucher. Its fields carry values from onCreate into
 * the button handlers and dialog callbacks.
 */
public class SaleOrder_Summary extends Activity {

    TextView txtPartyName,txtFinalAmt,txtDate,txtVoucherNo,approxamt;
    Button btnSave,btnCancel,btnPDF,btnModify;
    DBhelper dbHandler;
    String DateStr;
    SimpleDateFormat sdf1;
    Context context;
    /**
     * Running serial numbers written as SrNo into the item rows and bill-sundry rows of the JSON.
     */
    Integer counter = 0,count = 0;
    RecyclerView recyclerViewitem,recyclerviewdiscount;
    ItemInfoAdapter1 itemInfoAdapter1;
    TaxInfoAdapter taxInfoAdapter;
    Dialog progressdialog;
    String ErrDescription;
    private static final int MY_SOCKET_TIMEOUT_MS = 5000;
    CommonFunctions cf = new CommonFunctions();
    /**
     * Starts at 0, so in mode "0" with no stored voucher the new code becomes 0 + 1 = 1.
     */
    Long VchCode=0L;
    /**
     * Running total shown as the net price and written to the database by insertIntoDBvch. Mode
     * "1" replaces it with the stored amount instead of summing.
     */
    Double netamount =0.00;
    String VchSeries,VchDate,VchType,JSONString,PartyName,FinalAmt;
    Double amount=0.00;
    Integer PartyCode;
    /**
     * One map per row read in fetchvchdata, collected in modifyarray. This activity only writes to
     * these collections.
     */
    HashMap<String, String> modifymap;
    ArrayList<HashMap<String, String>> modifyarray = new ArrayList<>();
    /**
     * These initial formats are replaced in onCreate by the ones CommonFunctions returns.
     */
    DecimalFormat formatter = new DecimalFormat("#,##,##,###.00");
    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.saleorder_summary);

        // The application context is used for adapters, layout managers and toasts. Dialogs are
        // built with the activity itself, because an Android Dialog needs an activity window to
        // show.
        context = this.getApplicationContext();
        dbHandler = new DBhelper(this);
        btnPDF = (Button) findViewById(R.id.btnPdf);
        txtPartyName = (TextView) findViewById(R.id.txtSOPartyName);
        txtFinalAmt = (TextView) findViewById(R.id.txtFinalAmt);
        txtDate = (TextView) findViewById(R.id.txtSOdate);
        txtVoucherNo = (TextView) findViewById(R.id.txtSOVchno);
        btnSave = (Button) findViewById(R.id.btnSOSave);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnModify = (Button) findViewById(R.id.btnModify);
        approxamt = (TextView) findViewById(R.id.apxvchamt);
        // Set on every entry. The modify and print paths overwrite it before they start
        // MainActivity.
        GlobalConst.flagclass = "Receipt";
        sdf =  cf.setDateFormatter();
        sdf1 =  cf.setDateFormatterForWebService();
        formatter = cf.setDecimalFormatter();

        txtPartyName.setText(GlobalConst.SaleOrderPartyName);
        txtDate.setText(GlobalConst.SaleOrderVoucherDate);
        txtVoucherNo.setText("-");
        recyclerViewitem = (RecyclerView) findViewById(R.id.recycleritemdata);
        recyclerviewdiscount = (RecyclerView) findViewById(R.id.recyclerbillsunddate);
        RecyclerView.LayoutManager mLayoutManagerdis = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerViewitem.setLayoutManager(mLayoutManager);
        recyclerViewitem.setItemAnimator(new DefaultItemAnimator());
        recyclerviewdiscount.setLayoutManager(mLayoutManagerdis);
        recyclerviewdiscount.setItemAnimator(new DefaultItemAnimator());
        // Both adapters wrap the global lists directly. When mode "1" clears item_list, the item
        // view empties until parsejsondata refills the list.
        itemInfoAdapter1 = new ItemInfoAdapter1(context, GlobalConst.item_list);
        taxInfoAdapter = new TaxInfoAdapter(context, GlobalConst.tax_list);
        recyclerViewitem.setAdapter(itemInfoAdapter1);
        recyclerviewdiscount.setAdapter(taxInfoAdapter);

        // SaleOrderInput_Mode must be non-null here, or equals throws. For these digit strings,
        // equals and the equalsIgnoreCase used elsewhere give the same result.
        if (GlobalConst.SaleOrderInput_Mode.equals("0")) {
            btnModify.setVisibility(View.GONE);
            btnCancel.setVisibility(View.VISIBLE);
            // getLastVchCode leaves VchCode at the stored _tmpVchCode of the first returned row,
            // or at 0. Adding 1 gives the new voucher's code, so a stored 7 yields 8.
            getLastVchCode();
            VchCode = VchCode + 1;
            if (GlobalConst.item_list.size() > 0) {
                for (int i = 0; i < GlobalConst.item_list.size(); i++) {
                    // Item amounts are kept as strings. A non-numeric amount throws
                    // NumberFormatException here and onCreate does not complete.
                    Double amt = Double.parseDouble(GlobalConst.item_list.get(i).getAmt());
                    netamount = netamount + amt;
                }
                // Tax rows are added with their sign, so discounts stored as negatives reduce the
                // total. Items 100 and 50, tax 18 and discount -10 give 158.0. With no items the
                // tax rows are skipped and the total stays 0.0.
                if (GlobalConst.tax_list.size() > 0) {
                    for (int i = 0; i < GlobalConst.tax_list.size(); i++) {
                        Double taxamount = Double.parseDouble(GlobalConst.tax_list.get(i).getStramount());
                        netamount = netamount + taxamount;
                    }
                }
            }
        } else  if(GlobalConst.SaleOrderInput_Mode.equalsIgnoreCase("1")){
            // The list is cleared first so the reloaded items are not appended to leftovers from
            // an earlier screen.
            GlobalConst.item_list.clear();
            fetchvchdata(GlobalConst.SaleOrderVchCode);

        }else if(GlobalConst.SaleOrderInput_Mode.equalsIgnoreCase("2")){
            // Mode "2" sums item amounts and adds tax rows with their sign, as mode "0" does.
            if(GlobalConst.item_list.size() > 0){
                for (int i = 0; i < GlobalConst.item_list.size(); i++) {
                    Double amt = Double.parseDouble(GlobalConst.item_list.get(i).getAmt());
                    netamount = netamount + amt;
                }
                for (int i = 0; i < GlobalConst.tax_list.size(); i++) {
                    Double taxamount = Double.parseDouble(GlobalConst.tax_list.get(i).getStramount());
                    netamount = netamount + taxamount;
                }
            }
        }
        // The plain Double is shown, not the formatter output, so 158 appears as "Net Price :
        // 158.0".
        txtFinalAmt.setText("Net Price : " +netamount);

        // Runs in every mode and sets PartyCode from the party name in GlobalConst.
        // generatevchjson needs PartyCode to be set when the JSON is built.
        getMasterCodeFromDB();
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnModify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In mode "0" the button is already hidden, so this branch only hides it again.
                // Other modes switch to mode "1" and return to MainActivity.
                if (GlobalConst.SaleOrderInput_Mode.equalsIgnoreCase("0")){
                    btnModify.setVisibility(View.GONE);
                } else {
                    btnModify.setVisibility(View.VISIBLE);
                    GlobalConst.SaleOrderInput_Mode = "1";
                    GlobalConst.flagclass = "Tran Modify";
                    Intent sb = new Intent(SaleOrder_Summary.this, MainActivity.class);
                    startActivity(sb);
                    finish();
                 }
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving goes through the JSON build and a confirmation dialog. Nothing is written
                // until the user confirms.
                generatevchjson();
            }
        });
    }

    /**
     * Builds the full voucher JSON from the global lists and sends it to the prompt that matches
     * the mode. The date is normalized first because every item row and the header repeat DateStr.
     */
    private void generatevchjson() {
        DateStr = GlobalConst.SaleOrderVoucherDate;
        counter = 0;
        count = 0;

        // With DateFormat "1" the stored date is already in the web-service format, and the parse
        // and format round trip only normalizes it. Otherwise it is read with the display format
        // and rewritten in the web-service format. If parsing fails, DateStr keeps the raw voucher
        // date and the exception is only printed.
        if (GlobalConst.DateFormat.equals("1")) {
            try {
                Date date = sdf1.parse(DateStr);
                DateStr = sdf1.format(date);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            try {
                Date date = sdf.parse(DateStr);
                DateStr = sdf1.format(date);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // The account entries and the second item array are sent empty but still present, so every
        // key appears in the JSON.
        JSONArray acc_entries = new JSONArray();
        JSONArray item_entries = new JSONArray();
        JSONArray item_entries1 = new JSONArray();
        JSONArray billsundries = new JSONArray();
        JSONObject otherinfo = new JSONObject();
        try {
            otherinfo.put("Narration1", GlobalConst.SaleOrderVoucherNar);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        for (int i = 0; i < GlobalConst.item_list.size(); i++) {
            // counter is a field reset at the start of each build, so every build numbers its
            // items from 1. count at the tax loop behaves the same way.
            counter = counter + 1;

            JSONObject detailrec1json = new JSONObject();
            try {
                detailrec1json.put("SrNo", counter.toString());
                // Fields this screen does not fill are written as empty strings, so every item row
                // has the same key set.
                detailrec1json.put("Rectype", "");
                detailrec1json.put("ItemName", GlobalConst.item_list.get(i).getItemname());
                detailrec1json.put("ItemCode", "");
                detailrec1json.put("Qty", GlobalConst.item_list.get(i).getQuantity());
                detailrec1json.put("QtyMainUnit", "");
                detailrec1json.put("QtyAltUnit","");
                detailrec1json.put("Price", GlobalConst.item_list.get(i).getPrice());
                detailrec1json.put("PriceAltCur", "");
                detailrec1json.put("PriceAltUnit", "");
                detailrec1json.put("ListPrice", GlobalConst.item_list.get(i).getListprice());
                detailrec1json.put("Amt", GlobalConst.item_list.get(i).getAmt());
                detailrec1json.put("tmpVchCode", "");
                detailrec1json.put("Date", DateStr);
                detailrec1json.put("tmpUnitCode", "");
                detailrec1json.put("UnitName", GlobalConst.item_list.get(i).getUnit());
                detailrec1json.put("DiscountPercent", GlobalConst.item_list.get(i).getDiscount());
                detailrec1json.put("Discount", "");
                detailrec1json.put("DiscountInAltCur", "");
                detailrec1json.put("DiscountPercentAltCur","");
                detailrec1json.put("HSNCode", GlobalConst.item_list.get(i).getHSNCode());

                item_entries.put(detailrec1json);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        for (int i = 0; i < GlobalConst.tax_list.size(); i++) {
            JSONObject detailrec2json1 = new JSONObject();
            count = count + 1;
            try {
                detailrec2json1.put("SrNo", count.toString());
                detailrec2json1.put("BSName", GlobalConst.tax_list.get(i).getStrbilsundary());
                detailrec2json1.put("BSCode", "");
                detailrec2json1.put("PercentOperatedOn", "");
                // The rate is read from the field directly, not through a getter.
                detailrec2json1.put("PercentVal", GlobalConst.tax_list.get(i).stratherateof);
                // Amt is written as a non-negative number, so a discount of -10 is stored as 10.0.
                // netamount was summed with the sign.
                detailrec2json1.put("Amt", Math.abs(Double.valueOf(GlobalConst.tax_list.get(i).getStramount())));
                detailrec2json1.put("Narration", "");
                detailrec2json1.put("tmpVchCode", "");
                billsundries.put(detailrec2json1);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
            JSONObject data = new JSONObject();

            try {
                data.put("Date", DateStr);
                // The JSON carries the GlobalConst.SALE_ORDER type, while the database row gets
                // the literal "12" from the confirmation dialogs.
                data.put("VchType", GlobalConst.SALE_ORDER);
                data.put("VchNo", "");
                data.put("tmpVchSeriesCode", "");
                data.put("VchSeriesName", "");
                data.put("MasterName1", GlobalConst.SaleOrderPartyName);
                // PartyCode comes from getMasterCodeFromDB.
                data.put("tmpMasterCode1", PartyCode.toString());
                data.put("ItemEntries", item_entries);
                data.put("ItemEntries1",item_entries1);
                data.put("AccEntries", acc_entries);
                data.put("BillSundries", billsundries);
                data.put("VchOtherInfo", otherinfo);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // This local shadows the JSONString field, which only fetchvchdata assigns. The
            // dialogs capture this value.
            final String JSONString = data.toString();
        try {
            // checkValidDateForFY can throw ParseException. That exception is caught below and
            // shown as a toast, and nothing is saved.
            if (cf.checkValidDateForFY(DateStr) == true) {
                // In mode "2" only Yes replaces the stored rows for SaleOrderVchCode. If no stored
                // row matches, no prompt appears.
                if(GlobalConst.SaleOrderInput_Mode.equals("2")){
                    dbHandler.openToRead();
                    Cursor getmodifydata = dbHandler.fetch_sale_order_voucher_details(GlobalConst.SaleOrderVchCode,GlobalConst.BDEPID,GlobalConst.BusyId,GlobalConst.CurFY);
                    boolean vchfound = getmodifydata.getCount() > 0;
                    getmodifydata.close();
                    dbHandler.close();
                    if(vchfound){
                        question_popup1(JSONString);
                    }
                }else {
                    // Every mode other than "2" goes to the add prompt, which inserts a new row
                    // under VchCode.
                    question_popup(JSONString);
                }
            } else {
                Toast.makeText(context, "Date should be within financial year.", Toast.LENGTH_LONG).show();
            }
        } catch (ParseException e) {
            e.printStackTrace();
            Toast.makeText(context, " Error : " + e, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Replaces dbHandler with a fresh helper before writing. The stored net amount comes from the
     * netamount field, not from a parameter. Both callers pass GlobalConst.ErrMsg as finalamt. The
     * success dialog appears only if the insert returns without throwing. Any exception shows a
     * toast instead.
     */
    private void insertIntoDBvch(String vchseries, String date, String vchtype, Long vchcode, String partyname,String finalamt, String jsonstring) {
        try {
            dbHandler = new DBhelper(this);
            dbHandler.openToWrite();
            dbHandler.insert_SaleOrderIntoTable(GlobalConst.BDEPID,GlobalConst.BusyId,GlobalConst.CurFY,vchseries,date,vchtype,vchcode,partyname,netamount.toString(),finalamt,jsonstring);
            dbHandler.close();
            saveVoucherjson(jsonstring);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, " Error : " + e, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Finds the party's master code by name for the current department, Busy id, mode and
     * financial year. Exceptions are only printed and leave PartyCode unchanged.
     */
    private void getMasterCodeFromDB() {
        try {
            dbHandler.openToRead();
            Cursor masterdetails = dbHandler.fetch_PartyCode_From_TABLE(GlobalConst.BDEPID, GlobalConst.BusyId, GlobalConst.BusyMode, GlobalConst.CurFY, GlobalConst.SaleOrderPartyName);
            Integer x = masterdetails.getCount();
            if (masterdetails.getCount() > 0) {
                // The loop starts at the last row, so moveToNext fails after one pass. PartyCode
                // becomes _mastercode of the last matching row.
                if (masterdetails.moveToLast()) {
                    do {
                        PartyCode = masterdetails.getInt(masterdetails.getColumnIndex("_mastercode"));
                    } while (masterdetails.moveToNext());
                }
            }
            masterdetails.close();
            dbHandler.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Picks the add or the modify wording of the success dialog by mode. Both dialogs lead to the
     * print prompt.
     */
    private void saveVoucherjson(String jsonstring) {

         if (GlobalConst.SaleOrderInput_Mode.equalsIgnoreCase("0")){
            success_popup("Voucher has been successfully saved in phone's storage.");
          }else {
             success_popup1("Voucher has been successfully saved in phone's storage.");
         }
    }

    /**
     * Reads the stored voucher code for the current department, Busy id and financial year. With
     * no rows, VchCode is left as it was.
     */
    public void getLastVchCode() {
        dbHandler.openToRead();
        Cursor vchcode = dbHandler.fetch_last_sale_order_voucher_code(GlobalConst.BDEPID,GlobalConst.BusyId,GlobalConst.CurFY);
        if (vchcode.getCount() > 0) {
            vchcode.moveToFirst();
            // Reads _tmpVchCode from the first row the query returns.
            VchCode = vchcode.getLong(vchcode.getColumnIndex("_tmpVchCode"));
        }
        vchcode.close();
        dbHandler.close();
    }

    /**
     * Reloads a stored voucher for mode "1". The query uses GlobalConst.SaleOrderVchCode. For each
     * row it sets the party and date labels, takes netamount from _finalamt, and appends the
     * JSON's items to item_list. It writes the party name and date back to GlobalConst so a later
     * save uses the reloaded values. With several rows the labels show the last row, and item_list
     * holds items from all of them.
     */
    private void fetchvchdata(Long vchcode) {
        dbHandler.openToRead();
        Cursor vchinfo = dbHandler.fetch_sale_order_voucher_details(GlobalConst.SaleOrderVchCode,GlobalConst.BDEPID,GlobalConst.BusyId,GlobalConst.CurFY);
        if (vchinfo.getCount() > 0) {
            if (vchinfo.moveToFirst()) {
                do {
                    txtPartyName.setText(vchinfo.getString(vchinfo.getColumnIndex("_partyname")));
                    txtDate.setText(vchinfo.getString(vchinfo.getColumnIndex("_vchdate")));
                    JSONString = vchinfo.getString(vchinfo.getColumnIndex("_jsonstring"));
                    // Replaces rather than adds, so the label shows the stored total even though
                    // the items are recalculated below.
                    netamount =vchinfo.getDouble(vchinfo.getColumnIndex("_finalamt"));
                    modifymap = new HashMap<String, String>();
                    modifymap.put("VchSeries", VchSeries);
                    modifymap.put("VchDate", VchDate);
                    modifymap.put("VchType", VchType);
                    modifymap.put("VchCode", String.valueOf(VchCode));
                    modifymap.put("PartyName", PartyName);
                    modifymap.put("JSONString", JSONString);
                    modifyarray.add(modifymap);
                    String json = JSONString;
                    parsejsondata(json);
                    GlobalConst.SaleOrderPartyName = txtPartyName.getText().toString();
                    GlobalConst.SaleOrderVoucherDate = txtDate.getText().toString();

                } while (vchinfo.moveToNext());
            }
        }
        vchinfo.close();
        dbHandler.close();
    }

    /**
     * Reads only the narration and ItemEntries from the stored JSON. BillSundries are not read, so
     * tax_list is not rebuilt here. A missing key throws JSONException, which is swallowed, and
     * items added before it stay in the list.
     */
    private void parsejsondata(String json) {
        try {
            JSONObject jsonroot = new JSONObject(json);
            GlobalConst.SaleOrderVoucherNar = jsonroot.getJSONObject("VchOtherInfo").getString("Narration1");
            JSONArray itemdetail = jsonroot.getJSONArray("ItemEntries");
            for (int i = 0; i < itemdetail.length(); i++) {
                JSONObject c = itemdetail.getJSONObject(i);
                String qty = c.getString("Qty").trim();
                String itemname = c.getString("ItemName").trim();
                String rate = c.getString("Price").trim();
                String listprice = c.getString("ListPrice").trim();
                String unit = c.getString("UnitName").trim();
                String itemdisc = c.getString("DiscountPercent").trim();

                // Recomputes each line from the stored price, discount and quantity. Price 200
                // with DiscountPercent 10 and Qty 3 gives a discount of 20, a net price of 180.0
                // and an amount of 540.0. A non-numeric value throws NumberFormatException, which
                // the JSONException handler does not catch.
                Double dbRate = Double.valueOf(rate);
                Double discpecamt = Double.parseDouble(itemdisc) * dbRate / 100;
                Double netprice = dbRate - discpecamt;
                Double ItemNetAmtWithTax = netprice * Double.parseDouble(qty);
                amount = ItemNetAmtWithTax;
                // The original price is kept as the rate, and the discounted price goes into the
                // display string.
                ItemInfoGetterSetter getterSetter = new ItemInfoGetterSetter(itemname,qty, unit, rate, "Price : " + netprice,listprice,amount.toString(),itemdisc,"");
                GlobalConst.item_list.add(getterSetter);
                // A new adapter is set after each item, so the list view reflects every row as it
                // is added.
                itemInfoAdapter1 = new ItemInfoAdapter1(context, GlobalConst.item_list);
                recyclerViewitem.setAdapter(itemInfoAdapter1);
                itemInfoAdapter1.notifyDataSetChanged();

            }

        } catch (JSONException e) {

        }
    }


    /**
     * Full-screen dialog with add wording. OK dismisses it and opens the print prompt.
     */
    private void success_popup(String msg) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_success);
        TextView yesbtn = (TextView) dialog.findViewById(R.id.ok);
        TextView txtmsg = (TextView) dialog.findViewById(R.id.msg);
        TextView txtmsgSuccess = (TextView) dialog.findViewById(R.id.msg1);
        TextView titlemsg = (TextView) dialog.findViewById(R.id.msgTitle);
        titlemsg.setText("Add Sale Order Voucher !!");
        txtmsg.setText(msg);
        yesbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                print_voucher_popup();


            }
        });
        // Copies the window's attributes, then sets both dimensions to MATCH_PARENT. The
        // transparent background lets the layout's own drawable define what is seen.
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
     * Same as success_popup but with modify wording. It is used in modes other than "0".
     */
    private void success_popup1(String msg) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_success);
        TextView yesbtn = (TextView) dialog.findViewById(R.id.ok);
        TextView txtmsg = (TextView) dialog.findViewById(R.id.msg);
        TextView txtmsgSuccess = (TextView) dialog.findViewById(R.id.msg1);
        TextView titlemsg = (TextView) dialog.findViewById(R.id.msgTitle);
        titlemsg.setText("Modify Sale Order Voucher !!");
        txtmsg.setText(msg);
        yesbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                print_voucher_popup();

            }
        });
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
     * Add confirmation. No only closes the dialog. Yes inserts the voucher under VchCode with the
     * normalized DateStr and the captured JSON.
     */
    private void question_popup(final String jsonstring) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_import);
        TextView noBtn = (TextView) dialog.findViewById(R.id.notxt);
        TextView yesbtn = (TextView) dialog.findViewById(R.id.yestxt);
        TextView txtheadingmsg = (TextView) dialog.findViewById(R.id.Headingmsgfailure);
        TextView txtmsg = (TextView) dialog.findViewById(R.id.titlemsgimport);
        txtheadingmsg.setText("Add Sale Order Voucher !!");
        txtmsg.setText("Do you want to add sale order voucher ?");
        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();


            }
        });
        yesbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                insertIntoDBvch(VchSeries,DateStr,"12",VchCode,GlobalConst.SaleOrderPartyName,GlobalConst.ErrMsg,jsonstring);

            }
        });
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        // show throws BadTokenException if the activity's window is no longer valid. The exception
        // is swallowed, so no prompt appears and nothing is saved.
        try {


            dialog.show();
        } catch (WindowManager.BadTokenException e) {

        }
    }
    /**
     * Modify confirmation for mode "2". Yes deletes the stored rows for SaleOrderVchCode, then
     * inserts the new JSON under that same code, so the voucher keeps its code.
     */
    private void question_popup1(final String jsonstring) {
        final Dialog dialogexit = new Dialog(this);
        dialogexit.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogexit.setContentView(R.layout.dialog_import);
        TextView nobtn = (TextView) dialogexit.findViewById(R.id.notxt);
        TextView yesbtn = (TextView) dialogexit.findViewById(R.id.yestxt);
        TextView txtheadingmsg = (TextView) dialogexit.findViewById(R.id.Headingmsgfailure);
        TextView txtmsg = (TextView) dialogexit.findViewById(R.id.titlemsgimport);
        txtheadingmsg.setText("Modify Sale Order Voucher !!");
        txtmsg.setText("Do you want to modify sale order voucher ?");
        nobtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogexit.dismiss();

            }
        });
        yesbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogexit.dismiss();
                dbHandler.openToWrite();
                // The delete runs before the insert so that exactly one copy of the voucher
                // remains under this code.
                dbHandler.delete_sale_order_data(GlobalConst.SaleOrderVchCode,GlobalConst.BDEPID,GlobalConst.BusyId,GlobalConst.CurFY);
                dbHandler.close();
                insertIntoDBvch(VchSeries,DateStr,"12",GlobalConst.SaleOrderVchCode,GlobalConst.SaleOrderPartyName,GlobalConst.ErrMsg,jsonstring);

            }
        });
        WindowManager.LayoutParams lpexit = new WindowManager.LayoutParams();
        Window windowexit = dialogexit.getWindow();
        lpexit.copyFrom(windowexit.getAttributes());
        lpexit.height = WindowManager.LayoutParams.MATCH_PARENT;
        lpexit.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowexit.setAttributes(lpexit);
        dialogexit.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogexit.setCancelable(true);
        dialogexit.show();
    }

    /**
     * Final prompt after a save. Both answers restart MainActivity as a new, cleared task. Mode
     * "0" stays "0", and any other mode becomes "1". No also empties the global item and tax
     * lists. Yes leaves the lists filled, opens PdfSaleOrder and finishes this activity.
     */
    private void print_voucher_popup() {
        final Dialog dialogexit = new Dialog(this);
        dialogexit.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogexit.setContentView(R.layout.dialog_import);
        TextView nobtn = (TextView) dialogexit.findViewById(R.id.notxt);
        TextView yesbtn = (TextView) dialogexit.findViewById(R.id.yestxt);
        TextView txtheadingmsg = (TextView) dialogexit.findViewById(R.id.Headingmsgfailure);
        TextView txtmsg = (TextView) dialogexit.findViewById(R.id.titlemsgimport);
        txtheadingmsg.setText("Print Sale Order Voucher !!");
        txtmsg.setText("Do you want to print Sale Order voucher ?");
        nobtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogexit.dismiss();
                if(GlobalConst.SaleOrderInput_Mode.equals("0")){
                    dialogexit.dismiss();
                    GlobalConst.tax_list.clear();
                    GlobalConst.item_list.clear();
                    GlobalConst.SaleOrderInput_Mode = "0";
                    GlobalConst.flagclass = "Tran Add";
                    Intent ij = new Intent(SaleOrder_Summary.this, MainActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TASK together with FLAG_ACTIVITY_NEW_TASK removes this
                    // summary and the earlier screens from the back stack.
                    ij.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    ij.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(ij);

                }else {
                    dialogexit.dismiss();
                    GlobalConst.tax_list.clear();
                    GlobalConst.item_list.clear();
                    GlobalConst.SaleOrderInput_Mode = "1";
                    GlobalConst.flagclass = "Sale Order Modify";
                    Intent ij = new Intent(SaleOrder_Summary.this, MainActivity.class);
                    ij.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    ij.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(ij);
                }
            }
        });
        yesbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogexit.dismiss();
                if(GlobalConst.SaleOrderInput_Mode.equals("0")){
                    dialogexit.dismiss();
                    GlobalConst.SaleOrderInput_Mode = "0";
                    GlobalConst.flagclass = "Tran Add";
                    Intent ij = new Intent(SaleOrder_Summary.this, MainActivity.class);
                    ij.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    ij.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(ij);
                    // Started after MainActivity so the PDF screen sits on top of the fresh task.
                    Intent nextscreen = new Intent(context, PdfSaleOrder.class);
                    startActivity(nextscreen);
                    finish();

                }else {
                    dialogexit.dismiss();
                    GlobalConst.SaleOrderInput_Mode = "1";
                    GlobalConst.flagclass = "Sale Order Modify";
                    Intent ij = new Intent(SaleOrder_Summary.this, MainActivity.class);
                    ij.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    ij.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(ij);
                    Intent nextscreen = new Intent(context, PdfSaleOrder.class);
                    startActivity(nextscreen);
                    finish();
                }

            }
        });

        WindowManager.LayoutParams lpexit = new WindowManager.LayoutParams();
        Window windowexit = dialogexit.getWindow();
        lpexit.copyFrom(windowexit.getAttributes());
        lpexit.height = WindowManager.LayoutParams.MATCH_PARENT;
        lpexit.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowexit.setAttributes(lpexit);
        dialogexit.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogexit.setCancelable(true);
        dialogexit.show();
    }

    /**
     * Failure dialog. OK resets the mode to "0", opens BusyMainActivity and finishes this
     * activity.
     */
    private void error_popup(String msg) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_failure);
        TextView yesbtn = (TextView) dialog.findViewById(R.id.okfailure);
        TextView txtheading = (TextView) dialog.findViewById(R.id.Headingmsgfailure);
        TextView txtmsg = (TextView) dialog.findViewById(R.id.titlemsgfailure);
        txtheading.setText("Not Saved !!");
        txtmsg.setText(msg);
        yesbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                GlobalConst.SaleOrderInput_Mode = "0";
                Intent ij = new Intent(SaleOrder_Summary.this, BusyMainActivity.class);
                startActivity(ij);

                finish();

            }
        });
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
     * Closes the screen without changing the global lists or the mode, so the previous screen sees
     * them as they were.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

}
