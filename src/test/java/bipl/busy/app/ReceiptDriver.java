package bipl.busy.app;

import static bipl.busy.app.AppDriver.click;
import static bipl.busy.app.AppDriver.dialog;
import static bipl.busy.app.AppDriver.idle;
import static bipl.busy.app.AppDriver.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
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

/**
 * The steps the receipt tests share: to the Transaction menu as the company user, the receipt screen's
 * pickers and the pending-bill list, and what the phone's database holds.
 */
final class ReceiptDriver {

    private ReceiptDriver() {
    }

    /** From the start: a company profile, all masters imported, then Transactions. Returns the Transaction menu. */
    static MainActivity transactions() throws Exception {
        AppDriver.stubs();
        BusyMainActivity main = AppDriver.importAllMasters(AppDriver.newProfile(false, AppDriver.USER, AppDriver.PASSWORD));
        click(main.findViewById(R.id.Transaction_button));
        waitUntil("the Transaction menu", () -> shadowOf(main).peekNextStartedActivity() != null);
        return AppDriver.next(main);
    }

    /** The fragment the Transaction menu shows. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T shown(MainActivity menu) {
        idle();
        return (T) menu.getSupportFragmentManager().findFragmentById(R.id.frammainlayout);
    }

    /** Add Receipt: the empty receipt screen. */
    static ReceiptVoucher_Add add(MainActivity menu) {
        click(menu.findViewById(R.id.addrecipt));
        return shown(menu);
    }

    /** In the search dialog the layout opened: types the filter and taps the first name it leaves. */
    static void pick(View layout, String filter) {
        click(layout);
        Dialog search = dialog();
        ((TextView) search.findViewById(R.id.search_editText)).setText(filter);
        idle();
        tap(search.findViewById(R.id.airport_recycler_view), 0);
    }

    /** Taps the row at the position of a list, as a finger does. */
    static void tap(RecyclerView list, int position) {
        idle();
        View row = list.getLayoutManager().findViewByPosition(position);
        if (row == null) {
            throw new AssertionError("no row " + position + " in " + list);
        }
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** The row of a list whose view of the id shows the value, scrolled to as a user would. */
    static View row(RecyclerView list, int id, String value) {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            idle();
            View row = list.getLayoutManager().findViewByPosition(i);
            shown.add(text(row, id));
            if (shown.get(i).equals(value)) {
                return row;
            }
        }
        throw new AssertionError("no row showing " + value + " in " + shown);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void type(View root, int id, String value) {
        ((TextView) root.findViewById(id)).setText(value);
    }

    /** The pending-bill icon: waits for the bills (SC 202) and returns the list of the dialog. */
    static RecyclerView pendingBills(ReceiptVoucher_Add receipt) throws InterruptedException {
        Dialog before = dialog();
        click(receipt.getView().findViewById(R.id.pendingbill));
        waitUntil("the pending bills", () -> dialog() != before && dialog() != null && dialog().isShowing()
                && dialog().findViewById(R.id.recyclerpendingbill) != null);
        RecyclerView list = dialog().findViewById(R.id.recyclerpendingbill);
        idle();
        return list;
    }

    /** Ticks the bill of a row in the pending-bill list and, unless null, types the amount set against it. */
    static void tick(RecyclerView bills, int position, String amount) {
        View row = bills.getLayoutManager().findViewByPosition(position);
        click(row.findViewById(R.id.imgblank));
        if (amount != null) {
            type(row, R.id.amount, amount);
        }
    }

    /** Save, then Yes to "Do you want to add receipt voucher ?"; returns the success dialog's message. */
    static String save(ReceiptVoucher_Add receipt) {
        click(receipt.getView().findViewById(R.id.savercpt));
        click(dialog().findViewById(R.id.yestxt));
        return text(dialog().getWindow().getDecorView(), R.id.msg);
    }

    /** Modify Receipt: the list of the stored receipts. */
    static RecyclerView modifyList(MainActivity menu) {
        click(menu.findViewById(R.id.modifylayout));
        RecyclerView list = ReceiptDriver.<ReceiptVoucher_modify>shown(menu).getView().findViewById(R.id.recyclerviewday);
        idle();
        return list;
    }

    /** The text of a PDF the app wrote to its download folder BUSYAPP, its lines and spaces joined to single spaces. */
    static String pdfText(Context context, String name) throws Exception {
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS + "/BUSYAPP/"), name);
        PdfReader reader = new PdfReader(file.getPath());
        try {
            StringBuilder text = new StringBuilder();
            for (int page = 1; page <= reader.getNumberOfPages(); page++) {
                text.append(PdfTextExtractor.getTextFromPage(reader, page)).append('\n');
            }
            return text.toString().replaceAll("\\s+", " ");
        } finally {
            reader.close();
        }
    }

    /**
     * Adds a receipt of the party in the mode and keeps it on the phone, without printing it: of the amount or,
     * with a pending bill's row given (0 the first), allocated against that bill (all of it when amount is null).
     */
    static void keep(MainActivity menu, String party, String mode, int bill, String amount) throws InterruptedException {
        ReceiptVoucher_Add receipt = add(menu);
        View screen = receipt.getView();
        pick(screen.findViewById(R.id.relativepartyname), party);
        pick(screen.findViewById(R.id.morlayout), mode);
        if (bill >= 0) {
            tick(pendingBills(receipt), bill, amount);
            click(dialog().findViewById(R.id.submitbtn));
        } else {
            type(screen, R.id.edtamount, amount);
        }
        save(receipt);
        click(dialog().findViewById(R.id.ok));
        click(dialog().findViewById(R.id.notxt));
    }

    /** Rows of the phone's database: each row's values of the given columns. */
    static List<List<String>> rows(String sql, String... columns) {
        List<List<String>> rows = new ArrayList<>();
        String path = RuntimeEnvironment.getApplication().getDatabasePath("BUSYPROFILE.db").getPath();
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery(sql, null)) {
            while (c.moveToNext()) {
                List<String> row = new ArrayList<>();
                for (String column : columns) {
                    row.add(c.getString(c.getColumnIndexOrThrow(column)));
                }
                rows.add(row);
            }
        }
        return rows;
    }
}
