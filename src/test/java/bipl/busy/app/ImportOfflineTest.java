/*
 * Imports transactions, then deletes the matching rows on the stubbed server and reads them
 * through the offline reports, so whatever is still shown can only come from the phone's tables.
 * The first test covers one account's ledger, the second the bills receivable of a party whose
 * name holds an apostrophe. In each, the server rows are removed after the import and before the
 * connection is switched to Offline.
 */
package bipl.busy.app;

import static bipl.busy.app.AppDriver.click;
import static bipl.busy.app.AppDriver.dialog;
import static bipl.busy.app.AppDriver.text;
import static bipl.busy.app.ImportDriver.ok;
import static bipl.busy.app.ImportDriver.open;
import static bipl.busy.app.ImportDriver.run;
import static bipl.busy.app.ImportDriver.rows;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubs.AccountingServer;

/** What an import is for: the imported ledger is what the offline report shows, with no server asked. */
@RunWith(RobolectricTestRunner.class)
public class ImportOfflineTest {

    @Test
    public void offlineLedgerShowsTheImportedRows() throws Exception {
        // companyWithMasters already calls AppDriver.stubs, so unlike the second test this one
        // makes no call of its own.
        BusyMainActivity main = ImportDriver.companyWithMasters();
        ImportTransaction screen = open(main, R.id.radioLedgers, R.id.radioOneAcc);
        run(screen, "Sharma Traders");
        main = ok(screen);
        // the server forgets the vouchers: what follows can only come from the phone
        AccountingServer.db().createStatement().execute("DELETE FROM Tran2; DELETE FROM Tran1");

        click(main.findViewById(R.id.llConnectionType));
        click(dialog().findViewById(R.id.rbtnoffline));
        click(dialog().findViewById(R.id.okconnection));
        // The connection label is checked before the reports are opened, so a switch that did not
        // happen fails here rather than later as a wrong ledger.
        assertEquals("Offline", text(main, R.id.connectiontxt));
        click(main.findViewById(R.id.btnOfflineReport));
        MainActivity reports = AppDriver.next(main);
        click(reports.findViewById(R.id.llAccLedger));
        AccountLedger ledger = AppDriver.next(reports);
        ((TextView) ledger.findViewById(R.id.txtAccName)).setText("Sharma Traders");
        click(ledger.findViewById(R.id.btnAccLedger));
        AccountLedgerData data = AppDriver.next(ledger);

        AppDriver.screenshot(data, "import-offline-ledger");
        RecyclerView list = data.findViewById(R.id.recyclerviewday);
        assertEquals(5, list.getAdapter().getItemCount()); // S-1, R-1, S-3, S-4, R-3 (the post-dated R-4 left out)
        assertEquals("S-1", ((TextView) list.getChildAt(0).findViewById(R.id.vchno)).getText().toString());
        // 42,000 is the account's balance before the post-dated receipt of 15,000; with that
        // receipt counted, it would close at 27,000, as the party's online ledger does.
        assertEquals("Cl. Bal. : Rs.42,000.00 Dr", text(data, R.id.ClBalFooter));
    }

    @Test
    public void offlineBillsOfAPartyWithAnApostropheInItsName() throws Exception {
        AppDriver.stubs();
        // The doubled quote is SQL escaping for the server, so the stored name has a single
        // apostrophe, and both the phone's import and its offline query have to carry it.
        AccountingServer.db().createStatement().execute("UPDATE Master1 SET Name = 'Gupta''s Store' WHERE Code = 202");
        BusyMainActivity main = AppDriver.importAllMasters(AppDriver.newProfile(false, AppDriver.USER, AppDriver.PASSWORD));
        ImportTransaction screen = open(main, R.id.radioBillsReceivable, R.id.radioOneAcc);
        run(screen, "Gupta's Store");
        main = ok(screen);
        // The name comes back from the phone's receivables table unchanged, apostrophe included.
        assertEquals(List.of("Gupta's Store"), rows("SELECT _partyname FROM _tblRec"));
        AccountingServer.db().createStatement().execute("DELETE FROM BillRef");

        click(main.findViewById(R.id.llConnectionType));
        click(dialog().findViewById(R.id.rbtnoffline));
        click(dialog().findViewById(R.id.okconnection));
        click(main.findViewById(R.id.btnOfflineReport));
        MainActivity reports = AppDriver.next(main);
        BillReceivableData receivable = BillsSteps.show(BillsSteps.form(reports, R.id.llBillsReceivable), R.id.BRAccName,
                "Gupta's Store", null, R.id.btnBillsReceivable);
        // One pending bill, its amount and balance equal, read from the phone after BillRef was
        // emptied on the server.
        assertEquals(List.of("S-2 | 01-07-2026 | 31-07-2026 | 19,000.00 | 19,000.00"), BillsSteps.rows(receivable, 1));
    }
}
