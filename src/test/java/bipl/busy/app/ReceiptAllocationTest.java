package bipl.busy.app;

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

/** Allocate a receipt against the party's pending bills: the ticked bills fill the amount and the voucher's BillRefs. */
@RunWith(RobolectricTestRunner.class)
public class ReceiptAllocationTest {

    @Test
    public void tickedPendingBillsFillAmountAndBillRefs() throws Exception {
        ReceiptVoucher_Add receipt = ReceiptDriver.add(ReceiptDriver.transactions());
        View screen = receipt.getView();
        pick(screen.findViewById(R.id.relativepartyname), "Sharma");
        pick(screen.findViewById(R.id.morlayout), "Cash");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pendingbill).getVisibility());

        RecyclerView bills = ReceiptDriver.pendingBills(receipt);
        assertEquals(3, bills.getAdapter().getItemCount());
        View first = bills.getLayoutManager().findViewByPosition(0);
        assertEquals("Ref No.: S-1", text(first, R.id.bilno));
        assertEquals("Due Date : 14-06-2026", text(first, R.id.duedate));
        assertEquals("Pend. Amt : 16000", text(first, R.id.pend_amount));
        assertEquals("Ref No.: S-4", text(bills.getLayoutManager().findViewByPosition(2), R.id.bilno));

        ReceiptDriver.tick(bills, 0, null);
        ReceiptDriver.tick(bills, 1, "2000");
        AppDriver.click(AppDriver.dialog().findViewById(R.id.submitbtn));
        assertEquals("18000.0", text(screen, R.id.edtamount));

        ReceiptDriver.save(receipt);
        JSONObject vch = new JSONObject(rows("SELECT _jsonstring FROM _vouchertable", "_jsonstring").get(0).get(0));
        JSONObject party = vch.getJSONArray("AccEntries").getJSONObject(1);
        assertEquals("18000.0", party.getString("AmtMainCur"));
        JSONArray refs = party.getJSONArray("BillRefs");
        assertEquals(2, refs.length());
        assertEquals("S-1", refs.getJSONObject(0).getString("RefNo"));
        assertEquals("16000.0", refs.getJSONObject(0).getString("Value1"));
        assertEquals("2", refs.getJSONObject(0).getString("Method"));
        assertEquals("S-3", refs.getJSONObject(1).getString("RefNo"));
        assertEquals("2000.0", refs.getJSONObject(1).getString("Value1"));
    }
}
