/*
 * Robolectric tests that send sale orders kept on the phone to the accounting server whose
 * database AccountingServer exposes. Each test saves orders through SaleOrderSteps, and syncScreen
 * cancels back to the transactions screen to open its sync list. Rows are ticked and Sync is
 * pressed, then the test waits for a dialog heading with waitForMessage. Results are compared in
 * the phone table via SaleOrderSteps.stored and in the server's vouchers via serverOrders. A
 * voucher the server accepts leaves the phone; one it refuses stays, and the server's reason is
 * shown.
 */
package bipl.busy.app;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import stubs.AccountingServer;

/**
 * Job: sync the sale orders kept on the phone to the accounting server (SC 211, one call each).
 */
@RunWith(RobolectricTestRunner.class)
public class SaleOrderSyncTest {

    /**
     * Ticks both rows and syncs them. Both must reach the server and leave the phone.
     */
    @Test
    public void syncsTickedSaleOrdersAndRemovesThemFromPhone() throws Exception {
        MainActivity sync = syncScreen(SaleOrderSteps.twoOrders());
        RecyclerView rows = sync.findViewById(R.id.recyclerviewday);
        assertEquals(2, rows.getChildCount());
        AppDriver.click(SaleOrderSteps.row(rows, "Sharma Traders").findViewById(R.id.checkRow));
        AppDriver.click(SaleOrderSteps.row(rows, "Gupta General Store").findViewById(R.id.checkRow));
        AppDriver.click(sync.findViewById(R.id.btnOk));

        // The result comes later, so this polls the last dialog until the heading appears; a
        // time-out reports that dialog's texts.
        waitForMessage("Sync Sale Order Voucher !!");
        assertEquals("Voucher Saved in BUSY.", message(R.id.msg));
        assertEquals(0, SaleOrderSteps.stored().size());
        // Worked amounts: 4 Basmati Rice at 2450 is 9800.00, and 6,237.00 + 3,000.00 is 9237.00.
        // The narrations First and Second travel with each voucher.
        assertEquals(List.of("SO-1 Sharma Traders 9800.00 First", "SO-2 Gupta General Store 9237.00 Second"),
                serverOrders());
    }

    /**
     * Selects every row with the alldeselect control, then rebinds the rows before syncing.
     * Exactly one server voucher per order shows that rebinding did not repeat a selection.
     */
    @Test
    public void selectAllSyncsEachSaleOrderOnceThoughItsRowsAreBoundAgain() throws Exception {
        MainActivity sync = syncScreen(SaleOrderSteps.twoOrders());
        RecyclerView rows = sync.findViewById(R.id.recyclerviewday);
        AppDriver.click(sync.findViewById(R.id.alldeselect));
        SaleOrderSteps.layout(sync);
        // Rebinding reruns the adapter's bind for each row, and each row's tick state is set again
        // from there.
        rows.getAdapter().notifyDataSetChanged(); // the rows bound again, as a scroll does
        SaleOrderSteps.layout(sync);
        AppDriver.click(sync.findViewById(R.id.btnOk));

        // The progress dialog shows no text, so any text at all means the sync has finished.
        SaleOrderSteps.waitUntil("the sync's end", // a dialog with text: the progress one has none
                () -> !SaleOrderSteps.texts(AppDriver.dialog().getWindow().getDecorView()).isEmpty());
        assertEquals(List.of("SO-1 Sharma Traders 9800.00 First", "SO-2 Gupta General Store 9237.00 Second"),
                serverOrders());
        assertEquals("Voucher Saved in BUSY.", message(R.id.msg));
        assertEquals(0, SaleOrderSteps.stored().size());
    }

    /**
     * The second party is removed from the server before syncing. The first voucher is then saved
     * and the second refused, and a later sync of the one left is refused again with the server's
     * reason.
     */
    @Test
    public void afterAFailureAndAChangedSelectionSyncsTheOrderLeft() throws Exception {
        MainActivity sync = syncScreen(SaleOrderSteps.twoOrders());
        try (Statement st = AccountingServer.db().createStatement()) { // the second order's party is gone
            // Deleting the Master1 row makes the server refuse any voucher for that party.
            st.execute("DELETE FROM Master1 WHERE Name = 'Gupta General Store'");
        }
        RecyclerView rows = sync.findViewById(R.id.recyclerviewday);
        AppDriver.click(SaleOrderSteps.row(rows, "Sharma Traders").findViewById(R.id.checkRow));
        AppDriver.click(SaleOrderSteps.row(rows, "Gupta General Store").findViewById(R.id.checkRow));
        AppDriver.click(sync.findViewById(R.id.btnOk));
        waitForMessage("Can't save voucher !!");
        // Only the first voucher reached the server before the refusal.
        assertEquals(List.of("SO-1 Sharma Traders 9800.00 First"), serverOrders());
        // okfailure closes the failure dialog and leaves the sync list in place.
        AppDriver.click(AppDriver.dialog().findViewById(R.id.okfailure));

        // the order synced is unticked, then Sync again: the order left is the one sent
        AppDriver.click(SaleOrderSteps.row(rows, "Sharma Traders").findViewById(R.id.checkRow));
        // This sync asks first, and synctxt is the answer that goes ahead with it.
        AppDriver.click(sync.findViewById(R.id.btnOk));
        AppDriver.click(AppDriver.dialog().findViewById(R.id.synctxt)); // its "Sync Started" mark is kept
        waitForMessage("Can't save voucher !!");
        // The failure dialog's title carries the server's own description of the refusal.
        assertEquals("Account 'Gupta General Store' does not exist.", message(R.id.titlemsgfailure));
        assertEquals(List.of("SO-1 Sharma Traders 9800.00 First"), serverOrders());
        // The refused order stays on the phone; the synced one is gone.
        assertEquals(1, SaleOrderSteps.stored().size());
    }

