package bipl.busy.app;

import static bipl.busy.app.AppDriver.click;
import static bipl.busy.app.AppDriver.dialog;
import static bipl.busy.app.AppDriver.text;

import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The steps the import tests share: the company's profile with its masters, an import of transactions through
 * its screens, and a look into the phone's database.
 */
final class ImportDriver {

    private ImportDriver() {
    }

    /** From the start: the company user's profile over the Internet, then Import Masters, All. */
    static BusyMainActivity companyWithMasters() throws Exception {
        AppDriver.stubs();
        return AppDriver.importAllMasters(AppDriver.newProfile(false, AppDriver.USER, AppDriver.PASSWORD));
    }

    /**
     * Import Transactions, the report and the range of accounts, Continue (reports other than Ledgers after the
     * server's report right). Returns the import screen.
     */
    static ImportTransaction open(BusyMainActivity main, int report, int range) throws Exception {
        click(main.findViewById(R.id.btnImportTran));
        click(dialog().findViewById(report));
        click(dialog().findViewById(range));
        click(dialog().findViewById(R.id.btnContinue));
        return AppDriver.nextStarted(main);
    }

    /**
     * On the import screen: names the account or group (null for All), Import, Yes where asked; waits for the
     * closing dialog and returns its message.
     */
    static String run(ImportTransaction screen, String name) throws Exception {
        if (name != null) {
            ((TextView) screen.findViewById(R.id.txtAccName)).setText(name);
        }
        click(screen.findViewById(R.id.btnImportTran));
        if (dialog().isShowing() && dialog().findViewById(R.id.yestxt) != null) {
            click(dialog().findViewById(R.id.yestxt));
        }
        AppDriver.waitUntil("the closing dialog", () -> dialog().isShowing()
                && (dialog().findViewById(R.id.msg) != null || dialog().findViewById(R.id.okfailure) != null));
        Dialog closing = dialog();
        return text(closing, closing.findViewById(R.id.msg) != null ? R.id.msg : R.id.titlemsgfailure);
    }

    /** The closing dialog's OK: back to the main screen. */
    static BusyMainActivity ok(ImportTransaction screen) {
        click(dialog().findViewById(R.id.ok));
        return AppDriver.next(screen);
    }

    /** The rows of a query on the phone's database, each row's columns joined by " | ". */
    static List<String> rows(String sql) {
        String path = RuntimeEnvironment.getApplication().getDatabasePath("BUSYPROFILE.db").getPath();
        List<String> rows = new ArrayList<>();
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery(sql, null)) {
            while (c.moveToNext()) {
                StringBuilder row = new StringBuilder();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    row.append(i == 0 ? "" : " | ").append(c.getString(i));
                }
                rows.add(row.toString());
            }
        }
        return rows;
    }

    /** How many report rows a stored JSON answer holds. */
    static int entries(String json) throws JSONException {
        return new JSONObject(json).getJSONArray("JSON").length();
    }
}
