/*
 * Shows the notifications stored in the local database in a RecyclerView and reloads that list
 * every two seconds while the view exists. The list has two modes: grouped, with one row per title
 * and its unread count, and flat, with one row per message. Rows are string maps in one list that
 * the fragment refills in place and the inner adapter reads directly. Tapping a row opens a detail
 * fragment, and a long press starts a selection. The clear control deletes the selection or
 * everything, first on the remote service through Volley and, only after it answers "T", in the
 * local database. Two icons switch the server-side notification setting after a confirmation
 * dialog.
 */
package bipl.busy.app;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Must be attached to an activity while it works, because the context, every dialog and every
 * fragment transaction come from getActivity().
 */
public class NotificationList extends Fragment {

    /**
     * Rows currently shown, one map per row with the keys id, title, message, messageone,
     * lastdate, status and unreadcount. The adapter holds this same list object, so every fetch
     * clears and refills it instead of assigning a new list.
     */
    ArrayList<HashMap<String, String>> notifyarray = new ArrayList<>();
    /**
     * Cleared at the start of each fetch and appended to notifyarray after it; the fetch methods
     * fill only notifyarray.
     */
    ArrayList<HashMap<String, String>> datarray = new ArrayList<>();
    HashMap<String, String> notificationmap;
    /**
     * Scratch values shared by the click handlers and the delete chain; title names the group that
     * the next grouped delete removes from the database.
     */
    String title,message,messageone,lastdate,titletxt,titledel;
    Boolean check;
    int num;
    /**
     * listype is "" while the grouped view shows and "listing" while the flat view shows; the
     * refresh loop, the toggle and the delete confirmation all branch on it. presslong gates the
     * card click, which acts only while it is not "long".
     */
    String id,phoneNumber,phname,mssagetxt,unreadcount,phnametitle,select,checked,notificationenablevalue,set,notificationstatus,statuschange,longid,listype="",presslong = "one";
    NotificationAdapter notificationAdapter;
    RecyclerView recnotilist;
    LinearLayout backlayout,clearallnotification,groupby,nodata,progress,loadinglayout;
    ImageView groupbyimg,enablenotification,disablenotification;
    Context context;
    /**
     * dialogdeletenotification is a field because the grouped delete chain dismisses it again from
     * inside the network callback.
     */
    Dialog progressdialog,dialogdeletenotification;
    String flag = "";
    /**
     * read and unread receive the two row counts from fetchstatusread. count is the number of
     * selected titles still to delete in a grouped delete chain, lowered by one after each
     * successful deletion.
     */
    int read,unread,count;