    /**
     * One order for a party the server then forgets: the sync is refused with the server's text.
     * In offline mode, the sync button is refused before anything is sent.
     */
    @Test
    public void refusesUnknownPartyWithServerDescriptionAndAnySyncOffline() throws Exception {
        MainActivity transactions = SaleOrderSteps.transactions();
        AppDriver.click(transactions.findViewById(R.id.addsaleorder));
        MainActivity add = SaleOrderSteps.noPrint(SaleOrderSteps.order(SaleOrderSteps.shown(transactions),
                "Mehta and Sons", "Trial", "Sunflower Oil", "1"));
        try (Statement st = AccountingServer.db().createStatement()) { // the party is gone from the accounts
            st.execute("DELETE FROM Master1 WHERE Name = 'Mehta and Sons'");
        }
        // The add screen returned by noPrint is where syncScreen begins.
        MainActivity sync = syncScreen(add);
        AppDriver.click(SaleOrderSteps.row(sync.findViewById(R.id.recyclerviewday), "Mehta and Sons").findViewById(R.id.checkRow));
        AppDriver.click(sync.findViewById(R.id.btnOk));
        waitForMessage("Can't save voucher !!");
        assertEquals("Account 'Mehta and Sons' does not exist.", message(R.id.titlemsgfailure));
        assertEquals(1, SaleOrderSteps.stored().size());
        // Nothing reached the server, so serverOrders is empty.
        assertEquals(List.of(), serverOrders());

        AppDriver.click(AppDriver.dialog().findViewById(R.id.okfailure));
        // Back leaves the sync screen, and back again leaves the transactions menu for the main
        // screen.
        sync.onBackPressed();
        MainActivity menu = AppDriver.next(sync);
        menu.onBackPressed();
        BusyMainActivity main = AppDriver.portalChecked(AppDriver.next(menu));
        // Choosing offline in the connection dialog switches the main screen to the offline
        // transactions button.
        AppDriver.click(main.findViewById(R.id.llConnectionType));
        AppDriver.click(AppDriver.dialog().findViewById(R.id.rbtnoffline));
        AppDriver.click(main.findViewById(R.id.btnOfflineTRan));
        MainActivity offline = AppDriver.next(main);
        AppDriver.click(offline.findViewById(R.id.sync_saleorder));
        // Offline, the sync button shows a failure message instead of the sync list.
        assertEquals("Syncing of vouchers is not allowed in Offline Mode", message(R.id.titlemsgfailure));
    }

    /** From the add screen: Cancel goes back to the transactions screen, then its sale order sync. */
    private static MainActivity syncScreen(MainActivity add) {
        // Cancel on the add screen starts the transactions screen as a new activity.
        AppDriver.click(add.findViewById(R.id.btncancel));
        MainActivity transactions = AppDriver.next(add);
        AppDriver.click(transactions.findViewById(R.id.sync_saleorder));
        // The layout call gives the sync list its child rows, which row needs to find them.
        SaleOrderSteps.layout(transactions);
        return transactions;
    }

    /**
     * The texts list must hold the heading as a whole element; contains on a list matches equal
     * strings only, not part of a longer text.
     */
    private static void waitForMessage(String heading) throws InterruptedException {
        SaleOrderSteps.waitUntil(heading, () -> SaleOrderSteps.texts(AppDriver.dialog().getWindow().getDecorView()).contains(heading));
    }

    /**
     * Reads a TextView by id from whichever dialog was shown last, so the right dialog must be on
     * top.
     */
    private static String message(int id) {
        return ((TextView) AppDriver.dialog().findViewById(id)).getText().toString();
    }

    /** The sale orders the accounting stand-in holds: number, party, amount, narration. */
    private static List<String> serverOrders() throws Exception {
        // The join on MasterCode1 is an inner join, so a voucher whose party is missing from
        // Master1 is not listed. Rows come in VchCode order and only VchType 12 is read.
        List<String> orders = new ArrayList<>();
        try (Statement st = AccountingServer.db().createStatement();
             ResultSet rs = st.executeQuery("SELECT t.VchNo, m.Name, t.Amount, t.Narration1 FROM Tran1 t JOIN Master1 m"
                     + " ON m.Code = t.MasterCode1 WHERE t.VchType = 12 ORDER BY t.VchCode")) {
            while (rs.next()) {
                // Each entry is number, party, amount and narration joined by single spaces, as
                // the expected strings spell them.
                orders.add(rs.getString(1) + " " + rs.getString(2) + " " + rs.getString(3) + " " + rs.getString(4));
            }
        }
        return orders;
    }
}
