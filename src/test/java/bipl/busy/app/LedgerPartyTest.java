/*
 * Logs in as a party, opens its own account ledger from the party's reports and checks it online
 * against the stubbed server. The account field comes filled in and cannot be edited, so Show is
 * called without a name, and the running balance is traced entry by entry down to the closing
 * footer.
 */
package bipl.busy.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The account ledger of a party profile: the party's Reports, its Account Ledger tile (SC 9, 2003), its own
 * account filled in and fixed, Show (SC 1002, 306).
 */
@RunWith(RobolectricTestRunner.class)
public class LedgerPartyTest {

    @Test
    public void partySeesItsOwnLedger() throws Exception {
        AppDriver.stubs();
        BusyMainActivity main = AppDriver.newProfile(true, AppDriver.PARTY_USER, AppDriver.PARTY_PASSWORD);
        MainActivity reports = AppDriver.reports(main);
        AppDriver.click(reports.findViewById(R.id.llPartyAccLedger));
        AccountLedger form = AppDriver.nextStarted(reports);
        assertEquals("Sharma Traders", AppDriver.text(form, R.id.txtAccName));
        // The party cannot switch accounts: the field is filled in and disabled.
        assertFalse(form.findViewById(R.id.txtAccName).isEnabled());

        // the whole range asked: the opening balance on its first day, then every entry
        LedgerSteps.pickDate(form.findViewById(R.id.startdatecalendar), 1, 6, 2026);
        // null as the account name, since the form has already filled it in.
        AccountLedgerData ledger = LedgerSteps.show(form, null);
        assertEquals("A/c : Sharma Traders", AppDriver.text(ledger, R.id.accname));
        assertEquals("( From 01-06-2026 To 31-03-2027 )", AppDriver.text(ledger, R.id.accdate));
        assertEquals("Op. Bal. : Rs.36,000.00 Dr", AppDriver.text(ledger, R.id.accOpBal));
        // Traced from 36,000 Dr: less 20,000 is 16,000, plus 15,000 is 31,000, plus 21,000 is
        // 52,000, less 10,000 is 42,000, and less the 15,000 post-dated receipt is 27,000; here
        // the post-dated row's asterisk has no space after it, unlike in the offline ledger.
        assertEquals(Arrays.asList(
                "20-06-2026 | Rcpt | R-1 | HDFC Bank |  | 20,000.00 | 16,000.00 Dr",
                "12-08-2026 | Sale | S-3 | Sales | 15,000.00 |  | 31,000.00 Dr",
                "20-10-2026 | Sale | S-4 | Sales | 21,000.00 |  | 52,000.00 Dr",
                "15-11-2026 | Rcpt | R-3 | Cash |  | 10,000.00 | 42,000.00 Dr",
                "*10-12-2026 | Rcpt | R-4 | HDFC Bank; PDC Dated 15-01-2027 |  | 15,000.00 | 27,000.00 Dr"),
                LedgerSteps.rows(ledger, R.id.recyclerviewday));
        assertEquals("Cl. Bal. : Rs.27,000.00 Dr", AppDriver.text(ledger, R.id.ClBalFooter));
    }
}
