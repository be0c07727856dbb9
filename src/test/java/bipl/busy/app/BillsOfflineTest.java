/*
 * Imports the bills of one debtor and one creditor account into the phone, empties the server's
 * bill table, switches the app to offline and opens the offline reports. The nested importBills
 * calls chain through the main screen that each import returns. The receivable and payable forms
 * are then filled and shown through BillsSteps. Their rows are compared with the same references
 * and pending amounts the online tests check as on the last voucher, but the status line carries
 * the as-on date the offline report shows.
 */
package bipl.busy.app;

import static bipl.busy.app.AppDriver.click;
import static bipl.busy.app.AppDriver.dialog;
import static bipl.busy.app.AppDriver.next;
import static bipl.busy.app.AppDriver.text;
import static bipl.busy.app.BillsSteps.rows;
import static bipl.busy.app.BillsSteps.show;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubs.AccountingServer;

/** Bills receivable and payable offline, from the bills imported for one account each. */
@RunWith(RobolectricTestRunner.class)
public class BillsOfflineTest {

    @Test
    public void importedBillsReceivableAndPayableOffline() throws Exception {
        // The receivable import runs first and its returned screen feeds the payable import; each
        // import covers one account only.
        BusyMainActivity main = importBills(importBills(ImportDriver.companyWithMasters(),
                R.id.radioBillsReceivable, "Sharma Traders"), R.id.radioBillsPayable, "Kapoor Suppliers");
        // the server forgets its bills: what follows can only come from the phone
        AccountingServer.db().createStatement().execute("DELETE FROM BillRef");
        // Opening the connection-type dialog, picking offline and confirming are three separate
        // clicks, each on a fresh dialog() lookup; the label check after them proves the switch
        // took effect before the reports open.
        click(main.findViewById(R.id.llConnectionType));
        click(dialog().findViewById(R.id.rbtnoffline));
        click(dialog().findViewById(R.id.okconnection));
        assertEquals("Offline", text(main, R.id.connectiontxt));
        // The offline report button leads to the same MainActivity reports screen the online tests
        // use, so BillsSteps.form works unchanged on it.
        click(main.findViewById(R.id.btnOfflineReport));
        MainActivity reports = next(main);

        // offline the bills stand as on the end of the year, as imported
        BillReceivableData receivable = show(BillsSteps.form(reports, R.id.llBillsReceivable), R.id.BRAccName, "Sharma Traders", null,
                R.id.btnBillsReceivable);
        // This as-on date differs from the one the online reports print, which is the date of the
        // last voucher.
        assertEquals(" Bills Status As On : 31-03-2027", text(receivable, R.id.statusason));
        assertEquals(List.of("S-1 | 15-05-2026 | 14-06-2026 | 36,000.00 | 16,000.00",
                "S-3 | 12-08-2026 | 11-09-2026 | 15,000.00 | 5,000.00",
                "S-4 | 20-10-2026 | 19-11-2026 | 21,000.00 | 21,000.00"), rows(receivable, 3));

        BillsPayableData payable = show(BillsSteps.form(reports, R.id.llBillsPayable), R.id.BPAccName,
                "Kapoor Suppliers", null, R.id.btnBillsPayable);
        assertEquals("Bills Payable", text(payable, R.id.title));
        // The first reference amount is built with amount(), the app's own formatter, while the
        // rest are written out; pending 85,000.00 plus 41,000.00 matches the online payable rows.
        assertEquals(List.of("P-1 | 05-04-2026 | 05-05-2026 | " + BillsSteps.amount(185000) + " | 85,000.00",
                "P-2 | 02-12-2026 | 01-01-2027 | 41,000.00 | 41,000.00"), rows(payable, 2));
    }

    /** Import Transactions of the bills of one account, through the import's screens. */
    private static BusyMainActivity importBills(BusyMainActivity main, int report, String account) throws Exception {
        // Opens the import screen for the given report with the one-account option chosen.
        ImportTransaction screen = ImportDriver.open(main, report, R.id.radioOneAcc);
        ImportDriver.run(screen, account);
        // ok() closes the import and returns the main screen, which the caller needs for the next
        // import or the offline switch.
        return ImportDriver.ok(screen);
    }
}
