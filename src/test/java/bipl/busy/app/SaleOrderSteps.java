package bipl.busy.app;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The steps the sale order tests share, taken through the app's own screens as a user would.
 */
final class SaleOrderSteps {

    private SaleOrderSteps() {
    }

    /** From the start: a company profile, all masters imported, then the main screen's Transactions button. */
    static MainActivity transactions() throws Exception {
        AppDriver.stubs();
        return transactions(AppDriver.importAllMasters(AppDriver.newProfile(false, AppDriver.USER, AppDriver.PASSWORD)));
    }

    /** The main screen's Transactions button: the user's rights (SC 2002), then the transactions screen. */
    static MainActivity transactions(BusyMainActivity main) throws InterruptedException {
        AppDriver.click(main.findViewById(R.id.Transaction_button));
        return AppDriver.nextStarted(main);
    }

    /** AppDriver.waitUntil, telling on a time-out what the dialog shown last says. */
    static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        try {
            AppDriver.waitUntil(what, condition);
        } catch (AssertionError e) {
            Dialog last = AppDriver.dialog();
            throw new AssertionError(e.getMessage() + "; the last dialog shows "
                    + (last == null ? "nothing" : texts(last.getWindow().getDecorView())), e);
        }
    }

    /** The screen shown in the transactions screen's frame. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T shown(MainActivity activity) {
        AppDriver.idle();
        return (T) activity.getSupportFragmentManager().findFragmentById(R.id.frammainlayout);
    }

    /** On the add screen: the party from the search dialog, the narration, then Next. */
    static void header(SaleOrder_Add add, String party, String narration) {
        View v = add.getView();
        AppDriver.click(v.findViewById(R.id.RLPartyName));
        pick(party);
        ((TextView) v.findViewById(R.id.txtSONar)).setText(narration);
        AppDriver.click(v.findViewById(R.id.btnHeaderNext));
    }

    /** An item from the search dialog (its master fills unit, price and discount), its quantity, "Add". */
    static void item(SaleOrder_Add add, String name, String quantity) {
        View v = add.getView();
        choose(add, name);
        ((TextView) v.findViewById(R.id.qntityname)).setText(quantity);
        AppDriver.click(v.findViewById(R.id.itemnext));
    }

    /** Picks an item from the search dialog; the unit list then shows the first unit, which sets the price. */
    static void choose(SaleOrder_Add add, String name) {
        AppDriver.click(add.getView().findViewById(R.id.relativeitemname));
        pick(name);
        layout(add.getActivity());
    }

    /** A new sale order on the add screen: header, items (name, quantity, ...), Next, Save, Yes; returns the summary. */
    static SaleOrder_Summary order(SaleOrder_Add add, String party, String narration, String... items) {
        header(add, party, narration);
        for (int i = 0; i < items.length; i += 2) {
            item(add, items[i], items[i + 1]);
        }
        return save(add);
    }

    /** After a save: OK, then No to printing; returns the fresh add screen the summary goes back to. */
    static MainActivity noPrint(SaleOrder_Summary summary) {
        AppDriver.click(AppDriver.dialog().findViewById(R.id.ok));
        AppDriver.click(AppDriver.dialog().findViewById(R.id.notxt));
        return AppDriver.next(summary);
    }

    /** From the start: two sale orders saved on the phone (Sharma Traders, then Gupta General Store); returns the add screen. */
    static MainActivity twoOrders() throws Exception {
        MainActivity transactions = transactions();
        AppDriver.click(transactions.findViewById(R.id.addsaleorder));
        MainActivity next = noPrint(order(shown(transactions), "Sharma Traders", "First", "Basmati Rice", "4"));
        return noPrint(order(shown(next), "Gupta General Store", "Second", "Mustard Oil", "3", "Sona Masoori Rice", "2"));
    }

    /** Next on the add screen, then the summary's Save and Yes: returns the summary. */
    static SaleOrder_Summary save(SaleOrder_Add add) {
        AppDriver.click(add.getView().findViewById(R.id.btnBodyNext));
        SaleOrder_Summary summary = AppDriver.next(add.getActivity());
        AppDriver.click(summary.findViewById(R.id.btnSOSave));
        AppDriver.click(AppDriver.dialog().findViewById(R.id.yestxt));
        return summary;
    }

    /** Taps the row showing this text in the search dialog. */
    static void pick(String name) {
        Dialog dialog = AppDriver.dialog();
        layout(dialog.getWindow().getDecorView());
        tap(dialog.findViewById(R.id.airport_recycler_view), name);
    }

    /** Taps the row of a list that shows this text, as a finger would. */
    static void tap(RecyclerView list, String text) {
        View row = row(list, text);
        long t = SystemClock.uptimeMillis();
        float x = row.getLeft() + 1, y = row.getTop() + 1;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        AppDriver.idle();
    }

    /** The row of a laid out list that shows this text. */
    static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text + " in " + texts(list));
    }

    /** The texts a view shows, its own and its children's. */
    static List<String> texts(View view) {
        List<String> all = new ArrayList<>();
        if (view instanceof TextView) {
            all.add(((TextView) view).getText().toString());
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                all.addAll(texts(group.getChildAt(i)));
            }
        }
        return all;
    }

    /** Lays the screen out as its window would, then runs what that posts. */
    static void layout(Activity activity) {
        layout(activity.getWindow().getDecorView());
    }

    static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        AppDriver.idle();
    }

    /** The text of a sale order PDF the app wrote to its download folder. */
    static String pdfText(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(
                Environment.DIRECTORY_DOWNLOADS + File.separator + "BUSYAPP"), name);
        PdfReader reader = new PdfReader(file.getPath());
        try {
            StringBuilder text = new StringBuilder();
            for (int page = 1; page <= reader.getNumberOfPages(); page++) {
                text.append(PdfTextExtractor.getTextFromPage(reader, page)).append('\n');
            }
            return text.toString();
        } finally {
            reader.close();
        }
    }

    /** The sale orders kept on the phone, one row each: party, final amount, voucher JSON, voucher type. */
    static List<String[]> stored() {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath(DBhelper.DATABASE_NAME).getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        List<String[]> rows = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT _partyname, _finalamt, _jsonstring, _vchtype FROM _tblsaleorder ORDER BY _tmpVchCode", null)) {
            while (c.moveToNext()) {
                rows.add(new String[]{c.getString(0), c.getString(1), c.getString(2), c.getString(3)});
            }
        } finally {
            db.close();
        }
        return rows;
    }
}
