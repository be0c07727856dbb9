/*
 * Enters a receipt allocated against the first pending bill, adds a narration, saves it and
 * answers Yes to printing, then checks the view intent and the text of the PDF. A second receipt
 * is then kept without printing, and the first is printed again from the stored list, which shows
 * that the reprinted PDF carries the narration of its own receipt.
 */
package bipl.busy.app;

import static bipl.busy.app.AppDriver.click;
import static bipl.busy.app.AppDriver.dialog;
import static bipl.busy.app.ReceiptDriver.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Print a receipt allocated against a bill: the PDF with the company, party, mode, narration, amount and amount in
 * words, opened; printed again from the list of stored receipts after another is entered, with its own narration.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiptPdfTest {

    @Test
    public void printsAllocatedReceiptWithAmountInWords() throws Exception {
        MainActivity menu = ReceiptDriver.transactions();
        ReceiptVoucher_Add receipt = ReceiptDriver.add(menu);
        View screen = receipt.getView();
        pick(screen.findViewById(R.id.relativepartyname), "Sharma");
        pick(screen.findViewById(R.id.morlayout), "Cash");
        ReceiptDriver.tick(ReceiptDriver.pendingBills(receipt), 0, null);
        click(dialog().findViewById(R.id.submitbtn));
        ReceiptDriver.type(screen, R.id.edtnarration, "Against S-1");
        // After the saved message, Yes here answers the print question, where the shared keep step
        // answers No; that Yes is what starts the PDF screen.
        ReceiptDriver.save(receipt);
        click(dialog().findViewById(R.id.ok));
        click(dialog().findViewById(R.id.yestxt));

        PdfReceipt pdf = AppDriver.next(menu);
        Intent view = shadowOf(pdf).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The file name is the party name followed by _Receipt.pdf, the same name pdfText later
        // reads from the download folder.
        assertTrue(view.getData().getPath().endsWith("/Sharma Traders_Receipt.pdf"));
        String text = ReceiptDriver.pdfText(pdf, "Sharma Traders_Receipt.pdf");
        for (String expected : new String[]{"RECEIPT", "Anand Wholesale Co.", "Party : Sharma Traders",
                "Address : 45 Chandni Chowk,Old Delhi,Delhi,110006", "Mode : Cash", "Against S-1", "Rs. 16,000.00",
                "(Rupees sixteen thousand Only.)"}) {
            assertTrue(expected + " in " + text, text.contains(expected));
        }

        ReceiptDriver.keep(menu, "Mehta", "Cash", -1, "5000"); // entered last, without a narration
        click(ReceiptDriver.row(ReceiptDriver.modifyList(menu), R.id.txtpartyname, "Sharma Traders").findViewById(R.id.btnPDF));
        text = ReceiptDriver.pdfText(AppDriver.next(menu), "Sharma Traders_Receipt.pdf");
        // Reprinted after a later receipt that has no narration, the file still carries the first
        // receipt's narration and not the latest entry's.
        assertTrue(text, text.contains("Against S-1"));
    }
}
