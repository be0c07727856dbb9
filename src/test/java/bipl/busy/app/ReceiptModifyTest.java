/*
 * Drives the Modify Receipt screen end to end: two receipts are kept on the phone, one allocated
 * in full against the first pending bill and one entered as a plain amount, then checked in the
 * list, opened, saved again with a new amount, printed and deleted. Each step reads the list rows,
 * the dialog texts and the phone's voucher table directly, so the assertions follow the same data
 * from screen to storage. The dialog answers must come in the order the app asks its questions,
 * since each click goes to whichever dialog is on top.
 */
package bipl.busy.app;

import static bipl.busy.app.AppDriver.click;
import static bipl.busy.app.AppDriver.dialog;
import static bipl.busy.app.ReceiptDriver.row;
import static bipl.busy.app.ReceiptDriver.rows;
import static bipl.busy.app.ReceiptDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Modify Receipt: the stored receipts, one opened and changed, its PDF, then one deleted and all. */
@RunWith(RobolectricTestRunner.class)
public class ReceiptModifyTest {

    @Test
    public void modifiesPrintsAndDeletesStoredReceipts() throws Exception {
        MainActivity menu = ReceiptDriver.transactions();
        // Bill row 0 with a null amount allocates the whole first pending bill; the -1 in the next
        // call skips the bills and types the amount instead.
        ReceiptDriver.keep(menu, "Sharma", "Cash", 0, null);
        ReceiptDriver.keep(menu, "Mehta", "HDFC", -1, "123456.78");

        RecyclerView list = ReceiptDriver.modifyList(menu);
        assertEquals(2, list.getAdapter().getItemCount());
        View mehta = row(list, R.id.txtpartyname, "Mehta and Sons");
        // The list groups digits and shows two decimals, so the entered 123456.78 reads 123,456.78
        // here.
        assertEquals("123,456.78", text(mehta, R.id.txtnettamt));
        assertEquals("HDFC Bank", text(mehta, R.id.txtparticulars));
        assertEquals("16,000.00", text(row(list, R.id.txtpartyname, "Sharma Traders"), R.id.txtnettamt));

        click(mehta.findViewById(R.id.llOnEnterRow));
        ReceiptVoucher_Add receipt = ReceiptDriver.shown(menu);
        View screen = receipt.getView();
        assertEquals("Modify Receipt Voucher", text(screen, R.id.txtHeadingName));
        assertEquals("Mehta and Sons", text(screen, R.id.partynametxt));
        // The opened receipt shows the amount as it was entered, not in the grouped form the list
        // uses.
        assertEquals("123456.78", text(screen, R.id.edtamount));
        ReceiptDriver.type(screen, R.id.edtamount, "4500");
        click(screen.findViewById(R.id.savercpt));
        assertEquals("Do you want to modify receipt voucher ?", text(dialog().getWindow().getDecorView(), R.id.titlemsgimport));
        click(dialog().findViewById(R.id.yestxt));
        assertEquals("Voucher has been successfully saved in phone's storage.", text(dialog().getWindow().getDecorView(), R.id.msg));
        click(dialog().findViewById(R.id.ok));
        click(dialog().findViewById(R.id.notxt));
        // The modified row keeps the text that was typed, 4500, while the bill-allocated receipt
        // holds its total as 16000.0.
        assertEquals(List.of(List.of("Mehta and Sons", "4500"), List.of("Sharma Traders", "16000.0")),
                rows("SELECT * FROM _vouchertable ORDER BY _partyname", "_partyname", "_totalamt"));

        // The list is fetched again because opening a receipt replaced the list fragment with the
        // receipt screen.
        list = ReceiptDriver.modifyList(menu);
        click(row(list, R.id.txtpartyname, "Mehta and Sons").findViewById(R.id.btnPDF));
        PdfReceipt pdf = AppDriver.next(menu);
        String text = ReceiptDriver.pdfText(pdf, "Mehta and Sons_Receipt.pdf");
        // The PDF spells out the new amount, which shows that the stored change reaches the
        // printed receipt.
        assertTrue(text, text.contains("(Rupees four thousand five hundred Only.)"));

        click(row(list, R.id.txtpartyname, "Sharma Traders").findViewById(R.id.deleteparty));
        click(dialog().findViewById(R.id.yestxt));
        assertEquals("Voucher has successfully been deleted.", text(dialog().getWindow().getDecorView(), R.id.msg));
        click(dialog().findViewById(R.id.ok));
        // The same adapter drops the deleted row, going from two rows to one.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(List.of(List.of("Mehta and Sons")), rows("SELECT * FROM _vouchertable", "_partyname"));

        click(ReceiptDriver.<ReceiptVoucher_modify>shown(menu).getView().findViewById(R.id.deleteall));
        assertEquals("Do you want to delete all receipt voucher ?", text(dialog().getWindow().getDecorView(), R.id.titlemsgimport));
        click(dialog().findViewById(R.id.yestxt));
        click(dialog().findViewById(R.id.ok));
        assertEquals(0, rows("SELECT * FROM _vouchertable", "_partyname").size());
        // With no receipts left, the list shows its empty-data view.
        assertEquals(View.VISIBLE, ReceiptDriver.<ReceiptVoucher_modify>shown(menu).getView().findViewById(R.id.nodata).getVisibility());
    }

    @Test
    public void answeringNoKeepsTheStoredReceipt() throws Exception {
        MainActivity menu = ReceiptDriver.transactions();
        ReceiptDriver.keep(menu, "Mehta", "HDFC", -1, "5000");
        click(row(ReceiptDriver.modifyList(menu), R.id.txtpartyname, "Mehta and Sons").findViewById(R.id.llOnEnterRow));
        View screen = ReceiptDriver.<ReceiptVoucher_Add>shown(menu).getView();
        ReceiptDriver.type(screen, R.id.edtamount, "4500");
        click(screen.findViewById(R.id.savercpt));
        // Answering No to the modify question leaves the stored total at 5000.
        click(dialog().findViewById(R.id.notxt));
        assertEquals(List.of(List.of("Mehta and Sons", "5000")),
                rows("SELECT * FROM _vouchertable", "_partyname", "_totalamt"));
    }
}
