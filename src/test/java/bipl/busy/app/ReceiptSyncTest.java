/*
 * Runs the sync screen against the accounting server's database: receipts kept on the phone are
 * ticked and sent, after which the phone's voucher table is empty and the bills-receivable report
 * reflects the allocations. The other cases switch the app to offline mode, tick every row with
 * the all-toggle after the rows have been bound again, and point the port at one where nothing
 * listens. The server's receipt count, read through serverReceipts, shows whether each voucher
 * arrived exactly once.
 */
package bipl.busy.app;

import static bipl.busy.app.AppDriver.click;
import static bipl.busy.app.AppDriver.dialog;
import static bipl.busy.app.AppDriver.idle;
import static bipl.busy.app.AppDriver.waitUntil;
import static bipl.busy.app.ReceiptDriver.row;
import static bipl.busy.app.ReceiptDriver.rows;
import static bipl.busy.app.ReceiptDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import stubs.AccountingServer;

/** Sync Receipts: the ticked receipts saved in the accounting program, their bills settled; refused offline. */
@RunWith(RobolectricTestRunner.class)
public class ReceiptSyncTest {

    @Test
    public void syncedReceiptsSettleTheirBillsAndLeaveThePhone() throws Exception {
        MainActivity menu = ReceiptDriver.transactions();
        // The first receipt takes the whole first pending bill; the second, paid by another mode,
        // sets 2000 against the second bill.
        ReceiptDriver.keep(menu, "Sharma", "Cash", 0, null);
        ReceiptDriver.keep(menu, "Sharma", "HDFC", 1, "2000");

        click(menu.findViewById(R.id.llist));
        RecyclerView list = ReceiptDriver.<ReceiptVoucher_Sync>shown(menu).getView().findViewById(R.id.recyclerviewday);
        // Rows are found by their amount column, where the fully allocated first bill shows as
        // 16,000.00.
        click(row(list, R.id.vchtyp, "16,000.00").findViewById(R.id.checkRow));
        click(row(list, R.id.vchtyp, "2,000.00").findViewById(R.id.checkRow));
        click(ReceiptDriver.<ReceiptVoucher_Sync>shown(menu).getView().findViewById(R.id.btnOk));
        // The sync finishes asynchronously, so the test polls until the result dialog with its
        // title is showing.
        waitUntil("the sync's end", () -> dialog().isShowing() && dialog().findViewById(R.id.msgTitle) != null);
        assertEquals("Voucher Saved in BUSY.", text(dialog().getWindow().getDecorView(), R.id.msg));
        // Receipts that were synced are removed from the phone's table.
        assertEquals(0, rows("SELECT * FROM _vouchertable", "_partyname").size());

        click(dialog().findViewById(R.id.ok));
        BusyMainActivity main = AppDriver.next(menu);
        click(main.findViewById(R.id.Report_button));
        MainActivity reports = afterAnswer(main);
        click(reports.findViewById(R.id.billreceivablelayout));
        BillReceivableactivity form = afterAnswer(reports);
        // The form fills in its date after it opens, so the test waits for that before entering
        // the account.
        waitUntil("the form's date", () -> ((TextView) form.findViewById(R.id.asondate)).length() > 0);
        ((TextView) form.findViewById(R.id.BRAccName)).setText("Sharma Traders");
        click(form.findViewById(R.id.btnBillsReceivable));
        BillReceivableData report = afterAnswer(form);
        RecyclerView bills = report.findViewById(R.id.recyclerviewday);
        // The report loads asynchronously; once it has loaded, exactly two pending bills are
        // expected.
        waitUntil("the bills", () -> bills.getChildCount() == 2);
        List<String> pending = new ArrayList<>();
        for (int i = 0; i < bills.getChildCount(); i++) {
            pending.add(text(bills.getChildAt(i), R.id.refno) + " " + text(bills.getChildAt(i), R.id.pendamt));
        }
        // Each entry joins the bill reference and its pending amount, as the report shows them.
        assertEquals(List.of("S-3 3,000.00", "S-4 21,000.00"), pending);
    }

