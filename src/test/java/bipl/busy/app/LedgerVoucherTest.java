/*
 * Opens the first two ledger rows of one account as vouchers, first online, then after importing
 * that account's ledger and switching to offline reports. The sale opens the inventory voucher
 * screen and the receipt opens the accounting one. Both paths must show the same items and
 * entries, though the header labels differ: online shows "Sale Voucher" and "Total Amount",
 * offline "Sale" and "Total".
 */
package bipl.busy.app;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * A tap on a ledger row opens its voucher: an inventory voucher (FrmInvVch) or an accounting voucher (FrmAccVch),
 * online from the accounting stand-in (SC 203) and offline from the vouchers the import kept (_tblVouchers).
 */
@RunWith(RobolectricTestRunner.class)
public class LedgerVoucherTest {

    @Test
    public void ledgerRowsOpenTheirVouchersOnlineAndOffline() throws Exception {
        MainActivity reports = LedgerSteps.companyReports();
        AccountLedger form = LedgerSteps.ledgerForm(reports);
        // Ending the range at 30-06-2026 leaves only the sale and the receipt, so row indices 0
        // and 1 are those two: 36,000 Dr, then 36,000 − 20,000 = 16,000 Dr.
        LedgerSteps.pickDate(form.findViewById(R.id.enddatecalendar), 30, 6, 2026);
        AccountLedgerData ledger = LedgerSteps.show(form, "Sharma Traders");
        assertEquals(Arrays.asList(
                "15-05-2026 | Sale | S-1 | Sales | 36,000.00 |  | 36,000.00 Dr",
                "20-06-2026 | Rcpt | R-1 | HDFC Bank |  | 20,000.00 | 16,000.00 Dr"),
                LedgerSteps.rows(ledger, R.id.recyclerviewday));

        LedgerSteps.tapRow(ledger, R.id.recyclerviewday, 0);
        FrmInvVch sale = AppDriver.nextStarted(ledger);
        // The voucher number fills in after the screen starts, so the checks wait for it.
        AppDriver.waitUntil("the sale voucher", () -> !AppDriver.text(sale, R.id.txtVchNo).isEmpty());
        assertEquals(" Sale Voucher | S-1 | 15-05-2026 | Party : Sharma Traders | Total Amount : 36,000.00", header(sale));
        // The items and the freight footer add up to the total: 10 × 2,500 = 25,000 and 5 × 2,100
        // = 10,500, plus 500 gives 36,000.
        assertEquals(Arrays.asList("Basmati Rice | 10.00 | 2,500.00 | 25,000.00", "Mustard Oil | 5.00 | 2,100.00 | 10,500.00"),
                LedgerSteps.rows(sale, R.id.recyclerviewbody));
        assertEquals(Arrays.asList("Freight |  | 500.00"), LedgerSteps.rows(sale, R.id.recyclerviewfooter));

        LedgerSteps.tapRow(ledger, R.id.recyclerviewday, 1);
        FrmAccVch receipt = AppDriver.nextStarted(ledger);
        AppDriver.waitUntil("the receipt", () -> !AppDriver.text(receipt, R.id.txtVchNo).isEmpty());
        assertEquals(" Rcpt Voucher | R-1 | 20-06-2026 | Total : 20,000.00 Dr        20,000.00 Cr | Cheque received",
                header(receipt));
        assertEquals(Arrays.asList("HDFC Bank | 20,000.00 |  | ", "Sharma Traders |  | 20,000.00 | Against S-1"),
                LedgerSteps.rows(receipt, R.id.recyclerviewday));

        // back to the main screen: import the ledger with its vouchers, go offline, the same taps
        reports.onBackPressed();
        // Going back from Reports reaches the main screen, whose portal check must be answered
        // before the ledger import.
        BusyMainActivity main = LedgerSteps.importLedger(AppDriver.portalChecked(AppDriver.next(reports)), "Sharma Traders");
        LedgerSteps.goOffline(main);
        AppDriver.click(main.findViewById(R.id.btnOfflineReport));
        reports = AppDriver.next(main);
        AppDriver.click(reports.findViewById(R.id.llAccLedger));
        AccountLedgerData offline = LedgerSteps.show(AppDriver.next(reports), "Sharma Traders");
        assertEquals(5, LedgerSteps.rows(offline, R.id.recyclerviewday).size()); // the demo's 5 entries

        LedgerSteps.tapRow(offline, R.id.recyclerviewday, 0);
        FrmInvVch keptSale = AppDriver.next(offline);
        assertEquals(" Sale | S-1 | 15-05-2026 | Party : Sharma Traders | Total : 36,000.00", header(keptSale));
        assertEquals(Arrays.asList("Basmati Rice | 10.00 | 2,500.00 | 25,000.00", "Mustard Oil | 5.00 | 2,100.00 | 10,500.00"),
                LedgerSteps.rows(keptSale, R.id.recyclerviewbody));

        LedgerSteps.tapRow(offline, R.id.recyclerviewday, 1);
        FrmAccVch keptReceipt = AppDriver.next(offline);
        assertEquals(" Rcpt | R-1 | 20-06-2026 | Total : 20,000.00 Dr        20,000.00 Cr | Cheque received", header(keptReceipt));
        assertEquals(Arrays.asList("HDFC Bank | 20,000.00 |  | ", "Sharma Traders |  | 20,000.00 | Against S-1"),
                LedgerSteps.rows(keptReceipt, R.id.recyclerviewday));
    }

    /**
     * The voucher number and date are trimmed, so padding around them does not count; type, party
     * and total are kept as shown, hence the leading space in the expected headers.
     */
    private static String header(FrmInvVch v) {
        return String.join(" | ", AppDriver.text(v, R.id.txtVchtype), AppDriver.text(v, R.id.txtVchNo).trim(),
                AppDriver.text(v, R.id.txtDate).trim(), AppDriver.text(v, R.id.txtParty), AppDriver.text(v, R.id.ClBalFooter));
    }

    /**
     * The same layout for accounting vouchers, with the debit and credit totals and the narration
     * in place of party and total.
     */
    private static String header(FrmAccVch v) {
        return String.join(" | ", AppDriver.text(v, R.id.txtVchtype), AppDriver.text(v, R.id.txtVchNo).trim(),
                AppDriver.text(v, R.id.txtDate).trim(), AppDriver.text(v, R.id.lblTotalAmt), AppDriver.text(v, R.id.longnarration));
    }
}
