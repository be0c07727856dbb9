/*
 * Checks the online account ledger for a company user: the form's defaults, one account with
 * post-dated cheques included, and a bank account with them left out. It then checks the two
 * refusals the form gives before any ledger opens. Row strings come from LedgerSteps.rows, with
 * each row's texts joined by " | ".
 */
package bipl.busy.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The account ledger online, for a company user: Reports, the Account Ledger tile, an account, Show. The rows
 * and balances are what the accounting stand-in computes from its vouchers; the demo licence gives the last 5
 * entries.
 */
@RunWith(RobolectricTestRunner.class)
public class LedgerTest {

    @Test
    public void companyUserSeesTheLedgerWithAndWithoutPostDatedCheques() throws Exception {
        AccountLedger form = LedgerSteps.companyLedgerForm();
        assertEquals("NOTE : In Demo mode, only 5 transactions will be reflected.", AppDriver.text(form, R.id.lblNote));
        // The form defaults to the whole financial year, 01-04-2026 to 31-03-2027, which is the
        // range the date check in the second test enforces.
        assertEquals("01-04-2026", AppDriver.text(form, R.id.startdate));
        assertEquals("31-03-2027", AppDriver.text(form, R.id.enddate));

        // a sub-ledger (SC 206), Include PDC "Yes": the held cheque R-4 is the last row, marked
        AccountLedgerData sharma = LedgerSteps.show(form, "Sharma Traders");
        assertEquals("Due to heavy data, around last 100 transactions are available in Online Mode.", LedgerSteps.toast());
        assertEquals("A/c : Sharma Traders", AppDriver.text(sharma, R.id.accname));
        assertEquals("( From 12-08-2026 To 31-03-2027 )", AppDriver.text(sharma, R.id.accdate));
        assertEquals("Op. Bal. : Rs.16,000.00 Dr", AppDriver.text(sharma, R.id.accOpBal));
        // Each balance carries the previous one: 16,000 + 15,000 = 31,000 Dr, then 52,000 and
        // 42,000, and 27,000 Dr after the 15,000 post-dated receipt.
        assertEquals(Arrays.asList(
                "12-08-2026 | Sale | S-3 | Sales | 15,000.00 |  | 31,000.00 Dr",
                "20-10-2026 | Sale | S-4 | Sales | 21,000.00 |  | 52,000.00 Dr",
                "15-11-2026 | Rcpt | R-3 | Cash |  | 10,000.00 | 42,000.00 Dr",
                "*10-12-2026 | Rcpt | R-4 | HDFC Bank; PDC Dated 15-01-2027 |  | 15,000.00 | 27,000.00 Dr"),
                LedgerSteps.rows(sharma, R.id.recyclerviewday));
        RecyclerView list = sharma.findViewById(R.id.recyclerviewday);
        // The fourth row, index 3, is the post-dated cheque; besides the asterisk, its date is
        // drawn bold.
        Typeface pdcRow = ((TextView) list.getChildAt(3).findViewById(R.id.date)).getTypeface();
        assertTrue(pdcRow != null && pdcRow.isBold());
        assertEquals("Cl. Bal. : Rs.27,000.00 Dr", AppDriver.text(sharma, R.id.ClBalFooter));

        // a general ledger (SC 204), Include PDC "No": without the held cheque
        ((Spinner) form.findViewById(R.id.ddlPDC)).setSelection(1);
        // Lets the spinner's selection reach the form before Show is pressed.
        AppDriver.idle();
        AccountLedgerData bank = LedgerSteps.show(form, "HDFC Bank");
        assertEquals("( From 01-04-2026 To 31-03-2027 )", AppDriver.text(bank, R.id.accdate));
        assertEquals("Op. Bal. : Rs.250,000.00 Dr", AppDriver.text(bank, R.id.accOpBal));
        // 250,000 + 20,000 = 270,000 Dr, then the 100,000 payment leaves 170,000 Dr.
        assertEquals(Arrays.asList(
                "20-06-2026 | Rcpt | R-1 | Sharma Traders | 20,000.00 |  | 270,000.00 Dr",
                "25-08-2026 | Pymt | PY-1 | Kapoor Suppliers |  | 100,000.00 | 170,000.00 Dr"),
                LedgerSteps.rows(bank, R.id.recyclerviewday));
        assertEquals("Cl. Bal. : Rs.170,000.00 Dr", AppDriver.text(bank, R.id.ClBalFooter));
    }

    @Test
    public void unknownAccountAndDatesOutsideTheYearAreRefused() throws Exception {
        AccountLedger form = LedgerSteps.companyLedgerForm();

        ((TextView) form.findViewById(R.id.txtAccName)).setText("Sharma Trading");
        AppDriver.click(form.findViewById(R.id.btnAccLedger));
        AppDriver.waitUntil("the refusal", () -> !LedgerSteps.toast().isEmpty());
        assertEquals("Invalid Account Name", LedgerSteps.toast());
        // A refused Show starts no ledger screen.
        assertNull(shadowOf(form).getNextStartedActivity());

        // the end date's picker reaches one day past the year's end
        ((TextView) form.findViewById(R.id.txtAccName)).setText("Sharma Traders");
        // The month is 1-12 here, so 4 means April: 01-04-2027 is the day after the year's end.
        LedgerSteps.pickDate(form.findViewById(R.id.enddatecalendar), 1, 4, 2027);
        assertEquals("01-04-2027", AppDriver.text(form, R.id.enddate));
        AppDriver.click(form.findViewById(R.id.btnAccLedger));
        // The wait looks for a "Date" toast because the earlier "Invalid Account Name" toast is
        // still the latest, so a non-empty check would pass at once.
        AppDriver.waitUntil("the refusal", () -> LedgerSteps.toast().startsWith("Date"));
        assertEquals("Date should be within financial year.", LedgerSteps.toast());
        assertNull(shadowOf(form).getNextStartedActivity());
    }
}
