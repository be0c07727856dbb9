/*
 * A Robolectric test that saves a new sale order for Gupta General Store and answers Yes to the
 * print question. It checks that PdfSaleOrder writes the PDF, hands it to a viewer through an
 * ACTION_VIEW intent and finishes. The order's lines and totals are then read back from the file,
 * and a fresh add screen must follow.
 */
package bipl.busy.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job: print a sale order just saved: the summary's print answer opens PdfSaleOrder, which writes
 * the order's PDF and opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class SaleOrderPrintTest {

    @Test
    public void printsSavedSaleOrderToPdfAndOpensIt() throws Exception {
        // Starts from nothing: a profile, imported masters, then the transactions screen.
        MainActivity transactions = SaleOrderSteps.transactions();
        AppDriver.click(transactions.findViewById(R.id.addsaleorder));
        // order fills the header and both items, then goes through Next, Save and Yes, and returns
        // the summary with the saved message open.
        SaleOrder_Summary summary = SaleOrderSteps.order(SaleOrderSteps.shown(transactions), "Gupta General Store", "For Diwali",
                "Sona Masoori Rice", "10", "Sunflower Oil", "2");
        // OK on the saved message is what brings up the print question.
        AppDriver.click(AppDriver.dialog().findViewById(R.id.ok));
        assertEquals("Do you want to print Sale Order voucher ?",
                ((TextView) AppDriver.dialog().findViewById(R.id.titlemsgimport)).getText().toString());
        AppDriver.click(AppDriver.dialog().findViewById(R.id.yestxt));

        PdfSaleOrder pdf = AppDriver.next(summary); // started last, so shown over the add screen
        assertTrue(pdf.isFinishing());
        // The intent PdfSaleOrder started before finishing is the request to view the written
        // file.
        Intent view = shadowOf(pdf).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The data is a URI, so the spaces in the party name are encoded as %20.
        assertTrue(view.getData().toString(), view.getData().toString().endsWith("Gupta%20General%20Store_SaleOrder.pdf"));

        String text = SaleOrderSteps.pdfText("Gupta General Store_SaleOrder.pdf");
        // Worked: 10 x 1,500 = 15,000.00 and 2 x 1,900 = 3,800.00, for a total of 12.00 Units and
        // 18,800.00.
        for (String shown : new String[]{"SALES ORDER", "Anand Wholesale Co.", "Name : Gupta General Store",
                "For Diwali", "Sona Masoori", "10.00 Bag 1,500.0", "15,000.00", // cells wrap: 1,500.0|0
                "Sunflower Oil", "2.00 Box 1,900.0", "3,800.00", "Total: 12.00 Units 18,800.00"}) {
            assertTrue(shown + " in " + text, text.contains(shown));
        }
        MainActivity again = AppDriver.next(summary); // shown when the PDF screen is gone: a new order
        assertEquals("Add Sale Order", ((TextView) again.findViewById(R.id.txtHeadingName)).getText().toString());
    }
}
