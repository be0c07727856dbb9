/*
 * Builds the party details PDF twice for one account, once through the view button and once
 * through the share button, and reads the same text back from both. Each path goes through a fresh
 * details screen, because pressing either button finishes the screen it was pressed on.
 */
package bipl.busy.app;

import static bipl.busy.app.AppDriver.nextStarted;
import static bipl.busy.app.AppDriver.reports;
import static bipl.busy.app.AppDriver.text;
import static bipl.busy.app.StockPartySteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The party details PDF (PdfPartyDetails): viewed, and sent through the share sheet. */
@RunWith(RobolectricTestRunner.class)
public class PartyDetailsPdfTest {

    @Test
    public void viewsAndSharesThePartyDetailsPdf() throws Exception {
        AppDriver.stubs();
        BusyMainActivity main = AppDriver.importAllMasters(AppDriver.newProfile(false, AppDriver.USER, AppDriver.PASSWORD));
        PartyDetailsLayout choose = tile(reports(main), R.id.partydetailslayout);
        type(choose, R.id.txtAccName, "Sharma Traders");
        // The PDF's text lines are the company, the financial year, the report title and the party
        // name. Each field then follows as label and value on one line, with the address over four
        // lines.
        String expected = "Anand Wholesale Co.\n( 2026-27 )\nParty Details\nSharma Traders\nContact Person : Ramesh Sharma\n"
                + "GSTIN : 07AAKFS1234K1Z2\nPAN : AAKFS1234K\nTelephone : 011-25551234\nMobile : 9811012345\n"
                + "WhatsApp : 9811012345\nEmail : ramesh@sharmatraders.example\nAddress : 45 Chandni Chowk\nOld Delhi\n"
                + "Delhi\n110006\n";

        PartyDetailsData details = details(choose);
        AppDriver.click(details.findViewById(R.id.btnPDF));
        // The details screen closes as the PDF screen starts, so the share path below has to open
        // a new one through details().
        assertTrue(details.isFinishing());
        PdfPartyDetails view = nextStarted(details);
        // The flag passed to pdfHandedOn is false for viewing and true for sharing. Either way,
        // the file is named after the account with _PartyDetails.pdf added.
        assertEquals(expected, pdfText(view, pdfHandedOn(view, false), "Sharma Traders_PartyDetails.pdf"));

        details = details(choose);
        AppDriver.click(details.findViewById(R.id.bbtnShare));
        PdfPartyDetails share = nextStarted(details);
        assertEquals(expected, pdfText(share, pdfHandedOn(share, true), "Sharma Traders_PartyDetails.pdf"));
    }

    private static PartyDetailsData details(PartyDetailsLayout choose) throws Exception {
        AppDriver.click(choose.findViewById(R.id.btnShowDetails));
        PartyDetailsData details = nextStarted(choose);
        // The helper waits for the contact person to be filled before handing the screen back, so
        // callers never read an empty screen.
        AppDriver.waitUntil("the details", () -> !text(details, R.id.txtPerson).isEmpty());
        return details;
    }
}
