/*
 * Receives push messages, stores those with a notification payload in the local database, raises a
 * system notification and raises a badge counter kept in shared preferences. onMessageReceived
 * splits the title and body at a (char) 255 separator, then calls insertnotificationintodb before
 * sendNotification. The fields title, message and notificationManager carry state between these
 * calls: sendNotification sets notificationManager, and createNotificationChannels reads it
 * together with title and message. handleIntent passes every intent with extras to
 * onMessageReceived as message data.
 */
package bipl.busy.app;

import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    /**
     * title and message are set by onMessageReceived and read later by createNotificationChannels
     * as the channel id and name.
     */
    String msg,title,message,msgid,body,titleone,messageone;
    Intent intent;
    DBhelper dbHandler;
    public static final String mypreference = "mypref";
    SharedPreferences sharedpreferences;
    NotificationManager notificationManager;
    private Context context;
    SharedPreferences sharedPreferences;
    int badgeCount;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        // Loaded on every message because insertnotificationintodb reads this field.
        sharedPreferences = getSharedPreferences("BUSYDATA", Context.MODE_PRIVATE);

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {

            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
             // When both payloads are present, the notification branch below overwrites these
             // values.
             title  = remoteMessage.getData().get("title");
             message = remoteMessage.getData().get("body");

            String dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());



        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());

            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
             titleone = remoteMessage.getNotification().getTitle();
             // A missing title becomes empty so the split below does not run on null.
             if (titleone == null) titleone = "";
             body= remoteMessage.getNotification().getBody();
             msgid= remoteMessage.getMessageId();
            // title and body may carry a second part after a (char) 255 separator
            char delimiter = (char) 255;

String deliceter = String.valueOf(delimiter);
   Log.d(TAG, "Message Notification Body: " + deliceter);



            // split takes a regex, and limit 2 splits only at the first separator: A(sep)B(sep)C
            // gives titleone A and title B(sep)C. Without a separator, title ends up empty.
            String[] splited = titleone.split(deliceter,2);
            if(splited.length>1){

             titleone = splited[0];
             title= splited[1];
            }
            else{
                title= titleone;
                title="";}


           String deliceters = String.valueOf(delimiter);
            Log.d(TAG, "Message Notification Body: " + deliceters);






            // The same rule applies to the body: A(sep)B gives message A and messageone B. With no
            // separator the whole body is message and messageone is empty.
            String[] splitedone = body.split(deliceters,2);
            if(splitedone.length>1){

                message = splitedone[0];
                messageone= splitedone[1];
        }
        else{
                message= body;
                messageone="";}


            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());

