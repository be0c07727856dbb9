/*
 * Runs each Import Transactions report through ImportDriver.open and run, then reads the phone's
 * tables with ImportDriver.rows. Ledgers go to _tblLedgers, bills receivable to _tblRec, bills
 * payable to _tblPay and the summary to _tblSum, with each voucher a report names going to
 * _tblVouchers. Each test imports in sequence on one profile, with ImportDriver.ok returning to
 * the main screen between steps, so every assertion checks what a new import leaves behind after
 * the earlier ones. The last two tests cover refusals: a blank or unknown account, a report the
 * server denies, and a group with no accounts.
 */
package bipl.busy.app;

import static bipl.busy.app.AppDriver.click;
import static bipl.busy.app.AppDriver.dialog;
import static bipl.busy.app.AppDriver.text;
import static bipl.busy.app.ImportDriver.entries;
import static bipl.busy.app.ImportDriver.ok;
import static bipl.busy.app.ImportDriver.open;
import static bipl.busy.app.ImportDriver.rows;
import static bipl.busy.app.ImportDriver.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.sql.Statement;
import java.util.List;

import stubs.AccountingServer;

/**
 * Import Transactions: ledgers, bills receivable and payable and bills summary, for one account, a group of
 * accounts (Sundry Debtors: Gupta General Store of its sub-group Delhi Debtors, Mehta and Sons, Sharma Traders)
 * and all accounts, into the phone's tables for offline use, with each voucher they name.
 */
@RunWith(RobolectricTestRunner.class)
public class ImportTransactionsTest {

    /**
     * The closing message shared by the ledger and bills imports; the bills summary import closes
     * with a different one, kept locally in its own test.
     */
    private static final String DONE = "All the vouchers have been imported successfully.";

    @Test
    public void importsLedgersOfOneAccountAGroupAndAll() throws Exception {
        BusyMainActivity main = ImportDriver.companyWithMasters();

        ImportTransaction screen = open(main, R.id.radioLedgers, R.id.radioOneAcc);
        assertEquals("Import Ledgers", text(screen, R.id.txtReportHeading));
        assertEquals("NOTE:- In Demo mode, only 5 transactions will be reflected.", text(screen, R.id.lblNote));
        assertEquals(DONE, run(screen, "Sharma Traders"));
        List<String> json = rows("SELECT _partyjson FROM _tblLedgers");
        assertEquals(List.of("Sharma Traders | 0 | F"), rows("SELECT _partyname, _opbal, _partialdata FROM _tblLedgers"));
        assertEquals(7, entries(json.get(0))); // six vouchers, the post-dated receipt with its PDC line
        // Voucher codes come back in insertion order, which _uniquevchid gives.
        assertEquals(List.of("3", "4", "6", "11", "12", "14"), rows("SELECT _vchcode FROM _tblVouchers ORDER BY _uniquevchid"));

        screen = open(ok(screen), R.id.radioLedgers, R.id.radioGrpAcc);
        assertEquals(DONE, run(screen, "Sundry Debtors"));
        // Only the group's three accounts are left, so the group import replaced the single
        // account's row; the sub-group's account counts as part of the group.
        assertEquals(List.of("Gupta General Store | 0", "Mehta and Sons | -12000", "Sharma Traders | 0"),
                rows("SELECT _partyname, _opbal FROM _tblLedgers ORDER BY _uniqueledgerid"));
        // The codes that are new to this import come first and the single account's six follow, so
        // the voucher table is rebuilt in the order the accounts were imported rather than
        // extended.
        assertEquals(List.of("5", "9", "10", "15", "3", "4", "6", "11", "12", "14"),
                rows("SELECT _vchcode FROM _tblVouchers ORDER BY _uniquevchid"));

        screen = open(ok(screen), R.id.radioLedgers, R.id.radioGrpAcc);
        assertEquals(DONE, run(screen, "Sundry Creditors")); // Verma Packaging: an opening balance, no vouchers
        // Again only this group's two accounts are left: each ledgers import replaces what the
        // table held.
        assertEquals(List.of("Kapoor Suppliers | 0", "Verma Packaging | 12000"),
                rows("SELECT _partyname, _opbal FROM _tblLedgers ORDER BY _uniqueledgerid"));

        screen = open(ok(screen), R.id.radioLedgers, R.id.radioAllAcc);
        // With the All range, null leaves the account name empty, and the import still runs.
        assertEquals(DONE, run(screen, null));
        assertEquals(List.of("Sharma Traders", "Gupta General Store", "Mehta and Sons", "Kapoor Suppliers", "Verma Packaging",
                        "Cash", "HDFC Bank", "Sales", "Purchase", "Rent", "Capital"),
                rows("SELECT _partyname FROM _tblLedgers ORDER BY _uniqueledgerid"));
        // An account with an opening balance and no vouchers stores an empty JSON object as its
        // ledger.
        assertEquals(List.of("300000 | {}"), rows("SELECT _opbal, _partyjson FROM _tblLedgers WHERE _partyname = 'Capital'"));
        assertEquals(14, rows("SELECT _vchcode FROM _tblVouchers").size()); // every voucher but the stock transfer
    }

