/*
 * Builds or edits a sale order in two steps: a header step for date, party and narration, then a
 * body step where item rows are added to GlobalConst.item_list and shown in a RecyclerView. Item
 * and party names come from DBhelper tables through full-screen search dialogs. Picking an item
 * loads its units and unit prices, and the unit spinner and the quantity, price and discount
 * watchers keep the net-price label and amount field in step. Header values are copied into
 * GlobalConst fields before moving to the next screen. In modify mode the stored voucher is read
 * back, and its JSON item entries rebuild the list before any editing.
 */
package bipl.busy.app;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleOrder_Add extends Fragment {

    AutoCompleteTextView edtitemname;
    RecyclerView recyclerView;
    TextView txtHeadingName, txtnetprice, txtSOdate, txtpartyname;
    RelativeLayout itemnamelayout, relativeartyname, relativeitemname;
    ItemInfoAdapter itemInfoAdapter;
    ItemInfoAdapter1 itemInfoAdapter1;
    /**
     * Three groups of state. saleprice, salepriceAlt, SalepricePkg, confactor, confacPu and mrp
     * hold the prices and conversion factors of the item last loaded by fetchunit or
     * fetchunitname. qty, price, netprice, amt and discount hold the row being added. VchDate,
     * VchCode, PartyName and JSONString hold the stored voucher read by fetchvchdata.
     */
    String startdatestr, unitnamestr, defaultitem, item,
            qty, unit, price, netprice, amt, discount, HSNCode, saleprice, mrp, salepriceAlt, SalepricePkg, confactor, confacPu, VchDate, VchCode, PartyName, JSONString;
    EditText edtSONar;
    Button btninextitem, btnHeaderNext, btnBodyNext, btnCancel, btnPDF;
    Context context;

    int pos = -1;
    DBhelper dbHandler;
    String itemname = "";
    /**
     * Shared by the three text watchers and the add button. prices is the list price the watchers
     * last parsed, and the add button reuses it instead of reading the price field again.
     */
    Double quantity = 0.0, prices = 0.0,
            amount = 0.0;
    LinearLayout listlayout, SaleOrderHeaderLayout, SaleOrderBodyLayout, headerrecycler, startdatecalendar, llApproxVchAmt,
            llUnit, llDiscount, llPriceAmount, lltblPrcAmt;
    CommonFunctions cf = new CommonFunctions();
    /**
     * Only a starting value; onCreateView replaces it with the formatter from CommonFunctions.
     */
    DecimalFormat formatter = new DecimalFormat("#,##,##,###.00");

    /**
     * sdf formats dates for display and sdf1 parses the web-service form. onCreateView replaces
     * both with the formats from CommonFunctions.
     */
    SimpleDateFormat sdf1, sdf = new SimpleDateFormat("dd-MM-yyyy");
    /**
     * Raw string last picked in a search dialog, which may be an alias rather than a master name.
     * fetchunit and fetchunitname fall back to it when the displayed name finds no unit row.
     */
    String itemselect = "";
    DatePickerDialog fromDatePickerDialog;

    /**
     * Static, so one copy is shared by every instance of this fragment and lives as long as the
     * class.
     */
    public static TextView txtitemname, txtApproxVchAmt;
    public static EditText txtamt, edtqty, edtprice, edtdiscount, edtUnitName;
    /**
     * Running voucher total shown as "Approx Vch Amt". onCreateView resets it and so does leaving
     * for the next screen, so a total from an earlier order does not carry over.
     */
    public static Double Approxvchamt = 0.0;
    public static Spinner edtunit;
    /**
     * In modify mode this starts as the stored voucher's final amount, read by fetchvchdata. Each
     * added row then adds its amount to it.
     */
    public static String FinalAmt = "0";
    int p = 0;
    int counter;
    int i;
    /**
     * arrayList is the list the open search dialog displays and filters in place.
     * arrayListpartymatch keeps the full unfiltered list for whichever dialog is open, items or
     * parties. arrayListUppermatch and arrylistfull are scratch lists for moving first-letter
     * matches to the top.
     */
    private ArrayList<String> arrayList, arrayListUppermatch, arrylistfull, arrayListpartymatch;
    /**
     * Backs the unit spinner. Index 0 is always the item's main unit, followed by the alternate
     * and packaging units when they differ from it.
     */
    public static ArrayList<String> arrayListunit;
    ArrayAdapter<String> arrayAdapter;

    /**
     * Initial socket timeout for the Volley retry policy in selectLastVoucherDate.
     */
    private static final int MY_SOCKET_TIMEOUT_MS = 2000;

    /**
     * Inflates the form, resets the shared order state, picks add or modify mode and wires every
     * listener. No handler runs until the user acts, except the stored-voucher load in modify
     * mode, which fills the item list before the view is returned.
     */
    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.sale_order_add, container, false);
        context = getActivity();
        getActivity().setTitle(GlobalConst.CompName);
        dbHandler = new DBhelper(getActivity());
        GlobalConst.flagclass = "Receipt";

        recyclerView = (RecyclerView) v.findViewById(R.id.recycleritemdata);
        relativeitemname = (RelativeLayout) v.findViewById(R.id.relativeitemname);
        txtitemname = (TextView) v.findViewById(R.id.item_name);
        txtHeadingName = (TextView) v.findViewById(R.id.txtHeadingName);
        relativeartyname = (RelativeLayout) v.findViewById(R.id.RLPartyName);
        txtpartyname = (TextView) v.findViewById(R.id.txtSOPartyName);
        edtSONar = (EditText) v.findViewById(R.id.txtSONar);
        edtUnitName = (EditText) v.findViewById(R.id.edtunitname);
        txtnetprice = (TextView) v.findViewById(R.id.netprice);
        txtamt = (EditText) v.findViewById(R.id.amount);
        txtSOdate = (TextView) v.findViewById(R.id.txtSOdate);
        txtApproxVchAmt = (TextView) v.findViewById(R.id.txtApproxVchAmt);
        itemnamelayout = (RelativeLayout) v.findViewById(R.id.itemnamelayout);
        listlayout = (LinearLayout) v.findViewById(R.id.listsetlayout);
        btninextitem = (Button) v.findViewById(R.id.itemnext);
        edtitemname = (AutoCompleteTextView) v.findViewById(R.id.txtitemName);
        SaleOrderHeaderLayout = (LinearLayout) v.findViewById(R.id.SaleOrderHeaderLayout);
        SaleOrderBodyLayout = (LinearLayout) v.findViewById(R.id.SaleOrderBodyLayout);
        headerrecycler = (LinearLayout) v.findViewById(R.id.headerrecyclerdata);
        edtqty = (EditText) v.findViewById(R.id.qntityname);
        edtdiscount = (EditText) v.findViewById(R.id.discount);
        startdatecalendar = (LinearLayout) v.findViewById(R.id.stardatecalendar);
        edtprice = (EditText) v.findViewById(R.id.pricename);
        btnHeaderNext = (Button) v.findViewById(R.id.btnHeaderNext);
        btnBodyNext = (Button) v.findViewById(R.id.btnBodyNext);
        btnCancel = (Button) v.findViewById(R.id.btncancel);

        btnPDF = (Button) v.findViewById(R.id.btnPdf);
        llApproxVchAmt = (LinearLayout) v.findViewById(R.id.llApproxVchAmt);
        edtunit = (Spinner) v.findViewById(R.id.unitname);

        llUnit = (LinearLayout) v.findViewById(R.id.llUnit);
        llPriceAmount = (LinearLayout) v.findViewById(R.id.llAmountPrice);
        lltblPrcAmt = (LinearLayout) v.findViewById(R.id.lltblPrcAmt);
        llDiscount = (LinearLayout) v.findViewById(R.id.llDiscount);

        arrayList = new ArrayList<>();
        arrayListUppermatch = new ArrayList<>();
        arrylistfull = new ArrayList<>();
        arrayListpartymatch = new ArrayList<>();
        arrayListunit = new ArrayList<>();

        // Replaces the field defaults so that dates and amounts match the formats CommonFunctions
        // gives the rest of the app.
        sdf = cf.setDateFormatter();
        sdf1 = cf.setDateFormatterForWebService();
        formatter = cf.setDecimalFormatter();

        // Defaults the voucher date to today. The step below may then replace it with the end of
        // the financial year.
        Date date = Calendar.getInstance().getTime();
        startdatestr = sdf.format(date);
        txtSOdate.setText(startdatestr);

        // Approxvchamt is static, so it would otherwise keep the total from the previous order.
        Approxvchamt = 0.0;
        try {
            // Clamp the voucher date to the end of the financial year
            Date cudate = sdf1.parse(startdatestr);
            Date dbdate = sdf1.parse(GlobalConst.EndFY);
            String currdate = sdf.format(cudate);
            String dbmaxdate = sdf.format(dbdate);
            if (cudate.after(dbdate)) {
                txtSOdate.setText(dbmaxdate);
            } else {
                txtSOdate.setText(currdate);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // The item and tax lists are global and outlive this screen, so they are emptied for a
        // fresh order. pos -1 marks that the next add appends a row instead of replacing one.
        GlobalConst.item_list.clear();
        GlobalConst.tax_list.clear();
        GlobalConst.pos = -1;

        // "N" shows the price and amount inputs, the table's price and amount column and the
        // running total. Any other value hides the price, discount and total views; the add button
        // then stores zeros for every price field.
        if (GlobalConst.SkipPriceInSO.equals("N")) {
            llPriceAmount.setVisibility(View.VISIBLE);
            lltblPrcAmt.setVisibility(View.VISIBLE);
            llApproxVchAmt.setVisibility(View.VISIBLE);

        } else {
            llPriceAmount.setVisibility(View.GONE);
            llDiscount.setVisibility(View.GONE);
            llApproxVchAmt.setVisibility(View.GONE);

        }


        // Mode "2" loads the stored voucher for editing and offers the PDF button. Any other mode
        // starts an empty order.
        if (GlobalConst.SaleOrderInput_Mode.equals("2")) {
            txtHeadingName.setText("Modify Sale Order");
            btnPDF.setVisibility(View.VISIBLE);
            fetchvchdata(GlobalConst.SaleOrderVchCode);

        } else {
            txtHeadingName.setText("Add Sale Order");

        }


        // Empties the global item and tax lists so MainActivity does not see a half-built order,
        // then ends the host activity so back navigation does not return here.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalConst.item_list.clear();
                GlobalConst.tax_list.clear();
                GlobalConst.flagclass = "Transaction";
                Intent intent = new Intent(context, MainActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        });

        // Opens a full-screen searchable list of item names and aliases. A pick resolves the
        // master name, resets the entry fields and loads that item's units and prices.
        relativeitemname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.search_layout_list);
                final RecyclerView recyclerView1 = (RecyclerView) dialog.findViewById(R.id.airport_recycler_view);
                final EditText search_editText = (EditText) dialog.findViewById(R.id.search_editText);
                Window window = dialog.getWindow();
                WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
                // The dialog takes the whole window and opens the soft keyboard at once, so typing
                // into the search box can begin immediately.
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                wlp.copyFrom(window.getAttributes());
                wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(wlp);
                dialog.show();
                itemselect = "";
                // fetchitemname fills both lists; the adapter below wraps arrayList itself, so the
                // in-place filtering further down is shown after notifyDataSetChanged without a
                // new adapter.
                arrayList.clear();
                arrayListpartymatch.clear();
                fetchitemname(context);
                final Search_Adpter search_adpter = new Search_Adpter(context, arrayList);
                recyclerView1.setHasFixedSize(true);
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                recyclerView1.setLayoutManager(layoutManager);
                recyclerView1.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
                recyclerView1.setItemAnimator(new DefaultItemAnimator());
                recyclerView1.setAdapter(search_adpter);
                recyclerView1.setNestedScrollingEnabled(false);
                recyclerView1.addOnItemTouchListener(new SaleOrder_BillSundry.RecyclerTouchListener(context, recyclerView1, new SaleOrder_BillSundry.ClickListener() {
                    @Override
                    public void onClick(View view, int position) {
                        // position indexes the filtered arrayList, so the picked string is the one
                        // the user saw, even after filtering.
                        itemselect = arrayList.get(position);
                        dialog.dismiss();
                        dbHandler.openToRead();
                        // The pick may be an alias, so it is passed as both name and alias, and
                        // the last matching row's _mastername is shown. If nothing matches, the
                        // label keeps its earlier text.
                        Cursor cursor = dbHandler.fetch_Data_For_Account_Alias(GlobalConst.ITEM_MAST, GlobalConst.BDEPID, GlobalConst.BusyId, GlobalConst.CurFY, itemselect,
                                itemselect);

                        if (cursor.getCount() > 0) {
                            cursor.moveToLast();
                            String mainname = cursor.getString(cursor.getColumnIndex("_mastername"));
                            txtitemname.setText(mainname);
                        }
                        dbHandler.close();

                        // Clears the previous item's quantity and amount and re-enables the inputs
                        // before the new item's units and prices are loaded.
                        txtnetprice.setText("Price :");
                        txtamt.setText("");
                        edtqty.setText("");
                        edtqty.setEnabled(true);
                        edtunit.setEnabled(true);
                        edtprice.setEnabled(true);


                        // fetchunit only appends to the unit list, so it is emptied first;
                        // otherwise the spinner would show the previous item's units as well.
                        arrayListunit.clear();
                        fetchunit(context);

                    }

                    @Override
                    public void onLongClick(View view, int position) {

                    }
                }));
                // Runs as soon as the dialog opens, before any pick, and itemselect was just
                // cleared. The item label therefore falls back to defaultitem, which btnHeaderNext
                // sets to an empty string.
                if (itemselect.equals("") || itemselect.equals("null")) {
                    txtitemname.setText(defaultitem);
                }
                // Live filter: each keystroke rebuilds arrayList from the full list by
                // case-insensitive substring match.
                search_editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                        String text = charSequence + "";
                        if (!text.equals("")) {

                            System.out.println("String : " + charSequence);
                            arrayList.clear();
                            arrayListUppermatch.clear();

                            for (int x = 0; x < arrayListpartymatch.size(); x++) {
                                String mainStr = arrayListpartymatch.get(x);

                                if (mainStr.toUpperCase().contains(text.toUpperCase())) {
                                    arrayList.add(arrayListpartymatch.get(x));
                                    // The first character is compared with the whole typed text,
                                    // so only a one-character search can mark a first-letter
                                    // match. For example "a" marks "Apple", while "ap" marks
                                    // nothing and keeps source order.
                                    String textfirstchar = String.valueOf(mainStr.charAt(0));
                                    if (textfirstchar.equalsIgnoreCase(text)) {

                                        arrayListUppermatch.add(mainStr);
                                    }


                                }
                            }

                            if (arrayList.size() == 0) {
                                // No match: drop the last typed character
                                String actualString = text.substring(0, text.length() - 1);
                                // setText fires onTextChanged again with the shorter text. For
                                // example "abz" with no match becomes "ab"; if a single typed
                                // letter matches nothing, the text becomes empty and the full list
                                // comes back.
                                search_editText.setText(actualString);
                                int set = search_editText.getText().length();
                                search_editText.setSelection(set, set);
                                search_adpter.notifyDataSetChanged();
                            } else {
                                try {
                                    // Names starting with the typed letter go first
                                    if (arrayListUppermatch.size() > 0) {
                                        // Example: "a" over [Banana, Apple, Avocado] matches all
                                        // three; Apple and Avocado start with "a", so the list
                                        // becomes [Apple, Avocado, Banana].
                                        arrayList.removeAll(arrayListUppermatch);

                                        arrylistfull.addAll(arrayListUppermatch);
                                        arrylistfull.addAll(arrayList);
                                        arrayList.clear();
                                        arrayList.addAll(arrylistfull);
                                        arrylistfull.clear();

                                        search_adpter.notifyDataSetChanged();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                            search_adpter.notifyDataSetChanged();
                        } else {
                            // An empty search box restores every entry from the full list.
                            arrayList.clear();
                            arrayList.addAll(arrayListpartymatch);
                            search_adpter.notifyDataSetChanged();

                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });

                // Handles only the key-up of an uncancelled Back press and returns true, so one
                // press closes the dialog once without selecting anything.
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK
                                && event.getAction() == KeyEvent.ACTION_UP
                                && !event.isCanceled()) {
                            dialog.cancel();
                            return true;
                        }
                        return false;
                    }
                });

            }
        });

        // The picker always opens on today's date, not on the date shown. The chosen date is not
        // checked here against the financial year; btnHeaderNext, btninextitem and btnBodyNext do
        // that check.
        startdatecalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar newCalendar = Calendar.getInstance();
                fromDatePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Calendar.getInstance keeps the current time of day; only year, month and
                        // day are replaced, and sdf then formats the result for the label.
                        Calendar newDate = Calendar.getInstance();
                        newDate.set(year, monthOfYear, dayOfMonth);

                        startdatestr = sdf.format(newDate.getTime());
                        txtSOdate.setText(startdatestr);
                    }

                }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
                fromDatePickerDialog.show();
            }
        });

        // Party search dialog. Its layout and filtering work like the item dialog, but it lists
        // parties from fetchpartyname and copies the pick into GlobalConst.SaleOrderPartyName.
        relativeartyname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.search_layout_list);
                RecyclerView recyclerView1 = (RecyclerView) dialog.findViewById(R.id.airport_recycler_view);
                final EditText search_editText = (EditText) dialog.findViewById(R.id.search_editText);
                Window window = dialog.getWindow();
                WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                wlp.copyFrom(window.getAttributes());
                wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(wlp);
                dialog.show();
                // Both lists are emptied first because they are shared with the item dialog and
                // would otherwise still hold item names.
                arrayList.clear();
                arrayListpartymatch.clear();
                fetchpartyname(context);
                final Search_Adpter search_adpter = new Search_Adpter(context, arrayList);
                recyclerView1.setHasFixedSize(true);
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                recyclerView1.setLayoutManager(layoutManager);
                recyclerView1.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
                recyclerView1.setItemAnimator(new DefaultItemAnimator());
                recyclerView1.setAdapter(search_adpter);

                recyclerView1.addOnItemTouchListener(new SaleOrder_BillSundry.RecyclerTouchListener(context, recyclerView1, new SaleOrder_BillSundry.ClickListener() {
                    @Override
                    public void onClick(View view, int position) {
                        itemselect = arrayList.get(position);
                        dialog.dismiss();
                        dbHandler.openToRead();
                        // The master type here is the literal "2" instead of
                        // GlobalConst.ITEM_MAST. The picked text is again passed as both name and
                        // alias, and the last row's _mastername is shown.
                        Cursor cursor = dbHandler.fetch_Data_For_Account_Alias("2", GlobalConst.BDEPID, GlobalConst.BusyId, GlobalConst.CurFY, itemselect,
                                itemselect);

                        if (cursor.getCount() > 0) {
                            cursor.moveToLast();
                            String mainname = cursor.getString(cursor.getColumnIndex("_mastername"));
                            txtpartyname.setText(mainname);
                        }
                        dbHandler.close();
                        // Copied on every pick so the global value matches the label even if the
                        // lookup found no row and the label kept its old text.
                        GlobalConst.SaleOrderPartyName = txtpartyname.getText().toString();
                    }

                    @Override
                    public void onLongClick(View view, int position) {

                    }
                }));
                // itemselect is not cleared before this dialog, so it still holds the last pick
                // from either dialog. The fallback to defaultitem applies only if that value is
                // empty or "null".
                if (itemselect.equals("") || itemselect.equals("null")) {
                    txtpartyname.setText(defaultitem);
                    GlobalConst.SaleOrderPartyName = txtpartyname.getText().toString();
                }
                search_editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                        String text = charSequence + "";
                        if (!text.equals("")) {

                            System.out.println("String : " + charSequence);
                            arrayList.clear();
                            arrayListUppermatch.clear();

                            for (int x = 0; x < arrayListpartymatch.size(); x++) {
                                String mainStr = arrayListpartymatch.get(x);

                                if (mainStr.toUpperCase().contains(text.toUpperCase())) {
                                    arrayList.add(arrayListpartymatch.get(x));
                                    String textfirstchar = String.valueOf(mainStr.charAt(0));
                                    if (textfirstchar.equalsIgnoreCase(text)) {

                                        arrayListUppermatch.add(mainStr);
                                    }


                                }
                            }

                            if (arrayList.size() == 0) {
                                // No match: drop the last typed character
                                String actualString = text.substring(0, text.length() - 1);
                                search_editText.setText(actualString);
                                int set = search_editText.getText().length();
                                search_editText.setSelection(set, set);
                                search_adpter.notifyDataSetChanged();
                            } else {
                                try {
                                    // Names starting with the typed letter go first
                                    if (arrayListUppermatch.size() > 0) {
                                        arrayList.removeAll(arrayListUppermatch);

                                        arrylistfull.addAll(arrayListUppermatch);
                                        arrylistfull.addAll(arrayList);
                                        arrayList.clear();
                                        arrayList.addAll(arrylistfull);
                                        arrylistfull.clear();

                                        search_adpter.notifyDataSetChanged();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                            search_adpter.notifyDataSetChanged();
                        } else {
                            arrayList.clear();
                            arrayList.addAll(arrayListpartymatch);
                            search_adpter.notifyDataSetChanged();

                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });

                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK
                                && event.getAction() == KeyEvent.ACTION_UP
                                && !event.isCanceled()) {


                            dialog.cancel();
                            return true;
                        }
                        return false;
                    }
                });

            }
        });

        // Sets the price field for the chosen unit. The item's prices come from fetchunit or
        // fetchunitname, and the ALTUNIT and PKGUNIT flags say which units were added to the
        // spinner list.
        edtunit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Stored for btninextitem, which records this unit name on the row.
                unitnamestr = String.valueOf(edtunit.getItemAtPosition(position));

                // Position 0 is the main unit; the others are the alternate and packaging units
                if (position == 0) {
                    edtprice.setText(saleprice);
                } else if (position == 1) {

                    // Both flags "1" mean the alternate unit equals the main unit and was left
                    // out, so position 1 is the packaging unit. Without a stored packaging price,
                    // it is derived as main price times confacPu; for example 100 × 12 gives
                    // 1200.0.
                    if (GlobalConst.PKGUNIT.equalsIgnoreCase("1") && GlobalConst.ALTUNIT.equalsIgnoreCase("1")) {
                        if (SalepricePkg.equalsIgnoreCase("0") && saleprice != "0") {
                            Double salesprc = Double.valueOf(saleprice);
                            Double conversion = Double.valueOf(confacPu);
                            Double total = salesprc * conversion;
                            edtprice.setText(String.valueOf(total));
                        } else {
                            edtprice.setText(SalepricePkg);
                        }

                    } else {

                        // Position 1 here is the alternate unit. Without a stored alternate price,
                        // it is derived as main price divided by confactor; for example 100 / 10
                        // gives 10.0.
                        if (salepriceAlt.equalsIgnoreCase("0") && saleprice != "0") {

                            Double salesprc = Double.valueOf(saleprice);
                            Double conversion = Double.valueOf(confactor);
                            Double total = salesprc / conversion;
                            String resultset = String.valueOf(total);
                            edtprice.setText(String.valueOf(resultset));
                        } else {
                            edtprice.setText(salepriceAlt);
                        }

                    }


                } else {

                    // Any position past 1 is the packaging unit, priced as in the packaging case
                    // above.
                    if (SalepricePkg.equalsIgnoreCase("0") && saleprice != "0") {
                        Double salesprc = Double.valueOf(saleprice);
                        Double conversion = Double.valueOf(confacPu);
                        Double total = salesprc * conversion;

                        edtprice.setText(String.valueOf(total));
                    } else {
                        edtprice.setText(SalepricePkg);
                    }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Recomputes the net price and amount whenever the quantity changes, using the current
        // price field and discount percent.
        edtqty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!txtitemname.getText().equals("")) {
                    qty = edtqty.getText().toString();
                    // An empty quantity blanks the amount and leaves the net-price label without a
                    // value.
                    if (qty.equals("")) {
                        txtamt.setText("");
                        txtnetprice.setText("Price : ");
                    } else if (qty.equals("0") && qty == null) {
                        quantity = Double.parseDouble(qty);
                        prices = Double.parseDouble(edtprice.getText().toString());
                        amount = quantity * prices;
                        txtamt.setText(String.valueOf(amount));
                        txtnetprice.setText("Price : " + saleprice);

                    } else {

                        // Example: price 200, discount 10 gives a discount of 20 and a net price
                        // of 180.0; quantity 3 then gives an amount of 540.0. The price field must
                        // hold a number, or parseDouble throws.
                        prices = Double.parseDouble(edtprice.getText().toString());
                        Double discount = (Double.parseDouble(discountPercent()) * prices) / 100;
                        Double pricenweship = prices - discount;
                        txtnetprice.setText("Price : " + pricenweship);
                        amount = Double.parseDouble(qty) * pricenweship;
                        txtamt.setText(String.valueOf(amount));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Recomputes when the price changes. A price of "0" forces the discount to 0 and locks it;
        // any other price needs a quantity before the net price and amount are worked out.
        edtprice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!txtitemname.equals("")) {
                    String price = edtprice.getText().toString();
                    if (price.equals("")) {
                        txtamt.setText("");
                        txtnetprice.setText("Price : ");
                    } else if (price.equals("0")) {
                        // Setting the discount text fires the discount watcher, which then
                        // recomputes with a price of 0.
                        edtdiscount.setText("0");
                        edtdiscount.setEnabled(false);
                        txtamt.setText("0");
                    } else {
                        // With no quantity yet, nothing is computed; the qty watcher computes once
                        // a quantity is typed.
                        String qunts = edtqty.getText().toString();
                        if (!qunts.equals("")) {
                            // The discount field is re-enabled here because a previous price of
                            // "0" may have disabled it.
                            edtdiscount.setEnabled(true);
                            if (!edtdiscount.equals("0")) {
                                prices = Double.parseDouble(edtprice.getText().toString());
                                // Same formula as the qty watcher: net = price − price × percent /
                                // 100. Example: 250 at 20% gives 200.0.
                                Double pricerss = prices - (Double.parseDouble(discountPercent()) * prices) / 100;
                                txtnetprice.setText("Price : " + pricerss);
                                amount = Double.parseDouble(edtqty.getText().toString()) * pricerss;
                                txtamt.setText(String.valueOf(amount));
                            } else {
                                quantity = Double.parseDouble(edtqty.getText().toString());
                                prices = Double.parseDouble(edtprice.getText().toString());
                                amount = quantity * prices;
                                txtamt.setText(String.valueOf(amount));
                                txtnetprice.setText("Price : " + saleprice);
                            }
                        }
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Recomputes when the discount changes. It reads the discount text directly rather than
        // through discountPercent.
        edtdiscount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!txtitemname.equals("")) {
                    // Clearing the discount sets the amount to "0" instead of recomputing with no
                    // discount.
                    if (edtdiscount.getText().toString().equals("")) {
                        txtamt.setText("0");
                        txtnetprice.setText("Price : ");
                    } else {
                        String qunts = edtqty.getText().toString();
                        if (!qunts.equals("")) {

                            if (!edtdiscount.equals("0")) {
                                prices = Double.parseDouble(edtprice.getText().toString());
                                // Example: price 80 and discount 25 give 20 off, a net price of
                                // 60.0, and 300.0 for quantity 5.
                                Double discount = (Double.parseDouble(edtdiscount.getText().toString()) * prices) / 100;
                                Double pricenwtship = prices - discount;
                                txtnetprice.setText("Price : " + pricenwtship);
                                amount = Double.parseDouble(edtqty.getText().toString()) * pricenwtship;
                                txtamt.setText(String.valueOf(amount));
                            } else {
                                quantity = Double.parseDouble(edtqty.getText().toString());
                                prices = Double.parseDouble(edtprice.getText().toString());
                                amount = quantity * prices;
                                txtamt.setText(String.valueOf(amount));
                                txtnetprice.setText("Net Price : " + saleprice);
                            }
                        }
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Moves from the header step to the item step once the date is inside the financial year
        // and a party has been chosen.
        btnHeaderNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Stored before validation, so the global date and narration also hold the
                    // values of a rejected attempt.
                    GlobalConst.SaleOrderVoucherDate = txtSOdate.getText().toString();
                    GlobalConst.SaleOrderVoucherNar = edtSONar.getText().toString();

                    // checkValidDateForFY can throw ParseException, which the catch below reports
                    // in a toast instead of moving on.
                    if (cf.checkValidDateForFY(GlobalConst.SaleOrderVoucherDate)) {
                        // "Select Party Name" is the label's placeholder text, so the party dialog
                        // has not produced a name yet.
                        if (txtpartyname.getText().equals("Select Party Name")) {
                            Toast.makeText(context, "Please Enter Party Name.", Toast.LENGTH_LONG).show();
                        } else {
                            SaleOrderHeaderLayout.setVisibility(View.GONE);
                            SaleOrderBodyLayout.setVisibility(View.VISIBLE);
                            // From now on both search dialogs reset their label to an empty string
                            // when they open, not to the earlier default.
                            defaultitem = "";
                        }
                    } else {
                        Toast.makeText(context, "Date should be within financial year.", Toast.LENGTH_LONG).show();
                        // Puts GlobalConst.EndFY into the label as stored. The start-up code
                        // instead reformats it through sdf, so the two can show different date
                        // forms.
                        txtSOdate.setText(GlobalConst.EndFY);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                    Toast.makeText(context, " Error : " + e, Toast.LENGTH_LONG).show();
                }
            }
        });

        // Shows the order's item rows; the adapter is attached later, each time the item list
        // changes.
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // List adapter over arrayList that draws each entry's text in the MainBg colour.
        arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, arrayList){
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);


                TextView textView=(TextView) view.findViewById(android.R.id.text1);

                textView.setTextColor(getResources().getColor(R.color.MainBg));
                return view;
            }
        };

        // Adds the entered item as a row, or replaces the row at GlobalConst.pos. It validates the
        // voucher date and required fields first, and updates the running total.
        btninextitem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalConst.SaleOrderVoucherDate = txtSOdate.getText().toString();
                GlobalConst.SaleOrderVoucherNar = edtSONar.getText().toString();
                // Read again here because the row is built from the field's current text, not from
                // what a watcher last saw.
                qty = edtqty.getText().toString();

                // In skip-price mode every price value of the row is "0", so the non-empty price
                // check below always passes.
                if (GlobalConst.SkipPriceInSO.equals("Y")) {
                    price = "0";
                    netprice = "0";
                    amt = "0";
                    discount = "0";
                } else {
                    // The stored discount is the percent text. The stored price is the discounted
                    // price, built from the prices field the watchers last parsed.
                    discount = discountPercent();
                    if (!qty.equals("")) {
                        Double discount = (Double.parseDouble(discountPercent()) * prices) / 100;
                        Double pricenwshtip = prices - discount;
                        price = String.valueOf(pricenwshtip);
                        // netprice keeps the undiscounted price text from the field, and amt keeps
                        // the amount the watchers last wrote.
                        netprice = edtprice.getText().toString();
                        amt = txtamt.getText().toString();
                    }

                }

                // unitnamestr stays null until the spinner reports a selection; the typed unit
                // name in edtUnitName is then used instead.
                if (unitnamestr == null) {
                    unitnamestr = edtUnitName.getText().toString();
                }


                try {

                    // Requires a date in the financial year, a party label that is not empty, and
                    // a non-empty item name, quantity, price and unit.
                    if (cf.checkValidDateForFY(GlobalConst.SaleOrderVoucherDate)) {
                        if ((txtpartyname.getText().equals(""))) {
                            Toast.makeText(context, "Please Enter Party Name.", Toast.LENGTH_LONG).show();
                        } else if (!(txtitemname.getText().equals("")) && (!qty.equals("")) && (!price.equals("")) && (!unitnamestr.equals(""))) {

                    // Add mode ("0") keeps a running sum. Example: rows of 120.0 and 245.6 give
                    // 365.6, shown rounded as 366 after the currency symbol.
                    if (GlobalConst.SaleOrderInput_Mode.equalsIgnoreCase("0")) {
                        Approxvchamt = Approxvchamt + Double.valueOf(amt);
                        txtApproxVchAmt.setText("Approx Vch Amt : " + GlobalConst.CurSymbol + Math.round(Approxvchamt));
                    } else {
                        // Other modes add the row to FinalAmt and save the sum back into it.
                        // Example: a stored total of "500" plus a row of 120 shows 620, and
                        // FinalAmt becomes "620.0".
                        Approxvchamt = Double.valueOf(amt) + Double.valueOf(FinalAmt);
                        txtApproxVchAmt.setText("Approx Vch Amt : " + GlobalConst.CurSymbol + Math.round(Approxvchamt));
                        FinalAmt = String.valueOf(Approxvchamt);
                    }


                    // pos -1 means a new row; any other value is the index of the row being
                    // edited.
                    if (GlobalConst.pos == -1) {

                        dbHandler.openToRead();
                        String instr = txtitemname.getText().toString();
                        // The HSN code is taken from the last master row whose name matches the
                        // displayed item name.
                        Cursor cursormastername = dbHandler.fetch_masters_data_from_mastername(instr, GlobalConst.ITEM_MAST,
                                GlobalConst.BDEPID, GlobalConst.CurFY);

                        if (cursormastername.getCount() > 0) {
                            if (cursormastername.moveToLast()) {
                                HSNCode = cursormastername.getString(cursormastername.getColumnIndex("_HSNCode"));
                            }

                        }

                        // Argument order: item name, quantity, unit, discounted price,
                        // undiscounted price text, prices as a string, amount, discount percent
                        // and HSN code.
                        ItemInfoGetterSetter itemInfoGetterSetter = new ItemInfoGetterSetter(txtitemname.getText().toString(), qty, unitnamestr, price,
                                netprice, prices.toString(), amt, discount, HSNCode);
                        GlobalConst.item_list.add(itemInfoGetterSetter);
                        // A new adapter is made over the same global list on every add, so the
                        // RecyclerView always shows the whole list.
                        itemInfoAdapter = new ItemInfoAdapter(context, GlobalConst.item_list);
                        recyclerView.setAdapter(itemInfoAdapter);
                        headerrecycler.setVisibility(View.GONE);
                        itemInfoAdapter.notifyDataSetChanged();
                        // Clearing these fields fires their watchers with empty text, which blanks
                        // the amount and net-price values as well.
                        edtqty.setText("");
                        edtitemname.setText("");
                        edtdiscount.setText("");
                        txtnetprice.setText("Net Price :");
                        edtprice.setText("");
                        txtamt.setText("");
                        // The button to leave the item step appears once at least one row exists.
                        btnBodyNext.setVisibility(View.VISIBLE);
                        txtitemname.setText("");
                        txtitemname.requestFocus();
                        } else {

                        dbHandler.openToRead();
                        String instr = txtitemname.getText().toString();
                        Cursor cursormastername = dbHandler.fetch_masters_data_from_mastername(instr, GlobalConst.ITEM_MAST,
                                GlobalConst.BDEPID, GlobalConst.CurFY);

                        if (cursormastername.getCount() > 0) {
                            if (cursormastername.moveToLast()) {
                                HSNCode = cursormastername.getString(cursormastername.getColumnIndex("_HSNCode"));
                            }

                        }

                            // Replace the item being edited
                            GlobalConst.item_list.remove(GlobalConst.pos);
                        // The edited row was removed from its index and is added back at the end,
                        // so after an edit it moves to the bottom of the list.
                        ItemInfoGetterSetter itemInfoGetterSetter = new ItemInfoGetterSetter(txtitemname.getText().toString(), qty, unitnamestr, price,
                                netprice, prices.toString(), amt, discount, HSNCode);

                        GlobalConst.item_list.add(itemInfoGetterSetter);
                        itemInfoAdapter = new ItemInfoAdapter(context, GlobalConst.item_list);
                        recyclerView.setAdapter(itemInfoAdapter);
                        headerrecycler.setVisibility(View.GONE);
                        itemInfoAdapter.notifyDataSetChanged();
                        edtqty.setText("");
                        edtitemname.setText("");
                        edtdiscount.setText("");
                        txtnetprice.setText("Net Price :");
                        edtprice.setText("");
                        txtamt.setText("");
                        btnBodyNext.setVisibility(View.VISIBLE);
                        txtitemname.setText("");
                         // Back to append mode, so the next add creates a new row.
                         GlobalConst.pos = -1;
                        txtitemname.requestFocus();
                    }
                } else {
                    // Shown when the item name, quantity, price or unit is empty; the rows already
                    // in the list stay as they are.
                    Toast.makeText(context, "Enter all the details to add to list", Toast.LENGTH_SHORT).show();
                }
            } else {
                    Toast.makeText(context, "Date should be within financial year.", Toast.LENGTH_LONG).show();
                    txtSOdate.setText(GlobalConst.EndFY);
                }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        }
        });

        // Leaves the item step for the next screen once the voucher date is inside the financial
        // year.
        btnBodyNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (cf.checkValidDateForFY(txtSOdate.getText().toString())) {
                        GlobalConst.SaleOrderVoucherDate = txtSOdate.getText().toString();
                        GlobalConst.SaleOrderVoucherNar = edtSONar.getText().toString();
                        // If qty, unit and price are all non-null, a reminder toast is shown
                        // instead of leaving.
                        if (qty != null && unit != null && price != null) {
                            Toast.makeText(context, "Click On Add To List Button To Add the item then Go To Next", Toast.LENGTH_LONG).show();
                        } else {
                            txtitemname.setText("");
                            // DEBUG_MODE "TRUE" opens SaleOrder_BillSundry; any other value opens
                            // SaleOrder_Summary. Both paths reset the running total.
                            if (GlobalConst.DEBUG_MODE.equals("TRUE")) {
                                Intent intent = new Intent(context, SaleOrder_BillSundry.class);
                                startActivity(intent);
                                Approxvchamt = 0.0;
                            } else {
                                Intent intent = new Intent(context, SaleOrder_Summary.class);
                                startActivity(intent);
                                Approxvchamt = 0.0;
                            }
                        }
                    } else {
                        Toast.makeText(context, "Date should be within financial year.", Toast.LENGTH_LONG).show();
                        txtSOdate.setText(GlobalConst.EndFY);
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });

        recyclerView.addOnItemTouchListener(new SaleOrder_BillSundry.RecyclerTouchListener(getActivity(), recyclerView, new SaleOrder_BillSundry.ClickListener() {
            @Override
            public void onClick(View view, final int pos) {

            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));


        // Tapping the plain unit field loads the current item's units and switches to the spinner.
        edtUnitName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                fetchunitname(context);
            }
        });

        // Shown only in modify mode; it opens the PDF screen.
        btnPDF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PdfSaleOrder.class);
                startActivity(intent);

            }
        });

        return v;
    }

    // The discount percent typed, an empty field counting as no discount.
    private String discountPercent() {
        // Callers multiply this by the list price and divide by 100, so "" becomes "0" and the net
        // price equals the list price.
        String percent = edtdiscount.getText().toString();
        return percent.equals("") ? "0" : percent;
    }

    /**
     * Loads the units and unit prices of the displayed item into the shared fields and the
     * spinner, and opens the spinner's dropdown. It adds to arrayListunit without clearing it
     * first.
     */
    private void fetchunitname(Context context) {

        try {
        dbHandler.openToRead();

        // Looks up units by the displayed item name; when that finds no row, the else branch below
        // retries with the raw picked string through the alias lookup.
        Cursor cursor = dbHandler.fetch_unit_From_TABLE(txtitemname.getText().toString(), GlobalConst.BDEPID, GlobalConst.BusyId);
        if (cursor.getCount() > 0) {
        if (cursor.moveToFirst()){
        do{

        // performClick opens the spinner's dropdown, and the plain unit field is hidden so the
        // spinner takes its place.
        edtunit.performClick();
        edtunit.setVisibility(View.VISIBLE);
        edtUnitName.setVisibility(View.GONE);

        // The flags are cleared for each row so they describe only the current item's units.
        GlobalConst.ALTUNIT = "";
        GlobalConst.PKGUNIT = "";

            String mainunit = cursor.getString(cursor.getColumnIndex("_mainunit"));
            String altunit = cursor.getString(cursor.getColumnIndex("_altunit"));
            String pkgunit = cursor.getString(cursor.getColumnIndex("_packagingunit"));

            saleprice = cursor.getString(cursor.getColumnIndex("_salesprice"));
            salepriceAlt = cursor.getString(cursor.getColumnIndex("_salespriceAlt"));
            SalepricePkg = cursor.getString(cursor.getColumnIndex("_salespricePkg"));
            confactor = cursor.getString(cursor.getColumnIndex("_conversionFactor"));
            confacPu = cursor.getString(cursor.getColumnIndex("_conversionPkgUnit"));
            mrp = cursor.getString(cursor.getColumnIndex("_mrp"));

            // A main price of "0" falls back to the MRP; the derivation below only runs if that is
            // also "0".
            if (saleprice.equals("0")) {
                saleprice = mrp;
            }

            String percents = cursor.getString(cursor.getColumnIndex("_salesdiscount"));
            // Setting the discount text fires the discount watcher, which recomputes the amount if
            // a quantity is already entered.
            edtdiscount.setText(percents);


            // The main unit always goes first, which is why the spinner treats position 0 as the
            // main unit.
            arrayListunit.add(mainunit);

        // An alternate unit equal to the main unit is not listed; ALTUNIT "1" tells the spinner
        // listener that position 1 is then the packaging unit.
        if (arrayListunit.get(0).equalsIgnoreCase(altunit)) {

        GlobalConst.ALTUNIT = "1";
        } else {

        arrayListunit.add(altunit);
        }
        // The packaging unit is compared only with the main unit and is listed whenever it differs
        // from it.
        if (!arrayListunit.get(0).equalsIgnoreCase(pkgunit)) {

        arrayListunit.add(pkgunit);
        GlobalConst.PKGUNIT = "1";
        }


        // Derive missing unit prices from the ones that are set
        if (saleprice.equalsIgnoreCase("0")) {

        if (salepriceAlt.equalsIgnoreCase("0")) {

        if (SalepricePkg.equalsIgnoreCase("0")) {

        } else {
       // Only a packaging price is set. Example: 1200 / confacPu 12 gives a main price of 100.0,
       // and 100 / confactor 10 gives an alternate price of 10.0.
       Double pkgs =  Double.valueOf(SalepricePkg);
       Double pkgsCon =  Double.valueOf(confacPu);
            saleprice = String.valueOf(pkgs/pkgsCon);
            Double altprice =  Double.valueOf(saleprice);
            Double altpricecon =  Double.valueOf(confactor);
            salepriceAlt =  String.valueOf(altprice/altpricecon) ;
        }

        } else {
        // The alternate price is set. Example: 5 × confactor 10 gives a main price of 50.0, and 50
        // × confacPu 12 gives a packaging price of 600.0.
        Double altprice =  Double.valueOf(salepriceAlt);
        Double altpricecon =  Double.valueOf(confactor);
        Double altpricecon1 =  Double.valueOf(confacPu);
        saleprice =  String.valueOf(altprice*altpricecon) ;
        Double mainpricecon =  Double.valueOf(saleprice);

        SalepricePkg = String.valueOf(mainpricecon*altpricecon1);
        }
        } else {

        // The price field is filled here only when a main price exists. When it is derived above,
        // the spinner listener fills it for the selected unit.
        edtprice.setText(saleprice);

        }



        cursor.moveToNext();
        }while(cursor.moveToNext());


        cursor.close();
        }
        } else {

        // Fallback lookup with the raw picked string, which may be an alias instead of the master
        // name. Its rows are handled the same way as above, but without opening the dropdown.
        String tmp_item = itemselect;
        Cursor cursors = dbHandler.fetch_unit_From_TABLE_with_Alias(tmp_item, GlobalConst.BDEPID, GlobalConst.BusyId);
        if (cursors.getCount() > 0) {
        if (cursors.moveToFirst()){
        do{

            GlobalConst.ALTUNIT = "";
            GlobalConst.PKGUNIT = "";

            String mainunit = cursors.getString(cursors.getColumnIndex("_mainunit"));
            String altunit = cursors.getString(cursors.getColumnIndex("_altunit"));
            String pkgunit = cursors.getString(cursors.getColumnIndex("_packagingunit"));


            saleprice = cursors.getString(cursors.getColumnIndex("_salesprice"));
            salepriceAlt = cursors.getString(cursors.getColumnIndex("_salespriceAlt"));
            SalepricePkg = cursors.getString(cursors.getColumnIndex("_salespricePkg"));
            confactor = cursors.getString(cursors.getColumnIndex("_conversionFactor"));
            confacPu = cursors.getString(cursors.getColumnIndex("_conversionPkgUnit"));
            mrp = cursors.getString(cursors.getColumnIndex("_mrp"));


            if (saleprice.equals("0")) {
                saleprice = mrp;
            }

            String percents = cursors.getString(cursors.getColumnIndex("_salesdiscount"));
            edtdiscount.setText(percents);




            arrayListunit.add(mainunit);

        if (arrayListunit.get(0).equalsIgnoreCase(altunit)) {
        GlobalConst.ALTUNIT = "1";
        } else {

        arrayListunit.add(altunit);
        }
        if (!arrayListunit.get(0).equalsIgnoreCase(pkgunit)) {

        arrayListunit.add(pkgunit);
        GlobalConst.PKGUNIT = "1";
        }



            if (saleprice.equalsIgnoreCase("0")) {

        if (salepriceAlt.equalsIgnoreCase("0")) {

        if (SalepricePkg.equalsIgnoreCase("0")) {

        } else {
       Double pkgs =  Double.valueOf(SalepricePkg);
       Double pkgsCon =  Double.valueOf(confacPu);
            saleprice = String.valueOf(pkgs/pkgsCon);
            Double altprice =  Double.valueOf(saleprice);
            Double altpricecon =  Double.valueOf(confactor);
            salepriceAlt =  String.valueOf(altprice/altpricecon) ;
        }

        } else {
        Double altprice =  Double.valueOf(salepriceAlt);
        Double altpricecon =  Double.valueOf(confactor);
        Double altpricecon1 =  Double.valueOf(confacPu);
        saleprice =  String.valueOf(altprice*altpricecon) ;
        Double mainpricecon =  Double.valueOf(saleprice);

        SalepricePkg = String.valueOf(mainpricecon*altpricecon1);
        }
        } else {

        edtprice.setText(saleprice);

        }




        cursor.moveToNext();
        }while(cursor.moveToNext());

        cursor.close();
        }
        }
        }



        }catch (Exception e){
            e.printStackTrace();
        }

        // The adapter is set even when no row was found, so the spinner then shows whatever the
        // list already holds. dbHandler is closed after the lookups above.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.support_simple_spinner_dropdown_item,
                arrayListunit);
        edtunit.setAdapter(dataAdapter);
        dbHandler.close();
        }

    /**
     * Same lookup, unit listing and price derivation as fetchunitname, but without opening the
     * dropdown. The item dialog calls it right after a pick, after clearing arrayListunit.
     */
    private void fetchunit(Context context) {

        try {
            dbHandler.openToRead();

            // First tries the displayed master name; the else branch below retries with the picked
            // string through the alias lookup.
            Cursor cursor = dbHandler.fetch_unit_From_TABLE(txtitemname.getText().toString(), GlobalConst.BDEPID, GlobalConst.BusyId);
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()){
                    do{

                        edtunit.setVisibility(View.VISIBLE);
                        edtUnitName.setVisibility(View.GONE);

                        GlobalConst.ALTUNIT = "";
                        GlobalConst.PKGUNIT = "";

                        String mainunit = cursor.getString(cursor.getColumnIndex("_mainunit"));
                        String altunit = cursor.getString(cursor.getColumnIndex("_altunit"));
                        String pkgunit = cursor.getString(cursor.getColumnIndex("_packagingunit"));
                        saleprice = cursor.getString(cursor.getColumnIndex("_salesprice"));
                        salepriceAlt = cursor.getString(cursor.getColumnIndex("_salespriceAlt"));
                        SalepricePkg = cursor.getString(cursor.getColumnIndex("_salespricePkg"));
                        confactor = cursor.getString(cursor.getColumnIndex("_conversionFactor"));
                        confacPu = cursor.getString(cursor.getColumnIndex("_conversionPkgUnit"));
                        mrp = cursor.getString(cursor.getColumnIndex("_mrp"));

                        if (saleprice.equals("0")) {
                            saleprice = mrp;
                        }

                        String percents = cursor.getString(cursor.getColumnIndex("_salesdiscount"));
                        edtdiscount.setText(percents);


                        arrayListunit.add(mainunit);

                        // ALTUNIT "1" marks an alternate unit equal to the main unit, which is
                        // then left out of the spinner list.
                        if (arrayListunit.get(0).equalsIgnoreCase(altunit)) {

                            GlobalConst.ALTUNIT = "1";
                        } else {

                            arrayListunit.add(altunit);
                        }
                        // PKGUNIT "1" marks that a packaging unit different from the main unit was
                        // listed.
                        if (!arrayListunit.get(0).equalsIgnoreCase(pkgunit)) {

                            arrayListunit.add(pkgunit);
                            GlobalConst.PKGUNIT = "1";
                        }


                        // Derive missing unit prices from the ones that are set
                        if (saleprice.equalsIgnoreCase("0")) {

                            if (salepriceAlt.equalsIgnoreCase("0")) {

                                if (SalepricePkg.equalsIgnoreCase("0")) {

                                } else {
                                    // Example: a packaging price of 600 and confacPu 12 give a
                                    // main price of 50.0; with confactor 5 the alternate price
                                    // becomes 10.0.
                                    Double pkgs =  Double.valueOf(SalepricePkg);
                                    Double pkgsCon =  Double.valueOf(confacPu);
                                    saleprice = String.valueOf(pkgs/pkgsCon);
                                    Double altprice =  Double.valueOf(saleprice);
                                    Double altpricecon =  Double.valueOf(confactor);
                                    salepriceAlt =  String.valueOf(altprice/altpricecon) ;
                                }

                            } else {
                                // Example: an alternate price of 4, confactor 25 and confacPu 10
                                // give a main price of 100.0 and a packaging price of 1000.0.
                                Double altprice =  Double.valueOf(salepriceAlt);
                                Double altpricecon =  Double.valueOf(confactor);
                                Double altpricecon1 =  Double.valueOf(confacPu);
                                saleprice =  String.valueOf(altprice*altpricecon) ;
                                Double mainpricecon =  Double.valueOf(saleprice);

                                SalepricePkg = String.valueOf(mainpricecon*altpricecon1);
                            }
                        } else {

                            // With a main price available, the price field is filled at once,
                            // which fires the price watcher.
                            edtprice.setText(saleprice);

                        }







                        cursor.moveToNext();
                    }while(cursor.moveToNext());


                    cursor.close();
                }
            } else {
                // Alias fallback used when the displayed name found no unit row.
                String tmp_item = itemselect;
                Cursor cursors = dbHandler.fetch_unit_From_TABLE_with_Alias(tmp_item, GlobalConst.BDEPID, GlobalConst.BusyId);
                if (cursors.getCount() > 0) {
                    if (cursors.moveToFirst()){
                        do{




                            GlobalConst.ALTUNIT = "";
                            GlobalConst.PKGUNIT = "";

                            String mainunit = cursors.getString(cursors.getColumnIndex("_mainunit"));
                            String altunit = cursors.getString(cursors.getColumnIndex("_altunit"));
                            String pkgunit = cursors.getString(cursors.getColumnIndex("_packagingunit"));


                            saleprice = cursors.getString(cursors.getColumnIndex("_salesprice"));
                            salepriceAlt = cursors.getString(cursors.getColumnIndex("_salespriceAlt"));
                            SalepricePkg = cursors.getString(cursors.getColumnIndex("_salespricePkg"));
                            confactor = cursors.getString(cursors.getColumnIndex("_conversionFactor"));
                            confacPu = cursors.getString(cursors.getColumnIndex("_conversionPkgUnit"));
                            mrp = cursors.getString(cursors.getColumnIndex("_mrp"));


                            if (saleprice.equals("0")) {
                                saleprice = mrp;
                            }

                            String percents = cursors.getString(cursors.getColumnIndex("_salesdiscount"));
                            edtdiscount.setText(percents);




                            arrayListunit.add(mainunit);

                            if (arrayListunit.get(0).equalsIgnoreCase(altunit)) {
                                GlobalConst.ALTUNIT = "1";
                            } else {

                                arrayListunit.add(altunit);
                            }
                            if (!arrayListunit.get(0).equalsIgnoreCase(pkgunit)) {

                                arrayListunit.add(pkgunit);
                                GlobalConst.PKGUNIT = "1";
                            }



                            if (saleprice.equalsIgnoreCase("0")) {

                                if (salepriceAlt.equalsIgnoreCase("0")) {

                                    if (SalepricePkg.equalsIgnoreCase("0")) {

                                    } else {
                                        Double pkgs =  Double.valueOf(SalepricePkg);
                                        Double pkgsCon =  Double.valueOf(confacPu);
                                        saleprice = String.valueOf(pkgs/pkgsCon);
                                        Double altprice =  Double.valueOf(saleprice);
                                        Double altpricecon =  Double.valueOf(confactor);
                                        salepriceAlt =  String.valueOf(altprice/altpricecon) ;
                                    }

                                } else {
                                    Double altprice =  Double.valueOf(salepriceAlt);
                                    Double altpricecon =  Double.valueOf(confactor);
                                    Double altpricecon1 =  Double.valueOf(confacPu);
                                    saleprice =  String.valueOf(altprice*altpricecon) ;
                                    Double mainpricecon =  Double.valueOf(saleprice);

                                    SalepricePkg = String.valueOf(mainpricecon*altpricecon1);
                                }
                            } else {

                                edtprice.setText(saleprice);

                            }





                            cursor.moveToNext();
                        }while(cursor.moveToNext());

                        cursor.close();
                    }
                }
            }



        }catch (Exception e){
            e.printStackTrace();
        }

        // Setting the adapter lets the spinner report a selection, and its listener then puts the
        // matching unit price into the price field.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.support_simple_spinner_dropdown_item,
                arrayListunit);
        edtunit.setAdapter(dataAdapter);
        dbHandler.close();
    }


    /**
     * Adds the _masteralias of the last matching unit row to the spinner list, looking up the
     * given name under the unit-alias master type.
     */
    private void fetchDataForUnitAlias(String itemnamestr) {
        // master type 8: unit alias
        try {
            dbHandler.openToRead();
            Cursor cursor = dbHandler.fetch_Data_For_Unit_Alias("8", GlobalConst.BDEPID, GlobalConst.BusyId, GlobalConst.CurFY, itemnamestr);
            if (cursor.getCount() > 0) {
                cursor.moveToLast();
                String unitalias = cursor.getString(cursor.getColumnIndex("_masteralias"));
                if (unitalias != "") {
                    arrayListunit.add(unitalias);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }



    }


    /**
     * Fills arrayList and the full-list copy with every item name from the local table; an item
     * with an alias gets a second entry for it.
     */
    private void fetchitemname(Context context) {

        dbHandler.openToRead();
        Cursor cursor = dbHandler.fetch_Item_Name_From_TABLE(GlobalConst.MASTER_TYPE_CODE, GlobalConst.BDEPID, GlobalConst.BusyId);
        if (cursor.getCount() > 0) {

            if (cursor.moveToFirst()) {
                do {
                    String item_name = cursor.getString(cursor.getColumnIndex("_mastername"));
                    String item_alias = cursor.getString(cursor.getColumnIndex("_masteralias"));
                    // Example: an item "Widget" with alias "WDG" gives the two entries "Widget"
                    // and "WDG". Picking "WDG" is later resolved to "Widget" through the alias
                    // lookup.
                    if (!item_alias.equalsIgnoreCase("")) {
                        arrayList.add(item_name);
                        arrayListpartymatch.add(item_name);
                        arrayList.add(item_alias);
                        arrayListpartymatch.add(item_alias);
                    } else {
                        arrayList.add(item_name);
                        arrayListpartymatch.add(item_name);
                    }


                } while (cursor.moveToNext());
                cursor.close();

            }
        }
        dbHandler.close();
    }


    /**
     * Lists the accounts of the four groups passed in, names and aliases both, for the party
     * dialog; entries are added the same way as in fetchitemname.
     */
    private void fetchpartyname(Context context) {

        dbHandler.openToRead();
        Cursor cursor = dbHandler.fetch_Party_Name_From_TABLE(GlobalConst.SUNDARY_DEBTOR, GlobalConst.SUNDARY_CREDITOR, GlobalConst.CASH_IN_HAND, GlobalConst.BANK_ACCOUNT, GlobalConst.BDEPID, GlobalConst.BusyId);
        if (cursor.getCount() > 0) {

            if (cursor.moveToFirst()) {
                do {
                    String partyname = cursor.getString(cursor.getColumnIndex("_mastername"));
                    String partyalias = cursor.getString(cursor.getColumnIndex("_masteralias"));
                    // A non-empty alias is listed as its own entry, right after the party name, so
                    // the search matches either one.
                    if (!partyalias.equalsIgnoreCase("")) {
                        arrayList.add(partyname);
                        arrayListpartymatch.add(partyname);
                        arrayList.add(partyalias);
                        arrayListpartymatch.add(partyalias);
                    } else {
                        arrayList.add(partyname);
                        arrayListpartymatch.add(partyname);
                    }


                } while (cursor.moveToNext());
                cursor.close();

            }
            dbHandler.close();
        }
    }


    /**
     * Asks the server for the latest voucher date and puts it in the date label and
     * GlobalConst.SaleOrderVoucherDate.
     */
    private void selectLastVoucherDate() {

            // The URL holds only host and port. The query, login values and service code all go in
            // request headers, built in getHeaders below.
            final String URL = "http://" + GlobalConst.IPAddress + ":" + GlobalConst.PortNo;
            StringRequest stringRequest = new StringRequest(
                    Request.Method.GET,
                    URL,
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // An empty body is reported as "Access Denied"; otherwise the JSON
                            // array under "JSON" is read.
                            if (!response.equalsIgnoreCase("")) {
                                JSONArray kittyarray = null;
                                try {
                                    JSONObject json = new JSONObject(response);
                                    kittyarray = json.getJSONArray("JSON");
                                    // Each element overwrites the label, so the last "date" in the
                                    // array is the one that stays; the query asks for a single
                                    // row.
                                    for (int i = 0; i < kittyarray.length(); i++) {
                                        counter = counter + 1;
                                        String date = kittyarray.getJSONObject(i).getString("date");
                                        txtSOdate.setText(date);
                                        GlobalConst.SaleOrderVoucherDate = date;

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();

                                }
                            } else {
                                Toast.makeText(context, "Access Denied", Toast.LENGTH_LONG).show();
                            }
                        }
                    },
                    new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(context, "error" + error, Toast.LENGTH_LONG).show();
                        }
                    }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("UserName", GlobalConst.BusyId);
                    headers.put("Pwd", GlobalConst.Busypwd);
                    // TOP 1 with ORDER BY date DESC selects the single latest date in Tran1.
                    headers.put("Qry", "SELECT TOP 1 date From Tran1 ORDER BY date DESC");
                    headers.put("SC", GlobalConst.SC_GET_JSON_FROM_RST);
                    return headers;
                }
            };

            // A new request queue is created on each call, with caching off so that every call
            // reaches the server.
            RequestQueue requestQueue = Volley.newRequestQueue(context);
            stringRequest.setShouldCache(false);
            int socketTimeout = MY_SOCKET_TIMEOUT_MS;
            // The first attempt times out after 2000 ms; later retries follow Volley's default
            // retry count and backoff multiplier.
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            stringRequest.setRetryPolicy(policy);
            requestQueue.add(stringRequest);
    }


    /**
     * Loads the stored sale-order voucher selected in GlobalConst.SaleOrderVchCode. It restores
     * date, party, narration, final amount and item rows, and replaces the global voucher code
     * with the stored one.
     */
    private void fetchvchdata(Long vchcode) {
        try {
            dbHandler.openToRead();
            Cursor cursor = dbHandler.fetch_sale_order_voucher_details(GlobalConst.SaleOrderVchCode, GlobalConst.BDEPID, GlobalConst.BusyId, GlobalConst.CurFY);
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {

                        VchDate = cursor.getString(cursor.getColumnIndex("_vchdate"));
                        PartyName = cursor.getString(cursor.getColumnIndex("_partyname"));
                        VchCode = cursor.getString(cursor.getColumnIndex("_tmpVchCode"));
                        JSONString = cursor.getString(cursor.getColumnIndex("_jsonstring"));
                        // FinalAmt is the starting total that btninextitem adds to in modify mode.
                        FinalAmt = cursor.getString(cursor.getColumnIndex("_finalamt"));


                        GlobalConst.SaleOrderVchCode = Long.valueOf(VchCode);


                        // Parsed before the date and party are set; parsejsondata fills the
                        // narration and appends every item entry to GlobalConst.item_list.
                        parsejsondata(JSONString);

                        txtSOdate.setText(VchDate);
                        GlobalConst.SaleOrderVoucherDate = VchDate;

                        txtpartyname.setText(PartyName);
                        GlobalConst.SaleOrderPartyName = PartyName;

                    } while (cursor.moveToNext());
                    cursor.close();
                }

                // dbHandler is closed here only when the voucher lookup returned rows.
                dbHandler.close();
            }


        } catch (Exception e) {
            // Any failure while loading, including a bad voucher code string, is shown in a toast
            // and leaves the form as far as it got.
            Toast.makeText(context, "Error : " + e, Toast.LENGTH_LONG).show();
        }


    }

    /**
     * Reads the narration from "VchOtherInfo" and one item row per entry of "ItemEntries". Each
     * entry needs Qty, ItemName, Price, ListPrice, UnitName, DiscountPercent, Amt and HSNCode, or
     * the JSONException stops the loop.
     */
    private void parsejsondata(String jSONString) {

        try {

            JSONObject object = new JSONObject(jSONString);

            // The narration is read before the loop because the loop reuses the object variable
            // for each item entry.
            JSONObject object2 = object.getJSONObject("VchOtherInfo");
            String narrations = object2.getString("Narration1");
            edtSONar.setText(narrations);
            GlobalConst.SaleOrderVoucherNar = narrations;

            JSONArray array1 = object.getJSONArray("ItemEntries");

            for (int n = 0; n < array1.length(); n++) {
                object = array1.getJSONObject(n);

                String qty = object.getString("Qty").trim();

                String itemname = object.getString("ItemName").trim();

                String pricename = object.getString("Price").trim();
                String netprice = object.getString("ListPrice").trim();
                String unitname = object.getString("UnitName").trim();
                String discount = object.getString("DiscountPercent").trim();
                String amt = object.getString("Amt").trim();
                String hsncode = object.getString("HSNCode").trim();

                // Net price = Price − Price × DiscountPercent / 100. Example: 200 at 10% gives
                // 180.0, which is stored as the text "Price : 180.0". amount is recomputed into
                // the shared field, while the row keeps the stored Amt string.
                Double discount1 = Double.valueOf(pricename);
                Double discount2 = (Double.parseDouble(discount) * discount1) / 100;
                Double discount3 = discount1 - discount2;
                amount = Double.parseDouble(qty) * discount3;

                // In this row the fifth argument is the labelled net-price text and the sixth is
                // ListPrice. The add button instead passes the undiscounted price in both places.
                ItemInfoGetterSetter itemInfoGetterSetter = new ItemInfoGetterSetter(itemname, qty, unitname, pricename, "Price : " + discount3, netprice, amt, discount, hsncode);
                GlobalConst.item_list.add(itemInfoGetterSetter);
                // The adapter is rebuilt for every entry, so the list on screen grows one row per
                // parsed item.
                itemInfoAdapter = new ItemInfoAdapter(context, GlobalConst.item_list);
                recyclerView.setAdapter(itemInfoAdapter);
                headerrecycler.setVisibility(View.GONE);
                itemInfoAdapter.notifyDataSetChanged();
                btnBodyNext.setVisibility(View.VISIBLE);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }


}
