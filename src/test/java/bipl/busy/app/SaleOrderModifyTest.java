/*
 * Robolectric tests that change a stored sale order, keep it when the user declines, and print and
 * delete orders from the modify list, all through the app's own screens. Each test first saves two
 * orders with SaleOrderSteps.twoOrders: Sharma Traders with 4 Basmati Rice, then Gupta General
 * Store. modifyList then reaches the list through the navigation drawer. Results are checked on
 * screen and in the phone's sale order table read by SaleOrderSteps.stored, where the test expects
 * the first saved order at index 0.
 */
package bipl.busy.app;

import static bipl.busy.app.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Job: modify a sale order kept on the phone, delete one and all, and print one from its row.
 */
@RunWith(RobolectricTestRunner.class)
public class SaleOrderModifyTest {

    /**
     * Opens the Sharma Traders order, raises its only line from 4 to 6 and saves it. The voucher
     * is then checked to be updated in place, with no new one added.
     */
    @Test
    public void changesQuantityOfStoredSaleOrder() throws Exception {
        MainActivity list = modifyList(SaleOrderSteps.twoOrders());
        // The rows only exist as children because modifyList laid the screen out;
        // SaleOrderSteps.row searches laid out children only.
        RecyclerView rows = list.findViewById(R.id.recyclerviewday);
        // fullayout covers the whole row, so tapping it opens the order for editing rather than
        // printing or deleting it.
        AppDriver.click(SaleOrderSteps.row(rows, "Sharma Traders").findViewById(R.id.fullayout));

        // The tap starts a new MainActivity whose frame holds the add screen filled from the
        // stored voucher.
        MainActivity modify = AppDriver.next(list);
        SaleOrder_Add add = SaleOrderSteps.shown(modify);
        View v = add.getView();
        assertEquals("Modify Sale Order", text(v, R.id.txtHeadingName));
        assertEquals("Sharma Traders", text(v, R.id.txtSOPartyName));
        assertEquals("First", text(v, R.id.txtSONar));
        // Header Next shows the item list; the layout call is needed before row can find the
        // Basmati Rice line in it.
        AppDriver.click(v.findViewById(R.id.btnHeaderNext));
        SaleOrderSteps.layout(modify);
        View item = SaleOrderSteps.row(v.findViewById(R.id.recycleritemdata), "Basmati Rice");
        // imgModify loads the stored line back into the entry fields, which is why the quantity
        // reads the saved 4.
        AppDriver.click(item.findViewById(R.id.imgModify));
        assertEquals("4", text(v, R.id.qntityname));
        ((TextView) v.findViewById(R.id.qntityname)).setText("6");
        // Setting the quantity recomputes the amount at once. Worked: 2500 less 2 % is 2450 a
        // unit, and 6 x 2450 = 14700.0.
        assertEquals("14700.0", text(v, R.id.amount)); // 6 x 2500 less 2 %
        // itemnext writes the edited line back to the order in place of the old one.
        AppDriver.click(v.findViewById(R.id.itemnext));

        AppDriver.click(v.findViewById(R.id.btnBodyNext));
        // Body Next starts the summary screen, whose net price is the sum of the lines, here the
        // single 14700.0.
        SaleOrder_Summary summary = AppDriver.next(modify);
        assertEquals("Net Price : 14700.0", ((TextView) summary.findViewById(R.id.txtFinalAmt)).getText().toString());
        // For an existing voucher, Save asks to modify it rather than to save a new one. Yes
        // stores it, OK closes the success message, and No declines the print question.
        AppDriver.click(summary.findViewById(R.id.btnSOSave));
        assertEquals("Do you want to modify sale order voucher ?",
                ((TextView) AppDriver.dialog().findViewById(R.id.titlemsgimport)).getText().toString());
        AppDriver.click(AppDriver.dialog().findViewById(R.id.yestxt));
        AppDriver.click(AppDriver.dialog().findViewById(R.id.ok));
        AppDriver.click(AppDriver.dialog().findViewById(R.id.notxt)); // no print: back to the list

        // After No, a fresh MainActivity follows the summary and shows the modify list again.
        MainActivity after = AppDriver.next(summary);
        SaleOrderSteps.layout(after);
        // The row's item details read name;quantity;discounted rate, so the rate is 2450.0, not
        // the list price of 2500.
        assertEquals("Basmati Rice;6;2450.0", text(SaleOrderSteps.row(after.findViewById(R.id.recyclerviewday),
                "Sharma Traders"), R.id.txtItemDetails));
        // Still two vouchers, so modifying replaced the stored row rather than adding one.
        List<String[]> stored = SaleOrderSteps.stored();
        assertEquals(2, stored.size());
        assertEquals("Sharma Traders", stored.get(0)[0]);
        assertEquals("14700.0", stored.get(0)[1]);
        // The voucher JSON keeps its lines under ItemEntries; the first line must carry the new
        // quantity and amount as strings.
        JSONObject line = new JSONObject(stored.get(0)[2]).getJSONArray("ItemEntries").getJSONObject(0);
        assertEquals("6", line.getString("Qty"));
        assertEquals("14700.0", line.getString("Amt"));
        // The second order is left as it was.
        assertEquals("Gupta General Store", stored.get(1)[0]);
    }

