/*
 * Drives the stock status report through the app as a user would and checks what the screens show
 * against the stub accounting server's data. A company user opens the Stock Status tile after a
 * full master import, may change the filters and runs the report. A party user must first accept
 * an item import, or is refused when its login lacks the stock right. Each test starts with
 * AppDriver.stubs() and waits for the footer total, a toast or a dialog text before it reads the
 * screen.
 */
package bipl.busy.app;

import static bipl.busy.app.AppDriver.dialogText;
import static bipl.busy.app.AppDriver.nextStarted;
import static bipl.busy.app.AppDriver.reports;
import static bipl.busy.app.AppDriver.text;
import static bipl.busy.app.StockPartySteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubs.AccountingServer;

/**
 * Stock status (Reports, Stock Status tile): each item's closing quantity and unit as the accounting server
 * computes them from its stock vouchers up to the as-on date, and their total; for a company user and a party.
 */
@RunWith(RobolectricTestRunner.class)
public class StockStatusTest {

    /**
     * All four items come in name order, each with its closing quantity and main unit. The total
     * 44 + 15 + 12 + 11 = 82 is what the footer shows.
     */
    @Test
    public void companyUserSeesEachItemsClosingStockAndTotal() throws Exception {
        AppDriver.stubs();
        BusyMainActivity main = AppDriver.importAllMasters(AppDriver.newProfile(false, AppDriver.USER, AppDriver.PASSWORD));
        StockActivity filters = tile(reports(main), R.id.stockstatuslayout);
        // Before any choice, the filters screen offers its default as-on date and the note about
        // the demo limit.
        assertEquals("31-03-2027", text(filters, R.id.SSasondate));
        assertEquals("NOTE : In Demo mode, only 5 transactions will be reflected.", text(filters, R.id.lblNote));
        AppDriver.click(filters.findViewById(R.id.btnStockStatus));
        StockStatusData report = nextStarted(filters);
        AppDriver.waitUntil("the rows", () -> !text(report, R.id.ClBalFooter).isEmpty());
        assertTrue(shown(report).contains("Stock Status\nAll Items ; All MC's ; Main Unit\nAs On Date : 31-03-2027\n"
                + "Basmati Rice\n44.000\nBag\nMustard Oil\n15.000\nBox\nSona Masoori Rice\n12.000\nBag\n"
                + "Sunflower Oil\n11.000\nBox\nTotal : 82.00\n"));
    }

