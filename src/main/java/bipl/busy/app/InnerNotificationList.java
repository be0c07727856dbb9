/*
 * Shows the stored notifications for one title, passed in the fragment arguments, as a list the
 * user can select from, delete, open and share. The fetch method reads rows for that title from
 * the local database into `notifyarray`, a list of string maps, which the inner adapter renders by
 * reference. Taps and long presses record selections in `itemStateArray` and `selected_list`. The
 * clear button then sends either one server delete per selected id or a single delete-all request,
 * and each success updates the local table and the unread badge count kept under "badgeskey" in
 * shared preferences. PDF attachments open when already in the public Downloads folder; otherwise
 * they are enqueued with the system DownloadManager.
 */
package bipl.busy.app;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment that owns all list state. The inner adapter and its click listeners read and overwrite
 * the fragment's fields directly rather than keeping their own copies.
 */
public class InnerNotificationList extends Fragment {

    RecyclerView recnotilist;
    LinearLayout clearallnotification, nodata, backlayout;
    TextView toolbartxt;
    NotificationAdapter notificationAdapter;
    DBhelper dbHandler;
    Dialog dialogdeletenotification;
    Context context;
    /**
     * Scratch values that the click listeners overwrite on every tap. `title` starts as the
     * argument title, but card clicks replace it with the clicked row's "title" value, and the
     * fetch and delete-all methods query the database with whatever `title` holds at that moment.
     */
    String id, title, message, messageone, statuschange, phnametitle, longid, titleph, returnValue;
    Boolean check;
    /**
     * Either "one" or "long". A long press sets "long", and the next card click only resets it to
     * "one" and skips its normal handling.
     */
    String presslonginner = "one";
    HashMap<String, String> notificationmap;
    /**
     * Maps an adapter position to whether that row is selected, meaning its alternate "gone" card
     * is shown instead of the normal card. It is keyed by position, so it must be cleared whenever
     * rows are removed.
     */
    SparseBooleanArray itemStateArray = new SparseBooleanArray();
    SharedPreferences sharedPreferences;
    ArrayList<HashMap<String, String>> notifyarray = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> datarray = new ArrayList<HashMap<String, String>>();
    /**
     * Rows chosen for deletion. When it is empty, the clear button offers delete-all; otherwise it
     * deletes each entry's id.
     */
    public List<NotificationModel> selected_list = new ArrayList<NotificationModel>();
    private int longClickDuration = 5000;
    private boolean isLongPress = false;
    /**
     * Working copy of the unread badge. It is parsed from the "badgeskey" string, adjusted, and
     * written back as a string, with "" standing for zero or less.
     */
    private int badgeCount;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        final View v = inflater.inflate(R.layout.innernotificationlist, container, false);
        context = getActivity();
        // This private preferences file holds the "badgeskey" badge string that is read and
        // written throughout this class.
        sharedPreferences = context.getSharedPreferences("BUSYDATA", Context.MODE_PRIVATE);
        clearallnotification = (LinearLayout) v.findViewById(R.id.clearalltext);
        nodata = (LinearLayout) v.findViewById(R.id.nodata);
        recnotilist = (RecyclerView) v.findViewById(R.id.rec);
        backlayout = (LinearLayout) v.findViewById(R.id.backlayout);
        toolbartxt = (TextView) v.findViewById(R.id.toolbar_text);
        // The arguments must contain "title"; a missing value makes `trim()` throw. This title
        // selects which database rows are listed.
        title = getArguments().getString("title").trim();

        // This must run after `title` and the views are assigned, because its empty-result branch
        // sets the visibility of `nodata` and `recnotilist`.
        fetch_innernotification_detailsfrom_table(context);

        toolbartxt.setText(title);
        notifyarray.addAll(datarray);
        if (notifyarray.isEmpty()) {

            nodata.setVisibility(View.VISIBLE);
            recnotilist.setVisibility(View.GONE);
        } else {
            nodata.setVisibility(View.GONE);
            recnotilist.setVisibility(View.VISIBLE);
        }

        backlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Replaces this fragment in the main container with the top-level notification
                // list. The transaction is not added to the back stack, so Back does not return
                // here.
                Fragment fm = new NotificationList();
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.frammainlayout, fm);
                ft.commit();
            }
        });

        // The adapter keeps a reference to this same `notifyarray` instance. When the fetch method
        // clears and refills the list, the adapter sees the new rows after
        // `notifyDataSetChanged()`.
        notificationAdapter = new NotificationAdapter(context, notifyarray);

        Log.e("notifi", String.valueOf(notifyarray));
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);

        recnotilist.setLayoutManager(mLayoutManager);
        recnotilist.setItemAnimator(new DefaultItemAnimator());
        recnotilist.setAdapter(notificationAdapter);

        clearallnotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With nothing selected, the button asks to confirm deleting every notification
                // for this title. With a selection, it deletes only the chosen rows.
                if (selected_list.isEmpty()) {

                    dialogdeletenotification = new Dialog(getActivity());
                    dialogdeletenotification.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialogdeletenotification.setContentView(R.layout.delete_notification);

                    TextView ok_dialog = (TextView) dialogdeletenotification.findViewById(R.id.ok);
                    TextView txt = (TextView) dialogdeletenotification.findViewById(R.id.txtdelete);
                    txt.setText("Are you sure you want to delete all notifications ?");
                    TextView cance_dialog = (TextView) dialogdeletenotification.findViewById(R.id.cancle);
                    ok_dialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            deleteallnotification();
                            dialogdeletenotification.dismiss();
                        }
                    });

                    cance_dialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            dialogdeletenotification.dismiss();
                        }
                    });

                    // Copies the dialog window's current attributes, then makes the window full
                    // width and only as tall as its content. The transparent background lets the
                    // layout's own shape show.
                    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

                    Window window = dialogdeletenotification.getWindow();
                    layoutParams.copyFrom(window.getAttributes());
                    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                    window.setAttributes(layoutParams);
                    dialogdeletenotification.getWindow().setBackgroundDrawable(new ColorDrawable(
                            android.graphics.Color.TRANSPARENT));
                    dialogdeletenotification.setCancelable(true);
                    dialogdeletenotification.show();

                } else {

                    // Sends one asynchronous request per selected id. Each response handles only
                    // the `msgid` captured for its own request, so responses may arrive in any
                    // order after the list below is cleared.
                    for (int i = 0; i < selected_list.size(); i++) {

                        String msgid = selected_list.get(i).getId();
                        deleteselectednotificationservice(context, msgid);
                    }
                    // The selection is cleared as soon as the requests are queued, not when they
                    // succeed. A failed request leaves its row in the list but no longer selected.
                    selected_list.clear();
                }
            }
        });

        return v;
    }

    private void fetch_innernotification_detailsfrom_table(Context context) {

        // Reloads `notifyarray` from the database rows for `title`, one map per row with keys id,
        // title, message, messageone, status and datetime. Both lists are cleared first, so
        // calling this again replaces the data instead of appending to it.
        dbHandler = new DBhelper(context);
        dbHandler.openToRead();
        notifyarray.clear();
        datarray.clear();
        Cursor notificationpersons = dbHandler.fetch_innernotification_details_from_NOTIFICATION_TABLE(title);
        int row = notificationpersons.getCount();
        if (notificationpersons != null && notificationpersons.getCount() != 0) {

            if (notificationpersons.moveToFirst()) {

                do {

                    String id = notificationpersons.getString(notificationpersons.getColumnIndex("_messageid"));
                    String title = notificationpersons.getString(notificationpersons.getColumnIndex("_notititle"));
                    String message = notificationpersons.getString(notificationpersons.getColumnIndex("_notimessage"));
                    String messageone = notificationpersons.getString(notificationpersons.getColumnIndex("_notimessagehead"));
                    // A null head becomes "" and other values are trimmed, so "  Hello " is stored
                    // as "Hello". The adapter can then call `trim()` on it without a null check.
                    messageone = messageone == null ? "" : messageone.trim();
                    String status = notificationpersons
                            .getString(notificationpersons.getColumnIndex("_status"));
                    String datetime = notificationpersons
                            .getString(notificationpersons.getColumnIndex("_lastdatetimnoti"));
                    // A new map is built for every row. Reusing one map would make every list
                    // entry point at the last row's values.
                    notificationmap = new HashMap<String, String>();
                    notificationmap.put("id", id);
                    notificationmap.put("title", title);
                    notificationmap.put("message", message);
                    notificationmap.put("messageone", messageone);
                    notificationmap.put("status", status);
                    notificationmap.put("datetime", datetime);
                    notifyarray.add(notificationmap);
                } while (notificationpersons.moveToNext());

                notificationpersons.close();
            }
            dbHandler.close();
        } else {

            notifyarray.clear();
            notificationpersons.close();
            dbHandler.close();
            // No rows means an empty list, so the empty-state view replaces the RecyclerView.
            nodata.setVisibility(View.VISIBLE);
            recnotilist.setVisibility(View.GONE);
        }
    }

    // delete the table notification
    private void delete_selected_Notifcation_Database(final Context context, String id) {

        // Removes one row by message id, then reloads the whole list from the database instead of
        // removing the map from memory. It uses the fragment's `context` field, not the parameter.
        dbHandler = new DBhelper(this.context);
        dbHandler = dbHandler.openToWrite();
        dbHandler.removeSelectedNotification(id);
        dbHandler.close();
        fetch_innernotification_detailsfrom_table(this.context);
        // Removing a row shifts every later position down by one. Stale flags would mark the wrong
        // cards: a flag left at position 2 after deleting row 0 would now select what was row 3.
        itemStateArray.clear();
        notificationAdapter.notifyDataSetChanged();

        // Switches between the list and the empty-state view according to how many rows remain
        // after the reload.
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
     * Asks the server to delete one message. The request is a POST with no body; its parameters
     * travel as the headers set in `getHeaders`. Only a response of "T", in any letter case,
     * counts as success and triggers the local delete and badge update.
     */
    private void deleteselectednotificationservice(final Context context, final String msgid) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://busyfcm.example/FCMServices.ashx?",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        if (response.equalsIgnoreCase("T")) {

                            // The unread check has to run before the local delete. That delete
                            // reloads `notifyarray`, so the row and its "status" would no longer
                            // be there to read afterwards.
                            boolean unread = false;
                            for (HashMap<String, String> item : notifyarray) {

                                if (msgid.equals(item.get("id"))) {
                                    unread = "false".equalsIgnoreCase(item.get("status"));
                                }
                            }

                            // The unread flag was already saved above, so the row can now be
                            // removed and the list reloaded.
                            delete_selected_Notifcation_Database(context, msgid);

                            // The badge is stored as a string. An empty string or the literal
                            // "null" counts as 0, and any other value that is not a number makes
                            // `parseInt` throw.
                            String badecounts = sharedPreferences.getString("badgeskey", "");

                            if (!badecounts.equals("null") && !badecounts.equals("")) {

                                badgeCount = Integer.parseInt(badecounts);
                            } else {

                                badgeCount = 0;
                            }
                            // Only deleting an unread row lowers the badge. For example, "3" with
                            // an unread row becomes 2 and is saved as "2", while "1" becomes 0 and
                            // is saved as "".
                            if (unread) {
                                badgeCount--;
                            }
                            if (badgeCount > 0) {

                                sharedPreferences.edit().putString("badgeskey", String.valueOf(badgeCount)).commit();
                            } else {

                                sharedPreferences.edit().putString("badgeskey", "").commit();
                            }

                        } else {
                            // Any response other than "T" leaves the row in place and only shows a
                            // toast.
                            Toast.makeText(getActivity(), "clear", Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Toast.makeText(getActivity(), "Unable to connect to remote server", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {

                try {

                    // Decodes the raw bytes using the charset from the response headers, falling
                    // back to Volley's default when none is given. The decoded body is what
                    // `onResponse` compares with "T".
                    String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    return Response.success(json, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {

                    return Response.error(new ParseError(e));
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                // The service reads its parameters from these request headers: SC selects the
                // delete-one operation and MsgId names the message.
                Map<String, String> params = new HashMap<String, String>();

                params.put("SC", GlobalConst.SC_FCM_DELETE_MSG);
                params.put("MsgId", msgid);

                return params;
            }
        };

        // This request uses the shared queue from `GlobalConst`, while the delete-all request
        // creates its own queue.
        RequestQueue requestQueue = GlobalConst.getInstance().getRequestQueue();
        stringRequest.setShouldCache(false);
        // A 5000 ms timeout with Volley's default single retry and backoff multiplier of 1. The
        // retry's timeout grows to 5000 + 5000 × 1 = 10000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Asks the server to delete all of this user's notifications, identified by the app id and
     * mobile number headers. Only a "T" response goes on to clear the local rows and the badge.
     */
    private void deleteallnotification() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://busyfcm.example/FCMServices.ashx?",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        if (response.equalsIgnoreCase("T")) {

                            // Removes the local rows and restarts the main activity. The badge is
                            // also reset here, as well as inside that method.
                            delete_ALlNotifcation_Database(context);
                            sharedPreferences.edit().putString("badgeskey", "").commit();
                        } else {
                            Toast.makeText(getActivity(), "clear", Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Toast.makeText(getActivity(), "Unable to connect to remote server", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {

                try {

                    String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    return Response.success(json, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {

                    return Response.error(new ParseError(e));
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();

                // SC selects the delete-all operation. AppIDNo and Mobile come from static values
                // in `GlobalConst`, which must be set before this request is sent.
                params.put("SC", GlobalConst.SC_FCM_DELETE_ALL_MSG);
                params.put("AppIDNo", GlobalConst.AppID);
                params.put("Mobile", GlobalConst.mobile);

                return params;
            }
        };

        // Creates a fresh queue from the activity for this one request. If the fragment is
        // detached, `getActivity()` returns null.
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        stringRequest.setShouldCache(false);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }
    // delete the table notification
    private void delete_ALlNotifcation_Database(final Context context) {

        // Deletes the local rows matched by the current `title` field, then leaves this screen
        // entirely by restarting the main activity.
        dbHandler = new DBhelper(context);
        dbHandler = dbHandler.openToWrite();
        dbHandler.removeSingleNotification(title);
        dbHandler.close();
        // Uses the dialog field, which is only set when the delete-all confirmation was shown.
        // That is the only path that reaches this method.
        dialogdeletenotification.dismiss();

        sharedPreferences.edit().putString("badgeskey", "").commit();

        // NEW_TASK together with CLEAR_TASK finishes the existing task, so the user lands on a
        // fresh main screen with no way back to this list.
        Intent i = new Intent(getActivity(), BusyMainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }
    /**
     * Queues a background download of the attachment URL. The caller must first set `returnValue`
     * to the file name, because it becomes both the notification title and the saved file name.
     */
    private void downloadFile(Context context, String url) {

        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // The URL is parsed as is; the system download manager handles fetching and the progress
        // notification.
        Uri Download_Uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(Download_Uri);

        //Restrict the types of networks over which this download may proceed.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);

        //Set the title of this download, to be displayed in notifications (if enabled).
        request.setTitle(returnValue);

        //Set a description of this download, to be displayed in notifications (if enabled)
        request.setDescription("PDF Downloading");

        request.allowScanningByMediaScanner();

        //Show a notification while downloading and after completion
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // Saves into the public Downloads folder under `returnValue`. The click handlers look for
        // the file at this same path, so once it finishes, later taps open or share it instead of
        // downloading again.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, returnValue);
        request.setMimeType("*/*");
        dm.enqueue(request);
    }

    /**
     * Adapter over the fragment's notification maps. Its listeners write into the fragment's
     * fields and selection structures instead of keeping per-row state.
     */
    private class NotificationAdapter extends RecyclerView.Adapter<MyViewHolder> {

        /**
         * Holds the same list object the fragment reloads, not a copy.
         */
        ArrayList<HashMap<String, String>> notifyarray;
        private Context context;

        public NotificationAdapter(Context context, ArrayList<HashMap<String, String>> notifyarray) {

            this.context = context;
            this.notifyarray = notifyarray;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.innerlayout_notification, parent, false);
            MyViewHolder myViewHolder = new MyViewHolder(itemView);
            return myViewHolder;
        }


        /**
         * Fills both card variants for the row, then shows one of them according to
         * `itemStateArray`. Because recycled holders get their visibility reset here, a reused
         * view never keeps another row's selection look.
         */
        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {

            // Overwrites the fragment's shared `message` field on every bind. The attachment check
            // below reads this value.
            message = notifyarray.get(position).get("message").trim();

            holder.title2.setText(notifyarray.get(position).get("messageone").trim());
            holder.lastdate.setText(notifyarray.get(position).get("datetime"));
            holder.title2.setTextSize(18f);

            holder.title2gone.setText(notifyarray.get(position).get("messageone").trim());
            holder.lastdategone.setText(notifyarray.get(position).get("datetime"));
            holder.title2gone.setTextSize(18f);

            // A missing entry counts as not selected, so new rows show the normal card.
            if (!itemStateArray.get(position, false)) {

                holder.cardgone.setVisibility(View.GONE);
                holder.card.setVisibility(View.VISIBLE);

            } else {

                holder.cardgone.setVisibility(View.VISIBLE);
                holder.card.setVisibility(View.GONE);
            }

            holder.title2.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

            // Chooses the attachment row from the message text. "" shows none, a value containing
            // "pdf" such as ".../notice.pdf" shows the PDF row, and anything else shows the image
            // row.
            if (message.equals("")) {

                holder.pdfviewlayout.setVisibility(View.GONE);
                holder.imageviewlayout.setVisibility(View.GONE);
            } else if (message.contains("pdf")) {

                holder.pdfviewlayout.setVisibility(View.VISIBLE);
                holder.imageviewlayout.setVisibility(View.GONE);

            } else {

                holder.pdfviewlayout.setVisibility(View.GONE);
                holder.imageviewlayout.setVisibility(View.VISIBLE);
            }

            // The listeners capture `position` at bind time to read the row map. Selection flags
            // use `getAdapterPosition()` instead, which reflects the holder's current place in the
            // adapter.
            holder.card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A long press leaves `presslonginner` set to "long". The click that follows
                    // only resets it, so a long press is not also handled as a tap.
                    if (!presslonginner.equals("long")) {

                        // While a selection is in progress, a tap toggles this row's selected look
                        // and flag and appends a model for it to `selected_list`. A short 10 ms
                        // buzz marks the selection tap.
                        if (selected_list.size() > 0) {
                            Vibrator v1 = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                            v1.vibrate(10);

                            id = notifyarray.get(position).get("id");
                            clearallnotification.setVisibility(View.VISIBLE);
                            message = notifyarray.get(position).get("message");
                            messageone = notifyarray.get(position).get("messageone");
                            statuschange = notifyarray.get(position).get("status");
                            phnametitle = notifyarray.get(position).get("titlename");
                            title = notifyarray.get(position).get("title");

                            // Reads the holder's current adapter position, which is the key used
                            // for this row's selection flag in `itemStateArray`.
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

                            // Built from the values just copied into the fragment's fields for
                            // this row.
                            NotificationModel model = new NotificationModel(id, title, message, statuschange, phnametitle);

                            selected_list.add(model);

                        } else {

                            // With no selection in progress, a tap is an ordinary open, signalled
                            // by a longer 40 ms buzz.
                            Vibrator v1 = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                            v1.vibrate(40);

                            id = notifyarray.get(position).get("id");
                            message = notifyarray.get(position).get("message");
                            messageone = notifyarray.get(position).get("messageone");
                            statuschange = notifyarray.get(position).get("status");
                            phnametitle = notifyarray.get(position).get("titlename");
                            title = notifyarray.get(position).get("title");

                            for (int i = 0; i < selected_list.size(); i++) {

                                if (id.equalsIgnoreCase(selected_list.get(i).getId())) {
                                    selected_list.remove(i);
                                    NotificationModel model = new NotificationModel(id, title, message, statuschange, phnametitle);
                                    selected_list.remove(model);
                                    holder.card.setVisibility(View.GONE);
                                    holder.cardgone.setVisibility(View.VISIBLE);
                                }
                            }
                        }

                        // Reread here because the branches above may have changed `id` and
                        // `statuschange`. This part runs for every tap that is not the one right
                        // after a long press.
                        id = notifyarray.get(position).get("id");
                        statuschange = notifyarray.get(position).get("status");
                        // "false" in the status column marks an unread notification. The first tap
                        // reads it and lowers the badge by one.
                        if (statuschange.equalsIgnoreCase("false")) {

                            String badecounts = sharedPreferences.getString("badgeskey", "");

                            if (!badecounts.equals("null") && !badecounts.equals("")) {

                                badgeCount = Integer.parseInt(badecounts);
                            } else {

                                badgeCount = 0;
                            }
                            // Decrements unconditionally. An empty badge gives 0 − 1 = −1, which
                            // is not above zero, so "" is stored; "2" becomes "1".
                            badgeCount--;
                            if (badgeCount > 0) {

                                sharedPreferences.edit().putString("badgeskey", String.valueOf(badgeCount)).commit();
                            } else {

                                sharedPreferences.edit().putString("badgeskey", "").commit();
                            }

                            // Marks the row read in the database and in the in-memory map. Without
                            // updating the map, a second tap before any reload would see "false"
                            // again and lower the badge twice.
                            dbHandler = new DBhelper(context);
                            dbHandler.openToWrite();
                            dbHandler.updaterow(id, "true");
                            dbHandler.close();
                            notifyarray.get(position).put("status", "true");
                        }
                    } else {

                        // This is the click delivered when the finger lifts after a long press; it
                        // only restores the normal state.
                        presslonginner = "one";
                    }
                }
            });

            // Tapping a selected card deselects it. It acts only when the row's id is in
            // `selected_list`: it removes that entry, flips the stored flag, and finally shows the
            // normal card.
            holder.cardgone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    id = notifyarray.get(position).get("id");
                    message = notifyarray.get(position).get("message");
                    messageone = notifyarray.get(position).get("messageone");
                    statuschange = notifyarray.get(position).get("status");
                    phnametitle = notifyarray.get(position).get("titlename");
                    title = notifyarray.get(position).get("title");

                    int adapterPosition = holder.getAdapterPosition();
                    for (int i = 0; i < selected_list.size(); i++) {

                        // Ids are compared ignoring letter case, matching how the normal-card
                        // handler looks them up.
                        if (id.equalsIgnoreCase(selected_list.get(i).getId())) {

                            selected_list.remove(i);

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

                            NotificationModel model = new NotificationModel(id, title, message, statuschange, phnametitle);
                            selected_list.remove(model);

                            // Whatever the flag toggle above did to visibility, the row ends with
                            // the normal card shown.
                            holder.cardgone.setVisibility(View.GONE);
                            holder.card.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });


            // Starts a selection. It buzzes, toggles the row's selected look and flag, appends the
            // row to `selected_list` and remembers its id in `longid`.
            holder.card.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    Vibrator v1 = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    v1.vibrate(40);

                    id = notifyarray.get(position).get("id");
                    message = notifyarray.get(position).get("message");
                    messageone = notifyarray.get(position).get("messageone");
                    statuschange = notifyarray.get(position).get("status");
                    phnametitle = notifyarray.get(position).get("titlename");
                    title = notifyarray.get(position).get("title");
                    // Makes the click that follows this long press skip its normal handling.
                    presslonginner = "long";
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

                    NotificationModel model = new NotificationModel(id, title, message, statuschange, phnametitle);
                    selected_list.add(model);
                    longid = id;
                    // Returning false leaves the long press unconsumed, so Android still delivers
                    // a click when the finger lifts. That click sees "long" and only resets the
                    // flag.
                    return false;
                }
            });

            // Opens a PDF attachment if it was already downloaded; otherwise it starts the
            // download.
            holder.pdfviewlayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    message = notifyarray.get(position).get("message");
                    id = notifyarray.get(position).get("id");
                    statuschange = notifyarray.get(position).get("status");

                    String[] split = message.split("/");
                    returnValue = split[split.length - 1];

                    File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                    File file = new File(directory, returnValue);

                    // The file exists only if a previous `downloadFile` call with the same name
                    // completed in the public Downloads folder.
                    if (file.exists()) {

                        // The view intent is built from the message URL itself, not from the local
                        // file. NO_HISTORY keeps the viewer out of the back stack.
                        Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(message));
                        intent1.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        startActivity(intent1);
                    } else {

                        // `returnValue` was set just above, which `downloadFile` needs for the
                        // title and file name.
                        downloadFile(context, message);
                    }
                }
            });

            // Shares the notification. Text-only rows share their head text; rows with an
            // attachment share the downloaded file if it exists, otherwise the link.
            holder.txtshare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    message = notifyarray.get(position).get("message");
                    messageone = notifyarray.get(position).get("messageone");
                    // An empty message means there is no attachment, so only `messageone` is sent
                    // as plain text.
                    if (message.equals("")) {

                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.putExtra(Intent.EXTRA_TEXT, messageone);
                        intent.setType("text/plain");
                        Intent chooser = Intent.createChooser(intent, "Share");
                        startActivity(chooser);
                    } else {

                        // Derives the same Downloads file name that `downloadFile` uses, so the
                        // existence check below finds earlier downloads.
                        String[] split = message.split("/");
                        returnValue = split[split.length - 1];

                        File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                        File file = new File(directory, returnValue);

                        if (file.exists()) {

                            // Shares the local file through a file URI, together with the head
                            // text, as application/pdf.
                            Uri uri = Uri.fromFile(file);

                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.putExtra(Intent.EXTRA_TEXT, messageone);
                            intent.setType("application/pdf");
                            intent.putExtra(Intent.EXTRA_STREAM, uri);
                            Intent chooser = Intent.createChooser(intent, "Share");
                            startActivity(chooser);
                        } else {

                            // the download is not written yet, so the link itself is shared
                            downloadFile(context, message);

                            // The share sheet opens right away with the link as plain text, while
                            // the download continues in the background.
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.setType("text/plain");
                            intent.putExtra(Intent.EXTRA_TEXT, message);
                            Intent chooser = Intent.createChooser(intent, "Share");
                            startActivity(chooser);
                        }
                    }
                }
            });
        }

        /**
         * Reflects the shared list, so counts change as soon as the fragment reloads it and
         * notifies the adapter.
         */
        @Override
        public int getItemCount() {

            return notifyarray.size();
        }
    }

    /**
     * Holds two parallel sets of views for one row: the normal card and the "gone" card shown
     * while the row is selected. `onBindViewHolder` fills both and shows only one.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView title2, message, lastdate, lastdategone;
        LinearLayout card, notdelete, cardgone, txtshare, notdeletegone, imageviewlayouthone, txtsharegone,
                imageviewlayout, pdfviewna, pdfviewnagone, pdfviewlayout, pdfviewlayoutgone, delete;
        public TextView messagegone, title2gone;
        ImageView deletegone;

        /**
         * Looks up each view from the row layout once, when the holder is created, so binding does
         * not repeat `findViewById`.
         */
        public MyViewHolder(View itemView) {

            super(itemView);
            title2 = (TextView) itemView.findViewById(R.id.title);
            message = (TextView) itemView.findViewById(R.id.body);
            card = (LinearLayout) itemView.findViewById(R.id.card);
            notdelete = (LinearLayout) itemView.findViewById(R.id.blank_image);
            pdfviewlayout = (LinearLayout) itemView.findViewById(R.id.pdfviewlayout);
            imageviewlayout = (LinearLayout) itemView.findViewById(R.id.imagviewlayout);
            pdfviewna = (LinearLayout) itemView.findViewById(R.id.pdfviewna);
            lastdate = (TextView) itemView.findViewById(R.id.lastdatetime);
            txtshare = (LinearLayout) itemView.findViewById(R.id.txtshare);
            title2gone = (TextView) itemView.findViewById(R.id.titlegone);
            cardgone = (LinearLayout) itemView.findViewById(R.id.cardgone);
            delete = (LinearLayout) itemView.findViewById(R.id.filled_ImageViewgone);
            pdfviewlayoutgone = (LinearLayout) itemView.findViewById(R.id.pdfviewlayoutgone);
            pdfviewnagone = (LinearLayout) itemView.findViewById(R.id.pdfviewnagone);
            lastdategone = (TextView) itemView.findViewById(R.id.lastdatetimegone);
            txtsharegone = (LinearLayout) itemView.findViewById(R.id.txtsharegone);
        }
    }
}