// The stored time is day-month-year, then hours and minutes.
String currentDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm").format(new Date());
            insertnotificationintodb(titleone, msgid, "false", message,messageone, currentDateFormat);
        }

        // Only messages with a notification payload raise a system notification, and only after
        // their row is stored.
        if(remoteMessage.getNotification()!=null) {
            sendNotification(titleone, message);
        }
    }



    private void sendNotification(String messageTitle, String messageBody) {
        Intent intent = new Intent(this, MainActivity.class).putExtra("channel_id", messageBody);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // On Android O and later this one-shot PendingIntent is replaced by one with
        // FLAG_UPDATE_CURRENT. That flag rewrites the extras of a matching PendingIntent with the
        // new importance and channel_id.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {


            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel is looked up by the title; if none exists, importance falls back to
            // IMPORTANCE_HIGH.
            NotificationChannel notificationChannel = notificationManager.getNotificationChannel(messageTitle);

            int importance = notificationChannel != null ? notificationChannel.getImportance() : NotificationManager.IMPORTANCE_HIGH;

            pendingIntent = PendingIntent.getActivity(this, 0 ,new Intent(this, MainActivity.class)
                    .putExtra("importance", importance)
                    .putExtra("channel_id", messageBody),PendingIntent.FLAG_UPDATE_CURRENT);

            // Must come after the assignment above: createNotificationChannels uses
            // this.notificationManager and skips creation when it is null.
            createNotificationChannels();
        }


        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.logo)
                .setContentTitle(messageTitle)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =  (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


        // With the fixed id 0, each new notification replaces the one still showing.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());

    }

    private void insertnotificationintodb(final String messageTitle, final String msgid, final String status, final String message, final String messageone, final String datetime) {

        // The counter is stored as a string. An empty value or the text null counts as 0; any
        // other value must parse as an int, so a stored 4 becomes 5.
        final String badgescount= sharedPreferences.getString("badgeskey","");




        if(badgescount.equals("null") || badgescount.equals("")){

            badgeCount=0;

        }
        else{


            badgeCount=Integer.parseInt(badgescount);

        }


        badgeCount++;

        int badgecount=badgeCount;
        // commit writes synchronously, so the new count is saved before the broadcast goes out.
        sharedPreferences.edit().putString("badgeskey", String.valueOf(badgecount)).commit();


        // An in-process broadcast with action noti tells listening screens that a notification
        // arrived.
        Intent intent=new Intent("noti");
        intent.putExtra("noti","hello");
        LocalBroadcastManager.getInstance(MyFirebaseMessagingService.this).sendBroadcast(intent);





        // A failed insert is only printed, and by then the badge count has already been raised.
        try {
            dbHandler=new DBhelper(MyFirebaseMessagingService.this);
            dbHandler.openToWrite();
            dbHandler.insert_Notification_into_database(messageTitle,msgid,status,message,messageone,datetime);
            dbHandler.close();

        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The channel id and group come from the title field and the channel name from the message
     * field, so both reflect the last parsed message. The channel has lights and a fixed vibration
     * pattern, and shows no badge.
     */
    private void createNotificationChannels() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel, only on API 26+

            int importance = NotificationManager.IMPORTANCE_HIGH;



            NotificationChannel mChannel;
            mChannel = new NotificationChannel(title, this.message, importance);
            mChannel.enableLights(true);
            mChannel.enableVibration(true);
            if (this.notificationManager != null) {
                this.notificationManager.createNotificationChannelGroup(new NotificationChannelGroup(title, title));
            }
            mChannel.setGroup(title);
            mChannel.setShowBadge(false);
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            if (this.notificationManager != null) {
                this.notificationManager.createNotificationChannel(mChannel);
            }


        }
    }



    /**
     * Sends the count in a BADGE_COUNT_UPDATE broadcast naming this package and its launcher
     * activity; sends nothing if no launcher activity is found.
     */
    private void setBadges(Context context, int count) {
        String launcherClassName = getLauncherClassName(context);
        if (launcherClassName == null) {
            return;
        }
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", launcherClassName);
        context.sendBroadcast(intent);
    }

    /**
     * Returns the class name of the first launcher activity whose package equals this app's,
     * ignoring case, or null if none matches.
     */
    private String getLauncherClassName(Context context) {
        PackageManager pm = context.getPackageManager();

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : resolveInfos) {
            String pkgName = resolveInfo.activityInfo.applicationInfo.packageName;
            if (pkgName.equalsIgnoreCase(context.getPackageName())) {
                String className = resolveInfo.activityInfo.name;
                return className;
            }
        }
        return null;
    }

    /**
     * Each extra becomes a data entry holding its toString value. The superclass handles the
     * intent only when there are no extras, or when any step throws, such as an extra whose value
     * is null.
     */
    @Override
    public void handleIntent(Intent intent) {

        try {
            if (intent.getExtras() != null) {
                RemoteMessage.Builder builder = new RemoteMessage.Builder("MyFirebaseMessagingService");
                for (String key : intent.getExtras().keySet()) {
                    builder.addData(key, intent.getExtras().get(key).toString());
                }
                onMessageReceived(builder.build());
            } else {
                super.handleIntent(intent);
            }

        } catch (Exception e) {

            super.handleIntent(intent);
        }



    }

}
