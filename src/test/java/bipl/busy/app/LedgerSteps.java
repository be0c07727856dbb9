package bipl.busy.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferService;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.itextpdf.text.pdf.parser.SimpleTextExtractionStrategy;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Steps the report tests (Ledger*Test, DayBook*Test) share, as a user takes them: reaching Reports and the ledger,
 * reading and tapping a report's rows, picking dates, importing a ledger and going offline; and what the tests look
 * at or stand in for: the PDFs the app writes, the upload service the host runs.
 */
final class LedgerSteps {

    private LedgerSteps() {
    }

    /** Waits until the activity has started an intent that names no screen of the app (a viewer, a share), and takes it. */
    static Intent startedIntent(Activity from) throws InterruptedException {
        AppDriver.waitUntil(from.getClass().getSimpleName() + " to start an intent",
                () -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** From the start: a company user's profile, all masters imported, then the Reports screen. */
    static MainActivity companyReports() throws Exception {
        AppDriver.stubs();
        return AppDriver.reports(AppDriver.importAllMasters(AppDriver.newProfile(false, AppDriver.USER, AppDriver.PASSWORD)));
    }

    /** The Reports screen's Account Ledger tile (SC 9, 2002, 207 behind it online): the ledger's form. */
    static AccountLedger ledgerForm(MainActivity reports) throws InterruptedException {
        AppDriver.click(reports.findViewById(R.id.acntledgerlayout));
        return AppDriver.nextStarted(reports);
    }

    /** From the start, a company user's ledger form (see companyReports and ledgerForm). */
    static AccountLedger companyLedgerForm() throws Exception {
        return ledgerForm(companyReports());
    }

    /** The form's account name (if given), Show, then the ledger once its closing balance is shown. */
    static AccountLedgerData show(AccountLedger form, String account) throws InterruptedException {
        if (account != null) {
            ((TextView) form.findViewById(R.id.txtAccName)).setText(account);
        }
        AppDriver.click(form.findViewById(R.id.btnAccLedger));
        AccountLedgerData ledger = AppDriver.nextStarted(form);
        AppDriver.waitUntil("the ledger's rows", () -> AppDriver.text(ledger, R.id.ClBalFooter).startsWith("Cl. Bal. : Rs."));
        return ledger;
    }

    /**
     * From the main screen (masters imported), once its portal check is answered (see AppDriver.portalChecked):
     * Import Transactions of one account's ledger, then back to the main screen.
     */
    static BusyMainActivity importLedger(BusyMainActivity main, String account) throws Exception {
        ImportTransaction screen = ImportDriver.open(main, R.id.radioLedgers, R.id.radioOneAcc);
        assertEquals("All the vouchers have been imported successfully.", ImportDriver.run(screen, account));
        return ImportDriver.ok(screen);
    }

    /** The connection row of the main screen: Offline, OK. */
    static void goOffline(BusyMainActivity main) {
        AppDriver.click(main.findViewById(R.id.llConnectionType));
        AppDriver.click(AppDriver.dialog().findViewById(R.id.rbtnoffline));
        AppDriver.click(AppDriver.dialog().findViewById(R.id.okconnection));
    }

    /** A PDF the app wrote to Download/BUSYAPP/ of its external files (the FileProvider's "downloads" path). */
    static File keptPdf(String name) {
        return new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Download/BUSYAPP/" + name);
    }

    /** The text of the PDF behind a link of the app's FileProvider, as a viewer reads it. */
    static String pdfText(Uri uri) throws Exception {
        assertEquals("bipl.busy.app.provider", uri.getAuthority());
        assertEquals("downloads", uri.getPathSegments().get(0));
        StringBuilder text = new StringBuilder();
        PdfReader reader = new PdfReader(keptPdf(uri.getLastPathSegment()).getPath());
        for (int page = 1; page <= reader.getNumberOfPages(); page++) {
            text.append(PdfTextExtractor.getTextFromPage(reader, page, new SimpleTextExtractionStrategy())).append('\n');
        }
        reader.close();
        return text.toString();
    }

    /**
     * Plays the host's part for an upload: Robolectric starts no services, so this creates and runs the AWS
     * TransferService the app asked for, once the app has asked. Returns it, to be destroyed when done.
     */
    static ServiceController<TransferService> hostTransferService() throws InterruptedException {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        AppDriver.waitUntil("the app to start the upload", () -> app.peekNextStartedService() != null);
        Intent intent = app.getNextStartedService();
        return Robolectric.buildService(TransferService.class, intent).create().startCommand(0, 1);
    }

    /** The text of the latest toast, or "". */
    static String toast() {
        String text = ShadowToast.getTextOfLatestToast();
        return text == null ? "" : text;
    }

    /** Lays the screen out as a phone would, so that lists hold their rows. */
    static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** Each row the list shows, as its texts joined by " | ". */
    static List<String> rows(Activity activity, int listId) {
        layout(activity);
        RecyclerView list = activity.findViewById(listId);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            texts(list.getChildAt(i), texts);
            rows.add(String.join(" | ", texts));
        }
        return rows;
    }

    private static void texts(View view, List<String> into) {
        if (view instanceof TextView) {
            into.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    /** A finger's tap on the list's row at the position. */
    static void tapRow(Activity activity, int listId, int position) {
        layout(activity);
        RecyclerView list = activity.findViewById(listId);
        View row = list.getChildAt(position);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppDriver.idle();
    }

    /** Opens the date picker behind the view and sets the date (month 1-12). */
    static void pickDate(View picker, int day, int month, int year) {
        AppDriver.click(picker);
        DatePickerDialog dialog = (DatePickerDialog) AppDriver.dialog();
        dialog.updateDate(year, month - 1, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
    }
}
