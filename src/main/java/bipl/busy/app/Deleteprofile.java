/*
 * Lists the stored profile ids, asks for confirmation when one is tapped, and on "yes" deletes
 * that profile's rows from the database. fetchprofiles loads every _bdepid into arrayList before
 * the adapter is built. A tap stores the chosen id in the shared field bdep. The confirm button
 * then calls fetchdeleteprofile, which reads bdep, deletes only if login data exists for that id,
 * and shows success_popup. Its OK button opens BusyMainActivity and closes this screen. dbHandler
 * is closed and replaced during deletion, so later database calls go through the new instance.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * bdep is shared across callbacks: fetchprofiles leaves it holding the last loaded id, and each
 * list tap overwrites it with the chosen one before the dialog can act on it.
 */
public class Deleteprofile extends Activity {
    LinearLayout listlayout,llback;
    ImageView imgBack;
    Dialog dialogimport;
    TextView txtcompname, txtfinancialyr,txtCurrentBdepId,txtprofileswitch;
    ListView listViewprofile;
    String bdep;
    private ArrayList<String> arrayList;
    DBhelper dbHandler;
    Context context;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.deleteprofileactivity);
        context = getApplicationContext();
        dbHandler = new DBhelper(Deleteprofile.this);
        imgBack = (ImageView) findViewById(R.id.imgBack);
        listlayout = (LinearLayout) findViewById(R.id.listsetlayout);
        txtcompname = (TextView) findViewById(R.id.lblCompany);
        txtfinancialyr = (TextView) findViewById(R.id.lblFY);
        listViewprofile = (ListView) findViewById(R.id.listprofile);

        txtcompname.setText(GlobalConst.CompName);
        listlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is only revealed once the header layout is tapped; nothing here hides
                // it again.
                listViewprofile.setVisibility(View.VISIBLE);
            }
        });
        arrayList = new ArrayList<String>();
        // Must run before the adapter is created so the adapter wraps the filled list; it also
        // closes dbHandler, which later methods reopen themselves.
        fetchprofiles(context);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, arrayList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView tv = (TextView) view.findViewById(android.R.id.text1);
                // Recolours the stock row text on every bind, including recycled views, so all
                // rows get the app colour.
                tv.setTextColor(getResources().getColor(R.color.MainBg));
                return view;
            }
        };
        listViewprofile.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // The tapped row's text is the profile id itself, since the list holds only
                // _bdepid strings.
                bdep = String.valueOf(listViewprofile.getItemAtPosition(position));
                dialogimport = new Dialog(Deleteprofile.this);
                dialogimport.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogimport.setContentView(R.layout.dialog_import);
                TextView txtnoval = (TextView) dialogimport.findViewById(R.id.notxt);
                TextView txtyesval = (TextView) dialogimport.findViewById(R.id.yestxt);
                TextView  lblhdetxt = (TextView) dialogimport.findViewById(R.id.Headingmsgfailure);
                TextView  lblmsg = (TextView) dialogimport.findViewById(R.id.titlemsgimport);
                lblhdetxt.setText("Delete profile");
                lblmsg.setText("Do you want to delete profile : "+bdep);
                txtnoval.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogimport.dismiss();
                    }
                });
                txtyesval.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // If fetchdeleteprofile finds no login row for bdep it does nothing, and
                        // this dialog stays open.
                        fetchdeleteprofile(context);

                    }
                });

                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                Window window1 = dialogimport.getWindow();
                // Copying the current attributes first keeps the dialog's other window settings
                // while only the size is changed to full screen.
                lp.copyFrom(window1.getAttributes());
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                window1.setAttributes(lp);
                // A transparent window background lets the custom layout draw its own frame
                // instead of the default dialog box.
                dialogimport.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialogimport.setCancelable(true);

                dialogimport.show();
            }
        });
        listViewprofile.setAdapter(adapter);
        try {
            // Both the literal text "null" and an empty string count as no financial year.
            if (GlobalConst.CurFY.equalsIgnoreCase("null") || GlobalConst.CurFY.equalsIgnoreCase("")) {
                txtfinancialyr.setText("");
            } else {
                String startYear;
                String endYear;

                // Characters 6 to 9 of each date are taken as the year. For example, "01-04-2023"
                // and "31-03-2024" give "( 2023-24 )", while two dates in the same year show that
                // year alone.
                startYear = GlobalConst.CurFY.substring(6, 10);
                endYear = GlobalConst.EndFY.substring(6, 10);

                if (!startYear.equals(endYear)) {
                    txtfinancialyr.setText("( "+ startYear + "-" + endYear.substring(2,4) +" )");
                } else {
                    txtfinancialyr.setText(endYear + "");
                }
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

    private void fetchdeleteprofile(Context context) {
        dbHandler.openToRead();
        Cursor cur = null;
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyyMMdd_HHmmss");
        // Deletion is only attempted when at least one login row matches the selected id.
        cur = dbHandler.fetch_Login_Data(bdep);
        int count = cur.getCount();
        if (cur.getCount() > 0) {
            deleteProfileDatabase(bdep);
            dialogimport.dismiss();
            success_popup("Profile Deleted Successfully.");
        }
        cur.close();

    }
    private void deleteProfileDatabase(String bdepid) {

        try {
            // The read handle opened by the caller is closed and replaced with a new helper opened
            // for writing.
            dbHandler.close();
            dbHandler = new DBhelper(Deleteprofile.this);
            dbHandler.openToWrite();
            // Profile rows are removed before master rows; if either throws, the error is printed
            // and the caller still reports success.
            dbHandler.delete_into_PROFILE_Table(bdepid);
            dbHandler.delete_into_MASTERS_Table(bdepid);
            dbHandler.close();
        } catch (Exception e) {
            e.printStackTrace();
        }



    }

    private void fetchprofiles(Context context) {
        dbHandler.openToRead();
        Cursor cur = null;
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyyMMdd_HHmmss");
        // Each row's _bdepid is appended in cursor order. An empty table leaves the list empty,
        // and duplicate ids are kept as separate rows.
        cur = dbHandler.fetch_Profile_Data_From_TABLE();
        int count = cur.getCount();
        if (cur.moveToFirst()) {
            do {

                bdep = cur.getString(cur.getColumnIndex("_bdepid"));
                arrayList.add(bdep);
            } while (cur.moveToNext());
        }
        cur.close();
        dbHandler.close();

    }
    private void success_popup(String msg) {
        final Dialog dialog = new Dialog(Deleteprofile.this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_success);

        // set the custom dialog components
        TextView txtok_button = (TextView) dialog.findViewById(R.id.ok);
        TextView txtmsg = (TextView) dialog.findViewById(R.id.msg);
        TextView txtmsg1 = (TextView) dialog.findViewById(R.id.msg1);
        TextView laytitle = (TextView) dialog.findViewById(R.id.msgTitle);
        laytitle.setText("Delete Profile !!");
        txtmsg.setText(msg);
        // if ok button is clicked, close the dialog and return to the main screen
        txtok_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close dialog
                dialog.dismiss();

                // Returning to the main screen and finishing this activity means Back does not
                // come back to the list, which still shows the deleted profile.
                Intent i = new Intent(Deleteprofile.this, BusyMainActivity.class);
                startActivity(i);
                finish();
            }
        });
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window1 = dialog.getWindow();
        lp.copyFrom(window1.getAttributes());
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window1.setAttributes(lp);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Cancelling with Back or an outside touch only closes the popup without leaving this
        // screen, unlike the OK button.
        dialog.setCancelable(true);

        dialog.show();
    }
}
