/*
 * Form for a stock status query: the user picks an item range, an MC range, a unit and an as-on
 * date, and the button passes these to StockStatusData as intent extras. Each spinner listener
 * maps its selected position to a code in ItemRange, MCRange or Unit. Choosing a specific range
 * enables the matching name field and fills its autocomplete from DBhelper. Choosing "All" puts
 * fixed text in the field and disables it, so the blank-name check still passes. The
 * financial-year strings GlobalConst.CurFY and EndFY, in day-month-year order, set the year label,
 * the default as-on date and the date picker bounds.
 */
package bipl.busy.app;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class StockActivity extends Activity {


    /**
     * Option order matters because the selection listeners act on position: index 0 is always
     * "All", and for items 1 is "Group" and 2 is "One".
     */
    List<String> Spinner_item_list = new ArrayList<String>();
    List<String> Spinner_mcrange_list = new ArrayList<String>();
    List<String> Spinner_unit_list = new ArrayList<String>();


    ItemAdapter itemAdapter;
    McRangeAdapter mcRangeAdapter;
    UnitAdapter unitAdapter;
    Spinner spinneritem, spinnermcrange, spinnerunit;

    /**
     * Codes sent as extras and written only by the spinner listeners; a Spinner reports its
     * initial position 0 once laid out, so they normally start as "3", "3" and "0".
     */
    String ItemRange, MCRange, Unit;


    Button btnStockStatus;
    ImageView imgBack;
    LinearLayout llback, llasondatecalendar;
    TextView lblCompany, lblNote, lblFY;

    /**
     * sdf formats dates for display in the as-on field; sdf1 parses the financial-year strings
     * held in GlobalConst.
     */
    SimpleDateFormat sdf, sdf1;
    EditText txtAsOnDate;
    String asondatestr;
    Calendar newDate;
    private DatePickerDialog fromDatePickerDialog;

    AutoCompleteTextView txtItemName, txtMCName;

    /**
     * Loop counter shared by the three loaders; each listener's own parameter i shadows it.
     */
    int i;
    /**
     * Each loader replaces this with a new list, so an adapter built earlier keeps its own list.
     */
    ArrayList<String> arrayList = new ArrayList<>();
    /**
     * Created along with the activity, before onCreate; each loader opens it and closes it again
     * in its finally block.
     */
    DBhelper dbHandler = new DBhelper(this);
    Context context;
    CommonFunctions cf = new CommonFunctions();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stocklayout);
        // Application context, used for toasts and the spinner adapters; the autocomplete adapters
        // and the date picker use the activity itself.
        context = getApplicationContext();

        imgBack = (ImageView) findViewById(R.id.imgBack);
        llasondatecalendar = (LinearLayout) findViewById(R.id.asondatecalendar);

        lblNote = (TextView) findViewById(R.id.lblNote);
        lblFY = (TextView) findViewById(R.id.lblFY);
        lblCompany = (TextView) findViewById(R.id.lblCompany);
        lblCompany.setText(GlobalConst.CompName);

        sdf = cf.setDateFormatter();
        sdf1 = cf.setDateFormatterForWebService();

        // Characters 6 to 9 of a day-month-year string are the year: CurFY "01-04-2023" gives
        // "2023" and EndFY "31-03-2024" gives "2024". Both strings need at least ten characters.
        String Start_year_of_FY = GlobalConst.CurFY.substring(6, 10);
        String End_year_of_FY = GlobalConst.EndFY.substring(6, 10);

        // A period that spans two calendar years shows as "( 2023-24 )", using the last two digits
        // of the end year; a single-year period shows just "2024".
        if (!Start_year_of_FY.equals(End_year_of_FY)) {
            lblFY.setText("( " + Start_year_of_FY + "-" + End_year_of_FY.substring(2, 4) + " )");
        } else {
            lblFY.setText(End_year_of_FY);
        }

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        spinnermcrange = (Spinner) findViewById(R.id.spinmcrange);
        spinneritem = (Spinner) findViewById(R.id.spinitemrange);
        spinnerunit = (Spinner) findViewById(R.id.spinunit);

        btnStockStatus = (Button) findViewById(R.id.btnStockStatus);
        txtAsOnDate = (EditText) findViewById(R.id.SSasondate);
        txtItemName = (AutoCompleteTextView) findViewById(R.id.txtItemName);
        txtMCName = (AutoCompleteTextView) findViewById(R.id.txtMCName);

        Date parse = null;
        try {
            // The end of the financial year is the default as-on date, converted from the
            // web-service format to the display format; on a parse error the field keeps its
            // layout text.
            parse = sdf1.parse(GlobalConst.EndFY);
            String end_To_Date_Str = sdf.format(parse);
            txtAsOnDate.setText(end_To_Date_Str);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Spinner_item_list.add("All");
        Spinner_item_list.add("Group");
        Spinner_item_list.add("One");

        Spinner_mcrange_list.add("All");
        Spinner_mcrange_list.add("One");

        Spinner_unit_list.add("Main Unit");
        Spinner_unit_list.add("Alt Unit");

        // BdepMode "1" marks demo mode; only the note changes here.
        if (GlobalConst.BdepMode.equalsIgnoreCase("1")) {
            lblNote.setText("NOTE : In Demo mode, only 5 transactions will be reflected.");
        }

        btnStockStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checks run in order and only the first blank field gets a toast; "All" choices
                // fill their fields with fixed text, so they never trip these checks.
                if (txtItemName.getText().toString().equals("")) {
                    Toast.makeText(context, "Item Name cannot be blank.", Toast.LENGTH_SHORT).show();

                } else if (txtAsOnDate.getText().toString().equals("")) {
                    Toast.makeText(context, "Date cannot be blank.", Toast.LENGTH_SHORT).show();

                } else if (txtMCName.getText().toString().equals("")) {
                    Toast.makeText(context, "MC Name cannot be blank.", Toast.LENGTH_SHORT).show();

                } else {


                    // Text fields are trimmed before sending; the three codes go as the spinners
                    // last set them.
                    Intent SS = new Intent(StockActivity.this, StockStatusData.class);
                    SS.putExtra("AsOnDate", txtAsOnDate.getText().toString().trim());
                    SS.putExtra("ItemRange", ItemRange);
                    SS.putExtra("ItemName", txtItemName.getText().toString().trim());
                    SS.putExtra("MCRange", MCRange);
                    SS.putExtra("MCName", txtMCName.getText().toString().trim());
                    SS.putExtra("UnitName", Unit);
                    startActivity(SS);
                }

            }
        });


        itemAdapter = new ItemAdapter(context, Spinner_item_list);
        // Set adapter to spinner
        spinneritem.setAdapter(itemAdapter);
        spinneritem.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Position 2 ("One") sends code "1" with item names, position 1 ("Group") sends
                // "2" with group names, and position 0 ("All") sends "3". Each specific choice
                // clears the field so a name from the other list is not kept.
                if (i == 2) {
                    txtItemName.setEnabled(true);
                    txtItemName.setText("");
                    txtItemName.setHint("Enter Item Name");
                    ItemRange = "1";
                    LoadItemMasterNameFromDB();

                } else if (i == 1) {
                    txtItemName.setEnabled(true);
                    txtItemName.setText("");
                    txtItemName.setHint("Enter Group Name");
                    ItemRange = "2";
                    LoadItemGrpMasterNameFromDB();

                } else if (i == 0) {
                    // Fixed text keeps the item-name check from failing while the field is
                    // disabled.
                    txtItemName.setText("All Items");
                    ItemRange = "3";
                    txtItemName.setEnabled(false);

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        mcRangeAdapter = new McRangeAdapter(context, Spinner_mcrange_list);
        // Set adapter to spinner
        spinnermcrange.setAdapter(mcRangeAdapter);
        spinnermcrange.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Position 0 sends MC range "3" with fixed text; any other position sends "1" and
                // loads MC names as suggestions.
                if (i == 0) {
                    txtMCName.setText("All MC's");
                    MCRange = "3";
                    txtMCName.setEnabled(false);
                } else {
                    txtMCName.setEnabled(true);
                    txtMCName.setText("");
                    txtMCName.setHint("Enter MC Name");
                    MCRange = "1";
                    LoadMCMasterNameFromDB();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        unitAdapter = new UnitAdapter(context, Spinner_unit_list);
        // Set adapter to spinner
        spinnerunit.setAdapter(unitAdapter);
        spinnerunit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Unit code "0" is the main unit and "1" the alternate one.
                if (i == 0) {

                    Unit = "0";
                } else {
                    Unit = "1";
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        llasondatecalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The names are swapped: mindate is built from CurFY and maxdate from EndFY.
                // Calendar months are zero-based, hence the minus one below.
                String[] endFYDateStr = GlobalConst.EndFY.split("-");
                int dayToSet = Integer.parseInt(endFYDateStr[0]);
                int monthToSet = Integer.parseInt(endFYDateStr[1]);
                int yearToSet = Integer.parseInt(endFYDateStr[2]);

                final Calendar mindate = Calendar.getInstance();
                String[] curFYDateStr = GlobalConst.CurFY.split("-");

                int dayToSetMaxDate = Integer.parseInt(curFYDateStr[0]);
                int monthToSetMaxDate = Integer.parseInt(curFYDateStr[1]);
                int yeartToSetMaxDate = Integer.parseInt(curFYDateStr[2]);


                final Calendar maxdate = Calendar.getInstance();

                mindate.set(yeartToSetMaxDate, monthToSetMaxDate - 1, dayToSetMaxDate);

                // One day is added past EndFY. Calendar is lenient by default, so EndFY
                // "31-03-2024" becomes day 32 of March, which rolls over to 1 April 2024.
                maxdate.set(yearToSet, monthToSet - 1, dayToSet + 1);

                // The picker opens at the financial-year start, not at the date already in the
                // field.
                int mYear = mindate.get(Calendar.YEAR);
                int mMonth = mindate.get(Calendar.MONTH);
                int mDay = mindate.get(Calendar.DAY_OF_MONTH);

                fromDatePickerDialog = new DatePickerDialog(StockActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        // The picked date is shown in the display format, the same format the
                        // button sends as AsOnDate.
                        newDate = Calendar.getInstance();

                        newDate.set(year, monthOfYear, dayOfMonth);
                        asondatestr = sdf.format(newDate.getTime());
                        txtAsOnDate.setText(asondatestr);
                    }
                }, mYear, mMonth, mDay);
                // The bounds keep the picker within the financial year plus the extra day set
                // above.
                fromDatePickerDialog.getDatePicker().setMinDate(mindate.getTimeInMillis());
                fromDatePickerDialog.getDatePicker().setMaxDate(maxdate.getTimeInMillis());
                fromDatePickerDialog.show();
            }

        });
    }


    /**
     * Each row adds two suggestions, name then alias, so typing either one matches. All three
     * loaders fill a fresh arrayList, so earlier adapters keep their own list.
     */
    private void LoadItemMasterNameFromDB() {
        Cursor cursor = null;
        try {
            arrayList = new ArrayList<>();
            // Each load opens the helper, and the finally block closes the cursor and helper even
            // when the query or a read throws.
            dbHandler.openToWrite();
            // Filters by the stored ids, the mode, the item master type and the current financial
            // year.
            cursor = dbHandler.fetch_Masters_Data_For_List(GlobalConst.BDEPID, GlobalConst.BusyId, GlobalConst.BusyMode, GlobalConst.ITEM_MAST, GlobalConst.CurFY);
            int Cnt = cursor.getCount();
            // The loop is bounded by getCount, so an empty result adds nothing and the field gets
            // an empty suggestion list.
            cursor.moveToFirst();

            for (i = 0; i < cursor.getCount(); i++) {

                String masterName = cursor.getString(cursor.getColumnIndex("_mastername"));
                String masterAlias = cursor.getString(cursor.getColumnIndex("_masteralias"));

                arrayList.add(masterName);
                arrayList.add(masterAlias);
                cursor.moveToNext();
            }

            // Threshold 1 shows suggestions after the first typed character.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.support_simple_spinner_dropdown_item, arrayList);
            txtItemName.setAdapter(adapter);
            txtItemName.setThreshold(1);

        } catch (Exception e) {
            // On failure the error is only printed; if it happens before setAdapter, the field
            // keeps its previous suggestions.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            dbHandler.close();
        }
    }

    /**
     * Same as the item loader but reads the item group master type; its suggestions also go into
     * the item name field, replacing the item list.
     */
    private void LoadItemGrpMasterNameFromDB() {
        Cursor cursor = null;
        try {
            arrayList = new ArrayList<>();
            dbHandler.openToWrite();
            cursor = dbHandler.fetch_Masters_Data_For_List(GlobalConst.BDEPID, GlobalConst.BusyId, GlobalConst.BusyMode, GlobalConst.IGRP_MAST, GlobalConst.CurFY);
            int Cnt = cursor.getCount();
            cursor.moveToFirst();

            for (i = 0; i < cursor.getCount(); i++) {

                String masterName = cursor.getString(cursor.getColumnIndex("_mastername"));
                String masterAlias = cursor.getString(cursor.getColumnIndex("_masteralias"));

                arrayList.add(masterName);
                arrayList.add(masterAlias);
                cursor.moveToNext();
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.support_simple_spinner_dropdown_item, arrayList);
            txtItemName.setAdapter(adapter);
            txtItemName.setThreshold(1);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            dbHandler.close();
        }
    }


    /**
     * Same pattern with the master type code "11"; suggestions go into the MC name field and leave
     * the item field's adapter alone.
     */
    private void LoadMCMasterNameFromDB() {
        Cursor cursor = null;
        try {
            arrayList = new ArrayList<>();
            dbHandler.openToWrite();
            cursor = dbHandler.fetch_Masters_Data_For_List(GlobalConst.BDEPID, GlobalConst.BusyId, GlobalConst.BusyMode, "11", GlobalConst.CurFY);
            int Cnt = cursor.getCount();
            cursor.moveToFirst();

            for (i = 0; i < cursor.getCount(); i++) {

                String masterName = cursor.getString(cursor.getColumnIndex("_mastername"));
                String masterAlias = cursor.getString(cursor.getColumnIndex("_masteralias"));

                arrayList.add(masterName);
                arrayList.add(masterAlias);
                cursor.moveToNext();
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.support_simple_spinner_dropdown_item, arrayList);
            txtMCName.setAdapter(adapter);
            txtMCName.setThreshold(1);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            dbHandler.close();
        }
    }
}
