/*
 * Opens the party details of one account from the Reports tile and checks the text the details
 * screen shows. Online, the test waits for the fields to fill; offline, the data comes from the
 * masters imported into the profile. A name missing from the masters is refused with a toast, and
 * no screen is opened.
 */
package bipl.busy.app;

import static bipl.busy.app.AppDriver.nextStarted;
import static bipl.busy.app.AppDriver.reports;
import static bipl.busy.app.AppDriver.text;
import static bipl.busy.app.StockPartySteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Party details (Reports, Party Details tile): an account's contact, phones, e-mail, address, PAN and the tax
 * number the company's tax type shows; online from the accounting server, offline from the imported masters.
 */
@RunWith(RobolectricTestRunner.class)
public class PartyDetailsTest {

    @Test
    public void companyUserSeesAPartysDetails() throws Exception {
        AppDriver.stubs();
        BusyMainActivity main = AppDriver.importAllMasters(AppDriver.newProfile(false, AppDriver.USER, AppDriver.PASSWORD));
        PartyDetailsLayout choose = tile(reports(main), R.id.partydetailslayout);
        type(choose, R.id.txtAccName, "Sharma Traders");
        AppDriver.click(choose.findViewById(R.id.btnShowDetails));
        PartyDetailsData details = nextStarted(choose);
        // The test waits until the contact person is filled, so it never reads a screen that is
        // still empty.
        AppDriver.waitUntil("the details", () -> !text(details, R.id.txtPerson).isEmpty());
        // The screen shows each label and its value on separate lines. The tax label stands apart
        // as "GSTIN" and " : ", and the address runs over four lines.
        assertTrue(shown(details).contains("Sharma Traders\nContact Person :\nRamesh Sharma\nGSTIN\n : \n07AAKFS1234K1Z2\n"
                + "PAN :\nAAKFS1234K\nTelephone :\n011-25551234\nMobile :\n9811012345\nWhatsApp :\n9811012345\n"
                + "Email :\nramesh@sharmatraders.example\nAddress :\n45 Chandni Chowk\nOld Delhi\nDelhi\n110006\n"));
    }

    @Test
    public void offlineShowsTheDetailsOfTheImportedMasters() throws Exception {
        AppDriver.stubs();
        BusyMainActivity main = AppDriver.importAllMasters(AppDriver.newProfile(false, AppDriver.USER, AppDriver.PASSWORD));
        // Switches the profile to Offline through the connection dialog before opening the offline
        // reports.
        AppDriver.click(main.findViewById(R.id.llConnectionType));
        AppDriver.click(AppDriver.dialog().findViewById(R.id.rbtnoffline));
        AppDriver.click(AppDriver.dialog().findViewById(R.id.okconnection));
        AppDriver.click(main.findViewById(R.id.btnOfflineReport));
        PartyDetailsLayout choose = tile(AppDriver.next(main), R.id.partydetailslayout);
        type(choose, R.id.txtAccName, "Gupta General Store");
        AppDriver.click(choose.findViewById(R.id.btnShowDetails));
        // Offline, the screen is read at once, without waiting for the fields.
        PartyDetailsData details = AppDriver.next(choose);
        String shown = shown(details);
        // Fields left empty in the imported masters keep their label with nothing after it, as for
        // contact person, PAN and WhatsApp here. The shown text is passed as the failure message,
        // so a mismatch prints it.
        assertTrue(shown, shown.contains("Gupta General Store\nContact Person :\nGSTIN\n : \n07ABCPG5678L1Z9\nPAN :\n"
                + "Telephone :\n011-26661234\nMobile :\n9899012345\nWhatsApp :\nEmail :\nanil@guptastore.example\n"
                + "Address :\n8 Lajpat Nagar Market\nSouth Delhi\nDelhi\n110024\n"));
    }

    @Test
    public void anUnknownAccountIsRefused() throws Exception {
        AppDriver.stubs();
        BusyMainActivity main = AppDriver.importAllMasters(AppDriver.newProfile(false, AppDriver.USER, AppDriver.PASSWORD));
        PartyDetailsLayout choose = tile(reports(main), R.id.partydetailslayout);
        // Close to a known name, but not in the masters.
        type(choose, R.id.txtAccName, "Sharma Brothers");
        AppDriver.click(choose.findViewById(R.id.btnShowDetails));
        AppDriver.waitUntil("the refusal", () -> "Invalid Account Name".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal leaves the user on the choosing screen, since nothing else was started.
        assertEquals(null, shadowOf(choose).getNextStartedActivity());
    }
}
