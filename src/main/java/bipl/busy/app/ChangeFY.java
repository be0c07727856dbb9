/*
 * Lets the user pick a financial year from the ones stored locally and makes it the current one.
 * onCreate fills the list from the database through fetchprofiles, shows the current year span in
 * the header, and reveals the list when its layout is tapped. Tapping an entry opens a
 * confirmation dialog. On confirmation the shared GlobalConst start and end dates are rewritten,
 * the login record for the current BDEPID is updated, or created if none exists, and the app
 * returns to BusyMainActivity. The shared GlobalConst fields are read and written here, so other
 * screens see the new year once this one finishes.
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
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ChangeFY extends Activity {

    ImageView imgdownarrow;
    TextView txtfinancialyr, txtcompname, txtCurrentBdepId;
    LinearLayout listlayout, llback;
    ListView listViewprofile;
    private ArrayList<String> arrayList;
    DBhelper dbHandler;
    Cursor cursor;
    /**
     * Year string last picked from the list; fetchprofiles also leaves the last loaded entry here
     * until a row is tapped.
     */
    String curfy;
    Context context;
    Dialog dialogimport;
    /**
     * Scratch values for the end-date rebuild: tmpYear3 is the old end year, tmpYear2 the new
     * start year, and tmpYear4 the new start year plus one.
     */
    String tmpYear2, tmpYear3;
    int tmpYear4;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_fy);
        context = getApplicationContext();
        dbHandler = new DBhelper(this);

        llback = (LinearLayout) findViewById(R.id.backlayout);
        listlayout = (LinearLayout) findViewById(R.id.listsetlayout);
        txtcompname = (TextView) findViewById(R.id.lblCompanyName);
        txtCurrentBdepId = (TextView) findViewById(R.id.txtCurrentBdep);
        txtfinancialyr = (TextView) findViewById(R.id.financial_year);
        listViewprofile = (ListView) findViewById(R.id.listprofile);

        txtcompname.setText(GlobalConst.CompName);
        txtCurrentBdepId.setText(GlobalConst.BDEPID);

        listlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is only made visible here, and nothing on this screen hides it again.
                listViewprofile.setVisibility(v.VISIBLE);
            }
        });

        arrayList = new ArrayList<String>();
        // The rows must be in arrayList before the adapter below is built on it, so this call has
        // to come first.
        fetchprofiles(context);

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, arrayList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);

                TextView tv = (TextView) view.findViewById(android.R.id.text1);
                // Every row's text is recoloured with the app's MainBg colour in place of the
                // default list item colour.
                tv.setTextColor(getResources().getColor(R.color.MainBg));

                return view;
            }
        };

        listViewprofile.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // The tapped entry is a financial-year start date in the same form as
                // GlobalConst.CurFY, and it is kept for both the prompt and the confirm handler.
                curfy = String.valueOf(listViewprofile.getItemAtPosition(i));
                dialogimport = new Dialog(ChangeFY.this);
                dialogimport.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogimport.setContentView(R.layout.dialog_import);
                TextView notxt = (TextView) dialogimport.findViewById(R.id.notxt);
                TextView yestxt = (TextView) dialogimport.findViewById(R.id.yestxt);
                TextView txtmsg = (TextView) dialogimport.findViewById(R.id.Headingmsgfailure);

                TextView titlemsg = (TextView) dialogimport.findViewById(R.id.titlemsgimport);

                txtmsg.setText("Change F.Y.");
                titlemsg.setText("Do you want to Change F.Y. : " + curfy);

                notxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogimport.dismiss();
                    }
                });

                yestxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Login time is stamped as, for example, 20240115_093000 and stored with
                        // the updated record.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
                        String currentDateandTime = sdf.format(new Date());
                        // Dates are read with the year at characters 6 to 9, as in 01-04-2023, so
                        // CurFY and EndFY must be at least 10 characters long or substring throws.
                        tmpYear3 = GlobalConst.EndFY.substring(6, 10);
                        // This check has to run before CurFY is overwritten on the next line. For
                        // example, with CurFY 01-04-2023 and EndFY 31-03-2024 it is false, so the
                        // year spans two calendar years. With 01-01-2023 and 31-12-2023 it is
                        // true.
                        boolean sameYear = GlobalConst.CurFY.substring(6, 10).equals(tmpYear3);
                        GlobalConst.CurFY = curfy;
                        tmpYear2 = GlobalConst.CurFY.substring(6, 10);
                        // Integer.valueOf throws NumberFormatException if characters 6 to 9 of the
                        // chosen entry are not digits.
                        tmpYear4 = Integer.valueOf(tmpYear2) + 1;
                        // The end date keeps its first six characters and gets a new year.
                        // Choosing 01-04-2021 under a 2023-24 year gives EndFY 31-03-2022. Under a
                        // calendar year it gives 31-12-2021.
                        if (sameYear) {
                            GlobalConst.EndFY = GlobalConst.EndFY.substring(0, 6) + tmpYear2;
                        } else {
                            GlobalConst.EndFY = GlobalConst.EndFY.substring(0, 6) + tmpYear4;
                        }

                        dbHandler.openToRead();
                        // Looks up the stored login rows for this BDEPID and connection type to
                        // decide between updating and inserting.
                        cursor = dbHandler.fetch_Login_Data_From_TABLE(GlobalConst.BDEPID, GlobalConst.SELECT_CONNECTION);

                        int k = cursor.getCount();
                        if (cursor.getCount() > 0) {
                            // When several rows match, only the last one is used to reload the
                            // session globals.
                            if (cursor.moveToLast()) {

                                // Reloading from the stored row restores connection and company
                                // settings before they are written back. CurFY and EndFY are not
                                // read from the row, so the new dates survive.
                                GlobalConst.BDEPID = cursor.getString(cursor.getColumnIndex("_bdepid"));
                                GlobalConst.deviceid = cursor.getString(cursor.getColumnIndex("_deviceid"));
                                GlobalConst.BusyId = cursor.getString(cursor.getColumnIndex("_busyuser"));
                                GlobalConst.Busypwd = cursor.getString(cursor.getColumnIndex("_busypwd"));
                                GlobalConst.BusyMode = cursor.getString(cursor.getColumnIndex("_busysmode"));
                                GlobalConst.SELECT_CONNECTION = cursor.getString(cursor.getColumnIndex("_connection_type"));
                                GlobalConst.IPAddress = cursor.getString(cursor.getColumnIndex("_ipaddress"));
                                GlobalConst.PortNo = cursor.getString(cursor.getColumnIndex("_portno"));
                                GlobalConst.CompName = cursor.getString(cursor.getColumnIndex("_company_name"));

                                GlobalConst.BdepMode = cursor.getString(cursor.getColumnIndex("_bdepmode"));
                                GlobalConst.CurSymbol = cursor.getString(cursor.getColumnIndex("_cursymbol"));

                                GlobalConst.CheckifMobileUser = cursor.getString(cursor.getColumnIndex("_checkifmobuser"));
                                GlobalConst.ImageCounter = cursor.getString(cursor.getColumnIndex("_imgcount"));
                                GlobalConst.ImageLink = cursor.getString(cursor.getColumnIndex("_imglink"));

                            }

                            cursor.close();
                            // Writes the new CurFY and EndFY together with the fresh login time
                            // into the existing login record.
                            dbHandler.update_into_LOGIN_Table(GlobalConst.BDEPID, GlobalConst.deviceid, GlobalConst.BusyId, GlobalConst.Busypwd,
                                    GlobalConst.BusyMode, currentDateandTime, GlobalConst.SELECT_CONNECTION, "0", GlobalConst.PortNo,
                                    GlobalConst.CompName, GlobalConst.CurFY, GlobalConst.EndFY, GlobalConst.BdepMode, GlobalConst.CurSymbol,
                                    GlobalConst.CheckifMobileUser, GlobalConst.ImageCounter, GlobalConst.ImageLink, GlobalConst.SkipPriceInSO,
                                    GlobalConst.TIN, GlobalConst.PAN, GlobalConst.TaxType, GlobalConst.TaxTypeCaption, GlobalConst.Country,
                                    GlobalConst.CompGUID, GlobalConst.DateFormat, GlobalConst.MillionsFormat);

                            dbHandler.close();
                            Toast.makeText(context, "F.Y. Changed To : " + curfy, Toast.LENGTH_SHORT).show();
                            dialogimport.dismiss();
                            // Both branches end the same way: a toast, then BusyMainActivity is
                            // opened and this screen finishes, so Back does not return here.
                            Intent intent = new Intent(ChangeFY.this, BusyMainActivity.class);
                            startActivity(intent);
                            finish();

                        } else {

                            cursor.close();
                            // With no stored row, a new login record is inserted. Unlike the
                            // update, it also carries GSTIN, phone, email and address from
                            // GlobalConst.
                            dbHandler.insert_LoginTime_into_database(GlobalConst.BDEPID, GlobalConst.deviceid, GlobalConst.BusyId,
                                    GlobalConst.Busypwd, GlobalConst.BusyMode, currentDateandTime, GlobalConst.SELECT_CONNECTION, "0",
                                    GlobalConst.PortNo, GlobalConst.CompName, GlobalConst.GSTIN, GlobalConst.TelNo,
                                    GlobalConst.EmailId, GlobalConst.Address, GlobalConst.CurFY, GlobalConst.EndFY,
                                    GlobalConst.BdepMode, GlobalConst.CurSymbol, GlobalConst.CheckifMobileUser,
                                    GlobalConst.ImageCounter, GlobalConst.ImageLink, GlobalConst.SkipPriceInSO, GlobalConst.TIN,
                                    GlobalConst.PAN, GlobalConst.TaxType, GlobalConst.TaxTypeCaption, GlobalConst.Country, GlobalConst.CompGUID,
                                    GlobalConst.DateFormat, GlobalConst.MillionsFormat);

                            dbHandler.close();
                            Toast.makeText(context, "F.Y. Changed To : " + curfy, Toast.LENGTH_SHORT).show();
                            dialogimport.dismiss();
                            Intent intent = new Intent(ChangeFY.this, BusyMainActivity.class);
                            startActivity(intent);
                            finish();
                        }


                    }
                });

                //full width
                WindowManager.LayoutParams lpSuccess = new WindowManager.LayoutParams();
                Window window = dialogimport.getWindow();
                // Starts from the dialog's current window attributes so that only width and height
                // change when both are set to MATCH_PARENT.
                lpSuccess.copyFrom(window.getAttributes());
                lpSuccess.height = WindowManager.LayoutParams.MATCH_PARENT;
                lpSuccess.width = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(lpSuccess);

                // A transparent window background lets the dialog layout's own background show,
                // with no default frame behind it.
                dialogimport.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialogimport.setCancelable(true);
                dialogimport.show();

            }
        });

        listViewprofile.setAdapter(arrayAdapter);
        try {
            // CurFY may hold the literal text "null" as well as an empty string, and both leave
            // the year label blank. A real null throws here and is caught below.
            if ((GlobalConst.CurFY.equalsIgnoreCase("null")) || (GlobalConst.CurFY.equalsIgnoreCase(""))) {

                txtfinancialyr.setText("");
            } else {
                String fromYear = GlobalConst.CurFY.substring(6, 10);
                String toYear = GlobalConst.EndFY.substring(6, 10);
                // A span across two years is shown as, for example, 2023-24. A single calendar
                // year is shown as 2023 alone.
                if (!fromYear.equals(toYear)) {
                    String toDateSub = toYear.substring(2, 4);
                    String vouDate = fromYear + "-" + toDateSub;
                    txtfinancialyr.setText(vouDate);
                } else {
                    String vouDate = toYear;
                    txtfinancialyr.setText(vouDate);
                }
            }
        } catch (Exception ex) {
            // A short or malformed date only leaves the label unset; the screen still loads.
            ex.printStackTrace();
        }
        llback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Reads the financial years stored for the current BDEPID and user and appends each _curfy
     * value, in cursor order, to arrayList. Both the cursor and the database are closed before
     * returning.
     */
    private void fetchprofiles(Context context) {

        dbHandler.openToRead();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        Cursor cursor = dbHandler.fetch_Financial_Year_Data(GlobalConst.BDEPID, GlobalConst.BusyId);

        int i = cursor.getCount();
        if (cursor.moveToFirst()) {
            do {
                curfy = cursor.getString(cursor.getColumnIndex("_curfy"));
                arrayList.add(curfy);

            } while (cursor.moveToNext());
        }
        cursor.close();
        dbHandler.close();
    }
}