    @Test
    public void syncIsRefusedOffline() throws Exception {
        MainActivity menu = ReceiptDriver.transactions();
        ReceiptDriver.keep(menu, "Mehta", "Cash", -1, "5000");
        menu.onBackPressed(); // from the receipt to the Transaction menu, then to the main screen
        menu = AppDriver.next(menu);
        menu.onBackPressed();
        BusyMainActivity main = AppDriver.next(menu);
        // Switches the connection type to offline, then enters transactions through the offline
        // button to reach a fresh Transaction menu.
        click(main.findViewById(R.id.llConnectionType));
        click(dialog().findViewById(R.id.rbtnoffline));
        click(dialog().findViewById(R.id.okconnection));
        click(main.findViewById(R.id.btnOfflineTRan));
        menu = AppDriver.next(main);

        click(menu.findViewById(R.id.llist));
        assertEquals("Syncing of vouchers is not allowed in Offline Mode",
                text(dialog().getWindow().getDecorView(), R.id.titlemsgfailure));
        // No sync fragment is shown, and the kept receipt stays in the table.
        assertNull(ReceiptDriver.<ReceiptVoucher_Sync>shown(menu));
        assertEquals(1, rows("SELECT * FROM _vouchertable", "_partyname").size());
    }

    @Test
    public void selectAllSyncsEachReceiptOnceThoughItsRowsAreBoundAgain() throws Exception {
        MainActivity menu = ReceiptDriver.transactions();
        ReceiptDriver.keep(menu, "Sharma", "Cash", -1, "1000");
        ReceiptDriver.keep(menu, "Mehta", "HDFC", -1, "5000");

        click(menu.findViewById(R.id.llist));
        View sync = ReceiptDriver.<ReceiptVoucher_Sync>shown(menu).getView();
        RecyclerView list = sync.findViewById(R.id.recyclerviewday);
        // In this test the button ticks every receipt.
        click(sync.findViewById(R.id.alldeselect));
        row(list, R.id.vchtyp, "5,000.00"); // scrolled down to the second receipt, whose row is then bound again
        // Forcing a full rebind runs each row's binding again, and that must not add the receipt
        // to the selection a second time.
        list.getAdapter().notifyDataSetChanged();
        idle();
        click(sync.findViewById(R.id.btnOk));
        waitUntil("the sync's end", () -> dialog().findViewById(R.id.msgTitle) != null
                || dialog().findViewById(R.id.Headingmsgfailure) != null);
        // The server already held four receipts, so two more means each of the two receipts was
        // sent once.
        assertEquals(4 + 2, serverReceipts());
        assertEquals("Voucher Saved in BUSY.", text(dialog().getWindow().getDecorView(), R.id.msg));
        assertEquals(0, rows("SELECT * FROM _vouchertable", "_partyname").size());
    }

    @Test
    public void anUnreachableServerIsNamedInTheFailureAndTheReceiptStays() throws Exception {
        MainActivity menu = ReceiptDriver.transactions();
        ReceiptDriver.keep(menu, "Mehta", "Cash", -1, "5000");

        click(menu.findViewById(R.id.llist));
        View sync = ReceiptDriver.<ReceiptVoucher_Sync>shown(menu).getView();
        click(row(sync.findViewById(R.id.recyclerviewday), R.id.vchtyp, "5,000.00").findViewById(R.id.checkRow));
        GlobalConst.PortNo = "9"; // the accounting PC is off: nothing listens at its port
        click(sync.findViewById(R.id.btnOk));
        waitUntil("the failure", () -> dialog().findViewById(R.id.titlemsgfailure) != null);
        View failure = dialog().getWindow().getDecorView();
        assertEquals("Can't save voucher !!", text(failure, R.id.Headingmsgfailure));
        // The failure dialog shows the network library's error text, which names the refused
        // connection.
        assertEquals("com.android.volley.NoConnectionError: java.net.ConnectException: Connection refused",
                text(failure, R.id.titlemsgfailure));
        // The server still holds only its four earlier receipts, and the phone keeps its voucher.
        assertEquals(4, serverReceipts());
        assertEquals(1, rows("SELECT * FROM _vouchertable", "_partyname").size());
    }

    /**
     * Waits for the activity that the screen starts, then moves the test to it; this is used where
     * the next screen opens only after a reply arrives.
     */
    private static <T extends Activity> T afterAnswer(Activity from) throws Exception {
        waitUntil("the next screen", () -> shadowOf(from).peekNextStartedActivity() != null);
        return AppDriver.next(from);
    }

    /** The receipts (type 14) the accounting stand-in holds: the 4 seeded and those synced. */
    private static int serverReceipts() throws Exception {
        // Counts the rows of voucher type 14 in the server's Tran1 table; try-with-resources
        // closes the statement and the result set.
        try (Statement st = AccountingServer.db().createStatement();
             ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM Tran1 WHERE VchType = 14")) {
            rs.next();
            return rs.getInt(1);
        }
    }
}