    @Test
    public void importsBillsReceivableOfOneAccountAndAGroupAndPayableOfAll() throws Exception {
        BusyMainActivity main = ImportDriver.companyWithMasters();

        ImportTransaction screen = open(main, R.id.radioBillsReceivable, R.id.radioOneAcc);
        assertEquals(DONE, run(screen, "Sharma Traders"));
        List<String> json = rows("SELECT _partyjson FROM _tblRec");
        assertEquals(List.of("Sharma Traders | F | 01-04-2026"), rows("SELECT _partyname, _partialdata, _partialdatastartdate FROM _tblRec"));
        assertEquals(3, entries(json.get(0))); // S-1, S-3 and S-4 pending
        // Only the vouchers of pending bills are stored: three, against six for the same account's
        // ledger import.
        assertEquals(List.of("3", "6", "11"), rows("SELECT _vchcode FROM _tblVouchers ORDER BY _uniquevchid"));

        screen = open(ok(screen), R.id.radioBillsReceivable, R.id.radioGrpAcc);
        assertEquals(DONE, run(screen, "Sundry Debtors")); // Mehta and Sons keeps no bills
        assertEquals(List.of("Gupta General Store", "Sharma Traders"), rows("SELECT _partyname FROM _tblRec ORDER BY _uniquerecid"));
        // The receivables group import also rebuilds the voucher table, putting the other debtor's
        // voucher ahead of the three already stored.
        assertEquals(List.of("5", "3", "6", "11"), rows("SELECT _vchcode FROM _tblVouchers ORDER BY _uniquevchid"));

        screen = open(ok(screen), R.id.radioBillsPayable, R.id.radioAllAcc);
        assertEquals(DONE, run(screen, null));
        json = rows("SELECT _partyjson FROM _tblPay");
        assertEquals(List.of("Kapoor Suppliers"), rows("SELECT _partyname FROM _tblPay"));
        assertEquals(2, entries(json.get(0))); // P-1 in part, P-2
        // The four receivable vouchers are still there with the payable import's two after them,
        // so this import keeps the other report's vouchers instead of replacing them.
        assertEquals(List.of("5", "3", "6", "11", "1", "13"), rows("SELECT _vchcode FROM _tblVouchers ORDER BY _uniquevchid"));
    }

    @Test
    public void importsBillsSummaryOfOneAccountAGroupAndAllWithoutAndWithPdc() throws Exception {
        BusyMainActivity main = ImportDriver.companyWithMasters();
        // The summary import's closing message is not DONE, so it is kept here.
        String done = "All the transactions have been imported successfully.";

        ImportTransaction screen = open(main, R.id.radioSummary, R.id.radioOneAcc);
        assertEquals("Import Bills Summary", text(screen, R.id.txtReportHeading));
        assertEquals(done, run(screen, "Sharma Traders"));
        // Two rows per account, without and with post-dated cheques: -42000 and -27000 differ by
        // the 15,000 receipt that the ledger imports show as post-dated.
        assertEquals(List.of("Sharma Traders | N | -42000", "Sharma Traders | Y | -27000"), summary());

        screen = open(ok(screen), R.id.radioSummary, R.id.radioGrpAcc);
        assertEquals(done, run(screen, "Sundry Debtors"));
        assertEquals(List.of("Gupta General Store | N | -19000", "Gupta General Store | Y | -19000",
                "Mehta and Sons | N | -16500", "Mehta and Sons | Y | -16500",
                "Sharma Traders | N | -42000", "Sharma Traders | Y | -27000"), summary());

        screen = open(ok(screen), R.id.radioSummary, R.id.radioAllAcc);
        assertEquals(done, run(screen, null)); // the accounts kept bill by bill
        // Of the debtors, only the two keeping bills remain, and the supplier comes in; its
        // positive balance has the opposite sign from the debtors'.
        assertEquals(List.of("Sharma Traders | N | -42000", "Sharma Traders | Y | -27000",
                "Gupta General Store | N | -19000", "Gupta General Store | Y | -19000",
                "Kapoor Suppliers | N | 126000", "Kapoor Suppliers | Y | 126000"), summary());
    }

