/*
 * Runs the day book end to end on a company with masters. It moves the form's start date back,
 * shows the report and checks its lines and totals. It then shows the report twice more, from the
 * same form, to share the PDF and finally to fail writing it. Each show gives a new DayBookData,
 * which is waited on until its footer is filled.
 */
package bipl.busy.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * The day book: Reports, the Day Book tile (SC 9, 2002, 207), the form prefilled with the last voucher's date
 * (SC 1001), Show (SC 205): the vouchers' lines with the Dr and Cr totals; then its PDF, viewed and shared, and
 * a PDF that can't be written.
 */
@RunWith(RobolectricTestRunner.class)
public class DayBookTest {

    @Test
    public void dayBookShowsTheVouchersTotalsAndPdf() throws Exception {
        MainActivity reports = LedgerSteps.companyReports();
        AppDriver.click(reports.findViewById(R.id.daybooklayou));
        DayBookActivity form = AppDriver.nextStarted(reports);
        // The form fills both dates with the last voucher's date only after a request, so the
        // start date is polled before it is read.
        AppDriver.waitUntil("the last voucher's date", () -> !AppDriver.text(form, R.id.startDate).isEmpty());
        assertEquals("12-12-2026", AppDriver.text(form, R.id.startDate));
        assertEquals("12-12-2026", AppDriver.text(form, R.id.endDate));
        // Moves the start date back within the month so that three vouchers fall in range.
        LedgerSteps.pickDate(form.findViewById(R.id.startdatecalendar), 1, 12, 2026);

        AppDriver.click(form.findViewById(R.id.btnDayBook));
        DayBookData dayBook = AppDriver.next(form);
        AppDriver.waitUntil("the day book's rows", () -> !AppDriver.text(dayBook, R.id.footer).isEmpty());
        assertEquals("( From 01-12-2026 To 12-12-2026 )", AppDriver.text(dayBook, R.id.daydate));
        // Each voucher gives a header line with its date, type, number, first account and amount,
        // then a line for the other account on the opposite side.
        assertEquals(Arrays.asList(
                "02-12-2026 | Purc | P-2 | Kapoor Suppliers |  | 41,000.00",
                " |  |  | Purchase | 41,000.00 | ",
                "10-12-2026 | Rcpt | R-4 | HDFC Bank | 15,000.00 | ",
                " |  |  | Sharma Traders |  | 15,000.00",
                "12-12-2026 | Sale | S-5 | Mehta and Sons | 9,500.00 | ",
                " |  |  | Sales |  | 9,500.00"),
                LedgerSteps.rows(dayBook, R.id.recyclerviewday));
        // The debit total is 41,000 + 15,000 + 9,500 = 65,500, matched by the same credit total.
        assertEquals("Total : 65,500.00 Dr ", AppDriver.text(dayBook, R.id.footer));
        assertEquals("65,500.00 Cr ", AppDriver.text(dayBook, R.id.footer1));

        AppDriver.click(dayBook.findViewById(R.id.btnPDF));
        PdfdayBook pdf = AppDriver.next(dayBook);
        Thread.sleep(1000); // the main thread slow to run the posted rows: the PDF still holds them
        Intent view = LedgerSteps.startedIntent(pdf);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The file name joins the company name with _DayBook.pdf.
        assertEquals("Anand Wholesale Co._DayBook.pdf", view.getData().getLastPathSegment());
        // The whole extracted text is compared, trailing empty line included, so any change in the
        // layout's order fails here.
        assertEquals(String.join("\n", "Anand Wholesale Co.", "( 2026-27 )", "Day Book", "From 01-12-2026 To 12-12-2026",
                "Date Type Particulars Debit Credit", "VchNo.",
                "02-12-2026 Purc", "Kapoor Suppliers", "41,000.00", "P-2", "Purchase", "41,000.00",
                "10-12-2026 Rcpt", "HDFC Bank", "15,000.00", "R-4", "Sharma Traders", "15,000.00",
                "12-12-2026 Sale", "Mehta and Sons", "9,500.00", "S-5", "Sales", "9,500.00",
                "Total Debit : 65,500.00 Dr", "Total Credit : 65,500.00 Cr", ""),
                LedgerSteps.pdfText(view.getData()));

        // Showing again from the form gives a fresh report screen for the share, since the first
        // one went on to the PDF.
        AppDriver.click(form.findViewById(R.id.btnDayBook));
        DayBookData again = AppDriver.next(form);
        AppDriver.waitUntil("the day book's rows", () -> !AppDriver.text(again, R.id.footer).isEmpty());
        AppDriver.click(again.findViewById(R.id.bbtnShare));
        Intent share = LedgerSteps.startedIntent(AppDriver.next(again));
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("application/pdf", share.getType());
        assertEquals(view.getData(), share.getParcelableExtra(Intent.EXTRA_STREAM));

        // a folder in the file's place: the PDF can't be written, and the screen says so and closes
        assertTrue(LedgerSteps.keptPdf("Anand Wholesale Co._DayBook.pdf").delete());
        assertTrue(LedgerSteps.keptPdf("Anand Wholesale Co._DayBook.pdf").mkdir());
        AppDriver.click(form.findViewById(R.id.btnDayBook));
        DayBookData third = AppDriver.next(form);
        AppDriver.waitUntil("the day book's rows", () -> !AppDriver.text(third, R.id.footer).isEmpty());
        AppDriver.click(third.findViewById(R.id.btnPDF));
        PdfdayBook failed = AppDriver.next(third);
        // The failure is reported by a toast, and the PDF screen finishes itself.
        assertEquals("Unable to create pdf file.", ShadowToast.getTextOfLatestToast());
        assertTrue(failed.isFinishing());
    }
}
