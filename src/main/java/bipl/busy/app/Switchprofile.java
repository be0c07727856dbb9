/*
 * Lets the user pick one of the profile ids stored in the local database and make it the active
 * one. onCreate fills arrayList through fetchprofiles, shows it in listViewprofile and opens a
 * confirmation dialog when a row is tapped. The dialog's Yes runs fetchswitchprofile, which loads
 * that profile's login row into GlobalConst and writes it back through update_intodatabase.
 * Between these methods, bdep carries the picked id and updateFailed carries the result of the
 * writes. After a successful write, success_popup shows a message whose OK button opens
 * BusyMainActivity and finishes this activity.
 */
package bipl.busy.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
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

public class Switchprofile extends Activity {
    LinearLayout listlayout,llback;
    ImageView imgBack;
    DBhelper dbHandler;
    ListView listViewprofile;
    /**
     * Profile id picked in the list. fetchprofiles leaves it at the last id it read, but each item
     * tap replaces it before fetchswitchprofile or success_popup reads it.
     */
    String bdep;
    /**
     * Confirmation dialog from the latest tap, kept as a field so that fetchswitchprofile can
     * dismiss it after a successful save.
     */
    Dialog dialogimport;
    private ArrayList<String> arrayList;
    TextView txtCurrentbdepId,txtprofileswitch,txtfinancialyr,txtcompname;
    Context context;
    /**
     * Cleared at the start of fetchswitchprofile and set by update_intodatabase when a write
     * throws, so one failed row among several still reports a failure.
     */
    private boolean updateFailed;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.switchprofileactivity);
        // Application context, used only for the toasts in fetchswitchprofile; the dialogs are
        // built on the activity itself.
        context=getApplicationContext();
        dbHandler = new DBhelper(Switchprofile.this);
        imgBack=findViewById(R.id.imgBack);
        listlayout=findViewById(R.id.listsetlayout);
        txtcompname=findViewById(R.id.lblCompany);
        txtprofileswitch=findViewById(R.id.profile_id_txt);
        txtfinancialyr=findViewById(R.id.lblFY);
        listViewprofile = findViewById(R.id.listprofile);
        txtcompname.setText(GlobalConst.CompName);
        // Tapping the list container makes the profile list and its heading visible.
        listlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listViewprofile.setVisibility(View.VISIBLE);
                txtprofileswitch.setVisibility(View.VISIBLE);
            }
        });
        // The list must exist before fetchprofiles adds to it, and the adapter below wraps this
        // same list, so the ids loaded here are the rows it shows.
        arrayList=new ArrayList<String>();
        fetchprofiles(context);
        // Standard one-line rows, with getView recolouring each row's text to the MainBg colour.
        ArrayAdapter<String> stringArrayAdapter = new ArrayAdapter<String>(Switchprofile.this, android.R.layout.simple_list_item_1, arrayList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView textView = (TextView) view.findViewById(android.R.id.text1);

                textView.setTextColor(getResources().getColor(R.color.MainBg));

                return view;
            }
        };
        listViewprofile.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row text is the profile id itself, because fetchprofiles puts only _bdepid
                // values into the list.
                bdep = String.valueOf(listViewprofile.getItemAtPosition(i));
                dialogimport = new Dialog(Switchprofile.this);
                dialogimport.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogimport.setContentView(R.layout.dialog_import);
                TextView notxt = dialogimport.findViewById(R.id.notxt);
                TextView yestxt = dialogimport.findViewById(R.id.yestxt);
                TextView Heading = dialogimport.findViewById(R.id.Headingmsgfailure);
                TextView msgtitle = dialogimport.findViewById(R.id.titlemsgimport);
                Heading.setText("Switch profile");
                msgtitle.setText("Do you want to switch profile to : " + bdep);
                notxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogimport.dismiss();
                    }
                });
                yestxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When the switch is saved fetchswitchprofile dismisses this dialog itself;
                        // otherwise only a toast appears and this dialog stays open.
                        fetchswitchprofile(context);
                    }
                });

                // Stretches the dialog window to the full screen with a transparent background, so
                // only the dialog_import layout's own content is drawn.
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                Window window = dialogimport.getWindow();
                layoutParams.copyFrom(window.getAttributes());
                layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(layoutParams);
                dialogimport.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialogimport.setCancelable(true);

                dialogimport.show();

            }
        });
        listViewprofile.setAdapter(stringArrayAdapter);
        // Builds the label from the four characters at indexes 6 to 9 of CurFY and of EndFY. When
        // the two parts differ, it shows the start part in full, a dash and the last two
        // characters of the end part, in brackets; when they match, it shows the end part alone. A
        // null CurFY or a string shorter than ten characters throws inside the try, which is
        // caught and leaves the label as it was.
        try {
            if(!GlobalConst.CurFY.equalsIgnoreCase("")) {
                String strstartdate = GlobalConst.CurFY.substring(6, 10);
                String strenddate = GlobalConst.EndFY.substring(6, 10);
                if(!strstartdate.equals(strenddate)) {
                    txtfinancialyr.setText("( "+strstartdate+"-"+strenddate.substring(2, 4) +" )");
                }else
                {
                    txtfinancialyr.setText(strenddate);
                }
            }else
            {
                txtfinancialyr.setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * Reads the rows for the selected id bdep from the login data, copies each column into
     * GlobalConst and saves the row back through update_intodatabase with a yyyyMMdd_HHmmss
     * timestamp of the moment of writing. On success it dismisses the confirmation dialog and
     * opens success_popup. A failed write or an empty result only shows a toast and leaves the
     * dialog open.
     */
    private void fetchswitchprofile(Context ctx) {

        dbHandler.openToRead();
        // Keeps a reference to the handler opened for reading, because update_intodatabase
        // replaces the dbHandler field with a new helper for each write; closing readHandler at
        // the end still closes this first one.
        DBhelper readHandler = dbHandler;
        updateFailed = false;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");

        Cursor cursor = dbHandler.fetch_Login_Data(bdep);
        cursor.getCount();

        // Each returned row is processed in turn; with several rows, GlobalConst ends up holding
        // the values of the last one.
        if (cursor.moveToPosition(0)) {
            do {
                GlobalConst.BDEPID = cursor.getString(cursor.getColumnIndex("_bdepid"));
                GlobalConst.deviceid = cursor.getString(cursor.getColumnIndex("_deviceid"));
                GlobalConst.BusyId = cursor.getString(cursor.getColumnIndex("_busyuser"));
                GlobalConst.Busypwd = cursor.getString(cursor.getColumnIndex("_busypwd"));
                GlobalConst.BusyMode = cursor.getString(cursor.getColumnIndex("_busysmode"));
                String DATETIME = dateFormat.format(new Date());
                GlobalConst.SELECT_CONNECTION = cursor.getString(cursor.getColumnIndex("_connection_type"));
                GlobalConst.IPAddress = cursor.getString(cursor.getColumnIndex("_ipaddress"));
                GlobalConst.PortNo = cursor.getString(cursor.getColumnIndex("_portno"));
                GlobalConst.CompName = cursor.getString(cursor.getColumnIndex("_company_name"));
                GlobalConst.CurFY = cursor.getString(cursor.getColumnIndex("_curfy"));
                GlobalConst.EndFY = cursor.getString(cursor.getColumnIndex("_endfy"));
                GlobalConst.BdepMode = cursor.getString(cursor.getColumnIndex("_bdepmode"));
                GlobalConst.CurSymbol = cursor.getString(cursor.getColumnIndex("_cursymbol"));
                GlobalConst.ImageCounter=cursor.getString(cursor.getColumnIndex("_imgcount"));
                GlobalConst.ImageLink=cursor.getString(cursor.getColumnIndex("_imglink"));
                // For connection type "1" the stored IP address is written back; for any other
                // type the string "0" is written in its place.
                if (GlobalConst.SELECT_CONNECTION.equals("1")) {

                    update_intodatabase(GlobalConst.BDEPID, GlobalConst.deviceid, GlobalConst.BusyId, GlobalConst.Busypwd, GlobalConst.BusyMode, DATETIME,
                            GlobalConst.SELECT_CONNECTION, GlobalConst.IPAddress, GlobalConst.PortNo, GlobalConst.CompName, GlobalConst.CurFY, GlobalConst.EndFY, GlobalConst.BdepMode, GlobalConst.CurSymbol,bdep,GlobalConst.ImageCounter,GlobalConst.ImageLink);
                } else {
                    update_intodatabase(GlobalConst.BDEPID, GlobalConst.deviceid, GlobalConst.BusyId, GlobalConst.Busypwd, GlobalConst.BusyMode, DATETIME,
                            GlobalConst.SELECT_CONNECTION, "0", GlobalConst.PortNo, GlobalConst.CompName, GlobalConst.CurFY, GlobalConst.EndFY, GlobalConst.BdepMode, GlobalConst.CurSymbol,bdep,GlobalConst.ImageCounter,GlobalConst.ImageLink);
                }
            }
            while (cursor.moveToNext());

            // Dialog to show Message using custom dialog.

            if (updateFailed) {
                Toast.makeText(ctx, "Profile could not be switched.", Toast.LENGTH_LONG).show();
            } else {
                dialogimport.dismiss();
                // The message names GlobalConst.BDEPID, which is the _bdepid of the last row read.
                success_popup("Profile Successfully Switched to : " + GlobalConst.BDEPID);
            }
        } else {
            // No row matches the selected id, so nothing is written, only a toast appears and the
            // dialog stays open.
            Toast.makeText(ctx, "No profile is available to Switch.", Toast.LENGTH_LONG).show();
        }
        cursor.close();
        readHandler.close();
    }

    /**
     * Writes one profile row through a new DBhelper opened for writing. Besides the arguments, it
     * stores the current GlobalConst values SkipPriceInSO, TIN, PAN, TaxType, TaxTypeCaption,
     * Country, CompGUID, DateFormat and MillionsFormat as they are. Any exception is printed and
     * sets updateFailed instead of reaching the caller.
     */
    private void update_intodatabase(String bdepid, String devceid, String busyuser, String pwd, String busymode,
                                     String datetme, String selectcon, String ipaddress, String pautno, String comp, String fy, String end_fy, String bdepmode, String companysymbol,String strcurrentbdep,
                                     String ImageCounter,String ImageLink) {
        try {
            dbHandler = new DBhelper(Switchprofile.this);
            dbHandler.openToWrite();
            dbHandler.update_into_SWITCHPROFILE_Table(bdepid, devceid, busyuser, pwd, busymode, datetme, selectcon, ipaddress, pautno, comp, fy, end_fy, bdepmode, companysymbol,
                    strcurrentbdep,ImageCounter,ImageLink,GlobalConst.SkipPriceInSO,GlobalConst.TIN,GlobalConst.PAN,GlobalConst.TaxType,
                    GlobalConst.TaxTypeCaption,GlobalConst.Country,GlobalConst.CompGUID,GlobalConst.DateFormat,GlobalConst.MillionsFormat);
            dbHandler.close();
        } catch (Exception e) {
            e.printStackTrace();
            updateFailed = true;
        }
    }

    /**
     * Fills arrayList with the _bdepid of every row in the profile table, in cursor order and with
     * duplicates kept; an empty table leaves the list empty.
     */
    private void fetchprofiles(Context ctx) {
        dbHandler.openToRead();
        new SimpleDateFormat("yyyyMMdd_HHmmss");
        Cursor cursor = dbHandler.fetch_Profile_Data_From_TABLE();

        cursor.getCount();
        if (cursor.moveToFirst()) {
            do {
                bdep = cursor.getString(cursor.getColumnIndex("_bdepid"));
                arrayList.add(bdep);
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        dbHandler.close();
    }

    /**
     * Shows a full-screen success dialog with the message str. Its OK button sets
     * GlobalConst.BDEPID to the picked id bdep, opens BusyMainActivity and finishes this activity,
     * so going back does not return to this picker.
     */
    private void success_popup(String str) {


        final Dialog dialogwrong = new Dialog(Switchprofile.this);
        dialogwrong.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogwrong.setContentView(R.layout.dialog_success);
        TextView buttonNo = dialogwrong.findViewById(R.id.ok);
        TextView Msg = dialogwrong.findViewById(R.id.msg);
        TextView Msg1 = dialogwrong.findViewById(R.id.msg1);
        TextView title = dialogwrong.findViewById(R.id.msgTitle);
        title.setText("Switch Profile !!");
        Msg.setText(str);

        buttonNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogwrong.dismiss();
                GlobalConst.BDEPID = bdep;

                Intent i = new Intent(Switchprofile.this, BusyMainActivity.class);
                startActivity(i);
                Switchprofile.this.finish();
            }
        });

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialogwrong.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        dialogwrong.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Because the dialog is cancelable, back closes it without running the OK handler: the
        // saved switch stays, but BDEPID is not reset to bdep and BusyMainActivity is not started.
        dialogwrong.setCancelable(true);

        dialogwrong.show();
    }
}
