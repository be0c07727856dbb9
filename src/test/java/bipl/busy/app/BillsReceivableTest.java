/*
 * Covers the online bills receivable form and report, and the cases where it refuses. The main
 * path builds a profile, imports all masters, opens the receivable tile and shows one debtor as on
 * a chosen date. It checks rows, totals, overdue colours and the voucher a tapped row opens. A
 * party profile then sees its own bills from its Bills Payable and Bills Receivable tiles. Other
 * tests cover a group name that has no party details, missing account masters, and a blank or
 * unknown account; in each, the form starts no report.
 */
package bipl.busy.app;

import static bipl.busy.app.AppDriver.click;
import static bipl.busy.app.AppDriver.dialog;
import static bipl.busy.app.AppDriver.next;
import static bipl.busy.app.AppDriver.text;
import static bipl.busy.app.AppDriver.waitUntil;
import static bipl.busy.app.BillsSteps.amount;
import static bipl.busy.app.BillsSteps.pendingColour;
import static bipl.busy.app.BillsSteps.rows;
import static bipl.busy.app.BillsSteps.show;
import static bipl.busy.app.BillsSteps.toastOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Bills receivable, online, from the Reports screen, against the accounting stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BillsReceivableTest {

    @Test
    public void debtorsPendingBillsAsOnADateWithOverdueInRedAndTheirVouchers() throws Exception {
        AppDriver.stubs();
        MainActivity reports = AppDriver.reports(AppDriver.importAllMasters(
                AppDriver.newProfile(false, AppDriver.USER, AppDriver.PASSWORD)));
        // With this profile the bill summary tile stays hidden; only the receivable and payable
        // tiles are used.
        assertEquals(View.GONE, reports.findViewById(R.id.billsummarylayout).getVisibility());
        BillReceivableactivity form = BillsSteps.form(reports, R.id.billreceivablelayout);
        assertEquals("Bills Receivable", text(form, R.id.activity_heading));
        assertEquals("NOTE : In Demo mode, only 5 transactions will be reflected.", text(form, R.id.lblNote));

        // The as-on date is given as day, month, year; show passes month minus one to the date
        // picker, whose months count from zero.
        BillReceivableData report = show(form, R.id.BRAccName, "Sharma Traders", new int[]{31, 10, 2026},
                R.id.btnBillsReceivable);
        assertEquals("Bills Receivable", text(report, R.id.title));
        assertEquals("A/c : Sharma Traders", text(report, R.id.accname));
        assertEquals(" Bills Status As On : 31-10-2026", text(report, R.id.statusason));
        // as on 31-10-2026 the receipt of 15-11-2026 against S-3 is not yet counted
        assertEquals(List.of("S-1 | 15-05-2026 | 14-06-2026 | 36,000.00 | 16,000.00",
                "S-3 | 12-08-2026 | 11-09-2026 | 15,000.00 | 15,000.00",
                "S-4 | 20-10-2026 | 19-11-2026 | 21,000.00 | 21,000.00"), rows(report, 3));
        // Referenced total is 36,000 + 15,000 + 21,000 = 72,000; pending is 16,000 + 15,000 +
        // 21,000 = 52,000.
        assertEquals("Total : " + amount(72000), text(report, R.id.TotalRefAmt));
        assertEquals(amount(52000), text(report, R.id.TotalPendAmt));
        // The first two bills were due before the as-on date and show red; the third falls due
        // after it and stays dark grey.
        assertEquals(Color.RED, pendingColour(report, 0));
        assertEquals(Color.RED, pendingColour(report, 1));
        assertEquals(Color.DKGRAY, pendingColour(report, 2));
        AppDriver.screenshot(report, "bills-receivable");

        // Tapping the third row opens FrmInvVch for VchCode 11, the voucher of that bill.
        BillsSteps.tapRow(report, 2);
        Intent voucher = shadowOf(report).getNextStartedActivity();
        assertEquals(FrmInvVch.class.getName(), voucher.getComponent().getClassName());
        assertEquals(11L, voucher.getLongExtra("VchCode", 0));

        // an account that keeps no bills: the report's own message
        show(form, R.id.BRAccName, "Verma Packaging", null, R.id.btnBillsReceivable);
        // The toast text is compared exactly, so any change to the wording fails here.
        waitUntil("the message", () -> "Sorry! No record(s) found!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aGroupsNameWithoutPartyDetailsLeavesTheFormUsable() throws Exception {
        AppDriver.stubs();
        MainActivity reports = AppDriver.reports(AppDriver.importAllMasters(
                AppDriver.newProfile(false, AppDriver.USER, AppDriver.PASSWORD)));
        BillReceivableactivity form = BillsSteps.form(reports, R.id.billreceivablelayout);
        ((TextView) form.findViewById(R.id.BRAccName)).setText("Sundry Debtors");
        click(form.findViewById(R.id.btnBillsReceivable));
        // The form's own progress dialog becoming the current dialog shows the party-details
        // request was made; the test then waits for it to close.
        waitUntil("the party details' request", () -> dialog() == form.progressdialog);
        waitUntil("the progress dialog to close", () -> !form.progressdialog.isShowing());
        // After the dialog closes, the form has started no screen.
        assertNull(shadowOf(form).peekNextStartedActivity());
    }

    @Test
    public void partysBillsPayableTileShowsWhatItOwesTheCompany() throws Exception {
        AppDriver.stubs();
        // The true flag and the party credentials make a party profile with no master import; its
        // tiles show the party's own bills.
        MainActivity reports = AppDriver.reports(
                AppDriver.newProfile(true, AppDriver.PARTY_USER, AppDriver.PARTY_PASSWORD));
        BillReceivableactivity form = BillsSteps.form(reports, R.id.llPartyBP);
        assertEquals("Bills Payable", text(form, R.id.activity_heading));
        // The account field comes prefilled with the party's account and disabled, so show is
        // passed no account and a field id of 0 that it never reads.
        assertEquals("Sharma Traders", text(form, R.id.BRAccName));
        assertFalse(form.findViewById(R.id.BRAccName).isEnabled());

        BillReceivableData report = show(form, 0, null, null, R.id.btnBillsReceivable);
        // The party's payables are the company's receivables, so the title reads Bills Payable
        // while the rows match the receivable report as on the last voucher. S-3 is down to
        // 5,000.00, giving 16,000 + 5,000 + 21,000 = 42,000 pending.
        assertEquals("Bills Payable", text(report, R.id.title));
        assertEquals(" Bills Status As On : 12-12-2026", text(report, R.id.statusason));
        assertEquals(List.of("S-1 | 15-05-2026 | 14-06-2026 | 36,000.00 | 16,000.00",
                "S-3 | 12-08-2026 | 11-09-2026 | 15,000.00 | 5,000.00",
                "S-4 | 20-10-2026 | 19-11-2026 | 21,000.00 | 21,000.00"), rows(report, 3));
        assertEquals(amount(42000), text(report, R.id.TotalPendAmt));
        // A party sees a bottom export bar instead of the Share drop-down, and its PDF button
        // leads straight to the PDF screen.
        assertEquals(View.VISIBLE, report.findViewById(R.id.llBottomExport).getVisibility());
        assertEquals(View.GONE, report.findViewById(R.id.llDropdown).getVisibility());

        click(report.findViewById(R.id.btnPDF));
        PdfBillsRecPay pdf = next(report);
        waitUntil("the PDF to be viewed", () -> shadowOf(pdf).peekNextStartedActivity() != null);
        assertEquals("content://bipl.busy.app.provider/downloads/Sharma%20Traders_Bills%20Payable.pdf",
                shadowOf(pdf).getNextStartedActivity().getDataString());

        // its Bills Receivable tile: the company owes it no bills
        show(BillsSteps.form(reports, R.id.llPartyBR), 0, null, null, R.id.btnBillsPayable);
        // The party's receivable tile is shown with btnBillsPayable on its form, and its empty
        // result has a toast worded differently from the one in the first test.
        waitUntil("the message", () -> "Sorry! No record found!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void refusesWithoutAccountMasters() throws Exception {
        AppDriver.stubs();
        BusyMainActivity main = AppDriver.newProfile(false, AppDriver.USER, AppDriver.PASSWORD);
        // Imports only item masters: the masters dialog, the item option, continue, then yes to
        // confirm.
        click(main.findViewById(R.id.Importmasters_button));
        click(dialog().findViewById(R.id.radioItemMasters));
        click(dialog().findViewById(R.id.btnContinue));
        click(dialog().findViewById(R.id.yestxt));
        ImportMasters importing = next(main);
        // Waits for the success dialog whose first message begins with the masters count before
        // dismissing it.
        waitUntil("the import's success dialog", () -> dialog().findViewById(R.id.msg1) != null
                && text(dialog(), R.id.msg1).startsWith("Total Masters"));
        click(dialog().findViewById(R.id.ok));
        // The import screen's next activity is the main screen, passed through the portal check to
        // reach Reports.
        MainActivity reports = AppDriver.reports(AppDriver.portalChecked(next(importing)));

        click(reports.findViewById(R.id.billreceivablelayout));
        // Without account masters, the tile shows a failure dialog and starts nothing.
        assertEquals("Masters not imported", text(dialog(), R.id.Headingmsgfailure));
        assertEquals("Please import Account Masters to continue.",
                text(dialog(), R.id.titlemsgfailure));
        assertNull(shadowOf(reports).peekNextStartedActivity());
    }

    @Test
    public void refusesABlankOrUnknownAccount() throws Exception {
        AppDriver.stubs();
        MainActivity reports = AppDriver.reports(AppDriver.importAllMasters(
                AppDriver.newProfile(false, AppDriver.USER, AppDriver.PASSWORD)));
        BillReceivableactivity receivable = BillsSteps.form(reports, R.id.billreceivablelayout);
        // toastOf clicks and waits for a new toast; a blank field is refused with this exact
        // wording, trailing space included.
        assertEquals("Account name cannot blank. ", toastOf(receivable.findViewById(R.id.btnBillsReceivable)));
        ((TextView) receivable.findViewById(R.id.BRAccName)).setText("Nobody and Co");
        // A name that matches no account gets its own toast, and the payable form refuses the same
        // name in the same words.
        assertEquals("Invalid Account Name", toastOf(receivable.findViewById(R.id.btnBillsReceivable)));

        Billpayableactivity payable = BillsSteps.form(reports, R.id.billpayablelayout);
        ((TextView) payable.findViewById(R.id.BPAccName)).setText("Nobody and Co");
        assertEquals("Invalid Account Name", toastOf(payable.findViewById(R.id.btnBillsPayable)));
        // Neither form has started a report after these refusals.
        assertNull(shadowOf(receivable).peekNextStartedActivity());
        assertNull(shadowOf(payable).peekNextStartedActivity());
    }
}
