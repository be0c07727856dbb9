package bipl.busy.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared steps of the notification tests: Firebase's part (delivering a push), the bell, the lists' rows,
 * the app's stored notifications and badge count.
 */
final class NotificationSteps {

    static final char SEP = '\u00FF';

    private NotificationSteps() {
    }

    /**
     * Plays Firebase: hands the messaging service an FCM-shaped intent with a notification payload;
     * title = sender[SEP channel], body = text[SEP link].
     */
    static void push(String msgId, String title, String body) {
        Intent fcm = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("from", "1234567890")
                .putExtra("google.message_id", msgId)
                .putExtra("gcm.n.e", "1")
                .putExtra("gcm.n.title", title)
                .putExtra("gcm.n.body", body);
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().handleIntent(fcm);
    }

    /** The main screen's bell: opens MainActivity showing the notification list. */
    static MainActivity bell(BusyMainActivity main) {
        AppDriver.click(main.findViewById(R.id.noti_button));
        return AppDriver.next(main);
    }

    static Fragment shown(AppCompatActivity activity) {
        AppDriver.idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.frammainlayout);
    }

    /** The rows a list shows now (after a layout pass, as the screen draws them). */
    static List<View> rows(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        RecyclerView list = root.findViewById(R.id.rec);
        List<View> rows = new ArrayList<>();
        for (int i = 0; list.isShown() && i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** The shown row whose view {@code id} reads {@code text}. */
    static View row(Activity activity, int id, String text) {
        for (View row : rows(activity)) {
            if (AppDriver.text(row, id).equals(text)) {
                return row;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** The badge count the app keeps ("" when none). */
    static String badge() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("BUSYDATA", Context.MODE_PRIVATE)
                .getString("badgeskey", "");
    }

    /** Rows of a query on the app's BUSYPROFILE.db, each as its columns' strings. */
    static List<List<String>> query(String sql, String... args) {
        String path = RuntimeEnvironment.getApplication().getDatabasePath(DBhelper.DATABASE_NAME).getPath();
        List<List<String>> rows = new ArrayList<>();
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery(sql, args)) {
            while (c.moveToNext()) {
                List<String> row = new ArrayList<>();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    row.add(c.getString(i));
                }
                rows.add(row);
            }
        }
        return rows;
    }
}
