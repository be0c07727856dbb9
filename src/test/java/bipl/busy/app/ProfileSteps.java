package bipl.busy.app;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import stubs.AccountingServer;

/** Steps and look-ups shared by the profile tests. */
final class ProfileSteps {

    private ProfileSteps() {
    }

    /** The profile row of the main screen, then the given choice of its dialog (New, Modify, Switch, Delete). */
    static void profileChoice(Activity main, int radioId) {
        AppDriver.click(main.findViewById(R.id.llProfile));
        AppDriver.click(AppDriver.dialog().findViewById(radioId));
    }

    /** Configurenew's Login, then the success dialog's OK: returns the main screen it goes back to. */
    static BusyMainActivity login(Configurenew configure) throws Exception {
        AppDriver.click(configure.findViewById(R.id.buttonlogin));
        AppDriver.waitUntil("the success dialog", () -> AppDriver.dialog().isShowing()
                && AppDriver.dialog().findViewById(R.id.msg1) != null);
        AppDriver.click(AppDriver.dialog().findViewById(R.id.ok));
        return AppDriver.next(configure);
    }

    /** Waits for a dialog other than the given one that holds the view, and returns it. */
    static Dialog awaitDialog(Dialog previous, int viewId) throws InterruptedException {
        AppDriver.waitUntil("a dialog", () -> AppDriver.dialog() != previous && AppDriver.dialog().isShowing()
                && AppDriver.dialog().findViewById(viewId) != null);
        return AppDriver.dialog();
    }

    /** The connection row of the main screen, a choice in its dialog, then OK (if the dialog is still up). */
    static void connection(Activity main, int radioId) {
        AppDriver.click(main.findViewById(R.id.llConnectionType));
        Dialog dialog = AppDriver.dialog();
        AppDriver.click(dialog.findViewById(radioId));
        if (dialog.isShowing()) {
            AppDriver.click(dialog.findViewById(R.id.okconnection));
        }
    }

    /** Which of the given views of a dialog are enabled. */
    static List<Boolean> enabled(Dialog dialog, int... ids) {
        List<Boolean> out = new ArrayList<>();
        for (int id : ids) {
            out.add(dialog.findViewById(id).isEnabled());
        }
        return out;
    }

    /** Types into a text box of the screen. */
    static void type(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    /** Taps a row of a list as Android does: the row's view, its position and the adapter's id for it. */
    static void tapRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
        AppDriver.idle();
    }

    /** The texts of a list's rows (first TextView of each row). */
    static List<String> rows(ListView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            texts.add(row instanceof TextView ? ((TextView) row).getText().toString()
                    : ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        }
        return texts;
    }

    /** The colour (RRGGBB) at the centre of a drawable as drawn. */
    static int centreColour(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 48, 48);
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel(24, 24) & 0xFFFFFF;
    }

    /** The accounting stand-in's data: the first value a query gives (null for none), or the rows an update changes. */
    static String standIn(String sql) throws SQLException {
        synchronized (AccountingServer.class) {
            try (Statement st = AccountingServer.db().createStatement()) {
                if (!st.execute(sql)) {
                    return String.valueOf(st.getUpdateCount());
                }
                try (ResultSet rs = st.getResultSet()) {
                    return rs.next() ? rs.getString(1) : null;
                }
            }
        }
    }

    /** The rows of a query on the app's BUSYPROFILE.db, each row's columns joined by "|". */
    static List<String> db(String sql, String... args) {
        String path = RuntimeEnvironment.getApplication().getDatabasePath(DBhelper.DATABASE_NAME).getPath();
        List<String> out = new ArrayList<>();
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery(sql, args)) {
            while (c.moveToNext()) {
                StringBuilder row = new StringBuilder();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    row.append(i == 0 ? "" : "|").append(c.getString(i));
                }
                out.add(row.toString());
            }
        }
        return out;
    }
}
