/*
 * Drives the Import Masters dialog against the stubbed accounting server and reads the phone's
 * masters table back through ImportDriver.rows, then checks which home-screen buttons each kind of
 * profile is offered. The first test imports all masters, then only accounts, then all again on
 * one profile, so each step starts from the table the step before it left. The other two tests
 * each build a fresh profile after AppDriver.stubs, which must run before the profile is created.
 */
package bipl.busy.app;

import static bipl.busy.app.AppDriver.click;
import static bipl.busy.app.AppDriver.dialog;
import static bipl.busy.app.AppDriver.text;
import static bipl.busy.app.ImportDriver.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Import Masters: all masters, then only the accounts again, then all (a choice cancelled is not kept), from the
 * accounting server into the phone's masters table; and where the import buttons are not offered.
 */
@RunWith(RobolectricTestRunner.class)
public class ImportMastersTest {

    @Test
    public void importsAllMastersThenReplacesThemWithTheAccounts() throws Exception {
        AppDriver.stubs();
        BusyMainActivity main = AppDriver.newProfile(false, AppDriver.USER, AppDriver.PASSWORD);
        // The total of 36 is the sum of the per-type counts checked next: 9 + 11 + 2 + 4 + 4 + 2 +
        // 1 + 2 + 1.
        main = AppDriver.importAllMasters(main);
        assertEquals("All the masters have been imported successfully.", text(dialog(), R.id.msg));
        assertEquals("Total Masters Imported : 36", text(dialog(), R.id.msg1));
        // Adding 0 to the stored type makes the sort numeric, so 10 comes after 9; a text sort
        // would put 10, 11 and 25 straight after 1.
        assertEquals(List.of("1 | 9", "2 | 11", "5 | 2", "6 | 4", "8 | 4", "9 | 2", "10 | 1", "11 | 2", "25 | 1"),
                rows("SELECT _mastertype, COUNT(*) FROM _masterstable GROUP BY _mastertype ORDER BY 0 + _mastertype"));
        // One account's row, to check that its alias, code, group, bill-by-bill flag, party
        // nature, GSTIN, mobile, address and PAN each land in their own column.
        assertEquals(List.of("2 | ST | 201 | Sundry Debtors | true | 1 | 07AAKFS1234K1Z2 | 9811012345 | 45 Chandni Chowk | AAKFS1234K"),
                rows("SELECT _mastertype, _masteralias, _mastercode, _parentgrpname, _billbybill, _partynature, _GSTIN, _Mobile,"
                        + " _Add1, _ppan FROM _masterstable WHERE _mastername = 'Sharma Traders'"));
        assertEquals(List.of("6 | BR | Rice | Bag | Kg | 2500 | 2 | 105 | 25 | 2750 | 1006"),
                rows("SELECT _mastertype, _masteralias, _parentgrpname, _mainunit, _altunit, _salesprice, _salesdiscount,"
                        + " _salespriceAlt, _conversionFactor, _mrp, _HSNCode FROM _masterstable WHERE _mastername = 'Basmati Rice'"));
        assertEquals(List.of("9 | 1"), rows("SELECT _mastertype, _bstype FROM _masterstable WHERE _mastername = 'Discount'"));

        click(main.findViewById(R.id.Importmasters_button));
        click(dialog().findViewById(R.id.radioAccMasters));
        click(dialog().findViewById(R.id.btnContinue));
        // Masters are already on the phone, so Continue first asks to confirm a second import
        // before anything runs.
        assertEquals("Do you want to Update/ Insert Masters again ?", text(dialog(), R.id.titlemsgimport));
        click(dialog().findViewById(R.id.yestxt));
        ImportMasters importing = AppDriver.next(main);
        // The import runs in the background, so the test polls until the success dialog with its
        // count line is showing.
        AppDriver.waitUntil("the import's success dialog", () -> dialog().isShowing() && dialog().findViewById(R.id.msg1) != null);
        AppDriver.screenshot(importing, "import-masters-accounts");
        assertEquals("Import Masters (Only Accounts)", text(importing, R.id.lblHeading));
        // 11 is the number of type 2 rows, the accounts, counted by the first query.
        assertEquals("11 / 11", text(importing, R.id.txt2));
        assertEquals("NA", text(importing, R.id.txt4));
        assertEquals(View.VISIBLE, importing.findViewById(R.id.imgacntgrouptick).getVisibility());
        assertEquals("All the Account masters have been imported successfully.", text(dialog(), R.id.msg));
        // 20 is the 9 type 1 rows plus the 11 type 2 rows; the next query shows that every other
        // type is gone, so this import replaces the table rather than adding to it.
        assertEquals("Total Masters Imported : 20", text(dialog(), R.id.msg1));
        assertEquals(List.of("1 | 9", "2 | 11"),
                rows("SELECT _mastertype, COUNT(*) FROM _masterstable GROUP BY _mastertype ORDER BY 0 + _mastertype"));
        click(dialog().findViewById(R.id.ok));
        main = AppDriver.portalChecked(AppDriver.next(importing));

        // a choice cancelled is not kept: the dialog opens on All Masters again, and imports them all
        click(main.findViewById(R.id.Importmasters_button));
        click(dialog().findViewById(R.id.radioItemMasters));
        click(dialog().findViewById(R.id.btnNo));
        click(main.findViewById(R.id.Importmasters_button));
        assertTrue(((RadioButton) dialog().findViewById(R.id.radioAllMasters)).isChecked());
        click(dialog().findViewById(R.id.btnContinue));
        click(dialog().findViewById(R.id.yestxt));
        AppDriver.next(main);
        AppDriver.waitUntil("the import's success dialog", () -> dialog().isShowing() && dialog().findViewById(R.id.msg1) != null);
        assertEquals("All the masters have been imported successfully.", text(dialog(), R.id.msg));
        // Back to 36, the first import's total, so the accounts-only pass in between leaves
        // nothing that changes a full import.
        assertEquals("Total Masters Imported : 36", text(dialog(), R.id.msg1));
    }

