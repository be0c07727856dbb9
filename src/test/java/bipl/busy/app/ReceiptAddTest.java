/*
 * Fills the Add Receipt Voucher screen as a user would. It picks the PDC entry of the type
 * spinner, sets its post-dated date, the party, the mode and the narration, and checks that the
 * party's balance comes back. A save without an amount is refused, then a save with a date past
 * the financial year is refused. The refused date is pulled back to the year's end, and the next
 * save stores one voucher in _vouchertable. The test reads that voucher's JSON to check its type,
 * dates and both account entries.
 */
package bipl.busy.app;

import static bipl.busy.app.AppDriver.click;
import static bipl.busy.app.AppDriver.dialog;
import static bipl.busy.app.AppDriver.waitUntil;
import static bipl.busy.app.ReceiptDriver.pick;
import static bipl.busy.app.ReceiptDriver.rows;
import static bipl.busy.app.ReceiptDriver.text;
import static bipl.busy.app.ReceiptDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Spinner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Add a receipt: date (within the year), type PDC with its date, party and its balance, mode, amount, narration; kept on the phone. */
@RunWith(RobolectricTestRunner.class)
public class ReceiptAddTest {

    @Test
    public void addsPostDatedReceiptToThePhone() throws Exception {
        MainActivity menu = ReceiptDriver.transactions();
        ReceiptVoucher_Add receipt = ReceiptDriver.add(menu);
        View screen = receipt.getView();
        assertEquals("Add Receipt Voucher", text(screen, R.id.txtHeadingName));

        ((Spinner) screen.findViewById(R.id.spinnertype)).setSelection(2);
        // Runs pending main-thread work so the spinner's selection takes effect before the PDC
        // date field is tapped.
        AppDriver.idle();
        click(screen.findViewById(R.id.pdcdatelayout));
        DatePickerDialog picker = (DatePickerDialog) dialog();
        // Months are zero-based in DatePickerDialog, so 0 appears as month 01 in the field.
        picker.updateDate(2027, 0, 20);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("20-01-2027", text(screen, R.id.pdcedttxt));

        pick(screen.findViewById(R.id.relativepartyname), "Sharma");
        assertEquals("Sharma Traders", text(screen, R.id.partynametxt));
        // The balance arrives after the party is picked, so the test waits for the label to fill.
        waitUntil("the current balance", () -> !text(screen, R.id.curbal).isEmpty());
        assertEquals("(Cur. Bal :Rs. 42000.0 Dr )", text(screen, R.id.curbal));
        pick(screen.findViewById(R.id.morlayout), "HDFC");
        assertEquals("HDFC Bank", text(screen, R.id.mortxt));
        type(screen, R.id.edtnarration, "Cheque 004512");

        click(screen.findViewById(R.id.savercpt));
        // Without an amount the save is refused with a toast.
        assertEquals("Please fill in the information to continue.", ShadowToast.getTextOfLatestToast());

        type(screen, R.id.edtamount, "1500");
        click(screen.findViewById(R.id.stardatecalendar));
        DatePickerDialog date = (DatePickerDialog) dialog();
        // Month 4 is May, a date after the financial year ends.
        date.updateDate(2027, 4, 1);
        click(date.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("01-05-2027", text(screen, R.id.startDate));
        click(screen.findViewById(R.id.savercpt));
        assertEquals("Date should be within financial year.", ShadowToast.getTextOfLatestToast());
        // The refusal resets the date field to the year's last day, and the next save keeps that
        // date.
        assertEquals("31-03-2027", text(screen, R.id.startDate));
        assertEquals("Voucher has been successfully saved in phone's storage.", ReceiptDriver.save(receipt));
        // After a save the screen clears, back to its party placeholder.
        assertEquals("Select Party Name", text(screen, R.id.partynametxt));

        List<List<String>> stored = rows("SELECT * FROM _vouchertable", "_partyname", "_receiptmode", "_totalamt",
                "_trantype", "_shortnarr", "_jsonstring");
        assertEquals(1, stored.size());
        // The first five columns are compared together; the JSON column is parsed separately.
        assertEquals(List.of("Sharma Traders", "HDFC Bank", "1500", "1", "Cheque 004512"), stored.get(0).subList(0, 5));
        JSONObject vch = new JSONObject(stored.get(0).get(5));
        assertEquals("14", vch.getString("VchType"));
        assertEquals("31-03-2027", vch.getString("Date"));
        assertEquals("20-01-2027", vch.getString("PDCDate"));
        // AccEntries index 0 is the mode's account; index 1 is the party, which carries the
        // amount.
        assertEquals("HDFC Bank", vch.getJSONArray("AccEntries").getJSONObject(0).getString("AccName"));
        assertEquals("Sharma Traders", vch.getJSONArray("AccEntries").getJSONObject(1).getString("AccName"));
        assertEquals("1500", vch.getJSONArray("AccEntries").getJSONObject(1).getString("AmtMainCur"));

        // Closing the save message brings up a print question, and No declines printing.
        click(dialog().findViewById(R.id.ok));
        assertEquals("Do you want to print receipt voucher ?", text(dialog().getWindow().getDecorView(), R.id.titlemsgimport));
        click(dialog().findViewById(R.id.notxt));
        // The screenshot must produce a non-empty file.
        assertTrue(AppDriver.screenshot(menu, "receipt-add").length() > 0);
    }
}
