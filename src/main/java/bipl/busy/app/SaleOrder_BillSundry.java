/*
 * Lets the user add bill sundry rows, such as charges or deductions given as a percentage, on top
 * of the net amount of the items already in GlobalConst.item_list. The spinner is filled from bill
 * sundry master names in the database, and picking one looks up its _bstype, which decides whether
 * the amount is stored negative. Typing a rate computes the amount as a percentage of the net
 * amount, and Next appends a TaxInfoGetterSetter to the shared GlobalConst.tax_list shown in the
 * RecyclerView. In modify mode the stored voucher's BillSundries are loaded into the same list
 * first. Save opens SaleOrder_Summary and finishes, leaving the rows in GlobalConst.tax_list.
 */
package bipl.busy.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleOrder_BillSundry extends Activity {


    TaxInfoAdapter taxInfoAdapter;
    Spinner billSundryList;
    Button btninextitem,fullsavetaxlayout;
    Context context;
    RelativeLayout rlbilsundrylayout;
    TextView txtnetprice,edtamount,BillSundryType;
    EditText edtatherate,edtedtbillsundary;
    LinearLayout iteminfolayout, headerrecycler;
    private ArrayList<String> BillSundryListArray, BillSundryrateArray, BillSundryAmtArray;
    /**
     * bstypenature holds the _bstype of the selected sundry; "0" makes the saved amount negative,
     * any other value keeps it positive.
     */
    String billsundryname = "", bstypenature, rate, stramount, strbilsundary, stratherateof,VchCode,JSONString,FinalAmt;
    private ArrayList<String> arrayListBillsundry ;
    /**
     * Sum of the item amounts, filled once in onCreate and used as the base for every percentage.
     */
    Double netamount = 0.0;
    DBhelper dbHandler;
    /**
     * Loop index shared by fetchbstype and fetchbillsundryname.
     */
    int i;
    RecyclerView recyclerView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.saleorder_billsundry);
        context = getApplicationContext();
        dbHandler = new DBhelper(this);
        recyclerView = (RecyclerView) findViewById(R.id.recycleritemdata);
        btninextitem = (Button) findViewById(R.id.itemnext);
        rlbilsundrylayout = (RelativeLayout) findViewById(R.id.billsundlayout);
        txtnetprice = (TextView) findViewById(R.id.netprice);
        billSundryList = (Spinner) findViewById(R.id.bilsund);
        edtatherate = (EditText) findViewById(R.id.txtBSRate);
        edtamount = (TextView) findViewById(R.id.txtBSAmount);
        BillSundryType = (TextView) findViewById(R.id.txtBillSundryName);
        iteminfolayout = (LinearLayout) findViewById(R.id.iteminfolayout);
        fullsavetaxlayout = (Button) findViewById(R.id.savefullayout);
        headerrecycler = (LinearLayout) findViewById(R.id.headerrecyclerdata);
        arrayListBillsundry = new ArrayList<String>();
        BillSundryListArray = new ArrayList<>();
        BillSundryrateArray = new ArrayList<>();
        BillSundryAmtArray = new ArrayList<>();

        // Mode "1" is set by the Modify tile of SaleOrder, so the stored sundries are appended to
        // GlobalConst.tax_list before the list is shown.
        if(GlobalConst.SaleOrderInput_Mode.equals("1"))
        {
            fetchvchdata(GlobalConst.SaleOrderVchCode);

        }
        //region billsundry name fetch
        fetchbillsundryname(context);
        //endregion
        //region listview



        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        //endregion

        rlbilsundrylayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Tapping the row opens the spinner's dropdown and swaps the name label for
                    // the spinner itself.
                    billSundryList.performClick();
                    billSundryList.setVisibility(View.VISIBLE);
                    BillSundryType.setVisibility(View.GONE);

                    rate.equals("");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        edtatherate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {


            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                try {

                    // rate is refreshed on every edit, so an emptied field leaves rate as "" and
                    // Next is refused until a value is typed again.
                    rate = edtatherate.getText().toString();
                    BillSundryrateArray.add(rate);


                    if (rate.equals("")) {


                    } else {

                        Double rateof = Double.parseDouble(rate);
                        // The amount is rate percent of the net amount: with rate "5" and
                        // netamount 200.0, total is 10.0 and the amount field shows "10.0".
                        Double total = (rateof * netamount) / 100;

                        // Both branches show the same positive amount; the sign for nature "0" is
                        // only added when Next saves the row.
                        if (bstypenature.equals("0")) {
                            Double netprice = netamount - total;
                            edtamount.setText(Double.toString(total));
                            BillSundryAmtArray.add(String.valueOf(edtamount));
                        } else {

                            Double netprice = netamount + total;
                            edtamount.setText(Double.toString(total));
                            BillSundryAmtArray.add(String.valueOf(edtamount));
                        }
                    }

                } catch (Exception exception) {
                    exception.printStackTrace();
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Sums each item's Amt as a double; amounts "100" and "50.5" give 150.5 and the label "Net
        // Amount : 150.5". An empty list leaves netamount at 0.0 and the label as laid out, and a
        // non-numeric Amt throws here.
        if (GlobalConst.item_list.size() > 0) {
            for (int i = 0; i < GlobalConst.item_list.size(); i++) {
                Double EAmt = Double.parseDouble(GlobalConst.item_list.get(i).getAmt());
                netamount = netamount + EAmt;
                txtnetprice.setText("Net Amount : " + netamount);



            }
        }

        billSundryList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {


                // The spinner also reports its first selection when it is laid out, so a name and
                // its type are set before the user picks one.
                billsundryname = String.valueOf(billSundryList.getItemAtPosition(i));
                BillSundryListArray.add(billsundryname);

                fetchbstype(context);


                // Clearing the rate after a new choice forces the rate to be typed again for the
                // new sundry, and the watcher then leaves the amount as it was.
                edtatherate.setText("");

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        //region TaxInfo Generator
        btninextitem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A row needs both a chosen name and a non-empty rate; rate is still null until
                // the rate field has changed at least once.
                if (billsundryname.equals("") || rate == null || rate.equalsIgnoreCase("")) {
                    Toast.makeText(context, "Please complete the entry to continue.", Toast.LENGTH_LONG).show();
                } else {
                    stramount = edtamount.getText().toString();

                    if (bstypenature.equalsIgnoreCase("0")) {
                        // For nature "0" the amount is stored negated, so "10.0" is saved as
                        // "-10.0".
                        stramount = "-" + stramount;

                        TaxInfoGetterSetter model = new TaxInfoGetterSetter(billsundryname, rate, stramount);

                        GlobalConst.tax_list.add(model);
                        // A new adapter over the whole shared list is set on each save, so the
                        // view shows every row added so far, including those loaded in modify
                        // mode.
                        taxInfoAdapter = new TaxInfoAdapter(context, GlobalConst.tax_list);
                        recyclerView.setAdapter(taxInfoAdapter);
                        headerrecycler.setVisibility(View.GONE);
                        taxInfoAdapter.notifyDataSetChanged();

                        // Clearing the name blocks a second Next for the same entry until a sundry
                        // is chosen again.
                        billsundryname = "";
                        edtatherate.setText("");
                        edtamount.setText("");

                    } else {

                        TaxInfoGetterSetter model = new TaxInfoGetterSetter(billsundryname, rate, stramount);
                        GlobalConst.tax_list.add(model);
                        taxInfoAdapter = new TaxInfoAdapter(context, GlobalConst.tax_list);
                        recyclerView.setAdapter(taxInfoAdapter);
                        headerrecycler.setVisibility(View.GONE);
                        taxInfoAdapter.notifyDataSetChanged();
                        billsundryname = "";
                        edtatherate.setText("");
                        edtamount.setText("");


                    }
                }
            }
        });
        //endregion

        fullsavetaxlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SaleOrder_BillSundry.this, SaleOrder_Summary.class);
                startActivity(intent);
                // Finishing removes this screen, so back from the summary does not return here.
                finish();
            }
        });


    }

    /**
     * Looks up the type of billsundryname for the current department and Busy id. With several
     * rows the last row's _bstype wins, and with none bstypenature keeps its previous value.
     * Errors are printed and the database is closed in every case.
     */
    private void fetchbstype(Context context) {
        Cursor cur = null;
        try {
            dbHandler.openToRead();
            cur = dbHandler.fetch_bstype_From_TABLE(billsundryname, GlobalConst.BDEPID, GlobalConst.BusyId);
            cur.moveToFirst();

            for (i = 0; i < cur.getCount(); i++) {

                bstypenature = cur.getString(cur.getColumnIndex("_bstype"));

                cur.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (cur != null) {
                cur.close();
            }
            dbHandler.close();
        }
    }

    /**
     * Fills the spinner with the master names of type MASTER_TYPE_CODE_BILL_SUNDRY, in cursor order.
     */
    private void fetchbillsundryname(Context context) {
        // The rows are read in cursor order into arrayListBillsundry, which backs the spinner's
        // adapter.
        dbHandler.openToRead();
        Cursor cur = dbHandler.fetch_Billsundry_name_From_TABLE(GlobalConst.MASTER_TYPE_CODE_BILL_SUNDRY);
        cur.moveToFirst();
        for (i = 0; i < cur.getCount(); i++) {
            String tableNumber = cur.getString(cur.getColumnIndex("_mastername"));


            arrayListBillsundry.add(tableNumber);
            cur.moveToNext();

        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.support_simple_spinner_dropdown_item, arrayListBillsundry);

        billSundryList.setAdapter(adapter);
        cur.close();
        dbHandler.close();

    }



    /**
     * Ignores its argument and queries by GlobalConst.SaleOrderVchCode with the department, Busy
     * id and financial year. Each row overwrites VchCode, FinalAmt and JSONString and replaces the
     * global voucher code with the row's _tmpVchCode, and its JSON is parsed into sundry rows.
     */
    private void fetchvchdata(Long vouchercode) {


        dbHandler.openToRead();
        Cursor cur = dbHandler.fetch_sale_order_voucher_details(GlobalConst.SaleOrderVchCode, GlobalConst.BDEPID, GlobalConst.BusyId, GlobalConst.CurFY);
        if (cur.getCount() > 0) {
            if (cur.moveToFirst()) {
                do {
                    VchCode = cur.getString(cur.getColumnIndex("_tmpVchCode"));
                    FinalAmt = cur.getString(cur.getColumnIndex("_finalamt"));
                    JSONString = cur.getString(cur.getColumnIndex("_jsonstring"));
                    GlobalConst.SaleOrderVchCode = Long.valueOf(VchCode);


                    parsejsondata(JSONString);
                } while (cur.moveToNext());
            }
        }
        cur.close();
        dbHandler.close();

    }

    /**
     * Reads the BillSundries array and appends one trimmed (BSName, PercentVal, Amt) row per entry
     * to GlobalConst.tax_list. A JSONException stops parsing, and rows added before it stay in the
     * list.
     */
    private void parsejsondata(String jsonString) {

        JSONObject obj = null;
        try {
            obj = new JSONObject(jsonString);
            JSONArray dataArray = obj.getJSONArray("BillSundries");


            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject dataobj = dataArray.getJSONObject(i);
                String BSName = dataobj.getString("BSName").trim();
                String PercentVal = dataobj.getString("PercentVal").trim();
                String Amt = dataobj.getString("Amt").trim();


                TaxInfoGetterSetter model = new TaxInfoGetterSetter(BSName, PercentVal, Amt);
                GlobalConst.tax_list.add(model);

                // The adapter is rebuilt after each entry, so the list shows every row appended up
                // to that point.
                taxInfoAdapter = new TaxInfoAdapter(context, GlobalConst.tax_list);
                recyclerView.setAdapter(taxInfoAdapter);
                headerrecycler.setVisibility(View.GONE);
                taxInfoAdapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {


        }

    }


    /**
     * Callbacks for a tap or long press on a RecyclerView child, given the child view and its
     * position.
     */
    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    /**
     * Turns raw touches on a RecyclerView into ClickListener callbacks through a GestureDetector,
     * without consuming any event.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private GestureDetector gestureDetector;
        private ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true on tap up makes gestureDetector.onTouchEvent report the tap,
                    // which is what triggers onClick in onInterceptTouchEvent.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // Finds the child under the press point; a press on empty space yields null
                    // and no callback.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        clickListener.onLongClick(child, recyclerView.getChildPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

            View child = rv.findChildViewUnder(e.getX(), e.getY());
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildPosition(child));
            }
            // Returning false never claims the gesture, so scrolling and the children's own touch
            // handling still work.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }
}