    private int longClickDuration = 1000;
    /**
     * Working value for the badge number stored under the "badgeskey" preference, recomputed after
     * each single-message delete.
     */
    private int badgeCount;
    /**
     * Kept so onDestroyView can cancel the self-reposting refresh task.
     */
    private Handler refreshHandler;
    /**
     * Adapter positions marked as selected, so onBindViewHolder can redraw the selected layout for
     * recycled views. It is keyed by position, not by message id, so it is cleared after deletes
     * that reload the rows.
     */
    SparseBooleanArray itemStateArray = new SparseBooleanArray();
    SharedPreferences sharedPreferences;
    DBhelper dbHandler;
    /**
     * Notifications picked by a long press or by taps in selection mode. A non-empty list turns
     * taps into selection taps and makes the clear control delete only these.
     */
    public List<NotificationModel> selected_list = new ArrayList<>();
    /**
     * Copy of selected_list taken when a grouped delete starts, so the chain of requests can keep
     * reading titles after selected_list is cleared.
     */
    private List<NotificationModel> deleting_list = new ArrayList<>();
    private List<All_Phone_Contact> allcontact = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.notificationlist,container,false);
        // Context comes from the hosting activity and is used for the database helper, toasts and
        // system services throughout.
        context = getActivity();
        dbHandler = new DBhelper(context);
        // Same preference file that holds the "badgeskey" badge number, which is reset or
        // recomputed after deletes.
        sharedPreferences = context.getSharedPreferences("BUSYDATA", Context.MODE_PRIVATE);
        Cursor row = dbHandler.openToRead().fetch_Notification_Data_From_TABLE();
        // Reads the stored settings row: the mobile number sent with every request and the
        // "true"/"false" notification switch. With no row, both become empty, and the empty switch
        // later shows the disabled icon.
        GlobalConst.mobile = row.moveToFirst() ? row.getString(row.getColumnIndex("_mobilenum")) : "";
        GlobalConst.notificationval = row.getCount() > 0 ? row.getString(row.getColumnIndex("_notificationval")) : "";
        row.close();
        nodata = (LinearLayout) view.findViewById(R.id.nodata);
        recnotilist = (RecyclerView) view.findViewById(R.id.rec);
        backlayout = (LinearLayout) view.findViewById(R.id.backlayout);
        clearallnotification = (LinearLayout) view.findViewById(R.id.clearalltext);
        groupby = (LinearLayout) view.findViewById(R.id.groupby);
        groupbyimg = (ImageView) view.findViewById(R.id.groupbyimg);
        enablenotification = (ImageView) view.findViewById(R.id.enablenotifications);
        disablenotification = (ImageView) view.findViewById(R.id.disablenotifications);
        groupbyimg.setImageDrawable(getResources().getDrawable(R.drawable.groupby));
        getActivity().setTitle("Notification");



        /*** fetch data from table ***/
        fetch_notificationgroupby_detailsfrom_table(context);

        // The first load uses the grouped query, which never calls notifyDataSetChanged itself.
        // That makes it usable here, before notificationAdapter is created a few lines below.
        notifyarray.addAll(datarray);
        // With no rows, the clear control is hidden too; the grouped fetch shows it again for each
        // row it finds.
        if (notifyarray.isEmpty()) {
            nodata.setVisibility(View.VISIBLE);
            recnotilist.setVisibility(View.GONE);
            clearallnotification.setVisibility(View.GONE);
        } else {
            nodata.setVisibility(View.GONE);
            recnotilist.setVisibility(View.VISIBLE);
        }
        // Reloads the list from the database every 2 seconds
        final Handler handler = new Handler();
        // Stored in a field so onDestroyView can remove this task. The Handler is created on the
        // thread running onCreateView, so every reload and view change runs there as well.
        refreshHandler = handler;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Reposting first keeps the two-second cycle alive even if the reload below
                // throws; the cycle only ends when onDestroyView removes the callbacks.
                handler.postDelayed(this, 2000);
                // Reloads whichever view is showing, so new rows written to the database appear
                // within about two seconds in either mode.
                if(listype.equals("")){
                    fetch_notificationgroupby_detailsfrom_table(context);
                }
                else{
                    fetch_notification_detailsfrom_table(context);
                }
                // Appends datarray after the reload, the same way onCreateView does after its
                // first load.
                notifyarray.addAll(datarray);
                // Exceptions from notifying the adapter or changing views are ignored here; the
                // next tick is already scheduled and simply tries again.
                try{
                    notificationAdapter.notifyDataSetChanged();

                    if (notifyarray.isEmpty()) {
                        nodata.setVisibility(View.VISIBLE);
                        recnotilist.setVisibility(View.GONE);
                        clearallnotification.setVisibility(View.GONE);
                    } else {
                        nodata.setVisibility(View.GONE);
                        recnotilist.setVisibility(View.VISIBLE);
                    }
                }catch (Exception e){

                }

            }
        }, 2000);
        // The adapter receives the same notifyarray object, which is why the fetch methods only
        // clear and refill it.
        notificationAdapter = new NotificationAdapter(context, notifyarray);
        // Vertical and not reversed, so rows appear in the order the database query returns them.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recnotilist.setLayoutManager(mLayoutManager);
        recnotilist.setItemAnimator(new DefaultItemAnimator());
        recnotilist.setAdapter(notificationAdapter);


        // The enabled icon shows only when the stored switch equals "true" ignoring case; an empty
        // value from a missing settings row shows the disabled icon.
        if(GlobalConst.notificationval.equalsIgnoreCase("true")) {
            enablenotification.setVisibility(View.VISIBLE);
            disablenotification.setVisibility(View.GONE);
        }
        else{
            enablenotification.setVisibility(View.GONE);
            disablenotification.setVisibility(View.VISIBLE);
        }

        //Toggles between the grouped and the flat notification list
        groupby.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // From grouped to flat: the icon changes to the list image, and listype records
                // the mode the refresh loop must keep reloading.
                if(listype.equals("")) {
                    groupbyimg.setImageDrawable(getResources().getDrawable(R.drawable.groupbylist));
                    fetch_notification_detailsfrom_table(context);
                    listype = "listing";
                    notificationAdapter.notifyDataSetChanged();
                }
                else{
                    // From flat back to grouped. The grouped fetch does not notify the adapter, so
                    // the notifyDataSetChanged call after it is what redraws the rows.
                    fetch_notificationgroupby_detailsfrom_table(context);
                    listype = "";
                    groupbyimg.setImageDrawable(getResources().getDrawable(R.drawable.groupby));
                    notificationAdapter.notifyDataSetChanged();
                }
            }
        }));

        //Shown while notifications are enabled; asks to turn the service off

        enablenotification.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Full-screen transparent dialog built on the shared failure layout and used here
                // as a yes/no confirmation.
                final Dialog dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialogfailure);
                TextView headingtext = (TextView) dialog.findViewById(R.id.headingtext);
                TextView txtsubheading = (TextView) dialog.findViewById(R.id.txtsubheading);
                headingtext.setText("INFORMATION !");
                txtsubheading.setText("You have choosen to temporarily De-Activate Notification Service ? Do you wish to continue.");
                TextView yestxt = dialog.findViewById(R.id.yestxt);
                TextView notxt = dialog.findViewById(R.id.notxt);
                yestxt.setOnClickListener((new View.OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        // The flag must be set before the request, because the request headers
                        // read it to pick the value sent and the response handler reads it to pick
                        // which icon to show.
                        GlobalConst.NotificationEnable = false;
                        notificationEnableDisableservice();
                    }
                }));
                notxt.setOnClickListener((new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                }));
                // Copying the window's current attributes and then setting both sizes to
                // MATCH_PARENT makes the dialog fill the screen; the transparent background lets
                // the layout draw its own card.
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                Window window = dialog.getWindow();
                lp.copyFrom(window.getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(lp);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setCancelable(true);
                dialog.show();
            }
        }));

        //Shown while notifications are disabled; asks to turn the service on

        disablenotification.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialogfailure);
                TextView headingtext = (TextView) dialog.findViewById(R.id.headingtext);
                TextView txtsubheading = (TextView) dialog.findViewById(R.id.txtsubheading);
                headingtext.setText("INFORMATION !");
                txtsubheading.setText("You have choosen to Activate Notification Service ? Do you wish to continue.");
                TextView yestxt = dialog.findViewById(R.id.yestxt);
                TextView notxt = dialog.findViewById(R.id.notxt);
                yestxt.setOnClickListener((new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        // Sets the flag that the request reads; the icons are swapped only after
                        // the server answers "T".
                        GlobalConst.NotificationEnable = true;
                        notificationEnableDisableservice();
                    }
                }));
                notxt.setOnClickListener((new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                }));
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                Window window = dialog.getWindow();
                lp.copyFrom(window.getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(lp);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setCancelable(true);
                dialog.show();
            }
        }));

        //Returns to the main screen

        backlayout.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent nav = new Intent(context, BusyMainActivity.class);
                // NEW_TASK together with CLEAR_TASK removes the current task's activities, so
                // going back from the main screen does not return here.
                nav.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(nav);
            }
        }));

        // delete all the items from the database and from groupby values in notification page

        clearallnotification.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With no selection, the same control offers to delete every notification instead.
                if(selected_list.isEmpty())
                {
                    // The toast only reports that nothing is selected; the dialog that follows
                    // still offers a full delete.
                    Toast.makeText(context, "No selected Notification", Toast.LENGTH_SHORT).show();
                    dialogdeletenotification = new Dialog(getActivity());
                    dialogdeletenotification.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialogdeletenotification.setContentView(R.layout.delete_notification);
                    TextView ok = (TextView) dialogdeletenotification.findViewById(R.id.ok);
                    TextView premsg = (TextView) dialogdeletenotification.findViewById(R.id.txtdelete);
                    premsg.setText("Are you sure you want to delete all notifications ?");
                    TextView cancle = (TextView) dialogdeletenotification.findViewById(R.id.cancle);
                    ok.setOnClickListener((new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogdeletenotification.dismiss();
                            // The dialog is dismissed before the request starts; the no-argument
                            // overload removes everything for this app id and mobile number.
                            deleteallnotification();
                        }
                    }));
                    cancle.setOnClickListener((new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogdeletenotification.dismiss();
                        }
                    }));
                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    Window window = dialogdeletenotification.getWindow();
                    lp.copyFrom(window.getAttributes());
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    window.setAttributes(lp);
                    dialogdeletenotification.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialogdeletenotification.setCancelable(true);
                    dialogdeletenotification.show();
                }
                else
                {
                    dialogdeletenotification = new Dialog(getActivity());
                    dialogdeletenotification.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialogdeletenotification.setContentView(R.layout.delete_notification);
                    TextView ok = (TextView) dialogdeletenotification.findViewById(R.id.ok);
                    TextView premsg = (TextView) dialogdeletenotification.findViewById(R.id.txtdelete);
                    premsg.setText("Are you sure you want to delete all the selected notifications ?");
                    TextView cancle = (TextView) dialogdeletenotification.findViewById(R.id.cancle);
                    ok.setOnClickListener((new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Grouped mode deletes whole titles, one request at a time, starting
                            // with the last selected entry; delete_ALlNotifcation_Database sends
                            // the next one after each success. Example: selecting titles A, B and
                            // C gives count 3 and sends C, then B, then A.
                            if(listype.equals("")){
                                dialogdeletenotification.dismiss();
                                count = selected_list.size();
                                deleting_list = new ArrayList<>(selected_list);
                                title = deleting_list.get(count - 1).getTitle();
                                deleteallnotification(context,title);
                                // Clearing here is safe because the chain reads its titles from
                                // deleting_list from now on.
                                selected_list.clear();
                                itemStateArray.clear();
                            }
                            else{
                                // Flat mode sends one delete per selected message id. Volley
                                // delivers responses on the main thread after this handler
                                // returns, so every id is sent before the first response clears
                                // selected_list.
                                for(int i=0;i<selected_list.size();i++)
                                {
                                    String id = selected_list.get(i).getId();
                                    dialogdeletenotification.dismiss();
                                    deleteselectednotificationservice(context,id);
                                }
                            }
                        }
                    }));
                    cancle.setOnClickListener((new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogdeletenotification.dismiss();
                        }
                    }));
                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    Window window = dialogdeletenotification.getWindow();
                    lp.copyFrom(window.getAttributes());
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    window.setAttributes(lp);
                    dialogdeletenotification.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialogdeletenotification.setCancelable(true);
                    dialogdeletenotification.show();
                }
            }
        }));

        return view;
    }

    @Override
    public void onDestroyView() {
        // Removing every pending callback stops the two-second refresh, which would otherwise keep
        // running against views that no longer exist.
        if (refreshHandler != null) {
            refreshHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroyView();
    }

    /**
     * Asks the server to delete every message for one sender title, with the parameters sent as
     * HTTP headers rather than a body. Only a response of "T", ignoring case, removes that title
     * locally and clears the stored badge number. Any other answer does nothing. A network error
     * only shows a toast, which also ends a grouped delete chain at that title.
     */
    private void deleteallnotification(final Context context, final String title) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "http://fcm-service.example/FCMServices.ashx?",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if(response.equalsIgnoreCase("T")) {
                            delete_ALlNotifcation_Database(getActivity());
                            // An empty badge value is what deleteselectednotificationservice later
                            // reads as zero.
                            sharedPreferences.edit().putString("badgeskey", "").commit();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getActivity(), "Unable to connect to remote server", Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected com.android.volley.Response parseNetworkResponse(NetworkResponse response) {
                try {
                    String parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    return com.android.volley.Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return com.android.volley.Response.error(new ParseError(e));
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                final Map<String, String> params1 = new HashMap<>();
                params1.put("SC", GlobalConst.SC_FCM_DELETE_ALL_MSG);
                params1.put("AppIDNo", GlobalConst.AppID);
                // SenderID carries the title being removed; GlobalConst.mobile is the number
                // loaded from the settings row in onCreateView.
                params1.put("SenderID", title);
                params1.put("Mobile", GlobalConst.mobile);
                return params1;
            }
        };
        RequestQueue requestQueue = GlobalConst.getInstance().getRequestQueue();
        // No caching, a 5000 ms first timeout and one retry. Volley grows the timeout by the 1.0
        // multiplier, so the retry waits up to 10000 ms before the error listener runs.
        stringRequest.setShouldCache(false);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        requestQueue.add(stringRequest);
    }

    /**
     * Shows a non-cancellable progress dialog and then posts the wanted switch value; the dialog
     * is dismissed on every outcome. On "T", the new value is stored as "true" or "false" together
     * with the mobile number and token, and the two icons swap. Any other answer changes nothing
     * locally.
     */
    private void notificationEnableDisableservice() {
        progressdialog = new Dialog(getActivity());
        progressdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressdialog.setContentView(R.layout.progressbarlayout);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = progressdialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        progressdialog.show();
        progressdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressdialog.setCancelable(false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "http://fcm-service.example/FCMServices.ashx?",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Dismissed first, so the progress dialog never stays up, whatever the
                        // answer.
                        progressdialog.dismiss();
                        if (response.equalsIgnoreCase("T")) {
                            // The flag is read again at response time; it matches what getHeaders
                            // sent as long as it was not changed while the request was pending.
                            if (GlobalConst.NotificationEnable) {
                                notificationenablevalue = "true";
                                Toast.makeText(context, "Busy Notification service has been Enabled.", Toast.LENGTH_SHORT).show();
                                dbHandler.openToWrite();
                                // Storing the new value keeps the icon chosen in onCreateView in
                                // step with the server the next time this screen opens.
                                dbHandler.updatenotificationval(GlobalConst.mobile, GlobalConst.token, notificationenablevalue);
                                disablenotification.setVisibility(View.GONE);
                                enablenotification.setVisibility(View.VISIBLE);

                            } else {
                                notificationenablevalue = "false";
                                dbHandler.openToWrite();
                                dbHandler.updatenotificationval(GlobalConst.mobile, GlobalConst.token, notificationenablevalue);
                                disablenotification.setVisibility(View.VISIBLE);
                                enablenotification.setVisibility(View.GONE);
                                Toast.makeText(context, "Busy Notification service has been Disabled.", Toast.LENGTH_SHORT).show();
                            }
                        }
                        else {
                            progressdialog.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressdialog.dismiss();
                        // A failed request leaves both the icons and the stored value unchanged.
                        Toast.makeText(getActivity(), "Unable to connect to remote server", Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected com.android.volley.Response parseNetworkResponse(NetworkResponse response) {
                try {
                    String parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    return com.android.volley.Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return com.android.volley.Response.error(new ParseError(e));
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                final Map<String, String> params1 = new HashMap<>();
                params1.put("Mobile", GlobalConst.mobile);
                params1.put("AppIDNo", GlobalConst.AppID);
                // The server receives the capitalized "True" or "False", while the database stores
                // the lowercase form; the check in onCreateView ignores case anyway.
                if (GlobalConst.NotificationEnable) {
                    params1.put("NotificationVal", "True");
                } else {
                    params1.put("NotificationVal", "False");
                }
                params1.put("SC", GlobalConst.SC_FCM_UPDATE_MOBILE_NOTIFICATION);
                return params1;
            }
        };
        RequestQueue requestQueue = GlobalConst.getInstance().getRequestQueue();
        stringRequest.setShouldCache(false);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        requestQueue.add(stringRequest);
    }

    /**
     * Binds each map in notifyarray to a row with two alternative layouts: card for the normal
     * look and cardgone for the selected look. Which one shows comes from itemStateArray at bind
     * time and is flipped directly by the click handlers. As an inner class, it reads and writes
     * the fragment's fields (the selection list, the mode and the scratch strings) rather than
     * keeping its own state.
     */
    public  class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.MyViewHolder> {
        private Context context;
        /**
         * The same list object as the fragment's notifyarray, so refills there show here after
         * notifyDataSetChanged.
         */
        ArrayList<HashMap<String, String>> notifyarray;

        /**
         * Looks up the views of both layouts once per inflated row; the views whose names end in
         * "gone" belong to the selected layout.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder  {
            public TextView title2, lastdatetime,message;
            LinearLayout card,pdfviewlayout,delete,notdelete,badgeview;
            CheckBox checkBox;
            TextView pdfattach;
            public TextView title2gone,lastdatetimegone,messagegone;
            LinearLayout cardgone,deletegone,badgelayoutgone;
            LinearLayout badgelayout;
            TextView txtunread;

            public MyViewHolder(View view) {
                super(view);
                title2 = (TextView) view.findViewById(R.id.title);
                badgelayout = (LinearLayout) view.findViewById(R.id.badgelayout);
                lastdatetime = (TextView) view.findViewById(R.id.lastdatetime);
                message = view.findViewById(R.id.body);
                card = (LinearLayout) view.findViewById(R.id.card);
                pdfattach=(TextView)view.findViewById(R.id.pdficon);
                badgeview=view.findViewById(R.id.badgesview);
                pdfviewlayout=view.findViewById(R.id.pdfviewlayout);
                txtunread = view.findViewById(R.id.txtunread);
                title2gone = (TextView) view.findViewById(R.id.titlegone);
                badgelayoutgone = (LinearLayout) view.findViewById(R.id.badgelayoutgone);
                lastdatetimegone = (TextView)view.findViewById(R.id.lastdatetimegone);
                messagegone=view.findViewById(R.id.bodygone);
                cardgone=view.findViewById(R.id.cardgone);
                deletegone=view.findViewById(R.id.filled_ImageViewgone);
                pdfviewlayout=view.findViewById(R.id.pdfviewlayoutgone);

            }


        }

        public NotificationAdapter(Context context, ArrayList<HashMap<String, String>> notifyarray) {
            this.context = context;
            this.notifyarray= notifyarray;
        }

        @Override
        public NotificationAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_notification, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            // Writes the fragment's shared scratch fields, which end up holding the values of
            // whichever row was bound last; the click handlers therefore re-read their own row
            // from notifyarray.
            phnametitle = notifyarray.get(position).get("title");
            message=notifyarray.get(position).get("message");
            mssagetxt= notifyarray.get(position).get("messageone");
            // Restores the selected look for recycled views: positions marked true show cardgone,
            // and all others show card.
            if (itemStateArray.get(position, false)) {
                holder.cardgone.setVisibility(View.VISIBLE);
                holder.card.setVisibility(View.GONE);
            } else {
                holder.cardgone.setVisibility(View.GONE);
                holder.card.setVisibility(View.VISIBLE);
            }
            // The visible text is the message head; the full message is only checked for the PDF
            // icon and passed on when a row is opened.
            holder.message.setText(mssagetxt);
            holder.messagegone.setText(mssagetxt);

            titletxt = notifyarray.get(position).get("title");
            holder.title2.setText(titletxt);
            holder.title2gone.setText(titletxt);
            // PDF icon rule: it shows only if the message contains both "http" and "pdf". A
            // message containing "pdf" but not "http" is made visible here and hidden again by the
            // second check; an empty message is hidden at once.
            if(message.equals(""))
            {
                holder.pdfattach.setVisibility(View.GONE);
            }else if(message.contains("pdf")){

                holder.pdfattach.setVisibility(View.VISIBLE);
            }
            else

            {
                holder.pdfattach.setVisibility(View.GONE);
            }
            // The PDF icon is only kept for messages that link to a PDF
            if(message.contains("http")  && message.contains("pdf"))
            {
            }
            else {
                holder.pdfattach.setVisibility(View.GONE);
            }

            // Grouped rows carry the unread count from fetchstatusread, while flat rows always
            // carry "0", so their bubble stays hidden. "null" and "0" hide only the count bubble,
            // and the badge area itself stays visible.
            String unread = notifyarray.get(position).get("unreadcount");
            if (unread.equalsIgnoreCase("null") || unread.equals("0")) {
                holder.badgelayout.setVisibility(View.VISIBLE);
                holder.badgeview.setVisibility(View.GONE);

            } else {
                holder.txtunread.setText(unread);
                holder.badgelayout.setVisibility(View.VISIBLE);
                holder.badgeview.setVisibility(View.VISIBLE);
            }
            holder.lastdatetime.setText(notifyarray.get(position).get("lastdate"));
            holder.lastdatetimegone.setText(notifyarray.get(position).get("lastdate"));


            // Tapping a selected row looks up selected_list entries whose id matches this row
            // ignoring case. For each match it flips the row's mark in itemStateArray, removes the
            // entry and redraws the row in the normal layout.
            holder.cardgone.setOnClickListener((new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    id = notifyarray.get(position).get("id");
                    message = notifyarray.get(position).get("message");
                    messageone = notifyarray.get(position).get("messageone");
                    statuschange = notifyarray.get(position).get("status");
                    phnametitle = notifyarray.get(position).get("titlename");
                    title = notifyarray.get(position).get("title");

                    // itemStateArray is keyed by the holder's current adapter position, while
                    // notifyarray is read with the position captured when the row was bound.
                    final int adapterPosition = holder.getAdapterPosition();
                    for (int i = 0; i < selected_list.size(); i++) {
                        if (id.equalsIgnoreCase(selected_list.get(i).getId())) {
                            if (!itemStateArray.get(adapterPosition, false)) {
                                check = true;
                                holder.card.setVisibility(View.GONE);
                                holder.cardgone.setVisibility(View.VISIBLE);
                                itemStateArray.put(adapterPosition, true);
                            } else {
                                holder.card.setVisibility(View.VISIBLE);
                                holder.cardgone.setVisibility(View.GONE);
                                check = false;
                                itemStateArray.put(adapterPosition, false);
                            }
                            // Removes the matched entry by index, then removes an equal
                            // NotificationModel built from the row, which depends on how that
                            // class defines equals.
                            selected_list.remove(i);
                            final NotificationModel data = new NotificationModel(id, title, message,statuschange,phnametitle);
                            selected_list.remove(data);
                            holder.cardgone.setVisibility(View.GONE);
                            holder.card.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }));

            holder.card.setOnClickListener((new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Acts only while presslong is not "long"; otherwise the tap just resets
                    // presslong to "one" and is ignored.
                    if(!presslong.equals("long")) {

                        // Selection mode is on whenever selected_list is non-empty. A tap then
                        // vibrates for 40 ms, flips the row's mark and appends the row's model to
                        // selected_list instead of opening the row.
                        if (selected_list.size() > 0) {
                            Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                            v.vibrate(40);
                            id = notifyarray.get(position).get("id");
                            message = notifyarray.get(position).get("message");
                            messageone = notifyarray.get(position).get("messageone");
                            statuschange = notifyarray.get(position).get("status");
                            phnametitle = notifyarray.get(position).get("titlename");
                            title = notifyarray.get(position).get("title");
                            checked = notifyarray.get(position).get("checked");
                            final int adapterPosition = holder.getAdapterPosition();
                            // First tap on an unmarked row marks it and shows cardgone; a tap on a
                            // marked row reverses that.
                            if (!itemStateArray.get(adapterPosition, false)) {
                                check = true;
                                holder.card.setVisibility(View.GONE);
                                holder.cardgone.setVisibility(View.VISIBLE);
                                itemStateArray.put(adapterPosition, true);
                            } else {
                                holder.card.setVisibility(View.VISIBLE);
                                holder.cardgone.setVisibility(View.GONE);
                                check = false;
                                itemStateArray.put(adapterPosition, false);
                            }
                            final NotificationModel data = new NotificationModel(id, title, message,statuschange,phnametitle);
                            selected_list.add(data);
                        } else {
                            // Outside selection mode, a tap opens details: the flat view opens
                            // ListingPdfActivity for this one message, and the grouped view opens
                            // InnerNotificationList for the tapped title.
                            if (listype.equals("listing")) {
                                id = notifyarray.get(position).get("id");
                                message = notifyarray.get(position).get("message");
                                messageone = notifyarray.get(position).get("messageone");
                                statuschange = notifyarray.get(position).get("status");
                                phnametitle = notifyarray.get(position).get("titlename");
                                title = notifyarray.get(position).get("title");
                                Fragment fragment = new ListingPdfActivity();
                                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                                // replace is called without addToBackStack, so this list is not on
                                // the fragment back stack once the detail opens.
                                ft.replace(R.id.frammainlayout, fragment);
                                Bundle bundle = new Bundle();
                                bundle.putString("title", title);
                                bundle.putString("message", message);
                                bundle.putString("messageone", messageone);
                                bundle.putString("status", statuschange);
                                fragment.setArguments(bundle);
                                ft.commit();

                            } else {
                                // For a group, only the title and its last date are passed on.
                                title = notifyarray.get(position).get("title");
                                lastdate = notifyarray.get(position).get("lastdate");
                                Fragment fragment = new InnerNotificationList();
                                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                                ft.replace(R.id.frammainlayout, fragment);
                                Bundle bundle = new Bundle();
                                bundle.putString("title", title);
                                bundle.putString("lastdate", lastdate);
                                fragment.setArguments(bundle);
                                ft.commit();
                            }
                        }
                    }
                    else{
                        presslong = "one";
                    }
                }
            }));
            // A long press starts or extends a selection. It vibrates for 50 ms, shows the delete
            // marker in the selected layout, flips the row's mark, shows the message id in a toast
            // and appends the row to selected_list. Returning true consumes the event, so the
            // ordinary click listener does not also fire for this press.
            holder.card.setOnLongClickListener((new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    Vibrator vb = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    vb.vibrate(50);
                    holder.deletegone.setVisibility(View.VISIBLE);
                    id = notifyarray.get(position).get("id");
                    message = notifyarray.get(position).get("message");
                    messageone = notifyarray.get(position).get("messageone");
                    statuschange = notifyarray.get(position).get("status");
                    phnametitle = notifyarray.get(position).get("titlename");
                    title = notifyarray.get(position).get("title");
                    // Resets presslong so the next plain tap is not ignored.
                    presslong = "one";
                    final int adapterPosition = holder.getAdapterPosition();

                    if (!itemStateArray.get(adapterPosition, false)) {
                        check = true;
                        holder.card.setVisibility(View.GONE);
                        holder.cardgone.setVisibility(View.VISIBLE);
                        itemStateArray.put(adapterPosition, true);
                    } else {
                        holder.card.setVisibility(View.VISIBLE);
                        holder.cardgone.setVisibility(View.GONE);
                        check = false;
                        itemStateArray.put(adapterPosition, false);
                    }
                    Toast.makeText(context, ""+id, Toast.LENGTH_SHORT).show();
                    final NotificationModel data = new NotificationModel(id, title, message,statuschange,phnametitle);
                    selected_list.add(data);
                    return true;
                }
            }));

        }
        @Override
        public int getItemCount() {
            // Reads the shared list's size each time, so the count follows the last refill.
            return notifyarray.size();
        }

    }

    /**
     * Finishes one successful title delete: it removes the rows whose title equals the title
     * field, lowers count by one and reloads the grouped view. While rows remain and count is
     * above zero, it sends the next title from deleting_list, working from the end of the snapshot
     * toward its start. Example: count 2 becomes 1, and deleting_list.get(0) is sent next; count 0
     * becomes -1, and nothing more is sent.
     */
    private void delete_ALlNotifcation_Database(final Context context) {
        dbHandler.openToWrite();
        // Relies on the title field, which the caller sets before each request and which is
        // reassigned below before the next request.
        dbHandler.removeSingleNotification(title);
        dbHandler.close();
          count = count - 1;
        dbHandler.openToRead();
        // The grouped reload clears and refills notifyarray, so the size check below sees the rows
        // left after this delete.
        fetch_notificationgroupby_detailsfrom_table(context);
        if(notifyarray.size() > 0) {
            // When rows remain but the chain is done, the adapter is notified here, because the
            // grouped fetch does not do that itself.
            if(count > 0){
                dialogdeletenotification.dismiss();
                title = deleting_list.get(count - 1).getTitle();
                deleteallnotification(context,title);
            }
            else{
                nodata.setVisibility(View.GONE);
                recnotilist.setVisibility(View.VISIBLE);
                notificationAdapter.notifyDataSetChanged();
            }
        }
        else {
            nodata.setVisibility(View.VISIBLE);
            recnotilist.setVisibility(View.GONE);
        }
    }

    /**
     * Counts the rows for one title with two queries: unread gets the count of the first query and
     * read gets the count of the second. If the first query throws, both fields keep the values
     * from the previous call.
     */
    private void fetchstatusread(String title) {
        Cursor cursor;
        try{
            cursor=dbHandler.fetch_status_details_from_NOTIFICATION_TABLE(title);
        }
        catch(Throwable e){
            e.printStackTrace();
            return;
        }
        try{
            unread = cursor.getCount();
            cursor.close();
            cursor = dbHandler.fetch_statustrue_details_from_NOTIFICATION_TABLE(title);
            read = cursor.getCount();
            cursor.close();
        }
        catch (Throwable e){

        }
    }

    /**
     * Loads the flat view with one map per stored message. It clears notifyarray and datarray
     * first, so the adapter's list is replaced in place. Unlike the grouped fetch, it ends by
     * showing or hiding the empty state and, when rows exist, notifying the adapter, so
     * notificationAdapter must already be set by then.
     */
    private void fetch_notification_detailsfrom_table(Context context) {
        try {

            notifyarray.clear();
            datarray.clear();
            dbHandler.openToRead();
            Cursor cursor = dbHandler.fetch_notification_details_from_NOTIFICATION_TABLE();
            cursor.getCount();
            if (cursor != null && cursor.getCount() != 0) {
                if (cursor.moveToFirst()) {
                    do {
                        String messageid = cursor.getString(cursor.getColumnIndex("_messageid"));
                        String notititle = cursor.getString(cursor.getColumnIndex("_notititle"));
                        String notimessage = cursor.getString(cursor.getColumnIndex("_notimessage"));
                        String lastdatetime = cursor.getString(cursor.getColumnIndex("_lastdatetimnoti"));
                        String notimessagehead = cursor.getString(cursor.getColumnIndex("_notimessagehead"));
                        // A null head becomes "" and any other head is trimmed before it is shown.
                        notimessagehead = notimessagehead == null ? "" : notimessagehead.trim();
                        String status = cursor.getString(cursor.getColumnIndex("_status"));
                        unreadcount = "0";
                        select = "no";
                        // Runs the two count queries for every message row, even though this map
                        // stores a fixed count.
                        fetchstatusread(notititle);
                        notificationmap = new HashMap<>();
                        notificationmap.put("id", messageid);
                        notificationmap.put("title", notititle);
                        notificationmap.put("messageone", notimessagehead);
                        notificationmap.put("lastdate", lastdatetime);
                        notificationmap.put("message", notimessage);
                        notificationmap.put("status", status);
                        // The literal "0" makes onBindViewHolder hide the count bubble for every
                        // flat row.
                        notificationmap.put("unreadcount", "0");
                        notifyarray.add(notificationmap);
                    } while (cursor.moveToNext());
                    cursor.close();
                }
                dbHandler.close();
            } else {
                // No rows: the list stays empty, and the empty-state view replaces the list.
                notifyarray.clear();
                cursor.close();
                dbHandler.close();
                nodata.setVisibility(View.VISIBLE);
                recnotilist.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // A database error is printed, the list keeps whatever was added before the failure,
            // and the visibility check below still runs.
            e.printStackTrace();
        }

        // The final visibility check decides the empty state from the rows actually loaded,
        // whichever branch ran above.
        if (notifyarray.size() > 0) {
            nodata.setVisibility(View.GONE);
            recnotilist.setVisibility(View.VISIBLE);
            notificationAdapter.notifyDataSetChanged();
        } else {
            nodata.setVisibility(View.VISIBLE);
            recnotilist.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the grouped view: one map per row of the grouped query, each with the title's unread
     * count from fetchstatusread. When checkDataBase returns false, it only shows a toast and
     * leaves the current rows on screen. It never notifies the adapter itself; callers that need a
     * redraw do that after calling it.
     */
    private void fetch_notificationgroupby_detailsfrom_table(Context context) {
        try{
            if(dbHandler.checkDataBase()){

                notifyarray.clear();
                datarray.clear();
                dbHandler.openToRead();
                try {
                    Cursor cursor = dbHandler.fetch_notification_groupby_details_from_NOTIFICATION_TABLE();
                    if (cursor != null && cursor.getCount() != 0) {
                        if (cursor.moveToFirst()) {
                            do {
                                // The clear control is shown once at least one group exists;
                                // onCreateView hides it when the list is empty.
                                clearallnotification.setVisibility(View.VISIBLE);
                                String title = cursor.getString(cursor.getColumnIndex("_notititle"));
                                String messageid = cursor.getString(cursor.getColumnIndex("_messageid"));
                                String notimessage = cursor.getString(cursor.getColumnIndex("_notimessage"));
                                String notimessagehead = cursor.getString(cursor.getColumnIndex("_notimessagehead"));
                                String lastdatetime = cursor.getString(cursor.getColumnIndex("_lastdatetimnoti"));
                                String status = cursor.getString(cursor.getColumnIndex("_status"));
                                fetchstatusread(title);
                                // unread is read right after fetchstatusread has set it for this
                                // title.
                                unreadcount = String.valueOf(unread);
                                notificationmap = new HashMap<>();
                                notificationmap.put("id", messageid);
                                notificationmap.put("title", title);
                                notificationmap.put("message", notimessage);
                                notificationmap.put("lastdate", lastdatetime);
                                notificationmap.put("messageone", notimessagehead);
                                notificationmap.put("status", status);
                                notificationmap.put("unreadcount", String.valueOf(unread));
                                notifyarray.add(notificationmap);
                            } while (cursor.moveToNext());
                            cursor.close();
                        }
                    } else {
                        notifyarray.clear();
                        cursor.close();
                        nodata.setVisibility(View.VISIBLE);
                        recnotilist.setVisibility(View.GONE);

                    }
                } catch (Throwable e) {
                }
                dbHandler.close();
            }
            else{
                Toast.makeText(context, "Checking the connection", Toast.LENGTH_SHORT).show();
            }

        }
        catch(Throwable e){
            e.printStackTrace();
        }

    }

    /**
     * Deletes one message on the server by id, sent as the MsgId header. On "T", it notes whether
     * the row's status is "false", removes the message locally and reloads the flat view, then
     * lowers the stored badge number by one for such a row. Any other answer shows a toast, and a
     * network error shows the connection toast.
     */
    private void deleteselectednotificationservice(final Context context, final String msgid) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "http://fcm-service.example/FCMServices.ashx?",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        if (response.equalsIgnoreCase("T")) {
                            Toast.makeText(context, "Deleted", Toast.LENGTH_LONG).show();
                            // Read before the local delete, because that step reloads notifyarray
                            // and the row would no longer be found; a status of "false", ignoring
                            // case, counts as unread.
                            boolean unread = false;
                            for (HashMap<String, String> item : notifyarray) {
                                if (msgid.equals(item.get("id"))) {
                                    unread = "false".equalsIgnoreCase(item.get("status"));
                                }
                            }
                             // Also clears the whole selection, so every response in a
                             // multi-delete reloads the list again.
                             delete_selected_Notifcation_Database(context,msgid);
                            String badgecount = sharedPreferences.getString("badgeskey","");
                            check = false;
                            // An empty or "null" preference counts as 0. Example: a stored "3" and
                            // an unread row give 2, saved as "2"; a stored "1" gives 0, which is
                            // saved as "" rather than "0".
                            if(badgecount.equals("null")||badgecount.equals("")){
                                badgeCount = 0;
                            }
                            else{
                                badgeCount = Integer.parseInt(badgecount);
                            }
                            if (unread) {
                                badgeCount--;
                            }
                            if(badgeCount > 0){
                                sharedPreferences.edit().putString("badgeskey", String.valueOf(badgeCount)).commit();
                            }
                            else{
                                sharedPreferences.edit().putString("badgeskey", "").commit();
                            }
                        } else {
                            Toast.makeText(context, "clear", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(context, "Unable to connect to remote server", Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected com.android.volley.Response parseNetworkResponse(NetworkResponse response) {
                try {
                    String parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    return com.android.volley.Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return com.android.volley.Response.error(new ParseError(e));
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                final Map<String, String> params1 = new HashMap<>();
                params1.put("SC", GlobalConst.SC_FCM_DELETE_MSG);
                params1.put("MsgId", msgid);
                return params1;
            }

        };
        RequestQueue requestQueue = GlobalConst.getInstance().getRequestQueue();
        stringRequest.setShouldCache(false);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        requestQueue.add(stringRequest);
    }

    /**
     * Removes one message by id, then drops every selection and reloads the flat list.
     * itemStateArray must be cleared along with the reload because it is keyed by positions that
     * no longer match the new rows.
     */
    private void delete_selected_Notifcation_Database(Context context,String messageid) {
        dbHandler.openToWrite();
        dbHandler.removeSelectedNotification(messageid);
        dbHandler.openToWrite();
        selected_list.clear();
        // Uses the fragment's own context field rather than the parameter.
        fetch_notification_detailsfrom_table(this.context);
        itemStateArray.clear();
        notificationAdapter.notifyDataSetChanged();
        itemStateArray.clear();
        if(notifyarray.size() > 0) {
            nodata.setVisibility(View.GONE);
            recnotilist.setVisibility(View.VISIBLE);
            notificationAdapter.notifyDataSetChanged();
        } else {
            nodata.setVisibility(View.VISIBLE);
            recnotilist.setVisibility(View.GONE);
        }

    }

    /**
     * Asks the server to delete all messages for this app id and mobile number, with no sender
     * title. On "T", it removes every title currently in notifyarray from the database, then runs
     * delete_ALlNotifcation_Database to reload the grouped view, and clears the stored badge
     * number.
     */
    private void deleteallnotification() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "http://fcm-service.example/FCMServices.ashx?",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if(response.equalsIgnoreCase("T")) {
                            dbHandler.openToWrite();
                            // Uses the titles of the rows present when the response arrives; each
                            // call removes all stored rows with that title.
                            for (HashMap<String, String> item : notifyarray) {
                                dbHandler.removeSingleNotification(item.get("title"));
                            }
                            dbHandler.close();
                            // This also removes the rows for the title field once more and lowers
                            // count, so a grouped chain left unfinished earlier can continue from
                            // here while rows remain.
                            delete_ALlNotifcation_Database(context);
                            sharedPreferences.edit().putString("badgeskey", "").commit();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getActivity(), "Unable to connect to remote server", Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected com.android.volley.Response parseNetworkResponse(NetworkResponse response) {
                try {
                    String parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    return com.android.volley.Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return com.android.volley.Response.error(new ParseError(e));
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                final Map<String, String> headers = new HashMap<>();
                headers.put("SC",GlobalConst.SC_FCM_DELETE_ALL_MSG);
                headers.put("AppIDNo", GlobalConst.AppID);
                headers.put("Mobile", GlobalConst.mobile);
                return headers;
            }
        };
        RequestQueue requestQueue = GlobalConst.getInstance().getRequestQueue();
        stringRequest.setShouldCache(false);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        requestQueue.add(stringRequest);
    }

    private void fetchdataa() {
    }

    /**
     * Handles the answer to the contacts request made in checkAndRequestPermissions. READ_CONTACTS
     * is preset to granted, so it counts as denied only when the results report it as denied.
     * After a denial for which the system still wants a rationale, an OK/Cancel dialog lets the
     * user ask again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == REQUEST_ID_MULTIPLE_PERMISSIONS) {
            Map<String, Integer> perms= new HashMap<>();
            perms.put(Manifest.permission.READ_CONTACTS, PackageManager.PERMISSION_GRANTED);

            // An empty result array, which the system can deliver when the request is interrupted,
            // is ignored.
            if (grantResults.length > 0) {
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }

                if (perms.get(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {

                    if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_CONTACTS)) {
                        showDialogOK("Location Services Permission required for this app",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Both buttons share this listener; only the positive
                                        // button starts a new request.
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                checkAndRequestPermissions();
                                                break;
                                            case DialogInterface.BUTTON_NEGATIVE:
                                                break;
                                        }
                                    }
                                });
                    }
                }
            }
        }
    }
    /**
     * Request code that ties requestPermissions to onRequestPermissionsResult.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    /**
     * Returns true when READ_CONTACTS is already granted. Otherwise it starts the system request,
     * shows a toast pointing to settings and returns false; the user's choice arrives later
     * through the permission result callback.
     */
    private boolean checkAndRequestPermissions() {

        int contact = ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.READ_CONTACTS);
        List<String> listPermissionsNeeded = new ArrayList<>();


        if (contact != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.READ_CONTACTS);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(getActivity(), listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            Toast.makeText(getActivity(), "Go to settings and enable Read Contact permissions", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Alert whose OK and Cancel buttons both report to the same listener, which tells them apart
     * by the button constant it receives.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", okListener)
                .create()
                .show();
    }
}
