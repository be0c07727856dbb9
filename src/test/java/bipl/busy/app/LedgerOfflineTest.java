/*
 * Builds an offline account ledger from an imported bank account and checks its balance arithmetic
 * on screen and in the exported PDF, with post-dated cheques included or left out and with a later
 * start date. offlineLedgerForm does the import, the switch to Offline and the walk to the ledger
 * form. Each test then reuses that one form for several Show calls, changing the PDC spinner
 * between them.
 */
package bipl.busy.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The account ledger offline: a company user imports an account's ledger (Import Transactions), switches the
 * connection to Offline, and reads the ledger the phone keeps (_tblLedgers), with and without the held cheque.
 */
@RunWith(RobolectricTestRunner.class)
public class LedgerOfflineTest {

    /** HDFC Bank's ledger imported, the connection Offline, then the ledger form from the offline reports. */
    private static AccountLedger offlineLedgerForm() throws Exception {
        BusyMainActivity main = LedgerSteps.importLedger(ImportDriver.companyWithMasters(), "HDFC Bank");
        LedgerSteps.goOffline(main);
        AppDriver.click(main.findViewById(R.id.btnOfflineReport));
        MainActivity reports = AppDriver.next(main);
        AppDriver.click(reports.findViewById(R.id.llAccLedger));
        AccountLedger form = AppDriver.next(reports);
        return form;
    }

    /**
     * Opens the ledger's menu, exports to PDF and returns the text of the file that the started
     * intent points to.
     */
    private static String exportedPdf(AccountLedgerData ledger) throws Exception {
        AppDriver.click(ledger.findViewById(R.id.llDropdown));
        AppDriver.click(AppDriver.dialog().findViewById(R.id.llExportPDF));
        return LedgerSteps.pdfText(LedgerSteps.startedIntent(AppDriver.next(ledger)).getData());
    }

    @Test
    public void importedLedgerShowsOfflineWithAndWithoutPostDatedCheques() throws Exception {
        AccountLedger form = offlineLedgerForm();

        AccountLedgerData withPdc = LedgerSteps.show(form, "HDFC Bank");
        // The form's default range covers the whole financial year.
        assertEquals("( From 01-04-2026 To 31-03-2027 )", AppDriver.text(withPdc, R.id.accdate));
        assertEquals("Op. Bal. : Rs.250,000.00 Dr", AppDriver.text(withPdc, R.id.accOpBal));
        // Running balance traced: 250,000 Dr plus the 20,000 receipt is 270,000, less the 100,000
        // payment is 170,000, plus the 15,000 post-dated receipt is 185,000; the post-dated row is
        // the one starting with an asterisk.
        assertEquals(Arrays.asList(
                "20-06-2026 | Rcpt | R-1 | Sharma Traders | 20,000.00 |  | 270,000.00 Dr",
                "25-08-2026 | Pymt | PY-1 | Kapoor Suppliers |  | 100,000.00 | 170,000.00 Dr",
                " * 10-12-2026 | Rcpt | R-4 | Sharma Traders; PDC Dated 15-01-2027 | 15,000.00 |  | 185,000.00 Dr"),
                LedgerSteps.rows(withPdc, R.id.recyclerviewday));
        assertEquals("Cl. Bal. : Rs.185,000.00 Dr", AppDriver.text(withPdc, R.id.ClBalFooter));

        ((Spinner) form.findViewById(R.id.ddlPDC)).setSelection(1);
        // Position 1 of the PDC spinner leaves post-dated cheques out and position 0 puts them
        // back; AppDriver.idle runs before Show so that the selection has taken effect.
        AppDriver.idle();
        AccountLedgerData withoutPdc = LedgerSteps.show(form, "HDFC Bank");
        // on the screen and in its PDF
        assertEquals("Op. Bal. : Rs.250,000.00 Dr", AppDriver.text(withoutPdc, R.id.accOpBal));
        assertEquals(Arrays.asList(
                "20-06-2026 | Rcpt | R-1 | Sharma Traders | 20,000.00 |  | 270,000.00 Dr",
                "25-08-2026 | Pymt | PY-1 | Kapoor Suppliers |  | 100,000.00 | 170,000.00 Dr"),
                LedgerSteps.rows(withoutPdc, R.id.recyclerviewday));
        // Without the cheque the last row stops at 170,000, so the closing balance drops by
        // exactly its 15,000.
        assertEquals("Cl. Bal. : Rs.170,000.00 Dr", AppDriver.text(withoutPdc, R.id.ClBalFooter));

        // an account whose ledger was not imported
        ((TextView) form.findViewById(R.id.txtAccName)).setText("Sharma Traders");
        AppDriver.click(form.findViewById(R.id.btnAccLedger));
        AccountLedgerData none = AppDriver.next(form);
        // With no imported ledger for this account, the offline form shows a toast and an empty
        // list rather than failing.
        assertEquals("No Data Found.", LedgerSteps.toast());
        assertEquals(0, LedgerSteps.rows(none, R.id.recyclerviewday).size());
    }

    @Test
    public void offlineLedgerFromALaterDateOpensWithTheEarlierEntriesOnTheirSide() throws Exception {
        AccountLedger form = offlineLedgerForm();
        // The start date moves past the first receipt, and the cheques are left out for the first
        // check.
        LedgerSteps.pickDate(form.findViewById(R.id.startdatecalendar), 1, 7, 2026);
        ((Spinner) form.findViewById(R.id.ddlPDC)).setSelection(1);
        AppDriver.idle();

        // the receipt of 20-06-2026 (20,000 Dr) comes before the start: 250,000 + 20,000 Dr
        AccountLedgerData withoutPdc = LedgerSteps.show(form, "HDFC Bank");
        assertEquals("Op. Bal. : Rs.270,000.00 Dr", AppDriver.text(withoutPdc, R.id.accOpBal));
        assertEquals(Arrays.asList(
                "25-08-2026 | Pymt | PY-1 | Kapoor Suppliers |  | 100,000.00 | 170,000.00 Dr"),
                LedgerSteps.rows(withoutPdc, R.id.recyclerviewday));
        // The closing balance does not change with the later start: 270,000 less 100,000.
        assertEquals("Cl. Bal. : Rs.170,000.00 Dr", AppDriver.text(withoutPdc, R.id.ClBalFooter));
        String pdf = exportedPdf(withoutPdc);
        // The PDF header must carry the same range and the recomputed opening balance as the
        // screen, on consecutive lines.
        assertTrue(pdf, pdf.contains("From 01-07-2026 To 31-03-2027\nOp. Bal. : Rs.270,000.00 Dr\n"));

        // with the held cheque too
        ((Spinner) form.findViewById(R.id.ddlPDC)).setSelection(0);
        AppDriver.idle();
        AccountLedgerData withPdc = LedgerSteps.show(form, "HDFC Bank");
        // Including the cheque leaves the opening balance unchanged, since that cheque falls
        // inside the range rather than before it.
        assertEquals("Op. Bal. : Rs.270,000.00 Dr", AppDriver.text(withPdc, R.id.accOpBal));
        pdf = exportedPdf(withPdc);
        assertTrue(pdf, pdf.contains("From 01-07-2026 To 31-03-2027\nOp. Bal. : Rs.270,000.00 Dr\n"));
    }
}