    @Test
    public void filtersByGroupCentreAltUnitDateAndOneItem() throws Exception {
        AppDriver.stubs();
        BusyMainActivity main = AppDriver.importAllMasters(AppDriver.newProfile(false, AppDriver.USER, AppDriver.PASSWORD));
        StockActivity filters = tile(reports(main), R.id.stockstatuslayout);
        AppDriver.click(filters.findViewById(R.id.asondatecalendar));
        DatePickerDialog picker = (DatePickerDialog) AppDriver.dialog();
        // DatePicker months count from zero, so month index 5 shows as 06 in the as-on date below.
        picker.updateDate(2026, 5, 30);
        AppDriver.click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        // Item range 1 takes a group name here and range 2 a single item later, as the names typed
        // with them and the rows that come back show.
        pick(filters, R.id.spinitemrange, 1);
        type(filters, R.id.txtItemName, "Edible Oils");
        pick(filters, R.id.spinmcrange, 1);
        type(filters, R.id.txtMCName, "Main Store");
        pick(filters, R.id.spinunit, 1);
        AppDriver.click(filters.findViewById(R.id.btnStockStatus));
        StockStatusData group = nextStarted(filters);
        AppDriver.waitUntil("the rows", () -> !text(group, R.id.ClBalFooter).isEmpty());
        // The header echoes the typed group and centre and the unit choice. Only the two oils of
        // the group come back, each in Ltr, and 240 + 240 = 480.
        assertTrue(shown(group).contains("Edible Oils ; Main Store ; Alt Unit\nAs On Date : 30-06-2026\n"
                + "Mustard Oil\n240.000\nLtr\nSunflower Oil\n240.000\nLtr\nTotal : 480.00\n"));

        // Going back keeps the filters screen with its date, centre and unit choices, which the
        // next header still shows.
        AppDriver.click(group.findViewById(R.id.imgBack));
        pick(filters, R.id.spinitemrange, 2);
        // The header repeats the typed alias, while the row carries the item's real name in its
        // alternate unit.
        type(filters, R.id.txtItemName, "BR"); // the alias of Basmati Rice
        AppDriver.click(filters.findViewById(R.id.btnStockStatus));
        StockStatusData one = nextStarted(filters);
        AppDriver.waitUntil("the rows", () -> !text(one, R.id.ClBalFooter).isEmpty());
        assertTrue(shown(one).contains("BR ; Main Store ; Alt Unit\nAs On Date : 30-06-2026\n"
                + "Basmati Rice\n500.000\nKg\nTotal : 500.00\n"));

        AppDriver.click(one.findViewById(R.id.imgBack));
        // Brown Rice is not among the four items this test's data lists, so the report is expected
        // to come back empty.
        type(filters, R.id.txtItemName, "Brown Rice");
        AppDriver.click(filters.findViewById(R.id.btnStockStatus));
        StockStatusData none = nextStarted(filters);
        // The empty report shows no rows. The toast is the only sign that the answer has arrived,
        // so the wait keys on it.
        AppDriver.waitUntil("the answer", () -> "Sorry! No record found!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(none, R.id.ClBalFooter));
    }

    /**
     * Picking the centre range after the item range must leave the item field suggesting items,
     * not centre names.
     */
    @Test
    public void itemFieldKeepsSuggestingItemsAfterOneCentreIsChosen() throws Exception {
        AppDriver.stubs();
        BusyMainActivity main = AppDriver.importAllMasters(AppDriver.newProfile(false, AppDriver.USER, AppDriver.PASSWORD));
        StockActivity filters = tile(reports(main), R.id.stockstatuslayout);
        pick(filters, R.id.spinitemrange, 2);
        pick(filters, R.id.spinmcrange, 1);
        List<String> suggested = suggestions(filters, R.id.txtItemName);
        assertTrue(suggested.toString(), suggested.contains("Basmati Rice"));
        assertFalse(suggested.toString(), suggested.contains("Main Store"));
    }

    @Test
    public void partyImportsItemsThenSeesStock() throws Exception {
        AppDriver.stubs();
        // A party profile has no masters imported yet, so its first tap on the stock tile asks to
        // import them.
        BusyMainActivity main = AppDriver.newProfile(true, AppDriver.PARTY_USER, AppDriver.PARTY_PASSWORD);
        MainActivity reports = reports(main);
        AppDriver.click(reports.findViewById(R.id.llPartyStockStatus));
        AppDriver.waitUntil("the import question", () -> !dialogText(R.id.titlemsgimport).isEmpty());
        assertEquals("Do you want to import Items and its dependent Masters ? This will take few minutes.",
                dialogText(R.id.titlemsgimport));
        AppDriver.click(AppDriver.dialog().findViewById(R.id.yestxt));
        ImportMasters importing = nextStarted(reports);
        // The import screen's success dialog must be closed before the app moves on from
        // ImportMasters.
        AppDriver.waitUntil("the import's success dialog", () -> dialogText(R.id.msg1).startsWith("Total Masters"));
        AppDriver.click(AppDriver.dialog().findViewById(R.id.ok));

        // After the import, the app goes back to the main screen and Reports opens again. The same
        // tile now leads straight to the filters.
        StockActivity filters = tile(reports(AppDriver.portalChecked(AppDriver.next(importing))), R.id.llPartyStockStatus);
        AppDriver.click(filters.findViewById(R.id.btnStockStatus));
        StockStatusData report = nextStarted(filters);
        AppDriver.waitUntil("the rows", () -> !text(report, R.id.ClBalFooter).isEmpty());
        // The party sees the same four items and the total of 82 as the company user.
        assertTrue(shown(report).contains("Basmati Rice\n44.000\nBag\nMustard Oil\n15.000\nBox\n"
                + "Sona Masoori Rice\n12.000\nBag\nSunflower Oil\n11.000\nBox\nTotal : 82.00\n"));
    }

    @Test
    public void partyWithoutTheStockRightIsRefused() throws Exception {
        AppDriver.stubs();
        // The party's stock right is withdrawn before the profile is made, so the tap is refused
        // with no import question.
        AccountingServer.db().createStatement().execute("UPDATE PartyLogin SET StkStatus = 'N'");
        MainActivity reports = reports(AppDriver.newProfile(true, AppDriver.PARTY_USER, AppDriver.PARTY_PASSWORD));
        AppDriver.click(reports.findViewById(R.id.llPartyStockStatus));
        // The wait keys on the message text, and the heading is then checked from the same dialog.
        AppDriver.waitUntil("the refusal", () -> !dialogText(R.id.titlemsgfailure).isEmpty());
        assertEquals("Access Denied", dialogText(R.id.Headingmsgfailure));
        assertEquals("You are not allowed to view Stock Status Report for this Party.", dialogText(R.id.titlemsgfailure));
    }

    /** The suggestions a field's adapter holds. */
    private static List<String> suggestions(Activity activity, int id) {
        ListAdapter adapter = ((AutoCompleteTextView) activity.findViewById(id)).getAdapter();
        List<String> all = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            all.add(String.valueOf(adapter.getItem(i)));
        }
        return all;
    }
}
