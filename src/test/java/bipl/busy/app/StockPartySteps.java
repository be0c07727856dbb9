package bipl.busy.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import java.io.File;

/**
 * The steps the stock status and party details tests share: a Reports screen's tile, a spinner's
 * entry, what a screen shows, and the PDF a PDF screen hands on.
 */
final class StockPartySteps {

    private StockPartySteps() {
    }

    /** On the Reports screen, a report tile, through the checks it makes, to the report's screen. */
    static <T extends Activity> T tile(MainActivity reports, int id) throws InterruptedException {
        View tile = reports.findViewById(id);
        if (!tile.isShown()) {
            throw new AssertionError("the Reports screen does not show " + reports.getResources().getResourceEntryName(id));
        }
        AppDriver.click(tile);
        return AppDriver.nextStarted(reports);
    }

    /**
     * The intent a PDF screen handed its file on with (to a viewer, or to the share sheet with "share"), after
     * checking its shape; the screen has closed itself.
     */
    static Intent pdfHandedOn(Activity pdfScreen, boolean share) {
        Intent sent = shadowOf(pdfScreen).getNextStartedActivity();
        if (sent == null) {
            throw new AssertionError(pdfScreen.getClass().getSimpleName() + " handed on no file");
        }
        assertEquals(share ? Intent.ACTION_SEND : Intent.ACTION_VIEW, sent.getAction());
        assertEquals("application/pdf", sent.getType());
        assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(pdfScreen.isFinishing());
        return sent;
    }

    /**
     * The text of the PDF file the intent's content link stands for: the link must resolve, through the app's
     * file provider, to that file in the app's BUSYAPP download folder.
     */
    static String pdfText(Activity pdfScreen, Intent sent, String fileName) throws Exception {
        Uri uri = Intent.ACTION_SEND.equals(sent.getAction()) ? sent.getParcelableExtra(Intent.EXTRA_STREAM) : sent.getData();
        assertEquals("content://bipl.busy.app.provider", uri.getScheme() + "://" + uri.getAuthority());
        File file = new File(pdfScreen.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS + "/BUSYAPP"), fileName);
        try (Cursor c = pdfScreen.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(fileName, c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(file.length(), c.getLong(c.getColumnIndex(OpenableColumns.SIZE)));
        }
        PdfReader reader = new PdfReader(file.getPath());
        StringBuilder text = new StringBuilder();
        for (int page = 1; page <= reader.getNumberOfPages(); page++) {
            text.append(PdfTextExtractor.getTextFromPage(reader, page)).append('\n');
        }
        reader.close();
        return text.toString();
    }

    /** Picks a spinner's entry as a user would and lets its listener run. */
    static void pick(Activity activity, int spinner, int position) {
        ((Spinner) activity.findViewById(spinner)).setSelection(position);
        layout(activity);
        AppDriver.idle();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Every text the screen shows, in order, one a line (laid out as a phone screen would). */
    static String shown(Activity activity) {
        layout(activity);
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
