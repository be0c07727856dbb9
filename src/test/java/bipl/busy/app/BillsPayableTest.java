/*
 * Checks the online bills payable report for one creditor. From a new profile with all masters
 * imported, it opens the payable form and shows the report for the account. It then compares the
 * heading, rows, totals and the colour of each pending amount, and taps a row to open its voucher.
 */
package bipl.busy.app;

import static bipl.busy.app.AppDriver.text;
import static bipl.busy.app.BillsSteps.amount;
import static bipl.busy.app.BillsSteps.pendingColour;
import static bipl.busy.app.BillsSteps.rows;
import static bipl.busy.app.BillsSteps.show;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Bills payable, online, from the Reports screen, against the accounting stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BillsPayableTest {

    @Test
    public void creditorsPendingBillsWithOverdueInRedAndTheirVouchers() throws Exception {
        AppDriver.stubs();
        MainActivity reports = AppDriver.reports(AppDriver.importAllMasters(
                AppDriver.newProfile(false, AppDriver.USER, AppDriver.PASSWORD)));
        Billpayableactivity form = BillsSteps.form(reports, R.id.billpayablelayout);
        assertEquals("Bills Payable", text(form, R.id.activity_title));

        // the as-on date is the date of the last voucher: 12-12-2026
        BillsPayableData report = show(form, R.id.BPAccName, "Kapoor Suppliers", null, R.id.btnBillsPayable);
        assertEquals("Bills Payable", text(report, R.id.title));
        assertEquals("A/c : Kapoor Suppliers", text(report, R.id.accname));
        assertEquals(" Bills Status As On : 12-12-2026", text(report, R.id.statusason));
        assertEquals(List.of("P-1 | 05-04-2026 | 05-05-2026 | " + amount(185000) + " | 85,000.00",
                "P-2 | 02-12-2026 | 01-01-2027 | 41,000.00 | 41,000.00"), rows(report, 2));
        // Totals add the two rows: 185,000 + 41,000 = 226,000 referenced, and 85,000 + 41,000 =
        // 126,000 pending, both in the app's own number format.
        assertEquals("Total : " + amount(226000), text(report, R.id.TotalRefAmt));
        assertEquals(amount(126000), text(report, R.id.TotalPendAmt));
        // Row 0 was due before the as-on date and shows red; row 1 falls due after it and stays
        // dark grey.
        assertEquals(Color.RED, pendingColour(report, 0));
        assertEquals(Color.DKGRAY, pendingColour(report, 1));

        // tapRow sends a real down and up touch; the intent it starts must name FrmInvVch with
        // VchCode 1 for the first bill.
        BillsSteps.tapRow(report, 0);
        Intent voucher = shadowOf(report).getNextStartedActivity();
        assertEquals(FrmInvVch.class.getName(), voucher.getComponent().getClassName());
        assertEquals(1L, voucher.getLongExtra("VchCode", 0));
    }
}
