package bipl.busy.app;

import static bipl.busy.app.AppDriver.click;
import static bipl.busy.app.AppDriver.idle;
import static bipl.busy.app.AppDriver.nextStarted;
import static bipl.busy.app.AppDriver.text;
import static bipl.busy.app.AppDriver.waitUntil;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Steps shared by the bills receivable and bills payable tests: a Reports tile, the report's form, its rows.
 */
final class BillsSteps {

    private BillsSteps() {
    }

    /** A bills tile of the Reports screen, through the checks it makes: its form, once the form has its dates. */
    static <T extends Activity> T form(MainActivity reports, int tile) throws Exception {
        click(reports.findViewById(tile));
        T form = nextStarted(reports);
        waitUntil("the form's dates", () -> text(form, R.id.asondate).length() > 0);
        return form;
    }

    /** Fills the report's form (account, the as-on date by its date picker when given) and shows the report. */
    static <T extends Activity> T show(Activity form, int accountField, String account, int[] asOn, int button)
            throws Exception {
        if (account != null) {
            ((TextView) form.findViewById(accountField)).setText(account);
        }
        if (asOn != null) {
            click(form.findViewById(R.id.asondatecalendar));
            DatePickerDialog picker = (DatePickerDialog) AppDriver.dialog();
            picker.updateDate(asOn[2], asOn[1] - 1, asOn[0]);
            click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        }
        click(form.findViewById(button));
        return nextStarted(form);
    }

    /** Waits for the report's rows and gives each as "ref no | date | due date | ref amount | pending amount". */
    static List<String> rows(Activity report, int count) throws Exception {
        RecyclerView list = report.findViewById(R.id.recyclerviewday);
        waitUntil(count + " rows", () -> list.getChildCount() == count);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(text(row, R.id.refno) + " | " + text(row, R.id.date) + " | " + text(row, R.id.duedate) + " | "
                    + text(row, R.id.refamt) + " | " + text(row, R.id.pendamt));
        }
        return rows;
    }

    /** The colour of a row's pending amount. */
    static int pendingColour(Activity report, int row) {
        RecyclerView list = report.findViewById(R.id.recyclerviewday);
        return ((TextView) list.getChildAt(row).findViewById(R.id.pendamt)).getCurrentTextColor();
    }

    /** Taps a row of the report as a finger would: down and up on its middle. */
    static void tapRow(Activity report, int row) {
        RecyclerView list = report.findViewById(R.id.recyclerviewday);
        View child = list.getChildAt(row);
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Clicks and waits for the toast the click brings (at once or after a server's answer): its text. */
    static String toastOf(View button) throws Exception {
        int shown = ShadowToast.shownToastCount();
        click(button);
        waitUntil("a toast", () -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    /** An amount as the app writes it. */
    static String amount(double value) {
        return new CommonFunctions().setDecimalFormatter().format(value);
    }
}
