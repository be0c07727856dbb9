/*
 * Drives sale order entry: the header with party, date and narration, item lines filled from the
 * item masters, the summary screen, and the voucher that is saved. Amounts are checked on screen
 * as quantity, price and discount change, and then in the JSON the phone stores, so each figure
 * can be traced from entry to storage. The other cases cover overriding a line while another item
 * is in entry, line numbering after a declined save, and refusals for a missing party, a date
 * outside the financial year and a user without sale order rights, with the rights set on the
 * server and checked in the phone's rights table.
 */
package bipl.busy.app;

import static bipl.busy.app.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.sql.Statement;
import java.util.List;

import stubs.AccountingServer;

/**
 * Job: add a sale order from the transactions screen (party, items from their masters, summary) and
 * keep it on the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class SaleOrderAddTest {

    @Test
    public void addsSaleOrderWithItemsFromMastersAndKeepsItOnPhone() throws Exception {
        MainActivity transactions = SaleOrderSteps.transactions();
        AppDriver.click(transactions.findViewById(R.id.addsaleorder));
        SaleOrder_Add add = SaleOrderSteps.shown(transactions);
        View v = add.getView();
        // The date is kept so it can be compared with the stored voucher's Date field.
        String date = text(v, R.id.txtSOdate); // today, within the year
        SaleOrderSteps.header(add, "Sharma Traders", "Urgent delivery");

        // Choosing an item fills its unit, price and discount from the master, and the checks
        // below read those defaults.
        SaleOrderSteps.choose(add, "Basmati Rice");
        assertEquals("Basmati Rice", text(v, R.id.item_name));
        assertEquals("Bag", ((Spinner) v.findViewById(R.id.unitname)).getSelectedItem());
        assertEquals("2500", text(v, R.id.pricename));
        assertEquals("2", text(v, R.id.discount));
        // Without a quantity the line is refused with a toast, and nothing is added.
        AppDriver.click(v.findViewById(R.id.itemnext)); // no quantity yet
        assertEquals("Enter all the details to add to list", ShadowToast.getTextOfLatestToast());
        ((TextView) v.findViewById(R.id.qntityname)).setText("4");
        // The amount updates as the quantity is typed: 10000 before the discount, 9800 after it,
        // printed as a double.
        assertEquals("9800.0", text(v, R.id.amount)); // 4 x 2500 less 2 %
        AppDriver.click(v.findViewById(R.id.itemnext));
        // Clearing the discount, then typing the quantity before the price, checks that the amount
        // is recalculated from whichever field changes last.
        SaleOrderSteps.choose(add, "Mustard Oil");
        ((TextView) v.findViewById(R.id.discount)).setText(""); // cleared: no discount
        ((TextView) v.findViewById(R.id.qntityname)).setText("3");
        ((TextView) v.findViewById(R.id.pricename)).setText("2225"); // typed after the quantity
        assertEquals("6675.0", text(v, R.id.amount)); // 3 x 2225
        ((TextView) v.findViewById(R.id.discount)).setText("1");
        // Restoring a 1 % discount takes 66.75 off 6675.
        assertEquals("6608.25", text(v, R.id.amount)); // 3 x 2225 less 1 %
        AppDriver.click(v.findViewById(R.id.itemnext));
        // The two lines add up to 16408.25; the approximate amount shows only the whole rupees,
        // 16408.
        assertEquals("Approx Vch Amt : Rs.16408", text(v, R.id.txtApproxVchAmt));

        AppDriver.click(v.findViewById(R.id.btnBodyNext));
        SaleOrder_Summary summary = AppDriver.next(transactions);
        // Lays out the summary so that its list rows exist and can be read.
        SaleOrderSteps.layout(summary);
        assertEquals("Sharma Traders", text(summary.getWindow().getDecorView(), R.id.txtSOPartyName));
        RecyclerView items = summary.findViewById(R.id.recycleritemdata);
        // A row holds the name, the quantity to three places, the unit, an empty column, the price
        // after the 2 % discount (2,450.00), the amount and the delete label.
        assertEquals(List.of("Basmati Rice", "4.000", "Bag", "", "2,450.00", "9,800.00", "Delete"),
                SaleOrderSteps.texts(items.getChildAt(0)));
        assertTrue(SaleOrderSteps.texts(items.getChildAt(1)).contains("6,608.25"));
        // The net price keeps the fraction that the approximate amount dropped.
        assertEquals("Net Price : 16408.25", text(summary.getWindow().getDecorView(), R.id.txtFinalAmt));

        AppDriver.click(summary.findViewById(R.id.btnSOSave));
        assertEquals("Do you want to add sale order voucher ?",
                ((TextView) AppDriver.dialog().findViewById(R.id.titlemsgimport)).getText().toString());
        AppDriver.click(AppDriver.dialog().findViewById(R.id.yestxt));
        assertEquals("Voucher has been successfully saved in phone's storage.",
                ((TextView) AppDriver.dialog().findViewById(R.id.msg)).getText().toString());

        // Each stored row holds the party, the total, the voucher JSON and the voucher type, in
        // that order.
        List<String[]> stored = SaleOrderSteps.stored();
        assertEquals(1, stored.size());
        assertEquals("Sharma Traders", stored.get(0)[0]);
        assertEquals("16408.25", stored.get(0)[1]);
        assertEquals("12", stored.get(0)[3]);
        JSONObject vch = new JSONObject(stored.get(0)[2]);
        // The stored date is the one the screen showed when the entry began.
        assertEquals(date, vch.getString("Date"));
        assertEquals("12", vch.getString("VchType"));
        assertEquals("Sharma Traders", vch.getString("MasterName1"));
        // The party's master code comes from the imported masters.
        assertEquals("201", vch.getString("tmpMasterCode1"));
        assertEquals("Urgent delivery", vch.getJSONObject("VchOtherInfo").getString("Narration1"));
        JSONArray lines = vch.getJSONArray("ItemEntries");
        assertEquals(2, lines.length());
        assertEquals("Basmati Rice", lines.getJSONObject(0).getString("ItemName"));
        assertEquals("4", lines.getJSONObject(0).getString("Qty"));
        assertEquals("Bag", lines.getJSONObject(0).getString("UnitName"));
        assertEquals("2", lines.getJSONObject(0).getString("DiscountPercent"));
        // The line amount is stored as the same text the screen showed.
        assertEquals("9800.0", lines.getJSONObject(0).getString("Amt"));
        assertEquals("Mustard Oil", lines.getJSONObject(1).getString("ItemName"));
        assertEquals("6608.25", lines.getJSONObject(1).getString("Amt"));
    }

    @Test
    public void modifiesARowWithItsOwnDiscountWhileAnotherItemIsInEntry() throws Exception {
        MainActivity transactions = SaleOrderSteps.transactions();
        AppDriver.click(transactions.findViewById(R.id.addsaleorder));
        SaleOrder_Add add = SaleOrderSteps.shown(transactions);
        View v = add.getView();
        SaleOrderSteps.header(add, "Sharma Traders", "");
        SaleOrderSteps.item(add, "Basmati Rice", "4"); // 2 % off
        // The entry fields now hold the second item's 1 % discount.
        SaleOrderSteps.choose(add, "Mustard Oil"); // 1 % off, not added yet
        assertEquals("1", text(v, R.id.discount));

        SaleOrderSteps.layout(transactions);
        View row = SaleOrderSteps.row(v.findViewById(R.id.recycleritemdata), "Basmati Rice");
        // Modifying a listed row while another item is in entry asks whether to override that
        // item.
        AppDriver.click(row.findViewById(R.id.imgModify));
        assertEquals("Do you want to override item?",
                ((TextView) AppDriver.dialog().findViewById(R.id.titlemsgimport)).getText().toString());
        AppDriver.click(AppDriver.dialog().findViewById(R.id.yestxt));
        assertEquals("Basmati Rice", text(v, R.id.item_name));
        // The override loads the row's own 2 % discount in place of the 1 % left by the item in
        // entry; the saved line below keeps 2 and 9800.
        assertEquals("2", text(v, R.id.discount));
        AppDriver.click(v.findViewById(R.id.itemnext));

        SaleOrderSteps.save(add);
        JSONObject line = new JSONObject(SaleOrderSteps.stored().get(0)[2]).getJSONArray("ItemEntries").getJSONObject(0);
        assertEquals("Basmati Rice", line.getString("ItemName"));
        assertEquals("2", line.getString("DiscountPercent"));
        assertEquals("9800.0", line.getString("Amt"));
    }

    @Test
    public void saveAfterAnsweringNoNumbersTheItemsFromOne() throws Exception {
        MainActivity transactions = SaleOrderSteps.transactions();
        AppDriver.click(transactions.findViewById(R.id.addsaleorder));
        SaleOrder_Add add = SaleOrderSteps.shown(transactions);
        SaleOrderSteps.header(add, "Sharma Traders", "");
        SaleOrderSteps.item(add, "Basmati Rice", "4");
        SaleOrderSteps.item(add, "Mustard Oil", "3");
        AppDriver.click(add.getView().findViewById(R.id.btnBodyNext));
        SaleOrder_Summary summary = AppDriver.next(transactions);
        AppDriver.click(summary.findViewById(R.id.btnSOSave));
        // Declining the first save and then saving again must not shift the line numbers.
        AppDriver.click(AppDriver.dialog().findViewById(R.id.notxt));
        AppDriver.click(summary.findViewById(R.id.btnSOSave));
        AppDriver.click(AppDriver.dialog().findViewById(R.id.yestxt));

        JSONArray lines = new JSONObject(SaleOrderSteps.stored().get(0)[2]).getJSONArray("ItemEntries");
        assertEquals(2, lines.length());
        // Lines are numbered from 1, in the order they were entered.
        assertEquals("1", lines.getJSONObject(0).getString("SrNo"));
        assertEquals("2", lines.getJSONObject(1).getString("SrNo"));
    }

    @Test
    public void refusesMissingPartyDateOutsideYearAndUserWithoutRights() throws Exception {
        MainActivity transactions = SaleOrderSteps.transactions();
        AppDriver.click(transactions.findViewById(R.id.addsaleorder));
        SaleOrder_Add add = SaleOrderSteps.shown(transactions);
        View v = add.getView();
        // Pressing the header's Next with no party is refused first.
        AppDriver.click(v.findViewById(R.id.btnHeaderNext));
        assertEquals("Please Enter Party Name.", ShadowToast.getTextOfLatestToast());
        AppDriver.click(v.findViewById(R.id.stardatecalendar));
        DatePickerDialog picker = (DatePickerDialog) AppDriver.dialog();
        // The picker's month is zero-based, so 3 selects the fourth month, which gives a day just
        // past the end of the year, as the next assertion shows.
        picker.updateDate(2027, 3, 1); // past the end of the year 01-04-2026 .. 31-03-2027
        AppDriver.click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("01-04-2027", text(v, R.id.txtSOdate));
        SaleOrderSteps.header(add, "Sharma Traders", "");
        // Moving on from the header refuses that date, resets it to the last day of the year and
        // keeps the item entry hidden.
        assertEquals("Date should be within financial year.", ShadowToast.getTextOfLatestToast());
        assertEquals("31-03-2027", text(v, R.id.txtSOdate));
        assertEquals(View.GONE, v.findViewById(R.id.SaleOrderBodyLayout).getVisibility());
        AppDriver.click(v.findViewById(R.id.stardatecalendar));
        picker = (DatePickerDialog) AppDriver.dialog();
        picker.updateDate(2026, 2, 31); // the day before the year starts
        AppDriver.click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("31-03-2026", text(v, R.id.txtSOdate));
        SaleOrderSteps.header(add, "Sharma Traders", "");
        assertEquals("Date should be within financial year.", ShadowToast.getTextOfLatestToast());
        // A date before the year's start is also reset to that last day, not to the first day.
        assertEquals("31-03-2027", text(v, R.id.txtSOdate));
        assertEquals(View.GONE, v.findViewById(R.id.SaleOrderBodyLayout).getVisibility());

        // Cancel leaves the entry for the menu, and Back returns to the main screen, so the
        // Transaction menu can be opened again with the changed rights.
        AppDriver.click(v.findViewById(R.id.btncancel));
        MainActivity menu = AppDriver.next(transactions);
        menu.onBackPressed();
        BusyMainActivity main = AppDriver.next(menu);
        try (Statement st = AccountingServer.db().createStatement()) { // the user may no longer take sale orders
            // Turns off sale order entry for this user on the server.
            st.execute("UPDATE Users SET SOVch = 'N' WHERE UserName = 'owner'");
        }
        DBhelper db = new DBhelper(RuntimeEnvironment.getApplication()).openToWrite(); // another profile's rights
        // The extra row has a second department id and Y for sale orders, and the denial below
        // shows that this row does not decide for the current profile.
        db.insert_data_into_tblRights("51002", "owner", "01-04-2026", "Y", "Y");
        db.close();
        MainActivity denied = SaleOrderSteps.transactions(AppDriver.portalChecked(main));
        // After the portal check, the current profile's row shows N for sale orders, while the
        // added row keeps Y.
        assertEquals(List.of("51001|owner|01-04-2026|N|Y", "51002|owner|01-04-2026|Y|Y"),
                ProfileSteps.db("SELECT * FROM _tblMobileUserRights ORDER BY _bdepid"));
        AppDriver.click(denied.findViewById(R.id.addsaleorder));
        // Add and modify are both refused with a failure dialog.
        assertEquals("User don't have rights to feed Sale Order.", message());
        AppDriver.click(denied.findViewById(R.id.modifysaleorder));
        assertEquals("User don't have rights to modify Sale Order.", message());
    }

    /**
     * Reads the title text of the failure dialog that is currently on top.
     */
    private static String message() {
        return ((TextView) AppDriver.dialog().findViewById(R.id.titlemsgfailure)).getText().toString();
    }
}