    @Test
    public void refusesAnUnknownAccountAndAReportTheUserMayNotSee() throws Exception {
        BusyMainActivity main = ImportDriver.companyWithMasters();

        ImportTransaction screen = open(main, R.id.radioLedgers, R.id.radioOneAcc);
        click(screen.findViewById(R.id.btnImportTran));
        // A blank name is refused at once with a toast; the expected text includes its trailing
        // space.
        assertEquals("Account name cannot blank. ", ShadowToast.getTextOfLatestToast());
        ((TextView) screen.findViewById(R.id.txtAccName)).setText("Nobody");
        click(screen.findViewById(R.id.btnImportTran));
        // Unlike the blank name, this refusal arrives asynchronously, so the test polls for the
        // toast.
        AppDriver.waitUntil("the refusal", () -> "Invalid Account Name".equals(ShadowToast.getTextOfLatestToast()));
        // Neither refusal stores anything.
        assertEquals(List.of(), rows("SELECT _partyname FROM _tblLedgers"));

        click(screen.findViewById(R.id.imgBack));
        main = AppDriver.next(screen);
        // The user's right to bills receivable is switched off on the server after the masters
        // import, so the refusal comes on Continue; a null next activity shows that no import
        // screen was started.
        AccountingServer.db().createStatement().execute("UPDATE Users SET ShowBillRec = 'N'");
        click(main.findViewById(R.id.btnImportTran));
        click(dialog().findViewById(R.id.radioBillsReceivable));
        click(dialog().findViewById(R.id.btnContinue));
        AppDriver.waitUntil("the refusal", () -> dialog().isShowing() && dialog().findViewById(R.id.okfailure) != null);
        assertEquals("You are not allowed to view this report.", text(dialog(), R.id.titlemsgfailure));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void tellsOfAGroupWithoutAccountsAndClosesItsProgress() throws Exception {
        BusyMainActivity main = ImportDriver.companyWithMasters();
        try (Statement st = AccountingServer.db().createStatement()) { // a group that holds no account yet
            // A type 1 master, the kind these tests use as a group, with no account under it.
            st.execute("INSERT INTO Master1 (Code, MasterType, Name, ParentGrp) VALUES (110, 1, 'Duties and Taxes', 0)");
        }

        ImportTransaction screen = open(main, R.id.radioLedgers, R.id.radioGrpAcc);
        ((TextView) screen.findViewById(R.id.txtAccName)).setText("Duties and Taxes");
        click(screen.findViewById(R.id.btnImportTran));
        click(dialog().findViewById(R.id.yestxt));
        // The empty group is reported by a toast, which arrives only after the import has run,
        // hence the wait.
        AppDriver.waitUntil("the answer", () -> "Sorry! No record found!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialog().isShowing()); // the progress dialog no longer covers the screen
        assertEquals(List.of(), rows("SELECT _partyname FROM _tblLedgers"));
    }

    /** Each bills summary row stored: party, PDC included or not, and its ledger balance. */
    private static List<String> summary() throws Exception {
        // The split relies on " | " appearing only as ImportDriver.rows' separator, never inside a
        // party name or its JSON; from the JSON, only field D5 of the first element of the "JSON"
        // array is kept.
        List<String> rows = rows("SELECT _partyname, _selectedPDC, _partyjson FROM _tblSum ORDER BY _uniquesumid");
        for (int i = 0; i < rows.size(); i++) {
            String[] row = rows.get(i).split(" \\| ");
            rows.set(i, row[0] + " | " + row[1] + " | "
                    + new JSONObject(row[2]).getJSONArray("JSON").getJSONObject(0).getString("D5"));
        }
        return rows;
    }
}