    @Test
    public void importsAreOfferedOnlyOnlineWithMasters() throws Exception {
        AppDriver.stubs();
        BusyMainActivity main = AppDriver.newProfile(false, AppDriver.USER, AppDriver.PASSWORD);
        click(main.findViewById(R.id.btnImportTran));
        // Before any masters are imported, asking for transactions only brings up this failure
        // dialog, which must be dismissed before the connection can be changed.
        assertEquals("Import Masters", text(dialog(), R.id.Headingmsgfailure));
        assertEquals("Please import masters to continue with transactions.", text(dialog(), R.id.titlemsgfailure));
        click(dialog().findViewById(R.id.okfailure));

        click(main.findViewById(R.id.llConnectionType));
        click(dialog().findViewById(R.id.rbtnoffline));
        click(dialog().findViewById(R.id.okconnection));
        // Once the connection is Offline, both import buttons are hidden and only the offline
        // report button is checked as shown.
        assertFalse(main.findViewById(R.id.Importmasters_button).isShown());
        assertFalse(main.findViewById(R.id.btnImportTran).isShown());
        assertTrue(main.findViewById(R.id.btnOfflineReport).isShown());
    }

    @Test
    public void importsAreNotOfferedToAParty() throws Exception {
        AppDriver.stubs();
        BusyMainActivity main = AppDriver.newProfile(true, AppDriver.PARTY_USER, AppDriver.PARTY_PASSWORD);
        // A profile created as a party, with the party's own login, shows neither import button;
        // the change-password button confirms that the party's screen is the one loaded.
        assertEquals("Party mode", text(main, R.id.modetxtchanges));
        assertFalse(main.findViewById(R.id.Importmasters_button).isShown());
        assertFalse(main.findViewById(R.id.btnImportTran).isShown());
        assertTrue(main.findViewById(R.id.btnChangePwd).isShown());
    }
}
