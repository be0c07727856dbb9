/*
 * Lets the user enter a new receipt voucher or edit a stored one, and saves it as a JSON string in
 * the local database through DBhelper. Party and mode-of-receipt names come from searchable
 * dialogs filled by local queries. The pending-bill dialog is fed from a stored JSON snapshot or
 * an HTTP request, and it turns ticked bills into bill references and the amount. Saving builds a
 * debit entry for the mode account and a credit entry for the party, checks the date against the
 * financial year and asks for confirmation. GlobalConst.Input_Mode ("0" add, "1" modify) picks the
 * path, and static bill lists plus the position list are shared with the inner adapter.
 */
package bipl.busy.app;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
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
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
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
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReceiptVoucher_Add extends Fragment {
     /**
      * Second date format, set from cf.setDateFormatterForWebService() in onCreateView. It
      * converts between the date shown on screen (sdf) and the text stored in the voucher row,
      * written into the JSON and compared with GlobalConst.EndFY.
      */
     SimpleDateFormat sdf1;
    /**
     * The dd-MM-yyyy default is replaced in onCreateView by cf.setDateFormatter(). The PDC date
     * picker later reassigns this same field to dd-MM-yyyy with Locale.US, and from then on the
     * start-date picker and the save handler, which also read sdf, use that pattern too.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
    EditText edtstartdate,edtmount,pdcedtdate,narration;
    RelativeLayout partynamelayout,morlayout;
    LinearLayout startdatecalendar,llpdcdate;
    DatePickerDialog fromDatePickerDialog;
    Spinner spinnertype;
    ItemAdapter itemAdapter;
    PartynameAdapter partyNameAdapter;
    ModeOfReceiptAdapter modeOfReceiptAdapter;
    TextView pdcdate;
    /**
     * Entries for the receipt-type spinner, added in onCreateView as Cash, CDC, PDC. The selection
     * listener maps positions 0, 1 and 2 to mode cash, cdc and pdc, so this order must match that
     * listener.
     */
    List<String> Spinner_type_list = new ArrayList<String>();
    String startdatestr,ddatestr,pdcdatestr;
    TextView txtHeadingName,txtmor,partynametxt,txtcurbal;
    TextView txtamt;
    Context context;
    /**
     * arrayList is the list the open search dialog's adapter shows and filters in place, and
     * arrayListpartymatch keeps the unfiltered entries the filter searches. The party and
     * mode-of-receipt dialogs both reuse these two lists, and each dialog clears them when it
     * opens, so only one dialog's entries are held at a time.
     */
    private ArrayList<String> arrayList,arrayListpartymatch;
    private ArrayList<String> spinnermode = new ArrayList<String>();
    /**
     * arrayListUppermatch collects filtered entries whose first character equals the whole typed
     * text, which can only happen for a single typed character. arrylistfull is a scratch list
     * used to move those entries to the front of arrayList and is emptied after each use.
     */
    private ArrayList<String> arrayListUppermatch;
    private ArrayList<String> arrylistfull;
    /**
     * Adapter positions of the ticked rows in the pending-bill dialog; the submit handler reads
     * thirdrec_list and editModelArrayList at each of them. The adapter appends on a tick and when
     * it binds a row the voucher being modified already references, removes on untick, and tapping
     * the pending-bill icon clears it.
     */
    List<Integer> position = new ArrayList<Integer>();
    /**
     * itemselect is the entry last tapped in a search dialog, which may be a name or an alias.
     * BillByBill is read from the party's master row by fetchmastercode and compared with "false"
     * to hide the pending-bill icon. modeaccname receives the name of the debit entry when a saved
     * voucher's JSON is parsed.
     */
    String itemselect="",accname,shortnarr,modeaccname,BillByBill;
    /**
     * Replaced in onCreateView by cf.setDecimalFormatter(). With this default pattern zero formats
     * as ".00", which is the pending-amount text the adapter treats as nothing pending.
     */
    DecimalFormat formatter = new DecimalFormat("#,##,##,###.00");
    /**
     * Parallel lists filled by parsejsondata from the saved voucher's bill references:
     * tmprefno.get(j) is a reference number and tmpvalue.get(j) its Value1 amount.
     * showBillsReceivable uses the numbers to drop fetched bills the voucher already covers, and
     * the adapter uses both to pre-tick those rows with the saved amount.
     */
    List<String> tmprefno = new ArrayList<String>(10);
    List<String> tmpvalue = new ArrayList<String>();
    Button btncancel;
    /**
     * Voucher code written with the row. In add mode the save handler loads the code from
     * fetch_last_voucher_code and adds one, so 7 becomes 8; in modify mode fetchvchdata sets it
     * from the row's _tmpVchCode. It starts at 0, so with no stored rows the first add gets 1.
     */
    Long vouchercode = 0L;
    Button savereceipt,pend_bill_submit;
    Button pend_bill_cancel;
    /**
     * 0 for cash and CDC receipts, 1 for PDC. It is set on each save, written into the JSON as
     * TranType and stored in string form by insertIntoDBvch.
     */
    Integer trantype;
    public   BillPendingAdapter billPendingAdapter;
    ImageView btndelete,pendingbill;
    String jsonstring;
    /**
     * One of "cash", "cdc" or "pdc", set by the type spinner. The mode-of-receipt dialog reads it
     * to choose which accounts to list, and save reads it to set trantype.
     */
    String mode="cash";
    CommonFunctions cf=new CommonFunctions();
    Button btnPDF;
    String AccCode,amt,narrationstr;
    /**
     * Initial socket timeout for every Volley request made here, combined with Volley's default
     * retry count and backoff multiplier.
     */
    private static final int MY_SOCKET_TIMEOUT_MS =5000;
    String mor;
    /**
     * Static, so these lists outlive this fragment and are shared by every instance. billsrec_list
     * holds fetched bills, in modify mode minus those the voucher already references. tmprec_list
     * holds the voucher's own references from parsejsondata. thirdrec_list is the list the
     * pending-bill dialog shows and the submit handler indexes by position.
     */
    public static List<BillReceivableGetterSetter> billsrec_list=new ArrayList<>();
    public static List<BillReceivableGetterSetter> tmprec_list=new ArrayList<>();
    public static List<BillReceivableGetterSetter> thirdrec_list=new ArrayList<>();
    RecyclerView recyclerView;
    Dialog dialog_pend_bill;
    String MorAccCode;
    public List<String> m_vchtype=new ArrayList<>();
     JSONArray jsonArrayBillRefs;
    JSONObject jsonBillRefs;
    String acccountname;
    BillPendingAdapter billReceivableAdapter;
    String ErrDescription;
    String id;
    Dialog progressdialog;
    /**
     * One map per bill ticked and submitted in the pending-bill dialog; the save handler turns
     * each map into a BillRefs object of the party's credit entry. It is cleared only when the
     * pending-bill icon is tapped.
     */
    ArrayList<HashMap<String, String>> modifyarray=new ArrayList<HashMap<String, String>>();
    HashMap<String, String> modifymap;
    /**
     * Amount models indexed by adapter row: entry i holds the text of row i's amount box, which
     * that row's TextWatcher updates, also when binding sets the text. populateList creates 50
     * entries and the adapter constructor pads the list to the bill count, so the submit handler
     * can read an amount at the same index as in thirdrec_list.
     */
    public ArrayList<RecyclerModel> editModelArrayList;
    public List<Long> m_vchcode=new ArrayList<>();
    String defaultitem;
    /**
     * amount is only reset to 0.0 by the dialog handlers. modify_amt adds up the saved amounts of
     * the rows the adapter pre-ticks in modify mode.
     */
    Double amount=0.0,modify_amt=0.0;
    /**
     * count numbers the remote bill rows in showBillsReceivable for the BusyMode row limit; it is
     * a field and that method does not reset it.
     */
    int count = 0,vchcount=1,count1 = 0;
    /**
     * Running totals of the D1 and D2 amounts of fetched bill rows; each fetch adds to them.
     */
    Double m_TotalRefAmt=0.0,m_TotalPendAmt=0.0;
    /**
     * Sum of the amounts entered for ticked bills, built by the submit handler and written to the
     * amount box as its absolute value. It is reset to 0 when the pending-bill icon is tapped.
     */
    Double final_amt=(double) 0;
    DBhelper dBhelper;
    /**
     * Text colour for unticked bill rows; ticking a row switches its texts to grey and dark grey.
     */
    int selectedColor = Color.rgb(0, 102, 179);

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The activity is kept as context for the dialogs, adapters and database helper, and every
        // later handler uses it.
        View view = inflater.inflate(R.layout.receipt_voucher_add,container, false);
        context = getActivity();
        this.getActivity().setTitle(GlobalConst.CompName);
        dBhelper  = new DBhelper(getActivity());
        // Set to "Receipt" here and set back to "Transaction" by the cancel button.
        GlobalConst.flagclass="Receipt";
        partynametxt = (TextView)view.findViewById(R.id.partynametxt);
        spinnertype = (Spinner)view.findViewById(R.id.spinnertype);
        pendingbill=(ImageView)view.findViewById(R.id.pendingbill);
        txtcurbal = (TextView)view.findViewById(R.id.curbal);
        txtHeadingName = (TextView)view.findViewById(R.id.txtHeadingName);
        edtstartdate = (EditText)view.findViewById(R.id.startDate);
        narration = (EditText)view.findViewById(R.id.edtnarration);
        txtmor = (TextView)view.findViewById(R.id.mortxt);
        partynamelayout = (RelativeLayout) view.findViewById(R.id.relativepartyname);
        pdcdate = (TextView)view.findViewById(R.id.pdctxt);
         edtmount = (EditText)view.findViewById(R.id.edtamount);
         llpdcdate = (LinearLayout)view.findViewById(R.id.pdcdatelayout);
         pdcedtdate = (EditText)view.findViewById(R.id.pdcedttxt);
         savereceipt  = (Button)view.findViewById(R.id.savercpt);
         morlayout =  (RelativeLayout) view.findViewById(R.id.morlayout);
        startdatecalendar = (LinearLayout)view.findViewById(R.id.stardatecalendar);
        btncancel = (Button)view.findViewById(R.id.cancel);
         btnPDF=(Button)view.findViewById(R.id.btnPdf);
        Spinner_type_list.add("Cash");
        Spinner_type_list.add("CDC");
        Spinner_type_list.add("PDC");
        // CommonFunctions supplies the formats in use: sdf for the date shown, sdf1 for the stored
        // and compared date, and the amount formatter. These replace the field defaults before any
        // date or amount is formatted.
        sdf = cf.setDateFormatter();
        sdf1=cf.setDateFormatterForWebService();
        formatter=cf.setDecimalFormatter();
        // Today is formatted with sdf for display, then parsed back with sdf1 to compare with
        // GlobalConst.EndFY, and a date after the end of the financial year is replaced by that
        // end date. The parse only succeeds when sdf1 can read text made by sdf; otherwise the
        // exception is caught and the box keeps today's date.
        Date today = Calendar.getInstance().getTime();
        startdatestr = sdf.format(today);
        edtstartdate.setText(startdatestr);
        try
        {
            Date startdate1 = sdf1.parse(startdatestr);
            Date EndFYDate = sdf1.parse(GlobalConst.EndFY);
            String startdate2 = sdf.format(startdate1);
            String endfy1 = sdf.format(EndFYDate);
            if(startdate1.after(EndFYDate)){

                edtstartdate.setText(endfy1);
            }else{

                edtstartdate.setText(startdate2);
            }


        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // The amount models must exist before any BillPendingAdapter is built, because each
        // adapter pads and writes into this list.
        editModelArrayList = populateList();
        billPendingAdapter=new BillPendingAdapter(context,billsrec_list,GlobalConst.EndFY,editModelArrayList);
        // pdcdatestr is still unset here, so the PDC label starts empty; the PDC date picker fills
        // pdcdatestr later.
        pdcdate.setText(pdcdatestr);
        arrayList = new ArrayList<String>();
        arrayListUppermatch=new ArrayList<>();
        arrylistfull=new ArrayList<>();
        arrayListpartymatch=new ArrayList<>();
        itemAdapter = new ItemAdapter(context, Spinner_type_list);
        spinnertype.setAdapter(itemAdapter);
        // Input_Mode "1" opens a stored voucher for modification. fetchvchdata loads
        // GlobalConst.VoucherCode into the form and its bill references into the tmp lists, and
        // the PDF button and pending-bill icon are shown. In add mode the icon's visibility is set
        // later from the chosen party's BillByBill value.
        if(GlobalConst.Input_Mode.equals("1")){
            txtHeadingName.setText("Modify Receipt Voucher");
            btnPDF.setVisibility(View.VISIBLE);
            fetchvchdata(GlobalConst.VoucherCode);
            pendingbill.setVisibility(View.VISIBLE);
        }
        //selection of party name
        partynamelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Full-screen search dialog with the keyboard shown. fetchpartyname fills
                // arrayList before the adapter is built over that same list, so the filter below
                // changes the list in place and only needs notifyDataSetChanged.
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.search_layout_list);
                RecyclerView rv = (RecyclerView) dialog.findViewById(R.id.airport_recycler_view);
                final EditText et = (EditText) dialog.findViewById(R.id.search_editText);
                final Window window1 = dialog.getWindow();
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(window1.getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                window1.setAttributes(lp);
                dialog.show();
                itemselect="";
                arrayList.clear();
                arrayListpartymatch.clear();
                fetchpartyname(context);

                final Search_Adpter search_adpter = new Search_Adpter(context, arrayList);
                rv.setHasFixedSize(true);
                rv.setLayoutManager(new LinearLayoutManager(getActivity()));
                rv.addItemDecoration(new android.support.v7.widget.DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
                rv.setItemAnimator(new DefaultItemAnimator());
                rv.setAdapter(search_adpter);
                rv.addOnItemTouchListener(new SaleOrder_BillSundry.RecyclerTouchListener(context, rv, new SaleOrder_BillSundry.ClickListener() {
                    @Override
                    public void onClick(View view, final int position) {
                        // The tapped text may be a name or an alias. fetch_Data_For_Account_Alias
                        // matches either and the last row's _mastername is shown, so choosing an
                        // alias still displays the master name.
                        itemselect = "";
                        itemselect = arrayList.get(position);
                        dBhelper.openToRead();
                        Cursor data_pdf = dBhelper.fetch_Data_For_Account_Alias("2", GlobalConst.BDEPID, GlobalConst.BusyId,GlobalConst.CurFY, itemselect,itemselect);
                        if (data_pdf.getCount() > 0) {
                            data_pdf.moveToLast();
                            partynametxt.setText(data_pdf.getString(data_pdf.getColumnIndex("_mastername")));
                        }
                        // The cursor and helper are closed first because fetchmastercode opens the
                        // helper again. fetchmastercode must run before getPartyCurrentBalance,
                        // since it sets BillByBill, which that method reads to show or hide the
                        // pending-bill icon.
                        data_pdf.close();
                        dBhelper.close();
                        fetchmastercode(itemselect,context);
                        getPartyCurrentBalance(itemselect);
                        dialog.dismiss();
                    }

                    @Override
                    public void onLongClick(View view, int position) {


                    }
                }));
                if(itemselect.equals("") || itemselect.equals("null")){

                }
                et.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Case-insensitive substring filter over the unfiltered list, with entries
                        // whose first character equals the typed text moved to the front. For
                        // example typing "a" over [Bank A, Axis, Cash] matches all three, and Axis
                        // starts with A, so the list becomes [Axis, Bank A, Cash]. Longer input
                        // never equals a single character, so it only filters.
                        String userInput = "" + s;


                        if (!userInput.equals("")) {
                            System.out.println("String : " + s);

                            arrayList.clear();
                            arrayListUppermatch.clear();
                            for (int i = 0; i < arrayListpartymatch.size(); i++) {
                                String temp = arrayListpartymatch.get(i);
                                if (temp.toUpperCase().contains(userInput.toUpperCase())) {
                                    arrayList.add(arrayListpartymatch.get(i));
                                    if (String.valueOf(temp.charAt(0)).equalsIgnoreCase(userInput)) {
                                        arrayListUppermatch.add(temp);
                                    }
                                }
                            }

                            // When nothing matches, the last typed character is removed with
                            // setText, which calls this watcher again with the shorter text and
                            // rebuilds the list; the cursor is then moved to the end. userInput is
                            // not empty in this branch, so the substring call is valid.
                            if (arrayList.size() == 0) {
                                String text = userInput.substring(0, userInput.length() - 1);
                                et.setText(text);
                                int pos = et.getText().length();
                                et.setSelection(pos, pos);
                                search_adpter.notifyDataSetChanged();
                            } else {
                                try {
                                    // removeAll drops every equal string from arrayList;
                                    // arrylistfull then rebuilds it as the front matches followed
                                    // by the rest, and is emptied for the next keystroke.
                                    if(arrayListUppermatch.size()>0){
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
                            // Clearing the box restores the full unfiltered list.
                            arrayList.clear();
                            arrayList.addAll(arrayListpartymatch);
                            search_adpter.notifyDataSetChanged();
                        }


                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {


                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });

                dialog.setOnKeyListener(new Dialog.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface arg0, int keyCode,
                                         KeyEvent event) {
                        // Back is handled on key release only, and not when the key event was
                        // cancelled; cancel closes the dialog and returning true stops the default
                        // handling.
                        if (keyCode == KeyEvent.KEYCODE_BACK
                                && event.getAction() == KeyEvent.ACTION_UP
                                && !event.isCanceled()) {
                            arg0.cancel();

                            return true;
                        }
                        return false;
                    }
                });

            }
        });
        //selection of mode of receipts
        morlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same search dialog as for the party, but the list depends on mode: cash and CDC
                // both list cash-in-hand and bank accounts with their aliases through
                // fetchmodeofreceipt, while PDC lists bank accounts only. The lists are cleared
                // first because those two loaders append to them.
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.search_layout_list);
                RecyclerView rv = (RecyclerView) dialog.findViewById(R.id.airport_recycler_view);
                final EditText et = (EditText) dialog.findViewById(R.id.search_editText);
                final Window window1 = dialog.getWindow();
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(window1.getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                window1.setAttributes(lp);
                dialog.show();

                itemselect="";
                arrayList.clear();
                arrayListpartymatch.clear();
                if(mode.equalsIgnoreCase("cash")){
                    fetchmodeofreceipt(context);
                }else if(mode.equalsIgnoreCase("cdc")){
                    fetchmodeofreceipt(context);
                }
                else if(mode.equalsIgnoreCase("pdc")){
                    fetchmodeofReceiptonlypdc(context);
                }


                final Search_Adpter search_adpter = new Search_Adpter(context, arrayList);
                rv.setHasFixedSize(true);
                rv.setLayoutManager(new LinearLayoutManager(getActivity()));
                rv.addItemDecoration(new android.support.v7.widget.DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
                rv.setItemAnimator(new DefaultItemAnimator());
                rv.setAdapter(search_adpter);
                rv.addOnItemTouchListener(new SaleOrder_BillSundry.RecyclerTouchListener(context, rv, new SaleOrder_BillSundry.ClickListener() {
                    @Override
                    public void onClick(View view, final int position) {

                        itemselect = "";
                        // position indexes the filtered arrayList, so the tapped text is the entry
                        // as currently shown, not its place in the full list.
                        itemselect = arrayList.get(position);
                        dBhelper.openToRead();
                        Cursor data_pdf = dBhelper.fetch_Data_For_Account_Alias("2", GlobalConst.BDEPID, GlobalConst.BusyId,GlobalConst.CurFY, itemselect,itemselect);
                        if (data_pdf.getCount() > 0) {
                            data_pdf.moveToLast();
                            // Only the display name is set here; the account code for the mode is
                            // looked up from this text on save by fetchmastercodeformor.
                            txtmor.setText(data_pdf.getString(data_pdf.getColumnIndex("_mastername")));
                        }
                        data_pdf.close();
                        dBhelper.close();
                        dialog.dismiss();
                    }

                    @Override
                    public void onLongClick(View view, int position) {


                    }
                }));
                if(itemselect.equals("") || itemselect.equals("null")){

                }
                et.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        String userInput = "" + s;


                        if (!userInput.equals("")) {
                            System.out.println("String : " + s);

                            arrayList.clear();
                            arrayListUppermatch.clear();
                            for (int i = 0; i < arrayListpartymatch.size(); i++) {
                                String temp = arrayListpartymatch.get(i);
                                if (temp.toUpperCase().contains(userInput.toUpperCase())) {
                                    arrayList.add(arrayListpartymatch.get(i));
                                    if (String.valueOf(temp.charAt(0)).equalsIgnoreCase(userInput)) {
                                        arrayListUppermatch.add(temp);
                                    }
                                }
                            }

                            if (arrayList.size() == 0) {
                                String text = userInput.substring(0, userInput.length() - 1);
                                et.setText(text);
                                int pos = et.getText().length();
                                et.setSelection(pos, pos);
                                search_adpter.notifyDataSetChanged();
                            } else {
                                try {
                                    if(arrayListUppermatch.size()>0){
                                        arrayList.removeAll(arrayListUppermatch);
                                        arrylistfull.addAll(arrayListUppermatch);
                                        arrylistfull.addAll(arrayList);
                                        arrayList.clear();
                                        arrayList.addAll(arrylistfull);
                                        arrylistfull.clear();
                                        search_adpter.notifyDataSetChanged();
                                    }

                                } catch (Exception e) {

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
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {


                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });

                dialog.setOnKeyListener(new Dialog.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface arg0, int keyCode,
                                         KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK
                                && event.getAction() == KeyEvent.ACTION_UP
                                && !event.isCanceled()) {
                            arg0.cancel();

                            return true;
                        }
                        return false;
                    }
                });

            }
        });
    pendingbill.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // Clearing the running total, shown lists, ticked positions and earlier selection
                 // makes each opening of the dialog a new selection. tmprec_list is kept, so
                 // modify mode can still put the voucher's own references first.
                 final_amt=0.0;
                 billsrec_list.clear();
                 thirdrec_list.clear();
                 position.clear();
                 modifyarray.clear();
                  showBillsReceivable();
             }
         });
        llpdcdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens on today's date. The chosen date is formatted dd-MM-yyyy into
                // pdcdatestr, which save writes as PDCDate; this line also reassigns the shared
                // sdf field.
                sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                final Calendar c = Calendar.getInstance();
                fromDatePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        Calendar newDate = Calendar.getInstance();
                        newDate.set(year, monthOfYear, dayOfMonth);
                        pdcdatestr = sdf.format(newDate.getTime());
                        pdcedtdate.setText(pdcdatestr);
                    }
                },c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                fromDatePickerDialog.show();
            }
        });
        startdatecalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Also opens on today rather than the date in the box. The result is formatted
                // with whatever sdf holds at that moment and kept in startdatestr, which the
                // balance request sends as VchDate.
                final Calendar c = Calendar.getInstance();
                fromDatePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        Calendar newDate = Calendar.getInstance();
                        newDate.set(year, monthOfYear, dayOfMonth);
                        startdatestr = sdf.format(newDate.getTime());
                        edtstartdate.setText(startdatestr);
                    }
                },c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                fromDatePickerDialog.show();
            }
        });
        spinnertype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Position 0 selects cash and reloads cash-in-hand accounts, 1 selects CDC and 2
                // selects PDC, the only one that shows the PDC date row. Android also calls this
                // for the spinner's initial selection, so a new form starts in cash mode.
                if (position==0){
                    spinnermode.clear();
                    mode="cash";
                    fetchmodeofReceiptcash(context);
                    pdcdate.setVisibility(View.GONE);
                    llpdcdate.setVisibility(View.GONE);

                }
                else   if (position==1){
                    pdcdate.setVisibility(View.GONE);
                    llpdcdate.setVisibility(View.GONE);
                    spinnermode.clear();
                    mode="cdc";
                    fetchmodeofreceipt(context);
                }

                else   if (position==2){
                    llpdcdate.setVisibility(View.VISIBLE);
                    pdcdate.setVisibility(View.VISIBLE);
                    spinnermode.clear();
                    mode="pdc";
                    fetchmodeofReceiptonlypdc(context);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        btnPDF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No extras are put in the intent.
                Intent intent = new Intent(context, PdfReceipt.class);
                startActivity(intent);
            }
        });
        savereceipt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new array on every save, so a repeated save does not append the same
                // references twice; modifyarray itself is kept.
                jsonArrayBillRefs = new JSONArray();
                // Add mode only: the next code is the last stored code plus one, read at save
                // time.
                if(GlobalConst.Input_Mode.equals("0")){
                    getLastVchCode();
                    vouchercode = vouchercode+1;
                }

                // The shown date is converted to sdf1 form. With GlobalConst.DateFormat "1" the
                // text is parsed and reformatted with sdf1 itself; otherwise it is parsed with sdf
                // and rewritten with sdf1. If parsing fails the raw text stays in ddatestr and is
                // used as is.
                ddatestr = edtstartdate.getText().toString();
                if(GlobalConst.DateFormat.equals("1")){
                    try {
                        Date date = sdf1.parse(ddatestr);
                        ddatestr = sdf1.format(date);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else {
                    try {
                        Date date = sdf.parse(ddatestr);
                        ddatestr = sdf1.format(date);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The date, mode, party, amount and narration are copied into GlobalConst receipt
                // fields whether or not the checks below pass.
                GlobalConst.ReceiptVoucherDate=ddatestr.toString();
                if(mode.equals("cash") || mode.equalsIgnoreCase("cdc")){
                    trantype=0;
                }else{
                    trantype=1;
                }
                mor = txtmor.getText().toString();
                GlobalConst.ReceiptMode=mor;
                accname = partynametxt.getText().toString();
                GlobalConst.ReceiptVoucherPartyName=accname;
                // These lookups run on the names shown, setting AccCode and BillByBill for the
                // party and MorAccCode for the mode; when a name matches no row the previous codes
                // stay.
                fetchmastercode(accname,context);
                fetchmastercodeformor(mor,context);
                amt = edtmount.getText().toString();
                GlobalConst.ReceiptAmountforWords=amt;
                // GlobalConst.ReceiptAmount holds the formatted absolute value, while amt keeps
                // the typed text and goes into the JSON; for example "-250" leaves amt as "-250"
                // and formats ReceiptAmount from 250.
                if(!amt.equalsIgnoreCase("")){
                    Double receiptamt = Math.abs(Double.valueOf(amt));
                    GlobalConst.ReceiptAmount=formatter.format(receiptamt);
                }
                narrationstr = narration.getText().toString();
                GlobalConst.ReceiptVoucherNarration=narrationstr;
                // The placeholder texts mean nothing was picked; the date, PDC date and narration
                // are not required here.
                if(accname.equalsIgnoreCase("Select Party Name") || mor.equalsIgnoreCase("Select Mode of Receipt") ||accname.equals("")||amt.equals("")){
                    Toast.makeText(context, "Please fill in the information to continue.", Toast.LENGTH_LONG).show();
                }
                else
                {
                    // Entry 1 debits the mode-of-receipt account with the full amount and carries
                    // no bill references; only the party entry below does.
                    JSONArray billrefsone = new JSONArray();
                    JSONObject accentriesone = new JSONObject();
                    try {
                        accentriesone.put("SrNo", 1);
                        accentriesone.put("AccName", mor);
                        accentriesone.put("AccCode", MorAccCode);
                        accentriesone.put("CashFlow", 0);
                        accentriesone.put("AmtAltCur", 0);
                        accentriesone.put("AmtMainCur", amt);
                        accentriesone.put("AmountType", GlobalConst.DEBIT);
                        accentriesone.put("tmpVchCode", 0);
                        accentriesone.put("Date", ddatestr);
                        accentriesone.put("ShortNar", "");
                        accentriesone.put("BillRefs", billrefsone);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try{
                        // Each submitted map becomes one reference, numbered from 1 in list order;
                        // the map's own SrNo value is not used. A JSONException stops the loop and
                        // keeps the references already added.
                        int j=0;
                        for (int i = 0; i < modifyarray.size(); i++) {
                            j=j+1;
                            jsonBillRefs = new JSONObject();
                            jsonBillRefs.put("Mastername1", modifyarray.get(i).get("Mastername1"));
                            jsonBillRefs.put("Method", modifyarray.get(i).get("Method"));
                            jsonBillRefs.put("SrNo", j);
                            jsonBillRefs.put("RefNo", modifyarray.get(i).get("RefNo"));
                            jsonBillRefs.put("Date", modifyarray.get(i).get("Date"));
                            jsonBillRefs.put("DueDate", modifyarray.get(i).get("DueDate"));
                            jsonBillRefs.put("Value1", modifyarray.get(i).get("Value1"));
                            jsonBillRefs.put("Value2", modifyarray.get(i).get("Value2"));
                            jsonBillRefs.put("VchType", modifyarray.get(i).get("VchType"));
                            jsonBillRefs.put("ItemSrNo", modifyarray.get(i).get("ItemSrNo"));
                            jsonBillRefs.put("tmpRefCode", modifyarray.get(i).get("tmpRefCode"));
                            jsonBillRefs.put("tmpRecType", modifyarray.get(i).get("tmpRecType"));
                            jsonArrayBillRefs.put(jsonBillRefs);
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                        Toast.makeText(context, ""+e, Toast.LENGTH_LONG).show();
                    }
                    // Entry 2 credits the party with the same amount, also given as CashFlow, and
                    // carries the narration and the bill references.
                    JSONObject accentries2 = new JSONObject();
                    try {
                        accentries2.put("SrNo", 2);
                        accentries2.put("AccName", accname);
                        accentries2.put("AccCode", AccCode);
                        accentries2.put("CashFlow", amt);
                        accentries2.put("AmtAltCur", 0);
                        accentries2.put("AmtMainCur", amt);
                        accentries2.put("AmountType", GlobalConst.CREDIT);
                        accentries2.put("tmpVchCode", 0);
                        accentries2.put("Date", ddatestr);
                        accentries2.put("ShortNar", narrationstr);
                        accentries2.put("BillRefs", jsonArrayBillRefs);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A receipt has no items or bill sundries, so these arrays stay empty; VchNo
                    // and VchSeriesName are left blank.
                    JSONArray itemEntries = new JSONArray();
                    JSONArray itemEntries1 = new JSONArray();
                    JSONArray billsundry = new JSONArray();
                    JSONArray accentries = new JSONArray();
                    accentries.put(accentriesone);
                    accentries.put(accentries2);
                    JSONObject jsonObjectReceipt = new JSONObject();
                    try {
                        jsonObjectReceipt.put("Date", ddatestr);
                        jsonObjectReceipt.put("VchType",GlobalConst.RECEIPT);
                        jsonObjectReceipt.put("VchNo","");
                        jsonObjectReceipt.put("VchSeriesName","");
                        jsonObjectReceipt.put("MasterName1",mor);
                        jsonObjectReceipt.put("PDCDate",pdcdatestr);
                        jsonObjectReceipt.put("GSTRectype",0);
                        jsonObjectReceipt.put("tmpTotalAmt",amt);
                        jsonObjectReceipt.put("tmpSalePurcAmt",0);
                        jsonObjectReceipt.put("tmpAltCurCode",0);
                        jsonObjectReceipt.put("EntryTaxAmount",0);
                        jsonObjectReceipt.put("TranType",trantype);
                        jsonObjectReceipt.put("ItemEntries",itemEntries);
                        jsonObjectReceipt.put("ItemEntries1",itemEntries1);
                        jsonObjectReceipt.put("BillSundries",billsundry);
                        jsonObjectReceipt.put("AccEntries",accentries);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // This local string, not the jsonstring field, is what gets stored; the field
                    // only holds the JSON loaded by fetchvchdata.
                    String jsonstring=jsonObjectReceipt.toString();
                    try {
                        // Only a date inside the financial year goes on to a prompt. In modify
                        // mode the stored row for GlobalConst.VoucherCode must still exist before
                        // the modify prompt appears; in add mode the add prompt appears. An
                        // out-of-range date instead resets the box to the raw GlobalConst.EndFY
                        // text.
                        if(cf.checkValidDateForFY(ddatestr)){
                            if(GlobalConst.Input_Mode.equals("1")){
                                dBhelper.openToRead();
                                Cursor   data_pdf= dBhelper.fetch_vchdata_From_TABLE(GlobalConst.VoucherCode, GlobalConst.BDEPID, GlobalConst.BusyId, GlobalConst.CurFY);
                                // The cursor is only needed for its row count and is closed before
                                // the prompt opens.
                                boolean vchfound = data_pdf.getCount()>0;
                                data_pdf.close();
                                dBhelper.close();
                                if(vchfound)
                                {
                                    question_popup1(jsonstring);
                                }

                            }else{
                                question_popup(jsonstring);
                            }

                        }else{
                            Toast.makeText(context, "Date should be within financial year.", Toast.LENGTH_LONG).show();
                            edtstartdate.setText(GlobalConst.EndFY);
                        }
                    }catch (ParseException e){
                        e.printStackTrace();
                        Toast.makeText(context, " Error : " + e, Toast.LENGTH_LONG).show();
                    }
                }
            }
            });
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets GlobalConst.flagclass, returns to MainActivity and finishes the host
                // activity, so an unsaved entry is dropped.
                GlobalConst.flagclass="Transaction";
                Intent intent = new Intent(context, MainActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        });
        return view;
    }
    /**
     * Sets the pending-bill icon from the party's BillByBill value and, for connections other than
     * "2", asks the server for the party's balance and writes it into the balance label.
     */
    private void getPartyCurrentBalance(final String itemselect) {
        // BillByBill is set by fetchmastercode just before this call; any value other than "false"
        // shows the icon.
        if(BillByBill.equalsIgnoreCase("false")){
            pendingbill.setVisibility(View.GONE);
        }else{
            pendingbill.setVisibility(View.VISIBLE);
        }

        String url="";
        // With SELECT_CONNECTION "2" no request is made and the balance label keeps its text;
        // otherwise a GET goes to the configured host and port with all parameters in headers.
        if(GlobalConst.SELECT_CONNECTION.equalsIgnoreCase("2")){

        }else{
            url="http://" + GlobalConst.IPAddress + ":" + GlobalConst.PortNo;
            StringRequest request= new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The body is the balance as text. A minus sign means debit, so "-1500.5"
                    // shows "(Cur. Bal :Rs. 1500.5 Dr )" in red; exactly "0" shows no side, and
                    // anything else is shown as credit in green. An empty body leaves the label
                    // blank.
                    txtcurbal.setText("");
                     if(!response.equalsIgnoreCase("")){
                         if(response.contains("-")){
                             Double tot_bal = Math.abs(Double.valueOf(response));

                             txtcurbal.setText("(Cur. Bal :Rs. "+tot_bal+" Dr )");
                             txtcurbal.setTextColor(Color.RED);
                         }
                         else if (response.equalsIgnoreCase("0")){
                             txtcurbal.setText("(Cur. Bal :Rs. "+response+")");
                             txtcurbal.setTextColor(Color.GREEN);
                         }
                         else{
                             txtcurbal.setText("(Cur. Bal :Rs. "+response+" Cr )");
                             txtcurbal.setTextColor(Color.GREEN);
                         }

                     }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(getActivity(), "error" + error, Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {


                    // VchDate is startdatestr, which holds today or the last date picked, not
                    // necessarily the date in the box; MasterName is the tapped text, which may be
                    // an alias.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("VchDate",startdatestr);
                    params.put("MasterType","2");
                    params.put("MasterName",itemselect);
                    params.put("SC",GlobalConst.SC_GET_CUR_BAL);
                    return params;
                }
            };
            RequestQueue requestQueue = GlobalConst.getInstance().getRequestQueue();
            // Caching is off, so each party selection fetches a fresh balance.
            request.setShouldCache(false);
            request.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(request);
        }


    }
    /**
     * Loads the stored voucher for GlobalConst.VoucherCode into the form. For each row it copies
     * the values into fields, converts the stored date from sdf1 to sdf, publishes them to
     * GlobalConst, parses the JSON for bill references and fills the form, so with several rows
     * the last one is shown.
     */
    private void fetchvchdata(Long code) {
        dBhelper.openToRead();
        Cursor data_pdf= dBhelper.fetch_vchdata_From_TABLE(GlobalConst.VoucherCode, GlobalConst.BDEPID, GlobalConst.BusyId, GlobalConst.CurFY);
        if(data_pdf.getCount()>0) {
            if (data_pdf.moveToFirst()) {
                do {
                    ddatestr = data_pdf.getString(data_pdf.getColumnIndex("_date"));
                    vouchercode = data_pdf.getLong(data_pdf.getColumnIndex("_tmpVchCode"));
                    trantype =  data_pdf.getInt(data_pdf.getColumnIndex("_trantype"));
                    amt = data_pdf.getString(data_pdf.getColumnIndex("_totalamt"));
                    mor = data_pdf.getString(data_pdf.getColumnIndex("_receiptmode"));
                    accname = data_pdf.getString(data_pdf.getColumnIndex("_partyname"));
                    shortnarr = data_pdf.getString(data_pdf.getColumnIndex("_shortnarr"));
                    jsonstring = data_pdf.getString(data_pdf.getColumnIndex("_jsonstring"));
                    try {
                        Date date = sdf1.parse(ddatestr);
                        ddatestr= sdf.format(date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    GlobalConst.ReceiptMode=mor;
                    GlobalConst.ReceiptVoucherPartyName=accname;
                    GlobalConst.ReceiptAmountforWords=amt;
                    GlobalConst.ReceiptVoucherDate=ddatestr;
                    GlobalConst.VchCode=vouchercode;
                    parsejsondata(jsonstring);
                    edtstartdate.setText(ddatestr);
                    txtmor.setText(mor);
                    partynametxt.setText(accname);
                    // String.valueOf of a Double, so a stored "-500" shows as "500.0" and
                    // GlobalConst.ReceiptAmount gets the same text.
                    Double absamt=Math.abs(Double.valueOf(amt));
                    edtmount.setText(String.valueOf(absamt));
                    GlobalConst.ReceiptAmount=String.valueOf(absamt);
                    narration.setText(shortnarr);
                } while(data_pdf.moveToNext());
            }
        }
        data_pdf.close();
        dBhelper.close();
    }

    /**
     * Clears the saved-reference lists, then reads the AccEntries of a JSON built by save. Every
     * BillRefs element adds its RefNo and Value1 to tmprefno and tmpvalue at the same index and a
     * row to tmprec_list, and the entry whose AmountType is GlobalConst.DEBIT gives modeaccname. A
     * JSONException ends parsing and keeps the items read so far.
     */
    private void parsejsondata(String jsonstring) {
        tmprefno.clear();
        tmpvalue.clear();
        tmprec_list.clear();
        try {
            JSONObject obj = new JSONObject(jsonstring);
            JSONArray arr = obj.getJSONArray("AccEntries");
            for (int i = 0; i < obj.length(); i++) {
                JSONObject jb = arr.getJSONObject(i);
                String accountname = jb.getString("AccName").trim();
                String shortnarration = jb.getString("ShortNar").trim();
                String Amt=jb.getString("AmtMainCur").trim();
                String type = jb.getString("AmountType").trim();

                JSONArray arr1 = jb.getJSONArray("BillRefs");
                for (int j = 0; j < arr1.length(); j++) {
                    JSONObject jb1 = arr1.getJSONObject(j);

                    String key = jb1.getString("RefNo").trim();
                    String value = jb1.getString("Value1").trim();
                    String date = jb1.getString("Date").trim();
                    String vchtype = jb1.getString("VchType").trim();
                    String duedate = jb1.getString("DueDate").trim();
                    String value1 = jb1.getString("Value1").trim();
                    String value2 = jb1.getString("Value1").trim();
                    String refcode= jb1.getString("tmpRefCode");
                    String vchType=cf.selectVchType(vchtype);
                    Double receipt_value = Double.valueOf(value1);
                    String refamt = formatter.format(Double.valueOf(value1));
                    Double recpending_amt = Double.valueOf(value2);
                    String pending_amt = formatter.format(Double.valueOf(value2));

                    tmprefno.add(key);
                    tmpvalue.add(value);
                    // The amounts are formatted with formatter so these rows look like fetched
                    // ones, and cf.selectVchType turns the stored VchType into the label the row
                    // keeps.
                    BillReceivableGetterSetter billReceivableGetterSetter=new BillReceivableGetterSetter(vchType,date,key,duedate,refamt,pending_amt,refcode);
                    tmprec_list.add(billReceivableGetterSetter);

                }

                if(type.equals(GlobalConst.DEBIT)){
                    modeaccname=accountname;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private void parsejsondata1(String jsonstring) {
        try {
            JSONObject obj = new JSONObject(jsonstring);
            JSONArray arr = obj.getJSONArray("JSON");
            for (int i = 0; i < obj.length(); i++) {
                JSONObject jb = arr.getJSONObject(i);

                String date = jb.getString("Date1").trim();
                String refno = jb.getString("C1").trim();
                String vchtype = jb.getString("I1").trim();
                String id = jb.getString("I1").trim();
                String duedate = jb.getString("Date2").trim();
                String refamt = jb.getString("D1").trim();
                String pend = jb.getString("D2").trim();
                Long vchcode = jb.getLong("VchCode");
                String refcode = jb.getString("ControlCode");


                String vchType=cf.selectVchType(vchtype);
                m_vchtype.add(vchType);
                m_vchcode.add(vchcode);
                Double receipt_value = Double.valueOf(refamt);
                String refamt1 = formatter.format(Double.valueOf(refamt));
                m_TotalRefAmt = m_TotalRefAmt+receipt_value;
                Double recpending_amt = Double.valueOf(pend);
                String pending_amt = formatter.format(Double.valueOf(pend));
                m_TotalPendAmt = m_TotalPendAmt+recpending_amt;

                BillReceivableGetterSetter billReceivableGetterSetter=new BillReceivableGetterSetter(vchType,date,refno,duedate,refamt1,pending_amt,refcode);

                billsrec_list.add(billReceivableGetterSetter);
                billReceivableAdapter=new BillPendingAdapter(context,billsrec_list,GlobalConst.EndFY,editModelArrayList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(context, "Error Message : " + e, Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Stores trantype in string form, opens a fresh DBhelper for writing and inserts the row with
     * GlobalConst.ErrMsg alongside the JSON. Only when nothing throws does saveVoucherjson show
     * success and clear the form; an exception ends in a toast.
     */
    private void insertIntoDBvch(String bdepid, String wuser, String wnetcode, String ddate, String mode, Long compcode, String amt, String mor, String accname, String narration, String jsonstring){
        String trantypte=String.valueOf(trantype);
        try {
            dBhelper = new DBhelper(getActivity());
            dBhelper.openToWrite();
            dBhelper.insert_receiptIntoTable(bdepid,wuser,wnetcode,ddate,compcode, trantypte,amt,mor,accname,narration,GlobalConst.ErrMsg,jsonstring);
            dBhelper.close();
            saveVoucherjson();
        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(context, " Error : " + e, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Both branches clear the party, mode, amount, narration and balance label and move focus to
     * the date; they differ only in the popup, where success_popup1 also sets Input_Mode to "1"
     * when OK is tapped.
     */
    private void saveVoucherjson( ) {
        if(GlobalConst.Input_Mode.equalsIgnoreCase("0")){
            success_popup("Voucher has been successfully saved in phone's storage.");
            txtmor.setText("Select Mode of Receipt");
            partynametxt.setText("Select Party Name");
            edtmount.setText("");
            narration.setText("");
            txtcurbal.setText("");
            edtstartdate.requestFocus();
        }else{
            success_popup1("Voucher has been successfully saved in phone's storage.");
            txtmor.setText("Select Mode of Receipt");
            partynametxt.setText("Select Party Name");
            edtmount.setText("");
            narration.setText("");
            txtcurbal.setText("");
            edtstartdate.requestFocus();
        }
    }

    private void deletevoucherjson(Long vouchercode) {
        dBhelper.openToWrite();

        dBhelper.deletevoucherdata(vouchercode,GlobalConst.BDEPID, GlobalConst.BusyId, GlobalConst.CurFY);
        dBhelper.close();
        ReceiptVoucher voucher_items = new ReceiptVoucher();
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frammainlayout,voucher_items);
        fragmentTransaction.commit();
    }

    /**
     * Appends the names of accounts in the group passed in, here GlobalConst.BANK_ACCOUNT, without
     * aliases and without clearing the lists; the mode dialog clears arrayList and
     * arrayListpartymatch before calling it.
     */
    private void fetchmodeofReceiptonlypdc(Context context) {

        dBhelper.openToRead();

        Cursor partydatacur8 = dBhelper.fetch_modeofreceiptonlypdc_From_TABLE(GlobalConst.BANK_ACCOUNT, GlobalConst.BDEPID, GlobalConst.BusyId);

        if (partydatacur8.getCount() > 0)
        {
            if (partydatacur8.moveToFirst()) {
                do {
                    String key = partydatacur8.getString(partydatacur8.getColumnIndex("_mastername"));
                    arrayList.add(key);
                    arrayListpartymatch.add(key);


                } while (partydatacur8.moveToNext());
            }
        }
        partydatacur8.close();
        dBhelper.close();
    }
    /**
     * Unlike the other mode loaders this one clears both lists first, then uses the same query as
     * the PDC loader with GlobalConst.CASH_IN_HAND, so only cash-in-hand names are listed.
     */
    private void fetchmodeofReceiptcash(Context context) {
        arrayList.clear();
        arrayListpartymatch.clear();
        dBhelper.openToRead();

        Cursor partydatacur8 = dBhelper.fetch_modeofreceiptonlypdc_From_TABLE(GlobalConst.CASH_IN_HAND, GlobalConst.BDEPID, GlobalConst.BusyId);

        if (partydatacur8.getCount() > 0)
        {
            if (partydatacur8.moveToFirst()) {
                do {
                    String key = partydatacur8.getString(partydatacur8.getColumnIndex("_mastername"));
                    arrayList.add(key);
                    arrayListpartymatch.add(key);


                } while (partydatacur8.moveToNext());
            }
        }
        partydatacur8.close();
        dBhelper.close();
    }
    /**
     * Lists cash-in-hand and bank accounts. A master with a non-empty alias adds its name and its
     * alias as separate entries, so either can be typed in the search box; the tap handler maps an
     * alias back to the master name.
     */
    private void fetchmodeofreceipt(Context context) {


        dBhelper.openToRead();

        Cursor partydatacur8 = dBhelper.fetch_modeofreceipt_From_TABLE(GlobalConst.CASH_IN_HAND, GlobalConst.BANK_ACCOUNT, GlobalConst.BDEPID, GlobalConst.BusyId);

        if (partydatacur8.getCount() > 0)
        {
            if (partydatacur8.moveToFirst()) {
                do {
                    String key = partydatacur8.getString(partydatacur8.getColumnIndex("_mastername"));
                    String keyAlias = partydatacur8.getString(partydatacur8.getColumnIndex("_masteralias"));
                    if (!keyAlias.equalsIgnoreCase("")) {
                        arrayList.add(key);
                        arrayListpartymatch.add(key);
                        arrayList.add(keyAlias);
                        arrayListpartymatch.add(keyAlias);
                    }else {
                        arrayList.add(key);
                        arrayListpartymatch.add(key);

                    }


                } while (partydatacur8.moveToNext());
            }
        }
        partydatacur8.close();
        dBhelper.close();
    }
    /**
     * Reads AccCode and BillByBill for a name; when several rows match the last one wins, and when
     * none match both keep their previous values.
     */
    private void fetchmastercode(String accname, Context context) {

        dBhelper.openToRead();

        Cursor partydatacur8 = dBhelper.fetch_Acccode_From_TABLE(accname, GlobalConst.BDEPID, GlobalConst.BusyId);

        if (partydatacur8.getCount() > 0)
        {
            if (partydatacur8.moveToFirst()) {
                do {

                    AccCode = partydatacur8.getString(partydatacur8.getColumnIndex("_mastercode"));
                    BillByBill = partydatacur8.getString(partydatacur8.getColumnIndex("_billbybill"));

                } while (partydatacur8.moveToNext());
            }
        }
        partydatacur8.close();
        dBhelper.close();
    }
    /**
     * Same lookup as fetchmastercode but keeps only the master code, in MorAccCode, for the
     * mode-of-receipt entry of the JSON.
     */
    private void fetchmastercodeformor(String mor, Context context) {

        dBhelper.openToRead();

        Cursor partydatacur8 = dBhelper.fetch_Acccode_From_TABLE(mor, GlobalConst.BDEPID, GlobalConst.BusyId);

        if (partydatacur8.getCount() > 0)
        {
            if (partydatacur8.moveToFirst()) {
                do {
                    MorAccCode = partydatacur8.getString(partydatacur8.getColumnIndex("_mastercode"));

                } while (partydatacur8.moveToNext());
            }
        }
        partydatacur8.close();
        dBhelper.close();
    }
    /**
     * Clears both lists and loads parties from the sundry-debtor and sundry-creditor groups,
     * adding a non-empty alias as a second entry beside the name.
     */
    private void fetchpartyname(Context context) {
        arrayList.clear();
         arrayListpartymatch.clear();
        dBhelper.openToRead();

        Cursor partydatacur8 = dBhelper.fetch_Party_Namereceipt_From_TABLE(GlobalConst.SUNDARY_DEBTOR, GlobalConst.SUNDARY_CREDITOR, GlobalConst.BDEPID, GlobalConst.BusyId);

        if (partydatacur8.getCount() > 0)
        {
            if (partydatacur8.moveToFirst()) {
                do {
                    String key = partydatacur8.getString(partydatacur8.getColumnIndex("_mastername"));
                    String keyAlias = partydatacur8.getString(partydatacur8.getColumnIndex("_masteralias"));
                    if (!keyAlias.equalsIgnoreCase("")) {
                        arrayList.add(key);
                        arrayListpartymatch.add(key);
                        arrayList.add(keyAlias);
                        arrayListpartymatch.add(keyAlias);
                    }else {
                        arrayList.add(key);
                        arrayListpartymatch.add(key);

                    }

                } while (partydatacur8.moveToNext());
            }
        }
        partydatacur8.close();
        dBhelper.close();
    }

    private void checkAccountName() {
        String url="http://" + GlobalConst.IPAddress + ":" + GlobalConst.PortNo;
        StringRequest request= new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!response.equalsIgnoreCase("")) {
                    try {
                        String valur=response.replace("{","").replace("}","");
                        if(valur!=""){
                            try{
                                if (cf.checkDateRange(edtstartdate.getText()
                                        .toString(), edtstartdate.getText().toString())) {
                                    showBillsReceivable();
                                }else{
                                    Toast.makeText(context, "Date should be within financial year.", Toast.LENGTH_LONG).show();
                                }
                            }catch (ParseException e){
                                e.printStackTrace();
                                Toast.makeText(context, " Error : " + e, Toast.LENGTH_LONG).show();
                            }

                        }else{
                            Toast.makeText(context, "Invalid Account Name", Toast.LENGTH_LONG).show();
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
                Toast.makeText(getActivity(), "error" + error, Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {


                Map<String, String> params = new HashMap<String, String>();
                params.put("UserName", GlobalConst.BusyId);
                params.put("Pwd",GlobalConst.Busypwd);
                // escape quotes so the name cannot change the query
                String safeName = acccountname == null ? null : acccountname.replace("'", "''");
                params.put("Qry", "SELECT Code FROM Master1 WHERE Name = '"+safeName+"' OR Alias = '"+safeName+"'");
                params.put("SC",GlobalConst.SC_GET_JSON_FROM_RST);
                return params;
            }
        };
        RequestQueue requestQueue = GlobalConst.getInstance().getRequestQueue();
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
        requestQueue.add(request);


    }


    /**
     * Gathers the party's open bills, builds the adapter over the list to show, and opens the
     * pending-bill dialog whose submit turns ticked rows into bill reference maps and the amount.
     */
    private void showBillsReceivable() {
       // With SELECT_CONNECTION "2" the bills come from the party's stored _partyjson rows,
       // otherwise from a POST to the configured server. Both paths read the same shape: a JSON
       // array whose rows hold Date1, C1 (reference number), I1 (voucher type), Date2 (due date),
       // D1 and D2 amounts, VchCode and ControlCode.
       if(GlobalConst.SELECT_CONNECTION.equals("2")){
           dBhelper.openToRead();
           Cursor data_pdf = dBhelper.fetch_Receivable_Data_From_TABLE(partynametxt.getText().toString(), GlobalConst.BDEPID, GlobalConst.BusyId, GlobalConst.CurFY);
           if (data_pdf.getCount() > 0)
           {
               if (data_pdf.moveToFirst()) {
                   // Each stored row is parsed and shown on its own; a JSONException shows a toast
                   // and the loop moves on to the next row.
                   do {
                       String partyjson = data_pdf.getString(data_pdf.getColumnIndex("_partyjson"));
                       try {
                           JSONObject obj = new JSONObject(partyjson);
                           JSONArray arr = obj.getJSONArray("JSON");
                           for (int i = 0; i < arr.length(); i++) {
                               JSONObject jb = arr.getJSONObject(i);
                               String date = jb.getString("Date1").trim();
                               String refno = jb.getString("C1").trim();
                               String vchtype = jb.getString("I1").trim();
                               String id = jb.getString("I1").trim();
                               String duedate = jb.getString("Date2").trim();
                               String refamt = jb.getString("D1").trim();
                               String pend = jb.getString("D2").trim();
                               Long vchcode = jb.getLong("VchCode");
                               String refcode = jb.getString("ControlCode");
                               String vchType=cf.selectVchType(vchtype);
                               m_vchtype.add(vchType);
                               m_vchcode.add(vchcode);
                               Double receipt_value = Double.valueOf(refamt);
                               String refamt1 = formatter.format(Double.valueOf(refamt));
                               m_TotalRefAmt = m_TotalRefAmt+receipt_value;
                               Double recpending_amt = Double.valueOf(pend);
                               m_TotalPendAmt = m_TotalPendAmt+recpending_amt;
                               // Add mode shows the fetched rows directly. Each row also rebuilds
                               // billReceivableAdapter over its list, so the adapter built last is
                               // the one the dialog uses.
                               if(GlobalConst.Input_Mode.equals("0")){
                                   BillReceivableGetterSetter billReceivableGetterSetter=new BillReceivableGetterSetter(vchType,date,refno,duedate,refamt1,pend,refcode);
                                   thirdrec_list.add(billReceivableGetterSetter);
                                   billReceivableAdapter=new BillPendingAdapter(context,thirdrec_list,GlobalConst.EndFY,editModelArrayList);
                               }else {
                                   BillReceivableGetterSetter billReceivableGetterSetter = new BillReceivableGetterSetter(vchType, date, refno, duedate, refamt1, pend, refcode);
                                   billsrec_list.add(billReceivableGetterSetter);
                                   billReceivableAdapter = new BillPendingAdapter(context, billsrec_list, GlobalConst.EndFY, editModelArrayList);
                                   // bills already referenced by this voucher are shown from tmprec_list instead
                                   for(int k=0;k<tmprefno.size();k++){
                                       if(refno.equals(String.valueOf(tmprefno.get(k)))){
                                           // remove(Object) takes out the first element equal to
                                           // the row just added.
                                           billsrec_list.remove(billReceivableGetterSetter);
                                           billReceivableAdapter = new BillPendingAdapter(context, billsrec_list, GlobalConst.EndFY, editModelArrayList);

                                       }
                                   }
                               }

                           }
                           // Modify mode shows copies of the voucher's saved references first,
                           // then the remaining open bills. For example saved [B1] and fetched
                           // [B1, B2, B3] give billsrec_list [B2, B3] and a dialog list [B1, B2,
                           // B3], where the adapter pre-ticks B1 with its saved amount.
                           if(GlobalConst.Input_Mode.equals("1")){
                               for(int m=0;m<tmprec_list.size();m++){
                                   BillReceivableGetterSetter billReceivableGetterSetter1=new BillReceivableGetterSetter(tmprec_list.get(m).getVchType(),tmprec_list.get(m).getVchDate(),tmprec_list.get(m).getRefNo(),tmprec_list.get(m).getDueDate(),tmprec_list.get(m).getRefAmt(),tmprec_list.get(m).getPendingAmt(),tmprec_list.get(m).getRefCode());
                                   thirdrec_list.add(billReceivableGetterSetter1);

                               }
                               for(int m=0;m<billsrec_list.size();m++){
                                   BillReceivableGetterSetter billReceivableGetterSetter1=new BillReceivableGetterSetter(billsrec_list.get(m).getVchType(),billsrec_list.get(m).getVchDate(),billsrec_list.get(m).getRefNo(),billsrec_list.get(m).getDueDate(),billsrec_list.get(m).getRefAmt(),billsrec_list.get(m).getPendingAmt(),billsrec_list.get(m).getRefCode());
                                   thirdrec_list.add(billReceivableGetterSetter1);
                               }
                               billReceivableAdapter=new BillPendingAdapter(context,thirdrec_list,GlobalConst.EndFY,editModelArrayList);
                           }

                           // The dialog opens only when there is something to list.
                           if (billsrec_list.size()<=0 && thirdrec_list.size()<=0) {
                               Toast.makeText(context, "No. records founds", Toast.LENGTH_SHORT).show();
                           }else {
                               final Dialog dialog_pend_bill = new Dialog(getActivity());
                               dialog_pend_bill.requestWindowFeature(Window.FEATURE_NO_TITLE);
                               dialog_pend_bill.setContentView(R.layout.dialoglist);
                               // The list uses the adapter built last; positions the user ticks
                               // index thirdrec_list and editModelArrayList.
                               recyclerView = (RecyclerView) dialog_pend_bill.findViewById(R.id.recyclerpendingbill);

                               LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                               recyclerView.setLayoutManager(linearLayoutManager);
                               DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
                               recyclerView.setItemAnimator(itemAnimator);
                               recyclerView.setAdapter(billReceivableAdapter);
                               pend_bill_submit = (Button) dialog_pend_bill.findViewById(R.id.submitbtn);
                               txtamt = (TextView) dialog_pend_bill.findViewById(R.id.amttxt);

                               pend_bill_cancel = (Button) dialog_pend_bill.findViewById(R.id.cancelbtn);
                               pend_bill_cancel.setOnClickListener(new View.OnClickListener() {
                                   @Override
                                   public void onClick(View view) {
                                       // Cancel empties thirdrec_list; the ticked positions and
                                       // modifyarray stay until the pending-bill icon is tapped
                                       // again.
                                       dialog_pend_bill.dismiss();
                                       thirdrec_list.clear();
                                       amount=0.0;
                                   }
                               });

                               pend_bill_submit.setOnClickListener(new View.OnClickListener() {
                                   @Override
                                   public void onClick(View view) {
                                       dialog_pend_bill.dismiss();
                                       // For each ticked position a reference map is built from
                                       // the row in thirdrec_list and the amount text in
                                       // editModelArrayList with commas removed. Value1 and Value2
                                       // both get its absolute value and Date is the voucher date
                                       // shown. For example ticks at 0 and 2 with "1,200.00" and
                                       // "300" store 1200.0 and 300.0.
                                       for (int p = 0; p < position.size(); p++) {

                                           int pos = position.get(p);
                                           if(position.size()>0){
                                               modifymap=new HashMap<>();
                                               modifymap.put("Mastername1",partynametxt.getText().toString());
                                               modifymap.put("Method", "2");
                                               modifymap.put("SrNo","1");
                                               modifymap.put("RefNo", thirdrec_list.get(pos).getRefNo());
                                               modifymap.put("Date",edtstartdate.getText().toString());
                                               modifymap.put("DueDate", thirdrec_list.get(pos).getDueDate());
                                               Double modifyamtdob = Math.abs(Double.valueOf(editModelArrayList.get(pos).getEditTextValue().replace(",","")));
                                               modifymap.put("Value1",String.valueOf(modifyamtdob));
                                               modifymap.put("Value2",String.valueOf(modifyamtdob));
                                               modifymap.put("VchType",GlobalConst.RECEIPT);
                                               modifymap.put("ItemSrNo","2");
                                               modifymap.put("tmpRefCode",thirdrec_list.get(pos).getRefCode());
                                               modifymap.put("tmpRecType", "1");
                                               modifyarray.add(modifymap);
                                               // The running sum uses the signed amounts and only
                                               // the total's sign is dropped later, so 500 and -200
                                               // give 300.0 rather than 700.0.
                                               final_amt = final_amt+Double.valueOf(editModelArrayList.get(pos).getEditTextValue().replace(",",""));

                                           }
                                       }
                                       // The absolute total replaces whatever amount was typed,
                                       // and thirdrec_list is emptied once the references are
                                       // copied out.
                                       final_amt = Math.abs(final_amt);
                                       edtmount.setText(String.valueOf(final_amt));
                                       amount=0.0;
                                       thirdrec_list.clear();
                                       
                                   }
                               });

                               // Full width, height wrapped to the list, with a transparent window
                               // background so the layout's own shape shows.
                               WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                               Window window = dialog_pend_bill.getWindow();
                               lp.copyFrom(window.getAttributes());
                               lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                               lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                               window.setAttributes(lp);
                               dialog_pend_bill.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                               dialog_pend_bill.setCancelable(true);
                               dialog_pend_bill.show();
                           }
                       } catch (JSONException e) {
                           e.printStackTrace();
                           Toast.makeText(context, "Error Message : " + e, Toast.LENGTH_SHORT).show();
                       }
                   } while (data_pdf.moveToNext());
               }
           } else {
               // A party with no stored snapshot row gets this message and no dialog.
               Toast.makeText(context, "No records found !", Toast.LENGTH_LONG).show();
           }
           data_pdf.close();
           dBhelper.close();
       }else{
           String url = "";
           url = "http://" + GlobalConst.IPAddress + ":" + GlobalConst.PortNo;
           // A progress dialog that cannot be cancelled covers the wait; both the response and the
           // error handler dismiss it.
           progressdialog = new Dialog(getActivity());
           progressdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
           progressdialog.setContentView(R.layout.progressbarlayout);
           WindowManager.LayoutParams lp1 = new WindowManager.LayoutParams();
           Window window1 = progressdialog.getWindow();
           lp1.copyFrom(window1.getAttributes());
           lp1.width = WindowManager.LayoutParams.MATCH_PARENT;
           lp1.height = WindowManager.LayoutParams.WRAP_CONTENT;
           window1.setAttributes(lp1);
           progressdialog.show();
           progressdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
           progressdialog.setCancelable(false);
           StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
               @Override
               public void onResponse(String response) {
                   progressdialog.dismiss();
                   // A body of "{}" or "F" is treated as no data and shows the no-record toast; a
                   // JSON body whose array is empty shows the failure dialog instead.
                   if (!response.equalsIgnoreCase("{}") && !(response.equals("F"))) {
                       try {

                           JSONObject obj = new JSONObject(response);
                           JSONArray arr = obj.getJSONArray("JSON");
                           if(arr.length() == 0){
                               Dialog dialog = new Dialog(getActivity());
                               dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                               dialog.setContentView(R.layout.dialog_failure);
                               TextView headingtxt = (TextView) dialog.findViewById(R.id.headingtext);
                               TextView txttitlemsg = (TextView) dialog.findViewById(R.id.subheader);
                               headingtxt.setText("INVALID DATA !");
                               txttitlemsg.setText("Sorry! No record found!");
                               TextView yestxt = (TextView) dialog.findViewById(R.id.yestxt);
                               TextView notxt = (TextView) dialog.findViewById(R.id.notxt);
                               notxt.setText("OK");
                               yestxt.setVisibility(View.GONE);
                               notxt.setOnClickListener(new View.OnClickListener() {
                                   public void onClick(View v) {
                                       dialog.dismiss();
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

                           }else {
                               for (int i = 0; i < arr.length(); i++) {
                                   // With GlobalConst.BusyMode "1" reading stops once count
                                   // reaches 6, so at most five rows are taken while count starts
                                   // from zero; count is a field this method never resets.
                                   count = count + 1;
                                   if (GlobalConst.BusyMode.equalsIgnoreCase("1")) {
                                       if (count == 6) {
                                           break;
                                       }
                                   }
                                   JSONObject jb = arr.getJSONObject(i);

                                   String date = jb.getString("Date1").trim();
                                   String refno = jb.getString("C1").trim();
                                   String vchtype = jb.getString("I1").trim();
                                   String id = jb.getString("I1").trim();
                                   String duedate = jb.getString("Date2").trim();
                                   String refamt = jb.getString("D1").trim();
                                   String pend = jb.getString("D2").trim();
                                   Long vchcode = jb.getLong("VchCode");
                                   String refcode = jb.getString("ControlCode");


                                   String vchType = cf.selectVchType(vchtype);
                                   m_vchtype.add(vchType);
                                   m_vchcode.add(vchcode);
                                   Double receipt_value = Double.valueOf(refamt);
                                   String refamt1 = formatter.format(Double.valueOf(refamt));
                                   m_TotalRefAmt = m_TotalRefAmt + receipt_value;
                                   Double recpending_amt = Double.valueOf(pend);
                                   m_TotalPendAmt = m_TotalPendAmt + recpending_amt;
                                   // Same list building as the local path: add mode fills
                                   // thirdrec_list, and modify mode fills billsrec_list minus
                                   // references the voucher already holds.
                                   if (GlobalConst.Input_Mode.equals("0")) {
                                       BillReceivableGetterSetter billReceivableGetterSetter = new BillReceivableGetterSetter(vchType, date, refno, duedate, refamt1, pend, refcode);
                                       thirdrec_list.add(billReceivableGetterSetter);
                                       billReceivableAdapter = new BillPendingAdapter(context, thirdrec_list, GlobalConst.EndFY, editModelArrayList);
                                   }
                                   else {
                                       BillReceivableGetterSetter billReceivableGetterSetter1 = new BillReceivableGetterSetter(vchType, date, refno, duedate, refamt1, pend, refcode);
                                       billsrec_list.add(billReceivableGetterSetter1);
                                       billReceivableAdapter = new BillPendingAdapter(context, billsrec_list, GlobalConst.EndFY, editModelArrayList);
                                       for (int k = 0; k < tmprefno.size(); k++) {
                                           if (refno.equals(String.valueOf(tmprefno.get(k)))) {
                                               billsrec_list.remove(billReceivableGetterSetter1);
                                               billReceivableAdapter = new BillPendingAdapter(context, billsrec_list, GlobalConst.EndFY, editModelArrayList);

                                           }
                                       }
                                   }
                               }
                               // Modify mode again puts copies of the saved references ahead of
                               // the remaining open bills in thirdrec_list.
                               if (GlobalConst.Input_Mode.equals("1")) {
                                   for (int m = 0; m < tmprec_list.size(); m++) {
                                       BillReceivableGetterSetter billReceivableGetterSetter1 = new BillReceivableGetterSetter(tmprec_list.get(m).getVchType(), tmprec_list.get(m).getVchDate(), tmprec_list.get(m).getRefNo(), tmprec_list.get(m).getDueDate(), tmprec_list.get(m).getRefAmt(), tmprec_list.get(m).getPendingAmt(), tmprec_list.get(m).getRefCode());
                                       thirdrec_list.add(billReceivableGetterSetter1);

                                   }
                                   for (int m = 0; m < billsrec_list.size(); m++) {
                                       BillReceivableGetterSetter billReceivableGetterSetter1 = new BillReceivableGetterSetter(billsrec_list.get(m).getVchType(), billsrec_list.get(m).getVchDate(), billsrec_list.get(m).getRefNo(), billsrec_list.get(m).getDueDate(), billsrec_list.get(m).getRefAmt(), billsrec_list.get(m).getPendingAmt(), billsrec_list.get(m).getRefCode());
                                       thirdrec_list.add(billReceivableGetterSetter1);
                                   }
                                   billReceivableAdapter = new BillPendingAdapter(context, thirdrec_list, GlobalConst.EndFY, editModelArrayList);
                               }

                               if (billsrec_list.size() <= 0 && thirdrec_list.size() <= 0) {
                                   Toast.makeText(context, "No. records founds", Toast.LENGTH_SHORT).show();
                               } else {
                                   final Dialog dialog_pend_bill = new Dialog(getActivity());
                                   dialog_pend_bill.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                   dialog_pend_bill.setContentView(R.layout.dialoglist);
                                   recyclerView = (RecyclerView) dialog_pend_bill.findViewById(R.id.recyclerpendingbill);

                                   LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                                   recyclerView.setLayoutManager(linearLayoutManager);
                                   DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
                                   recyclerView.setItemAnimator(itemAnimator);
                                   recyclerView.setAdapter(billReceivableAdapter);
                                   pend_bill_submit = (Button) dialog_pend_bill.findViewById(R.id.submitbtn);
                                   txtamt = (TextView) dialog_pend_bill.findViewById(R.id.amttxt);

                                   pend_bill_cancel = (Button) dialog_pend_bill.findViewById(R.id.cancelbtn);
                                   pend_bill_cancel.setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View view) {
                                           dialog_pend_bill.dismiss();
                                           thirdrec_list.clear();
                                           amount = 0.0;
                                       }
                                   });

                                   pend_bill_submit.setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View view) {
                                           dialog_pend_bill.dismiss();
                                           // Same submit logic as the local path: each ticked
                                           // position becomes a reference map, and the absolute
                                           // sum of the typed amounts replaces the amount box.
                                           for (int p = 0; p < position.size(); p++) {

                                               int pos = position.get(p);
                                               if (position.size() > 0) {
                                                   modifymap = new HashMap<>();
                                                   modifymap.put("Mastername1", partynametxt.getText().toString());
                                                   modifymap.put("Method", "2");
                                                   modifymap.put("SrNo", "1");
                                                   modifymap.put("RefNo", thirdrec_list.get(pos).getRefNo());
                                                   modifymap.put("Date", edtstartdate.getText().toString());
                                                   modifymap.put("DueDate", thirdrec_list.get(pos).getDueDate());
                                                   Double modifyamtdob = Math.abs(Double.valueOf(editModelArrayList.get(pos).getEditTextValue().replace(",", "")));
                                                   modifymap.put("Value1", String.valueOf(modifyamtdob));
                                                   modifymap.put("Value2", String.valueOf(modifyamtdob));
                                                   modifymap.put("VchType", GlobalConst.RECEIPT);
                                                   modifymap.put("ItemSrNo", "2");
                                                   modifymap.put("tmpRefCode", thirdrec_list.get(pos).getRefCode());
                                                   modifymap.put("tmpRecType", "1");
                                                   modifyarray.add(modifymap);
                                                   final_amt = final_amt + Double.valueOf(editModelArrayList.get(pos).getEditTextValue().replace(",", ""));

                                               }
                                           }
                                           final_amt = Math.abs(final_amt);
                                           edtmount.setText(String.valueOf(final_amt));
                                           amount = 0.0;
                                           thirdrec_list.clear();

                                       }
                                   });

                                   WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                                   Window window = dialog_pend_bill.getWindow();
                                   lp.copyFrom(window.getAttributes());
                                   lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                                   lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                                   window.setAttributes(lp);
                                   dialog_pend_bill.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                   dialog_pend_bill.setCancelable(true);
                                   dialog_pend_bill.show();
                               }
                           }
                       } catch (JSONException e) {
                           // A malformed body is only printed; the progress dialog was already
                           // dismissed, so the form stays usable.
                           e.printStackTrace();
                       }

                   } else {
                       Toast.makeText(getActivity(), "Sorry! No record found!", Toast.LENGTH_LONG).show();

                   }
               }
           }, new Response.ErrorListener() {
               @Override
               public void onErrorResponse(VolleyError error) {
                   // Called for timeouts after the retries as well as connection failures.
                   progressdialog.dismiss();
                   Toast.makeText(getActivity(), "Unable to connect to remote server", Toast.LENGTH_LONG).show();
               }
           }) {
               @Override
               protected Response parseNetworkResponse(NetworkResponse response) {
                   // Decodes the body with the charset from the response headers; an unsupported
                   // charset becomes a ParseError and reaches the error handler.
                   try {
                       String utf8String = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                       return Response.success(utf8String, HttpHeaderParser.parseCacheHeaders(response));
                   } catch (UnsupportedEncodingException e) {
                       return Response.error(new ParseError(e));
                   }
               }

               @Override
               public Map<String, String> getHeaders() throws AuthFailureError {
                   // Parameters go in headers: the bill-receivable amount type, pending entries
                   // only, up to 100 entries, the party name shown, and the period from
                   // GlobalConst.CurFY to GlobalConst.EndFY, with EndFY also as the report date.
                   Map<String, String> params = new HashMap<String, String>();
                   params.put("SC", GlobalConst.SC_GET_BILL_REC_PAY_JSON);
                   params.put("Username", GlobalConst.BusyId);
                   params.put("Pwd", GlobalConst.Busypwd);
                   params.put("AmtType", GlobalConst.BILL_REC);
                   params.put("MasterRange", GlobalConst.MAST_RANGE);
                   params.put("MasterName", partynametxt.getText().toString());
                   params.put("StartDate", GlobalConst.CurFY);
                   params.put("EndDate", GlobalConst.EndFY);
                   params.put("RepDate", GlobalConst.EndFY);
                   params.put("EntryStatus", GlobalConst.PENDING_ENTRY);
                   params.put("MaxEntries", "100");
                   return params;
               }
           };
           RequestQueue requestQueue = GlobalConst.getInstance().getRequestQueue();
           request.setShouldCache(false);
           request.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
           requestQueue.add(request);
       }
    }
    /**
     * Creates 50 amount models whose text is their own index, "0" to "49"; each is overwritten
     * when its row is bound and that row's watcher copies the shown amount in.
     */
    private ArrayList<RecyclerModel> populateList(){

        ArrayList<RecyclerModel> list = new ArrayList<>();

        for(int i = 0; i < 50; i++){
            RecyclerModel recyclerModel = new RecyclerModel();
            recyclerModel.setEditTextValue(String.valueOf(i));
            list.add(recyclerModel);
        }

        return list;
    }
    /**
     * Shows bill rows with a tick box and an editable amount. The ticked state lives in the outer
     * position list and the amounts in the shared editModelArrayList, both indexed by adapter
     * position; the fields here shadow the outer billsrec_list, sdf and editModelArrayList of the
     * same names.
     */
    class BillPendingAdapter extends RecyclerView.Adapter<BillPendingAdapter.MyViewHolder> {
        List<BillReceivableGetterSetter> billsrec_list;
        Context context;
        String AsOnDate;
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        ArrayList<RecyclerModel> editModelArrayList;

        public BillPendingAdapter(Context context, List<BillReceivableGetterSetter> billlist, String todatestr, ArrayList<RecyclerModel> editModelArrayList){
            this.context = context;
            this.billsrec_list=billlist;
            AsOnDate=todatestr;
            this.editModelArrayList=editModelArrayList;
            // Pads the shared model list so every bill row has an entry; for example 60 bills and
            // 50 models adds models "50" to "59". The list is never shortened, so extra models
            // just go unused.
            while (editModelArrayList.size() < billlist.size()) {
                RecyclerModel recyclerModel = new RecyclerModel();
                recyclerModel.setEditTextValue(String.valueOf(editModelArrayList.size()));
                editModelArrayList.add(recyclerModel);
            }
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView fillimage,imgblank;
            TextView billno,duedate,pend_amt,lblOptAmt;
            EditText amount;

            public MyViewHolder(@NonNull View itemView) {
                super(itemView);
                duedate = (TextView) itemView.findViewById(R.id.duedate);
                billno = (TextView) itemView.findViewById(R.id.bilno);
                amount = (EditText) itemView.findViewById(R.id.amount);
                pend_amt = (TextView) itemView.findViewById(R.id.pend_amount);
                imgblank = (ImageView) itemView.findViewById(R.id.imgblank);
                fillimage = (ImageView) itemView.findViewById(R.id.fillcheck);
                lblOptAmt = (TextView) itemView.findViewById(R.id.lblOptedAmt);
                amount.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Each keystroke, and each setText during binding, stores the box text in
                        // the model at this row's adapter position, which is where the submit
                        // handler reads it.
                        editModelArrayList.get(getAdapterPosition()).setEditTextValue(amount.getText().toString());
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
            }
        }


        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(final @NonNull ViewGroup viewGroup, int i) {
            View itemview = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.all_pending_list, viewGroup, false);
            final MyViewHolder myViewHolder = new MyViewHolder(itemview);
            return myViewHolder;
        }

        @Override
        public void onBindViewHolder(final @NonNull MyViewHolder myViewHolder, final int pos) {
            // An empty reference or due date leaves the label blank instead of showing the prefix
            // alone.
            if(billsrec_list.get(pos).getRefNo().equals("")){
                myViewHolder.billno.setText("");
            }else{
                myViewHolder.billno.setText("Ref No.: " + billsrec_list.get(pos).getRefNo());
            }

            if(billsrec_list.get(pos).getDueDate().equals("")){
                myViewHolder.duedate.setText("");
            }else{
                myViewHolder.duedate.setText("Due Date : " + billsrec_list.get(pos).getDueDate());
            }

            // A pending amount of ".00" counts as nothing pending, so the label and amount box are
            // cleared. Otherwise the amount box starts at the pending amount, which is what a tick
            // submits unless edited.
            if(billsrec_list.get(pos).getPendingAmt().equals(".00")){
                myViewHolder.pend_amt.setText("");
            }else{
                myViewHolder.pend_amt.setText("Pend. Amt : " + billsrec_list.get(pos).getPendingAmt());
            }
            if(billsrec_list.get(pos).getPendingAmt().equals(".00")){
                myViewHolder.amount.setText("");
            }else{
                myViewHolder.amount.setText(billsrec_list.get(pos).getPendingAmt());

            }
            // In modify mode a row whose reference number is in tmprefno is shown ticked with the
            // saved amount from tmpvalue. The contains check keeps its position from being added
            // twice when the row is bound again on scroll, and modify_amt grows by that amount
            // once per position.
            if(GlobalConst.Input_Mode.equals("1")){
                for(int j=0;j<tmprefno.size();j++){
                    String ref=String.valueOf(tmprefno.get(j));
                    if( (billsrec_list.get(pos).getRefNo()).equals(ref)){
                        myViewHolder.fillimage.setVisibility(View.VISIBLE);
                        myViewHolder.imgblank.setVisibility(View.GONE);
                        myViewHolder.amount.setEnabled(true);
                        myViewHolder.amount.setText(tmpvalue.get(j));
                        if(!position.contains(pos)) {
                            position.add(pos);
                            modify_amt=+modify_amt+Double.valueOf(tmpvalue.get(j));
                        }
                    }
                }
            }

             myViewHolder.imgblank.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                     // Ticking appends this row's position and enables the amount. The blank box
                     // is hidden while the row is ticked, so this handler cannot append the same
                     // row twice in a row.
                     position.add(pos);
                     myViewHolder.fillimage.setVisibility(View.VISIBLE);
                     myViewHolder.imgblank.setVisibility(View.GONE);
                     myViewHolder.amount.setEnabled(true);
                     myViewHolder.amount.setTextColor(Color.GRAY);
                     myViewHolder.lblOptAmt.setTextColor(Color.DKGRAY);
                     myViewHolder.billno.setTextColor(Color.DKGRAY);
                     myViewHolder.duedate.setTextColor(Color.DKGRAY);
                     myViewHolder.pend_amt.setTextColor(Color.DKGRAY);
                 }
             });

            myViewHolder.fillimage.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                   // indexOf looks up the boxed position value and remove(int) then drops that
                   // index, so this row's entry is removed rather than the element at index pos.
                   int index = position.indexOf(pos);
                   position.remove(index);
                   myViewHolder.fillimage.setVisibility(View.GONE);
                   myViewHolder.imgblank.setVisibility(View.VISIBLE);
                   myViewHolder.amount.setEnabled(false);
                   myViewHolder.lblOptAmt.setTextColor(selectedColor);
                   myViewHolder.billno.setTextColor(selectedColor);
                   myViewHolder.duedate.setTextColor(selectedColor);
                   myViewHolder.pend_amt.setTextColor(selectedColor);
               }
           });
        }
        @Override
        public int getItemCount() {
            return billsrec_list.size();
        }
    }
    /**
     * Reads _tmpVchCode from the first row of fetch_last_voucher_code; with no row vouchercode
     * keeps its current value, 0 until a save or fetchvchdata sets it.
     */
    public void getLastVchCode(){
        dBhelper.openToRead();
        Cursor c= dBhelper.fetch_last_voucher_code(GlobalConst.BDEPID, GlobalConst.BusyId, GlobalConst.CurFY);
        if(c.getCount()>0) {
            c.moveToFirst();
            vouchercode = c.getLong(c.getColumnIndex("_tmpVchCode"));
        }
        c.close();
        dBhelper.close();
    }

    /**
     * Confirms the save; OK closes it and leads on to the print question.
     */
    private void success_popup(String message) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_success);
        TextView ok = (TextView) dialog.findViewById(R.id.ok);
        TextView message_textView = (TextView) dialog.findViewById(R.id.msg);
        TextView msg1 = (TextView) dialog.findViewById(R.id.msg1);
        TextView msgTitle = (TextView) dialog.findViewById(R.id.msgTitle);
        msgTitle.setText("Receipt Voucher !!");
        message_textView.setText(message);
        ok.setOnClickListener(new View.OnClickListener() {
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
     * Same as success_popup except that OK also sets Input_Mode to "1", so later code treats the
     * form as modifying a stored voucher.
     */
    private void success_popup1(String message) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_success);
        TextView ok = (TextView) dialog.findViewById(R.id.ok);
        TextView message_textView = (TextView) dialog.findViewById(R.id.msg);
        TextView msg1 = (TextView) dialog.findViewById(R.id.msg1);
        TextView msgTitle = (TextView) dialog.findViewById(R.id.msgTitle);
        msgTitle.setText("Receipt Voucher !!");
        message_textView.setText(message);
        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                GlobalConst.Input_Mode="1";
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
     * Yes inserts the voucher with the fields the save handler just set and the JSON passed in; No
     * closes the prompt without saving.
     */
    private void question_popup(final String jsonstring) {
        final Dialog dialogexit = new Dialog(context);
        dialogexit.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogexit.setContentView(R.layout.dialog_import);
        TextView notxt = (TextView) dialogexit.findViewById(R.id.notxt);
        TextView yestxt = (TextView) dialogexit.findViewById(R.id.yestxt);
        TextView Headingmsgfailure = (TextView) dialogexit.findViewById(R.id.Headingmsgfailure);
        TextView titlemsgimport = (TextView) dialogexit.findViewById(R.id.titlemsgimport);
        Headingmsgfailure.setText("Add Receipt Voucher !!");
        titlemsgimport.setText("Do you want to add receipt voucher ?");
        notxt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialogexit.dismiss();
            }
        });
        yestxt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialogexit.dismiss();
                insertIntoDBvch(GlobalConst.BDEPID,GlobalConst.BusyId, GlobalConst.CurFY,ddatestr,mode,vouchercode,amt,mor,accname,narrationstr,jsonstring);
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
     * Yes deletes the stored rows for GlobalConst.VoucherCode and inserts the new JSON under that
     * same code, so the voucher keeps its code; No leaves the stored voucher unchanged.
     */
    private void question_popup1(final String jsonstring) {
        final Dialog dialogexit = new Dialog(context);
        dialogexit.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogexit.setContentView(R.layout.dialog_import);
        TextView notxt = (TextView) dialogexit.findViewById(R.id.notxt);
        TextView yestxt = (TextView) dialogexit.findViewById(R.id.yestxt);
        TextView Headingmsgfailure = (TextView) dialogexit.findViewById(R.id.Headingmsgfailure);
        TextView titlemsgimport = (TextView) dialogexit.findViewById(R.id.titlemsgimport);
        Headingmsgfailure.setText("Modify Receipt Voucher !!");
        titlemsgimport.setText("Do you want to modify receipt voucher ?");
        notxt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialogexit.dismiss();
            }
        });
        yestxt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialogexit.dismiss();
                dBhelper.openToWrite();
                dBhelper.deletevoucherdata(GlobalConst.VoucherCode,GlobalConst.BDEPID, GlobalConst.BusyId, GlobalConst.CurFY);
                dBhelper.close();
                insertIntoDBvch(GlobalConst.BDEPID,GlobalConst.BusyId, GlobalConst.CurFY,ddatestr,mode,GlobalConst.VoucherCode,amt,mor,accname,narrationstr,jsonstring);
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
     * Yes opens PdfReceipt with no extras; No just closes the prompt.
     */
    private void print_voucher_popup() {
        final Dialog dialogexit = new Dialog(context);
        dialogexit.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogexit.setContentView(R.layout.dialog_import);
        TextView notxt = (TextView) dialogexit.findViewById(R.id.notxt);
        TextView yestxt = (TextView) dialogexit.findViewById(R.id.yestxt);
        TextView Headingmsgfailure = (TextView) dialogexit.findViewById(R.id.Headingmsgfailure);
        TextView titlemsgimport = (TextView) dialogexit.findViewById(R.id.titlemsgimport);
        Headingmsgfailure.setText("Print Receipt Voucher !!");
        titlemsgimport.setText("Do you want to print receipt voucher ?");
        notxt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialogexit.dismiss();
            }
        });
        yestxt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                dialogexit.dismiss();
                Intent intent = new Intent(context, PdfReceipt.class);
                startActivity(intent);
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
    private void print_voucher_popup1() {
        final Dialog dialogexit = new Dialog(context);
        dialogexit.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogexit.setContentView(R.layout.dialog_import);
        TextView notxt = (TextView) dialogexit.findViewById(R.id.notxt);
        TextView yestxt = (TextView) dialogexit.findViewById(R.id.yestxt);
        TextView Headingmsgfailure = (TextView) dialogexit.findViewById(R.id.Headingmsgfailure);
        TextView titlemsgimport = (TextView) dialogexit.findViewById(R.id.titlemsgimport);
        Headingmsgfailure.setText("Print Receipt Voucher !!");
        titlemsgimport.setText("Do you want to print receipt voucher ?");
        notxt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialogexit.dismiss();
            }
        });
        yestxt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                dialogexit.dismiss();
                Intent intent = new Intent(context, PdfReceipt.class);
                startActivity(intent);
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

    public void onBackPressed() {
        amount=0.0;
    }
}
