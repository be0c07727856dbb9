/*
 * Exercises the receipt screen's pending-bills list, which appears once a party and a mode are
 * picked. Ticking bills and submitting fills the amount with their sum and gives the saved
 * voucher's party entry one BillRef for each ticked bill. A second test adds fifty bills on the
 * server so that a bill far down a list of 53 can be ticked. A third imports the bills receivable
 * report, deletes the server's bills and works offline, so the list can only come from the phone's
 * imported copy.
 */
package bipl.busy.app;

import static bipl.busy.app.AppDriver.click;
import static bipl.busy.app.AppDriver.dialog;
import static bipl.busy.app.ReceiptDriver.pick;
import static bipl.busy.app.ReceiptDriver.rows;
import static bipl.busy.app.ReceiptDriver.text;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.AccountingServer;

/** Allocate a receipt against the party's pending bills: the ticked bills fill the amount and the voucher's BillRefs. */
@RunWith(RobolectricTestRunner.class)
public class ReceiptAllocationTest {

    @Test
    public void tickedPendingBillsFillAmountAndBillRefs() throws Exception {
        ReceiptVoucher_Add receipt = ReceiptDriver.add(ReceiptDriver.transactions());
        View screen = receipt.getView();
        pick(screen.findViewById(R.id.relativepartyname), "Sharma");
        pick(screen.findViewById(R.id.morlayout), "Cash");
        // The pending-bills control is visible once both the party and the mode are chosen.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pendingbill).getVisibility());

        RecyclerView bills = ReceiptDriver.pendingBills(receipt);
        // The party has three pending bills on the server, and the labels carry their reference,
        // due date and pending amount.
        assertEquals(3, bills.getAdapter().getItemCount());
        View first = bills.getLayoutManager().findViewByPosition(0);
        assertEquals("Ref No.: S-1", text(first, R.id.bilno));
        assertEquals("Due Date : 14-06-2026", text(first, R.id.duedate));
        assertEquals("Pend. Amt : 16000", text(first, R.id.pend_amount));
        assertEquals("Ref No.: S-4", text(bills.getLayoutManager().findViewByPosition(2), R.id.bilno));

        // Bill 0 is ticked for its whole pending 16000 and bill 1 for 2000 only, so the amount
        // becomes 16000 + 2000 = 18000.0.
        ReceiptDriver.tick(bills, 0, null);
        ReceiptDriver.tick(bills, 1, "2000");
        click(dialog().findViewById(R.id.submitbtn));
        assertEquals("18000.0", text(screen, R.id.edtamount));

        ReceiptDriver.save(receipt);
        JSONObject vch = new JSONObject(rows("SELECT _jsonstring FROM _vouchertable", "_jsonstring").get(0).get(0));
        JSONObject party = vch.getJSONArray("AccEntries").getJSONObject(1);
        assertEquals("18000.0", party.getString("AmtMainCur"));
        // One reference per ticked bill, in list order: S-1 at position 0, then S-3 at position 1.
        JSONArray refs = party.getJSONArray("BillRefs");
        assertEquals(2, refs.length());
        assertEquals("S-1", refs.getJSONObject(0).getString("RefNo"));
        // Value1 holds each bill's allocated amount, and the first reference carries Method 2.
        assertEquals("16000.0", refs.getJSONObject(0).getString("Value1"));
        assertEquals("2", refs.getJSONObject(0).getString("Method"));
        assertEquals("S-3", refs.getJSONObject(1).getString("RefNo"));
        assertEquals("2000.0", refs.getJSONObject(1).getString("Value1"));
    }

    @Test
    public void billsPastTheFiftiethCanBeTicked() throws Exception {
        MainActivity menu = ReceiptDriver.transactions();
        StringBuilder bills = new StringBuilder();
        // Each tuple fills the listed columns in order: RefCode 101 to 150, account 201 (the
        // party's, since the list grows to 53), RefNo T-1 to T-50 and Amount -100, which appears
        // as a pending 100.0.
        for (int i = 1; i <= 50; i++) { // 50 more bills of Sharma Traders: 53 in all
            bills.append(i > 1 ? ", " : "").append("(").append(100 + i).append(", 3, 201, 'T-").append(i)
                    .append("', DATE '2026-12-01', DATE '2026-12-31', 1, 0, -100)");
        }
        // The rows go straight into the server's BillRef table before the receipt screen opens, so
        // the list fetched later includes them.
        AccountingServer.db().createStatement().execute("INSERT INTO BillRef (RefCode, VchCode, AccCode, RefNo, \"date\","
                + " DueDate, Method, AgainstRef, Amount) VALUES " + bills);
        ReceiptVoucher_Add receipt = ReceiptDriver.add(menu);
        View screen = receipt.getView();
        pick(screen.findViewById(R.id.relativepartyname), "Sharma");
        pick(screen.findViewById(R.id.morlayout), "Cash");

        RecyclerView list = ReceiptDriver.pendingBills(receipt);
        assertEquals(53, list.getAdapter().getItemCount());
        // ReceiptDriver.row finds the row by its label, since T-50 lies past the fiftieth
        // position; tapping imgblank ticks it.
        click(ReceiptDriver.row(list, R.id.bilno, "Ref No.: T-50").findViewById(R.id.imgblank));
        click(dialog().findViewById(R.id.submitbtn));
        // Only T-50 is ticked, so the amount is its 100.0.
        assertEquals("100.0", text(screen, R.id.edtamount));
    }

    @Test
    public void offlineTheBillsComeFromTheImportedReport() throws Exception {
        BusyMainActivity main = ImportDriver.companyWithMasters();
        // Opens the import for the bills receivable report of one account, then runs it for the
        // party.
        ImportTransaction importing = ImportDriver.open(main, R.id.radioBillsReceivable, R.id.radioOneAcc);
        ImportDriver.run(importing, "Sharma Traders");
        main = ImportDriver.ok(importing);
        // the server forgets the bills: what follows can only come from the phone
        AccountingServer.db().createStatement().execute("DELETE FROM BillRef");
        // Offline is chosen through the connection dialog before the offline transactions are
        // opened.
        click(main.findViewById(R.id.llConnectionType));
        click(dialog().findViewById(R.id.rbtnoffline));
        click(dialog().findViewById(R.id.okconnection));
        click(main.findViewById(R.id.btnOfflineTRan));
        ReceiptVoucher_Add receipt = ReceiptDriver.add(AppDriver.next(main));
        View screen = receipt.getView();
        pick(screen.findViewById(R.id.relativepartyname), "Sharma");
        pick(screen.findViewById(R.id.morlayout), "Cash");

        RecyclerView bills = ReceiptDriver.pendingBills(receipt);
        // Still three bills, now read from the imported copy on the phone.
        assertEquals(3, bills.getAdapter().getItemCount());
        assertEquals("Ref No.: S-4", text(bills.getLayoutManager().findViewByPosition(2), R.id.bilno));
        // S-4 alone is ticked, so the amount is its full pending 21000.0, which its BillRef
        // repeats.
        ReceiptDriver.tick(bills, 2, null);
        click(dialog().findViewById(R.id.submitbtn));
        assertEquals("21000.0", text(screen, R.id.edtamount));
        ReceiptDriver.save(receipt);
        JSONObject vch = new JSONObject(rows("SELECT _jsonstring FROM _vouchertable", "_jsonstring").get(0).get(0));
        JSONObject ref = vch.getJSONArray("AccEntries").getJSONObject(1).getJSONArray("BillRefs").getJSONObject(0);
        assertEquals("S-4", ref.getString("RefNo"));
        assertEquals("21000.0", ref.getString("Value1"));
    }
}