    /**
     * Goes through the modify screens without changing anything, then answers No at the save
     * question. The stored voucher must stay in place.
     */
    @Test
    public void answeringNoKeepsTheStoredSaleOrder() throws Exception {
        MainActivity list = modifyList(SaleOrderSteps.twoOrders());
        AppDriver.click(SaleOrderSteps.row(list.findViewById(R.id.recyclerviewday), "Sharma Traders").findViewById(R.id.fullayout));
        MainActivity modify = AppDriver.next(list);
        View v = SaleOrderSteps.shown(modify).getView();
        AppDriver.click(v.findViewById(R.id.btnHeaderNext));
        SaleOrderSteps.layout(modify);
        AppDriver.click(v.findViewById(R.id.btnBodyNext));
        SaleOrder_Summary summary = AppDriver.next(modify);
        AppDriver.click(summary.findViewById(R.id.btnSOSave));
        // notxt on the modify question closes it without writing, so the table keeps both vouchers
        // in the same order.
        AppDriver.click(AppDriver.dialog().findViewById(R.id.notxt));
        List<String[]> stored = SaleOrderSteps.stored();
        assertEquals(2, stored.size());
        assertEquals("Sharma Traders", stored.get(0)[0]);
    }

    @Test
    public void printsFromRowThenDeletesOneAndAll() throws Exception {
        MainActivity list = modifyList(SaleOrderSteps.twoOrders());
        RecyclerView rows = list.findViewById(R.id.recyclerviewday);
        // modifyList's layout call gives the list one child row per stored order.
        assertEquals(2, rows.getChildCount());

        // btnPDF on a row starts PdfSaleOrder for that row's order without opening it for editing.
        AppDriver.click(SaleOrderSteps.row(rows, "Gupta General Store").findViewById(R.id.btnPDF));
        PdfSaleOrder pdf = AppDriver.next(list);
        assertTrue(pdf.isFinishing()); // it opened the PDF it wrote
        // The file is named after the party plus _SaleOrder.pdf. Worked totals: Mustard Oil 3 Box
        // is 6,237.00, Sona Masoori 2 Bag is 3,000.00, so the total is 5.00 Units and 9,237.00.
        String text = SaleOrderSteps.pdfText("Gupta General Store_SaleOrder.pdf");
        for (String shown : new String[]{"Name : Gupta General Store", "Mustard Oil", "3.00 Box", "6,237.00",
                "Sona Masoori", "2.00 Bag", "3,000.00", "Total: 5.00 Units 9,237.00"}) {
            assertTrue(shown + " in " + text, text.contains(shown));
        }

        // deleteselect removes just this row's voucher after a confirmation dialog.
        AppDriver.click(SaleOrderSteps.row(rows, "Sharma Traders").findViewById(R.id.deleteselect));
        assertEquals("Do you want to delete sale order voucher ?",
                ((TextView) AppDriver.dialog().findViewById(R.id.titlemsgimport)).getText().toString());
        AppDriver.click(AppDriver.dialog().findViewById(R.id.yestxt));
        assertEquals("Voucher has successfully been deleted.",
                ((TextView) AppDriver.dialog().findViewById(R.id.msg)).getText().toString());
        AppDriver.click(AppDriver.dialog().findViewById(R.id.ok));
        // The list is rebuilt after OK, so it is laid out again before counting its children.
        SaleOrderSteps.layout(list);
        assertEquals(1, rows.getChildCount());
        // The remaining stored voucher is Gupta General Store, so the delete hit the tapped row
        // only.
        assertEquals("Gupta General Store", SaleOrderSteps.stored().get(0)[0]);

        // deleteall sits on the screen, not on a row, and empties the whole table after Yes and
        // OK.
        AppDriver.click(list.findViewById(R.id.deleteall));
        assertEquals("Do you want to delete all sale order voucher ?",
                ((TextView) AppDriver.dialog().findViewById(R.id.titlemsgimport)).getText().toString());
        AppDriver.click(AppDriver.dialog().findViewById(R.id.yestxt));
        AppDriver.click(AppDriver.dialog().findViewById(R.id.ok));
        // With no vouchers left, the nodata view is shown in place of the list.
        assertEquals(View.VISIBLE, list.findViewById(R.id.nodata).getVisibility());
        assertEquals(0, SaleOrderSteps.stored().size());
    }

    /** From the add screen: the drawer's Transaction menu, then the sale orders' modify list. */
    private static MainActivity modifyList(MainActivity add) {
        ((NavigationView) add.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_transaction, 0);
        // The drawer's Transaction item starts the transactions screen as a new activity.
        // modifysaleorder then fills its list, and the layout call makes the rows exist as
        // children.
        MainActivity transactions = AppDriver.next(add);
        AppDriver.click(transactions.findViewById(R.id.modifysaleorder));
        SaleOrderSteps.layout(transactions);
        return transactions;
    }
}
